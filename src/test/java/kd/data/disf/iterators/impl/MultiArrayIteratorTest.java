package kd.data.disf.iterators.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MultiArrayIteratorTest {

    @Test
    public void arraysAreWalkedAndJoinedAsOneSkippingNullAndEmptyOnes() {
        String[][] arrays = {null, {"a", "b"}, {}, null, {"c"}};
        MultiArrayIterator<String> iterator = new MultiArrayIterator<>(arrays);
        List<String> walked = new ArrayList<>();
        iterator.forEachRemaining(walked::add);
        assertEquals("[a, b, c]", walked.toString());
        assertEquals(3, iterator.getTotalLength());
        assertArrayEquals(new String[] {"a", "b", "c"}, iterator.toArray(String.class));
    }
}
