/*
 * Maps each value kind to a byte code from 0 to 6. getEnum turns a Byte or decimal text back into
 * a constant and gives null for null or unmatched codes. parse serves the IByteCodeEnum contract
 * through the same lookup.
 */
package kd.data.disf.enums;

public enum DataValueTypeEnum implements IByteCodeEnum<DataValueTypeEnum> {
    Date((byte)0), BaseProp((byte)1), Double((byte)2), Int((byte)3), Bool((byte)4), String((byte)5), UploadFile((byte)6);

    private byte code;

    private DataValueTypeEnum(byte code) {
        this.code = code;
    }

    @Override
    public byte getCode() {
        return code;
    }

    public static DataValueTypeEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }

        // The Byte is unboxed for the switch, so the null check above must come first.
        switch (code) {
            case 0:
                return Date;
            case 1:
                return BaseProp;
            case 2:
                return Double;
            case 3:
                return Int;
            case 4:
                return Bool;
            case 5:
                return String;
            case 6:
                return UploadFile;
            default:
                return null;

        }
    }

    public static DataValueTypeEnum getEnum(String code) {
        if (code == null) {
            return null;
        }

        // Byte.valueOf throws NumberFormatException for text that is not a number in -128 to 127,
        // such as "128" or "x".
        return getEnum(Byte.valueOf(code));
    }

    @Override
    public DataValueTypeEnum parse(Byte code) {
        return getEnum(code);
    }

}
