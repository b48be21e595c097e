/*
 * Checks the three NotifyEvent constructors. The full form stores the action name, parameter and
 * source as given. The shorter forms use the action name as the source, and without a parameter
 * that field stays null.
 */
package kd.data.disf.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NotifyEventTest {

    @Test
    public void constructorsSetActionParameterAndSource() {
        Object source = new Object();
        NotifyEvent<String> full = new NotifyEvent<>("moved", "row 3", source);
        assertEquals("moved", full.getActionName());
        assertEquals("row 3", full.getEventParam());
        assertSame(source, full.getSource());
        NotifyEvent<Integer> withParam = new NotifyEvent<>("saved", 7);
        assertEquals("saved", withParam.getSource());
        assertEquals(Integer.valueOf(7), withParam.getEventParam());
        NotifyEvent<Integer> actionOnly = new NotifyEvent<>("deleted");
        assertEquals("deleted", actionOnly.getSource());
        assertEquals("deleted", actionOnly.getActionName());
        assertNull(actionOnly.getEventParam());
    }
}
