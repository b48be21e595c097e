/*
 * Holds a decimal number in three fields: a signed int of integer digits, an int of fraction
 * digits, and one byte whose high nibble is the power of ten those digits are scaled by
 * (cardinalityBase) and whose low nibble is how many fraction digits decimalPart stands for
 * (scale). The string reset does the parsing: it strips zeros, rounds half up to a display length
 * and, for long integers, moves digits into the fraction while raising cardinalityBase. The
 * Double, Float and BigDecimal constructors go through it. buildFullNumberString and the getters
 * rebuild values from the packed byte, and getV/setV carry the three fields as one array.
 */
package kd.data.disf.model.impl;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.math.BigInteger;

import kd.data.disf.enums.IDataNumberCardinalityEnum;
import kd.data.disf.utils.IDataJsonArraySerialization;
import kd.data.disf.utils.IDataValueUtil;

public class IDataNumberValue implements IDataJsonArraySerialization {
	private static final long serialVersionUID = -6497114159951858667L;
	/**
	 * Upper bound for the display length; nine decimal digits always fit in an int.
	 */
	private static final int MaxValueLength = 9;
	/**
	 * Largest value a 4-bit nibble of valueInfo holds; it caps the stripped-zero count and the
	 * stored scale.
	 */
	private static final int MaxZeroCnt = 15;
	private static final char ZeroChar = '0';

	@JSONField(serialize = false)
	@JsonIgnore
	protected byte valueInfo;
	@JSONField(serialize = false)
	@JsonIgnore
	protected int intPart;
	@JSONField(serialize = false)
	@JsonIgnore
	protected int decimalPart;

	public IDataNumberValue() {
	}
	
	public IDataNumberValue(int value) {
		this.reset(value);
	}

	/**
	 * BigDecimal.valueOf reads Double.toString and toPlainString removes any exponent, so reset
	 * gets plain digits; a null argument fails on unboxing.
	 */
	public IDataNumberValue(Double sourceValue) {
		this.reset(BigDecimal.valueOf(sourceValue).toPlainString());
	}

	/**
	 * Going through toString makes 0.1f parse as 0.1 instead of the binary expansion new
	 * BigDecimal(float) would give.
	 */
	public IDataNumberValue(Float sourceValue) {
		this.reset(new BigDecimal(sourceValue.toString()).toPlainString());
	}

	public IDataNumberValue(BigDecimal sourceValue) {
		this.reset(sourceValue.toPlainString());
	}

	/**
	 * Parts are taken as given; only the scale is capped at 15 when packed, and decimalPart is not
	 * checked against it.
	 */
	public IDataNumberValue(IDataNumberCardinalityEnum baseValueType, int intPart, int decimalPart, int scale) {
		this.valueInfo = buildValueInfo(baseValueType, scale);
		this.intPart = intPart;
		this.decimalPart = decimalPart;
	}

	public void reset(IDataNumberCardinalityEnum baseValueType, int intPart, int decimalPart, int scale) {
		this.valueInfo = buildValueInfo(baseValueType, scale);
		this.intPart = intPart;
		this.decimalPart = decimalPart;
	}

	public final void reset(final String srcValueString) {
		this.reset(srcValueString, -1, null);
	}
	
	/**
	 * Edits the array in place and returns it: leading zeros of the integer text go, leaving "0"
	 * if nothing is left, and trailing zeros of the fraction go, leaving null if nothing is left.
	 * ["007","1200"] becomes ["7","12"]; ["000","000"] becomes ["0",null].
	 */
	public static String[] trimInValidZero(String[] srcValueString) {
		if (srcValueString == null || srcValueString.length == 0)
			return srcValueString;
		int pos;
		String checkStr = srcValueString[0];
		for (pos = 0; (pos < checkStr.length()) && ('0' == checkStr.charAt(pos)); pos++) {
		}
		if ("".equals((srcValueString[0] = srcValueString[0].substring(pos)))) {
			srcValueString[0]="0";
		}

		if (srcValueString.length > 1) {
			checkStr = srcValueString[1];
			for (pos = (checkStr.length() - 1); (pos >= 0) && ('0' == (checkStr.charAt(pos))); pos--) {
			}
			if (pos >= 0 && pos <= checkStr.length() - 1) {
				srcValueString[1] = srcValueString[1].substring(0, pos + 1);
			} else {
				srcValueString[1] = null;
			}
			return srcValueString;
		}
		return srcValueString;
	}

