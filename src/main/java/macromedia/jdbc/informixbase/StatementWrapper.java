/*
 * Wraps a PreparedStatementBase so that callers hold a handle separate from the driver's own
 * statement, and every JDBC call is forwarded to that inner statement. close either closes the
 * inner statement or hands it back to the owning connection's pool, then detaches the wrapper.
 * Which of the two happens depends on the wrapper's poolable flag, the inner statement's flag and
 * how full the pool is. After close the inner reference is null, so later calls fail through the
 * NullPointerException path into newError. init must run before any other call.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Calendar;

public class StatementWrapper extends PreparedStatementBase {
    
    private static String footprint = "$Revision: #4 $";
    

    /**
     * Inner statement that every call is forwarded to. close sets it to null, after which calls
     * fail through the NullPointerException path.
     */
    PreparedStatementBase statement;
    /**
     * Connection used by close and isPoolable for pooling decisions. getConnection does not read
     * it; that method asks the inner statement instead.
     */
    BaseConnection connection;
    /**
     * Copied from the inner statement in init and never cleared, so newError still works after
     * close has dropped the statement.
     */
    ErrorBuilder errorFactory;
    /**
     * Wrapper-side poolable flag. It is true after init, and while it is false close always closes
     * the inner statement instead of pooling it.
     */
    boolean poolable;
    
    /**
     * Leaves every field unset, so init must be called before use. Otherwise a call would throw a
     * NullPointerException from newError itself rather than a SQLException.
     */
    StatementWrapper(){
        
    }
    
    /**
     * Forwards without the NullPointerException guard, so calling it after close throws the raw
     * NullPointerException.
     */
    protected void invalidate(){
        statement.invalidate();
    }
    
    /**
     * Equivalent to the no-arg constructor followed by init.
     */
    StatementWrapper(PreparedStatementBase statement,BaseConnection connection){    
        init(statement,connection);        
    }
    
    /**
     * Marks the inner statement as not standalone and takes its error builder. Calling init again
     * rebinds the wrapper to another statement and resets poolable to true.
     */
    final void init(PreparedStatementBase statement,BaseConnection connection){
        this.statement = statement;
        this.statement.standalone = false;
        this.connection = connection;
        errorFactory = statement.exceptions;
        // set to true so that statement close will return to pool by default
        this.poolable = true;
    }
    
    /**
     * Builds the SQLException with code 6009 from errorFactory. Every forwarding method throws
     * this once the inner statement is gone.
     */
    protected SQLException newError(){
        return errorFactory.newSqlException(6009);
    }
        
		/**
		 * Holds the lock of the statement's connection while it either closes the inner statement
		 * or returns it to the connection's pool, then detaches the wrapper. The close-outright
		 * test groups as !poolable || (pooling && (!statement.poolable || count == max)). Example:
		 * with pooling on, both flags true, statementCount 10 and maxStatements 10,
		 * statement.close() runs; with statementCount 9 the statement goes to returnStatement
		 * instead. With pooling off and the wrapper flag true, the statement is always returned to
		 * the pool.
		 */
		public void close() throws SQLException {
			// A repeated close finds statement null and does nothing.
			if (statement == null) {
				return;
			}
			// The casts assume the inner statement is a LoadStatement. Any NullPointerException in
			// the block is swallowed, for example one from a null connection on it, so close
			// reports nothing in that case.
			try{
			// lock the owning connection while the statement is released
				synchronized(((LoadStatement)statement).connection) {
					//only pool or close if the statement is still backed by a connection whose id is not 1
					if (((LoadStatement)statement).implStatement != null && ((LoadStatement)statement).connection.implConnection != null && ((ConnectionState)((LoadStatement)statement).connection.implConnection).status != 1) {
						//close outright unless this statement may go back to the pool
						if(!poolable || connection.isStatementPooling() && (!statement.poolable || connection.statementCount == connection.maxStatements)){
                            // Closing outright returns here. The map removal and link clearing
                            // below therefore run only on the pool path or when the backing checks
                            // above fail.
                            statement.close();
                            return;
						}
                        
                        //return to pool
                        if(statement != null){
                            // Hands the still-open inner statement to the connection for reuse.
                            // The wrapper then drops its own reference below, so later calls on it
                            // fail.
                            connection.returnStatement(statement);
                        }
					}
					
					//null out these variables for garbage collection
					if(statement != null){
						if(((LoadStatement)statement).connection.statementList != null){
							}
						// Removes the statement's entry from the connection's statementMap, keyed
						// by statementKey; a null map is skipped.
						if(((LoadStatement)statement).connection.statementMap != null){
							((LoadStatement)statement).connection.statementMap.remove(statement.statementKey);
							}
						// Clears both sides of the link: the inner statement no longer points at
						// this wrapper, and calls on this wrapper now hit the NullPointerException
						// path.
						statement.wrapper = null;
                        statement.wrapped = false;
                        statement = null;
					}
				}
			}catch(NullPointerException e){/*eat this*/}
		}



   /**
    * Template for every forwarding method below: the call goes unchanged to the inner statement,
    * and a NullPointerException is rethrown as newError's SQLException. That covers a wrapper
    * closed by close. It also covers any NullPointerException raised inside the inner statement's
    * own code, which then reads as the same error. Other exceptions pass through untouched.
    */
   public ResultSet executeQuery(String sql)
        throws SQLException {
      try{
            return statement.executeQuery(sql);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    /**
     * Returns the inner statement's update count as is; the wrapper keeps no bookkeeping of
     * executions.
     */
    public int executeUpdate(String sql)
        throws SQLException {
      try{
            return statement.executeUpdate(sql);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    /**
     * The boolean comes straight from the inner execute. getResultSet and getUpdateCount below
     * read the outcome from that same inner statement.
     */
    public boolean execute(String sql)
        throws SQLException {
      try{
            return statement.execute(sql);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    /**
     * Statement limits are read from and written to the inner statement, so the values belong to
     * that statement rather than to this wrapper.
     */
    public int getMaxFieldSize()
        throws SQLException {
      try{
            return statement.getMaxFieldSize();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public void setMaxFieldSize(int max)
        throws SQLException {
      try{
            statement.setMaxFieldSize(max);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public int getMaxRows()
        throws SQLException {
      try{
            return statement.getMaxRows();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public void setMaxRows(int max)
        throws SQLException {
      try{
            statement.setMaxRows(max);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public void setEscapeProcessing(boolean enable)
        throws SQLException {
      try{
            statement.setEscapeProcessing(enable);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public int getQueryTimeout()
        throws SQLException {
      try{
            return statement.getQueryTimeout();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    /**
     * The timeout is checked and applied by the inner statement; no range check is made here.
     */
    public void setQueryTimeout(int seconds)
        throws SQLException {
      try{
            statement.setQueryTimeout(seconds);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    /**
     * Unlike the other forwarding methods, cancel on a closed wrapper returns quietly instead of
     * throwing. A NullPointerException from the inner cancel is also swallowed.
     */
    public void cancel()
        throws SQLException {
      try{
           if ( statement != null)
                statement.cancel();
            }catch(NullPointerException e){
            }
    }



    /**
     * Warnings accumulate on the inner statement. After close this throws rather than returning
     * null.
     */
    public SQLWarning getWarnings()
        throws SQLException {
      try{
            return statement.getWarnings();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public void clearWarnings()
        throws SQLException {
	  try{
            statement.clearWarnings();
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public void setCursorName(String name)
        throws SQLException {
      try{
            statement.setCursorName(name);
            }catch(NullPointerException e){
                throw newError();
            }
    }




    /**
     * Hands out the inner statement's result set directly. Nothing here tracks that result set or
     * closes it when the wrapper closes.
     */
    public ResultSet getResultSet()
        throws SQLException {
      try{
            return statement.getResultSet();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public int getUpdateCount()
        throws SQLException {
      try{
            return statement.getUpdateCount();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public boolean getMoreResults()
        throws SQLException {
      try{
            return statement.getMoreResults();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public void setFetchDirection(int direction)
        throws SQLException {
      try{
            statement.setFetchDirection(direction);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public int getFetchDirection()
        throws SQLException {
      try{
            return statement.getFetchDirection();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    /**
     * Row counts such as the fetch size pass through without range checks; negative input is left
     * to the inner statement.
     */
    public void setFetchSize(int rows)
        throws SQLException {
      try{
            statement.setFetchSize(rows);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public int getFetchSize()
        throws SQLException {
      try{
            return statement.getFetchSize();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public int getResultSetConcurrency()
        throws SQLException {
      try{
            return statement.getResultSetConcurrency();
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public int getResultSetType()
        throws SQLException {
      try{
            return statement.getResultSetType();
            }catch(NullPointerException e){
                throw newError();
            }
    }



    /**
     * Batched SQL is queued on the inner statement. executeBatch below runs that queue, and
     * clearBatch empties it.
     */
    public void addBatch(String sql)
        throws SQLException {
      try{
            statement.addBatch(sql);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public void clearBatch()
        throws SQLException {
      try{
            statement.clearBatch();
            }catch(NullPointerException e){
                throw newError();
            }
    }


    
    /**
     * Returns the inner statement's array of per-command counts as is.
     */
    public int[] executeBatch()
        throws SQLException {           
      try{
            return statement.executeBatch();
            }catch(NullPointerException e){
                throw newError();
            }
    }


    //JDBC 3.0

    public Connection getConnection()
        throws SQLException {
      // Returns the inner statement's connection, not the connection field held by this wrapper.
      try{
            return statement.getConnection();
            }catch(NullPointerException e){
                throw newError();
            }
    }
    


    /**
     * The current argument, such as a Statement KEEP_CURRENT_RESULT or CLOSE_ALL_RESULTS constant,
     * is passed through unchecked.
     */
    public boolean getMoreResults(int current)
        throws SQLException {
      try{
            return statement.getMoreResults(current);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public ResultSet getGeneratedKeys()
        throws SQLException {
      try{
            return statement.getGeneratedKeys();
            }catch(NullPointerException e){
                throw newError();
            }
    }


    /**
     * The key-returning overloads differ only in how they name generated keys: a flag, column
     * indexes or column names. Each is forwarded with its argument untouched, and getGeneratedKeys
     * reads the keys back from the inner statement.
     */
    public int executeUpdate(String sql, int autoGeneratedKeys)
        throws SQLException {
      try{
            return statement.executeUpdate(sql, autoGeneratedKeys);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public int executeUpdate(String sql, int [] columnIndexes)
        throws SQLException {
      try{
            return statement.executeUpdate(sql, columnIndexes);
            }catch(NullPointerException e){
                throw newError();
            }
    }




    public int executeUpdate(String sql, String [] columnNames)
        throws SQLException {
      try{
            return statement.executeUpdate(sql, columnNames);
            }catch(NullPointerException e){
                throw newError();
            }
    }



    public boolean execute(String sql, int autoGeneratedKeys)
        throws SQLException {
      try{
            return statement.execute(sql, autoGeneratedKeys);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public boolean execute(String sql, int [] columnIndexes)
        throws SQLException {
      try{
            return statement.execute(sql, columnIndexes);
            }catch(NullPointerException e){
                throw newError();
            }
    }




    public boolean execute(String sql, String [] columnNames)
        throws SQLException {
      try{
            return statement.execute(sql, columnNames);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public int getResultSetHoldability()
        throws SQLException {
      try{
            return statement.getResultSetHoldability();
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    /**
     * Runs the SQL the inner statement was prepared with; the wrapper holds no SQL of its own.
     */
    public ResultSet executeQuery()
        throws SQLException {
      try{
            return statement.executeQuery();
            }catch(NullPointerException e){
                throw newError();
            }
    }

  
    public int executeUpdate()
        throws SQLException {
      try{
            return statement.executeUpdate();
            }catch(NullPointerException e){
                throw newError();
            }
    }


    
    public boolean execute()
        throws SQLException {
      try{
            return statement.execute();
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    /**
     * Parameter setters pass parameterIndex through unchanged. The JDBC rule that the first
     * parameter is 1, and any range check, are enforced by the inner statement.
     */
    public void setNull(int parameterIndex, int sqlType)
        throws SQLException {
      try{
            statement.setNull(parameterIndex, sqlType);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    /**
     * Form carrying a type name; forwarded like the two-argument form.
     */
    public void setNull(int paramIndex, int sqlType, String typeName)
        throws SQLException {
      try{
            statement.setNull(paramIndex, sqlType, typeName);
            }catch(NullPointerException e){
                throw newError();
            }
    }
    
    
    public void setBoolean(int parameterIndex, boolean x)
        throws SQLException {
      try{
            statement.setBoolean(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setByte(int parameterIndex, byte x)
        throws SQLException {
      try{
            statement.setByte(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setShort(int parameterIndex, short x)
        throws SQLException {
      try{
            statement.setShort(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setInt(int parameterIndex, int x)
        throws SQLException {
      try{
            statement.setInt(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setLong(int parameterIndex, long x)
        throws SQLException {
      try{
            statement.setLong(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setFloat(int parameterIndex, float x)
        throws SQLException {
      try{
            statement.setFloat(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }
    
    public void setDouble(int parameterIndex, double x)
        throws SQLException {
      try{
            statement.setDouble(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }
    
    public void setBigDecimal(int parameterIndex, BigDecimal x)
        throws SQLException {
      try{
            statement.setBigDecimal(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    /**
     * A null string is forwarded as is, and the inner statement decides how it is bound.
     */
    public void setString(int parameterIndex, String x)
        throws SQLException {
      try{
            statement.setString(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public void setBytes(int parameterIndex, byte x[])
        throws SQLException {
      try{
            statement.setBytes(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public void setDate(int parameterIndex, java.sql.Date x)
        throws SQLException {
      try{
            statement.setDate(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setTime(int parameterIndex, java.sql.Time x)
        throws SQLException {
      try{
            statement.setTime(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public void setTimestamp(int parameterIndex, java.sql.Timestamp x)
        throws SQLException {
      try{
            statement.setTimestamp(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    /**
     * The int-length stream setters here and the long-length ones further down are separate
     * overloads, each reaching the matching inner method. The stream is read by the inner
     * statement, not here.
     */
    public void setAsciiStream(int parameterIndex, java.io.InputStream x, int length)
        throws SQLException {
      try{
            statement.setAsciiStream(parameterIndex, x, length);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public void setUnicodeStream(int parameterIndex, java.io.InputStream x, int length)
        throws SQLException {
      try{
            statement.setUnicodeStream(parameterIndex, x, length);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setBinaryStream(int parameterIndex, java.io.InputStream x, int length)
        throws SQLException {
      try{
            statement.setBinaryStream(parameterIndex, x, length);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public void clearParameters()
        throws SQLException {
      try{
            statement.clearParameters();
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    /**
     * scale is forwarded only in this four-argument form; the shorter setObject overloads leave it
     * to the inner statement.
     */
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scale)
        throws SQLException {
      try{
            statement.setObject(parameterIndex, x, targetSqlType,scale);
            }catch(NullPointerException e){
                throw newError();
            }
    }
    
    
    public void setObject(int parameterIndex, Object x, int targetSqlType)
        throws SQLException {
      try{
            statement.setObject(parameterIndex, x, targetSqlType);
            }catch(NullPointerException e){
                throw newError();
            }
    }
    
    
    public void setObject(int parameterIndex, Object x)
        throws SQLException {
      try{
            statement.setObject(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    /**
     * Adds the current parameter set to the inner statement's batch, which executeBatch later
     * runs.
     */
    public void addBatch()
        throws SQLException {
      try{
            statement.addBatch();
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public void setCharacterStream(int parameterIndex, Reader reader, int length)
        throws SQLException {
      try{
            statement.setCharacterStream(parameterIndex, reader, length);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public void setRef(int i, Ref x)
        throws SQLException {
      try{
            statement.setRef(i, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setBlob(int i, Blob x)
        throws SQLException {
      try{
            statement.setBlob(i, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public void setClob(int i, Clob x)
        throws SQLException {
      try{
            statement.setClob(i, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setArray(int i, Array x)
        throws SQLException {
      try{
            statement.setArray(i, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    /**
     * Result metadata for the prepared query comes from the inner statement; after close the call
     * fails like the others.
     */
    public ResultSetMetaData getMetaData()
        throws SQLException {
      try{
            return statement.getMetaData();
            }catch(NullPointerException e){
                throw newError();
            }
    }


    /**
     * The Calendar overloads forward the Calendar object itself; any time-zone adjustment is done
     * by the inner statement.
     */
    public void setDate(int parameterIndex, java.sql.Date x, Calendar cal)
      throws SQLException {
      try{
            statement.setDate(parameterIndex, x, cal);
            }catch(NullPointerException e){
                throw newError();
            }
      }

    
    public void setTime(int parameterIndex, java.sql.Time x, Calendar cal)
      throws SQLException {
      try{
            statement.setTime(parameterIndex, x, cal);
            }catch(NullPointerException e){
                throw newError();
            }
      }

    
    public void setTimestamp(int parameterIndex, java.sql.Timestamp x, Calendar cal)
      throws SQLException {
      try{
            statement.setTimestamp(parameterIndex, x, cal);
            }catch(NullPointerException e){
                throw newError();
            }
      }


    public void setURL(int parameterIndex, java.net.URL x)
        throws SQLException {
      try{
            statement.setURL(parameterIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }


    public ParameterMetaData getParameterMetaData()
        throws SQLException {
      try{
            return statement.getParameterMetaData();
            }catch(NullPointerException e){
                throw newError();
            }
    }  

    /**
     * Driver-specific setting outside the JDBC interfaces, forwarded like the standard setters.
     * The size it takes is interpreted by the inner statement.
     */
    public void setLongDataCacheSize(int size)
        throws SQLException {
      try{
            statement.setLongDataCacheSize(size);
            }catch(NullPointerException e){
                throw newError();
            }
   }

    public int getLongDataCacheSize()
        throws SQLException {
      try{
            return statement.getLongDataCacheSize();
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public void setAsciiStream(int parameterIndex, java.io.InputStream x)
        throws SQLException {
      try{
            statement.setAsciiStream(parameterIndex,x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public void setAsciiStream(int paramIndex, InputStream x, long length)
        throws SQLException {
      try{
            statement.setAsciiStream(paramIndex,x,length);
            }catch(NullPointerException e){
                throw newError();
            }
    }
    
    public void setBinaryStream(int parameterIndex, java.io.InputStream x)
        throws SQLException {
      try{
            statement.setBinaryStream(parameterIndex,x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setBinaryStream(int paramIndex, InputStream x, long length)
        throws SQLException {
      try{
            statement.setBinaryStream(paramIndex,x,length);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setBlob(int parameterIndex, java.io.InputStream inputStream)
        throws SQLException {
      try{
            statement.setBlob(parameterIndex,inputStream);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setBlob(int paramIndex, InputStream x, long length)
        throws SQLException {
      try{
            statement.setBlob(paramIndex,x,length);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setCharacterStream(int paramIndex, java.io.Reader x)
        throws SQLException {
      try{
            statement.setCharacterStream(paramIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public void setCharacterStream(int paramIndex, Reader x, long length)
        throws SQLException {
      try{
            statement.setCharacterStream(paramIndex,x,length);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setClob(int parameterIndex,java.io.Reader reader)
        throws SQLException {
      try{
            statement.setClob(parameterIndex,reader);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setClob(int paramIndex, Reader x, long length)
        throws SQLException {
      try{
            statement.setClob(paramIndex, x, length);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setNCharacterStream(int paramIndex, java.io.Reader x)
        throws SQLException {
      try{
            statement.setNCharacterStream(paramIndex, x);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    public void setNCharacterStream(int paramIndex, Reader x, long length)
        throws SQLException {
      try{
            statement.setNCharacterStream(paramIndex,x,length);
            }catch(NullPointerException e){
                throw newError();
            }
    }

    
    public void setNClob(int parameterIndex,java.io.Reader reader)
        throws SQLException {
      try{
            statement.setNClob(parameterIndex,reader);
            }catch(NullPointerException e){
                throw newError();
            }
    }        

    
    public void setNClob(int paramIndex, Reader x, long length)
        throws SQLException {
      try{
            statement.setNClob(paramIndex, x, length);
            }catch(NullPointerException e){
                throw newError();
            }
    }
        
    
    public void setNString(int parameterIndex,String x)
        throws SQLException {
      try{
            statement.setNString(parameterIndex,x);
            }catch(NullPointerException e){
                throw newError();
            }
    }
    
    /**
     * A null inner statement means the wrapper was closed, so the NullPointerException is reported
     * as true instead of an error. Once close has pooled the inner statement, this returns true
     * even though that statement stays open in the pool.
     */
    public boolean isClosed()
throws SQLException{
try{
return statement.isClosed();
}catch(NullPointerException e){
return true;
}
}

    /**
     * Rejects the call under the same backing checks close makes before pooling, then records x on
     * both the wrapper and the inner statement. Example: setPoolable(false) with statement pooling
     * on makes close take its close-outright branch, because the wrapper flag is false.
     */
    public void setPoolable(boolean x) throws SQLException{
        try{
			//fail if the statement is no longer backed by a connection whose id is not 1
			if (((LoadStatement)statement).implStatement == null || ((LoadStatement)statement).connection.implConnection == null || ((ConnectionState)((LoadStatement)statement).connection.implConnection).status == 1) {
                // Thrown directly, before either flag has changed, when the statement has lost its
                // backing.
                throw errorFactory.newSqlException(6009);
            }
            // When the wrapper flag is false, close always closes outright. The inner flag matters
            // to close only when connection.isStatementPooling() is true.
            this.poolable = x;
            if(x){
                statement.poolable = true;
            }else{
                statement.poolable = false;
            }
            // When implementationMode is not 0, the call is appended to the inner statement's
            // replayLog as a two-element array of the method name and the flag. No entry is added
            // while statement.replaying is true.
            if(((LoadStatement)statement).connection.implementationMode != 0 && !statement.replaying){
                Object [] temp = new Object[2];
                temp[0] = new String("setPoolable");
                temp[1] = new Boolean(x);
                statement.replayLog.add(temp);
            }
        }catch(NullPointerException e){
            throw newError();
        }
    }

    /**
     * closeOnCompletion and isCloseOnCompletion set and read a flag kept on the inner statement,
     * not on this wrapper.
     */
    public void closeOnCompletion() throws SQLException{
        try{
            statement.closeOnCompletion();
        }catch(NullPointerException e){
            throw newError();
        }
    }

    public boolean isCloseOnCompletion() throws SQLException{
        try{
            return statement.isCloseOnCompletion();
        }catch(NullPointerException e){
            throw newError();
        }
    }

    /**
     * Runs the same backing checks as setPoolable, then reports the flag that matches the pooling
     * mode. Example: after setPoolable(false) with pooling on, both flags are false and this
     * returns false. With pooling off it returns the wrapper's flag, which is true right after
     * init.
     */
    public boolean isPoolable() throws SQLException{
        try{
			//fail if the statement is no longer backed by a connection whose id is not 1
			if (((LoadStatement)statement).implStatement == null || ((LoadStatement)statement).connection.implConnection == null || ((ConnectionState)((LoadStatement)statement).connection.implConnection).status == 1) {
                throw errorFactory.newSqlException(6009);
            }
            // Under statement pooling the inner statement's flag is reported, since close consults
            // it in that mode; otherwise the wrapper's own flag is returned.
            if(connection.isStatementPooling()){
                return statement.poolable;
            }else{
                return poolable;
            }
        }catch(NullPointerException e){
            throw newError();
        }
    }
}
