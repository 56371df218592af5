/*
 * Each conversion builds a new BigDecimal from the stored bytes and scale: the bytes {0x04, 0xD2}
 * with scale 2 give 1234 shifted two places, which is 12.34. The array is kept as passed and
 * returned as it is.
 */
package macromedia.db2util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An exact decimal number: unscaled digits (two's complement, high byte first) and a scale.
 */
public class Numeric {

	private static String footprint = "$Revision: #1 $";

	private byte[] unscaled;
	private int scale;

	public Numeric(byte[] unscaled, int scale) {
		this.unscaled = unscaled;
		this.scale = scale;
	}

	public byte[] unscaledValue() {
		return unscaled;
	}

	public int scale() {
		return scale;
	}

	private BigDecimal toBigDecimal() {
		return new BigDecimal(new BigInteger(unscaled), scale);
	}

	public double doubleValue() {
		return toBigDecimal().doubleValue();
	}

	public long longValue() {
		return toBigDecimal().longValue();
	}

	public String toString() {
		return toBigDecimal().toString();
	}
}
