/*
 * Holds a fixed-point decimal as a 64-bit unscaled integer plus a scale, so the number is value /
 * 10^scale. Constructors fill value from two 32-bit halves or from a little-endian byte array,
 * read either as a magnitude with a separate sign or as two's complement. The accessors turn it
 * back into a double, a truncated long, a decimal string or an 8-byte array. The scale is never
 * range-checked, so each accessor relies on its lookup table covering it.
 */
package macromedia.sqlserverutil;

public class ScaledNumber
{
	static String footprint = "$Revision: #1 $";
	/**
	 * The unscaled integer; for example 123.45 is stored as 12345 with a scale of 2.
	 */
	long value;

	int scale;

	// zeroPadding is used by toString()
	private static final char[] zeroPadding =
	{
		'0', '0', '0', '0', '0', '0', '0', '0', '0', '0',
		'0', '0', '0', '0', '0', '0', '0', '0', '0', '0'
	
	};

	// this table used to convert scaled numbers in toDouble()
	private static final double[] powersOfTen =
	{
		1., 10., 100., 1000., 10000., 100000., 1000000., 10000000.,
		100000000., 1000000000., 10000000000., 100000000000., 1000000000000.,
		10000000000000., 100000000000000., 1000000000000000., 
		10000000000000000., 100000000000000000., 1000000000000000000.,
		10000000000000000000., 100000000000000000000.
	
	};

	// the powersOfTenLong table is used to convert scaled numbers in toLong().
	private static final long[] powersOfTenLong =
	{
		1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L,
		100000000L, 1000000000L, 10000000000L, 100000000000L, 1000000000000L,
		10000000000000L, 100000000000000L, 1000000000000000L,
		10000000000000000L, 100000000000000000L, 1000000000000000000L
	};

	/**
	 * Masking low to its unsigned 32 bits stops a negative low from filling the top half with
	 * ones. For example, high=1 and low=-1 give 0x1FFFFFFFF = 8589934591.
	 */
	public ScaledNumber(int high, int low, int scale)
	{
		// combine the high and low longs into a single long
		value = (((long) high) << 32) | (((long) low) & 0xFFFFFFFFL);
		this.scale = scale;
	}

	public ScaledNumber(byte[] buf, int signExp, int scale)
	{
		loadSignedBytes(buf, signExp, scale);
	}

	public ScaledNumber(byte[] buf, int scale)
	{
		loadBytes(buf, scale);
	}

	/**
	 * Reads buf as a little-endian unsigned magnitude, masking every byte, then applies the sign
	 * from signExp. Only the first 8 bytes count and an empty array gives 0. For example,
	 * {0x39,0x30} with signExp -1 gives -12345.
	 */
	private final void loadSignedBytes(byte[] buf, int signExp, int scale)
	{
		// make the scaled number from bytes
		int len = buf.length;
		if (len >= 8) 
			value = ((((long) buf[0]) & 0xFF) |
				   (((long) buf[1]) << 8 & 0xFF00L) |
				   (((long) buf[2]) << 16 & 0xFF0000L) |
				   (((long) buf[3]) << 24 & 0xFF000000L) |
				   (((long) buf[4]) << 32 & 0xFF00000000L) |
				   (((long) buf[5]) << 40 & 0xFF0000000000L) |
				   (((long) buf[6]) << 48 & 0xFF000000000000L) |
				   (((long) buf[7]) << 56 & 0xFF00000000000000L));
		else if (len == 7) 
			value = ((((long) buf[0]) & 0xFF) |
				   (((long) buf[1]) << 8 & 0xFF00L) |
				   (((long) buf[2]) << 16 & 0xFF0000L) |
				   (((long) buf[3]) << 24 & 0xFF000000L) |
				   (((long) buf[4]) << 32 & 0xFF00000000L) |
				   (((long) buf[5]) << 40 & 0xFF0000000000L) |
				   (((long) buf[6]) << 48 & 0xFF000000000000L));
		else if (len == 6) 
			value = ((((long) buf[0]) & 0xFF) |
				   (((long) buf[1]) << 8 & 0xFF00L) |
				   (((long) buf[2]) << 16 & 0xFF0000L) |
				   (((long) buf[3]) << 24 & 0xFF000000L) |
				   (((long) buf[4]) << 32 & 0xFF00000000L) |
					(((long) buf[5]) << 40 & 0xFF0000000000L));
		else if (len == 5) 
			value = ((((long) buf[0]) & 0xFF) |
				   (((long) buf[1]) << 8 & 0xFF00L) |
				   (((long) buf[2]) << 16 & 0xFF0000L) |
				   (((long) buf[3]) << 24 & 0xFF000000L) |
				   (((long) buf[4]) << 32 & 0xFF00000000L));
		else if (len == 4) 
			value = ((((long) buf[0]) & 0xFF) |
				   (((long) buf[1]) << 8 & 0xFF00L) |
				   (((long) buf[2]) << 16 & 0xFF0000L) |
				   (((long) buf[3]) << 24 & 0xFF000000L));
		else if (len == 3) 
			value = ((((long) buf[0]) & 0xFF) |
				   (((long) buf[1]) << 8 & 0xFF00L) |
				   (((long) buf[2]) << 16 & 0xFF0000L));
		else if (len == 2) 
			value = ((((long) buf[0]) & 0xFF) |
				   (((long) buf[1]) << 8 & 0xFF00L));
		else if (len == 1) 
			value = ((((long) buf[0]) & 0xFF));
		else 
			value = (long) 0;

		// Only a negative signExp flips the sign; zero and positive values keep it.
		if (signExp < 0)
			value = -value;

		this.scale = scale;
	}

