/*
 * Adds NClob, SQLXML and RowId handling to the callable statement by overriding getters and
 * setters of the base class, and falls back to the base class for other value types. The value
 * getters and setters take the shared lock and reject the call when the statement state is 4, the
 * connection has no implConnection, or its protocolLevel is 1; the named-parameter forms also
 * require the connection metadata to report named-parameter support. Getters read a ColumnValue
 * through getParameter, record lastWasNull, and hand its value holder to LobValueFactory to build
 * NClob or SQLXML objects. Setters turn NClob and SQLXML inputs into character streams or
 * LengthLimitedReader instances before calling setParameter. Every RowId method throws error 6137.
 */
package macromedia.jdbc.mysqlbase;

import java.io.Reader;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Wrapper;

/**
* Implementation class for the JDBC CallableStatement interface.
* It extends the callable statement base class with the NClob, SQLXML and
* RowId methods.
*/
public class CallableStatementImpl extends CallableStatementBase implements Wrapper
{
	static private String footprint = "$Revision: #2 $";

	 /**
	  * Picks the returned type from the parameter's precision field, which holds a type code. 2009
	  * yields a SQLXML and 2011 an NClob, both built by LobValueFactory. Any other code is mapped
	  * through TypeMapper.fromSqlType and converted by getObjectWithType, with -1 as its numeric
	  * argument. For example, a non-null parameter whose precision is 2011 comes back as an NClob
	  * bound to this statement's connection.
	  */
	 @Override
     public Object getObject(int parameterIndex) throws SQLException{
         synchronized(lock){
             // The value getters and setters in this class, apart from setNClob, start with this
             // guard. Any one of its three conditions raises error 6009 before the parameter is
             // touched.
             if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1){
                 throw errorFactory.createException(6009);
             }
             ColumnValue columnValue = this.getParameter(parameterIndex);
             // lastWasNull is recorded before the type dispatch, so a later wasNull call reflects
             // this read even when null is returned.
             this.lastWasNull=columnValue.isNull();

             if (this.lastWasNull){
                 return null;
             }else{
                 if(columnValue.precision == 2009){
                     return LobValueFactory.getSQLXML(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
                 }
                 else if(columnValue.precision == 2011){
                     return LobValueFactory.getNClob(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
                 }else{

                     return columnValue.getObjectWithType(TypeMapper.fromSqlType(columnValue.precision), -1, ((BaseStatement) this).connection, errorFactory);
                 }
             }
         }
     }

     /**
      * Does the same type dispatch as the index form. Named lookup is refused with error 6003,
      * naming the method, when the metadata lacks named-parameter support. The state guard runs
      * first, so a closed or disconnected statement reports 6009 rather than 6003.
      */
     @Override
     public Object getObject(String parameterName) throws SQLException{
         synchronized(lock){
             if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }else if(!((BaseStatement) this).connection.getMetaData().supportsNamedParameters()){
	             throw errorFactory.createException(6003, new String[]{"CallableStatement.getObject"});
	         }

	         ColumnValue columnValue = this.getParameter(parameterName);
	         this.lastWasNull=columnValue.isNull();
	         if (this.lastWasNull){
	             return null;
	         }else{
	             if(columnValue.precision == 2009){
	                 return LobValueFactory.getSQLXML(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
	             }
	             else if(columnValue.precision == 2011){
	                 return LobValueFactory.getNClob(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
	             }else{
	                 return columnValue.getObjectWithType(TypeMapper.fromSqlType(columnValue.precision), -1, ((BaseStatement) this).connection, errorFactory);
	             }
	         }
         }
     }

	/**
	 * Resolves the target type with resolveSqlType, then routes by the value's runtime class. An
	 * NClobValue from this same connection is bound directly; other NClob values are copied as a
	 * national character stream; SQLXML values are wrapped in a LengthLimitedReader. Anything
	 * else, null included, goes to the base setObject with the resolved type and the caller's
	 * scale.
	 */
	@Override
    public void setObject(String parameterName, Object value, int targetSdType, int scale) throws SQLException{
		synchronized(lock){
	         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }else if(!((BaseStatement) this).connection.getMetaData().supportsNamedParameters()){
	             throw errorFactory.createException(6003, new String[]{"CallableStatement.setObject"});
	         }

         int sdType = resolveSqlType(targetSdType);
         if(value != null && value instanceof NClob){
            // The identity check on the connection lets a LOB object belonging to this connection
            // be bound as it is. An NClob from elsewhere has to be read out through its character
            // stream.
            if(value instanceof NClobValue && ((NClobValue)value).connection == ((BaseStatement) this).connection){
                setParameter(parameterName, value,
          	          20, sdType, -1/*scale */);
            }else{
                // The NClob length is a long cast to int, so a length above Integer.MAX_VALUE
                // becomes a different int.
                this.setNCharacterStream(parameterName, ((NClob)value).getCharacterStream(), (int)((NClob)value).length());
            }
        }else if(value != null && value instanceof SQLXML){
            Reader r;
            if(value instanceof XmlValue){
                r = ((XmlValue)value).getReader();
            }else{
                r = ((SQLXML)value).getCharacterStream();
            }
            // -1L is passed as the reader's length. initialize runs on the reader before it is
            // bound.
            LengthLimitedReader rd = new LengthLimitedReader(r, -1L, ((BaseStatement) this).connection, errorFactory);
            rd.initialize();
            // The XML reader is bound with code 18 and the caller's scale, while the NClob branch
            // above binds with code 20 and scale -1.
            setParameter(parameterName, rd,
                    18, sdType, scale);
        }else{
        	super.setObject(parameterName, value, sdType, scale);
        }
		}
     }

	/**
	 * With no caller-supplied type, the NClob and SQLXML branches fix the type code to 2011 and
	 * 2009, the same codes getObject maps back to NClob and SQLXML, and pass -1 as scale. Other
	 * values go to the base two-argument setObject.
	 */
	@Override
    public void setObject(String parameterName, Object value)
             throws SQLException{
		synchronized(lock){
	         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }else if(!((BaseStatement) this).connection.getMetaData().supportsNamedParameters()){
	             throw errorFactory.createException(6003, new String[]{"CallableStatement.setObject"});
	         }

         if(value != null && value instanceof NClob){
            if(value instanceof NClobValue && ((NClobValue)value).connection == ((BaseStatement) this).connection){
                setParameter(parameterName, value,
          	          20, 2011, -1/*scale */);
            }else{
                this.setNCharacterStream(parameterName, ((NClob)value).getCharacterStream(), (int)((NClob)value).length());
            }
        }else if(value != null && value instanceof SQLXML){
            Reader r;
            if(value instanceof XmlValue){
                r = ((XmlValue)value).getReader();
            }else{
                r = ((SQLXML)value).getCharacterStream();
            }
            LengthLimitedReader rd = new LengthLimitedReader(r, -1L, ((BaseStatement) this).connection, errorFactory);
            rd.initialize();
            setParameter(parameterName, rd, 18,
                               2009, -1/*scale */);
        }else{
        	super.setObject(parameterName, value);
        }
		}
     }

