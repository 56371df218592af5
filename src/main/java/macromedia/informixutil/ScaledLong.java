package macromedia.informixutil;

/**
 * A long value with an implied number of decimal places given by its scale.
 **/
public class ScaledLong
{
 static String footprint = "$Revision: #1 $";

 long value;
 int scale;

 private static final char[] zeros =
 {
  '0', '0', '0', '0', '0', '0', '0', '0', '0', '0',
  '0', '0', '0', '0', '0', '0', '0', '0', '0', '0'
 };

 private static final double[] powersOfTen =
 {
  1e0, 1e1, 1e2, 1e3, 1e4,
  1e5, 1e6, 1e7, 1e8, 1e9,
  1e10, 1e11, 1e12, 1e13, 1e14,
  1e15, 1e16, 1e17, 1e18, 1e19,
  1e20
 };

 private static final long[] divisors =
 {
  /* 0*/ 1L,
  /* 1*/ 10L,
  /* 2*/ 100L,
  /* 3*/ 1000L,
  /* 4*/ 10000L,
  /* 5*/ 100000L,
  /* 6*/ 1000000L,
  /* 7*/ 10000000L,
  /* 8*/ 100000000L,
  /* 9*/ 1000000000L,
  /*10*/ 10000000000L,
  /*11*/ 100000000000L,
  /*12*/ 1000000000000L,
  /*13*/ 10000000000000L,
  /*14*/ 100000000000000L,
  /*15*/ 1000000000000000L,
  /*16*/ 10000000000000000L,
  /*17*/ 100000000000000000L,
  /*18*/ 1000000000000000000L
 };

 /**
  * Convert the Scaled Long into a double precision value with fractional places by dividing the
  * stored long by 10^scale.
  *
  * @return the current value as a double with the specified scale.
  **/
 public double toDouble()
 	{ return (value / powersOfTen[scale]); }

 /**
  * Convert the Scaled Long into a long value by dropping the decimal places.
  * Returns 0 when the scale is larger than 18.
  *
  * @return the current value as a long value without decimal places.
  **/
 public long toLong()
 {
  if (scale > 18)
   return 0;

  return value / divisors[scale];
 }

 /**
  * Convert the Scaled Long to a string value.
  *
  * @return the current value as a string with the appropriate decimal separator included
  **/
 public String toString()
 {
  StringBuffer sb = new StringBuffer(24);
  sb.append(value);
  if (scale > 0)
  {
   int pad = scale - sb.length();
   if (value < 0)
    pad++;
   if (pad >= 0)
   {
    if (value >= 0)
     sb.insert(0, zeros, 0, pad+1);
    else
     sb.insert(1, zeros, 0, pad+1);
   }
   sb.insert(sb.length()-scale, '.');
  }
  return sb.toString();
 }

 /**
  * Convert the stored long to 8 bytes, most significant byte first.
  *
  * @return the stored long as a big-endian byte array
  **/ 
 public byte[] toBytes()
 {
  long v = value;
  byte[] b = new byte[8];
  b[7] = (byte)(v);
  v >>= 8;
  b[6] = (byte)(v);
  v >>= 8;
  b[5] = (byte)(v);
  v >>= 8;
  b[4] = (byte)(v);
  v >>= 8;
  b[3] = (byte)(v);
  v >>= 8;
  b[2] = (byte)(v);
  v >>= 8;
  b[1] = (byte)(v);
  v >>= 8;
  b[0] = (byte)(v);
  return b;
 }

 /**
  * Return the scale of the Scaled stored long. I.e. the number of implied decimal places.
  *
  * @return the number of implied decimal places that are stored on the current scaled long value.
  **/ 
 public int getScale()
 {
  return scale;
 }
}
