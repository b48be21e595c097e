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

    private static void assertRun(String start, String end, int days, TimePeriodTypeEnum type, int length, int offset)
        throws Exception {
        Date date = date("2026-08-15 10:00:00");
        CalendarDatePeriod run = CalendarDatePeriod.updateCalendarDatePeriod(type, length, offset, date, null);
        assertEquals(start + " 00:00:00", FORMAT.format(run.getStartDate()));
        assertEquals(end + " 23:59:59", FORMAT.format(run.getEndDate()));
        assertEquals(days, run.getPeriodDayCount());
        if (length == 1 && offset == 0) {
            CalendarDatePeriod single = CalendarDatePeriod.getInstance(type, date);
            assertEquals(single.getStartDate(), run.getStartDate());
            assertEquals(single.getEndDate(), run.getEndDate());
        }
    }

    @Test
    public void runOfPeriodsEndsWithThePeriodOfTheDate() throws Exception {
        assertRun("2026-08-13", "2026-08-15", 3, TimePeriodTypeEnum.Day, 3, 0);
        assertRun("2026-08-09", "2026-08-15", 7, TimePeriodTypeEnum.Week, 1, 0);
        assertRun("2026-08-02", "2026-08-15", 14, TimePeriodTypeEnum.Week, 2, 0);
        assertRun("2026-08-02", "2026-08-08", 7, TimePeriodTypeEnum.Week, 1, -1);
        assertRun("2026-06-01", "2026-08-31", 92, TimePeriodTypeEnum.Month, 3, 0);
        assertRun("2026-07-01", "2026-09-30", 92, TimePeriodTypeEnum.Quarter, 1, 0);
        assertRun("2026-04-01", "2026-09-30", 183, TimePeriodTypeEnum.Quarter, 2, 0);
        assertRun("2026-07-01", "2026-12-31", 184, TimePeriodTypeEnum.HalfYear, 1, 0);
        assertRun("2026-01-01", "2026-12-31", 365, TimePeriodTypeEnum.Year, 1, 0);
        assertRun("2025-01-01", "2025-12-31", 365, TimePeriodTypeEnum.Year, 1, -1);
    }
}
