package app.ui;

/** A chain of modifiers. */
public class ModifierChain {
}
