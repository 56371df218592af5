package macromedia.jdbc.db2base;

import java.sql.Types;

/**
 * The two type codes of the driver: java.sql.Types codes (what callers and the server's
 * describe speak) and the driver's value codes (BaseData.create: 1 byte ... 21 numeric).
 */
public final class SqlType
{
    private static String footprint = "$Revision: #1 $";

    private SqlType()
    {
    }

    /**
     * The java.sql.Types type whose Java object getObject returns for a value of this type
     * (the national and boolean types read as their plain forms).
     */
    public static int fromCode(int sqlType)
    {
        switch (sqlType)
        {
        case Types.NCHAR:
            return Types.CHAR;
        case Types.NVARCHAR:
            return Types.VARCHAR;
        case Types.LONGNVARCHAR:
            return Types.LONGVARCHAR;
        case Types.BOOLEAN:
            return Types.BIT;
        default:
            // Every other code, unknown ones included, comes back unchanged.
            return sqlType;
        }
    }

    /**
     * The driver's value code that holds a value of the java.sql.Types type.
     */
    public static int toValueType(int sqlType)
    {
        switch (sqlType)
        {
        case Types.TINYINT:
            return 1;
        case Types.BINARY:
        case Types.VARBINARY:
        // A row id is held as its bytes, as setRowId passes getBytes().
        case Types.ROWID:
            return 2;
        case Types.SMALLINT:
            return 3;
        case Types.INTEGER:
            return 4;
        case Types.BIGINT:
            return 5;
        case Types.REAL:
            return 6;
        case Types.FLOAT:
        case Types.DOUBLE:
            // JDBC FLOAT is double precision, so it shares the double code with DOUBLE.
            return 7;
        case Types.DECIMAL:
        case Types.NUMERIC:
            return 8;
        case Types.BIT:
        case Types.BOOLEAN:
            return 9;
        case Types.DATE:
            return 11;
        case Types.TIME:
            return 12;
        case Types.TIMESTAMP:
            return 13;
        case Types.LONGVARBINARY:
            return 14;
        case Types.LONGVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.SQLXML:
            return 18;
        case Types.BLOB:
            return 19;
        case Types.CLOB:
        case Types.NCLOB:
            return 20;
        default:
            // CHAR, VARCHAR, NCHAR, NVARCHAR and any unlisted or unknown type fall back to code
            // 10, the code setString uses.
            return 10;
        }
    }

    /**
     * The java.sql.Types type of a driver value code.
     */
    public static int toSqlType(int valueType)
    {
        // Not the inverse of toValueType: FLOAT gives 7 and comes back as DOUBLE, CHAR gives 10
        // and comes back as VARCHAR.
        switch (valueType)
        {
        case 1:
            return Types.TINYINT;
        case 2:
        case 102:
        case 109:
        case 114:
            return Types.VARBINARY;
        case 3:
            return Types.SMALLINT;
        case 4:
            return Types.INTEGER;
        case 5:
            return Types.BIGINT;
        case 6:
            return Types.REAL;
        case 7:
        case 21:
            return Types.DOUBLE;
        case 8:
            return Types.DECIMAL;
        case 9:
            return Types.BIT;
        case 11:
        case 103:
        case 112:
            return Types.DATE;
        case 12:
        case 113:
            return Types.TIME;
        case 13:
        case 111:
        case 115:
            return Types.TIMESTAMP;
        case 14:
        case 15:
            return Types.LONGVARBINARY;
        case 16:
        case 17:
        case 18:
            return Types.LONGVARCHAR;
        case 19:
            return Types.BLOB;
        case 20:
            return Types.CLOB;
        default:
            // Code 10 and every unlisted code read as VARCHAR.
            return Types.VARCHAR;
        }
    }

    /** The SQL name of a java.sql.Types type, e.g. INTEGER. */
    public static String getName(int sqlType)
    {
        try
        {
            // JDBCType.valueOf throws IllegalArgumentException for a code it does not know, such
            // as a driver-specific one, which then reads as OTHER.
            return java.sql.JDBCType.valueOf(sqlType).getName();
        }
        catch (IllegalArgumentException e)
        {
            return "OTHER";
        }
    }
}
