package fragments;

// Stand-in for AndroidX Fragment's FragmentActivity: controller, its fragments.
public class HostActivity {
    public FragmentCoordinator controller;
}
