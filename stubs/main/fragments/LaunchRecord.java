package fragments;

// Stand-in for AndroidX Fragment's LaunchedFragmentInfo.
public class LaunchRecord {
    public String key;
    public int requestCode;
}
