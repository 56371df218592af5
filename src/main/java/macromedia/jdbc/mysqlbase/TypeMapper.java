package macromedia.jdbc.mysqlbase;

/**
 * The driver's internal data type code for a java.sql.Types code: the reverse of
 * AbstractConnection.mapTypeCode, with the other types of a family mapped to the same code
 * (VARCHAR, LONGVARCHAR and the N types to the string code 10, VARBINARY and LONGVARBINARY to
 * the binary code 2, DECIMAL to NUMERIC 8, FLOAT to DOUBLE 7, BOOLEAN to BIT 9, NCLOB to CLOB 20).
 */
public class TypeMapper
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * sqlType is a java.sql.Types constant: -6 (TINYINT) gives 1 and 93 (TIMESTAMP) gives 13.
	 */
	public static int fromSqlType(int sqlType)
	{
		switch (sqlType)
		{
		case -6:
			return 1;
		case -2: case -3: case -4:
			return 2;
		case 5:
			return 3;
		case 4:
			return 4;
		case -5:
			return 5;
		case 7:
			return 6;
		case 6: case 8:
			return 7;
		case 2: case 3:
			return 8;
		case -7: case 16:
			return 9;
		case 91:
			return 11;
		case 92:
			return 12;
		case 93:
			return 13;
		case 2004:
			return 19;
		case 2005: case 2011:
			return 20;
		case 2003:
			return 22;
		case 2002:
			return 23;
		// Every code without a case, CHAR and VARCHAR among them, gives the string code 10, so no
		// code is rejected.
		default:
			return 10;
		}
	}
}
