package macromedia.jdbc.sybasebase;

import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Builds the JDBC 4 NClob and SQLXML objects of a value, whatever its internal type.
 */
public class LobConverters
{
    private static String footprint = "$Revision: #1 $";

    /**
     * A value that already is an NClob is handed out as it is; any other value is read through
     * its character stream into a clob of this connection.
     */
    public static NClob getNClob(BaseData data, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        // SQL NULL, or no value at all, gives null.
        if (data == null || data.isNull())
            return null;
        // Only a clob (type 20) whose object already is an NClob is returned as it is; every other
        // value is copied.
        if (data.getType() == 20)
        {
            Object o = data.getObject();
            if (o instanceof NClob)
                return (NClob) o;
        }
        // The value's characters are read into a MemoryClob wrapped as an NClobImpl of this
        // connection.
        return new NClobImpl(new MemoryClob(errorFactory, data.getCharacterStream(-1, connection, errorFactory)), connection, errorFactory);
    }

    /**
     * The XML of a value: a clob (20), blob (19) or byte stream (14, 15) is kept in that form and
     * read when the application asks; any other value as its string.
     */
    public static SQLXML getSQLXML(BaseData data, BaseConnection connection, ErrorFactory errorFactory) throws SQLException
    {
        if (data == null || data.isNull())
            return null;
        // The type decides only the form the content is kept in; SQLXMLImpl reads it when the
        // application asks.
        SQLXMLImpl sqlxml = new SQLXMLImpl(errorFactory);
        Object content;
        switch (data.getType())
        {
            case 20:
                content = data.getClob(connection, errorFactory);
                break;
            case 19:
                content = data.getBlob(connection, errorFactory);
                break;
            case 14:
            case 15:
                content = data.getBinaryStream(-1, connection, errorFactory);
                break;
            // Any other type is kept as its string, so numbers and dates become their text.
            default:
                content = data.getString(-1, errorFactory);
                break;
        }
        sqlxml.setContent(content);
        return sqlxml;
    }
}
