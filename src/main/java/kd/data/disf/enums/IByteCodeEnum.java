/*
 * Contract for enums identified by a byte code, with string and int views of it and reverse lookup
 * through parse.
 */
package kd.data.disf.enums;

public interface IByteCodeEnum<E> {
    byte getCode();

    default String getCodeString() {
        return Byte.toString(getCode());
    }

    default int getIntCode() {
        return getCode();
    }

    E parse(Byte code);
}
