package arrays;

// Stand-in for Kotlin's ArraysKt.copyInto for long arrays.
public final class ArrayCopies {
    public static void copyInto(long[] source, long[] destination, int destinationOffset, int start, int end) {
        System.arraycopy(source, start, destination, destinationOffset, end - start);
    }
}
