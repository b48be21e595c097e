/*
 * Checks how calendar periods are built around fixed dates. getInstance gives the single month,
 * week, quarter, half year or year holding a date, and updateCalendarDatePeriod gives a run of
 * `length` consecutive periods, moved by whole runs when `offset` is not zero. A period starts at
 * 00:00:00 on its first day and ends at 23:59:59 on its last. getInPeridDays is the date's 1-based
 * day within the period. In these assertions weeks run Sunday to Saturday; 2026-08-15 is a
 * Saturday and day 227 of its year.
 */
package kd.data.disf.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import kd.bos.ksql.exception.NotSupportedException;
import kd.data.disf.enums.TimePeriodTypeEnum;

public class CalendarDatePeriodTest {

    /**
     * Parses and formats in the JVM's default time zone, so every expected string is a local
     * wall-clock time.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static Date date(String text) throws Exception {
        return FORMAT.parse(text);
    }

    @Test
    public void monthPeriodHoldsTheDate() throws Exception {
        CalendarDatePeriod month = CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Month, date("2026-08-15 10:00:00"));
        assertEquals("2026-08-01 00:00:00", FORMAT.format(month.getStartDate()));
        assertEquals("2026-08-31 23:59:59", FORMAT.format(month.getEndDate()));
        // August has 31 days, and the 15th is day 15 of the month.
        assertEquals(31, month.getPeriodDayCount());
        assertEquals(15, month.getInPeridDays());
        assertEquals("2026-07-01 00:00:00", FORMAT.format(month.getPreviousPeriod().getStartDate()));
    }

    /**
     * Builds the run of `length` periods of `type` that ends with the period holding 2026-08-15,
     * moved by `offset` runs, and checks its bounds and day count.
     */
    private static void assertRun(String start, String end, int days, TimePeriodTypeEnum type, int length, int offset)
        throws Exception {
        Date date = date("2026-08-15 10:00:00");
        CalendarDatePeriod run = CalendarDatePeriod.updateCalendarDatePeriod(type, length, offset, date, null);
        assertEquals(start + " 00:00:00", FORMAT.format(run.getStartDate()));
        assertEquals(end + " 23:59:59", FORMAT.format(run.getEndDate()));
        assertEquals(days, run.getPeriodDayCount());
        // Only a plain single period is compared with getInstance, because getInstance rejects
        // Day; the Day case below therefore uses a length of 3.
        if (length == 1 && offset == 0) {
            CalendarDatePeriod single = CalendarDatePeriod.getInstance(type, date);
            assertEquals(single.getStartDate(), run.getStartDate());
            assertEquals(single.getEndDate(), run.getEndDate());
        }
    }

    @Test
    public void runOfPeriodsEndsWithThePeriodOfTheDate() throws Exception {
        // Three days ending on the 15th give the 13th to the 15th.
        assertRun("2026-08-13", "2026-08-15", 3, TimePeriodTypeEnum.Day, 3, 0);
        assertRun("2026-08-09", "2026-08-15", 7, TimePeriodTypeEnum.Week, 1, 0);
        // Two weeks: the week of the date plus the one before it, 7 + 7 = 14 days.
        assertRun("2026-08-02", "2026-08-15", 14, TimePeriodTypeEnum.Week, 2, 0);
        assertRun("2026-08-02", "2026-08-08", 7, TimePeriodTypeEnum.Week, 1, -1);
        // June, July and August: 30 + 31 + 31 = 92 days.
        assertRun("2026-06-01", "2026-08-31", 92, TimePeriodTypeEnum.Month, 3, 0);
        assertRun("2026-07-01", "2026-09-30", 92, TimePeriodTypeEnum.Quarter, 1, 0);
        // The second and third quarters: 91 + 92 = 183 days.
        assertRun("2026-04-01", "2026-09-30", 183, TimePeriodTypeEnum.Quarter, 2, 0);
        assertRun("2026-07-01", "2026-12-31", 184, TimePeriodTypeEnum.HalfYear, 1, 0);
        assertRun("2026-01-01", "2026-12-31", 365, TimePeriodTypeEnum.Year, 1, 0);
        // An offset of -1 with a length of 1 moves back one whole year.
        assertRun("2025-01-01", "2025-12-31", 365, TimePeriodTypeEnum.Year, 1, -1);
    }

    private static void assertPeriod(String start, String end, int days, int position, IDatePeriod period) {
        assertEquals(start + " 00:00:00", FORMAT.format(period.getStartDate()));
        assertEquals(end + " 23:59:59", FORMAT.format(period.getEndDate()));
        assertEquals(days, period.getPeriodDayCount());
        assertEquals(position, period.getInPeridDays());
    }

