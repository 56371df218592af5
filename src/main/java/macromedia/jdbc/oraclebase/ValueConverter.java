/*
 * Static helpers that turn a BaseData value into a JDBC NClob or SQLXML, choosing the conversion
 * by the holder's type code. Both return null for SQL NULL; when the connection is null or its
 * nullStreamHandling is not 0, they first call getString on the holder, except for type 20 in
 * toNClob. Failures other than SQLException are reported as error 6024 from the given factory.
 */
package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

public class ValueConverter
{
    public static String footprint;
    
    public static NClob toNClob(final BaseData data, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (data.isNull()) {
            // A null connection skips this early return and goes on to the checks below.
            if (baseConnection != null && baseConnection.nullStreamHandling == 0) {
                return null;
            }
            if (data.getType() == 20) {
                return null;
            }
            data.getString(0, exceptions);
            return null;
        }
        else {
            try {
                NClob nClob = null;
                switch (data.getType()) {
                    case 20: {
                        Object value = data.getObject();
                        if (value != null) {
                            // A raw AbstractClob is wrapped in OracleNClob; any other stored
                            // object is cast to NClob.
                            if (value instanceof AbstractClob) {
                                value = new OracleNClob((AbstractClob)value, baseConnection, exceptions);
                            }
                            nClob = (NClob)value;
                        }
                        break;
                    }
                    default: {
                        // Wrapping is switched off so BufferedClob reads the holder's bare stream,
                        // then switched back on; the whole value is requested with -1.
                        data.setWrapStreams(false);
                        final Reader reader = data.getCharacterStream(-1, baseConnection, exceptions);
                        data.setWrapStreams(true);
                        final BufferedClob bufferedClob = new BufferedClob(exceptions, reader);
                        nClob = new OracleNClob(bufferedClob, baseConnection, exceptions);
                        break;
                    }
                }
                return nClob;
            }
            catch (Exception ex) {
                if (ex instanceof SQLException) {
                    throw (SQLException)ex;
                }
                throw exceptions.createErrorCode(6024);
            }
        }
    }
    
    public static SQLXML toSQLXML(final BaseData data, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (data.isNull()) {
            if (baseConnection != null && baseConnection.nullStreamHandling == 0) {
                return null;
            }
            data.getString(0, exceptions);
            return null;
        }
        else {
            try {
                // The result is a fresh SqlXmlImpl holding whichever value the switch picks.
                final SqlXmlImpl sqlXmlImpl = new SqlXmlImpl(exceptions);
                Object value = null;
                switch (data.getType()) {
                    case 14: {
                        value = data.getObject();
                        break;
                    }
                    case 19: {
                        value = data.getObject();
                        // A BlobSource is exposed through NativeBlobWrapper; other objects are
                        // passed on as they are.
                        if (value != null && value instanceof BlobSource) {
                            value = new NativeBlobWrapper((BlobSource)value, baseConnection, exceptions);
                            break;
                        }
                        break;
                    }
                    case 20: {
                        value = data.getObject();
                        // An AbstractClob is wrapped in ClobImpl before being stored.
                        if (value != null && value instanceof AbstractClob) {
                            value = new ClobImpl((AbstractClob)value, baseConnection, exceptions);
                            break;
                        }
                        break;
                    }
                    default: {
                        // Every other type is read as one full string.
                        value = data.getString(-1, exceptions);
                        break;
                    }
                }
                sqlXmlImpl.setValue(value);
                return sqlXmlImpl;
            }
            catch (Exception ex) {
                if (ex instanceof SQLException) {
                    throw (SQLException)ex;
                }
                throw exceptions.createErrorCode(6024);
            }
        }
    }
    
    static {
        ValueConverter.footprint = "$Revision: #1 $";
    }
}
