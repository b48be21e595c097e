/*
 * Assembles the slots of a row, each either a fixed value or a MemberStep that cycles through a
 * range or an array. It then builds an IntArraySequenceIterator that yields every combination of
 * those slots. resultArray is the single row shared by the builder, its steps and the built
 * iterator. _stepItems runs parallel to it with null at each fixed slot, so a slot index is also a
 * step's writePos. Slots are appended with the add methods or replaced with the set methods, which
 * need the index to exist already. build() then resets the steps and hands the non-fixed ones to
 * the iterator in slot order, with the last slot varying fastest.
 */
package kd.data.disf.iterators.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 产生整型数组数据下标序列 例如:1. a , b,c序列， 依次生成[0,0,0],[0,0,1],[0,1,0]...序列
 *
 */
public class IntArraySequenceIteratorBuilder {
    /**
     * Parallel to resultArray: entry i is null when slot i is fixed, otherwise it is the step that
     * writes slot i.
     */
    private List<MemberStep>            _stepItems;
    private List<Object>                resultArray;
    /**
     * One shared instance that build() returns whenever no slot has been added.
     */
    public final static IntArraySequenceIterator  EMPTY_Iterator = new EmptyIntArraySequenceIterator();


    /**
     *
     *
     * 空的序列生成器
     *
     */
    protected static class EmptyIntArraySequenceIterator extends IntArraySequenceIterator {
        private static final long serialVersionUID = 2693549751283165957L;

