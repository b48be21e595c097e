package kd.data.disf.date;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import kd.data.disf.enums.TimePeriodTypeEnum;

public class CalendarDatePeriodTest {

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static Date date(String text) throws Exception {
        return FORMAT.parse(text);
    }

    @Test
    public void monthPeriodHoldsTheDate() throws Exception {
        CalendarDatePeriod month = CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Month, date("2026-08-15 10:00:00"));
        assertEquals("2026-08-01 00:00:00", FORMAT.format(month.getStartDate()));
        assertEquals("2026-08-31 23:59:59", FORMAT.format(month.getEndDate()));
        assertEquals(31, month.getPeriodDayCount());
        assertEquals(15, month.getInPeridDays());
        assertEquals("2026-07-01 00:00:00", FORMAT.format(month.getPreviousPeriod().getStartDate()));
    }
}
