/*
 * Describes a dated range by its bounds, day counts, reference date and type, and steps to
 * neighbouring ranges of the same type.
 */
package kd.data.disf.date;

import java.util.Date;

import kd.data.disf.enums.TimePeriodTypeEnum;

public interface IDatePeriod {

    int getPeriodDayCount();

    int getInPeridDays();

    Date getStartDate();

    Date getEndDate();

    IDatePeriod getPeriodByOffset(int offset);

    TimePeriodTypeEnum getPeriodType();

    Date getCurrentDate();

    /**
     * An offset of -1 gives the period just before this one.
     */
    default IDatePeriod getPreviousPeriod() {
        return getPeriodByOffset(-1);
    }

}
