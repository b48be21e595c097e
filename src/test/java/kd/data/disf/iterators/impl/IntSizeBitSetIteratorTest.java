/*
 * Checks two limited iterators. IntSizeBitSetIterator gives the indexes of set bits in ascending
 * order, and LimitedIteratorWrapper passes on the elements of any iterator. Both stop after
 * `limit` elements; a negative limit means no limit, and a null source gives nothing.
 */
package kd.data.disf.iterators.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

import kd.data.disf.model.impl.IntSizeBitSet;

public class IntSizeBitSetIteratorTest {

    private static <T> List<T> all(Iterator<T> iterator) {
        List<T> result = new ArrayList<>();
        iterator.forEachRemaining(result::add);
        return result;
    }

    private static IntSizeBitSet bits(int... indexes) {
        IntSizeBitSet bits = new IntSizeBitSet();
        for (int index : indexes) {
            bits.set(index);
        }
        return bits;
    }

    @Test
    public void setBitsComeInOrderUpToTheLimit() {
        IntSizeBitSet bits = bits(3, 64, 1000);
        assertEquals(Arrays.asList(3, 64, 1000), all(new IntSizeBitSetIterator(bits, -1)));
        // A limit of 2 keeps the two lowest set indexes.
        assertEquals(Arrays.asList(3, 64), all(new IntSizeBitSetIterator(bits, 2)));
        assertEquals(Arrays.asList("a", "b"), all(new LimitedIteratorWrapper<>(Arrays.asList("a", "b", "c").iterator(), 2)));
        assertEquals(Arrays.asList("a", "b", "c"), all(new LimitedIteratorWrapper<>(Arrays.asList("a", "b", "c").iterator(), -1)));
    }

    @Test
    public void zeroLimitEmptySourcesAndReadingPastTheEnd() {
        assertFalse(new IntSizeBitSetIterator(bits(1), 0).hasNext());
        assertFalse(new IntSizeBitSetIterator(bits(), 5).hasNext());
        assertFalse(new IntSizeBitSetIterator(null, 5).hasNext());
        assertFalse(new LimitedIteratorWrapper<>(Arrays.asList("a").iterator(), 0).hasNext());
        assertFalse(new LimitedIteratorWrapper<>(null, 3).hasNext());
        IntSizeBitSetIterator bitIterator = new IntSizeBitSetIterator(bits(1, 2), 5);
        assertEquals(Integer.valueOf(1), bitIterator.next());
        assertEquals(Integer.valueOf(2), bitIterator.next());
        // Past the last set bit, the bit iterator throws NoSuchElementException.
        assertThrows(NoSuchElementException.class, bitIterator::next);
        LimitedIteratorWrapper<String> wrapper = new LimitedIteratorWrapper<>(Arrays.asList("a", "b").iterator(), 1);
        wrapper.next();
        // The wrapper throws once its limit is reached, even though the source still holds "b".
        assertThrows(IndexOutOfBoundsException.class, wrapper::next);
    }
}
