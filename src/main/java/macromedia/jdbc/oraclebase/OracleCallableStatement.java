/*
 * Adds NCLOB, SQLXML and RowId handling and wrapper support to a callable statement. The getters
 * and most setters take the statement lock, reject a statement in state 4 or a connection whose
 * implementation is missing or closed with error 6009, and, for name-based access, reject a
 * connection whose metadata lacks named-parameter support with error 6003. Getters read a BindData
 * parameter, record wasNull and convert the raw data through ValueConverter. Setters bind an NClob
 * from the same connection directly, stream other NClob values as national characters, or wrap XML
 * in a TrackingReader before binding. RowId access always throws 6137.
 */
package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Wrapper;

public class OracleCallableStatement extends AbstractCallableStatement implements Wrapper {
    private static String footprint = "$Revision: #2 $";

    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        Object object = null;
        // Parameter access runs under the shared lock so the state checks and the read are not
        // interleaved with other calls that take the same lock.
        Object monitor = this.lock;
        synchronized (monitor) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            BindData param = this.getParameter(parameterIndex);
            // wasNull is set before any conversion so the flag reflects this parameter even when
            // null is returned early.
            this.wasNull = param.isNull();
            if (this.wasNull) {
                return null;
            }
            // 2009 and 2011 are the java.sql.Types codes for SQLXML and NCLOB; both are built from
            // raw data rather than through the generic element-type path.
            if (param.sqlType == 2009) {
                object = ValueConverter.toSQLXML(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
            } else if (param.sqlType == 2011) {
                object = ValueConverter.toNClob(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
            } else {
                // Other SQL types are mapped to an internal element type, which getObject receives
                // together with -1.
                int type = BaseData.getElementTypeFor(param.sqlType);
                object = param.getObject(type, -1, ((ConnectionContext)this).connection, this.errorFactory);
            }
        }
        return object;
    }

