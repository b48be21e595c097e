/*
 * Maps period granularities to byte codes 1 to 6 and back. The codes start at 1, so 0 has no match
 * and, like any other unmatched or null code, gives null. Day is among them, although
 * CalendarDatePeriod's aligned path rejects it.
 */
package kd.data.disf.enums;

public enum TimePeriodTypeEnum implements IByteCodeEnum<TimePeriodTypeEnum>{
    Day((byte)1), Week((byte)2), Month((byte)3), Quarter((byte)4), HalfYear((byte)5), Year((byte)6);

    private byte code;

    private TimePeriodTypeEnum(byte code) {
        this.code = code;
    }

    @Override
    public byte getCode() {
        return code;
    }

    public static TimePeriodTypeEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case 1:
                return Day;
            case 2:
                return Week;
            case 3:
                return Month;
            case 4:
                return Quarter;
            case 5:
                return HalfYear;
            case 6:
                return Year;
            default:
                return null;

        }
    }

    public static TimePeriodTypeEnum getEnum(String code) {
        if (code == null) {
            return null;
        }

        // Non-numeric text raises NumberFormatException from Byte.valueOf instead of giving null.
        return getEnum(Byte.valueOf(code));
    }
    
    @Override
    public TimePeriodTypeEnum parse(Byte code) {
        return getEnum(code);
    }

}
