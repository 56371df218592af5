/*
 * Implements the JDBC 4 callable-statement accessors for NCLOB, XML and row-id parameters on top
 * of CallableStatementBase, and hands other values back to it. Most accessors run under the shared
 * lock and first check the statement state and the connection holder, failing with error 6009 if
 * those checks do not pass. The by-name variants also require the connection metadata to report
 * named-parameter support, or they fail with error 6003. Reads fetch a ParameterValue, record its
 * null flag in wasNull and convert it through LobConversions or the value's own convert. Each of
 * the four row-id methods throws error 6137.
 */
package macromedia.jdbc.db2base;

import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Types;
import java.sql.Wrapper;

public class CallableStatementImpl extends CallableStatementBase implements Wrapper
{

    private static String footprint = "$Revision: #2 $";

    /**
     * Creates an instance without calling initialize; the other constructor runs it with a
     * prepared statement and a cursor.
     */
    public CallableStatementImpl ()
    {
    }

    /**
     * The call prepared by the connection becomes this statement; the cursor reads its outputs.
     */
    public CallableStatementImpl (PreparedStatementImpl preparedStatement, StatementCursor cursor)
    {
        initialize (preparedStatement, cursor);
    }

    /**
     * Resolves the parameter by position and returns it as the Java object for its declared SQL
     * type. XML and NCLOB parameters go to LobConversions first, so an NCLOB comes back from
     * toClob rather than from the generic converter. Every other type goes through convert with
     * scale -1. wasNull is set before any return, so a later wasNull() call reflects this read.
     */
    @Override
    public Object getObject (int index) throws SQLException
    {
        synchronized (lock)
        {
            // Checked before any parameter lookup, so no value is read or converted once the
            // statement or holder state fails this test.
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            ParameterValue  arg = getParameterInfo (index);

            wasNull = arg.isNull ();
            if (wasNull)
            {
                return null;
            }

            if (arg.sqlType == Types.SQLXML)
            {
                return LobConversions.toSQLXML(arg.getValue (), connection, errorFactory);
            }

            if (arg.sqlType == Types.NCLOB)
            {
                return LobConversions.toClob(arg.getValue (), connection, errorFactory);
            }

            return arg.convert (SqlType.fromCode (arg.sqlType), -1, connection, errorFactory);
        }
    }

    /**
     * Uses the same conversion path as the positional getObject, but looks the parameter up by
     * name. The 6009 state check runs before the 6003 named-parameter check, so a failing state is
     * reported first.
     */
    @Override
    public Object getObject (String name) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            if (!connection.getMetaData ().supportsNamedParameters ())
            {
                String[] args = {"CallableStatement.getObject"};
                throw errorFactory.createException(6003, args);
            }

            ParameterValue  arg = getParameterInfo(name);

            wasNull = arg.isNull ();
            if (wasNull)
            {
                return null;
            }

            if (arg.sqlType == Types.SQLXML)
            {
                return LobConversions.toSQLXML(arg.getValue (), connection, errorFactory);
            }

            if (arg.sqlType == Types.NCLOB)
            {
                return LobConversions.toClob(arg.getValue (), connection, errorFactory);
            }

