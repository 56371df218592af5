package macromedia.jdbc.informixbase;

import java.sql.Types;

/**
 * The value side of a routine call: which JDBC type the object of an OUT value registered as a
 * given JDBC type is read as (ColumnValue.getObject converts to it). An instance is a run of
 * values read in order (ValueSourceImpl, the creators' createValueSource, reads them as SQLInput).
 */
public class ValueSource
{
    private static String footprint = "$Revision: #1 $";

    BaseData[] values;
    BaseConnection connection;
    ErrorBuilder errors;

    /**
     * The array is kept as passed; ValueSourceImpl reads it by index, and a null entry there reads
     * as SQL NULL.
     */
    public ValueSource(BaseData[] values, BaseConnection connection, ErrorBuilder errors)
    {
        this.values = values;
        this.connection = connection;
        this.errors = errors;
    }

    /**
     * The JDBC type whose Java class getObject gives for a value registered as sqlType: the
     * national character types read as VARCHAR, TINYINT/SMALLINT as INTEGER (JDBC's mapping),
     * NCLOB as CLOB; the rest as themselves.
     */
    public static int objectTypeFor(int sqlType)
    {
        switch (sqlType)
        {
        case Types.NCHAR:
        case Types.NVARCHAR:
            return Types.VARCHAR;
        case Types.LONGNVARCHAR:
            return Types.LONGVARCHAR;
        case Types.TINYINT:
        case Types.SMALLINT:
            return Types.INTEGER;
        case Types.NCLOB:
            return Types.CLOB;
        default:
            // Every other type, vendor types included, passes through unchanged.
            return sqlType;
        }
    }
}
