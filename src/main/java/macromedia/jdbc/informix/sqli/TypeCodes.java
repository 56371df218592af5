/*
 * Packs column type codes into a short, with the base type in the high byte and precision and
 * scale in the low byte.
 */
package macromedia.jdbc.informix.sqli;

public class TypeCodes
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * prec fills bits 4-7 and scale bits 0-3, so both must stay below 16. SERIAL_TYPE is
	 * (6<<8)|(6<<4)|10 = 1642.
	 */
	static public final short encodeTypeWithScale( int basic, int prec, int scale )
	{
		return (short)((basic<<8)|(prec<<4)|scale);
	}

	static public final short encodeType( int basic, int prec )
	{
		return (short)((basic<<8)|prec);
	}

	public final static short DECIMAL_TYPE = encodeType(5, 0);
	public final static short DATE_TYPE = encodeType(10, 0);
	public final static short TEXT_TYPE = encodeType(19, 0);
	public final static short SERIAL_TYPE =  encodeTypeWithScale(6, 6, 10);
	public final static short VARCHAR_TYPE = encodeTypeWithScale(19, 0, 15);

}
