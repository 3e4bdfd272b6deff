/*
 * Declares a final subclass of e_2 that adds no members.
 */
package app.view;

import cb.e_2;

public final class SecondaryView extends e_2 {
}
