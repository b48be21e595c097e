package kd.data.disf.iterators.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IntArraySequenceIteratorTest {

    private static List<String> rows(IntArraySequenceIterator iterator) {
        List<String> rows = new ArrayList<>();
        while (iterator.hasNext()) {
            rows.add(iterator.next().toString());
        }
        return rows;
    }

    @Test
    public void copyGivesTheSourceRows() {
        IntArraySequenceIterator source = new IntArraySequenceIteratorBuilder().addArrayValue(new Object[] {"a", "b"})
            .addFixedValue("x").addRangeValue(1, 3, true).build();
        IntArraySequenceIterator copy = new IntArraySequenceIterator(source);
        List<String> copied = rows(copy);
        assertEquals("[[a, x, 1], [a, x, 2], [a, x, 3], [b, x, 1], [b, x, 2], [b, x, 3]]", copied.toString());
        assertEquals(rows(source), copied);
    }
}
