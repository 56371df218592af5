package macromedia.jdbc.sqlserverbase;

import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Turns a value holder into the JDBC 4 objects that need the connection: SQLXML and NClob.
 */
public class DataConverters
{
    private static String footprint = "$Revision: #1 $";

    /** The value as an XML value (its text), null for SQL NULL. */
    public static SQLXML getSQLXML(BaseData value, BaseConnection conn, ErrorFactory errorFactory) throws SQLException
    {
        if (value == null || value.isNull())
            return null;
        // -1 asks for the whole text, with no length limit.
        XmlValue xml = new XmlValue(errorFactory);
        xml.setValue(value.getString(-1, errorFactory));
        return xml;
    }

    /** The value as an NClob of the connection, null for SQL NULL. */
    public static NClob getNClob(BaseData value, BaseConnection conn, ErrorFactory errorFactory) throws SQLException
    {
        if (value == null || value.isNull())
            return null;
        Clob clob = value.getClob(conn, errorFactory);
        // A Clob that is already an NClob is returned as is. Any other is wrapped, so reads go
        // through its character stream.
        if (clob instanceof NClob)
            return (NClob) clob;
        return new NClobValue(new CharStreamSource(errorFactory, clob.getCharacterStream()), conn, errorFactory);
    }
}