	/**
	 * Keeps at most maxDisplayLength significant digits (negative means 9, larger is cut to 9).
	 * "12.3456" gives intPart 12, decimalPart 3456, scale 4; with maxDisplayLength 4 there is room
	 * for 2 decimals, the cut digit 5 rounds up, and the result is 12.35. Throws
	 * IllegalArgumentException when the integer text, less stripped zeros, exceeds 25 digits, when
	 * more than 15 zeros are stripped, or when the fraction does not parse.
	 */
	public void reset(final String srcValueString, int maxDisplayLength, IDataNumberCardinalityEnum baseValueType) {
		this.decimalPart = 0;
		// scale keeps its starting 2 unless a fraction is processed, so a whole-number input is
		// packed with scale 2 and decimalPart 0.
		int decZeroCnt, scale = 2;
		boolean decimalPartNeedRoundUp;
		boolean intPartNeedRoundUp;
		// Null or blank input stores zero with cardinalityBase 0 and scale 0; other input is not
		// trimmed.
		if (srcValueString == null || "".equals(srcValueString.trim())) {
			this.valueInfo = 0;
			this.intPart = 0;
		} else {
			// Splitting on "." means an exponent form such as "1.0E10" from Double.toString leaves
			// "0E10" as the fraction text, which does not parse. The sign is taken off first, so only
			// digits are counted and rounded.
			boolean negative = srcValueString.startsWith("-");
			String[] splitStrs = (negative ? srcValueString.substring(1) : srcValueString).split("\\.");
			// ".5" splits to ["","5"] and its integer text becomes "0"; "1.000" loses its fraction
			// to null, so it counts as having no decimal part.
			splitStrs = trimInValidZero(splitStrs);
			if (maxDisplayLength < 0) {// 不指定最大领域长度,使用默认的
				maxDisplayLength = MaxValueLength;
			} else {
				maxDisplayLength = Math.min(maxDisplayLength, MaxValueLength);
			}
			decZeroCnt = 0;
			String decimalStr = "", intStr;
			intStr = splitStrs[0];
			boolean hasDecimalPart = false;
			if (splitStrs.length > 1) {
				hasDecimalPart = (decimalStr = splitStrs[1]) != null && !("".equals(decimalStr));
			}
			int cardinalityBase = 0, shiftIntLength = 0;
			intPartNeedRoundUp = false;
			decimalPartNeedRoundUp = false;
			// Counts trailing zeros of the integer text into cardinalityBase where no fraction can be
			// kept after them; endPos ends as the length of the text without those zeros. "1230000"
			// gives endPos 3 and cardinalityBase 4.
			if (intStr.length() > 0) {
				int endPos = intStr.length();
				// endPos > 1 always leaves one digit, so "0" is not emptied; with a fraction,
				// "100.5" keeps its zeros because it fits the display length.
				while ((endPos > 1) && (!hasDecimalPart || intStr.length() > maxDisplayLength)
					&& IDataNumberValue.ZeroChar == intStr.charAt(endPos - 1)) {
					endPos = endPos - 1;
					cardinalityBase++;
				}
				if (endPos > 25 || cardinalityBase > IDataNumberValue.MaxZeroCnt) {
					throw new IllegalArgumentException("Number excceed max range: Input=" + intStr);
				}
				if (maxDisplayLength >= endPos) {
					if (endPos > 0)
						intStr = intStr.substring(0, endPos);
					// When zeros were stripped the fraction is dropped without rounding:
					// "1000000000.5" becomes intPart 1 with cardinalityBase 9.
					hasDecimalPart = hasDecimalPart && cardinalityBase == 0;
				} else {
					if (baseValueType == null) {
						// Without a requested unit, at least the Thousands code is shifted into
						// the fraction, or more when the significant digits exceed
						// maxDisplayLength, but never the first significant digit.
						shiftIntLength = Math.min(Math.max((endPos - maxDisplayLength), IDataNumberCardinalityEnum.Thousands.getIntCode()), endPos - 1);
					} else {
						// The requested unit's code counts the stripped zeros toward it; if they
						// already reach it, nothing is moved.
						if (baseValueType.getIntCode() > cardinalityBase) {
							shiftIntLength = baseValueType.getIntCode() - cardinalityBase;
						}
					}
					if (shiftIntLength > 0) {// Need Shift
						// Moves the last shiftIntLength digits plus the stripped zeros to the
						// front of the fraction: shiftIntLength 2 on "12345670" with
						// cardinalityBase 1 gives intStr "12345", decimalStr "670" and
						// cardinalityBase 3.
						String newIntStr = intStr.substring(intStr.length() - shiftIntLength - cardinalityBase, intStr.length());
						decimalStr = newIntStr + decimalStr;
						intStr = intStr.substring(0, intStr.length() - shiftIntLength - cardinalityBase);
						cardinalityBase = cardinalityBase + shiftIntLength;
						hasDecimalPart = true;
					} else {
						// intStr still holds its stripped zeros here, so it is cut to
						// maxDisplayLength and the cut digits are added to cardinalityBase:
						// "123456000" with maxDisplayLength 5 keeps 12345, rounds to 12346 on the
						// 6, and raises cardinalityBase from 3 to 4.
						if (intStr.length() > maxDisplayLength) {
							// the first dropped digit decides the rounding
							intPartNeedRoundUp = Integer.parseInt(String.valueOf(intStr.charAt(maxDisplayLength))) >= 5;
							intStr = intStr.substring(0, maxDisplayLength);
						}
						cardinalityBase += (endPos - maxDisplayLength);
					}
				}
			}

			if (hasDecimalPart) {
				// The scale is the room left for decimals after the integer digits. If no room is
				// left, the fraction is dropped and its first digit decides the integer's rounding.
				if ((scale = maxDisplayLength - intStr.length()) > 0) {
					// Leading zeros beyond the room would leave only zeros, so such a fraction is
					// dropped below unless digits were shifted in.
					for (decZeroCnt = 0; (decZeroCnt < decimalStr.length()) && (IDataNumberValue.ZeroChar == decimalStr.charAt(decZeroCnt)); decZeroCnt++) {
					}
					if (shiftIntLength > 0 || (scale > 0 && decZeroCnt <= scale)) {
						if (decimalStr.length() > 1) {
							int decCutLength = Math.min(scale, decimalStr.length());
							if (decCutLength < decimalStr.length()) {
								// the first dropped digit decides the rounding
								decimalPartNeedRoundUp = Integer.parseInt(String.valueOf(decimalStr.charAt(decCutLength))) >= 5;
							}
							decimalStr = decimalStr.substring(0, decCutLength);
						}
						scale = Math.min(decimalStr.length(), scale);
						
					} else {
						// "5.0000000001" has 9 leading zeros against 8 places, so it is stored as
						// 5 with scale 0.
						decimalStr = null;
						scale = 0;
					}
				} else {
					intPartNeedRoundUp = Integer.parseInt(String.valueOf(decimalStr.charAt(0))) >= 5;
					hasDecimalPart = false;
					decimalStr = null;
				}
			}

			this.decimalPart = 0;
			if (hasDecimalPart && decimalStr != null) {
				try {
					// The fraction is capped at 9 digits so that it parses as an int. A fraction that
					// does not parse is rejected, as the integer text is.
					this.decimalPart = Integer.parseInt(decimalStr.substring(0, Math.min(IDataNumberValue.MaxValueLength, decimalStr.length())));
                    if(decimalPartNeedRoundUp){
                        // A carry past the scale moves into intPart, so 9.995 becomes 10.00.
                        this.decimalPart = this.decimalPart+1;
                        // The carry test counts digits, so leading zeros are allowed for: "09" at
                        // scale 2 becomes 10 and stays, while "99" becomes 100 and carries.
                        if (String.valueOf(this.decimalPart).length() > scale) {
                            this.decimalPart = 0;
                            intPartNeedRoundUp = true;
                        }
                    }
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Invalid number: Input=" + srcValueString, e);
				}
			}
			
			this.intPart = Integer.parseInt(intStr);
			if(intPartNeedRoundUp){
				this.intPart = this.intPart+1;
			}
			// The sign goes back on intPart, or on decimalPart when intPart is 0.
			if (negative && this.intPart == 0) {
				// "-0.5" stores intPart 0 and decimalPart -5; buildFullNumberString restores the
				// minus from decimalPart.
				this.decimalPart = -this.decimalPart;
			} else if (negative) {
				this.intPart = -this.intPart;
			}
			// scale can reach 0 or below when the integer used all the room, hence the clamp.
			this.valueInfo = buildValueInfo(cardinalityBase, Math.max(0, scale));
		}
	}
	
