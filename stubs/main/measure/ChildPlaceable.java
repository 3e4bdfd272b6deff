package measure;

// Stand-in for Compose's Placeable.
public class ChildPlaceable {
}
