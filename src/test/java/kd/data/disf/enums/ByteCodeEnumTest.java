/*
 * Checks, by reflection over a set of byte-coded enums, that each constant is found again from its
 * byte code and from its code string. It also checks that parse and the int code agree, and that
 * unknown and null codes give null. Finally it checks the zero-suffix strings of the cardinality
 * enum.
 */
package kd.data.disf.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import org.junit.Test;

public class ByteCodeEnumTest {

    @Test
    public void codesGiveTheirConstantsAndCardinalitiesTheirZeros() throws Exception {
        Class<?>[] enums = {DataValueTypeEnum.class, DimensionTypeEnum.class, FSADataTypeEnum.class, FSAStatusEnum.class,
            IDataNumberCardinalityEnum.class, TimePeriodTypeEnum.class, WorkTaskExecutionStatusEnum.class};
        for (Class<?> type : enums) {
            // getMethod throws if an enum lacks either getEnum overload, which fails the test.
            Method byByte = type.getMethod("getEnum", Byte.class);
            Method byString = type.getMethod("getEnum", String.class);
            for (Object constant : type.getEnumConstants()) {
                IByteCodeEnum<?> code = (IByteCodeEnum<?>) constant;
                assertEquals(constant, byByte.invoke(null, code.getCode()));
                assertEquals(constant, byString.invoke(null, code.getCodeString()));
                assertEquals(constant, code.parse(code.getCode()));
                assertEquals(code.getCode(), code.getIntCode());
            }
            // The value 99 is not the code of any constant in these enums.
            assertNull(byByte.invoke(null, (byte)99));
            assertNull(byString.invoke(null, "99"));
            assertNull(byByte.invoke(null, (Byte)null));
        }
        // A negative code keeps its sign in both its string and int forms.
        assertEquals("-1", FSAStatusEnum.DELETED.getCodeString());
        assertEquals(-1, FSAStatusEnum.DELETED.getIntCode());
        for (IDataNumberCardinalityEnum cardinality : IDataNumberCardinalityEnum.values()) {
            // Each cardinality's suffix is made only of zeros, as many as its code; for example,
            // Thousands gives "000".
            assertEquals(cardinality.getCode(), cardinality.getSuffixZeroString().length());
            assertEquals(0, cardinality.getSuffixZeroString().replace("0", "").length());
        }
        assertEquals("000", IDataNumberCardinalityEnum.Thousands.getSuffixZeroString());
        // The static overload gives an empty string for 16.
        assertEquals("", IDataNumberCardinalityEnum.getSuffixZeroString(16));
    }
}
