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

    @Test
    public void builderGivesRowsInOdometerOrderWithCountAndBatchSize() {
        IntArraySequenceIterator iterator = new IntArraySequenceIteratorBuilder().addArrayValue(new Object[] {"a", "b"})
            .addFixedValue("x").addRangeValue(1, 2, true).addRangeValue(3, 2, false).build();
        assertEquals(8, iterator.getTotalStepCnt());
        assertEquals(4, iterator.calculateBatchSize(3));
        assertEquals(8, iterator.calculateBatchSize(100));
        assertEquals(0, iterator.calculateBatchSize(0));
        assertEquals("[[a, x, 1, 3], [a, x, 1, 2], [a, x, 2, 3], [a, x, 2, 2], [b, x, 1, 3], [b, x, 1, 2], [b, x, 2, 3], "
            + "[b, x, 2, 2]]", rows(iterator).toString());
    }

    @Test
    public void fixedOnlyAndEmptyBuildsAndBatchSizesAlignedToWholeCycles() {
        IntArraySequenceIteratorBuilder builder = new IntArraySequenceIteratorBuilder().addFixedValue("x")
            .addRangeValue(5, 5, true).addArrayValue(new Object[] {"only"});
        assertEquals("[[x, 5, only]]", rows(builder.build()).toString());
        assertEquals(0, rows(new IntArraySequenceIteratorBuilder().build()).size());
        IntArraySequenceIterator single = new IntArraySequenceIteratorBuilder().addRangeValue(0, 4, true).build();
        assertEquals(5, single.getTotalStepCnt());
        assertEquals(3, single.calculateBatchSize(3));
        assertEquals(5, single.calculateBatchSize(9));
        IntArraySequenceIterator twoRanges =
            new IntArraySequenceIteratorBuilder().addRangeValue(0, 5, true).addRangeValue(0, 1, true).build();
        assertEquals(12, twoRanges.calculateBatchSize(7));
    }
}
