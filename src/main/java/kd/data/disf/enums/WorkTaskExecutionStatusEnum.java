/*
 * Maps four task states to byte codes 0, 1, 2 and 9 and back, giving null for null or unmatched
 * codes. These codes and names match the same four states in FSAStatusEnum, so a stored code
 * resolves to the same-named state in either enum.
 */
package kd.data.disf.enums;

@Deprecated
public enum WorkTaskExecutionStatusEnum implements IByteCodeEnum<WorkTaskExecutionStatusEnum> {
    NEW((byte)0), PROCESSING((byte)1), SUCCESS((byte)2),
    FAILURE((byte)9);
    
    /**
     * Stored boxed; getCode unboxes it, and every constant passes a code.
     */
    private Byte value = null;

    private WorkTaskExecutionStatusEnum(Byte value) {
        this.value = value;
    }

    public static WorkTaskExecutionStatusEnum getEnum(Byte code) {
        if (code == null) {
            return null;
        }

        switch (code) {
            case 0:
                return NEW;
            case 1:
                return PROCESSING;
            case 2:
                return SUCCESS;
            case 9:
                return FAILURE;
            default:
                return null;
        }
    }

    @Override
    public byte getCode() {
        return value;
    }
    
    @Override
    public WorkTaskExecutionStatusEnum parse(Byte code) {
        return getEnum(code);
    }
    
    public static WorkTaskExecutionStatusEnum getEnum(String code) {
        if (code == null) {
            return null;
        }

        // Non-numeric text raises NumberFormatException instead of giving null.
        return getEnum(Byte.valueOf(code));
    }

}
