/*
 * Maps the powers of ten from 10^0 to 10^15 to byte codes 0 to 15, where each code equals its
 * exponent. getSuffixZeroString returns that many zeros, so appending it to a digit string scales
 * the number: Thousands, code 3, gives "000" and turns "5" into "5000". The lookups convert codes
 * back to constants and return null for null or unmatched codes.
 */
package kd.data.disf.enums;

public enum IDataNumberCardinalityEnum implements IByteCodeEnum<IDataNumberCardinalityEnum> {

    One((byte)0), Tens((byte)1), Hundreds((byte)2), Thousands((byte)3), Tens_Of_Thousands((byte)4),
    Hundreds_Of_Thousands((byte)5), Millions((byte)6), Tens_Of_Millions((byte)7), Hundreds_Of_Millions((byte)8),
    Billion((byte)9), Tens_Of_Billion((byte)10), Hundreds_Of_Billion((byte)11), Trillions((byte)12),
    Tens_Of_Trillions((byte)13), Hundreds_Of_Trillions((byte)14), Quadrillion((byte)15);

    private byte code;

    public static final int length = 4;

    IDataNumberCardinalityEnum(byte code) {
        this.code = code;
    }

    @Override
    public byte getCode() {
        return code;
    }

    public static IDataNumberCardinalityEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case 0:
                return One;
            case 1:
                return Tens;
            case 2:
                return Hundreds;
            case 3:
                return Thousands;
            case 4:
                return Tens_Of_Thousands;
            case 5:
                return Hundreds_Of_Thousands;
            case 6:
                return Millions;
            case 7:
                return Tens_Of_Millions;
            case 8:
                return Hundreds_Of_Millions;
            case 9:
                return Billion;
            case 10:
                return Tens_Of_Billion;
            case 11:
                return Hundreds_Of_Billion;
            case 12:
                return Trillions;
            case 13:
                return Tens_Of_Trillions;
            case 14:
                return Hundreds_Of_Trillions;
            case 15:
                return Quadrillion;
            default:
                return null;
        }
    }

    /**
     * Passes this constant's own code to the static form, so the result always holds exactly code
     * zeros.
     */
    public String getSuffixZeroString() {
        return getSuffixZeroString(code);
    }

    /**
     * Accepts any int so callers can work from a stored code without resolving the enum; a
     * negative value or one above 15 gives "", the same as code 0.
     */
    public static String getSuffixZeroString(int cardinalityCode) {
        
        switch (cardinalityCode) {
            case 0:
               return "";
            case 1:
                return "0";
            case 2:
                return "00";
            case 3:
                return "000";
            case 4:
                return "0000";
            case 5:
                return "00000";
            case 6:
                return "000000";
            case 7:
                return "0000000";
            case 8:
                return "00000000";
            case 9:
                return "000000000";
            case 10:
                return "0000000000";
            case 11:
                return "00000000000";
            case 12:
                return "000000000000";
            case 13:
                return "0000000000000";
            case 14:
                return "00000000000000";
            case 15:
                return "000000000000000";
            default:
                return "";
        }
    }

    public static IDataNumberCardinalityEnum getEnum(String code) {
        // Null text gives null, but text that is not a number in the byte range raises
        // NumberFormatException, and a valid byte above 15 gives null.
        return code == null ? null : getEnum(Byte.valueOf(code));
    }

    @Override
    public IDataNumberCardinalityEnum parse(Byte code) {

        return getEnum(code);
    }
}
