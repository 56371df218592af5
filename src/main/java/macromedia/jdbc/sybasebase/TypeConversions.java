package macromedia.jdbc.sybasebase;

import java.sql.Types;

/**
 * Maps JDBC types to the internal type codes the values are read as.
 */
public class TypeConversions
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The internal type (2 bytes, 4 int, 5 long, 6 float, 7 double, 8 BigDecimal, 9 boolean,
     * 10 String, 11 date, 12 time, 13 timestamp, 19 blob, 20 clob) of a JDBC type; 10 for the
     * types without a closer one.
     */
    public static int mapType(int sqlType)
    {
        // TINYINT and SMALLINT share code 4 with INTEGER, so they are read as int. CHAR, VARCHAR
        // and every unlisted type fall to 10.
        switch (sqlType)
        {
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
                return 4;
            case Types.BIGINT:
                return 5;
            case Types.REAL:
                return 6;
            // FLOAT goes with DOUBLE to 7 because JDBC FLOAT is double precision; only REAL maps
            // to 6.
            case Types.FLOAT:
            case Types.DOUBLE:
                return 7;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return 8;
            case Types.BIT:
            case Types.BOOLEAN:
                return 9;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return 2;
            case Types.DATE:
                return 11;
            case Types.TIME:
                return 12;
            case Types.TIMESTAMP:
                return 13;
            case Types.BLOB:
                return 19;
            case Types.CLOB:
            case Types.NCLOB:
                return 20;
            default:
                return 10;
        }
    }
}
