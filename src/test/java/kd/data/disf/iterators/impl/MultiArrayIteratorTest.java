/*
 * Checks that MultiArrayIterator walks several arrays as one sequence, skipping null and empty
 * ones, and that its length and toArray count only real elements.
 */
package kd.data.disf.iterators.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class MultiArrayIteratorTest {

    @Test
    public void arraysAreWalkedAndJoinedAsOneSkippingNullAndEmptyOnes() {
        String[][] arrays = {null, {"a", "b"}, {}, null, {"c"}};
        MultiArrayIterator<String> iterator = new MultiArrayIterator<>(arrays);
        List<String> walked = new ArrayList<>();
        iterator.forEachRemaining(walked::add);
        assertEquals("[a, b, c]", walked.toString());
        // Null and empty arrays add nothing to the length of 3.
        assertEquals(3, iterator.getTotalLength());
        // toArray still gives every element after the walk has finished.
        assertArrayEquals(new String[] {"a", "b", "c"}, iterator.toArray(String.class));
    }

    @Test
    public void nextAloneMovesOnToTheNextArray() {
        String[][] arrays = {{"a", "b"}, null, {}, {"c"}, {"d", "e"}};
        MultiArrayIterator<String> iterator = new MultiArrayIterator<>(arrays);
        StringBuilder walked = new StringBuilder();
        // next without hasNext still crosses the null and empty arrays.
        for (int i = 0; i < 5; i++) {
            walked.append(iterator.next());
        }
        assertEquals("abcde", walked.toString());
        assertThrows(NoSuchElementException.class, iterator::next);
    }
}
