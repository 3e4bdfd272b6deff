package app.ui;

// Stand-in for Compose's Modifier.
public class ModifierChain {
}
