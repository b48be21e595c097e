/*
 * Maps five data kinds to byte codes 0 to 4 and back, with null for a null or unmatched code.
 * These codes do not line up with DataValueTypeEnum: code 4 is a string here but Bool there.
 */
package kd.data.disf.enums;

public enum FSADataTypeEnum implements IByteCodeEnum<FSADataTypeEnum>{
    DATE_TYPE((byte)0),
    BASICDATA_TYPE((byte)1), 
    FLOAT_TYPE((byte)2), 
    INTEGER_TYPE((byte)3), 
    STRING_TYPE((byte)4);
    
    byte value;

    FSADataTypeEnum(byte value) {
        this.value = value;
    }
    
    @Override
    public byte getCode() {
        return this.value;
    }
    
    public static FSADataTypeEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case 0:
                return DATE_TYPE;
            case 1:
                return BASICDATA_TYPE;
            case 2:
                return FLOAT_TYPE;
            case 3:
                return INTEGER_TYPE;
            case 4:
                return STRING_TYPE;
            default:
                return null;
        }
    }
    
    public static FSADataTypeEnum getEnum(String code) {
        // Without a null check, null or non-numeric text raises NumberFormatException from
        // Byte.valueOf.
        return getEnum(Byte.valueOf(code));
    }

    @Override
    public FSADataTypeEnum parse(Byte code) {
        return getEnum(code);
    }
}
