package macromedia.jdbcspyinformix;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.informixbase.CallableStatementBase;
import macromedia.jdbcx.informixbase.CallableStatementWrapper;

/**
 * A wrapper around a <code>java.sql.CallableStatement</code> that logs
 * every call, its arguments and its result, and is used to spy on JDBC calls.
 */
public abstract class SpyCallableStatement extends SpyPreparedStatement implements CallableStatement {
	private static String footprint = "$Revision: #1 $";

	protected CallableStatement statement;

	private int number;
	private static int callableStatementCount = 0;

	/**
	 * Leaves every field unset. initialize must run before any other method is called, or the
	 * first logger call fails.
	 */
	SpyCallableStatement() {
	}

	/**
	 * Builds a spy numbered in creation order. All the work happens in initialize, so the no-arg
	 * path and this one end in the same state.
	 */
	public SpyCallableStatement(CallableStatement cs, SpyLogger logger,
			SpyConnection connection) {
		this.initialize(cs, logger, connection);

	}

	/**
	 *  Init variables
	 */
	public void initialize(CallableStatement cs, SpyLogger logger,
			SpyConnection connection) {
		// delegate is what the JDBC 4 methods below test with instanceof before they cast
		// statement. The checks are only consistent because both fields hold the same object.
		super.delegate = cs;
		super.statement = cs;
		super.logger = logger;
		super.connection = connection;
		
		// This field hides the inherited statement field with a CallableStatement type, so the
		// calls below need no cast.
		this.statement = cs;
		// Pre-increment, so the first spy is numbered 1, the second 2, and so on. The number
		// appears in every log line through toString.
		this.number = ++callableStatementCount;
	}

	// public methods