    @Override
    public Object getObject(String parameterName) throws SQLException {
        Object object = null;
        Object monitor = this.lock;
        synchronized (monitor) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            // Name-based lookup is checked against the connection's metadata first; error 6003
            // carries the method name as its argument. From here on the logic matches
            // getObject(int).
            if (!((ConnectionContext)this).connection.getMetaData().supportsNamedParameters()) {
                String[] args = new String[]{"CallableStatement.getObject"};
                throw this.errorFactory.createErrorArgs(6003, args);
            }
            BindData param = this.getParameter(parameterName);
            this.wasNull = param.isNull();
            if (this.wasNull) {
                return null;
            }
            if (param.sqlType == 2009) {
                object = ValueConverter.toSQLXML(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
            } else if (param.sqlType == 2011) {
                object = ValueConverter.toNClob(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
            } else {
                int type = BaseData.getElementTypeFor(param.sqlType);
                object = param.getObject(type, -1, ((ConnectionContext)this).connection, this.errorFactory);
            }
        }
        return object;
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            if (!((ConnectionContext)this).connection.getMetaData().supportsNamedParameters()) {
                String[] args = new String[]{"CallableStatement.setObject"};
                throw this.errorFactory.createErrorArgs(6003, args);
            }
            // The requested type is mapped before any branch, so the NClob and XML bindings carry
            // the mapped type.
            targetSqlType = this.mapSqlType(targetSqlType);
            // An NClob created on this very connection, compared by reference, is bound as-is with
            // code 20; any other NClob is read as a character stream whose length is narrowed to
            // int.
            if (x != null && x instanceof NClob) {
                if (x instanceof OracleNClob && ((OracleNClob) x).connection == ((ConnectionContext)this).connection) {
                    this.setParameter(parameterName, x, 20, targetSqlType, -1);
                } else {
                    this.setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int)((NClob)x).length());
                }
            } else if (x != null && x instanceof SQLXML) {
                // An SqlXmlImpl supplies its own reader, while other SQLXML objects give their
                // character stream. The TrackingReader gets -1L as its second argument and is
                // prepared before binding.
                Reader r = x instanceof SqlXmlImpl ? ((SqlXmlImpl)x).getReader() : ((SQLXML)x).getCharacterStream();
                TrackingReader reader = new TrackingReader(r, -1L, ((ConnectionContext)this).connection, this.errorFactory);
                reader.prepare();
                // Unlike the NClob branch, the XML branch passes the caller's scale.
                this.setParameter(parameterName, reader, 18, targetSqlType, scale);
            } else {
                // Everything else goes to the base implementation, which receives the mapped type.
                super.setObject(parameterName, x, targetSqlType, scale);
            }
        }
    }

    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            if (!((ConnectionContext)this).connection.getMetaData().supportsNamedParameters()) {
                String[] args = new String[]{"CallableStatement.setObject"};
                throw this.errorFactory.createErrorArgs(6003, args);
            }
            if (x != null && x instanceof NClob) {
                if (x instanceof OracleNClob && ((OracleNClob) x).connection == ((ConnectionContext)this).connection) {
                    // Without a target type, the NClob binding uses 2011 and the XML binding 2009,
                    // each with scale -1.
                    this.setParameter(parameterName, x, 20, 2011, -1);
                } else {
                    this.setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int)((NClob)x).length());
                }
            } else if (x != null && x instanceof SQLXML) {
                Reader r = x instanceof SqlXmlImpl ? ((SqlXmlImpl)x).getReader() : ((SQLXML)x).getCharacterStream();
                TrackingReader reader = new TrackingReader(r, -1L, ((ConnectionContext)this).connection, this.errorFactory);
                reader.prepare();
                this.setParameter(parameterName, reader, 18, 2009, -1);
            } else {
                // The base implementation handles all other values, including null.
                super.setObject(parameterName, x);
            }
        }
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            if (!((ConnectionContext)this).connection.getMetaData().supportsNamedParameters()) {
                String[] args = new String[]{"CallableStatement.setObject"};
                throw this.errorFactory.createErrorArgs(6003, args);
            }
            targetSqlType = this.mapSqlType(targetSqlType);
            if (x != null && x instanceof NClob) {
                if (x instanceof OracleNClob && ((OracleNClob) x).connection == ((ConnectionContext)this).connection) {
                    this.setParameter(parameterName, x, 20, targetSqlType, -1);
                } else {
                    this.setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int)((NClob)x).length());
                }
            } else if (x != null && x instanceof SQLXML) {
                Reader r = x instanceof SqlXmlImpl ? ((SqlXmlImpl)x).getReader() : ((SQLXML)x).getCharacterStream();
                // Only this overload accepts an SQLXML whose reader is null: it binds a null value
                // with code 18 instead of building a TrackingReader.
                TrackingReader reader = r != null ? new TrackingReader(r, -1L, ((ConnectionContext)this).connection, this.errorFactory) : null;
                if (reader != null) {
                    reader.prepare();
                }
                this.setParameter(parameterName, reader, 18, targetSqlType, -1);
            } else {
                super.setObject(parameterName, x, targetSqlType);
            }
        }
    }

    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        NClob nclob = null;
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            BindData param = this.getParameter(parameterIndex);
            // Accepted types are CLOB (2005) and NCLOB (2011), plus LONGVARCHAR (-1) and
            // LONGNVARCHAR (-16) only when the connection allows LONG as NClob; anything else
            // raises 6008. For example, a -1 parameter on a connection that disallows it fails
            // even when its value is null, because the type test comes before the null test.
            if (param.sqlType != 2005 && param.sqlType != 2011 && (param.sqlType != -1 || !((ConnectionContext)this).connection.implConnection.allowsLongAsNClob()) && (param.sqlType != -16 || !((ConnectionContext)this).connection.implConnection.allowsLongAsNClob())) {
                throw this.errorFactory.createErrorCode(6008);
            }
            this.wasNull = param.isNull();
            if (this.wasNull) {
                return null;
            }
            nclob = ValueConverter.toNClob(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
        }
        return nclob;
    }

    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        NClob nclob = null;
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            if (!((ConnectionContext)this).connection.getMetaData().supportsNamedParameters()) {
                String[] args = new String[]{"CallableStatement.getNClob"};
                throw this.errorFactory.createErrorArgs(6003, args);
            }
            BindData param = this.getParameter(parameterName);
            // Same type rule as the index overload, applied after the named-parameter check.
            if (param.sqlType != 2005 && param.sqlType != 2011 && (param.sqlType != -1 || !((ConnectionContext)this).connection.implConnection.allowsLongAsNClob()) && (param.sqlType != -16 || !((ConnectionContext)this).connection.implConnection.allowsLongAsNClob())) {
                throw this.errorFactory.createErrorCode(6008);
            }
            this.wasNull = param.isNull();
            if (this.wasNull) {
                return null;
            }
            nclob = ValueConverter.toNClob(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
        }
        return nclob;
    }

    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        // RowId is not supported here: both getters and both setters throw 6137 with the method
        // signature as argument, without taking the lock or checking state.
        String[] args = new String[]{"CallableStatement.getRowId(int parameterIndex)"};
        throw this.errorFactory.createErrorArgs(6137, args);
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        String[] args = new String[]{"CallableStatement.getRowId(String parameterName)"};
        throw this.errorFactory.createErrorArgs(6137, args);
    }

    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        SQLXML sqlxml = null;
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            // Unlike getNClob, no type check is made: the raw data of any non-null parameter goes
            // to the SQLXML converter.
            BindData param = this.getParameter(parameterIndex);
            this.wasNull = param.isNull();
            if (this.wasNull) {
                return null;
            }
            sqlxml = ValueConverter.toSQLXML(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
        }
        return sqlxml;
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        SQLXML sqlxml = null;
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            if (!((ConnectionContext)this).connection.getMetaData().supportsNamedParameters()) {
                String[] args = new String[]{"CallableStatement.getSQLXML"};
                throw this.errorFactory.createErrorArgs(6003, args);
            }
            // After the named-parameter check, this works the same as the index overload.
            BindData param = this.getParameter(parameterName);
            this.wasNull = param.isNull();
            if (this.wasNull) {
                return null;
            }
            sqlxml = ValueConverter.toSQLXML(param.getRawData(), ((ConnectionContext)this).connection, this.errorFactory);
        }
        return sqlxml;
    }

    @Override
    public void setNClob(String parameterName, NClob value) throws SQLException {
        Object object = this.lock;
        synchronized (object) {
            // Delegates to setNCharacterStream with the NClob's stream and full length. The value
            // must be non-null, and no state check is made here before the delegate is called.
            this.setNCharacterStream(parameterName, value.getCharacterStream(), value.length());
        }
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        Object object = this.lock;
        synchronized (object) {
            // Same as the name-based overload, keyed by position instead.
            this.setNCharacterStream(parameterIndex, value.getCharacterStream(), value.length());
        }
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        String[] args = new String[]{"CallableStatement.setRowId(String parameterName, RowId x)"};
        throw this.errorFactory.createErrorArgs(6137, args);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            // A null SQLXML still sets the parameter, to a null value with codes 18 and 2009.
            if (xmlObject != null) {
                Reader r = xmlObject instanceof SqlXmlImpl ? ((SqlXmlImpl)xmlObject).getReader() : xmlObject.getCharacterStream();
                TrackingReader reader = new TrackingReader(r, -1L, ((ConnectionContext)this).connection, this.errorFactory);
                reader.prepare();
                this.setParameter(parameterIndex, reader, 18, 2009, -1);
            } else {
                this.setParameter(parameterIndex, null, 18, 2009, -1);
            }
        }
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        Object object = this.lock;
        synchronized (object) {
            if (((ConnectionContext)this).state == 4 || ((ConnectionContext)this).connection.implConnection == null || ((ConnectionContext)this).connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw this.errorFactory.createErrorCode(6009);
            }
            // After this check the binding matches the index overload.
            if (!((ConnectionContext)this).connection.getMetaData().supportsNamedParameters()) {
                String[] args = new String[]{"CallableStatement.getNClob"};
                throw this.errorFactory.createErrorArgs(6003, args);
            }
            if (xmlObject != null) {
                Reader r = xmlObject instanceof SqlXmlImpl ? ((SqlXmlImpl)xmlObject).getReader() : xmlObject.getCharacterStream();
                TrackingReader reader = new TrackingReader(r, -1L, ((ConnectionContext)this).connection, this.errorFactory);
                reader.prepare();
                this.setParameter(parameterName, reader, 18, 2009, -1);
            } else {
                this.setParameter(parameterName, null, 18, 2009, -1);
            }
        }
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        String[] args = new String[]{"CallableStatement.setRowId(int parameterIndex, RowId x)"};
        throw this.errorFactory.createErrorArgs(6137, args);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Both wrapper methods defer to WrapperSupport; unwrap turns a null result into a
        // SQLException naming the requested class.
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return (T) o;
    }
}
