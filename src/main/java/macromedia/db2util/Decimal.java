/*
 * Holds a fixed-point number as an unscaled long plus a count of digits after the point, and
 * renders it as a double, a truncated long, a decimal string or eight big-endian bytes.
 */
package macromedia.db2util;

public class Decimal
{
	static String footprint = "$Revision: #1 $";

	long value;
	int scale;

	private final static char[] zeros =
	{ '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0' };

	private static final double[] powersOfTen =
	{ 1.0e00, 1.0e01, 1.0e02, 1.0e03, 1.0e04, 1.0e05, 1.0e06, 1.0e07, 1.0e08, 1.0e09, 1.0e10,
	  1.0e11, 1.0e12, 1.0e13, 1.0e14, 1.0e15, 1.0e16, 1.0e17, 1.0e18, 1.0e19, 1.0e20
	};

	private static final long[] longPowersOfTen =
		{
		  1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L, 100000000L, 1000000000L,
		  10000000000L, 100000000000L, 1000000000000L, 10000000000000L, 100000000000000L,
		  1000000000000000L, 10000000000000000L, 100000000000000000L, 1000000000000000000L
		};

	public Decimal()
	{
		super();
	}

	/**
	 * Convert to a double.
	 * 
	 */

	public double toDouble()
	{
		// scale should not be greater than 20
		return ( value / powersOfTen[scale] );
	}

	/**
	 * Convert to a long.
	 * 
	 */

	public long toLong()
	{
		// longPowersOfTen stops at 10^18, so larger scales return 0 instead of indexing past the
		// table; the division truncates toward zero, e.g. 12345 at scale 2 gives 123.
		if ( scale > 18)
		{
			return 0L;
		}
		return ( value / longPowersOfTen[scale] );
	}

	/**
	 * Convert the decimal to its string representation.
	 * 
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer( 24);
		buf.append( value);
		if ( scale > 0)
		{
			// Pads with zeros so at least one digit precedes the point; e.g. value -5, scale 3:
			// "-5", diff 3-2+1=2, three zeros after the sign give "-0005", then the point at 5-3=2
			// gives "-0.005".
			int diff = scale - buf.length();
			if ( value < 0)
			{
				diff++;
			}
			if ( diff >= 0)
			{
				if ( value >= 0)
				{
					buf.insert( 0, zeros, 0, diff + 1);
				} else
				{
					buf.insert( 1, zeros, 0, diff + 1);
				}
			}
			buf.insert( buf.length() - scale, '.');
		}
		return ( buf.toString());
	}

	public byte[] toBytes()
	{
		byte[] buf = new byte[8];
		// Most significant byte goes first, in buf[0].
		buf[7] = (byte)( value );
		buf[6] = (byte)( value >> 8 );
		buf[5] = (byte)( value >> 16 );
		buf[4] = (byte)( value >> 24 );
		buf[3] = (byte)( value >> 32 );
		buf[2] = (byte)( value >> 40 );
		buf[1] = (byte)( value >> 48 );
		buf[0] = (byte)( value >> 56 );
		return ( buf );
	}

	/**
	 * Returns number of digits after the decimal point.
	 * @return scale
	 */
	public int getScale()
	{
		return scale;
	}

}
