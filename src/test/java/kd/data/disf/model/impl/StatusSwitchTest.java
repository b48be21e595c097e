package kd.data.disf.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StatusSwitchTest {

    /** Sets the first and the top switch and flips switch 1, then flips all; returns the code string. */
    private static <T> String exercise(IDataBitStatusSwitch<T> switches, IDataBitStatusSwitch<T> imported) {
        int top = switches.getSwitchBitCnt() - 1;
        switches.setSwitch(0);
        switches.setSwitch(top, true);
        assertTrue(switches.isSwitchOn(top));
        assertFalse(switches.isSwitchOn(1));
        switches.flipSwitch(1);
        assertTrue(switches.isSwitchOn(1));
        switches.flipAllSwitch();
        assertFalse(switches.isSwitchOn(0));
        assertFalse(switches.isSwitchOn(top));
        assertTrue(switches.isSwitchOn(2));
        assertTrue(switches.changeSwitch(2, false));
        assertFalse(switches.isSwitchOn(2));
        imported.importSwitchCode(switches.getSwitchCodeString());
        assertEquals(switches.getSwitchValue(), imported.getSwitchValue());
        String code = switches.getSwitchCodeString();
        switches.resetSwitch(true);
        assertTrue(switches.isSwitchOn(top));
        return code;
    }

    @Test
    public void intAndLongSwitchesSetFlipChangeAndTravelAsText() {
        assertEquals(Integer.toString((1 << 30) - 8), exercise(new IIntStatusSwitchImpl(), new IIntStatusSwitchImpl()));
        assertEquals(Long.toString((1L << 62) - 8), exercise(new ILongStatusSwitchImpl(), new ILongStatusSwitchImpl()));
        ILongStatusSwitchImpl high = new ILongStatusSwitchImpl();
        high.setSwitch(40);
        assertFalse(high.isSwitchOn(8));
        assertEquals(Long.valueOf(1L << 40), high.getSwitchValue());
    }

    @Test
    public void setSwitchTellsWhetherTheIndexIsValidAndIgnoresInvalidOnes() {
        for (IDataBitStatusSwitch<?> switches : new IDataBitStatusSwitch<?>[] {new IIntStatusSwitchImpl(), new ILongStatusSwitchImpl()}) {
            Object off = switches.getSwitchValue();
            assertTrue(switches.setSwitch(5, false));
            assertFalse(switches.setSwitch(switches.getSwitchBitCnt(), true));
            assertFalse(switches.setSwitch(-1, true));
            assertEquals(off, switches.getSwitchValue());
            switches.setSwitch(0);
            assertTrue(switches.flipSwitch(0));
            assertFalse(switches.isSwitchOn(0));
        }
    }
}
