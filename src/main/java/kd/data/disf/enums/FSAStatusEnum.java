/*
 * Maps processing and enablement states to byte codes, including -1 for DELETED and the gapped
 * codes 9 and 10. getEnum converts a Byte or decimal text back to a constant and gives null for
 * null input or for any unmatched code, such as 5 to 8.
 */
package kd.data.disf.enums;

public enum FSAStatusEnum implements IByteCodeEnum<FSAStatusEnum> {

    NEW((byte)0), PROCESSING((byte)1), SUCCESS((byte)2),
    ENABLE((byte)3), DISABLE((byte)4),
    FAILURE((byte)9),
    DELETED((byte)-1),
    TERMINATE((byte)10);
    
    
    /**
     * Stored boxed; getCode unboxes it, which works because every constant passes a code.
     */
    private Byte value = null;

    private FSAStatusEnum(Byte value) {
        this.value = value;
    }

    public static FSAStatusEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case -1:
                return DELETED;
            case 0:
                return NEW;
            case 1:
                return PROCESSING;
            case 2:
                return SUCCESS;
            case 3:
                return ENABLE;
            case 4:
                return DISABLE;
            case 9:
                return FAILURE;
            case 10:
                return TERMINATE;
            default:
                return null;
        }
    }

    @Override
    public byte getCode() {
        return value;
    }
    
    @Override
    public FSAStatusEnum parse(Byte code) {
        return getEnum(code);
    }
    
    public static FSAStatusEnum getEnum(String code) {
        if (code == null) {
            return null;
        }

        // Non-numeric text raises NumberFormatException instead of giving null.
        return getEnum(Byte.valueOf(code));
    }
}
