/*
 * Values collection over one of two map kinds, chosen by which constructor ran. Each operation
 * switches on kind: size, clear and iteration delegate to the wrapped map, and only the BackedMap
 * case overrides contains, isEmpty and the removal methods. When AbstractCollection's
 * iterator-based removal throws UnsupportedOperationException, those methods fall back to finding
 * matching entries and removing them by key.
 */
package app.layout;

import kotlin.jvm.internal.Intrinsics;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapView extends AbstractCollection {

    /**
     * 0 for a CompactMap and 1 for a BackedMap; set once by the constructor and used to cast map
     * in every method.
     */
    public final int kind;
    public final AbstractMap map;

    public MapView(CompactMap compactMap) {
        this.kind = 0;
        this.map = compactMap;
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                ((CompactMap) this.map).clear();
                break;
            default:
                ((BackedMap) this.map).clear();
                break;
        }
    }

    @Override
    public boolean contains(Object obj) {
        switch (this.kind) {
            case 1:
                return ((BackedMap) this.map).containsValue(obj);
            default:
                return super.contains(obj);
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            case 1:
                return ((BackedMap) this.map).isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                CompactMap compactMap = (CompactMap) this.map;
                Map delegate = compactMap.delegateOrNull();
                // A CompactMap may hand back a delegate map, whose values iterator is then used
                // directly; otherwise a CompactMapIterator built with argument 2 walks the compact
                // storage.
                return delegate != null ? delegate.values().iterator() : new CompactMapIterator(compactMap, 2);
            default:
                // Values come from the BackedMap's entry-set iterator, wrapped in ValueIterator.
                return new ValueIterator(((BackedMap) this.map).entrySet().iterator());
        }
    }

    @Override
    public boolean remove(Object obj) {
        switch (this.kind) {
            case 1:
                BackedMap backedMap = (BackedMap) this.map;
                try {
                    // super.remove removes through this view's iterator; if that is unsupported,
                    // the fallback removes, by key, the first entry whose value equals obj, with
                    // null matching null.
                    return super.remove(obj);
                } catch (UnsupportedOperationException unused) {
                    for (Map.Entry entry : (Set<Map.Entry>) backedMap.entrySet()) {
                        if (Intrinsics.areEqual(obj, entry.getValue())) {
                            backedMap.remove(entry.getKey());
                            return true;
                        }
                    }
                    return false;
                }
            default:
                return super.remove(obj);
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 1:
                BackedMap backedMap = (BackedMap) this.map;
                try {
                    if (collection == null) {
                        // A null collection throws NullPointerException before any work is done.
                        throw null;
                    }
                    return super.removeAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // Keys of every entry whose value is in the collection are gathered first and
                    // then removed through the owner's key set, so the entry set is not changed
                    // while it is being iterated.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) backedMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return backedMap.owner.keys().removeAll(hashSet);
                }
            default:
                return super.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 1:
                BackedMap backedMap = (BackedMap) this.map;
                try {
                    if (collection == null) {
                        throw null;
                    }
                    return super.retainAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // Same fallback as removeAll: the keys of entries whose values appear in the
                    // collection are gathered, and retainAll on the owner's key set drops every
                    // other key.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) backedMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return backedMap.owner.keys().retainAll(hashSet);
                }
            default:
                return super.retainAll(collection);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((CompactMap) this.map).size();
            default:
                // The BackedMap size is read from its delegate field.
                return ((BackedMap) this.map).delegate.size();
        }
    }

    /**
     * kind 1 sends every switch in this class to the BackedMap branch.
     */
    public MapView(BackedMap backedMap) {
        this.kind = 1;
        this.map = backedMap;
    }
}
