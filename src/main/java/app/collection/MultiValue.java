package app.collection;

import java.util.ArrayList;

/** The values stored under one key once there is more than one. */
public final class MultiValue extends ArrayList<Object> {
}
