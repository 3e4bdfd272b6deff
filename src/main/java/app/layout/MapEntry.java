/*
 * Entry view bound to one key of a BuilderMap. It reads and writes through the map's backing map
 * when there is one, and otherwise through the map's parallel key and value arrays using a cached
 * index.
 */
package app.layout;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class MapEntry extends EntryBase{public final BuilderMap map;public final Object key;public int index;
    /**
     * updateIndex keeps the cached index while that slot still holds an equal key, and otherwise
     * looks the key up again. An index of -1 means the key is absent.
     */
    public MapEntry(BuilderMap mapBuilder,int position){super(0);map=mapBuilder;Object shared=BuilderMap.SHARED;key=mapBuilder.keysArray()[position];index=position;}public final void updateIndex(){int i=index;Object key=this.key;BuilderMap owner=map;if(i!=-1&&i<owner.size()){if(Intrinsics.areEqual(key,owner.keysArray()[index])){return;}}Object shared=BuilderMap.SHARED;index=owner.indexOfKey(key);
    }@Override
    public Object getKey(){return key;}@Override
    public Object getValue(){BuilderMap owner=map;Map backing=owner.backingMap();
    if(backing!=null){return backing.get(key);
    }
        // A removed key reads as null rather than throwing.
        updateIndex();int i=index;if(i==-1){return null;}else{return owner.valuesArray()[i];
    }}@Override
    @SuppressWarnings("unchecked")
    public Object setValue(Object newValue){
        BuilderMap owner=map;Map backing=owner.backingMap();Object key=this.key;
        if(backing!=null){return backing.put(key,newValue);
    }
        updateIndex();int i=index;
    // If the key has left the map, setValue puts it back and returns null as the old value.
    // Otherwise it overwrites the slot and returns the previous value.
    if(i==-1){owner.put(key,newValue);return null;
    }else{Object obj=owner.valuesArray()[i];owner.valuesArray()[index]=newValue;return obj;}}}
