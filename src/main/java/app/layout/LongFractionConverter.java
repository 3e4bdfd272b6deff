package app.layout;

public abstract class LongFractionConverter{public LongFractionConverter(){}
    // Converts the long as unsigned by splitting off the low 11 bits.
    public static final double toDouble(long value){
        // For -1, high is 2^53-1 and low is 2047, which gives about 1.8e19 rather than -1.
        long high=value>>>11;
        int low=(int)(value&2047);return ((double)high)*2048+low;
    }
}