	/**
	 * Reads buf as little-endian two's complement by leaving the last byte unmasked, so its sign
	 * extends through the upper bits. For example, {0xFF,0xFF} gives (-1 << 8) | 0xFF = -1, and
	 * {0x00,0x80} gives -32768.
	 */
	private final void loadBytes(byte[] buf, int scale)
	{
		// make the scaled number from bytes
		int len = buf.length;
		if (len >= 8) 
			value = (((long) buf[0]) & 0xFF) 
			  | (((long) buf[1]) << 8 & 0xFF00L) 
			  | (((long) buf[2]) << 16 & 0xFF0000L) 
			  | (((long) buf[3]) << 24 & 0xFF000000L) 
			  | (((long) buf[4]) << 32 & 0xFF00000000L) 
			  | (((long) buf[5]) << 40 & 0xFF0000000000L) 
			  | (((long) buf[6]) << 48 & 0xFF000000000000L) 
			  | (((long) buf[7]) << 56);
		else if (len == 7) 
			value = (((long) buf[0]) & 0xFF) 
			  | (((long) buf[1]) << 8 & 0xFF00L) 
			  | (((long) buf[2]) << 16 & 0xFF0000L) 
			  | (((long) buf[3]) << 24 & 0xFF000000L) 
			  | (((long) buf[4]) << 32 & 0xFF00000000L) 
			  | (((long) buf[5]) << 40 & 0xFF0000000000L) 
			  | (((long) buf[6]) << 48);
		else if (len == 6) 
			value = (((long) buf[0]) & 0xFF) 
			  | (((long) buf[1]) << 8 & 0xFF00L) 
			  | (((long) buf[2]) << 16 & 0xFF0000L) 
			  | (((long) buf[3]) << 24 & 0xFF000000L) 
			  | (((long) buf[4]) << 32 & 0xFF00000000L) 
			  | (((long) buf[5]) << 40);
		else if (len == 5) 
			value = (((long) buf[0]) & 0xFF) 
			  | (((long) buf[1]) << 8 & 0xFF00L) 
			  | (((long) buf[2]) << 16 & 0xFF0000L) 
			  | (((long) buf[3]) << 24 & 0xFF000000L) 
			  | (((long) buf[4]) << 32);
		else if (len == 4) 
			value = (((long) buf[0]) & 0xFF) 
			  | (((long) buf[1]) << 8 & 0xFF00L) 
			  | (((long) buf[2]) << 16 & 0xFF0000L) 
			  | (((long) buf[3]) << 24);
		else if (len == 3) 
			value = (((long) buf[0]) & 0xFF) 
			  | (((long) buf[1]) << 8 & 0xFF00L) 
			  | (((long) buf[2]) << 16);
		else if (len == 2) 
			value = (((long) buf[0]) & 0xFF) 
			  | (((long) buf[1]) << 8);
		else if (len == 1) 
			value = ((long) buf[0]);
		else 
			value = (long) 0;

		this.scale = scale;
	}

	public double toDouble()
	{
		// The scale indexes the 21-entry table directly; for example, 12345 at scale 2 gives
		// 123.45.
		return (value / powersOfTen[scale]);
	}

	public long toLong()
	{
		if (scale > 18)
			return 0; // no integer can satisfy a scale > 18

		// Integer division truncates toward zero, so -12345 at scale 2 gives -123.
		return (value / powersOfTenLong[scale]);
	}

	public String toString()
	{
		StringBuffer retBuffer = new StringBuffer(24);
		retBuffer.append(value);

		if (scale > 0)
		{
			// Counts the missing digits needed to leave one digit before the point, then pads with
			// numZeros+1 zeros. For value 5 at scale 3: "5" gives numZeros 2, padding gives
			// "0005", and the point makes "0.005". For -5, the sign adds one, giving "-0005" and
			// then "-0.005".
			int numZeros = scale - retBuffer.length();

			// we need to account for the '-' sign when inserting leading zeroes.
			if (value < 0)
				numZeros++;

			// A negative count means the digits already exceed the scale, so nothing is padded;
			// 12345 at scale 2 gives "123.45". The zeroPadding array holds 20 zeros, which bounds
			// numZeros+1.
			if (numZeros >= 0)
				if (value >= 0)
					retBuffer.insert(0, zeroPadding, 0, numZeros + 1);
				else
					retBuffer.insert(1, zeroPadding, 0, numZeros + 1);
			retBuffer.insert(retBuffer.length() - scale, '.');
		}
		return (retBuffer.toString());
	}

	public byte[] toBytes()
	{
		// Writes big-endian, with the most significant byte in buf[0], the reverse of the order
		// loadBytes() reads. For example, value 1 gives buf[7]=1 and zeros elsewhere.
		byte[] buf = new byte[8];
		long tmp = value;

		buf[7] = (byte) (tmp);
		buf[6] = (byte) (tmp >>= 8);
		buf[5] = (byte) (tmp >>= 8);
		buf[4] = (byte) (tmp >>= 8);
		buf[3] = (byte) (tmp >>= 8);
		buf[2] = (byte) (tmp >>= 8);
		buf[1] = (byte) (tmp >>= 8);
		buf[0] = (byte) (tmp >>= 8);

		return (buf);
	}

	public int getScale()
	{
		return (scale);
	}

}