            return arg.convert (SqlType.fromCode (arg.sqlType), -1, connection, errorFactory);
        }
    }

    /**
     * Binds a named parameter with an explicit target type and scale, after mapping dataType
     * through toSqlType. An NClobAdapter from this same connection is bound as-is with kind 20 and
     * scale -1. Any other NClob is copied through setNCharacterStream, using its length cast to
     * int. An SQLXML value is bound through a TrackingReader with kind 18 and keeps the caller's
     * scale. All other values fall through to the base setObject.
     */
    @Override
    public void setObject (String n, Object value, int dataType, int scale) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            if (!connection.getMetaData ().supportsNamedParameters ())
            {
                String[] args = {"CallableStatement.setObject"};
                throw errorFactory.createException(6003, args);
            }
            int sqlType = toSqlType(dataType);

            if (value != null && value instanceof NClob)
            {
                // The connection is compared by identity, so an adapter created on another
                // connection is treated like a foreign NClob and streamed.
                if (value instanceof NClobAdapter &&
                    ((NClobAdapter)value).connection == connection)
                {
                    bindParameter (n, value, 20, sqlType, -1);
                }
                else
                {
                    setNCharacterStream(n,
                                 ((NClob)value).getCharacterStream(),
                                 (int)((NClob)value).length());
                }
            }
            else if (value != null && value instanceof SQLXML)
            {
                Reader reader;
                // An SqlXmlAdapter hands over its reader directly; other SQLXML implementations
                // are read through getCharacterStream.
                if (value instanceof SqlXmlAdapter)
                    reader = ((SqlXmlAdapter)value).getReader();
                else
                    reader = ((SQLXML)value).getCharacterStream();
                TrackingReader tracker =
                    new TrackingReader(reader, -1L, connection, errorFactory);
                // load is called before bindParameter, so the tracker is bound only after load
                // returns.
                tracker.load();
                bindParameter (n, (Object)tracker, 18, sqlType, scale);
            }
            else
              super.setObject(n, value, sqlType, scale);
        }
    }

    /**
     * This untyped named variant binds the NClob branch with Types.NCLOB and the SQLXML branch
     * with Types.SQLXML, each with scale -1, instead of using a caller-supplied type.
     */
    @Override
    public void setObject(String n, Object value) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            if (!connection.getMetaData ().supportsNamedParameters ())
            {
                String[] args = {"CallableStatement.setObject"};
                throw errorFactory.createException(6003, args);
            }

            if (value != null && value instanceof NClob)
            {
                if (value instanceof NClobAdapter &&
                    ((NClobAdapter)value).connection == connection)
                {
                    bindParameter (n, value, 20, Types.NCLOB,
                        -1);
                }
                else
                {
                    setNCharacterStream(n,
                                 ((NClob)value).getCharacterStream(),
                                 (int)((NClob)value).length());
                }
            }
            else if (value != null && value instanceof SQLXML)
            {
                Reader reader;
                if (value instanceof SqlXmlAdapter)
                    reader = ((SqlXmlAdapter)value).getReader();
                else
                    reader = ((SQLXML)value).getCharacterStream();
                TrackingReader tracker =
                    new TrackingReader(reader, -1L, connection, errorFactory);
                tracker.load();
                bindParameter (n, (Object)tracker, 18, Types.SQLXML, -1);
            }
            else
                super.setObject(n, value);

        }
    }

    /**
     * Typed named variant without a scale. Unlike the other overloads, it accepts an SQLXML value
     * whose reader is null: no tracker is built, and a null object is bound with kind 18 and the
     * mapped type.
     */
    @Override
    public void setObject(String n, Object value, int dataType) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            if (!connection.getMetaData ().supportsNamedParameters ())
            {
                String[] args = {"CallableStatement.setObject"};
                throw errorFactory.createException(6003, args);
            }

            int sqlType = toSqlType(dataType);

            if (value != null && value instanceof NClob)
            {
                if (value instanceof NClobAdapter &&
                    ((NClobAdapter)value).connection == connection)
                {
                    bindParameter (n, value, 20, sqlType,
                        -1);
                }
                else
                {
                    setNCharacterStream(n,
                                 ((NClob)value).getCharacterStream(),
                                 (int)((NClob)value).length());
                }
            }
            else if (value != null && value instanceof SQLXML)
            {
                Reader reader;
                if (value instanceof SqlXmlAdapter)
                    reader = ((SqlXmlAdapter)value).getReader();
                else
                    reader = ((SQLXML)value).getCharacterStream();
                TrackingReader tracker = null;
                if (reader != null)
                {
                  tracker = new TrackingReader(reader, -1L, connection, errorFactory);
                  tracker.load();
                }
                bindParameter (n, (Object)tracker, 18, sqlType, -1);
            }
            else super.setObject(n, value, sqlType);

        }
    }

    /**
     * Returns a CLOB-like parameter by position. CLOB and NCLOB always qualify, while LONGVARCHAR
     * and LONGNVARCHAR qualify only when the holder reports NClob support. For example, a
     * LONGVARCHAR parameter on a holder without that support raises 6008 and leaves wasNull
     * untouched, while a null NCLOB sets wasNull and returns null. Values that qualify are
     * converted by LobConversions.toClob.
     */
    @Override
    public NClob getNClob(int i) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }
            ParameterValue  arg = getParameterInfo (i);
            if (arg.sqlType == Types.CLOB || arg.sqlType == Types.NCLOB ||
                (arg.sqlType == Types.LONGVARCHAR && connection.holder.supportsNClob()) ||
                (arg.sqlType == Types.LONGNVARCHAR && connection.holder.supportsNClob())) {
                wasNull = arg.isNull();
                if (wasNull)
                    return null;
                return LobConversions.toClob(arg.getValue(), connection, errorFactory);
            }
            else
            {
                throw errorFactory.createException(6008);
            }
        }
    }

    /**
     * Named form of getNClob with the same type rule, preceded by the 6009 state check and the
     * 6003 named-parameter check.
     */
    @Override
    public NClob getNClob(String n) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            if (!connection.getMetaData ().supportsNamedParameters ())
            {
                String[] args = {"CallableStatement.getNClob"};
                throw errorFactory.createException(6003, args);
            }

            ParameterValue  arg = getParameterInfo (n);
            if (arg.sqlType == Types.CLOB || arg.sqlType == Types.NCLOB ||
                (arg.sqlType == Types.LONGVARCHAR && connection.holder.supportsNClob()) ||
                (arg.sqlType == Types.LONGNVARCHAR && connection.holder.supportsNClob())) {
                wasNull = arg.isNull();
                if (wasNull)
                    return null;
                return LobConversions.toClob(arg.getValue(), connection, errorFactory);
            }
            else
            {
                throw errorFactory.createException(6008);
            }
        }
    }

    /**
     * Row-id reads and writes throw 6137 with the method's signature as the argument, and skip the
     * lock and the state checks.
     */
    @Override
    public RowId getRowId(int arg0) throws SQLException
    {
        String[] args =
	    {"CallableStatement.getRowId(int parameterIndex)"};
        throw errorFactory.createException(6137, args);
    }

    @Override
    public RowId getRowId(String arg0) throws SQLException
    {
        String[] args =
	    {"CallableStatement.getRowId(String parameterName)"};
        throw errorFactory.createException(6137, args);
    }

    /**
     * Converts the parameter to SQLXML through LobConversions without checking its declared type;
     * a null value sets wasNull and returns null.
     */
    @Override
    public SQLXML getSQLXML(int arg0) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }
            ParameterValue arg = getParameterInfo (arg0);
            wasNull = arg.isNull();
            if (wasNull)
                  return null;
            return LobConversions.toSQLXML(arg.getValue(), connection, errorFactory);
        }
    }

    /**
     * Named form of getSQLXML: after the 6009 and 6003 checks, it converts any parameter type the
     * same way.
     */
    @Override
    public SQLXML getSQLXML(String name) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            if (!connection.getMetaData ().supportsNamedParameters ())
            {
                String[] args = {"CallableStatement.getSQLXML"};
                throw errorFactory.createException(6003, args);
            }

            ParameterValue  arg = getParameterInfo (name);
            wasNull = arg.isNull();
            if (wasNull)
                return null;
            return LobConversions.toSQLXML(arg.getValue(), connection, errorFactory);
        }

    }
    /**
     * Streams the NClob's characters into the named parameter with its full long length. This
     * method has no state check of its own and does not bind an NClobAdapter directly, so any
     * checks come from setNCharacterStream.
     */
    @Override
    public void setNClob(String arg0, NClob arg1) throws SQLException
    {
        synchronized (lock)
        {
            setNCharacterStream(arg0, arg1.getCharacterStream(), arg1.length());
        }
    }

    @Override
    public void setNClob(int i, NClob value) throws SQLException
    {
        synchronized (lock)
        {
            setNCharacterStream(i, value.getCharacterStream(), value.length());
        }
    }

    @Override
    public void setRowId(String arg0, RowId arg1) throws SQLException {
        String[] args =
            {"CallableStatement.setRowId(String parameterName, RowId x)"};
          throw errorFactory.createException(6137, args);
    }

    /**
     * A non-null value is wrapped in a loaded TrackingReader, and null binds a null object. Both
     * paths bind with kind 18, Types.SQLXML and scale -1, so the parameter is typed as XML either
     * way.
     */
    @Override
    public void setSQLXML(int n, SQLXML value) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }
            if (value != null)
            {
                Reader reader;
                if (((Object)value) instanceof SqlXmlAdapter)
                    reader = ((SqlXmlAdapter)((Object)value)).getReader();
                else
                    reader = value.getCharacterStream();
                TrackingReader tracker = new TrackingReader(reader, -1L, connection, errorFactory);
                tracker.load();
                bindParameter (n, (Object)tracker, 18, Types.SQLXML,
                    -1);
            }
            else
            {
                bindParameter(n, null, 18, Types.SQLXML,
                    -1);
            }
        }
    }

    /**
     * Named form of setSQLXML: it runs the 6009 and 6003 checks first, then binds with the same
     * kind, type and scale.
     */
    @Override
    public void setSQLXML(String name,SQLXML value) throws SQLException
    {
        synchronized (lock)
        {
            if (state == 4 || connection.holder == null ||
                    connection.holder.state == 1)
            {
                throw errorFactory.createException(6009);
            }

            if (!connection.getMetaData ().supportsNamedParameters ())
            {
                String[] args = {"CallableStatement.setSQLXML"};
                throw errorFactory.createException(6003, args);
            }

            if (value != null)
            {
                Reader reader;
                if (((Object)value) instanceof SqlXmlAdapter)
                    reader = ((SqlXmlAdapter)((Object)value)).getReader();
                else
                    reader = value.getCharacterStream();
                TrackingReader tracker = new TrackingReader(reader, -1L, connection, errorFactory);
                tracker.load();
                bindParameter (name, (Object)tracker, 18, Types.SQLXML,
                    -1);
            }
            else
            {
                bindParameter(name, null, 18, Types.SQLXML,
                    -1);
            }

        }
    }
    @Override
    public void setRowId(int arg0, RowId arg1) throws SQLException {
        String[] args =
            {"CallableStatement.setRowId(int parameterIndex, RowId x)"};
          throw errorFactory.createException(6137, args);

    }

    /**
     * Delegates to WrapperUtil.isCastable with this statement as the candidate.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface){
    	return WrapperUtil.isCastable(iface,this);
    }

    /**
     * castOrNull returns null when this object cannot serve as iface, and that case becomes an
     * SQLException naming the requested class. The cast to T is unchecked.
     */
    @Override
    public <T>T unwrap(Class<T> iface) throws SQLException{
        Object ret = WrapperUtil.castOrNull(iface,this);
        if (ret != null)
        	return (T) ret;
        throw new java.sql.SQLException("Cannot unwrap object to class "+iface.getCanonicalName());
    }
}