	/**
	 * Registers the OUT parameter in ordinal position.
	 * (<i>index</i>) to the JDBC type (<i>sqlType</i>).
	 * All OUT parameters must be registered before a query is executed.
	 * param index the 1-based index of the parameter to be registered.
	 * param sqlType the JDBC type code defined by <code>java.sql.Types</code> to indicate
	 * the type of the parameter.
	 * throws java.sql.SQLException if an error occurs.
	 * @see java.sql.Types
	 */
	public final void registerOutParameter(
		int parameterIndex,
		int sqlType)
		throws SQLException {
		// The leading newline starts each logged call on its own line. "this" prints as
		// CallableStatement[n] and identifies which statement the call belongs to.
		logger.println("\n" + this + ".registerOutParameter" + "(int parameterIndex, int sqlType)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("sqlType = " + sqlType);
		
		// beginCall and endCall must stay paired. endCall is called once in the catch block before
		// the rethrow and once after the try block. This keeps the pairing balanced on both the
		// success path and the failure path.
		logger.beginCall();
		try {
			statement.registerOutParameter(parameterIndex, sqlType);
		} catch (Throwable e) {
			// endCall has to come before sqlException, so the failure is logged after the call is
			// closed.
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// "OK" is printed only after a normal return. A thrown call never prints it.
		logger.println("OK");
	}
	
	/**
     * Registers the parameter in ordinal position
     * <i>parameterIndex</i> to be of JDBC type
     * <i>sqlType</i>.  All OUT parameters must be registered
     * before a query is executed.<p>
     *
     * The JDBC type specified by <i>sqlType</i> for an OUT
     * parameter determines the Java type that must be used
     * in the <code>get</code> method to read the value of
     * that parameter.<p>
     *
     * If the JDBC type expected to be returned to this output
     * parameter is specific to this particular database,
     * <i>sqlType</i> should be <code>java.sql.Types.OTHER</code>.
     * The method <code>getObject</code> may be used to read
     * datatabase-specific abstract data types.
     * @param parameterIndex the first parameter is 1, the second is 2,...
     * @param sqlType SQL type code defined by <code>java.sql.Types</code>.
     * @param scale the desired number of digits to the right of the
     * decimal point.  It must be greater than or equal to zero.
     *
     * @exception SQLException if a database access error occurs
     * @see java.sql.Types
     */
	public final void registerOutParameter(
		int parameterIndex,
		int sqlType,
		int scale)
		throws SQLException {
		logger.println("\n" + this + ".registerOutParameter" + "(int parameterIndex, int sqlType, int scale)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("sqlType = " + sqlType);
		logger.println("scale = " + scale);
		
		logger.beginCall();
		try {
			statement.registerOutParameter(parameterIndex, sqlType, scale);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
 	/**
     * Registers the designated output parameter.  This version of
     * the method <code>registerOutParameter</code>
     * should be used for a user-named or REF output parameter.  Examples
     * of user-named types include: STRUCT, DISTINCT, JAVA_OBJECT, and 
     * named array types.
     *
     * Before executing a stored procedure call, you must explicitly
     * call <code>registerOutParameter</code> to register the java.sql.Type
     * of each output parameter that will be used as an OUT or 
     * INOUT parameter.
     *
     * First use a JDBC <code>DatabaseMetaData</code> method such as 
     * <code>getUDTs</code>
     * to retrieve the fully qualified name of an UDT.  Use this name as
     * the argument to <code>registerOutParameter</code> to specify  the
     * return type.
     *
     * For a user-named parameter the return type is 
     * <code>java.sql.Types.STRUCT</code>, 
     * <code>java.sql.Types.JAVA_OBJECT</code>, 
     * <code>java.sql.Types.DISTINCT</code>
     * or <code>java.sql.Types.ARRAY</code>.
     * 
     * For a REF parameter the return type is <code>java.sql.Types.REF</code>   
     * and the return type is SCOPE. For example a parameter that returns a REF
     * for the SCOPE <code>Employee</code> will specify 
     * the fully qualified
     * type name <code>Employee</code> to the <CODE>registerOutParameter</CODE> method.
     * 
     * @param parameterIndex the first parameter is 1, the second is 2
     * @param sqlType   a value from <code>java.sql.Types</code>
     * @param typeName  the fully qualified name of an SQL structured type
     *
     * @exception SQLException if a database access error occurs or
     * this method is called on a closed
     * <code>CallableStatement</code>
     */
	public final void registerOutParameter(int parameterIndex,
		int sqlType,
		String typeName)
		throws SQLException {
		logger.println("\n" + this + ".registerOutParameter" + "(int parameterIndex, int sqlType, String typeName)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("sqlType = " + sqlType);
		logger.println("typeName = " + typeName);
		
		logger.beginCall();
		try {
			statement.registerOutParameter(parameterIndex, sqlType, typeName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	 * Returns whether the last value read has a SQL NULL value.
	 *
	 * @return <CODE>true</CODE> if the last value read was SQL NULL;  otherwise, <CODE>false</CODE>
	 * @exception java.sql.SQLException if a database access error occurs
	 */
	public final boolean wasNull() throws SQLException {
		logger.println("\n" + this + ".wasNull()");
		
		logger.beginCall();
		boolean data;
		try {
			data = statement.wasNull();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
	 * Gets the value of the designated JDBC <code>CHAR</code>, 
     * <code>VARCHAR</code>, or <code>LONGVARCHAR</code> parameter as a 
     * <code>String</code> in the Java programming language.
     *
     * For the fixed-length type JDBC <code>CHAR</code>, 
     * the <code>String</code> object
     * returned has exactly the same value the SQL <code>CHAR</code> value had
     * in the database, including any padding added by the database.
     *
	 * @param parameterIndex the first parameter is 1, the second 2, ...
	 * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
	 * is <code>null</code>.
	 * @exception java.sql.SQLException if a database access error occurs
	 */
	public final String getString(int parameterIndex) throws SQLException {
		logger.println("\n" + this + ".getString" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		String data;
		try {
			data = statement.getString(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// A null String prints as "null" here, so the log cannot tell an SQL NULL apart from the
		// four-letter text.
		logger.println("OK (" + data + ")");
		return data;
	}
	
/**
     * Gets the value of a JDBC <code>BIT</code> parameter as a
     * <code>boolean</code>
     * in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>,
     * the result is <code>false</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final boolean getBoolean(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getBoolean" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		boolean data;
		try {
			data = statement.getBoolean(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// A primitive getter prints its converted value. An SQL NULL shows as false or 0, and a
		// following wasNull call is what separates the two cases.
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>TINYINT</code> parameter as a <code>byte</code>
     * in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final byte getByte(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getByte" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		byte data;
		try {
			data = statement.getByte(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;	
	}
	
	/**
     * Gets the value of a JDBC <code>SMALLINT</code> parameter as a <code>short</code>
     * in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final short getShort(int parameterIndex)
         throws SQLException {  
		logger.println("\n" + this + ".getShort" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		short data;
		try {
			data = statement.getShort(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>INTEGER</code> parameter as an <code>int</code>
     * in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final int getInt(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getInt" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		int data;
		try {
			data = statement.getInt(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;	
	}
	
	/**
     * Gets the value of a JDBC <code>BIGINT</code> parameter as a <code>long</code>
     * in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final long getLong(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getLong" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		long data;
		try {
			data = statement.getLong(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>FLOAT</code> parameter as a <code>float</code>
     * in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final float getFloat(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getFloat" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		float data;
		try {
			data = statement.getFloat(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>DOUBLE</code> parameter as a <code>double</code>
     * in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final double getDouble(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getDouble" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		double data;
		try {
			data = statement.getDouble(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>NUMERIC</code> parameter as a 
     * <code>java.math.BigDecimal</code>
     * object in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @param scale the number of digits after the decimal point
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     * @deprecated
     */
	 public final BigDecimal getBigDecimal(int parameterIndex,
         int scale)
         throws SQLException {
		logger.println("\n" + this + ".getBigDecimal" + "(int parameterIndex, int scale)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("scale = " + scale);
		
		logger.beginCall();
		BigDecimal data;
		try {
			data = statement.getBigDecimal(parameterIndex, scale);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>BINARY</code> or <code>VARBINARY</code> 
     * parameter as an array of <code>byte</code> values in the Java
     * programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final byte [] getBytes(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getBytes" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		byte [] data;
		try {
			data = statement.getBytes(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// Byte arrays are logged through bytesToHex, not by string concatenation. Concatenation
		// would print only the array's type and identity.
		logger.println("OK (" + logger.bytesToHex(data) + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>DATE</code> parameter as a 
     * <code>java.sql.Date</code>
     * object in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Date getDate(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getDate" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		java.sql.Date data;
		try {
			data = statement.getDate(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>TIME</code> parameter as a 
     * <code>java.sql.Time</code>
     * object in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Time getTime(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getTime" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		java.sql.Time data;
		try {
			data = statement.getTime(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>TIMESTAMP</code> parameter as a 
     * <code>java.sql.Timestamp</code>
     * object in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Timestamp getTimestamp(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getTimestamp" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		Timestamp data;
		try {
			data = statement.getTimestamp(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * <P>Gets the value of a parameter as an <code>Object</code> in the Java
     * programming language.  If the value is an SQL <code>NULL</code>, the
     * driver returns a Java <code>null</code>.
     *
     * <P>This method returns a Java object whose type corresponds to the SQL
     * type that was registered for this parameter using the method
     * <code>registerOutParameter</code>.  By registering the target SQL type
     * as <code>java.sql.Types.OTHER</code>, this method can be used to read
     * database-specific abstract data types.
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return A <code>java.lang.Object</code> holding the OUT parameter value
     * @exception SQLException if a database access error occurs
     * @see java.sql.Types
     */
	 public final Object getObject(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getObject" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		Object data;
		try {
			data = statement.getObject(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The value is wrapped after endCall, so the wrapping is not counted inside the driver
		// call. The wrapped object is what gets logged and returned, which means later calls on
		// the returned object are also spied on.
		Object wrapped = logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		// Callers receive the wrapper, not the driver's object.
		return wrapped;
	}
	
		
    /**
     * Gets the value of a JDBC <code>NUMERIC</code> parameter as a 
     * <code>java.math.BigDecimal</code> object with full precision.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.math.BigDecimal getBigDecimal(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getBigDecimal" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		BigDecimal data;
		try {
			data = statement.getBigDecimal(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * <P>Returns an object representing the value of OUT parameter
     * <code>parameterIndex</code> and uses <code>map</code> for the custom
     * mapping of the parameter value.
     *
     * <P>This method returns a Java object whose type corresponds to the
     * SQL type that was registered for this parameter using the method
     * <code>registerOutParameter</code>.  By registering the target SQL type
     * as <code>java.sql.Types.OTHER</code>, this method can be used to read
     * database-specific abstract data types.
     * @param parameterIndex the first parameter is 1, the second 2, and so on
     * @param map a <code>java.util.Map</code> object that contains the  
     * mapping of SQL type names to classes in the Java programming language
     * @return a <code>java.lang.Object</code> representing the SQL value  
     * in the specified column
     * @exception SQLException if a database access error occurs
     */
	 public final Object getObject(int parameterIndex,
         Map map)
         throws SQLException {
		logger.println("\n" + this + ".getObject" + "(int parameterIndex, java.util.Map map)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("map = " + map);
		
		logger.beginCall();
		Object data;
		try {
			data = statement.getObject(parameterIndex, map);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// Same as getObject(int): the result is wrapped after the call completes, so the map-based
		// result is spied on as well.
		Object wrapped = logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
	/**
     * Gets a REF(&lt;structured-type&gt;) parameter as a 
     * <code>java.sql.Ref</code> object in the Java programming language.
     *
     * @param i the first parameter is 1, the second 2, and so on
     * @return the parameter value as a <code>Ref</code> object in the
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */ 
	 public final Ref getRef (int i)
         throws SQLException {
		logger.println("\n" + this + ".getRef" + "(int parameterIndex)");
		logger.println("parameterIndex = " + i);
		
		logger.beginCall();
		Ref data;
		try {
			data = statement.getRef(i);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The cast only holds while wrapObjectAlways returns an object that still implements Ref.
		// A wrapper of any other type would fail here with ClassCastException, outside the try
		// block.
		Ref wrapped = (Ref) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
	/**
     * Gets a BLOB parameter as a 
     * <code>java.sql.Blob</code> object in the Java programming language.
     *
     * @param i the first parameter is 1, the second 2, and so on
     * @return the parameter value as a <code>Blob</code> object in the 
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */ 
	 public final Blob getBlob (int i)
         throws SQLException {
		logger.println("\n" + this + ".getBlob" + "(int parameterIndex)");
		logger.println("parameterIndex = " + i);
		
		logger.beginCall();
		Blob data;
		try {
			data = statement.getBlob(i);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The returned wrapper has to implement Blob for this cast to hold. Calls made later on
		// the Blob are then logged too.
		Blob wrapped = (Blob) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
	/**
     * Gets a CLOB parameter as a 
     * <code>java.sql.Clob</code> object in the Java programming language.
     *
     * @param i the first parameter is 1, the second 2, and so on
     * @return the parameter value as a <code>Clob</code> object in the 
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */ 
	 public final Clob getClob (int i)
         throws SQLException {
		logger.println("\n" + this + ".getClob" + "(int parameterIndex)");
		logger.println("parameterIndex = " + i);
		
		logger.beginCall();
		Clob data;
		try {
			data = statement.getClob(i);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The returned wrapper has to implement Clob for this cast to hold.
		Clob wrapped = (Clob) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
	/**
     * Gets an ARRAY parameter as a 
     * <code>java.sql.Array</code> object in the Java programming language.
     *
     * @param i the first parameter is 1, the second 2, and so on
     * @return the parameter value as an <code>Array</code> object in
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */ 
	 public final Array getArray (int i)
         throws SQLException {
		logger.println("\n" + this + ".getArray" + "(int parameterIndex)");
		logger.println("parameterIndex = " + i);
		
		logger.beginCall();
		Array data;
		try {
			data = statement.getArray(i);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The returned wrapper has to implement Array for this cast to hold.
		Array wrapped = (Array) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
    /**
     * Gets a
     * <code>java.sql.Date</code> object in the Java programming language.  This version
     * of the method <code>getDate</code> uses 
     * the given calendar to construct an appropriate millisecond value for the date
     * If the driver does not support timezones, it will not apply them.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @param cal the <code>java.util.Calendar</code> object
     * associated with the user's timezone
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Date getDate(int parameterIndex,
         Calendar cal)
         throws SQLException {
		logger.println("\n" + this + ".getDate" + "(int parameterIndex, java.util.Calendar cal)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("cal = " + cal);
		
		logger.beginCall();
		java.sql.Date data;
		try {
			data = statement.getDate(parameterIndex, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
    /**
     * Gets a
     * <code>java.sql.Time</code> object in the Java programming language.  This version
     * of the method <code>getTime</code> uses the
     * given calendar to construct an appropriate millisecond value for the time.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @param cal the <code>java.util.Calendar</code> object
     * associated with the user's timezone
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Time getTime(int parameterIndex,
         Calendar cal)
         throws SQLException {
		logger.println("\n" + this + ".getTime" + "(int parameterIndex, java.util.Calendar cal)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("cal = " + cal);
		
		logger.beginCall();
		java.sql.Time data;
		try {
			data = statement.getTime(parameterIndex, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets a
     * <code>java.sql.Timestamp</code> object in the Java programming language.  This
     * version of the method <code>getTimestamp</code> uses the given calendar to construct
     * an appropriate millisecond value for the timestamp.
     *
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @param cal the <code>java.util.Calendar</code> object
     * associated with the user's timezone
     * @return the parameter value.  If the value is SQL <code>NULL</code>
     * the result is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Timestamp getTimestamp(int parameterIndex,
         Calendar cal)
         throws SQLException {
		logger.println("\n" + this + ".getTimestamp" + "(int parameterIndex, java.util.Calendar cal)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("cal = " + cal);
		
		logger.beginCall();
		java.sql.Timestamp data;
		try {
			data = statement.getTimestamp(parameterIndex, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * <p>Registers the parameter named <code>parameterName</code> to be of
     * JDBC type <code>sqlType</code>.
     *
     * <p>Before executing a stored procedure call, you must explicitly
     * call <code>registerOutParameter</code> to register the type from
     * <code>java.sql.Types</code>
     * for each out parameter.  For a parameter of type 
     * <code>NUMERIC</code> or <code>DECIMAL</code>, the version of 
     * <code>registerOutParameter</code>  
     * that accepts a scale value should be used.</p>
     *
     * @param parameterName the name of the parameter
     * @param sqlType SQL type code defined by <code>java.sql.Types</code>.
     *
     * @exception SQLException if a database access error occurs
     * @see java.sql.Types
     */
	 public final void registerOutParameter(String parameterName,
         int sqlType)
         throws SQLException {
		logger.println("\n" + this + ".registerOutParameter" + "(String parameterName, int sqlType)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		
		logger.beginCall();
		try {
			statement.registerOutParameter(parameterName, sqlType);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * <p>Registers the parameter named
     * <code>parameterName</code> to be of JDBC type 
     * <code>sqlType</code>.  This method must be called
     * before a query is executed.

     * If the JDBC type expected to be returned to this output
     * parameter is specific to this particular database,
     * <code>sqlType</code> should be <code>java.sql.Types.OTHER</code>.
     * The method <code>getObject</code> may be used to read
     * database-specific abstract data types.<p>
     * @param parameterName the name of the parameter
     * @param sqlType the JDBC type code defined by <code>java.sql.Types</code>.
     * to indicate the type of the parameter
     * @param scale the desired number of digits to the right of the
     * decimal point.  It must be greater than or equal to zero.
     * @exception SQLException if a database access error occurs
     * 
     */
	 public final void registerOutParameter(String parameterName,
         int sqlType,
         int scale)
         throws SQLException {
		logger.println("\n" + this + ".registerOutParameter" + "(String parameterName, int sqlType, int scale)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		logger.println("scale = " + scale);
		
		logger.beginCall();
		try {
			statement.registerOutParameter(parameterName, sqlType, scale);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Registers the designated output parameter.  This version of
     * the method <code>registerOutParameter</code>  
     * should be used for a user-named or REF output parameter.  Examples
     * of user-named types include: STRUCT, DISTINCT, JAVA_OBJECT, and 
     * named array types.
     *
     * Before executing a stored procedure call, you must explicitly call
     * <code>registerOutParameter</code> to register the 
     * <code>java.sql.Types</code> type of each out parameter.
     *
     * First use a JDBC <code>DatabaseMetaData</code> method such as 
     * <code>getUDTs</code>
     * to retrieve the fully qualified name of an UDT.  Use this name as
     * the argument to <code>registerOutParameter</code> to specify the
     * return type.
     *
     * For a user-named parameter the return type is 
     * <code>java.sql.Types.STRUCT</code>, 
     * <code>java.sql.Types.JAVA_OBJECT</code>, 
     * <code>java.sql.Types.DISTINCT</code>
     * or <code>java.sql.Types.ARRAY</code>.
     * 
     * For a REF parameter the return type is <code>java.sql.Types.REF</code>   
     * and the return type is SCOPE. For example a parameter that returns a REF
     * for the SCOPE <code>Employee</code> will specify 
     * the fully qualified
     * type name <code>Employee</code> to the <CODE>registerOutParameter</CODE> method.   
     * @param parameterName the name of the parameter
     * @param sqlType  a value from <code>java.sql.Types</code>
     * @param typeName  the fully qualified name of an SQL structured type
     *
     * @exception SQLException if a database access error occurs or
     * this method is called on a closed
     * <code>CallableStatement</code>
     */
	 public final void registerOutParameter(String parameterName,
         int sqlType,
         String typeName)
         throws SQLException {
		logger.println("\n" + this + ".registerOutParameter" + "(String parameterName, int sqlType, String typeName)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		logger.println("typeName = " + typeName);
		
		logger.beginCall();
		try {
			statement.registerOutParameter(parameterName, sqlType, typeName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Retrieves the value of a JDBC <code>DATALINK</code> parameter as a
     * <code>java.net.URL</code> object.
     * 
     * @param parameterIndex the first parameter is 1, the second 2, ...
     * @return a <code>java.net.URL</code> object that represents the  
     * JDBC <code>DATALINK</code> value used as the designated
     * parameter
     * @exception SQLException if a database access error occurs, or if the
     * URL being returned is
     * not a valid URL on the Java platform
     */ 
	 public final URL getURL(int parameterIndex)
         throws SQLException {
		logger.println("\n" + this + ".getURL" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		URL data;
		try {
			data = statement.getURL(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * <p>Sets the designated parameter to the given <code>java.net.URL</code> object. The driver converts this to an SQL 
     * <code>DATALINK</code> value when it sends it to the database.
     * 
     *
     * @param parameterName the name of the parameter
     * @param x the <code>java.net.URL</code> object to be set
     * @exception SQLException if a database access error occurs or if a URL is
     * malformed
     */ 
	 public final void setURL(String parameterName,
         URL x)
         throws SQLException {
		logger.println("\n" + this + ".setURL" + "(String parameterName, java.net.URL x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setURL(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to SQL <code>NULL</code>.
     *
     * <P><B>Note:</B> You must specify the parameter's SQL type.
     *
     * @param parameterName the name of the parameter
     * @param sqlType the SQL type code defined in <code>java.sql.Types</code>
     * @exception SQLException if a database access error occurs
     */
	 public final void setNull(String parameterName,
         int sqlType)
         throws SQLException {
		logger.println("\n" + this + ".setNull" + "(String parameterName, int sqlType)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		
		logger.beginCall();
		try {
			statement.setNull(parameterName, sqlType);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>boolean</code> value.
     * The driver converts this
     * to an SQL <code>BIT</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setBoolean(String parameterName,
                                   boolean x)
         throws SQLException {
		logger.println("\n" + this + ".setBoolean" + "(String parameterName, boolean x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setBoolean(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>byte</code> value.
     * The driver converts this
     * to an SQL <code>TINYINT</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setByte(String parameterName,
                                byte x)
         throws SQLException {
		logger.println("\n" + this + ".setByte" + "(String parameterName, byte x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setByte(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>short</code> value.
     * The driver converts this
     * to an SQL <code>SMALLINT</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setShort(String parameterName,
                                 short x)
         throws SQLException {
		logger.println("\n" + this + ".setShort" + "(String parameterName, short x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setShort(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>int</code> value.
     * The driver converts this
     * to an SQL <code>INTEGER</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setInt(String parameterName,
                               int x)
         throws SQLException {
		logger.println("\n" + this + ".setInt" + "(String parameterName, int x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setInt(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>long</code> value.
     * The driver converts this
     * to an SQL <code>BIGINT</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setLong(String parameterName,
                                long x)
         throws SQLException {
		logger.println("\n" + this + ".setLong" + "(String parameterName, long x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setLong(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>float</code> value.
     * The driver converts this
     * to an SQL <code>FLOAT</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setFloat(String parameterName,
                                 float x)
         throws SQLException {
		logger.println("\n" + this + ".setFloat" + "(String parameterName, float x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setFloat(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>double</code> value.
     * The driver converts this
     * to an SQL <code>DOUBLE</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setDouble(String parameterName,
                                  double x)
         throws SQLException {
		logger.println("\n" + this + ".setDouble" + "(String parameterName, double x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setDouble(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a <code>java.math.BigDecimal</code> value.
     * The driver converts this to an SQL <code>NUMERIC</code> value when
     * it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setBigDecimal(String parameterName,
                                      java.math.BigDecimal x)
         throws SQLException {
		logger.println("\n" + this + ".setBigDecimal" + "(String parameterName, BigDecimal x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setBigDecimal(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java <code>String</code> value.
     * The driver converts this
     * to an SQL <code>VARCHAR</code> or <code>LONGVARCHAR</code> value 
     * (depending on the argument's
     * size relative to the driver's limits on <code>VARCHAR</code> values)
     * when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setString(String parameterName,
                                  String x)
         throws SQLException {
		logger.println("\n" + this + ".setString" + "(String parameterName, String x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setString(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a Java array of bytes.
     * The driver converts this
     * to an SQL <code>VARBINARY</code> or <code>LONGVARBINARY</code> 
     * (depending on the argument's size relative to the driver's limits on 
     * <code>VARBINARY</code> values)
     * when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setBytes(String parameterName,
                                 byte [] x)
         throws SQLException {
		logger.println("\n" + this + ".setBytes" + "(String parameterName, byte[] x)");
		logger.println("parameterName = " + parameterName);
		// The bytes are printed in hex before the call, so the log shows the exact input even if
		// the driver rejects it.
		logger.println("x = " + logger.bytesToHex(x));
		
		logger.beginCall();
		try {
			statement.setBytes(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a <code>java.sql.Date</code> value.
     * The driver converts this
     * to an SQL <code>DATE</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setDate(String parameterName,
                                java.sql.Date x)
         throws SQLException {
		logger.println("\n" + this + ".setDate" + "(String parameterName, java.sql.Date x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setDate(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a <code>java.sql.Time</code> value.
     * The driver converts this
     * to an SQL <code>TIME</code> value when it sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setTime(String parameterName,
                                java.sql.Time x)
         throws SQLException {
		logger.println("\n" + this + ".setTime" + "(String parameterName, java.sql.Time x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setTime(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to a <code>java.sql.Timestamp</code> value.
     * The driver
     * converts this to an SQL <code>TIMESTAMP</code> value when it sends it to the
     * database.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @exception SQLException if a database access error occurs
     */
	 public final void setTimestamp(String parameterName,
                                     java.sql.Timestamp x)
         throws SQLException {
		logger.println("\n" + this + ".setTimestamp" + "(String parameterName, java.sql.Timestamp x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setTimestamp(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to the given input stream, which will have
     * the specified number of bytes.
     * When a very large ASCII value is input to a <code>LONGVARCHAR</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.InputStream</code>. Data will be read from the stream
     * as needed until end-of-file is reached.  The JDBC driver will
     * do any necessary conversion from ASCII to the database char format.
     *
     * <P><B>Note:</B> This stream object can either be a standard
     * Java stream object or your own subclass that implements the
     * standard interface.
     *
     * @param parameterName the name of the parameter
     * @param x the Java input stream that contains the ASCII parameter value
     * @param length the number of bytes in the stream 
     * @exception SQLException if a database access error occurs
     */
	 public final void setAsciiStream(String parameterName,
         InputStream x,
         int length)
         throws SQLException {
		// The stream is wrapped before the call and before logging, so the driver reads through
		// the wrapper. The log line names the wrapper, not the caller's stream.
		InputStream wrapped = (InputStream) logger.wrapObject(x);
		logger.println("\n" + this + ".setAsciiStream" + "(String parameterName, java.io.InputStream x, int length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + wrapped);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			// The wrapped stream is passed on, not the original, so reads made by the driver go
			// through the spy.
			statement.setAsciiStream(parameterName, wrapped, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to the given input stream, which will have
     * the specified number of bytes.
     * When a very large binary value is input to a <code>LONGVARBINARY</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.InputStream</code> object. The data will be read from the stream
     * as needed until end-of-file is reached.
     *
     * <P><B>Note:</B> This stream object can either be a standard
     * Java stream object or your own subclass that implements the
     * standard interface.
     * 
     *
     * @param parameterName the name of the parameter
     * @param x the java input stream which contains the binary parameter value
     * @param length the number of bytes in the stream 
     * @exception SQLException if a database access error occurs
     */
	 public final void setBinaryStream(String parameterName,
         InputStream x,
         int length)
         throws SQLException {
		// As in setAsciiStream, the driver reads the binary data through the wrapper.
		InputStream wrapped = (InputStream) logger.wrapObject(x);
		logger.println("\n" + this + ".setBinaryStream" + "(String parameterName, java.io.InputStream x, int length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + wrapped);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			statement.setBinaryStream(parameterName, wrapped, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * <p>Sets the value of the designated parameter with the given object. 
     * The second argument must be an object type; for integral values, the
     * <code>java.lang</code> equivalent objects should be used.
     *
     * <p>The given Java object will be converted to the targetSqlType before
     * being sent to the database.
     *
     * If the object has a custom mapping (is of a class implementing the 
     * interface <code>SQLData</code>),
     * the JDBC driver should call the method <code>SQLData.writeSQL</code> to write it 
     * to the SQL data stream.
     * If, on the other hand, the object is of a class implementing
     * <code>Ref</code>, <code>Blob</code>, <code>Clob</code>,  <code>Struct</code>, 
     *  or <code>Array</code>, the driver should pass it to the database as a
     * value of the corresponding SQL type.  
     * <P>
     * Note that this method may be used to pass datatabase-
     * specific abstract data types.
     *
     * @param parameterName the name of the parameter
     * @param x the object containing the input parameter value
     * @param targetSqlType The SQL type (as defined in java.sql.Types) to be 
     * sent to the database. The scale argument may further qualify this type.
     * @param scale for java.sql.Types.DECIMAL or java.sql.Types.NUMERIC types,
     *          this is the number of digits after the decimal.  For all other
     *          types this value will be ignored.
     * @exception SQLException if a database access error occurs
     * @see java.sql.Types
     */
	 public final void setObject(String parameterName,
                                  Object x,
                                  int targetSqlType,
                                  int scale)
         throws SQLException {
		// The value is wrapped before the call, so spy-wrapped inputs are passed to the driver as
		// spy objects and their later use can be logged.
		Object wrapped = logger.wrapObject(x);
		logger.println("\n" + this + ".setObject" + "(String parameterName, Object x, int targetSqlType, int scale)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + wrapped);
		logger.println("targetSqlType = " + targetSqlType);
		logger.println("scale = " + scale);
		
		logger.beginCall();
		try {
			statement.setObject(parameterName, wrapped, targetSqlType, scale);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * <p>Sets the value of the designated parameter with the given object. 
     * This method is like the method <code>setObject</code>
     * above, except that it assumes a scale of zero.
     * 
     *
     * @param parameterName the name of the parameter
     * @param x the object containing the input parameter value
     * @param targetSqlType The SQL type (as defined in java.sql.Types) to be 
                            sent to the database
     * @exception SQLException if a database access error occurs
     */
	 public final void setObject(String parameterName,
                                  Object x,
                                  int targetSqlType)
         throws SQLException {
		// The value is wrapped the same way as in the four-argument setObject.
		Object wrapped = logger.wrapObject(x);
		logger.println("\n" + this + ".setObject" + "(String parameterName, Object x, int targetSqlType)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + wrapped);
		logger.println("targetSqlType = " + targetSqlType);
		
		
		logger.beginCall();
		try {
			statement.setObject(parameterName, wrapped, targetSqlType);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * <p>Sets the value of the designated parameter with the given object. 
     * The second parameter must be of type <code>Object</code>; therefore, the 
     * <code>java.lang</code> equivalent objects should be used for built-in types.
     *
     * <p>The JDBC specification specifies a standard mapping from 
     * Java <code>Object</code> types to SQL types.  The given argument 
     * will be converted to the corresponding SQL type before being
     * sent to the database.
     *
     * <p>Note that this method may be used to pass datatabase-
     * specific abstract data types, by using a driver-specific Java
     * type.
     *
     * If the object is of a class implementing the interface <code>SQLData</code>,
     * the JDBC driver should call the method <code>SQLData.writeSQL</code>
     * to write it to the SQL data stream.
     * If, on the other hand, the object is of a class implementing
     * <code>Ref</code>, <code>Blob</code>, <code>Clob</code>, <code>Struct</code>, 
     *  or <code>Array</code>, the driver should pass it to the database as a
     * value of the corresponding SQL type.  
     * <P>
     * This method throws an exception if there is ambiguity, for example, if the 
     * object is of a class implementing more than one of the interfaces named above.
     * 
     *
     * @param parameterName the name of the parameter
     * @param x the object containing the input parameter value
     * @exception java.sql.SQLException if a database access error occurs or if the given
     *            <code>Object</code> parameter is ambiguous
     */
	 public final void setObject(String parameterName,
         Object x)
         throws SQLException {
		// The value is wrapped the same way as in the other setObject methods.
		Object wrapped = logger.wrapObject(x);
		logger.println("\n" + this + ".setObject" + "(String parameterName, Object x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + wrapped);
		
		logger.beginCall();
		try {
			statement.setObject(parameterName, wrapped);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to the given <code>Reader</code>
     * object, which is the given number of characters long.
     * When a very large UNICODE value is input to a <code>LONGVARCHAR</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.Reader</code> object. The data will be read from the stream
     * as needed until end-of-file is reached.  The JDBC driver will
     * do any necessary conversion from UNICODE to the database char format.
     *
     * <P><B>Note:</B> This stream object can either be a standard
     * Java stream object or your own subclass that implements the
     * standard interface.
     * 
     *
     * @param parameterName the name of the parameter
     * @param reader the <code>java.io.Reader</code> object that contains the 
     *        Unicode data
     * @param length the number of characters in the stream 
     * @exception SQLException if a database access error occurs
     */
	 public final void setCharacterStream(String parameterName,
         java.io.Reader reader,
         int length)
         throws SQLException {
		// The reader is wrapped before the call, so the driver's reads go through it.
		Reader wrapped = (Reader) logger.wrapObject(reader);
		logger.println("\n" + this + ".setCharacterStream" + "(String parameterName, java.io.Reader x, int length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + wrapped);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			statement.setCharacterStream(parameterName, wrapped, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to the given 
     * <code>java.sql.Date</code> value,
     * using the given <code>Calendar</code> object.  The driver uses
     * the <code>Calendar</code> object to construct an SQL <code>DATE</code> value,
     * which the driver then sends to the database.  With a
     * a <code>Calendar</code> object, the driver can calculate the date
     * taking into account a custom timezone and locale.  If no
     * <code>Calendar</code> object is specified, the driver uses the default
     * timezone and locale.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @param cal the <code>Calendar</code> object the driver will use
     *            to construct the date
     * @exception SQLException if a database access error occurs
     */
	 public final void setDate(String parameterName,
         Date x,
         Calendar cal)
         throws SQLException {
		// The log prints the parameter name and value. The Calendar is passed to the driver but
		// not printed.
		logger.println("\n" + this + ".setDate" + "(String parameterName, java.sql.Date x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setDate(parameterName, x, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to the given <code>java.sql.Time</code> value,
     * using the given <code>Calendar</code> object.  The driver uses
     * the <code>Calendar</code> object to construct an SQL <code>TIME</code> value,
     * which the driver then sends to the database.  With a
     * a <code>Calendar</code> object, the driver can calculate the time
     * taking into account a custom timezone and locale.  If no
     * <code>Calendar</code> object is specified, the driver uses the default
     * timezone and locale.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @param cal the <code>Calendar</code> object the driver will use
     *            to construct the time
     * @exception SQLException if a database access error occurs
     */
	 public final void setTime(String parameterName,
         java.sql.Time x,
         Calendar cal)
         throws SQLException {
		// The Calendar is passed to the driver but not printed.
		logger.println("\n" + this + ".setTime" + "(String parameterName, java.sql.Time x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setTime(parameterName, x, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Sets the designated parameter to the given <code>java.sql.Timestamp</code> value,
     * using the given <code>Calendar</code> object.  The driver uses
     * the <code>Calendar</code> object to construct an SQL <code>TIMESTAMP</code> value,
     * which the driver then sends to the database.  With a
     * a <code>Calendar</code> object, the driver can calculate the timestamp
     * taking into account a custom timezone and locale.  If no
     * <code>Calendar</code> object is specified, the driver uses the default
     * timezone and locale.
     *
     * @param parameterName the name of the parameter
     * @param x the parameter value
     * @param cal the <code>Calendar</code> object the driver will use
     *            to construct the timestamp
     * @exception SQLException if a database access error occurs
     */
	 public final void setTimestamp(String parameterName,
         Timestamp x,
         Calendar cal)
         throws SQLException {
		// The Calendar is passed to the driver but not printed.
		logger.println("\n" + this + ".setTimestamp" + "(String parameterName, java.sql.Timestamp x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			statement.setTimestamp(parameterName, x, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * <p>Sets the designated parameter to SQL <code>NULL</code>.  This version of the method 
     * <code>setNull</code>  
     * should
     * be used for user-named types and REF type parameters.  Examples
     * of user-named types include: STRUCT, DISTINCT, JAVA_OBJECT, and 
     * named array types.
     *
     * @param parameterName the name of the parameter
     * @param sqlType a value from <code>java.sql.Types</code>
     * @param typeName the fully qualified name of an SQL user-named type,
     * ignored if the parameter is not a user-named type or REF type
     * @exception SQLException if a database access error occurs
     */
	 public final void setNull(String parameterName,
                                int sqlType, String typeName)
         throws SQLException {
		logger.println("\n" + this + ".setNull" + "(String parameterName, int sqlType, String typeName)");
		logger.println("parameterName = " + parameterName);
		logger.println("sqlType = " + sqlType);
		logger.println("typeName = " + typeName);
		
		logger.beginCall();
		try {
			statement.setNull(parameterName, sqlType, typeName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
     * Gets the value of a JDBC <code>CHAR</code>, <code>VARCHAR</code>
     * or <code>LONGVARCHAR</code> parameter as a <code>String</code> in 
     * the Java programming language.
     * <p>
     * For the fixed-length type JDBC <code>CHAR</code>, 
     * the <code>String</code> object
     * returned has exactly the same value the JDBC 
     * <code>CHAR</code> value had in the  
     * database, including any padding added by the database.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is a SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final String getString(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getString" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		String data;
		try {
			data = statement.getString(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/** 
     * Gets the value of a JDBC <code>BIT</code> parameter as a 
     * <code>boolean</code> in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>false</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final boolean getBoolean(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getBoolean" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		boolean data;
		try {
			data = statement.getBoolean(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>TINYINT</code> parameter as a <code>byte</code>
     * in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final byte getByte(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getByte" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		byte data;
		try {
			data = statement.getByte(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>SMALLINT</code> parameter as a <code>short</code>
     * in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final short getShort(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getShort" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		short data;
		try {
			data = statement.getShort(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>INTEGER</code> parameter as an <code>int</code>
     * in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final int getInt(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getInt" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		int data;
		try {
			data = statement.getInt(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>BIGINT</code> parameter as a <code>long</code>
     * in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final long getLong(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getLong" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		long data;
		try {
			data = statement.getLong(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>FLOAT</code> parameter as a <code>float</code>
     * in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final float getFloat(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getFloat" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		float data;
		try {
			data = statement.getFloat(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>DOUBLE</code> parameter as a <code>double</code>
     * in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>0</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final double getDouble(String parameterName)
         throws SQLException { 
		logger.println("\n" + this + ".getDouble" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		double data;
		try {
			data = statement.getDouble(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;		
	}
	
	/**
     * Gets the value of a JDBC <code>BINARY</code> or <code>VARBINARY</code> 
     * parameter as an array of <code>byte</code> values in the Java
     * programming language.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final byte [] getBytes(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getBytes" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		byte [] data;
		try {
			data = statement.getBytes(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The bytes are printed in hex, as in getBytes(int).
		logger.println("OK (" + logger.bytesToHex(data) + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>DATE</code> parameter as a 
     * <code>java.sql.Date</code> object.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Date getDate(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getDate" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		java.sql.Date data;
		try {
			data = statement.getDate(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>TIME</code> parameter as a 
     * <code>java.sql.Time</code> object.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Time getTime(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getTime" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		java.sql.Time data;
		try {
			data = statement.getTime(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Gets the value of a JDBC <code>TIMESTAMP</code> parameter as a 
     * <code>java.sql.Timestamp</code> object.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Timestamp getTimestamp(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getTimestamp" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		java.sql.Timestamp data;
		try {
			data = statement.getTimestamp(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * <p>Gets a parameter as an <code>Object</code> in the Java programming language.  If the value is
     * an SQL <code>NULL</code>, the 
     * driver returns a Java <code>null</code>.
     * 
     * <p>
     * This method returns a Java object whose type corresponds to the SQL type
     * that was registered for this parameter using the method
     * <code>registerOutParameter</code>.  By registering the target SQL type
     * as <code>java.sql.Types.OTHER</code>, this method can be used to read
     * database-specific abstract data types.
     *
     * @param parameterName the name of the parameter
     * @return A <code>java.lang.Object</code> holding the OUT parameter value
     * @exception SQLException if a database access error occurs
     * @see java.sql.Types
     */
	 public final Object getObject(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getObject" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		Object data;
		try {
			data = statement.getObject(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The result is wrapped and returned in the same way as getObject(int).
		Object wrapped = logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
	
    /**
     * Gets a
     * <code>java.math.BigDecimal</code> object in 
     * the Java programming language.
     * 
     * @param parameterName the name of the parameter
     * @return the parameter value in full precision.  If the value is 
     * SQL <code>NULL</code>, the result 
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.math.BigDecimal getBigDecimal(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getBigDecimal" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		BigDecimal data;
		try {
			data = statement.getBigDecimal(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * <p>Returns an object representing the value of OUT parameter
     * <code>parameterName</code> and uses <code>map</code> for the custom
     * mapping of the parameter value.
     *
     * <p>
     * This method returns a Java object whose type corresponds to the
     * SQL type that was registered for this parameter using the method
     * <code>registerOutParameter</code>.  By registering the target SQL type
     * as <code>java.sql.Types.OTHER</code>, this method can be used
     * to read database-specific abstract data types.
     * 
     * @param parameterName the name of the parameter
     * @param map a <code>java.util.Map</code> object that contains the  
     * mapping of SQL type names to
     * classes in the Java programming language
     * @return an <code>Object</code> representing the SQL value  
     * in the specified column
     * @exception SQLException if a database access error occurs
     */
	 public final Object getObject(String parameterName,
         Map map)
         throws SQLException {
		logger.println("\n" + this + ".getObject" + "(String parameterName, java.util.Map map)");
		logger.println("parameterName = " + parameterName);
		logger.println("map = " + map);
		
		logger.beginCall();
		Object data;
		try {
			data = statement.getObject(parameterName, map);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		Object wrapped = logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;		
	}
	
	/**
     * <p>Retrieves a REF(&lt;structured-type&gt;) parameter as a 
     * <code>java.sql.Ref</code> object in the Java programming language.
     * 
     *
     * @param parameterName the name of the parameter
     * @return the parameter value as a <code>Ref</code> object in the
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */
	 public final Ref getRef(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getRef" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		Ref data;
		try {
			data = statement.getRef(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The wrapper has to implement Ref for this cast to hold.
		Ref wrapped = (Ref) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");		
		return wrapped;
	}
	
	/**
     * <p>Retrieves a BLOB parameter as a 
     * <code>java.sql.Blob</code> object in the Java programming language.
     * 
     *
     * @param parameterName the name of the parameter
     * @return the parameter value as a <code>Blob</code> object in the 
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */
	 public final Blob getBlob(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getBlob" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		Blob data;
		try {
			data = statement.getBlob(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The wrapper has to implement Blob for this cast to hold.
		Blob wrapped = (Blob) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
	/**
     * <p>Retrieves a CLOB parameter as a 
     * <code>java.sql.Clob</code> object in the Java programming language.
     * 
     *
     * @param parameterName the name of the parameter
     * @return the parameter value as a <code>Clob</code> object in the 
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */
	 public final Clob getClob(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getClob" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		Clob data;
		try {
			data = statement.getClob(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The wrapper has to implement Clob for this cast to hold.
		Clob wrapped = (Clob) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
	/**
     * <p>Retrieves an ARRAY parameter as a 
     * <code>java.sql.Array</code> object in the Java programming language.
     * 
     *
     * @param parameterName the name of the parameter
     * @return the parameter value as an <code>Array</code> object in
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs
     */
	 public final Array getArray(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getArray" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		Array data;
		try {
			data = statement.getArray(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The wrapper has to implement Array for this cast to hold.
		Array wrapped = (Array) logger.wrapObjectAlways(data);
		logger.println("OK (" + wrapped + ")");
		return wrapped;
	}
	
    /**
     * Retrieves the value of a JDBC <code>DATE</code> parameter as a 
     * <code>java.sql.Date</code> object, using
     * the given <code>Calendar</code> object
     * to construct the date.
     * With a <code>Calendar</code> object, the driver
     * can calculate the date taking into account a custom timezone and locale.
     * If no <code>Calendar</code> object is specified, the driver uses the default
     * timezone and locale.
     *
     * @param parameterName the name of the parameter
     * @param cal the <code>Calendar</code> object the driver will use
     *            to construct the date
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Date getDate(String parameterName,
         Calendar cal)
         throws SQLException {
		logger.println("\n" + this + ".getDate" + "(String parameterName, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("cal = " + cal);
		
		logger.beginCall();
		java.sql.Date data;
		try {
			data = statement.getDate(parameterName, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}

	/**
     * Retrieves the value of a JDBC <code>TIME</code> parameter as a 
     * <code>java.sql.Time</code> object, using
     * the given <code>Calendar</code> object
     * to construct the time.
     * With a <code>Calendar</code> object, the driver
     * can calculate the time taking into account a custom timezone and locale.
     * If no <code>Calendar</code> object is specified, the driver uses the default
     * timezone and locale.
     *
     * @param parameterName the name of the parameter
     * @param cal the <code>Calendar</code> object the driver will use
     *            to construct the time
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Time getTime(String parameterName,
         Calendar cal)
         throws SQLException {
		logger.println("\n" + this + ".getTime" + "(String parameterName, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("cal = " + cal);
		
		logger.beginCall();
		java.sql.Time data;
		try {
			data = statement.getTime(parameterName, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Retrieves the value of a JDBC <code>TIMESTAMP</code> parameter as a 
     * <code>java.sql.Timestamp</code> object, using
     * the given <code>Calendar</code> object to construct
     * the <code>Timestamp</code> object.
     * With a <code>Calendar</code> object, the driver
     * can calculate the timestamp taking into account a custom timezone and locale.
     * If no <code>Calendar</code> object is specified, the driver uses the default
     * timezone and locale.
     *
     * @param parameterName the name of the parameter
     * @param cal the <code>Calendar</code> object the driver will use
     *            to construct the timestamp
     * @return the parameter value.  If the value is SQL <code>NULL</code>, the result
     * is <code>null</code>.
     * @exception SQLException if a database access error occurs
     */
	 public final java.sql.Timestamp getTimestamp(String parameterName,
         Calendar cal)
         throws SQLException {
		logger.println("\n" + this + ".getTimestamp" + "(String parameterName, java.util.Calendar cal)");
		logger.println("parameterName = " + parameterName);
		logger.println("cal = " + cal);
		
		logger.beginCall();
		java.sql.Timestamp data;
		try {
			data = statement.getTimestamp(parameterName, cal);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}
	
	/**
     * Retrieves the value of a JDBC <code>DATALINK</code> parameter as a 
     * <code>java.net.URL</code> object.
     *
     * @param parameterName the name of the parameter
     * @return the parameter value as a <code>java.net.URL</code> object in the
     * Java programming language.  If the value was SQL <code>NULL</code>, the value
     * <code>null</code> is returned.
     * @exception SQLException if a database access error occurs or if a URL is
     * malformed
     */ 
	 public final URL getURL(String parameterName)
         throws SQLException {
		logger.println("\n" + this + ".getURL" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		URL data;
		try {
			data = statement.getURL(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + data + ")");
		return data;
	}

	/**
	 * This is the label that every log line in this class starts with. Changing the format changes
	 * the log output for all calls.
	 */
	public final String toString() {
		// number is fixed in initialize, so the label stays stable for the life of this spy.
		return "CallableStatement[" + number + "]";
	}
	
    /**
     * Retrieves the value of the designated parameter as a
     * <code>java.io.Reader</code> object in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, and 
     * so on
     * @return a java.io.Reader object that contains the parameter
     */
	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		logger.println("\n" + this + ".getCharacterStream" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		// Starts as null, but it is only returned after the driver call succeeds.
		Reader result =null;
		try {
			// The test is on delegate while the cast is on statement. Both hold the same object
			// after initialize. If the delegate is neither type, the cast throws
			// ClassCastException, which the catch below turns into an SQLException.
			if(super.delegate instanceof CallableStatementWrapper)
				result = ((CallableStatementWrapper)statement).getCharacterStream(parameterIndex);
			else
				result = ((CallableStatementBase)statement).getCharacterStream(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// Only "OK" is printed. The returned Reader is not printed and not wrapped, so reads on it
		// are not logged.
		logger.println("OK");
		return result;
	}

    /**
     * Retrieves the value of the designated parameter as a
     * <code>java.io.Reader</code> object in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return a java.io.Reader object that contains the parameter
     */
	public Reader getCharacterStream(String parameterName) throws SQLException {
		// Dispatches by name, in the same way as getCharacterStream(int).
		logger.println("\n" + this + ".getCharacterStream" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		Reader result =null;
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				result = ((CallableStatementWrapper)statement).getCharacterStream(parameterName);
			else
				result = ((CallableStatementBase)statement).getCharacterStream(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The Reader is returned as the driver gave it, without a wrapper.
		logger.println("OK");
		return result;
	}

	/**
     * Retrieves the value of a JDBC <code>NCHAR</code>, <code>NVARCHAR</code>
     * or <code>LONGNVARCHAR</code> parameter as a <code>java.io.Reader</code>
     * object in the Java programming language.  The value returned is
     * a <code>Reader</code> containing the parameter. If the underlying data
     * was <code>NULL</code>, this method will return <code>null</code>.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, and 
     * so on
     * @return a java.io.Reader object that contains the parameter
     */
	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		// Uses the same concrete-type dispatch as getCharacterStream.
		logger.println("\n" + this + ".getNCharacterStream" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		Reader result =null;
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				result = ((CallableStatementWrapper)statement).getNCharacterStream(parameterIndex);
			else
				result = ((CallableStatementBase)statement).getNCharacterStream(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The returned Reader is not printed and not wrapped.
		logger.println("OK");
		return result;
	}

	/**
     * Retrieves the value of a JDBC <code>NCHAR</code>, <code>NVARCHAR</code>
     * or <code>LONGNVARCHAR</code> parameter as a <code>java.io.Reader</code>
     * object in the Java programming language.  The value returned is
     * a <code>Reader</code> containing the parameter. If the underlying data
     * was <code>NULL</code>, this method will return <code>null</code>.
     *
     * @param parameterName the name of the parameter
     * @return a java.io.Reader object that contains the parameter
     */
	public Reader getNCharacterStream(String parameterName) throws SQLException {
		// Dispatches by name, in the same way as getNCharacterStream(int).
		logger.println("\n" + this + ".getNCharacterStream" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		Reader result =null;
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				result = ((CallableStatementWrapper)statement).getNCharacterStream(parameterName);
			else
				result = ((CallableStatementBase)statement).getNCharacterStream(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

	/**
     * Retrieves the value of a JDBC <code>NCHAR</code> or <code>NVARCHAR</code>
     * parameter as a <code>String</code> in the Java programming language.
     *
     * @param parameterIndex the first parameter is 1, the second is 2, and 
     * so on
     * @return a String object that maps a SQL <code>NVARCHAR</code> value
     */
	public String getNString(int parameterIndex) throws SQLException {
		// Uses the same concrete-type dispatch as getCharacterStream.
		logger.println("\n" + this + ".getNString" + "(int parameterIndex)");
		logger.println("parameterIndex = " + parameterIndex);
		
		logger.beginCall();
		String result =null;
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				result = ((CallableStatementWrapper)statement).getNString(parameterIndex);
			else
				result = ((CallableStatementBase)statement).getNString(parameterIndex);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// Unlike getString, the value read is not printed. Only "OK" appears in the log.
		logger.println("OK");
		return result;
	}

	/**
     * Retrieves the value of a JDBC <code>NCHAR</code> or <code>NVARCHAR</code>
     * parameter as a <code>String</code> in the Java programming language.
     *
     * @param parameterName the name of the parameter
     * @return a String object that maps a SQL <code>NVARCHAR</code> value
     */
	public String getNString(String parameterName) throws SQLException {
		// Dispatches by name. Like getNString(int), it prints only "OK" and not the value.
		logger.println("\n" + this + ".getNString" + "(String parameterName)");
		logger.println("parameterName = " + parameterName);
		
		logger.beginCall();
		String result =null;
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				result = ((CallableStatementWrapper)statement).getNString(parameterName);
			else
				result = ((CallableStatementBase)statement).getNString(parameterName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
		return result;
	}

    /**
     * Sets the designated parameter to the given input stream.
     * When a very large ASCII value is input to a <code>LONGVARCHAR</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.InputStream</code>. Data will be read from the stream
     * as needed until end-of-file is reached.  The JDBC driver will
     * do any necessary conversion from ASCII to the database char format.
     *
     * <P><B>Note:</B> This stream object can either be a standard
     * Java stream object or your own subclass that implements the
     * standard interface.
     *
     * @param parameterName the name of the parameter
     * @param x the Java input stream that contains the ASCII parameter value
     * @exception SQLException if a database access error occurs
     */
	public void setAsciiStream(String parameterName, InputStream x)
			throws SQLException {
		logger.println("\n" + this + ".setAsciiStream" + "(String parameterName, InputStream x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			// Uses the same concrete-type dispatch as getCharacterStream. A delegate of neither
			// type is reported as an SQLException.
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setAsciiStream(parameterName, x);
			else
				((CallableStatementBase)statement).setAsciiStream(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

    /**
     * Sets the designated parameter to the given input stream, which will have
     * the specified number of bytes.
     * When a very large ASCII value is input to a <code>LONGVARCHAR</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.InputStream</code>. Data will be read from the stream
     * as needed until end-of-file is reached.  The JDBC driver will
     * do any necessary conversion from ASCII to the database char format.
     *
     * <P><B>Note:</B> This stream object can either be a standard
     * Java stream object or your own subclass that implements the
     * standard interface.
     *
     * @param parameterName the name of the parameter
     * @param x the Java input stream that contains the ASCII parameter value
     * @param length the number of bytes in the stream 
     * @exception SQLException if a database access error occurs
     */
	public void setAsciiStream(String parameterName, InputStream x, long length)
			throws SQLException {
		// The long length is printed and passed through unchanged, so lengths above the int range
		// reach the driver as given.
		logger.println("\n" + this + ".setAsciiStream" + "(String parameterName, InputStream x, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setAsciiStream(parameterName, x, length);
			else
				((CallableStatementBase)statement).setAsciiStream(parameterName, x, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

    /**
     * Sets the designated parameter to the given input stream.
     * When a very large binary value is input to a <code>LONGVARBINARY</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.InputStream</code> object. The data will be read from
     * the stream as needed until end-of-file is reached.
     *
     * <P><B>Note:</B> This stream object can either be a standard
     * Java stream object or your own subclass that implements the
     * standard interface.
     * 
     *
     * @param parameterName the name of the parameter
     * @param x the java input stream which contains the binary parameter value
     * @exception SQLException if a database access error occurs
     */
	public void setBinaryStream(String parameterName, InputStream x)
			throws SQLException {
		logger.println("\n" + this + ".setBinaryStream" + "(String parameterName, InputStream x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setBinaryStream(parameterName, x);
			else
				((CallableStatementBase)statement).setBinaryStream(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given input stream, which 
     * will have the specified number of bytes.
     * When a very large binary value is input to a <code>LONGVARBINARY</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.InputStream</code> object. The data will be read from
     * the stream as needed until end-of-file is reached.
     *
     * <P><B>Note:</B> This stream object can either be a standard
     * Java stream object or your own subclass that implements the
     * standard interface.
     * 
     *
     * @param parameterName the name of the parameter
     * @param x the java input stream which contains the binary parameter value
     * @param length the number of bytes in the stream 
     * @exception SQLException if a database access error occurs
     */
	public void setBinaryStream(String parameterName, InputStream x,
			long length) throws SQLException {
		logger.println("\n" + this + ".setBinaryStream" + "(String parameterName, InputStream x, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setBinaryStream(parameterName, x, length);
			else
				((CallableStatementBase)statement).setBinaryStream(parameterName, x, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>Blob</code> object.
     * The driver converts this to an SQL <code>BLOB</code> value when it
     * sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x a <code>Blob</code> object that maps an SQL <code>BLOB</code> value
     * @exception SQLException if a database access error occurs
     */
	public void setBlob(String parameterName, Blob x) throws SQLException {
		// The Blob is printed with plain concatenation and passed on as given. It is not wrapped.
		logger.println("\n" + this + ".setBlob" + "(String parameterName, Blob x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setBlob(parameterName, x);
			else
				((CallableStatementBase)statement).setBlob(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

    /**
     * Sets the designated parameter to a <code>InputStream</code> object.
     * This method differs from the <code>setBinaryStream (String, InputStream)</code>
     * method because it informs the driver that the parameter value should be
     * sent to the server as a <code>BLOB</code>.
     *
     * @param parameterName the name of the parameter
     * @param inputStream An object that contains the data to set the parameter
     * value to.
     * @exception SQLException if a database access error occurs
     */
	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		logger.println("\n" + this + ".setBlob" + "(String parameterName, InputStream inputStream)");
		logger.println("parameterName = " + parameterName);
		logger.println("inputStream = " + inputStream);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setBlob(parameterName, inputStream);
			else
				((CallableStatementBase)statement).setBlob(parameterName, inputStream);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

    /**
     * Sets the designated parameter to a <code>InputStream</code> object.  The 
     * <code>inputStream</code> must contain  the number
     * of bytes specified by length.
     * This method differs from the <code>setBinaryStream (String, InputStream, int)</code> 
     * method because it informs the driver that the parameter value should be
     * sent to the server as a <code>BLOB</code>.
     * 
     * @param parameterName the name of the parameter
     * @param inputStream  An object that contains the data to set the parameter value to.
     * @param length the number of bytes in the parameter data.
     * @throws SQLException  if a database access error occurs
     */
	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		logger.println("\n" + this + ".setBlob" + "(String parameterName, InputStream inputStream, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("inputStream = " + inputStream);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setBlob(parameterName, inputStream, length);
			else
				((CallableStatementBase)statement).setBlob(parameterName, inputStream, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>Reader</code> object.
     *
     * @param parameterName the name of the parameter
     * @param reader the <code>java.io.Reader</code> object that contains the
     *        Unicode data
     * @exception SQLException if a database access error occurs
     */
	public void setCharacterStream(String parameterName, Reader reader)
			throws SQLException {
		logger.println("\n" + this + ".setCharacterStream" + "(String parameterName, Reader reader)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setCharacterStream(parameterName, reader);
			else
				((CallableStatementBase)statement).setCharacterStream(parameterName, reader);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>Reader</code>
     * object, which is the given number of characters long.
     *
     * @param parameterName the name of the parameter
     * @param reader the <code>java.io.Reader</code> object that contains the
     *        Unicode data
     * @param length the number of characters in the stream
     * @exception SQLException if a database access error occurs
     */
	public void setCharacterStream(String parameterName, Reader reader,
			long length) throws SQLException {
		logger.println("\n" + this + ".setCharacterStream" + "(String parameterName, Reader reader, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setCharacterStream(parameterName, reader, length);
			else
				((CallableStatementBase)statement).setCharacterStream(parameterName, reader, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>Clob</code> object.
     * The driver converts this to an SQL <code>CLOB</code> value when it
     * sends it to the database.
     *
     * @param parameterName the name of the parameter
     * @param x a <code>Clob</code> object that maps an SQL <code>CLOB</code> value
     * @exception SQLException if a database access error occurs
     */
	public void setClob(String parameterName, Clob x) throws SQLException {
		// The Clob is passed on as given. It is not wrapped.
		logger.println("\n" + this + ".setClob" + "(String parameterName, Clob x)");
		logger.println("parameterName = " + parameterName);
		logger.println("x = " + x);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setClob(parameterName, x);
			else
				((CallableStatementBase)statement).setClob(parameterName, x);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>Reader</code>
     * object.  This method differs from the <code>setCharacterStream (String, Reader)</code>
     * method because it informs the driver that the parameter value should be sent to
     * the server as a <code>CLOB</code>.
     *
     * @param parameterName the name of the parameter
     * @param reader An object that contains the data to set the parameter
     * value to.
     * @throws SQLException  if a database access error occurs
     */
	public void setClob(String parameterName, Reader reader) throws SQLException {
		logger.println("\n" + this + ".setClob" + "(String parameterName, Reader reader)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setClob(parameterName, reader);
			else
				((CallableStatementBase)statement).setClob(parameterName, reader);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to a <code>Reader</code> object.  The reader must contain  the number
     * of characters specified by length.
     * This method differs from the <code>setCharacterStream (String, Reader, int)</code> method 
     * because it informs the driver that the parameter value should be sent to 
     * the server as a <code>CLOB</code>.
     * 
     * @param parameterName the name of the parameter
     * @param reader An object that contains the data to set the parameter value to.
     * @param length the number of characters in the parameter data.
     * @throws SQLException  if a database access error occurs
     */
	public void setClob(String parameterName, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".setClob" + "(String parameterName, Reader reader, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setClob(parameterName, reader, length);
			else
				((CallableStatementBase)statement).setClob(parameterName, reader, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>Reader</code> object.
     * When a very large UNICODE value is input to a <code>LONGNVARCHAR</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.Reader</code> object. The data will be read from the stream
     * as needed until end-of-file is reached.
     *
     * @param parameterName the name of the parameter
     * @param value the <code>java.io.Reader</code> object that contains the
     *        Unicode data
     * @exception SQLException if a database access error occurs
     */
	public void setNCharacterStream(String parameterName, Reader value)
			throws SQLException {
		logger.println("\n" + this + ".setNCharacterStream" + "(String parameterName, Reader value)");
		logger.println("parameterName = " + parameterName);
		logger.println("value = " + value);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setNCharacterStream(parameterName, value);
			else
				((CallableStatementBase)statement).setNCharacterStream(parameterName, value);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>Reader</code>
     * object, which is the given number of characters long.
     * When a very large UNICODE value is input to a <code>LONGNVARCHAR</code>
     * parameter, it may be more practical to send it via a
     * <code>java.io.Reader</code> object. The data will be read from the stream
     * as needed until end-of-file is reached.
     *
     * @param parameterName the name of the parameter
     * @param value the <code>java.io.Reader</code> object that contains the
     *        Unicode data
     * @param length the number of characters in the stream 
     * @exception SQLException if a database access error occurs
     */
	public void setNCharacterStream(String parameterName, Reader value,
			long length) throws SQLException {
		logger.println("\n" + this + ".setNCharacterStream" + "(String parameterName, Reader value, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("value = " + value);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setNCharacterStream(parameterName, value, length);
			else
				((CallableStatementBase)statement).setNCharacterStream(parameterName, value, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to a <code>Reader</code> object.
     * This method differs from the <code>setCharacterStream (String, Reader)</code> method 
     * because it informs the driver that the parameter value should be sent to 
     * the server as a <code>NCLOB</code>.
     * 
     * @param parameterName the name of the parameter
     * @param reader An object that contains the data to set the parameter value to.
     * @throws SQLException  if a database access error occurs
     */
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		logger.println("\n" + this + ".setNClob" + "(String parameterName, Reader reader)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setNClob(parameterName, reader);
			else
				((CallableStatementBase)statement).setNClob(parameterName, reader);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to a <code>Reader</code> object.  The 
     * <code>reader</code> must contain  the number
     * of characters specified by length.
     * This method differs from the <code>setCharacterStream (String, Reader, int)</code> method 
     * because it informs the driver that the parameter value should be sent to 
     * the server as a <code>NCLOB</code>.
     * 
     * @param parameterName the name of the parameter
     * @param reader An object that contains the data to set the parameter value to.
     * @param length the number of characters in the parameter data.
     * @throws SQLException  if a database access error occurs
     */
	public void setNClob(String parameterName, Reader reader, long length)
			throws SQLException {
		logger.println("\n" + this + ".setNClob" + "(String parameterName, Reader reader, long length)");
		logger.println("parameterName = " + parameterName);
		logger.println("reader = " + reader);
		logger.println("length = " + length);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setNClob(parameterName, reader, length);
			else
				((CallableStatementBase)statement).setNClob(parameterName, reader, length);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
     * Sets the designated parameter to the given <code>String</code> object.
     * The driver converts this to an SQL <code>NCHAR</code>,
     * <code>NVARCHAR</code> or <code>LONGNVARCHAR</code> value.
     * 
     * @param parameterName the name of the parameter
     * @param value the parameter value
     * @throws SQLException  if a database access error occurs
     */
	public void setNString(String parameterName, String value)
			throws SQLException {
		// The string is printed as is. A null value shows as "null".
		logger.println("\n" + this + ".setNString" + "(String parameterName, String value)");
		logger.println("parameterName = " + parameterName);
		logger.println("value = " + value);
		
		logger.beginCall();
		try {
			if(super.delegate instanceof CallableStatementWrapper)
				((CallableStatementWrapper)statement).setNString(parameterName, value);
			else
				((CallableStatementBase)statement).setNString(parameterName, value);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK");
	}

	// JDBC 4.1 methods.

	public <T> T getObject(int parameterIndex, Class<T> type) throws java.sql.SQLException {
		logger.println("\n" + this + ".getObject(int parameterIndex, Class<T> type)");
		logger.println("parameterIndex = " + parameterIndex);
		logger.println("type = " + type);
		logger.beginCall();
		T result;
		try {
			result = statement.getObject(parameterIndex, type);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public <T> T getObject(String parameterName, Class<T> type) throws java.sql.SQLException {
		logger.println("\n" + this + ".getObject(String parameterName, Class<T> type)");
		logger.println("parameterName = " + parameterName);
		logger.println("type = " + type);
		logger.beginCall();
		T result;
		try {
			result = statement.getObject(parameterName, type);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
}