        /**
         * Uses the no-argument constructor, so the step array and row stay null; hasNext and next
         * below never touch them.
         */
        public EmptyIntArraySequenceIterator() {
            super();
        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public List<Object>  next() {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     *
     *
     * 单步的序列生成器
     *
     */
    protected static class SingleStepSequenceIterator extends IntArraySequenceIterator {
        private static final long serialVersionUID = 7050734892999987259L;

        public SingleStepSequenceIterator(final List<Object> outputRowValues) {
            super(new MemberStep[0],outputRowValues);
            // Every slot is fixed, so lastStepPos becomes a countdown from 1 and the row is
            // returned exactly once.
            this.lastStepPos = 1;
        }

        @Override
        public boolean hasNext() {
            return this.lastStepPos > 0;
        }

        @Override
        public List<Object>  next() {
            // Post-decrement: the first call sees 1 and returns the row; later calls see 0 or less
            // and throw.
            if(this.lastStepPos-- >0) {
                return this.currentRowValues;
            } else {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    /**
     * 序列构造器
     */
    public IntArraySequenceIteratorBuilder() {
        clear();
    }

    /**
     * Starts with every slot fixed to the given ints, boxed into the row; the set methods can then
     * turn slots into steps.
     */
    public IntArraySequenceIteratorBuilder(int[] resultArray) {
        this.resultArray = new ArrayList<Object>(resultArray.length);
        for(int i : resultArray) {
            this.resultArray.add(i);
        }
        this._stepItems = new ArrayList<MemberStep>(resultArray.length);
        // Each given value is a fixed slot, as addFixedValue makes it.
        this._stepItems.addAll(Collections.nCopies(resultArray.length, (MemberStep) null));
    }

    public List<Object> getResultArray() {
        return resultArray;
    }

    /**
     * Writes each step's first value back into the row and rewinds it; fixed slots keep their
     * current value.
     */
    public void reset() {
        if (!_stepItems.isEmpty()) {
            for (final MemberStep step : _stepItems) {
                if (step == null)
                    continue;
                step.reset();
            }
        }
    }

    /**
     *
     *
     * 单步生成器
     *
     */
    public abstract static class MemberStep implements Iterator<Integer>, Serializable {
        @Override
        public String toString() {
            return "MemberStep [currentIndex=" + currentIndex + ", writePos=" + writePos + ", resultArray="
                    + resultArray + "]";
        }

        private static final long serialVersionUID = 3352113408812046890L;
        /**
         * Value, or array index, that the next call to next() will write; after next() it already
         * points past the value written.
         */
        protected int currentIndex;
        /**
         * Slot of the row this step writes into.
         */
        protected int writePos;
        /**
         * Row shared with the builder and the iterator; setResultArray repoints it, as the
         * iterator's copy constructor does.
         */
        List<Object> resultArray;
        public MemberStep(List<Object> resultArray,int writePos) {
            super();
            this.writePos = writePos;
            this.resultArray = resultArray;
        }
        public int getCurrentIndex() {
            return currentIndex;
        }
        protected void setResultValue(Object value) {
            resultArray.set(writePos, value);
        }
        /**
         * Message for the IndexOutOfBoundsException that next() throws once the step is exhausted.
         */
        protected String outOfBoundsMsg(int index,int end) {
            return "Index: " + index + ", Size: " + end;
        }

        /**
         * 重置
         */
        public abstract void reset();

        /**
         * copy方法返回一个新的实例
         *
         * @return
         */
        @SuppressWarnings("unchecked")
        public abstract <T extends MemberStep> T copy();

        /**
         * Member个数
         *
         * @return
         */
        public abstract int getMemberCnt();

        public void setResultArray(List<Object> resultArray) {
            this.resultArray = resultArray;
        }
    }

    /**
     *
     *
     * 正向生成的范围序列
     *
     */
    static class ForwardRangeStep extends MemberStep {

        private static final long serialVersionUID = 6451176381642209621L;

        @Override
        public String toString() {
            return "ForwardRangeStep [start=" + start + ", end=" + end + ", stepSize=" + stepSize + ", currentIndex="
                    + currentIndex + ", writePos=" + writePos + ", resultArray=" + resultArray + "]";
        }

        /**
         * Walks start, start + stepSize, ... while the value stays at or below end; the builder
         * always passes stepSize 1.
         */
        protected int start;
        protected int end;
        protected int stepSize;

        /**
         * Validates before resetting, so an inverted range fails before anything is written. The
         * reset then writes start into slot writePos, which must already exist in the row.
         */
        public ForwardRangeStep(List<Object> resultArray, int writePos , int start, int end, int step) {
            super(resultArray,writePos);
            this.start =  start;
            this.end =  end;
            this.stepSize =  step;
            // It is final so that subclass overrides run through this one path.
            this.finalValidateRange();
            this.finalReset();
        }

        @Override
        public void reset() {
            // Writes start into the row and makes it the pending value, so the next next() writes
            // start again.
            this.setResultValue(this.start);
            this.currentIndex =  this.start;
        }

        protected final void finalReset() {
            reset();
        }

        public ForwardRangeStep(List<Object> resultArray, int writePos ,int start, int end) {
            this(resultArray,writePos,start,end,1);
        }

        /**
         * Throws IllegalArgumentException when start > end; BackwardRangeStep overrides this with
         * the opposite test.
         */
        protected void validateRange() {
            if (this.start > this.end) {
                throw new IllegalArgumentException();
            }
        }

        protected final void finalValidateRange() {
            validateRange();
        }

        @Override
        public boolean hasNext() {
            return this.currentIndex <= this.end;
        }

        @Override
        public Integer next() {
            // Writes the pending value, then advances it and returns the new pending value, not
            // the one written. E.g. for range 3..5 after reset, next() writes 3 and returns 4.
            if (this.currentIndex <= this.end) {
                this.setResultValue(this.currentIndex);
                this.currentIndex += this.stepSize;
                return this.currentIndex;
            }
            throw new IndexOutOfBoundsException(outOfBoundsMsg(this.currentIndex, this.end));
        }

        @Override
        public int getCurrentIndex() {
            // Reports the pending value, clamped so it is never below start.
            return this.currentIndex < this.start ? this.start : this.currentIndex;
        }

        @Override
        public ForwardRangeStep copy() {
            // A new step over the same range and row; its constructor writes start into the shared
            // row at writePos.
            return new ForwardRangeStep(this.resultArray,this.writePos,this.start, this.end,this.stepSize);
        }

        @Override
        public int getMemberCnt() {
            // Counts the values from start to end inclusive, e.g. 2..5 gives 4, regardless of
            // stepSize.
            return this.end - this.start + 1;
        }

    }

    /**
     *
     *
     * 反向生成的范围序列
     *
     */
    static class BackwardRangeStep extends ForwardRangeStep {

        private static final long serialVersionUID = 7469249027580339266L;

        /**
         * Walks downwards: start is the high end and end the low end.
         */
        public BackwardRangeStep(List<Object> resultArray, int writePos ,int start, int end, int step) {
            super(resultArray,writePos,start, end, step);
        }

        public BackwardRangeStep(List<Object> resultArray, int writePos ,int start, int end) {
            this(resultArray,writePos,start, end, 1);
        }

        @Override
        public void reset() {
            this.setResultValue(this.start);
            this.currentIndex =  this.start;
        }

        @Override
        protected void validateRange() {
            // A descending range needs start >= end; the parent constructor runs this check
            // through finalValidateRange.
            if (this.start < this.end) {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public boolean hasNext() {
            return this.currentIndex >= this.end;
        }

        @Override
        public Integer next() {
            // Writes the pending value, moves it down by stepSize and returns the new one; e.g.
            // 5..3 writes 5, 4 and 3, then hasNext() is false.
            if (this.currentIndex >= this.end) {
                this.setResultValue(this.currentIndex);
                this.currentIndex -= this.stepSize;
                return this.currentIndex;
            }
            throw new IndexOutOfBoundsException(outOfBoundsMsg(this.currentIndex, this.end));
        }

        @Override
        public int getCurrentIndex() {
            // Clamped so it is never above start.
            return this.currentIndex > this.start ? this.start : this.currentIndex;
        }
        @Override
        public BackwardRangeStep copy() {
            return new BackwardRangeStep(this.resultArray,this.writePos,this.start, this.end,this.stepSize);
        }
        @Override
        public int getMemberCnt() {
            // start - end + 1 values, e.g. 5..3 gives 3.
            return this.start - this.end + 1;
        }

    }

    /**
     *
     * 数组值的序列生成器
     *
     */
    public static class ArrayStep extends MemberStep {

        private static final long serialVersionUID = 2159742806875910172L;
        /**
         * Values written into the row in order; the constructor requires at least one.
         */
        private Object[] values;
        private int end;

        /**
         * Unlike the range steps, this constructor does not write into the row; the slot keeps its
         * value until reset() or next().
         */
        public ArrayStep(List<Object> resultArray, int writePos, Object[] values) {
            super(resultArray,writePos);
            this.values = values;
            if(values.length<=0){
                throw new IllegalArgumentException();
            }
            this.end = values.length - 1;
            this.currentIndex = 0;
        }

        @Override
        public String toString() {
            return "ArrayStep [values=" + Arrays.toString(values) + ", end=" + end + ", currentIndex=" + currentIndex
                    + ", writePos=" + writePos + ", resultArray=" + resultArray + "]";
        }

        @Override
        public void reset() {
            // Writes the first value and makes index 0 pending, so the next next() writes it
            // again.
            this.setResultValue(values[0]);
            this.currentIndex = 0;
        }

        @Override
        public boolean hasNext() {
            return this.currentIndex <= this.end;
        }

        @Override
        public Integer next() {
            if (this.currentIndex <= this.end) {
                // Writes values[currentIndex] and returns the next index; after values.length
                // calls hasNext() is false.
                this.setResultValue(values[this.currentIndex]);
                this.currentIndex++;
                return this.currentIndex;
            }
            throw new IndexOutOfBoundsException(outOfBoundsMsg(this.currentIndex, this.end));
        }

        @Override
        public ArrayStep copy() {
            // The copy shares this step's values array and row.
            return new ArrayStep(this.resultArray,this.writePos,this.values);
        }

        @Override
        public int getMemberCnt() {
            return this.values == null ? 0 : this.values.length;
        }

        public Object[] getValues() {
            return values;
        }

    }

    public final void clear() {
        // Starts a new empty row and slot list; steps built earlier keep pointing at the old row.
        this.resultArray = new ArrayList<Object>();
        this._stepItems = new ArrayList<MemberStep>();
    }

    public IntArraySequenceIteratorBuilder addFixedValue(Object value) {
        // A null step entry marks the slot as fixed, and the value goes straight into the row.
        this._stepItems.add(null);
        this.resultArray.add(value);
        return this;
    }

    public IntArraySequenceIteratorBuilder setFixedValue(int index, Object value) {
        // The index must already exist, since ArrayList.set throws IndexOutOfBoundsException
        // otherwise; any step at that slot is dropped.
        this._stepItems.set(index, null);
        this.resultArray.set(index, value);
        return this;
    }

    public IntArraySequenceIteratorBuilder setRangeValue(int index, int start, int end, boolean forward) {
        // A one-value range becomes a fixed slot. A forward range needs start <= end and a
        // backward one start >= end, or the step constructor throws IllegalArgumentException.
        if (end == start) {
            this.setFixedValue(index, start);
        } else {
            if (forward) {
                this._stepItems.set(index, new ForwardRangeStep(this.resultArray,index,start, end));
            } else {
                this._stepItems.set(index, new BackwardRangeStep(this.resultArray,index,start, end));
            }
        }
        return this;
    }

    public IntArraySequenceIteratorBuilder addRangeValue(int start, int end, boolean forward) {
        if (end == start) {
            this.addFixedValue(start);
        } else {
            // The slot must exist before the step is created, because the range step's constructor
            // writes start into it with set. The step's writePos is the slot count before the add,
            // which is the index of this new slot.
            this.resultArray.add(start);
            if (forward) {
                this._stepItems.add(new ForwardRangeStep(this.resultArray,this._stepItems.size(),start, end));
            } else {
                this._stepItems.add(new BackwardRangeStep(this.resultArray,this._stepItems.size(),start, end));
            }
        }
        return this;
    }

    public IntArraySequenceIteratorBuilder setArrayValue(int index, Object[] values) {
        // A single value becomes a fixed slot; an empty array reaches ArrayStep, which throws
        // IllegalArgumentException.
        if (values.length == 1) {
            this.setFixedValue(index, values[0]);
        } else {
            this._stepItems.set(index, new ArrayStep(this.resultArray,index,values));
        }
        return this;
    }

    public IntArraySequenceIteratorBuilder addArrayValue(Object[] values) {
        if (values.length == 1) {
            this.addFixedValue(values[0]);
        } else {
            // Fills the new slot with the first value, because the ArrayStep constructor leaves
            // the row untouched.
            this.resultArray.add(values[0]);
            this._stepItems.add(new ArrayStep(this.resultArray,this._stepItems.size(),values));
        }
        return this;
    }

    public IntArraySequenceIterator build() {
        if (this._stepItems == null || this._stepItems.isEmpty()) {
            return EMPTY_Iterator;
        }
        List<MemberStep> bufList = new ArrayList<MemberStep>(_stepItems.size());
        // 重置各步的结果值
        this.reset();
        MemberStep step;
        int lastStepIndex = _stepItems.size() - 1;
        // Trailing fixed slots are skipped to find the last varying step; e.g. slots [range,
        // range, fixed] stop at index 1.
        while (lastStepIndex >= 0 && _stepItems.get(lastStepIndex) == null) {
            lastStepIndex--;
        }
        // Every step except the last one that is not fixed is copied and advanced once. That way
        // the first next() moves only that step, and the lower steps already show their first value.
        for (int i = 0; i < lastStepIndex; i++) {
            if ((step = _stepItems.get(i)) != null) {
                // 复制后先前进一步
                (step = step.copy()).next();
                bufList.add(step);
            }
        }

        // The last varying step is handed over as is, not as a copy, so the iterator and the
        // builder share it.
        if (lastStepIndex >= 0 && (step = _stepItems.get(lastStepIndex)) != null) {
            //最后一步可以错过不用处理重置和next问题
            bufList.add(step);
        }
        // No step means every slot is fixed, and the row is then returned exactly once.
        if (bufList.isEmpty()) {
            return new SingleStepSequenceIterator(resultArray);
        }
        // The iterator gets the builder's own row, so later changes made through the builder show
        // in the iterator's rows.
        return new IntArraySequenceIterator(bufList.toArray(new MemberStep[0]),resultArray);
    }
}
