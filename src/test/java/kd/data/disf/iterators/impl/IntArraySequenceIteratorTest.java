/*
 * Checks IntArraySequenceIterator, which walks every combination of slot values like an odometer,
 * with the last slot changing fastest. Slots are built with IntArraySequenceIteratorBuilder as
 * arrays of values, fixed values, or ranges with both ends included. The flag selects ascending
 * ranges (true) or descending ones (false). The tests also cover the copy constructor, Java
 * serialization, row counts, and batch sizes rounded up to whole turns of the inner slots.
 */
package kd.data.disf.iterators.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IntArraySequenceIteratorTest {

    /**
     * Each row is turned into text at once, because the steps write into a shared row list and a
     * later step would change what was kept.
     */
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
        // Copying did not advance the source, which still gives every row.
        assertEquals(rows(source), copied);
    }

    @Test
    public void copyMadeMidwayAndASerializedIteratorLeaveTheSourceRowsAsTheyWere() throws Exception {
        IntArraySequenceIterator source = new IntArraySequenceIteratorBuilder().addRangeValue(0, 2, true)
            .addFixedValue("X").addArrayValue(new Object[] {"a", "b"}).build();
        // After three rows, the source has last returned [1, X, a].
        for (int i = 0; i < 3; i++) {
            source.next();
        }
        IntArraySequenceIterator copy = new IntArraySequenceIterator(source);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(source);
        }
        IntArraySequenceIterator back =
            (IntArraySequenceIterator)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("[1, X, b]", source.next().toString());
        // A copy made midway starts again from the first row.
        assertEquals("[0, X, a]", copy.next().toString());
        // The serialized form keeps the position, so it gives the three rows the source has left.
        assertEquals("[[1, X, b], [2, X, a], [2, X, b]]", rows(back).toString());
    }

    @Test
    public void fixedLastSlotsGivenRowValuesAndRejectedRanges() {
        assertEquals("[[a, X], [b, X]]",
            rows(new IntArraySequenceIteratorBuilder().addArrayValue(new Object[] {"a", "b"}).addFixedValue("X").build()).toString());
        assertEquals("[[0, p], [0, q], [1, p], [1, q]]", rows(new IntArraySequenceIteratorBuilder(new int[] {0, 0})
            .setRangeValue(0, 0, 1, true).setArrayValue(1, new Object[] {"p", "q"}).build()).toString());
        assertThrows(IllegalArgumentException.class, () -> new IntArraySequenceIteratorBuilder().addRangeValue(5, 2, true));
        assertThrows(IllegalArgumentException.class, () -> new IntArraySequenceIteratorBuilder().addRangeValue(2, 5, false));
    }

    @Test
    public void builderGivesRowsInOdometerOrderWithCountAndBatchSize() {
        IntArraySequenceIterator iterator = new IntArraySequenceIteratorBuilder().addArrayValue(new Object[] {"a", "b"})
            .addFixedValue("x").addRangeValue(1, 2, true).addRangeValue(3, 2, false).build();
        // 2 × 1 × 2 × 2 = 8 rows; the descending range 3..2 gives 3 and then 2.
        assertEquals(8, iterator.getTotalStepCnt());
        // A request of 3 rounds up to 4, two full turns of the last two ranges (2 × 2). A request
        // of 100 is capped at the 8 rows there are, and 0 stays 0.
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
        IntArraySequenceIterator fixedOnly = builder.build();
        // One value in each slot gives exactly one row.
        assertEquals(1, fixedOnly.getTotalStepCnt());
        assertEquals("[[x, 5, only]]", rows(fixedOnly).toString());
        // Reading past the end throws IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, fixedOnly::next);
        IntArraySequenceIterator empty = new IntArraySequenceIteratorBuilder().build();
        assertEquals(0, empty.getTotalStepCnt());
        assertEquals(0, empty.getMemberStepCnt());
        assertEquals(0, rows(empty).size());
        IntArraySequenceIterator single = new IntArraySequenceIteratorBuilder().addRangeValue(0, 4, true).build();
        assertEquals(5, single.getTotalStepCnt());
        // With a single range, the request comes back as is, capped at the 5 rows.
        assertEquals(3, single.calculateBatchSize(3));
        assertEquals(5, single.calculateBatchSize(9));
        IntArraySequenceIterator twoRanges =
            new IntArraySequenceIteratorBuilder().addRangeValue(0, 5, true).addRangeValue(0, 1, true).build();
        // 6 × 2 = 12 rows. A request of 7 is more than one 2-row turn of the last range, and the
        // next whole turn is the full 12-row sequence.
        assertEquals(12, twoRanges.calculateBatchSize(7));
        List<Object> row = new ArrayList<>(Arrays.asList("a", "x", 1));
        // The steps write into row. The null middle slot leaves "x" in place and counts like the
        // fixed slot above, giving the same 4 for a request of 3.
        IntArraySequenceIterator withFixedStep = new IntArraySequenceIterator(new IntArraySequenceIteratorBuilder.MemberStep[] {
            new IntArraySequenceIteratorBuilder.ArrayStep(row, 0, new Object[] {"a", "b"}), null,
            new IntArraySequenceIteratorBuilder.ForwardRangeStep(row, 2, 1, 2)}, row);
        assertEquals(4, withFixedStep.calculateBatchSize(3));
    }
}
