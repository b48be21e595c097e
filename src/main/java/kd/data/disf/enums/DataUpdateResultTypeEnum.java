/*
 * Lists Skip, New and Merged with integer codes -1, 0 and 1, read back through getCode.
 */
package kd.data.disf.enums;

public enum DataUpdateResultTypeEnum {
    Skip(-1), New(0), Merged(1);

    int code;

    DataUpdateResultTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
