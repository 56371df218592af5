package macromedia.jdbc.sqlserver;

import java.sql.Types;

/**
 * The JDBC type of a column the catalog procedures describe, from the type code they report
 * (ODBC's) and the server's type name: the date and time types, xml and ntext, which older
 * protocol levels report as character types, get theirs by name.
 */
public class ColumnTypes
{
    private static String footprint = "$Revision: #1 $";

    public static short lookupType(short sqlType, String typeName, SQLServerImplConnection conn)
    {
        // A null type name becomes "", so only the type code decides.
        String name = (typeName == null) ? "" : typeName.trim().toLowerCase();
        int blank = name.indexOf(' ');
        // Only the first word of the name is compared.
        if (blank > 0)
            name = name.substring(0, blank);      // "int identity"
        // Name checks come first, so they win over the code the procedure reports.
        if (name.equals("date"))
            return Types.DATE;
        if (name.equals("time"))
            return conn.fetchTimeAsTime ? (short) Types.TIME : (short) Types.TIMESTAMP;
        if (name.equals("datetime2") || name.equals("datetime") || name.equals("smalldatetime"))
            return Types.TIMESTAMP;
        if (name.equals("datetimeoffset"))
            return conn.fetchOffsetAsTimestamp ? (short) Types.TIMESTAMP : (short) -155;
        if (name.equals("xml"))
            return conn.xmlColumnType;
        if (name.equals("ntext"))
            return conn.connection.useLongVarcharForNVarcharMax() ? (short) Types.LONGVARCHAR : (short) Types.LONGNVARCHAR;
        // ODBC 2 date and time codes
        switch (sqlType)
        {
            // Older codes 9, 10 and 11 become the JDBC codes (Types.DATE is 91); any other code is
            // returned unchanged.
            case 9: return Types.DATE;
            case 10: return Types.TIME;
            case 11: return Types.TIMESTAMP;
            default: return sqlType;
        }
    }
}
