package macromedia.oracleutil;

/**
 * Holds a fixed decimal value as a long integer and a scale, the number of
 * digits after the decimal point.
 */

public class FixedDecimal
{
    static String footprint = "$Revision: #1 $";

	//---------------------------------------------------------------------
	// BEGIN Attributes
	//---------------------------------------------------------------------

	/**
	 * The unscaled value.
	 */
	long value;
	
	/**
	 * The number of digits of the value that lie after the decimal point.
	 */
	int scale;

	//---------------------------------------------------------------------
	// END Attributes
	//---------------------------------------------------------------------

	/**
	 * Char array used by toString to generate leading zeros
	 */
	private static final char[] zeros =
	{
		'0', '0', '0', '0', '0', '0', '0', '0', '0', '0',
		'0', '0', '0', '0', '0', '0', '0', '0', '0', '0'
	};

	private static final double[] powersOfTen =
	{
		1.0,
		10.0,
		100.0,
		1000.0,
		10000.0,
		100000.0,
		1000000.0,
		10000000.0,
		100000000.0,
		1000000000.0,
		10000000000.0,
		100000000000.0,
		1000000000000.0,
		10000000000000.0,
		100000000000000.0,
		1000000000000000.0,
		10000000000000000.0,
		100000000000000000.0,
		1000000000000000000.0,
		10000000000000000000.0,
		100000000000000000000.0
	};

	private static final long[] divisors =
	{
	};

	public FixedDecimal()
	{
	}

	/**
	 * The number unscaledValue / 10^scale.
	 */
	public FixedDecimal(long unscaledValue, int scale)
	{
		this.value = unscaledValue;
		this.scale = scale;
	}

	/**
	 * Return the decimal string form of the current value.
	 * @return String encoding of the value
	 */
	public String toString()
	{
	    StringBuffer builder = new StringBuffer(24);
	    
		// Extract the digits of the data value and insert a decimal
		// point if there is a scale.
	    builder.append(value);
	    if(scale > 0)
	    {
		    // How many digits to insert?
		    int padLeft=(scale - builder.length());
		    
            if (value < 0)
                ++padLeft;
	        
			// Insert some zeros if the current value length calls for it.
			if(padLeft >= 0)
			{
			    if (value >= 0)
			        builder.insert(0, zeros, 0, padLeft + 1);
			    else
			        builder.insert(1, zeros, 0, padLeft + 1);
			}
				
			// Now insert the decimal point.
			builder.insert(builder.length() - scale, '.');
		}
		
		return builder.toString();
	}

	/**
	 * Returns the unscaled value as 8 big-endian bytes.
	 * @return byte encoding of the fixed decimal.
	 */
	public byte[] toBytes()
	{
		byte[] rval = new byte[8];

		long lval = value;
		// The bytes are written as a long in big-endian format.
		rval[7] = (byte) lval;
		lval >>= 8;
		rval[6] = (byte) lval;
		lval >>= 8;
		rval[5] = (byte) lval;
		lval >>= 8;
		rval[4] = (byte) lval;
		lval >>= 8;
		rval[3] = (byte) lval;
		lval >>= 8;
		rval[2] = (byte) lval;
		lval >>= 8;
		rval[1] = (byte) lval;
		lval >>= 8;
		rval[0] = (byte) lval;

		return rval;
	}
	
    /**
     * Returns the value as a double.
     */
    public double toDouble()
    {
        return ((double)value/powersOfTen[scale]);
    }
  
    /**
     * Returns the integer part of the value, or 0 if the scale is above 18.
     */
    public long toLong()
    {
        if (scale > 18) return 0;
        // Powers of ten up to 10^18 are exact as doubles and fit in a long.
        return (value/(long) powersOfTen[scale]);
    }

	public int getScale()
	{
		return scale;
	}
}
