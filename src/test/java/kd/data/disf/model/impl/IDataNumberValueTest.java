package kd.data.disf.model.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.data.disf.enums.IDataNumberCardinalityEnum;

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
            {"1567", "3", "1570"}, {"123456789512", "-1", "123456790000"}, {"971", "1", "1000"}, {"-0.5", "-1", "-0.5"},
            {"-0.05", "3", "-0.05"}, {"-99.999999999", "-1", "-100"}, {"-1.96", "2", "-2.0"}, {"-123", "2", "-120"}, {"12345678001", "-1", "12345678000"}};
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

    @Test
    public void packedNumberGivesItsPartsBack() {
        IDataNumberValue text = parse("1234.5678", -1);
        assertEquals(1234, text.getIntPart());
        assertEquals(5678, text.getDecimalPart());
        assertEquals(4, text.getScale());
        assertEquals(BigInteger.valueOf(1234), text.getFullIntPart());
        assertEquals(new BigDecimal("0.5678"), text.getFullDecimalPart());
        assertValue("1234.5678", text);
        IDataNumberValue shifted = parse("1230000", 3);
        assertEquals(123, shifted.getIntPart());
        assertEquals(IDataNumberCardinalityEnum.Tens_Of_Thousands.getCode(), shifted.getCardinalityBase());
        assertEquals(BigInteger.valueOf(1230000), shifted.getFullIntPart());
        IDataNumberValue fromDouble = new IDataNumberValue(12.75);
        assertEquals(12, fromDouble.getIntPart());
        assertEquals(new BigDecimal("0.75"), fromDouble.getFullDecimalPart());
        assertValue("42", new IDataNumberValue(42));
        IDataNumberValue back = new IDataNumberValue();
        back.setV(JSON.parseArray(JSON.toJSONString(text.getV())).toArray());
        assertEquals(text.getValueInfo(), back.getValueInfo());
        assertValue("1234.5678", back);
        assertValue("1230000", JSON.parseObject(JSON.toJSONString(shifted), IDataNumberValue.class));
    }

    @Test
    public void zerosAndBlankTextPackToTheirPlainValue() {
        assertArrayEquals(new String[] {"7", "5"}, IDataNumberValue.trimInValidZero(new String[] {"007", "500"}));
        assertArrayEquals(new String[] {"0", null}, IDataNumberValue.trimInValidZero(new String[] {"000", "000"}));
        for (String blank : new String[] {null, " "}) {
            IDataNumberValue value = parse(blank, 3);
            assertEquals(0, value.getValueInfo());
            assertValue("0", value);
        }
        assertValue("7.5", parse("007.500", -1));
        assertEquals(1, parse("007.500", -1).getScale());
    }
}
