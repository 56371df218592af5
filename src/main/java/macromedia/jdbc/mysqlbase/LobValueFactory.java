/*
 * Turns a BaseData value into an NClob or a SQLXML by switching on the value's type code. For a
 * null value both methods return null, first calling getString on it and discarding the result
 * when there is no connection or its lobMode is not 0 (getNClob skips this for type 20).
 * Recognised types reuse the object from getObject, wrapping AbstractClob or LobStream objects
 * where needed, and other types are read as characters or text and then wrapped. Non-SQL
 * exceptions become error 6024 from errorFactory.
 */
package macromedia.jdbc.mysqlbase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

public class LobValueFactory {

    public static String footprint = "$Revision: #1 $";

    public LobValueFactory() {
    }

    public static NClob getNClob(BaseData baseData, BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
        if(baseData.isNull()) {
            if((baseConnection == null || baseConnection.lobMode != 0) && baseData.getType() != 20) {
                baseData.getString(0, errorFactory);
            }
            return null;
        }
        try {
            NClob nclob = null;
            int type = -1;
            type = baseData.getType();
            switch(type) {
            case 20:
                Object value = baseData.getObject();
                if(value != null) {
                    if(value instanceof AbstractClob) {
                        value = new NClobValue((AbstractClob)value, baseConnection, errorFactory);
                    }
                    // A value that is not an AbstractClob must already be an NClob; otherwise the
                    // cast throws ClassCastException, reported as error 6024.
                    nclob = (NClob)value;
                }
                break;
   
            default:
                // Streaming is turned off only for the getCharacterStream call, with -1 meaning no
                // length limit, and turned on again before the reader is wrapped in a UnicodeClob
                // and then an NClobValue.
                baseData.setStreamEnabled(false);
                Reader reader = baseData.getCharacterStream(-1, baseConnection, errorFactory);
                baseData.setStreamEnabled(true);
                UnicodeClob unicodeclob = new UnicodeClob(errorFactory, reader);
                nclob = new NClobValue(unicodeclob, baseConnection, errorFactory);
                break;

            }
            return nclob;
        }
        catch(Exception exception) {
            if(exception instanceof SQLException) {
                throw (SQLException)exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public static SQLXML getSQLXML(BaseData baseData, BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
        if(baseData.isNull()) {
            if(baseConnection == null || baseConnection.lobMode != 0) {
                baseData.getString(0, errorFactory);
            }
            return null;
        }
        XmlValue xmlvalue;
        try {
            // The XmlValue is created before the type switch, so it receives whichever object the
            // chosen branch produces.
            xmlvalue = new XmlValue(errorFactory);
            Object obj1 = null;
            int type = -1;
            type = baseData.getType();
            Object value;
            switch(type) {
            case 14:
                value = baseData.getObject();
                break;

            case 19:
                value = baseData.getObject();
                // Type 19 wraps a LobStream as a LobStreamBlob; any other object, null included,
                // goes to setValue unchanged.
                if(value != null && (value instanceof LobStream)) {
                    value = new LobStreamBlob((LobStream)value, baseConnection, errorFactory);
                }
                break;

            case 20:
                value = baseData.getObject();
                if(value != null && (value instanceof AbstractClob)) {
                    value = new NativeClobWrapper((AbstractClob)value, baseConnection, errorFactory);
                }
                break;

            default:
                // Every other type is passed as its whole string, -1 meaning no length limit.
                value = baseData.getString(-1, errorFactory);
                break;

            }
            xmlvalue.setValue(value);
        }
        catch(Exception exception) {
            if(exception instanceof SQLException) {
                throw (SQLException)exception;
            } else {
                throw errorFactory.createException(6024);
            }
        }
        return xmlvalue;
    }
}
