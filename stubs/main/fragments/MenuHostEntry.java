package fragments;

// Stand-in for a MenuProvider entry of AndroidX Core's MenuHostHelper: owner.
public class MenuHostEntry {
    public FragmentCoordinator owner;
}
