package app.collection;

import java.util.ArrayList;

// Stand-in for androidx.collection's MutableObjectList, the list that Compose's multi-value map keeps for a key with more than one value: add.
public final class MultiValue extends ArrayList<Object> {
}
