package kd.data.disf.model.impl;

import java.io.Serializable;

/**
 * A fixed-size set of on/off switches addressed by zero-based index, with a string form and an
 * underlying value of type T.
 */
public interface IDataBitStatusSwitch<T> extends Serializable {

    /**
     * 获取开关的数量（位数量）
     *
     * @return 开关数量
     */
    public int getSwitchBitCnt();

    /**
     * 判定开关的状态
     *
     * @param switchIndex 开关下标 （从0开始）
     * @return 开关状态 （true:打开; false:关闭）
     */
    public boolean isSwitchOn(int switchIndex);

    /**
     * 设置开关的状态
     *
     * @param switchIndex 开关下标 （从0开始）
     * @param value 目标状态
     * @return 下标是否有效
     */
    public boolean setSwitch(int switchIndex, boolean value);

    /**
     * 设置开关的状态为true
     *
     * @param switchIndex 开关下标 （从0开始）
     * @return 下标是否有效
     */
    default public boolean setSwitch(int switchIndex) {
        return this.setSwitch(switchIndex, true);
    }

    /**
     * 强制翻转开关的状态
     *
     * @param switchIndex 开关下标 （从0开始）
     * @return 下标是否有效
     */
    default public boolean flipSwitch(int switchIndex) {
        // This reads and then writes in two separate calls, so it is not atomic.
        return this.setSwitch(switchIndex, !this.isSwitchOn(switchIndex));
    }

    /**
     * 翻转所有开关的状态
     */
    public void flipAllSwitch();

    /**
     * 修改值，并且返回原值
     *
     * @param switchIndex 开关下标 （从0开始）
     * @param value 目标状态
     * @return 原始状态（该信息仅作为参考。）
     */
    default public boolean changeSwitch(int switchIndex, boolean value) {
        // 获取开关的旧值
        boolean oldResult = this.isSwitchOn(switchIndex);
        // The result of setSwitch is ignored, so an invalid index still returns whatever
        // isSwitchOn reported.
        this.setSwitch(switchIndex, value);
        return oldResult;
    }

    /**
     * 重置所有开关的状态。
     *
     * @param value 目标开关状态
     */
    public void resetSwitch(boolean value);

    /**
     * 获取开关状态的字符串表达形式
     * 
     * @return 字符串表达形式
     */
    public String getSwitchCodeString();

    /**
     * 导入开关的字符串表达形式，导入后，所有当前开关的状态将更改
     * 
     * @param codeString 开关状态的字符串表达形式
     */
    public void importSwitchCode(String codeString);

    /**
     * 获取开关的值（一般为具体值，而不一定是位值）
     * 
     * @return the switchVal
     */
    public T getSwitchValue();

    /**
     * 设置开关的值，需要用户保证值的是否和Switch相符
     * 
     * @param value the switchVal to set
     */
    public void setSwitchValue(T value);
}
