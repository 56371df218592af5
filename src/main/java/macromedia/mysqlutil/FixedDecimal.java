package macromedia.mysqlutil;

/**
 * Utility class for working with Fixed Decimal values.
 *
 * <p>This representation consists of 2 components:</p>
 * <ol><li>A SIGNED 64-bit integer value.</li>
 *     <li>An unsigned 32-bit integer scale.</li>
 * </ol>
 * <p>The original value is (value / 10^(scale)).</p>
 *
 */
public class FixedDecimal
{
    static String footprint = "$Revision: #1 $";
    
    /** Unscaled value. */
    long value;
        
    /**
     * Scale of this FixedDecimal value.
     */
    int scale;
    
    private static final char[] zeros = { '0', '0', '0', '0', '0', '0', '0',
                                          '0', '0', '0', '0', '0', '0', '0', 
                                          '0', '0', '0', '0', '0', '0' };
    private static final double[] powersOfTen =
    { 1.0, 10.0, 100.0, 1000.0, 10000.0, 100000.0, 1E06, 1E07,
      1E08, 1E09, 1E10, 1E11, 1E12,
      1E13, 1E14, 1E15,
      1E16, 1E17, 1E18,
      1E19, 1E20, };
   
private static final long[] longPowersOfTen = 
{ 1l, 10l, 100l, 1000l, 10000l, 100000l, 1000000l, 10000000l, 
  100000000l, 1000000000l, 10000000000l, 100000000000l, 1000000000000l, 
  10000000000000l, 100000000000000l, 1000000000000000l, 
  10000000000000000l, 100000000000000000l, 1000000000000000000l, };
    
    /**
     * Get the double representation of this value.
     *
     * @return double value.
     */
    public double
        toDouble()
    {
        if (scale >= powersOfTen.length) {
            return value / Math.pow(10, scale);
        }
        return value / powersOfTen[scale];
    }
    
    /**
     * Get the long representation of this value, truncated toward zero.
     *
     * @return long value, 0 if the scale is greater than 18.
     */
    public long
        toLong()
    {
        if (scale > 18) {
            return 0;
        }
        return value / longPowersOfTen[scale];
    }
    
    /**
     * Get a string representation of this value.
     *
     * @return A string representation of this value.
     */
    public String
        toString()
    {
        StringBuffer s = new StringBuffer(24);
        s.append(value);
        if (scale > 0)
        {
            int omitted = scale - s.length();

            if (value < 0)
                // The minus sign is included in the length of s but we are building a new string
                omitted += 1;
            if (omitted >= 0)
            {
                for (; omitted >= zeros.length; omitted -= zeros.length)
                    s.insert(value >= 0 ? 0 : 1, zeros);
                if (value >= 0)
                    s.insert(0, zeros, 0, omitted+1);
                else
                    // leave the minus sign out
                    s.insert(1, zeros, 0, omitted+1);
            }
            s.insert(s.length()-scale, '.');
        }
        return s.toString();
    }

    /**
     * Get a byte array representation for the value portion of this value.
     *
     * @return A byte array representation for the value portion of this value. in network byte order.
     */    
    public byte[]
        toBytes()
    {
        byte[] b = new byte[8];
        long v = value;
        
        b[7] = (byte)(v);
        b[6] = (byte)(v >>= 8);
        b[5] = (byte)(v >>= 8);
        b[4] = (byte)(v >>= 8);
        b[3] = (byte)(v >>= 8);
        b[2] = (byte)(v >>= 8);
        b[1] = (byte)(v >>= 8);
        b[0] = (byte)(v >>= 8);
        return b;
    }

    /**
     * Get the scale of this decimal value.
     *
     * @return The scale of this decimal value.
     */
    public int
        getScale()
    {
        return scale;
    }
}
