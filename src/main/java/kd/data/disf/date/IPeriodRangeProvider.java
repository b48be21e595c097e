/*
 * Builds a period of a given type around a date. Default methods shift an existing period by whole
 * periods or rebuild it with another type, returning null when an input is null.
 */
package kd.data.disf.date;

import java.util.Date;

import kd.data.disf.enums.TimePeriodTypeEnum;

public interface IPeriodRangeProvider {

    IDatePeriod getPeriod(TimePeriodTypeEnum periodType, Date sourceDate);

    default IDatePeriod getPeriodByOffset(IDatePeriod sourcePeriod, int offset) {
        if (sourcePeriod == null) {
            return null;
        }

        return sourcePeriod.getPeriodByOffset(offset);
    }

    default IDatePeriod changePeriod(IDatePeriod sourcePeriod, TimePeriodTypeEnum newPeriodType) {
        if (sourcePeriod == null || newPeriodType == null) {
            return null;
        }

        // Rebuilds around the source's reference date rather than its start or end.
        return getPeriod(newPeriodType, sourcePeriod.getCurrentDate());
    }
}