	/**
	 * Parses "123456" with five display digits; the result is neither printed nor returned.
	 */
	public static void main(String[] args){
		IDataNumberValue val = new IDataNumberValue();
		val.reset("123456", 5, null);
	}

	public void reset(IDataNumberCardinalityEnum baseValueType, int intPart) {
		this.reset(baseValueType, intPart, 0, 0);
	}

	public void reset(int intPart) {
		this.reset(IDataNumberCardinalityEnum.One, intPart, 0, 0);
	}

	public void reset(int intPart, int decimalPart, int scale) {
		this.reset(IDataNumberCardinalityEnum.One, intPart, decimalPart, scale);
	}

	@Override
	public String toString() {
		return "RSANumberValue [valueInfo=" + valueInfo + ", intPart=" + intPart + ", decimalPart=" + decimalPart + "]";
	}

	final protected byte buildValueInfo(IDataNumberCardinalityEnum baseValueType, int scale) {
		return buildValueInfo(baseValueType.getIntCode(), scale);
	}

	protected byte buildValueInfo(final int baseValueType, int scale) {
		// Base 4 with scale 2 packs to 0x42, which is 66; a scale above 15 is stored as 15.
		return (byte) (((byte) (baseValueType << 4)) | (((byte) Math.min(scale, IDataNumberValue.MaxZeroCnt)) & 0xF));
	}

