package kd.data.disf.model.impl;

import java.util.Arrays;
import java.util.Map;

/**
 * 多关键字的Map.Entry实现
 * 
 * 
 * @param <K> Key
 * @param <V> Value
 */
public class IDataMultiKeyMapEntry<K, V> implements Map.Entry<K[], V> {

    /**
     * 关键字
     */
    private K[] keys;

    /**
     * 值
     */
    private V value;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The key array is printed by its contents rather than by its identity.
        return "RSAMapEntry [key=" + Arrays.toString(keys) + ", value=" + value + ']';
    }

    /**
     * 空构造
     */
    public IDataMultiKeyMapEntry() {

    }

    /**
     * 构造函数
     * 
     * @param key 关键字
     * @param value 值
     */
    public IDataMultiKeyMapEntry(K[] key, V value) {

        // The key array is stored as given, so later changes to the caller's array show through.
        this.reset(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Map.Entry#getKey()
     */
    @Override
    public K[] getKey() {
        return this.keys;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Map.Entry#getValue()
     */
    @Override
    public V getValue() {
        return this.value;
    }

    public void setKey(K[] keys) {
        this.keys = keys;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Map.Entry#setValue(java.lang.Object)
     */
    @Override
    public V setValue(V value) {
        V oldValue = this.value;
        this.value = value;
        return oldValue;
    }

    /**
     * 同时重置关键字和值
     */
    public final IDataMultiKeyMapEntry<K, V> reset(K[] keys, V value) {

        // Returns this so that one instance can be reused for many entries.
        this.keys = keys;
        this.value = value;
        return this;
    }
}