    @Test
    public void periodsOfADateShiftAndChangeType() throws Exception {
        Date date = date("2026-08-15 10:00:00");
        CalendarDatePeriod quarter = CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Quarter, date);
        // Day 46 of the third quarter is 31 days of July plus 15.
        assertPeriod("2026-07-01", "2026-09-30", 92, 46, quarter);
        // The previous quarter keeps the date's place: May 15 is day 30 + 15 = 45 of the second
        // quarter.
        assertPeriod("2026-04-01", "2026-06-30", 91, 45, quarter.getPreviousPeriod());
        CalendarDatePeriod week = CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Week, date);
        assertPeriod("2026-08-09", "2026-08-15", 7, 7, week);
        assertPeriod("2026-08-23", "2026-08-29", 7, 7, week.getPeriodByOffset(2));
        // getPeriod ignores the week's own type and date. June 30 is the last of the first half
        // year's 31 + 28 + 31 + 30 + 31 + 30 = 181 days.
        assertPeriod("2026-01-01", "2026-06-30", 181, 181, week.getPeriod(TimePeriodTypeEnum.HalfYear, date("2026-06-30 08:00:00")));
        // Changing to Year keeps the date, so the position becomes its day of the year, 227.
        IDatePeriod year = week.changePeriod(week, TimePeriodTypeEnum.Year);
        assertEquals(TimePeriodTypeEnum.Year, year.getPeriodType());
        assertPeriod("2026-01-01", "2026-12-31", 365, 227, year);
        assertPeriod("2025-01-01", "2025-12-31", 365, 227, week.getPeriodByOffset(year, -1));
    }

    @Test
    public void runOfPeriodsShiftedByOneRun() throws Exception {
        // A three-month run ending in August, moved back one run, covers March to May: 31 + 30 +
        // 31 = 92 days.
        assertRun("2026-03-01", "2026-05-31", 92, TimePeriodTypeEnum.Month, 3, -1);
        // The base run is April to September. One run back moves it by two quarters, to October
        // 2025 through March 2026: 92 + 90 = 182 days.
        assertRun("2025-10-01", "2026-03-31", 182, TimePeriodTypeEnum.Quarter, 2, -1);
        assertRun("2026-10-01", "2027-03-31", 182, TimePeriodTypeEnum.Quarter, 2, 1);
    }

    @Test
    public void leapFebruaryWeekAcrossYearEndAndSingleDay() throws Exception {
        Date february = date("2024-02-10 10:00:00");
        assertPeriod("2024-02-01", "2024-02-29", 29, 10, CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Month, february));
        assertPeriod("2024-02-01", "2024-02-29", 29, 10,
            CalendarDatePeriod.updateCalendarDatePeriod(TimePeriodTypeEnum.Month, 1, 0, february, null));
        // Moving January 31 forward one month lands on the last day of February, so the position
        // is clamped to 29.
        assertPeriod("2024-02-01", "2024-02-29", 29, 29,
            CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Month, date("2024-01-31 10:00:00")).getPeriodByOffset(1));
        CalendarDatePeriod week = CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Week, date("2026-12-31 10:00:00"));
        // The week holding Thursday 2026-12-31 crosses the year end; Thursday is day 5.
        assertPeriod("2026-12-27", "2027-01-02", 7, 5, week);
        assertPeriod("2027-01-03", "2027-01-09", 7, 5, week.getPeriodByOffset(1));
        // A run moved past the date reports -1 as the position, whereas getPeriodByOffset above
        // carries the date into the new week.
        assertPeriod("2027-01-03", "2027-01-09", 7, -1,
            CalendarDatePeriod.updateCalendarDatePeriod(TimePeriodTypeEnum.Week, 1, 1, date("2026-12-31 10:00:00"), null));
        Date day = date("2026-08-15 10:00:00");
        // A one-day run keeps the exact time of the given date as both its start and its end, not
        // midnight and 23:59:59.
        CalendarDatePeriod single = CalendarDatePeriod.updateCalendarDatePeriod(TimePeriodTypeEnum.Day, 1, 0, day, null);
        assertEquals(day, single.getStartDate());
        assertEquals(day, single.getEndDate());
        assertEquals(1, single.getPeriodDayCount());
    }

    @Test
    public void targetKeepsItsTypeAndBadArgumentsAreRejected() throws Exception {
        CalendarDatePeriod target = CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Quarter, date("2026-08-15 10:00:00"));
        // The target is re-pointed in place and keeps its Quarter type. February 1 falls in the
        // first quarter: 31 + 28 + 31 = 90 days, and it is day 31 + 1 = 32.
        assertSame(target, CalendarDatePeriod.updateCalendarDatePeriod(date("2026-02-01 10:00:00"), target));
        assertPeriod("2026-01-01", "2026-03-31", 90, 32, target);
        // With a null type and a null date, the target comes back untouched.
        assertSame(target, CalendarDatePeriod.updateCalendarDatePeriod(null, null, target));
        assertEquals(TimePeriodTypeEnum.Quarter, target.getPeriodType());
        assertThrows(NotSupportedException.class, () -> CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Day, new Date()));
        // With no type and no target there is nothing to build, so the call is rejected.
        assertThrows(IllegalArgumentException.class, () -> CalendarDatePeriod.updateCalendarDatePeriod(null, new Date(), null));
        assertThrows(IllegalArgumentException.class,
            () -> CalendarDatePeriod.updateCalendarDatePeriod(TimePeriodTypeEnum.Month, 0, 0, new Date(), null));
        // The five-argument form rejects a null type even when a target is given.
        assertThrows(IllegalArgumentException.class,
            () -> CalendarDatePeriod.updateCalendarDatePeriod(null, 1, 0, new Date(), target));
    }
}
