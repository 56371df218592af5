/*
 * Static helpers that turn any BaseData into a JDBC NClob or SQLXML. Each one handles a null cell
 * first and then chooses by type code: locators become objects backed by that locator, stored LOB
 * objects pass through, and other types are read as a reader or a string. Exceptions other than
 * SQLException become error 6024.
 */
package macromedia.jdbc.informixbase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

public class ValueConverter
{
    public static String footprint;
    
    /**
     * For a null cell with no connection, or with a nullCheckLevel other than 0, getString(0) is
     * called on types other than 20 and its result is dropped, so only an exception it throws has
     * any effect. Null is returned either way.
     */
    public static NClob getNClob(final BaseData data, final BaseConnection baseConnection, final ErrorBuilder errorBuilder) throws SQLException {
        if (data.isNull()) {
            if (baseConnection == null || baseConnection.nullCheckLevel != 0) {
                if (data.getTypeCode() == 20) {
                    return null;
                }
                data.getString(0, errorBuilder);
            }
            return null;
        }
        try {
            NClob clob = null;
            switch (data.getTypeCode()) {
                case 20: {
                    Object o = data.getObject();
                    if (o != null) {
                        // A stored locator becomes a LocatorNClob; any other stored object is cast
                        // to NClob.
                        if (o instanceof LobLocator) {
                            o = new LocatorNClob((LobLocator)o, baseConnection, errorBuilder);
                        }
                        clob = (NClob)o;
                        break;
                    }
                    break;
                }
                default: {
                    // Wrapping is switched off so that the reader comes back raw and without a
                    // limit, then switched back on before the reader is given to ClobSource.
                    data.setWrapEnabled(false);
                    final Reader characterStream = data.getCharacterStream(-1, baseConnection, errorBuilder);
                    data.setWrapEnabled(true);
                    final ClobSource clobSource = new ClobSource(errorBuilder, characterStream);
                    clob = new LocatorNClob(clobSource, baseConnection, errorBuilder);
                    break;
                }
            }
            return clob;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * A null cell returns null after the same optional getString(0) call as in getNClob, but here
     * the call is made for every type code.
     */
    public static SQLXML getSQLXML(final BaseData data, final BaseConnection baseConnection, final ErrorBuilder errorBuilder) throws SQLException {
        if (data.isNull()) {
            if (baseConnection == null || baseConnection.nullCheckLevel != 0) {
                data.getString(0, errorBuilder);
            }
            return null;
        }
        try {
            final XmlValue sqlxml = new XmlValue(errorBuilder);
            Object sqlxmlValue = null;
            // Type 14 gives its stream, type 20 gives a ClobImpl when a LobLocator is stored, type
            // 19 gives a BlobImpl when a BinaryLocator is stored, and any other type gives its
            // full string through maxLength -1. Stored objects that are not locators reach
            // setContent as they are.
            switch (data.getTypeCode()) {
                case 14: {
                    sqlxmlValue = ((LobStreamData) data).getStream();
                    break;
                }
                case 20: {
                    sqlxmlValue = data.getObject();
                    if (sqlxmlValue != null && sqlxmlValue instanceof LobLocator) {
                        sqlxmlValue = new ClobImpl((LobLocator)sqlxmlValue, baseConnection, errorBuilder);
                        break;
                    }
                    break;
                }
                case 19: {
                    sqlxmlValue = data.getObject();
                    if (sqlxmlValue != null && sqlxmlValue instanceof BinaryLocator) {
                        sqlxmlValue = new BlobImpl((BinaryLocator)sqlxmlValue, baseConnection, errorBuilder);
                        break;
                    }
                    break;
                }
                default: {
                    sqlxmlValue = data.getString(-1, errorBuilder);
                    break;
                }
            }
            sqlxml.setContent(sqlxmlValue);
            return sqlxml;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    static {
        ValueConverter.footprint = "$Revision: #1 $";
    }
}
