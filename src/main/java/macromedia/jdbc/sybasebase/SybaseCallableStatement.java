/*
 * Extends the callable statement base with parameter handling for SQLXML, NClob and RowId, plus
 * Wrapper support. Most methods take the statement lock and first reject a statement in state 4,
 * or a missing or closed connection, with error 6009. Named access also requires the connection
 * metadata to report named-parameter support, else error 6003. SQLXML values and NClobs from other
 * connections are bound as streams through LimitedReader or setNCharacterStream, while getters
 * route XML and NCLOB values through LobConverters and set wasNull before returning a value or
 * null.
 */
package macromedia.jdbc.sybasebase;

import java.io.Reader;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;
import java.sql.Wrapper;

public class SybaseCallableStatement extends CallableStatementBase implements Wrapper {

    private static String footprint = "$Revision: #2 $";

    /* overriding from superclass */
    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        // This guard, repeated in most methods below, raises 6009 when state is 4 or the
        // implementation connection is missing or closed, before any parameter is read.
        synchronized (lock) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }

            Object returnObject;
            ColumnValue columnValue = getParameter(parameterIndex);
            // wasNull is recorded before the branch, so wasNull() reflects this read even when
            // null is returned.
            wasNull = columnValue.isNull();
            if (wasNull) {
                return null;
            } else if (columnValue.fieldType == 2009) {
                return LobConverters.getSQLXML(columnValue.getTypedValue(), connection, errorFactory);
            } else if (columnValue.fieldType == 2011) {
                return LobConverters.getNClob(columnValue.getTypedValue(), connection, errorFactory);
            } else {
                returnObject = columnValue.getObject(TypeConversions.mapType(columnValue.fieldType),
                        -1, connection, errorFactory);
            }
            return returnObject;
        }
    }

    /* overriding from superclass */
    @Override
    public Object getObject(String parameterName) throws SQLException {
        synchronized (lock) {
            Object returnObject;
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }
            // The closed guard runs before getMetaData, so a closed statement reports 6009 first.
            DatabaseMetaData dbmd = connection.getMetaData();
            // Name-based access is allowed only when the connection metadata reports
            // named-parameter support; otherwise 6003 is raised with the method name as its
            // argument.
            if (!dbmd.supportsNamedParameters()) {
                String[] args = {"CallableStatement.getObject"};
                throw errorFactory.createException(6003, args);
            }

            ColumnValue columnValue = getParameterByName(parameterName);
            wasNull = columnValue.isNull();
            if (wasNull) {
                return null;
            } else if (columnValue.fieldType == 2009) {
                return LobConverters.getSQLXML(columnValue.getTypedValue(), connection, errorFactory);
            } else if (columnValue.fieldType == 2011) {
                return LobConverters.getNClob(columnValue.getTypedValue(), connection, errorFactory);
            } else {
                // Once the parameter is found, the named lookup mirrors the index-based getObject.
                returnObject = columnValue.getObject(TypeConversions.mapType(columnValue.fieldType),
                        -1, connection, errorFactory);
            }
            return returnObject;
        }
    }

    /* overriding from superclass */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
        synchronized (lock) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }
            DatabaseMetaData dbmd = connection.getMetaData();
            if (!dbmd.supportsNamedParameters()) {
                String[] args = {"CallableStatement.setObject"};
                throw errorFactory.createException(6003, args);
            }

            // The target type is remapped first, so the mapped code is what reaches
            // setParameterByName and the superclass.
            targetSqlType = mapSqlType(targetSqlType);

            // An NClobImpl from this same connection is bound directly. Any other NClob is re-sent
            // as a character stream whose length is cast to int, so lengths beyond
            // Integer.MAX_VALUE lose their high bits.
            if (x != null && x instanceof NClob) {
                if (x instanceof NClobImpl && (((NClobImpl) x).connection == connection)) {
                    // The same codes recur across the setters here: 20 accompanies a directly
                    // bound NClob, and 18 accompanies every SQLXML stream or null SQLXML.
                    setParameterByName(parameterName, x, 20, targetSqlType, -1);
                } else {
                    setNCharacterStream(parameterName, ((NClob) x).getCharacterStream(), (int) ((NClob) x).length());
                }
            } else if (x != null && x instanceof SQLXML) {
                // SQLXMLImpl supplies its reader via getReader, and any other SQLXML via
                // getCharacterStream. The reader is wrapped in a LimitedReader with -1L and
                // prepared before being bound.
                Reader characterStream = (x instanceof SQLXMLImpl)? ((SQLXMLImpl) x).getReader(): ((SQLXML) x).getCharacterStream();
                LimitedReader streamObject = new LimitedReader(characterStream, -1L, connection, errorFactory);
                streamObject.prepare();
                // This four-argument form passes the caller's scale through; the two- and
                // three-argument forms pass -1.
                setParameterByName(parameterName, streamObject, 18, targetSqlType, scale);
            } else {
                super.setObject(parameterName, x, targetSqlType, scale);
            }
        }
    }

    /* overriding from superclass */
    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        
        synchronized (lock) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }
            DatabaseMetaData dbmd = connection.getMetaData();
            if (!dbmd.supportsNamedParameters()) {
                String[] args = {"CallableStatement.setObject"};
                throw errorFactory.createException(6003, args);
            }
            if (x != null && x instanceof NClob) {
                if (x instanceof NClobImpl && (((NClobImpl) x).connection == connection)) {
                    // Without a caller-supplied type, Types.NCLOB and Types.SQLXML serve as the
                    // target types.
                    setParameterByName(parameterName, x, 20, Types.NCLOB, -1);
                } else {
                    setNCharacterStream(parameterName, ((NClob) x).getCharacterStream(), (int) ((NClob) x).length());
                }
            } else if (x != null && x instanceof SQLXML) {
                Reader characterStream = (x instanceof SQLXMLImpl)? ((SQLXMLImpl) x).getReader(): ((SQLXML) x).getCharacterStream();
                LimitedReader streamObject = new LimitedReader(characterStream, -1L, connection, errorFactory);
                streamObject.prepare();
                setParameterByName(parameterName, streamObject, 18, Types.SQLXML, -1);
            } else {
                // Non-LOB values fall to the superclass with the caller's arguments unchanged.
                super.setObject(parameterName, x);
            }
        }
    }

    /* overriding from superclass */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
        synchronized (lock) {
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }
            DatabaseMetaData dbmd = connection.getMetaData();
            if (!dbmd.supportsNamedParameters()) {
                String[] args = {"CallableStatement.setObject"};
                throw errorFactory.createException(6003, args);
            }
            targetSqlType = mapSqlType(targetSqlType);
            if (x != null && x instanceof NClob) {
                if (x instanceof NClobImpl && (((NClobImpl) x).connection == connection)) {
                    setParameterByName(parameterName, x, 20, targetSqlType, -1);
                } else {
                    setNCharacterStream(parameterName, ((NClob) x).getCharacterStream(), (int) ((NClob) x).length());
                }
            } else if (x != null && x instanceof SQLXML) {
                Reader characterStream = null;
                if (x instanceof SQLXMLImpl) {
                    characterStream = ((SQLXMLImpl) x).getReader();
                } else {
                    characterStream = ((SQLXML) x).getCharacterStream();
                }
                // Only this overload checks for a null reader; a null stream is then bound instead
                // of a LimitedReader.
                LimitedReader streamObject = null;if (characterStream != null) {
                    streamObject = new LimitedReader(characterStream, -1L, connection, errorFactory);
                    streamObject.prepare();
                }
                setParameterByName(parameterName, streamObject, 18, targetSqlType, -1);
            } else {
                // Other values go to the superclass with the already remapped target type.
                super.setObject(parameterName, x, targetSqlType);
            }
        }
    }

    /* overriding from superclass */
    @Override
    public NClob getNClob(int columnIndex) throws SQLException {
        synchronized(lock){
            // Index access needs no named-parameter check; only the closed guard runs.
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }

            ColumnValue columnValue = getParameter(columnIndex);
            // Accepts fieldType 2005 (Types.CLOB) and 2011 (Types.NCLOB), and accepts -1
            // (LONGVARCHAR) or -16 (LONGNVARCHAR) only when treatLongCharAsNClob() is true. Any
            // other type raises 6008 without updating wasNull.
            if (columnValue.fieldType == 2005 || columnValue.fieldType == 2011 || (columnValue.fieldType == -1 && connection.implConnection.treatLongCharAsNClob())
                    || (columnValue.fieldType == -16 && connection.implConnection.treatLongCharAsNClob())) {
                wasNull = columnValue.isNull();
                if (wasNull) {
                    return null;
                } else {
                    return LobConverters.getNClob(columnValue.getTypedValue(), connection, errorFactory);
                }
            }
            throw errorFactory.createException(6008);
        }
    }

    /* overriding from superclass */
    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        synchronized(lock){
            ColumnValue columnValue;
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }
            DatabaseMetaData dbmd = connection.getMetaData();
            if (!dbmd.supportsNamedParameters()) {
                String[] args = {"CallableStatement.getNClob"};
                throw errorFactory.createException(6003, args);
            }

            columnValue = getParameterByName(parameterName);
            // Applies the same type rule as the index-based getNClob, after the named-parameter
            // check.
            if (columnValue.fieldType == 2005 || columnValue.fieldType == 2011 || (columnValue.fieldType == -1 && connection.implConnection.treatLongCharAsNClob())
                    || (columnValue.fieldType == -16 && connection.implConnection.treatLongCharAsNClob())) {
                wasNull = columnValue.isNull();
                if (wasNull) {
                    return null;
                } else {
                    return LobConverters.getNClob(columnValue.getTypedValue(), connection, errorFactory);
                }
            }
            throw errorFactory.createException(6008);
        }
    }
    
    /**
     * RowId is not supported: both getters and both setters raise 6137 naming the method, without
     * taking the lock or checking the connection.
     */
    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        String [] args = {"CallableStatement.getRowId(int parameterIndex)"};
        throw errorFactory.createException(6137, args);
    }
    
    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        String [] args = {"CallableStatement.getRowId(String parameterName)"};
        throw errorFactory.createException(6137, args);
    }
    
    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        synchronized(lock){

            ColumnValue columnValue;
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                    throw errorFactory.createException(6009);
            }
            columnValue = getParameter(parameterIndex);
            // Any non-null parameter is handed to LobConverters.getSQLXML whatever its fieldType;
            // only null short-circuits.
            wasNull = columnValue.isNull();
            if (wasNull) {
                return null;
            } else {
                return LobConverters.getSQLXML(columnValue.getTypedValue(), connection, errorFactory);
            }
        }
    }
    
    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        synchronized(lock){
            ColumnValue columnValue;
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                throw errorFactory.createException(6009);
            }
            DatabaseMetaData dbmd = connection.getMetaData();
            if (!dbmd.supportsNamedParameters()) {
                String[] args = {"CallableStatement.getSQLXML"};
                throw errorFactory.createException(6003, args);
            }
            columnValue = getParameterByName(parameterName);
            wasNull = columnValue.isNull();
            if (wasNull) {
                return null;
            } else {
                return LobConverters.getSQLXML(columnValue.getTypedValue(), connection, errorFactory);
            }
        }
    }

    @Override
    public void setNClob(String parameterName, NClob value) throws SQLException {
         // Performs no state or named-parameter check here before delegating to
         // setNCharacterStream with the NClob's reader and its full long length.
         synchronized(lock){
            setNCharacterStream(parameterName, value.getCharacterStream(), value.length());
         }
    }

    /* overriding from superclass */
    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        synchronized(lock){
            setNCharacterStream(parameterIndex, value.getCharacterStream(), value.length());
        }
    }
    
    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        String [] args = {"CallableStatement.setRowId(String parameterName, RowId x)"};
        throw errorFactory.createException(6137, args);
    }
    
    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
         synchronized(lock){
             if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                    throw errorFactory.createException(6009);
            }
            // A null SQLXML still binds the parameter, as a null value typed Types.SQLXML, rather
            // than leaving it unset.
            if (xmlObject != null) {
                Reader characterStream = (xmlObject instanceof SQLXMLImpl)? ((SQLXMLImpl) xmlObject).getReader(): xmlObject.getCharacterStream();
                LimitedReader streamObject = new LimitedReader(characterStream,-1L,connection,errorFactory);
                streamObject.prepare();
                setParameter(parameterIndex,streamObject,18, Types.SQLXML, -1);
            }else {
                setParameter(parameterIndex,null,18, Types.SQLXML, -1);
            }
         }
    }
    
    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        synchronized(lock){
            if (state == 4 || connection.implConnection == null || connection.implConnection.state == BaseImplConnection.STATE_CLOSED) {
                    throw errorFactory.createException(6009);
            }
            DatabaseMetaData dbmd = connection.getMetaData();
            if (!dbmd.supportsNamedParameters()) {
                String[] args = {"CallableStatement.setSQLXML"};
                throw errorFactory.createException(6003, args);
            }
            if (xmlObject != null) {
                Reader characterStream = (xmlObject instanceof SQLXMLImpl)? ((SQLXMLImpl) xmlObject).getReader(): xmlObject.getCharacterStream();
                LimitedReader streamObject = new LimitedReader(characterStream,-1L,connection,errorFactory);
                streamObject.prepare();
                setParameterByName(parameterName,streamObject,18, Types.SQLXML, -1);
            }else {
                setParameterByName(parameterName,null,18, Types.SQLXML, -1);
            }
        }
    }
    
    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        String [] args = {"CallableStatement.setRowId(int parameterIndex, RowId x)"};
        throw errorFactory.createException(6137, args);
    }
    
    @Override
    public boolean isWrapperFor(Class<?> iface) {
        // Delegates to WrapperSupport with this statement as the object to test.
        return WrapperSupport.isWrapperFor(iface, this);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        Object instance = WrapperSupport.unwrap(iface, this);
        // A null from WrapperSupport becomes a SQLException naming the requested class; the cast
        // to T is unchecked.
        if (instance == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        return (T) instance;
    }
}
