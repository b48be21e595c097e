/*
 * Works out the calendar range that holds a reference date and records its start at 00:00:00, its
 * end at 23:59:59, its inclusive day count and how far into it the date falls. The three-argument
 * update snaps to the single week (Sunday to Saturday), month, quarter, half year or year that
 * contains the date. The five-argument update instead builds a window of several units, including
 * days, shifted by whole windows. Both either fill a new instance or overwrite a passed one in
 * place, so one object can be reused for many dates. getInstance, getPeriod and getPeriodByOffset
 * all return fresh instances built on the three-argument path.
 */
package kd.data.disf.date;

import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;

import kd.bos.ksql.exception.NotSupportedException;
import kd.data.disf.enums.TimePeriodTypeEnum;
import kd.data.disf.utils.IDataDateUtil;

public class CalendarDatePeriod implements IDatePeriod, IPeriodRangeProvider {

    private TimePeriodTypeEnum periodType;
    /**
     * Reference date the range was built around; getPeriodByOffset shifts from it and changePeriod
     * rebuilds from it.
     */
    private Date currentDate;
    /**
     * Inclusive count of calendar days from startDate to endDate.
     */
    protected int periodDayCount;
    /**
     * Inclusive day count from startDate to the reference date, so it is 1 when the date falls on
     * the first day.
     */
    protected int inPeridDays;
    protected Date startDate;
    protected Date endDate;

    /**
     * Takes the moment of construction as the reference date; start, end and both counts stay
     * unset until an update method fills them.
     */
    protected CalendarDatePeriod(TimePeriodTypeEnum periodType) {
        this(periodType, new Date());
    }

    protected CalendarDatePeriod(TimePeriodTypeEnum periodType, Date date) {
        this.periodType = periodType;
        this.currentDate = date;
    }

    @Override
    public String toString() {
        return "CalendarDatePeriod [periodType=" + periodType + ", currentDate=" + currentDate + ", periodDayCount="
            + periodDayCount + ", inPeridDays=" + inPeridDays + ", startDate=" + startDate + ", endDate=" + endDate + "]";
    }

    /**
     * Always creates a new instance on the aligned path, where Day has no case and ends in
     * NotSupportedException.
     */
    public static CalendarDatePeriod getInstance(TimePeriodTypeEnum periodType, Date date) {
        return updateCalendarDatePeriod(periodType, date, null);
    }

    /**
     * Keeps the target's own period type; a null target leaves both type and target null, which
     * throws IllegalArgumentException.
     */
    public static CalendarDatePeriod updateCalendarDatePeriod(Date date, CalendarDatePeriod updateTarget) {
        return updateCalendarDatePeriod(null, date, updateTarget);
    }

    /**
     * Recomputes this object in place; a null date makes the aligned path return the object
     * unchanged.
     */
    public void updateCalendarDatePeriod(Date date) {
        updateCalendarDatePeriod(date, this);
    }

    /**
     * Builds a window of periodLength units whose last unit is offset windows away from the unit
     * holding the date. For example, Month with length 3 and offset 0 on Aug 15 gives Jun 1
     * 00:00:00 to Aug 31 23:59:59, and offset -1 gives Mar 1 to May 31.
     */
    public static CalendarDatePeriod updateCalendarDatePeriod(TimePeriodTypeEnum periodType, int periodLength,
        int offset, Date date, CalendarDatePeriod updateTarget) {

        if (periodType == null && updateTarget == null) {
            throw new IllegalArgumentException("Period Type and Update Target cannot both be n ull!");
        }

        if (periodLength <= 0) {
            throw new IllegalArgumentException("Period Length cannot less than 1!");
        }

        if (periodType == null) {
            throw new IllegalArgumentException("Period Type cannot be null!");
        }

        if (date == null) {
            date = IDataDateUtil.getCurrentDate();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        if (updateTarget == null) {
            updateTarget = new CalendarDatePeriod(periodType, date);
        } else {
            updateTarget.startDate = null;
            updateTarget.endDate = null;
            updateTarget.currentDate = date;
            updateTarget.periodType = periodType;
        }

        // Decides later whether the end and start snap to the last and first day of a month or
        // keep the day the calendar reached.
        boolean monthBasePeriod = true;
        switch (periodType) {
            case Day:
                monthBasePeriod = false;
                // A single unshifted day keeps the date's own time of day for both start and end
                // rather than widening to 00:00:00 and 23:59:59.
                if (periodLength == 1 && offset == 0) {
                    updateTarget.startDate = date;
                    updateTarget.endDate = date;
                    updateTarget.periodDayCount = 1;
                    updateTarget.inPeridDays = 1;
                    updateTarget.currentDate = date;
                    updateTarget.periodType = periodType;
                    return updateTarget;
                }
                break;
            case Month:
                break;
            case Quarter:
                // Converting to months lets the loop treat every month-based type with MONTH
                // arithmetic; two half years, for example, become 12 months.
                periodLength = periodLength * 3;
                break;
            case HalfYear:
                periodLength = periodLength * 6;
                break;
            case Year:
                periodLength = periodLength * 12;
                break;
            default:
                monthBasePeriod = false;
                break;
        }

        // each row holds day, month and year; row 0 gives the end date, row 1 the start date
        int[][] periodDays = new int[2][3];
        // The end is found first and the start is reached by stepping back from it, so the second
        // pass depends on where the first left the calendar.
        for (int i = 0; i < periodDays.length; i++) {
            int[] period = periodDays[i];
            switch (periodType) {
                case Day:
                    if (i == 0) {
                        // With length 7 and offset -1 on Jan 15, the end moves to Jan 8 and the
                        // start then steps back 6 days to Jan 2, which is seven days in all.
                        calendar.add(Calendar.DATE, offset * periodLength);
                    } else {
                        calendar.add(Calendar.DATE, -(periodLength - 1));
                    }
                    break;
                case Month:
                case Quarter:
                case HalfYear:
                case Year:
                    if (i == 0) {
                        switch (periodType) {
                            case Quarter:
                                // This snaps to the last month of the quarter. For example,
                                // August (month 7) becomes 7/3*3+2 = 8, which is September.
                                calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 3) * 3 + 2);
                                break;
                            case HalfYear:
                                calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) / 6) * 6 + 5);
                                break;
                            case Year:
                                calendar.set(Calendar.MONTH, Calendar.DECEMBER);
                                break;
                        }

