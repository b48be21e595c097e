/*
 * Passes values through from a source iterator, up to limitSize of them, or all of them when
 * limitSize is negative; a zero limit or a null source yields nothing.
 */
package kd.data.disf.iterators.impl;

import java.util.Iterator;

/**
 * @description: 限制次数的包装类
 */
public class LimitedIteratorWrapper<T> implements Iterator<T> {
    /**
     * 具体的实现Iterator
     */
    private Iterator<T> source;
    /**
     * hasNext 标识位
     */
    private boolean isNoEmpty;
    /**
     * 是否不限制迭代次数
     */
    private boolean unlimited;
    /**
     * 迭代次数限制
     */
    private int limitSize;

    /**
     * 构造LimitedIteratorWrapper
     *
     * @param source    实现的Iterator
     * @param limitSize 迭代限制次数
     */
    public LimitedIteratorWrapper(Iterator<T> source, int limitSize) {
        this.reset(source, limitSize);
    }

    /**
     * 是否有下一个值
     *
     * @return
     */
    @Override
    public boolean hasNext() {
        return isNoEmpty && (unlimited || limitSize > 0) && source.hasNext();
    }

    /**
     * 返回下一个值
     *
     * @return
     */
    @Override
    public T next() {
        // The count is taken before delegating. With limit 2, the third call drops it to -1,
        // clears isNoEmpty and throws without asking the source.
        if (isNoEmpty = (unlimited || --limitSize >= 0)) {
            return source.next();
        } else {
            throw new IndexOutOfBoundsException("EOF");
        }


    }

    /**
     * 重置状态
     *
     * @param source    实现Iterator
     * @param limitSize 迭代限制次数
     */
    public final void reset(Iterator<T> source, int limitSize) {
        // limitSize is assigned only for a non-null source.
        this.isNoEmpty = (this.source = source) != null && (this.limitSize = limitSize) != 0;
        unlimited = limitSize < 0;
    }
}
