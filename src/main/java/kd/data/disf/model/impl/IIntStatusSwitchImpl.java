/*
 * Keeps 31 on/off flags as bits of an Integer switchValue, leaving the sign bit clear on flip and
 * reset. Flags are read and set by index, and the whole set moves as a decimal string.
 */
package kd.data.disf.model.impl;

public class IIntStatusSwitchImpl extends IAbstractBitStatusSwitchImpl<Integer> {
	private static final long serialVersionUID = -7920897420887561457L;
	
	public IIntStatusSwitchImpl(){
		// Starting at 0 keeps unboxing in the other methods from meeting null.
		this.switchValue=0;
	}

	@Override
	public boolean isSwitchOn(int index) {
		return (this.switchValue & (1 << index)) >= 1;
	}

	@Override
	public boolean setSwitch(int index, boolean status) {
		// An out-of-range index returns false and leaves the flags unchanged.
		if (index < 0 || index >= this.getSwitchBitCnt()) {
			return false;
		}
		if (status) {
			this.switchValue = this.switchValue | (1 << index);
		} else {
			this.switchValue = this.switchValue & ~(1 << index);
		}
		return true;
	}

	@Override
    public void flipAllSwitch() {
		// Masking with MAX_VALUE keeps bit 31 clear, so the code string stays non-negative.
		this.switchValue = ( ~this.switchValue) & Integer.MAX_VALUE;
    }
	
	@Override
	public void resetSwitch(boolean initStatus) {
		this.switchValue = initStatus?Integer.MAX_VALUE:0;
	}

	@Override
    public String getSwitchCodeString() {
	    return Integer.toString(this.switchValue);
    }
	
	@Override
    public void importSwitchCode(String switchCodeString) {
	     this.switchValue=Integer.parseInt(switchCodeString);
    }

	@Override
	public int getSwitchBitCnt() {
		return 31;		//reserve the last bit
	}
}