	/**
	 * Works like the four-argument form, but the NClob and SQLXML branches use scale -1 instead of
	 * a caller-supplied scale.
	 */
	@Override
    public void setObject(String parameterName, Object value, int targetSdType)
             throws SQLException{
		synchronized(lock){
	         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }else if(!((BaseStatement) this).connection.getMetaData().supportsNamedParameters()){
	             throw errorFactory.createException(6003, new String[]{"CallableStatement.setObject"});
	         }
	         int sdType = resolveSqlType(targetSdType);
	         if(value != null && value instanceof NClob){
	             if(value instanceof NClobValue && ((NClobValue)value).connection == ((BaseStatement) this).connection){
	                 setParameter(parameterName, value,
	           	          20, sdType, -1/*scale */);
	             }else{
	                 this.setNCharacterStream(parameterName, ((NClob)value).getCharacterStream(), (int)((NClob)value).length());
	             }
	         }else if(value != null && value instanceof SQLXML){
	             Reader r;
	             if(value instanceof XmlValue){
	                 r = ((XmlValue)value).getReader();
	             }else{
	                 r = ((SQLXML)value).getCharacterStream();
	             }
	             LengthLimitedReader rd = null;
	             // When the SQLXML yields no reader, rd stays null and a null value is bound with
	             // code 18 and the resolved type, instead of a LengthLimitedReader being built.
	             if(r != null){
	                 rd = new LengthLimitedReader(r, -1L, ((BaseStatement) this).connection, errorFactory);
	                 rd.initialize();
	             }
	             setParameter(parameterName, rd, 18,
	                                sdType, -1/*scale */);
	         }else{
	        	 super.setObject(parameterName, value, sdType);
	         }
		}
     }

	/**
	 * The type filter runs before the null check. Precision 2005 or 2011 is accepted outright,
	 * while -1 and -16 are accepted only when implConnection.isUnicode() returns true. Any other
	 * code raises error 6008 even when the value is null; for example, a null parameter with
	 * precision 12 throws rather than returning null.
	 */
	@Override
    public NClob getNClob(int parameterIndex) throws SQLException{
	 	 synchronized(lock){
	         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }
	         ColumnValue columnValue = this.getParameter(parameterIndex);

	         // CLOB and NCLOB values can be read as NClob; long character values
	         // only when the connection allows it.
	         if((columnValue.precision == 2005) ||
	                 (columnValue.precision == 2011) ||
	                 ((columnValue.precision == -1) && ((BaseStatement) this).connection.implConnection.isUnicode()) ||
	                 ((columnValue.precision == -16) && ((BaseStatement) this).connection.implConnection.isUnicode())){

	          // lastWasNull is only updated for accepted types, so a rejected call leaves the
	          // previous value in place.
	          this.lastWasNull=columnValue.isNull();

	          if (lastWasNull)
	          {
	              return null;
	          }else{
	              return LobValueFactory.getNClob(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
	          }
	         }else{
	        	 throw errorFactory.createException(6008);
	         }
	 	 }
    }

    /**
     * Places the named-parameter support check, error 6003, between the state guard and the same
     * type filter used by the index form.
     */
    @Override
    public NClob getNClob(String parameterName) throws SQLException{
    	synchronized(lock){
	         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }else if(!((BaseStatement) this).connection.getMetaData().supportsNamedParameters()){
	             throw errorFactory.createException(6003, new String[]{"CallableStatement.getNClob"});
	         }

	        ColumnValue columnValue = this.getParameter(parameterName);
	        // CLOB and NCLOB values can be read as NClob; long character values
	        // only when the connection allows it.
	        if((columnValue.precision == 2005) ||
	           (columnValue.precision == 2011)||
	           ((columnValue.precision == -1) && ((BaseStatement) this).connection.implConnection.isUnicode()) ||
	           ((columnValue.precision == -16) && ((BaseStatement) this).connection.implConnection.isUnicode())){
	            this.lastWasNull=columnValue.isNull();

	            if (this.lastWasNull){
	                return null;
	            }else{
	                return LobValueFactory.getNClob(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
	            }
	        }else{
	            throw errorFactory.createException(6008);
	        }
    	}
    }

    /**
     * RowId reads and writes throw error 6137 at once, carrying the method signature as the
     * message argument and skipping the state guard.
     */
    @Override
    public RowId getRowId(int parameterIndex) throws SQLException{
        throw errorFactory.createException(6137, new String[] {"CallableStatement.getRowId(int parameterIndex)"});
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException{
    	throw errorFactory.createException(6137, new String[] {"CallableStatement.getRowId(String parameterName)"});
    }

    /**
     * Has no type filter: any non-null parameter is handed to LobValueFactory.getSQLXML, whatever
     * its precision.
     */
    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException{
     synchronized(lock){
         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
         {
             throw errorFactory.createException(6009);
         }
         ColumnValue columnValue = this.getParameter(parameterIndex);
         this.lastWasNull=columnValue.isNull();
         if (this.lastWasNull){
             return null;
         }else{
             return LobValueFactory.getSQLXML(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
         }
     }
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException{
    	synchronized(lock){
        	if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
        	{
        	    throw errorFactory.createException(6009);
        	}else if(!((BaseStatement) this).connection.getMetaData().supportsNamedParameters()){
        	    throw errorFactory.createException(6003, new String[]{"CallableStatement.getSQLXML"});
        	}

        	ColumnValue columnValue = this.getParameter(parameterName);
        	lastWasNull=columnValue.isNull();
        	if (lastWasNull){
        		return null;
        	}else{
            		return LobValueFactory.getSQLXML(columnValue.getValueHolder(), ((BaseStatement) this).connection, errorFactory);
        	}
        }
    }      
             
    /**
     * Delegates to setNCharacterStream with the NClob's stream and length inside the lock, without
     * this class's state guard. A null x throws NullPointerException at getCharacterStream.
     */
    @Override
    public void setNClob(String parameterName, NClob x) throws SQLException{
	 	synchronized(lock){
            setNCharacterStream(parameterName, x.getCharacterStream(), x.length());
        }
    }

    @Override
    public void setNClob(int parameterIndex, NClob x) throws SQLException{
        synchronized(lock){
            setNCharacterStream(parameterIndex, x.getCharacterStream(), x.length());
        }
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException{
    	throw errorFactory.createException(6137, new String[] {"CallableStatement.setRowId(String parameterName, RowId x)"});
    }     

    /**
     * A null SQLXML is still bound with code 18 and type 2009, so the parameter keeps the XML
     * type. Otherwise an XmlValue is read through getReader and any other SQLXML through
     * getCharacterStream.
     */
    @Override
    public void setSQLXML(int parameterIndex, SQLXML x) throws SQLException{
    	synchronized(lock){
	         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }
			 if (x != null)
	         {
	            Reader r;
	            if(x instanceof XmlValue){
	                r = ((XmlValue)x).getReader();
	            }else{
	                r = x.getCharacterStream();
	            }
	            LengthLimitedReader rd = new LengthLimitedReader(r, -1L, ((BaseStatement) this).connection, errorFactory);
	            rd.initialize();
	            setParameter(parameterIndex, rd,
	                              18, 2009, -1/*scale */);
	         }
	         else
	         {
	           setParameter(parameterIndex, null, 18, 2009, -1/*scale */);
	         }
        }
    }     

    /**
     * Binds the same way as the index form, after the named-parameter support check.
     */
    @Override
    public void setSQLXML(String parameterName, SQLXML x) throws SQLException{
    	synchronized(lock){
	         if(((BaseStatement) this).state == 4 || ((BaseStatement) this).connection.implConnection == null || ((BaseStatement) this).connection.implConnection.protocolLevel == 1)
	         {
	             throw errorFactory.createException(6009);
	         }
	        else if(!((BaseStatement) this).connection.getMetaData().supportsNamedParameters()){
	            throw errorFactory.createException(6003, new String[]{"CallableStatement.getNClob"});
	        }

	        if (x != null){
	            Reader r;
	            if(x instanceof XmlValue){
	                r = ((XmlValue)x).getReader();
	            }else{
	                r = x.getCharacterStream();
	            }
	            LengthLimitedReader rd = new LengthLimitedReader(r, -1L, ((BaseStatement) this).connection, errorFactory);
	            rd.initialize();
	            setParameter(parameterName, rd,
	                          18, 2009, -1/*scale */);
	        }
	        else{
	            setParameter(parameterName, null, 18, 2009, -1/*scale */);
	        }
    	}
    }     

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException{
		throw errorFactory.createException(6137, new String[] {"CallableStatement.setRowId(int parameterIndex, RowId x)"});
	}
    
	/**
	 * Answers from TypeChecks.isInstance on this statement alone; no inner object is consulted.
	 */
	@Override
    public boolean isWrapperFor(Class< ? > iface) {
    	return TypeChecks.isInstance(iface, this);
    }
    
    /**
     * Returns this statement as iface. When TypeChecks.castOrNull gives null, it throws an
     * SQLException naming the requested class.
     */
    @Override
    public <T> T  unwrap(Class<T> iface) throws SQLException {        
        Object result = TypeChecks.castOrNull(iface, this);
        if (result == null) {
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        }
        
        return (T) result;
    }

}
