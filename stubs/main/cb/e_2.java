package cb;

// Stand-in for a library base class under the minified name cb.e_2 (PrimaryView and SecondaryView extend it).
public class e_2 {
}
