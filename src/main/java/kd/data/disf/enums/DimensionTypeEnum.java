/*
 * Maps the three dimension kinds to byte codes 0 to 2 and back; getEnum gives null for a null or
 * unmatched Byte.
 */
package kd.data.disf.enums;

public enum DimensionTypeEnum implements IByteCodeEnum<DimensionTypeEnum>{
    DATE_DIM((byte)0),
    DATA_DIM((byte)1),
    MEASURE_DIM((byte)2);
    
    byte value;

    DimensionTypeEnum(byte value) {
        this.value = value;
    }
    
    @Override
    public byte getCode() {
        return this.value;
    }
    
    public static DimensionTypeEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case 0:
                return DATE_DIM;
            case 1:
                return DATA_DIM;
            case 2:
                return MEASURE_DIM;
            default:
                return null;
        }
    }
    
    public static DimensionTypeEnum getEnum(String code) {
        // Text goes straight to Byte.valueOf, so null or non-numeric text raises
        // NumberFormatException instead of giving null.
        return getEnum(Byte.valueOf(code));
    }
    
    @Override
    public DimensionTypeEnum parse(Byte code) {
        return getEnum(code);
    }
}
