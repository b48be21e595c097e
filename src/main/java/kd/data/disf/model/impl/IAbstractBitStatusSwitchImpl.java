/*
 * Stores the switch value in a plain field, with no copying or locking on get or set.
 */
package kd.data.disf.model.impl;

/**
 * 开关集合的基类，开关的值保存在switchValue中
 */
public abstract class IAbstractBitStatusSwitchImpl<T> implements IDataBitStatusSwitch<T> {
	private static final long serialVersionUID = 4337403427839129543L;

	protected T switchValue;

	@Override
	public T getSwitchValue() {
		return switchValue;
	}

	@Override
	public void setSwitchValue(T value) {
		this.switchValue = value;
	}
}