                        // Moving to day 1 before the month arithmetic stops a day such as 31 from
                        // spilling into the following month when the target month is shorter.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.add(Calendar.MONTH, offset * periodLength);
                    } else {
                        // Stepping back periodLength - 1 months reaches the window's first month,
                        // for example back 2 from September to July for one quarter.
                        calendar.add(Calendar.MONTH, -(periodLength - 1));
                    }
                    break;
                case Week:
                    if (i == 0) {
                        // This moves on to the last day of the week by DAY_OF_WEEK (Saturday is
                        // 7). The week therefore runs Sunday to Saturday whatever the locale's
                        // first weekday is.
                        calendar.add(Calendar.DATE, Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK));
                        calendar.add(Calendar.WEEK_OF_YEAR, offset * periodLength);
                    } else {
                        // For one week this is -6, from Saturday back to Sunday; for two weeks it
                        // is -13, which covers 14 days.
                        calendar.add(Calendar.DATE, 1 - 7 * periodLength);
                    }
                    break;
                default:
                    throw new NotSupportedException(
                        String.format("CalendarDatePeriod Not Support [%s] Period Type", periodType));
            }

            period[1] = calendar.get(Calendar.MONTH);
            period[2] = calendar.get(Calendar.YEAR);
            if (i == 0) {
                period[0] = monthBasePeriod ? calendar.getActualMaximum(Calendar.DATE) : calendar.get(Calendar.DATE);
                // set overwrites the date and time fields on the same calendar, and the next pass
                // continues from this end date.
                calendar.set(period[2], period[1], period[0], 23, 59, 59);
                updateTarget.endDate = calendar.getTime();
            } else {
                period[0] = monthBasePeriod ? 1 : calendar.get(Calendar.DATE);
                calendar.set(period[2], period[1], period[0], 0, 0, 0);
                updateTarget.startDate = calendar.getTime();
            }
        }

        if (TimePeriodTypeEnum.Day == periodType) {
            updateTarget.periodDayCount = periodLength;
        } else {
            // With an end at 23:59:59, a 31-day month gives 30 + 1 = 31.
            updateTarget.periodDayCount = localDayCount(updateTarget.startDate, updateTarget.endDate);
        }
        // Counted up to the passed date, so an earlier window gives more than periodDayCount:
        // Month with offset -1 on Aug 15 starts Jul 1, spans 31 days and gives inPeridDays 46.
        updateTarget.inPeridDays = localDayCount(updateTarget.startDate, date);
        return updateTarget;
    }

    /**
     * Aligns to the one calendar unit that contains the date, using the target's type when
     * periodType is null.
     */
    public static CalendarDatePeriod updateCalendarDatePeriod(TimePeriodTypeEnum periodType, Date date,
        CalendarDatePeriod updateTarget) {
        if (periodType == null && updateTarget == null) {
            throw new IllegalArgumentException("Period Type and Update Target cannot both be n ull!");
        }
        // Without a type or a date there is nothing to compute, so the target comes back
        // untouched.
        if (periodType == null && date == null) {
            return updateTarget;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (updateTarget == null) {
            updateTarget = new CalendarDatePeriod(periodType, date);
        } else {
            updateTarget.currentDate = date;
            if (periodType == null) {
                periodType = updateTarget.periodType;
            } else {
                updateTarget.periodType = periodType;
            }
        }

        int startDay = 1;
        int endDay;
        int startYear;
        int endYear;
        int startMonth;
        int endMonth;

        // These defaults hold for the month-based types, whose start and end stay in the date's
        // year; only Week overwrites them.
        endYear = startYear = calendar.get(Calendar.YEAR);
        startMonth = endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DATE);

        switch (periodType) {
            case Month:
                startDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
                endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            case Quarter:
                // August is month 7, so quarter 2 covers months 6 to 8, which is July to
                // September.
                int quarter = startMonth / 3;
                startMonth = quarter * 3;
                endMonth = quarter * 3 + 2;
                // The fixed end days are March 31, June 30, September 30 and December 31; February
                // never ends a quarter, so leap years do not matter here.
                switch (quarter) {
                    case 0:
                    case 3:
                        endDay = 31;
                        break;
                    case 1:
                    case 2:
                        endDay = 30;
                        break;
                }
                break;
            case HalfYear:
                int half = startMonth / 6;
                startMonth = half * 6;
                endMonth = half * 6 + 5;
                switch (half) {
                    case 0:
                        endDay = 30;
                        break;
                    case 1:
                        endDay = 31;
                        break;
                }
                break;
            case Year:
                startMonth = Calendar.JANUARY;
                endMonth = Calendar.DECEMBER;
                endDay = 31;
                break;
            case Week:
                // Steps back DAY_OF_WEEK - SUNDAY days to Sunday, e.g. 3 from Wednesday (4);
                // adding 6 then reaches Saturday, which can fall in the next month or year, so the
                // end fields are read again.
                calendar.add(Calendar.DATE, -1 * (calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
                startDay = calendar.get(Calendar.DATE);
                startMonth = calendar.get(Calendar.MONTH);
                startYear = calendar.get(Calendar.YEAR);
                calendar.add(Calendar.DATE, 6);
                endMonth = calendar.get(Calendar.MONTH);
                endDay = calendar.get(Calendar.DATE);
                endYear = calendar.get(Calendar.YEAR);
                break;
            // Day has no case here and lands in this branch.
            default:
                throw new NotSupportedException(
                    String.format("CalendarDatePeriod Not Support [%s] Period Type", periodType));
        }
        calendar.set(startYear, startMonth, startDay, 0, 0, 0);
        updateTarget.startDate = calendar.getTime();
        calendar.set(endYear, endMonth, endDay, 23, 59, 59);
        updateTarget.endDate = calendar.getTime();
        // For July to September this is 91 whole days between the bounds, plus 1, giving 92.
        updateTarget.periodDayCount = localDayCount(updateTarget.startDate, updateTarget.endDate);
        // The date lies inside the range, so this runs from 1 on the first day to periodDayCount
        // on the last.
        updateTarget.inPeridDays = localDayCount(updateTarget.startDate, date);
        return updateTarget;
    }

    /**
     * DAYS.between counts whole days of local date-time, so a clock change between the two dates
     * does not count; the 1 makes the count inclusive of the end's day.
     */
    private static int localDayCount(Date start, Date end) {
        return (int)ChronoUnit.DAYS.between(start.toInstant().atZone(ZoneId.systemDefault()), end.toInstant().atZone(ZoneId.systemDefault())) + 1;
    }

    @Override
    public IDatePeriod getPeriodByOffset(int offset) {
        // Returns this same instance, not a copy, so a later in-place update to one changes the
        // other as well.
        if (offset == 0) {
            return this;
        }

        Calendar calendar = Calendar.getInstance();
        // Shifts the reference date by whole units and then realigns it, e.g. Quarter with -1
        // moves Aug 15 to May 15, which gives Apr 1 to Jun 30. Day is not supported here.
        calendar.setTime(this.currentDate);
        switch (periodType) {
            case Month:
                calendar.add(Calendar.MONTH, offset);
                break;
            case Quarter:
                calendar.add(Calendar.MONTH, offset * 3);
                break;
            case HalfYear:
                calendar.add(Calendar.MONTH, offset * 6);
                break;
            case Year:
                calendar.add(Calendar.YEAR, offset);
                break;
            case Week:
                calendar.add(Calendar.WEEK_OF_YEAR, offset);
                break;
            default:
                throw new NotSupportedException(
                    String.format("CalendarDatePeriod Not Support [%s] Period Type", periodType));
        }

        return getInstance(periodType, calendar.getTime());
    }

    @Override
    public IDatePeriod getPeriod(TimePeriodTypeEnum periodType, Date sourceDate) {
        return getInstance(periodType, sourceDate);
    }

    @Override
    public int getPeriodDayCount() {

        return periodDayCount;
    }

    @Override
    public Date getStartDate() {

        return startDate;
    }

    @Override
    public Date getEndDate() {

        return endDate;
    }

    @Override
    public TimePeriodTypeEnum getPeriodType() {

        return periodType;
    }

    /**
     * Changes only the type; start, end and both counts keep their old values until an update call
     * recomputes them.
     */
    protected void setPeriodType(TimePeriodTypeEnum periodType) {
        this.periodType = periodType;
    }

    @Override
    public Date getCurrentDate() {

        return currentDate;
    }

    @Override
    public int getInPeridDays() {

        return inPeridDays;
    }

    /**
     * Changes only the reference date, without recomputing the range or the counts.
     */
    protected void setCurrentDate(Date currentDate) {
        this.currentDate = currentDate;
    }
}