	protected long buildStorageValue(final int intValue, final int decimalValue) {
		// intValue is shifted by scale bits, not decimal digits, and decimalValue is ORed into the
		// low bits.
		return ((long) intValue << (this.valueInfo & 0xF)) | decimalValue;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public BigDecimal getFullValue() {
		return new BigDecimal(this.buildFullNumberString());
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public String buildFullNumberString() {
		StringBuilder buf = new StringBuilder();
		int cardinalityBase = this.getCardinalityBase();
		int scale = this.getScale();
		// With no scale the fraction is ignored and the text is intPart followed by the zero
		// suffix for cardinalityBase.
		if (scale <= 0) {
			return Integer.toString(this.intPart) + IDataNumberCardinalityEnum.getSuffixZeroString(cardinalityBase);
		} else {
			String result, intPartStr = (this.intPart == 0 && this.decimalPart < 0 ? "-" : "") + Integer.toString(this.intPart);
			// decimalPart is zero-padded to scale digits, so 5 at scale 3 gives 005; its absolute
			// value is used because any minus is already in intPartStr.
			buf.append(intPartStr).append(String.format("%0" + scale + "d", Math.abs(this.decimalPart))).append(IDataNumberCardinalityEnum.getSuffixZeroString(cardinalityBase));
			result = buf.toString();
			// The point goes cardinalityBase characters into the padded fraction, counting a minus
			// sign: intPart 12, decimalPart 5, scale 3 and cardinalityBase 1 give text starting
			// 12005 with the point after 120. At or past the end, no point is written.
			int splitPos = cardinalityBase + intPartStr.length();
			return (splitPos < result.length()) ? result.substring(0, splitPos) + "." + result.substring(splitPos, result.length()) : result;
		}
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public BigInteger getFullIntPart() {
		BigInteger intVal = BigInteger.valueOf(this.intPart);
		int cardinalityBase = this.getCardinalityBase();
		if (cardinalityBase > 0) {
			// Only the integer digits are scaled; fraction digits, including those shifted in from
			// the integer, are left out.
			return intVal.multiply(BigInteger.TEN.pow(cardinalityBase));
		}
		return intVal;
	}

	public String getIntString() {
		return Integer.toString(this.intPart) + IDataNumberCardinalityEnum.getSuffixZeroString(this.getCardinalityBase());
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public BigDecimal getFullDecimalPart() {
		int scale = this.getScale();
		if (scale > 0) {
			// Dividing by a power of ten always terminates, so the exact divide cannot throw;
			// cardinalityBase is not applied.
			return BigDecimal.valueOf(this.decimalPart).divide(BigDecimal.TEN.pow(scale));
		}
		return BigDecimal.ZERO;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public int getIntPart() {
		return intPart;
	}

	public void setIntPart(int intPart) {
		this.intPart = intPart;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public int getDecimalPart() {
		return decimalPart;
	}

	public void setDecimalPart(int decimalPart) {
		this.decimalPart = decimalPart;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public byte getValueInfo() {
		return valueInfo;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public int getScale() {
		return this.valueInfo & 0xF;
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public byte getCardinalityBase() {
		// The mask removes the sign bits the shift copies from a negative byte, so bases 8 to 15
		// read back positive.
		return (byte) ((this.valueInfo >> 4) & 0xF);
	}

	@Override
	public Object[] getV() {
		// setV reads the same positions; the fields themselves are kept out of fastjson and
		// Jackson output.
		return new Object[] { this.valueInfo, this.intPart, this.decimalPart };
	}

	@Override
	public void setV(Object[] v) {
		this.valueInfo = IDataValueUtil.getByte(v, 0);
		this.intPart = IDataValueUtil.getInteger(v, 1);
		this.decimalPart = IDataValueUtil.getInteger(v, 2);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public void setToTarget(int length) {
		String intPartStr = String.valueOf(this.intPart);
		// When the integer already fits, the room left is the new scale, and the decimal digits
		// beyond it are cut off.
		int curLength = intPartStr.length() - length;		
		if (intPartStr.length() > length) {
			this.valueInfo = buildValueInfo(IDataNumberCardinalityEnum.getEnum((byte) curLength), 0);
			intPartStr = intPartStr.substring(0, length);
			this.intPart = Integer.parseInt(intPartStr);
			this.decimalPart = 0;
		} else {
			int scale = Math.min(-curLength, this.getScale());
			// Integer division drops digits without rounding, and any earlier cardinalityBase is
			// replaced by One's code.
			this.decimalPart = this.decimalPart / BigInteger.TEN.pow(this.getScale() - scale).intValue();
			this.valueInfo = buildValueInfo(IDataNumberCardinalityEnum.One, scale);
		}
	}
}
