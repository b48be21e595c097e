/*
 * Checks each KDExceptionBuilder overload: the message, the cause and the flattened error code of
 * the built KDBizException.
 */
package kd.data.disf.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import kd.bos.dataentity.resource.SubSystemType;
import kd.bos.exception.KDBizException;

public class KDExceptionBuilderTest {

    /** errorCode is the built error code as "code|message", or null when it has none. */
    private static void assertBuilt(String message, String errorCode, Throwable cause, KDBizException built) {
        assertEquals(message, built.getMessage());
        assertSame(cause, built.getCause());
        assertEquals(errorCode,
            built.getErrorCode() == null ? null : built.getErrorCode().getCode() + "|" + built.getErrorCode().getMessage());
    }

    @Test
    public void eachFormGivesItsMessageCodeAndCause() {
        Throwable cause = new IllegalStateException("timeout");
        // The forms without a cause carry no error code.
        assertBuilt("load failed", null, null, KDExceptionBuilder.buildKDBizException("load failed"));
        assertBuilt("load failed", null, null,
            KDExceptionBuilder.buildKDBizException("load failed", "res_1", SubSystemType.COMMON));
        // A cause appends ":" and its message. The error code then has an empty code part and the
        // joined message.
        assertBuilt("load failed:timeout", "|load failed:timeout", cause, KDExceptionBuilder.buildKDBizException("load failed", cause));
        // The arguments format the message, but the error code keeps the unformatted pattern with
        // the cause's message.
        assertBuilt("row 3 failed:timeout", "|row %d failed:timeout", cause,
            KDExceptionBuilder.buildKDBizException("row %d failed", cause, 3));
        // Only the form given an explicit code fills the code part.
        assertBuilt("load failed:timeout", "E01|load failed:timeout", cause,
            KDExceptionBuilder.buildKDBizException("E01", "load failed", cause));
        assertBuilt("row 3 failed:timeout", "|row %d failed:timeout", cause,
            KDExceptionBuilder.buildKDBizException("row %d failed", "res_1", SubSystemType.COMMON, cause, 3));
    }
}
