/*
 * Supplies CallableStatement methods that read output parameters as Object, NClob or SQLXML, bind
 * NClob and SQLXML inputs by index or name, and implement Wrapper, on top of
 * CallableStatementBase. Most methods hold lock and first throw error 6009 when the statement
 * state is 4, implConnection is null, or its ConnectionState status is 1. The named variants also
 * require metadata support for named parameters. Getters fetch a ColumnValue, record lastWasNull
 * and convert through ValueConverter. Setters stream NClob values as characters and pass SQLXML
 * content through a filled LimitedReader to setParameter. The four RowId methods only throw error
 * 6137.
 */
package macromedia.jdbc.informixbase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Wrapper;

public class CallableStatementImpl
    extends CallableStatementBase
    implements Wrapper
{
    private static String footprint = "$Revision: #2 $";

    /**
     * Gets the value of a parameter as an Object.
     */
    @Override
    public Object getObject(int index) throws SQLException
    {

        // The whole read runs under lock, so the parameter lookup and the lastWasNull update
        // cannot interleave with another call on this statement that synchronizes on the same
        // lock.
        synchronized(lock)
        {
            // The implConnection null test must stay ahead of the cast: the || chain
            // short-circuits, and without that order the status read would dereference null. Any
            // one of the three conditions rejects the call with error 6009.
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            ColumnValue column = getParameter(index);
            // lastWasNull is overwritten on every successful lookup, so a non-null value clears a
            // true left by an earlier call.
            lastWasNull = column.isNull();
            if(lastWasNull)
            {
                return null;
            }

            /* SQLXML and NCLOB values get their own wrapper objects */
            if(column.sqlType == 2009)
            {
                // 2009 equals java.sql.Types.SQLXML; such values are built from the raw value
                // holder instead of going through the generic getObject conversion.
                return ValueConverter.getSQLXML(column.getValueHolder(),connection,errors);
            }
            else
            {
                if(column.sqlType == 2011)
                {
                    // 2011 equals java.sql.Types.NCLOB and is likewise built straight from the
                    // value holder.
                    return ValueConverter.getNClob(column.getValueHolder(),connection,errors);
                }
                else
                {
                    // All other types use the generic conversion, with ValueSource.objectTypeFor
                    // picking the Java object kind from the parameter's declared SQL type rather
                    // than from anything the caller requests.
                    return column.getObject(ValueSource.objectTypeFor(column.sqlType), -1, connection,errors);
                }
            }
        }

    }

    /**
     * Gets the value of a named parameter as an Object.
     */
    @Override
    public Object getObject(String parameterName) throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            /* But now, check to see if the feature is supported */
            if(!connection.getMetaData().supportsNamedParameters())
            {
                // Reached when the connection's metadata reports no named-parameter support; this
                // check runs only after the connection guard has passed, and the method name
                // travels in the argument array.
                throw errors.createException(6003, new String[] { "CallableStatement.getObject" });
            }

            // The parameter is resolved by name; from here the null, 2009 and 2011 branches behave
            // exactly as in getObject(int).
            ColumnValue column = getParameter(parameterName);
            lastWasNull = column.isNull();
            if(lastWasNull)
            {
                return null;
            }

            /* SQLXML and NCLOB values get their own wrapper objects */
            if(column.sqlType == 2009)
            {
                return ValueConverter.getSQLXML(column.getValueHolder(),connection, errors);
            }
            else
            {
                if(column.sqlType == 2011)
                {
                    return ValueConverter.getNClob(column.getValueHolder(),connection, errors);
                }
                else
                {
                    return column.getObject(ValueSource.objectTypeFor(column.sqlType), -1, connection, errors);
                }
            }
        }
    }

    /**
     * Sets the value of a named parameter using an object.
     */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scale)
        throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            /* But now, check to see if the feature is supported */
            if(!connection.getMetaData().supportsNamedParameters())
            {
                throw errors.createException(6003, new String[] { "CallableStatement.setObject" });
            }
            // The caller's target type is mapped once here, and the mapped value is what the
            // locator, SQLXML and base-class paths all receive.
            int sqlType = mapSqlType(targetSqlType);

            if( (x != null) && (x instanceof NClob) )
            {
                // Only a LocatorNClob whose connection field is this very connection is bound as
                // the object itself, with code 20 and scale -1. Any other NClob, including a
                // locator from another connection, is read out as a character stream.
                if(x instanceof LocatorNClob &&  ((LocatorNClob)x).connection == connection )
                {
                    setParameter(parameterName, x, 20, sqlType, -1);
                }
                else
                {
                    // The NClob length is narrowed to int for setNCharacterStream, and the mapped
                    // sqlType and scale are not used on this path.
                    setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int)((NClob)x).length() );
                }
            }
            else if( (x != null) && (x instanceof SQLXML) )
            {
                Reader in = null;
                // An XmlValue supplies its reader through getReader(); any other SQLXML is read
                // through the standard getCharacterStream().
                if(x instanceof XmlValue)
                {
                    in = ((XmlValue)x).getReader();
                }
                else
                {
                    in = ((SQLXML)x).getCharacterStream();
                }
                LimitedReader lr = new LimitedReader( in, -1L, connection, errors);
                // fill() runs before setParameter, so an SQLException it raises propagates from
                // here and setParameter is never reached.
                lr.fill();
                // This overload passes the caller's scale; the other SQLXML branches in this class
                // pass -1.
                setParameter(parameterName,lr, 18, sqlType, scale);
            }
            else
            {
                // Everything else goes to the base implementation with the mapped type, including
                // a null x, because both instanceof tests fail on null.
                super.setObject(parameterName, x, sqlType, scale);
            }
        }

    }

    /**
     * Sets the value of a named parameter using an object; uses the default
     * scale, if appropriate
     */
    @Override
    public void setObject(String parameterName, Object x) throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            /* But now, check to see if the feature is supported */
            if(!connection.getMetaData().supportsNamedParameters())
            {
                throw errors.createException(6003, new String[] { "CallableStatement.setObject" });
            }

            // With no target type given, the locator branch binds with 2011 (java.sql.Types.NCLOB)
            // and the SQLXML branch with 2009 (java.sql.Types.SQLXML). Null and all other objects
            // reach the base two-argument setObject.
            if( (x != null) && (x instanceof NClob) )
            {
                if(x instanceof LocatorNClob && ((LocatorNClob)x).connection == connection )
                {
                    setParameter(parameterName, x, 20, 2011, -1);
                }
                else
                {
                    setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int)((NClob)x).length() );
                }
            }
            else if(  (x != null) && (x instanceof SQLXML) )
            {
                Reader in = null;
                if(x instanceof XmlValue)
                {
                    in = ((XmlValue)x).getReader();
                }
                else
                {
                    in = ((SQLXML)x).getCharacterStream();
                }
                LimitedReader lr = new LimitedReader( in, -1L, connection, errors);
                lr.fill();
                setParameter(parameterName,lr, 18, 2009, -1);
            }
            else
            {
                super.setObject(parameterName, x);
            }
        }
    }


    /**
     * Sets the value of a named parameter using an object.
     */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType)
        throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            /* But now, check to see if the feature is supported */
            if(!connection.getMetaData().supportsNamedParameters())
            {
                throw errors.createException(6003, new String[] { "CallableStatement.setObject" });
            }
            // As in the four-argument form, the mapping precedes every branch; this form has no
            // scale, so the locator and SQLXML paths pass -1.
            int sqlType = mapSqlType(targetSqlType);

            if( (x != null) && (x instanceof NClob) )
            {
                if(x instanceof LocatorNClob &&  ((LocatorNClob)x).connection == connection )
                {
                    setParameter(parameterName, x, 20, sqlType, -1);
                }
                else
                {
                    setNCharacterStream(parameterName, ((NClob)x).getCharacterStream(), (int)((NClob)x).length() );
                }
            }
            else if( (x != null) && (x instanceof SQLXML) )
            {
                Reader in = null;
                if(x instanceof XmlValue)
                {
                    in = ((XmlValue)x).getReader();
                }
                else
                {
                    in = ((SQLXML)x).getCharacterStream();
                }
                LimitedReader lr = null;
                // In this overload a null character stream skips the LimitedReader, so
                // setParameter receives null with code 18 and the mapped type.
                if(in !=null)
                {
                    lr = new LimitedReader( in, -1L, connection, errors);
                    lr.fill();
                }
                setParameter(parameterName, lr, 18, sqlType, -1);
            }
            else
            {
                super.setObject(parameterName, x, sqlType);
            }
        }
    }


    /**
     * Allows the output of a CLOB parameter to be retrieved
     */
    @Override
    public NClob getNClob(int parameterIndex) throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            // The declared type is checked before nullness, so a null parameter of an unaccepted
            // type still throws instead of returning null.
            ColumnValue column = getParameter(parameterIndex);

            // Check if the parameter datatype is of acceptable type
            if(column.sqlType != 2005            &&
               column.sqlType != 2011      &&
               !(column.sqlType == -1 && connection.implConnection.longCharAsNClob()) &&
               !(column.sqlType == -16 && connection.implConnection.longCharAsNClob()) )
            {
                // Thrown unless sqlType is 2005 (java.sql.Types.CLOB) or 2011 (NCLOB), or is -1
                // (LONGVARCHAR) or -16 (LONGNVARCHAR) while implConnection.longCharAsNClob() is
                // true. For example, a LONGVARCHAR parameter is rejected when that flag is false.
                throw errors.createException(6008);
            }

            // lastWasNull changes only after the type check passes, so a rejected call leaves the
            // earlier value in place.
            lastWasNull = column.isNull();
            if(lastWasNull)
            {
                return null;
            }
            return ValueConverter.getNClob(column.getValueHolder(),connection, errors);
        }
    }

    /**
     * Allows the output of a CLOB parameter to be retrieved using the parameter
     * name
     */
    @Override
    public NClob getNClob(String parameterName) throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            /* But now, check to see if the feature is supported */
            if(!connection.getMetaData().supportsNamedParameters())
            {
                // Named-parameter support is checked before the lookup; the type and null rules
                // that follow match getNClob(int).
                throw errors.createException(6003, new String[] { "CallableStatement.getNClob" });
            }

            ColumnValue column = getParameter(parameterName);

            // Check if the parameter datatype is of acceptable type
            if(column.sqlType != 2005            &&
               column.sqlType != 2011      &&
               !(column.sqlType == -1 && connection.implConnection.longCharAsNClob()) &&
               !(column.sqlType == -16 && connection.implConnection.longCharAsNClob()))
            {
                throw errors.createException(6008);
            }

            lastWasNull = column.isNull();
            if(lastWasNull)
            {
                return null;
            }
            return ValueConverter.getNClob(column.getValueHolder(),connection, errors);
        }
    }

    @Override
    public RowId getRowId(int parameterIndex)
        throws SQLException
    {
        // Thrown unconditionally, without taking lock or checking connection state; the argument
        // names the exact overload.
        throw errors.createException(6137, new String[] {"CallableStatement.getRowId(int parameterIndex)"} );
    }

    @Override
    public RowId getRowId(String parameterName)
        throws SQLException
    {
        throw errors.createException(6137, new String[] {"CallableStatement.getRowId(String parameterName)"} );
    }

    /**
     * Allows the output of an XMLValue parameter to be retrieved
     */
    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            // Unlike getNClob, no declared-type check happens here, so any non-null parameter is
            // handed to ValueConverter.getSQLXML.
            ColumnValue column = getParameter(parameterIndex);

            lastWasNull = column.isNull();
            if(lastWasNull)
            {
                return null;
            }

            return ValueConverter.getSQLXML(column.getValueHolder(),connection, errors);
        }
    }

    /**
     * Allows the output of an XML parameter to be retrieved using the parameter
     * name
     */
    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            /* But now, check to see if the feature is supported */
            if(!connection.getMetaData().supportsNamedParameters())
            {
                throw errors.createException(6003, new String[] { "CallableStatement.getSQLXML" });
            }

            // The parameter is resolved by name after the support check; the null handling then
            // matches getSQLXML(int).
            ColumnValue column = getParameter(parameterName);

            lastWasNull = column.isNull();
            if(lastWasNull)
            {
                return null;
            }

            return ValueConverter.getSQLXML(column.getValueHolder(),connection, errors);
        }
    }

    @Override
    public void setNClob(String parameterName, NClob x)
        throws SQLException
    {
        synchronized(lock)
        {
            // Delegates under lock straight to setNCharacterStream. A null x fails with
            // NullPointerException at getCharacterStream(), and the full long from length() is
            // passed on, whereas the setObject paths narrow it to int.
            setNCharacterStream(parameterName, x.getCharacterStream(),
                               x.length() );
        }
    }

    @Override
    public void setNClob(int parameterIndex, NClob x)
        throws SQLException
    {
        synchronized(lock)
        {
            setNCharacterStream(parameterIndex, x.getCharacterStream(),
                               x.length() );
        }
    }

    @Override
    public void setRowId(String parameterName, RowId x)
        throws SQLException
    {
        // Like the other RowId methods, this throws immediately without touching lock or
        // connection state.
        throw errors.createException(6137, new String[] {
            "CallableStatement.setRowId(String parameterName, RowId x)"} );
    }

    /**
     * Sets the designated parameter to the given java.sql.SQLXML object.
     */
    @Override
    public void setSQLXML(int parameterIndex, SQLXML x)
        throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }
            // A null x is still bound: setParameter receives null with the same code 18 and type
            // 2009 used for real content.
            if( x != null  )
            {
                Reader in = null;
                if(x instanceof XmlValue)
                {
                    in = ((XmlValue)x).getReader();
                }
                else
                {
                    in = ((SQLXML)x).getCharacterStream();
                }

                // The LimitedReader is built with -1L and filled before binding, so read errors
                // surface before setParameter is called.
                LimitedReader lr = new LimitedReader( in, -1L, connection, errors);
                lr.fill();
                setParameter(parameterIndex,lr, 18, 2009, -1);
            }
            else
            {

                setParameter(parameterIndex, null, 18, 2009, -1);
            }
        }
    }

    /**
     * Sets the designated parameter to the given java.sql.SQLXML object using
     * the parameter name
     */

    @Override
    public void setSQLXML(String parameterName, SQLXML x) throws SQLException
    {

        synchronized(lock)
        {
            if((state == 4)
               || (connection.implConnection == null)
               || (((ConnectionState)connection.implConnection).status == 1))
            {
                throw errors.createException(6009);
            }

            /* But now, check to see if the feature is supported */
            if(!connection.getMetaData().supportsNamedParameters())
            {
                throw errors.createException(6003, new String[] { "CallableStatement.setSQLXML" });
            }

            // After the named-parameter support check, this mirrors setSQLXML(int), binding by
            // name with identical null handling.
            if( x != null  )
            {
                Reader in = null;
                if(x instanceof XmlValue)
                {
                    in = ((XmlValue)x).getReader();
                }
                else
                {
                    in = ((SQLXML)x).getCharacterStream();
                }

                LimitedReader lr = new LimitedReader( in, -1L, connection, errors);
                lr.fill();
                setParameter(parameterName,lr, 18, 2009, -1);
            }
            else
            {

                setParameter(parameterName, null, 18, 2009, -1);
            }
        }
    }

    @Override
    public void setRowId(int parameterIndex, RowId x)
        throws SQLException
    {
        throw errors.createException(6137, new String[] {
            "CallableStatement.setRowId(int parameterIndex, RowId x)"} );
    }

    /**
     * Returns true if this either implements the interface argument or is directly or
     * indirectly a wrapper for an object that does.
     */
    @Override
    public boolean isWrapperFor(Class<?> i)
    {
        // Delegates entirely to WrapperHelper.canCast, with this statement as the candidate
        // object.
        return WrapperHelper.canCast(i, this);
    }

    /**
     * Returns an object that implements the given interface to allow access
     * to non-standard methods, or standard methods not exposed by the proxy. 
     */
    @Override
    public <T> T unwrap(Class<T> iface)
        throws SQLException
    {
        // castOrNull signals failure with null, which unwrap turns into an SQLException naming the
        // requested interface's canonical name.
        Object result = WrapperHelper.castOrNull(iface, this);
        if( result != null)
        {
            return (T) result;
        }
        else
        {
            throw new SQLException("Cannot unwrap object to class " +
                iface.getCanonicalName());
        }
    }
}
