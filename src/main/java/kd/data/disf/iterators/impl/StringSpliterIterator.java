/*
 * Cuts a char array into strings of at most splitLength characters, ending a chunk early at the
 * last separator character found in it. next() returns chunks in order from currentPos until
 * hasNext() sees the whole array consumed. The reset methods rewind to position 0, and only the
 * two-argument one changes splitLength.
 */
package kd.data.disf.iterators.impl;

import java.util.Iterator;

/**
 * 字符串分割迭代器
 *
 *
 */
public class StringSpliterIterator implements Iterator<String> {


    protected int                       splitLength;
    protected char[]                  sourceValues;
    protected int                       currentPos=0;

    public StringSpliterIterator(final int splitLength,final char[] sourceValues) {
        super();
        this.reset(splitLength, sourceValues);
    }

    public final void reset(int splitLength, char[] sourceValues) {
        this.splitLength = splitLength;
        this.sourceValues = sourceValues;
        this.currentPos = 0;
    }

    public void reset(char[] sourceValues) {
        this.sourceValues = sourceValues;
        this.currentPos = 0;
    }

    public void reset(String sourceValues) {
        // A null string leaves the current source and position unchanged.
        if (sourceValues != null)
            reset(sourceValues.toCharArray());

    }

    @Override
    public boolean hasNext() {
        return this.currentPos < this.sourceValues.length;
    }

    @Override
    public String next() {
        int startPos,endPos;
        // Only input with more than splitLength characters left is cut; exactly splitLength or
        // fewer go out as one final chunk.
        if (sourceValues.length - currentPos > this.splitLength) {
            // 向前查一次
            startPos = this.currentPos;
            endPos = this.currentPos + this.splitLength - 1;

            // 边界对齐
            for (int i = endPos; i > startPos; i--) {
                if (isSpliterChar(this.sourceValues[i])) {
                    endPos = i;
                    break;
                }
            }
            this.currentPos = endPos + 1;

        } else {
            // 直接加入
            startPos = this.currentPos;
            endPos = this.sourceValues.length;
            this.currentPos = endPos;
        }
        return new String(this.sourceValues, startPos, this.currentPos - startPos);
    }

    protected boolean isSpliterChar(char charVal) {
        switch (charVal) {
            case ' ':
            case '.':
            case ',':
            case ';':
            case ':':
            case '(':
            case ')':
                return true;
            default:
                return false;
        }
    }



}
