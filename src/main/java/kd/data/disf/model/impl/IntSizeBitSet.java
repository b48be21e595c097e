package kd.data.disf.model.impl;

import java.util.BitSet;

/**
 * 以int为下标的位图
 */
public class IntSizeBitSet extends BitSet {

	/**
	 * A fixed serialVersionUID keeps serialized data readable when the class changes.
	 */
	private static final long serialVersionUID = -3054062813385962787L;
}
