package kd.data.disf.model.impl;

import java.util.AbstractMap;

/**
 * 单关键字的Map.Entry实现
 *
 * @param <K> Key
 * @param <V> Value
 */
public class IDataMapEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {

    private static final long serialVersionUID = 6017513842725497914L;

    /**
     * setValue changes only this entry, never any map it came from.
     */
    public IDataMapEntry(K key, V value) {
        super(key, value);
    }
}
