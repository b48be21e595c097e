/*
 * Iterates, in ascending order, the indexes of set bits in an IntSizeBitSet, stopping after
 * limitSize values unless limitSize is negative. hasNext() looks up the next set bit and caches
 * it, and needInvokeHasNext records whether a value is ready. next() takes the cached index and
 * charges it against the limit. reset() rewinds the iterator onto a new bit set and limit.
 */
package kd.data.disf.iterators.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kd.data.disf.model.impl.IntSizeBitSet;

/**
 * @description: IntSizeBitSet 遍历器
 */
public class IntSizeBitSetIterator implements Iterator<Integer> {

    /**
     * 位图
     */
    private IntSizeBitSet source;
    /**
     * 是否不限制迭代次数
     */
    private boolean unlimited;

    /**
     * 次数上限<br>
     * 负数表示不限制迭代次数<br>
     * 0表示，不能迭代<br>
     * 大于0的正数，表示最大迭代次数
     */
    private int limitSize;

    /**
     * 当前下标值
     */
    private int currentIndex = -1;
    /**
     * 是否可继续迭代
     */
    private boolean hasNext;

    /**
     * 是否需要调用hasNext方法，用来判断是否准备好next下一值<br>
     * false 表示，已经调用过hasNext，next可以直接取，且无需再次调用hasNext<br>
     * true 表示，需要调用hasNext，hasNext之后，才可调用next方法
     */
    private boolean needInvokeHasNext;

    /**
     * 构造IntSizeBitSetIterator
     *
     * @param bitset    位图
     * @param limitSize 次数限制
     */
    public IntSizeBitSetIterator(IntSizeBitSet bitset, int limitSize) {
        this.reset(bitset, limitSize);
    }

    /**
     * 重置<br>
     * 1.source初始化为null或其内部为空时，设置头hasNext为false<br>
     * 2.在hasNext为true的情况下，limitSize等于0，设置hasNext为false<br>
     *
     * @param source    位图
     * @param limitSize 迭代次数限制
     */
    public final void reset(IntSizeBitSet source, int limitSize) {
        this.source = source;
        // The limit is stored only when the set is non-empty; otherwise hasNext stays false and
        // the old limit is never read.
        this.hasNext = (source != null && !source.isEmpty()) && (this.limitSize = limitSize) != 0;
        unlimited = limitSize < 0;
        currentIndex = -1;
        needInvokeHasNext = true;
    }

    /**
     * 是否可继续往下迭代<br>
     *
     * @return
     */
    @Override
    public boolean hasNext() {
        if (!hasNext || !needInvokeHasNext) {
            return hasNext;
        }
        // Searches from currentIndex + 1 and treats a negative result as no further set bit. A
        // found bit clears needInvokeHasNext, so repeated calls return the cached answer.
        needInvokeHasNext = !(hasNext = (unlimited || limitSize > 0) && (currentIndex = source.nextSetBit(currentIndex + 1)) >= 0);
        return hasNext;
    }

    /**
     * next迭代值为currentIndex<br>
     * 根据limitSize同时触发hasNext判断
     *
     * @return
     */
    @Override
    public Integer next() {
        if (needInvokeHasNext && !hasNext()) {
            throw new NoSuchElementException();
        }
        needInvokeHasNext = true;
        // The limit is charged here. With limit 2 and bits {3, 5, 9}, next() returns 3 and then 5,
        // leaving limitSize 0, so the following hasNext() returns false.
        hasNext = unlimited || --limitSize >= 0;
        return currentIndex;
    }
}
