package kd.data.disf.model.impl;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

public class IDataNumberValueTest {

    private static void assertValue(String expected, IDataNumberValue value) {
        assertEquals(expected + " <> " + value.buildFullNumberString(), 0,
            new BigDecimal(expected).compareTo(value.getFullValue()));
    }

    private static IDataNumberValue parse(String text, int length) {
        IDataNumberValue value = new IDataNumberValue();
        value.reset(text, length, null);
        return value;
    }

    @Test
    public void fullValueIsTheTextRoundedHalfUpAtTheLastDigitKept() {
        String[][] table = {{"10", "-1", "10"}, {"500", "-1", "500"}, {"1000", "-1", "1000"}, {"1.05", "-1", "1.05"},
            {"0.001", "-1", "0.001"}, {"1230.5", "-1", "1230.5"}, {"100.25", "-1", "100.25"}, {"123", "3", "123"},
            {"123.45", "3", "123"}, {"1230000", "3", "1230000"}, {"123456789", "-1", "123456789"},
            {"1.2345", "3", "1.23"}, {"1.235", "3", "1.24"}, {"3.14159265358979", "-1", "3.14159265"},
            {"1.05", "3", "1.05"}, {"9.995", "3", "10"}, {"99.96", "3", "100"}, {"12567.8", "3", "12600"},
            {"1567", "3", "1570"}, {"123456789512", "-1", "123456790000"}, {"971", "1", "1000"}};
        for (String[] row : table) {
            assertValue(row[2], parse(row[0], Integer.parseInt(row[1])));
        }
    }

    @Test
    public void constructorsTakeTheirValue() {
        assertValue("12345678.9", new IDataNumberValue(12345678.9));
        assertValue("10000000000", new IDataNumberValue(1.0E10f));
        assertValue("1000", new IDataNumberValue(new BigDecimal("1E+3")));
        assertValue("5", new IDataNumberValue(5));
    }

    @Test
    public void setToTargetCutsToTheLength() {
        String[][] table = {{"12.345", "3", "12.3"}, {"12.5", "4", "12.5"}, {"12.5", "2", "12"}, {"123456", "3", "123000"}};
        for (String[] row : table) {
            IDataNumberValue value = parse(row[0], -1);
            value.setToTarget(Integer.parseInt(row[1]));
            assertValue(row[2], value);
        }
    }
}
