/*
 * Holds a decimal as unscaled two's-complement bytes plus a scale and converts it through
 * BigDecimal on each call. For example, bytes {0x04, 0xD2} with scale 2 give 1234 unscaled, so
 * 12.34.
 */
package macromedia.sybaseutil;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An exact decimal number: unscaled digits (two's complement, high byte first) and a scale.
 */
public class Numeric
{
	private static String footprint = "$Revision: #1 $";

	private byte[] unscaledDigits;
	private int scale;

	public Numeric(byte[] unscaledDigits, int scale)
	{
		this.unscaledDigits = unscaledDigits;
		this.scale = scale;
	}

	public Numeric(BigDecimal value)
	{
		// The BigDecimal's own scale is kept, so 12.340 stays scale 3.
		this(value.unscaledValue().toByteArray(), value.scale());
	}

	public byte[] getUnscaledDigits()
	{
		return unscaledDigits;
	}

	public int getScale()
	{
		return scale;
	}

	private BigDecimal toBigDecimal()
	{
		return new BigDecimal(new BigInteger(unscaledDigits), scale);
	}

	public double doubleValue()
	{
		return toBigDecimal().doubleValue();
	}

	public long longValue()
	{
		// Any fraction is dropped: 12.34 gives 12.
		return toBigDecimal().longValue();
	}

	public String toString()
	{
		return toBigDecimal().toString();
	}
}
