/*
 * Narrows the array map to Serializable elements, with every constructor passing straight to the
 * parent. Only deserialization changes: after the parent restores the array, fetcher and key map,
 * slot keys are mapped again when no index map was stored.
 */
package kd.data.disf.model.impl;

import java.io.Serializable;

import kd.data.disf.fetcher.IElementKeyFetcher;

/**
 * 使用Bean中的某些属性所构成的对象数组和Key Map对象实现的自定义ArrayMap （先确定对象，再确定Key的映射关系）
 * 
 * 如果没有默认的获取有效键的方法，则Map实际上是MultiMap
 *
 * @param <KEY> Key的类对象
 * @param <E> elementType extends Serializable
 */
public class IDataBasePropMutableArrayMap<KEY, E extends Serializable> extends IDataBaseMutableArrayMap<KEY, E> {

    private static final long serialVersionUID = -8678389396707511128L;

    public IDataBasePropMutableArrayMap() {

    }

    public IDataBasePropMutableArrayMap(Class<E> elementClassType, IElementKeyFetcher<KEY, E> elementKeyFetcher) {
        super(elementClassType, elementKeyFetcher);
    }

    public IDataBasePropMutableArrayMap(E[] values, Class<E> elementClassType, IElementKeyFetcher<KEY, E> elementKeyFetcher) {
        super(values, elementClassType, elementKeyFetcher);
    }

    public IDataBasePropMutableArrayMap(int initSize, Class<E> elementClassType, IElementKeyFetcher<KEY, E> elementKeyFetcherClassType) {
        super(initSize, elementClassType, elementKeyFetcherClassType);
    }

    /*
     * (non-Javadoc)
     * 
     * @see kd.data.disf.model.impl.IDataBaseMutableArrayMap#updateValueArray(java.lang. Object[])
     */
    @Override
    protected void updateValueArray(Object[] values) {

        super.updateValueArray(values);
        // Runs only when the index map was not serialized and the array has elements; each slot's
        // fetcher keys then go through updateIndex over 0 to length-1, on top of the parent's
        // rebuild.
        if (!this.isNeedSerializeIndexMap() && this.elementArray != null && this.elementArray.length > 0) {

            this.updateIndex(0, this.elementArray.length - 1, this.elementKeyFetcher);
        }
    }
}
