package results;

// Stand-in for AndroidX Activity's ActivityResultCallback.
public interface OutcomeCallback {
    void onActivityResult(Object result);
}
