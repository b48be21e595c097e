/*
 * Keeps 63 on/off flags as bits of a Long switchValue, leaving the sign bit clear on flip and
 * reset. Flags are read and set by index, and the whole set moves as a decimal string.
 */
package kd.data.disf.model.impl;

public class ILongStatusSwitchImpl extends IAbstractBitStatusSwitchImpl<Long> {
	private static final long serialVersionUID = -7920897420887561457L;

	public ILongStatusSwitchImpl(){
		// Starting at 0 keeps unboxing in the other methods from meeting null.
		this.switchValue=0L;
	}

	@Override
	public boolean isSwitchOn(int index) {
		return (this.switchValue & (1L << index)) >= 1L;
	}

	@Override
	public boolean setSwitch(int index, boolean status) {
		// An out-of-range index returns false and leaves the flags unchanged.
		if (index < 0 || index >= this.getSwitchBitCnt()) {
			return false;
		}
		if (status) {
			this.switchValue = this.switchValue | (1L << index);
		} else {
			this.switchValue = this.switchValue & ~(1L << index);
		}
		return true;
	}

	@Override
	public void flipAllSwitch() {
		// Masking with MAX_VALUE keeps bit 63 clear, so the code string stays non-negative.
		this.switchValue = (~this.switchValue) & Long.MAX_VALUE;
	}

	@Override
	public void resetSwitch(boolean initStatus) {
		this.switchValue = initStatus?Long.MAX_VALUE:0L;
	}

	@Override
	public String getSwitchCodeString() {
		return Long.toString(this.switchValue);
	}

	@Override
	public void importSwitchCode(String switchCodeString) {
		this.switchValue=Long.parseLong(switchCodeString);
	}

	@Override
	public int getSwitchBitCnt() {
		return 63;		//reserve the last bit
	}
}
