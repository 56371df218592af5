/*
 * Adds JDBC 4 type handling to a callable statement: indexed and named access to SQLXML and NClob
 * parameters, type-aware getObject, and the Wrapper methods. Most methods take the statement lock
 * and then reject the call with error 6009 when the statement state is 4, the connection has no
 * impl, or the impl state is 1. Name-based methods also raise 6003, with the method name as
 * argument, when the connection metadata reports no named-parameter support. Values are read
 * through getParameter and written through setParameter or the inherited setters. XML readers are
 * wrapped in LimitedReader, and NClob objects from elsewhere are copied as character streams.
 * RowId access always raises 6137.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Wrapper;

public class JdbcCallableStatement extends CallableStatementBase implements Wrapper {
    private static String footprint = "$Revision: #2 $";

    /**
     * Sets wasNull before anything else, so a later wasNull() reflects this parameter. Types 2009
     * (java.sql.Types.SQLXML) and 2011 (NCLOB) are built by DataConverters from the raw value
     * holder. Every other type is converted by the DataValue itself, using the internal type that
     * BaseData maps the JDBC type to.
     */
    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                // Guard order sets which error is seen: a closed statement is reported before
                // anything about the connection, and impl is checked for null before its state is
                // read.
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else {
                DataValue temDValue = getParameter(parameterIndex);
                wasNull = temDValue.isNull();
                if (wasNull) {
                    return null;
                }
                if (temDValue.jdbcDataType == 2009) {
                    return DataConverters.getSQLXML(temDValue.getValueHolder(), super.connection, super.errorFactory);
                }
                if (temDValue.jdbcDataType == 2011) {
                    return DataConverters.getNClob(temDValue.getValueHolder(), super.connection, super.errorFactory);
                }
                return temDValue.getObject(BaseData.toInternalType(temDValue.jdbcDataType), -1, super.connection, super.errorFactory);
            }
        }
    }

    /**
     * Same conversion as the index form. The named-parameter check comes after the closed-state
     * checks, so a closed statement reports 6009 even on a connection without named-parameter
     * support.
     */
    @Override
    public Object getObject(String parameterName) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (!super.connection.getMetaData().supportsNamedParameters()) {
                String[] args = {"CallableStatement.getObject"};
                throw super.errorFactory.createException(6003, args);
            } else {
                DataValue temDValue = getParameter(parameterName);
                wasNull = temDValue.isNull();
                if (wasNull) {
                    return null;
                }
                if (temDValue.jdbcDataType == 2009) {
                    return DataConverters.getSQLXML(temDValue.getValueHolder(), super.connection, super.errorFactory);
                }
                if (temDValue.jdbcDataType == 2011) {
                    return DataConverters.getNClob(temDValue.getValueHolder(), super.connection, super.errorFactory);
                }
                return temDValue.getObject(BaseData.toInternalType(temDValue.jdbcDataType), -1, super.connection, super.errorFactory);
            }
        }
    }

    /**
     * The target type goes through mapSqlType first, and that mapped type is what every branch
     * binds. An NClob is bound as-is with kind 20 only when it is this driver's NClobValue from
     * the same connection. An SQLXML is read as characters and bound with kind 18. Null and all
     * other values go to the inherited setter.
     */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null || super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (!super.connection.getMetaData().supportsNamedParameters()) {
                String[] args = {"CallableStatement.setObject"};
                throw super.errorFactory.createException(6003, args);
            } else {
                int outSqlType = mapSqlType(targetSqlType);
                if (x != null && (x instanceof NClob)) {
                    if (!(x instanceof NClobValue) || ((NClobValue) x).connection != super.connection) {
                        // Copying through setNCharacterStream lets an NClob from another
                        // implementation or connection be sent as plain character data; its
                        // length() is narrowed to int for the call.
                        setNCharacterStream(parameterName, ((NClob) x).getCharacterStream(), (int) ((NClob) x).length());
                    } else {
                        setParameter(parameterName, x, 20, outSqlType, -1);
                    }
                } else if (x == null || !(x instanceof SQLXML)) {
                    super.setObject(parameterName, x, outSqlType, scaleOrLength);
                } else {
                    // XmlValue supplies its own reader; any other SQLXML is read through
                    // getCharacterStream.
                    Reader chars = x instanceof XmlValue ? ((XmlValue) x).getReader() : ((SQLXML) x).getCharacterStream();
                    LimitedReader limitedChar = new LimitedReader(chars, -1L, super.connection, super.errorFactory);
                    limitedChar.initialize();
                    setParameter(parameterName, limitedChar, 18, outSqlType, scaleOrLength);
                }
            }
        }
    }

    /**
     * With no target type given, the JDBC type is fixed by the value: an NClobValue binds as 2011
     * and an SQLXML reader as 2009, with -1 in place of a scale or length.
     */
    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (!super.connection.getMetaData().supportsNamedParameters()) {
                String[] args = {"CallableStatement.setObject"};
                throw super.errorFactory.createException(6003, args);
            } else {
                if (x != null && (x instanceof NClob)) {
                    if (!(x instanceof NClobValue) || ((NClobValue) x).connection != super.connection) {
                        setNCharacterStream(parameterName, ((NClob) x).getCharacterStream(), (int) ((NClob) x).length());
                    } else {
                        setParameter(parameterName, x, 20, 2011, -1);
                    }
                } else if (x == null || !(x instanceof SQLXML)) {
                    super.setObject(parameterName, x);
                } else {
                    Reader chars = x instanceof XmlValue ? ((XmlValue) x).getReader() : ((SQLXML) x).getCharacterStream();
                    LimitedReader limitedChar = new LimitedReader(chars, -1L, super.connection, super.errorFactory);
                    limitedChar.initialize();
                    setParameter(parameterName, limitedChar, 18, 2009, -1);
                }
            }
        }
    }

    /**
     * Unlike the other setObject overloads, an SQLXML whose character stream is null is bound as a
     * null reader instead of being wrapped in a LimitedReader.
     */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null || super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (!super.connection.getMetaData().supportsNamedParameters()) {
                String[] args = {"CallableStatement.setObject"};
                throw super.errorFactory.createException(6003, args);
            } else {
                int outSqlType = mapSqlType(targetSqlType);
                if (x != null && (x instanceof NClob)) {
                    if (!(x instanceof NClobValue) || ((NClobValue) x).connection != super.connection) {
                        setNCharacterStream(parameterName, ((NClob) x).getCharacterStream(), (int) ((NClob) x).length());
                    } else {
                        setParameter(parameterName, x, 20, outSqlType, -1);
                    }
                } else if (x == null || !(x instanceof SQLXML)) {
                    super.setObject(parameterName, x, outSqlType);
                } else {
                    Reader chars = x instanceof XmlValue ? ((XmlValue) x).getReader() : ((SQLXML) x).getCharacterStream();
                    LimitedReader value = null;
                    if (chars != null) {
                        value = new LimitedReader(chars, -1L, super.connection, super.errorFactory);
                        value.initialize();
                    }
                    setParameter(parameterName, value, 18, outSqlType, -1);
                }
            }
        }
    }

    /**
     * Accepts the parameter only when its JDBC type is CLOB (2005) or NCLOB (2011), or LONGVARCHAR
     * (-1) or LONGNVARCHAR (-16) while the impl allows long text as CLOB. Any other type raises
     * 6008 before wasNull is set. For example, a -1 parameter on an impl where
     * allowsLongTextAsClob() is false fails with 6008.
     */
    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else {
                DataValue temDValue = getParameter(parameterIndex);
                if (temDValue.jdbcDataType == 2005 || temDValue.jdbcDataType == 2011 || ((temDValue.jdbcDataType == -1 && super.connection.impl.allowsLongTextAsClob()) || (temDValue.jdbcDataType == -16 && super.connection.impl.allowsLongTextAsClob()))) {
                    wasNull = temDValue.isNull();
                    if (wasNull) {
                        return null;
                    }
                    return DataConverters.getNClob(temDValue.getValueHolder(), super.connection, super.errorFactory);
                }
                throw super.errorFactory.createException(6008);
            }
        }
    }

    /**
     * Name-based form of getNClob(int), with the same type rules plus the named-parameter check.
     */
    @Override
    public NClob getNClob(String x) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (!super.connection.getMetaData().supportsNamedParameters()) {
                String[] args = {"CallableStatement.getNClob"};
                throw super.errorFactory.createException(6003, args);
            } else {
                DataValue temDValue = getParameter(x);
                if (temDValue.jdbcDataType == 2005 || temDValue.jdbcDataType == 2011 || ((temDValue.jdbcDataType == -1 && super.connection.impl.allowsLongTextAsClob()) || (temDValue.jdbcDataType == -16 && super.connection.impl.allowsLongTextAsClob()))) {
                    wasNull = temDValue.isNull();
                    if (wasNull) {
                        return null;
                    }
                    return DataConverters.getNClob(temDValue.getValueHolder(), super.connection, super.errorFactory);
                }
                throw super.errorFactory.createException(6008);
            }
        }
    }

    /**
     * Always fails with 6137, passing the method signature as the message argument.
     */
    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        String[] args = {"CallableStatement.getRowId(int parameterIndex)"};
        throw super.errorFactory.createException(6137, args);
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        String[] args = {"CallableStatement.getRowId(String parameterName)"};
        throw super.errorFactory.createException(6137, args);
    }

    /**
     * Unlike getNClob, no type check is made: any non-null parameter is handed to
     * DataConverters.getSQLXML.
     */
    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else {
                DataValue temDValue = getParameter(parameterIndex);
                wasNull = temDValue.isNull();
                if (wasNull) {
                    return null;
                }
                return DataConverters.getSQLXML(temDValue.getValueHolder(), super.connection, super.errorFactory);
            }
        }
    }

    @Override
    public SQLXML getSQLXML(String x) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (!super.connection.getMetaData().supportsNamedParameters()) {
                String[] args = {"CallableStatement.getSQLXML"};
                throw super.errorFactory.createException(6003, args);
            } else {
                DataValue temDValue = getParameter(x);
                wasNull = temDValue.isNull();
                if (wasNull) {
                    return null;
                }
                return DataConverters.getSQLXML(temDValue.getValueHolder(), super.connection, super.errorFactory);
            }
        }
    }

    /**
     * Makes no state check of its own; the NClob's stream and full length are passed to
     * setNCharacterStream while the statement lock is held.
     */
    @Override
    public void setNClob(String parameterName, NClob x) throws SQLException {
        synchronized (super.lock) {
            setNCharacterStream(parameterName, x.getCharacterStream(), x.length());
        }
    }

    @Override
    public void setNClob(int parameterIndex, NClob x) throws SQLException {
        synchronized (super.lock) {
            setNCharacterStream(parameterIndex, x.getCharacterStream(), x.length());
        }
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        String[] args = {"CallableStatement.setRowId(String parameterName, RowId x)"};
        throw super.errorFactory.createException(6137, args);
    }

    /**
     * A null SQLXML still binds kind 18 with type 2009, so the parameter keeps the XML type even
     * when it has no value.
     */
    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (xmlObject != null) {
                // XmlValue supplies its own reader, and any other SQLXML is read through
                // getCharacterStream. The reader gets a -1L limit and is initialized before it is
                // bound.
                Reader chars = xmlObject instanceof XmlValue ? ((XmlValue) xmlObject).getReader() : xmlObject.getCharacterStream();
                LimitedReader limitedChar = new LimitedReader(chars, -1L, super.connection, super.errorFactory);
                limitedChar.initialize();
                setParameter(parameterIndex, limitedChar, 18, 2009, -1);
            } else {
                setParameter(parameterIndex, null, 18, 2009, -1);
            }
        }
    }

    /**
     * Same binding as the index form, done after the named-parameter check.
     */
    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        synchronized (super.lock) {
            if (super.state == 4) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl == null) {
                throw super.errorFactory.createException(6009);
            } else if (super.connection.impl.state == 1) {
                throw super.errorFactory.createException(6009);
            } else if (!super.connection.getMetaData().supportsNamedParameters()) {
                String[] args = {"CallableStatement.getNClob"};
                throw super.errorFactory.createException(6003, args);
            } else if (xmlObject != null) {
                Reader chars = xmlObject instanceof XmlValue ? ((XmlValue) xmlObject).getReader() : xmlObject.getCharacterStream();
                LimitedReader limitedChar = new LimitedReader(chars, -1L, super.connection, super.errorFactory);
                limitedChar.initialize();
                setParameter(parameterName, limitedChar, 18, 2009, -1);
            } else {
                setParameter(parameterName, null, 18, 2009, -1);
            }
        }
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        String[] args = {"CallableStatement.setRowId(int parameterIndex, RowId x)"};
        throw super.errorFactory.createException(6137, args);
    }

    /**
     * Defers to WrapperSupport, which sees this statement as the object being wrapped.
     */
    @Override
    public boolean isWrapperFor(Class<?> canonicalIface) {
        return WrapperSupport.isWrapperFor(canonicalIface, this);
    }

    /**
     * A null result from WrapperSupport becomes an SQLException naming the requested class.
     */
    @Override
    public <T> T unwrap(Class<T> canonicalIface) throws SQLException {
        Object candidate = WrapperSupport.unwrap(canonicalIface, this);
        if (candidate != null) {
            return (T) candidate;
        }
        throw new SQLException("Cannot unwrap object to class " + canonicalIface.getCanonicalName());
    }
}
