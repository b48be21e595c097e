/*
 * Walks every combination of its member steps like an odometer and writes each combination into
 * one shared row list. Each MemberStep writes its own value into the row at its writePos. next()
 * advances the last step that still has a value left, then resets every step after it, so the last
 * step varies fastest. Every call returns the same row list, so a caller that keeps a row must
 * copy it before calling next() again. The builder's build() sets the steps up so that all but the
 * last have already written their first value; the copy constructor restarts a new iterator from
 * that same starting state with fresh steps.
 */
package kd.data.disf.iterators.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.data.disf.iterators.impl.IntArraySequenceIteratorBuilder.MemberStep;

/**
 * 整型数组序列生成器
 */
public class IntArraySequenceIterator implements Iterator<List<Object>>, Serializable {
    private static final long serialVersionUID = -3221594884552500253L;
    /**
     * Index of the last entry in stepItems, or -1 when there are none; SingleStepSequenceIterator
     * reuses it as a countdown.
     */
    protected int                             lastStepPos;
    protected MemberStep[]                    stepItems;
    /**
     * Row that the steps write into and that next() returns; from build() it is the builder's own
     * result list.
     */
    protected List<Object>                  currentRowValues;

    /**
     * Leaves stepItems and the row null; the empty iterator builds on this and overrides hasNext
     * and next, so those fields are never read there.
     */
    protected IntArraySequenceIterator() {
        this.lastStepPos = -1;
    }

    /**
     * 整型数组序列生成器
     *
     * @param stepItems
     */
    public IntArraySequenceIterator(MemberStep[] stepItems,List<Object> outputRowValues) {
        this.stepItems = stepItems;
        this.lastStepPos = stepItems==null?-1:stepItems.length-1;
        this.currentRowValues = outputRowValues;
    }

    /**
     * 拷贝序列生成器
     *
     * @param srcIterator 原始数组序列生成器
     */
    @SuppressWarnings("unchecked")
    public IntArraySequenceIterator(final IntArraySequenceIterator srcIterator) {
        int stepCnt = 0;
        // A source without steps gives a copy with no steps whose row stays null.
        if (srcIterator.stepItems == null || (stepCnt = srcIterator.stepItems.length) <= 0) {
            this.stepItems = new MemberStep[0];
            this.lastStepPos = -1;
        } else {
            // The copy gets its own copy of the row, fixed values included, so it never writes into
            // the source iterator's row.
            currentRowValues = new ArrayList<Object>(srcIterator.currentRowValues);
            this.stepItems = new MemberStep[stepCnt];
            for (int i = 0; i < stepCnt; i++) {
                stepItems[i] = srcIterator.stepItems[i].copy();
                // copy() resets the new step into the source's row, so the source's value is put back.
                srcIterator.currentRowValues.set(stepItems[i].writePos, currentRowValues.get(stepItems[i].writePos));
                stepItems[i].setResultArray(currentRowValues);
                // As build() leaves them, every step but the last is advanced once.
                if (i < stepCnt - 1) {
                    stepItems[i].next();
                }
            }
            this.lastStepPos = stepCnt - 1;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        // True while any step still has a value left; next() then advances the deepest such step.
        if (stepItems != null) {
            for (MemberStep step : stepItems)
                if (step != null && step.hasNext()) {
                    return true;
                }
        }
        return false;
    }

    /**
     * 重置
     */
    protected void resetMemberSteps(final int startPos) {
        // reset() writes the step's first value into the row, and next() writes it again and moves
        // past it. This leaves the step as build() leaves inner steps: first value shown, second
        // one pending.
        for (int i = startPos; i < stepItems.length; i++) {
            if (stepItems[i] != null) {
                stepItems[i].reset();
                stepItems[i].next();
            }
        }
    }

    /**
     * 当前序列数组步长
     */
    public int getMemberStepCnt() {
        return lastStepPos + 1;
    }

    /**
     * 获取指定序列步长有效长度
     */
    public int getMemberStepSize(int index) {
        // Returns -1 for an index outside stepItems and 0 for a null entry.
        if (index < 0 || index >= stepItems.length) {
            return -1;
        } else {
            return stepItems[index] != null ? stepItems[index].getMemberCnt() : 0;
        }
    }

    /**
     * 获取序列总数
     */
    public long getTotalStepCnt() {
        // Product of the member counts, skipping null or empty steps; e.g. counts 2 and 3 give 6.
        // A range step counts end - start + 1 whatever its stepSize.
        if (lastStepPos < 0) {
            return 0;
        } else {
            long totalCnt = 1;
            for (MemberStep step : stepItems) {
                if (step == null || step.getMemberCnt() <= 0) {
                    continue;
                }
                totalCnt *= step.getMemberCnt();
            }
            return totalCnt;
        }
    }

    /**
     * 默认批量大小
     *
     * @param originalBatchSize
     * @return
     */
    public int calculateBatchSize(final int originalBatchSize) {
        // Rounds the request up to a whole number of rounds of the inner steps. Counts are
        // multiplied from the last step backwards while the product stays below the request. At
        // the first step that would reach it, whole inner blocks are added until the sum reaches
        // the request and the block count divides that step's count. E.g. counts [4, 3] with
        // request 5: the block is 3, 3 < 5, then 6 >= 5 with 4 % 2 == 0, so 6.
        if (originalBatchSize <= 0 || stepItems == null ||  stepItems.length==0) {
            return 0;
        }
        if (stepItems.length == 1) {
            // With one step the result is the request capped at that step's count.
            return Math.min(originalBatchSize, stepItems[0] == null ? 1 : stepItems[0].getMemberCnt());
        }
        int currentBatchSize = 1;
        int resultBatchSize = 0;
        for(int idx = stepItems.length-1;idx>=0;idx--) {
            // A null (fixed) step counts as one member, as in getTotalStepCnt.
            final int memberCnt = stepItems[idx] == null ? 1 : stepItems[idx].getMemberCnt();
            if(currentBatchSize * memberCnt >= originalBatchSize) {
                for(int i=0;i<memberCnt;i++) {
                    // Once entered, this loop always returns: at i = memberCnt - 1 the sum is
                    // currentBatchSize * memberCnt, which has reached the request, and every count
                    // divides itself.
                    if(((resultBatchSize += currentBatchSize) >= originalBatchSize) && memberCnt % (i+1) ==0) {
                        return resultBatchSize;
                    }
                }
            } else {
                currentBatchSize *= memberCnt;
            }
        }
        // Reached when all counts together stay below the request; the product of all counts, the
        // whole sequence, is returned.
        return currentBatchSize;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.util.Iterator#next()
     */
    @Override
    public List<Object>  next() {
        // Scans from the last step, and the first step with a value left is advanced. E.g. with
        // ranges 0..1 and 0..2 the rows run [0,0], [0,1], [0,2], [1,0], [1,1], [1,2].
        for (int stepIndex = lastStepPos; stepIndex >= 0; stepIndex--) {
            if (stepItems[stepIndex] != null && stepItems[stepIndex].hasNext()) {
                stepItems[stepIndex].next();
                if (stepIndex < this.lastStepPos) {
                    // Steps after the advanced one restart from their first value, as in the [0,2]
                    // to [1,0] step.
                    this.resetMemberSteps(stepIndex + 1);
                }
                return currentRowValues;
            }
        }
        // Thrown once no step has a value left.
        throw new IndexOutOfBoundsException();
    }

    /**
     * 步长设置
     *
     * @return
     */
    public MemberStep[] getStepItems() {
        return stepItems;
    }

}
