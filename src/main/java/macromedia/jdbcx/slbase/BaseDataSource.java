/*
 * Keeps connect settings as bean properties and turns them into two forms: the property set a
 * connection is opened with, and a JNDI Reference that names this class and, as factory, the same
 * name with "Factory" appended. getConnection builds the properties, gets a connection object from
 * BaseClassUtilityX for this data source and opens it with them. Subclasses add their own settings
 * to both forms through the two abstract hooks. Null strings, zero numbers and false flags are
 * left out of the Reference, so there an explicit zero or false cannot be told from an unset
 * value.
 */
package macromedia.jdbcx.slbase;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.sql.DataSource;

import macromedia.jdbc.slbase.BaseConnection;
import macromedia.jdbc.slbase.BaseConnectionProperties;

/**
 * javax.sql.DataSource of a driver: a bean of connect properties, stored in JNDI as a Reference
 * (read back by <driver>DataSourceFactory). Connections are the driver's own connection class
 * (found from the data source's class name), opened with these properties and the driver
 * specific ones (implGetPropertyNameValuePairs).
 */
public abstract class BaseDataSource implements DataSource, Referenceable, Serializable
{
	/**
	 * Settings of the bean; each is read and written by the matching getter and setter below, and
	 * getReference writes every one that is set.
	 */
	String databaseName;
	String dataSourceName;
	String description;
	String password;
	/**
	 * Held as text although its accessors take and give an int, so both the Reference and the
	 * connect properties carry the decimal string.
	 */
	String portNumber;
	String roleName;
	String serverName;
	String user;
	String spyAttributes;
	String alternateServers;
	String extendedOptions;
	String initializationString;
	String loadLibraryPath;
	/**
	 * Seconds, shared with the DataSource getLoginTimeout and setLoginTimeout; zero is the unset
	 * value and is not passed on.
	 */
	int loginTimeout;
	int connectionRetryCount;
	int connectionRetryDelay;
	int maxPooledStatements;
	int initialPoolSize;
	int minPoolSize;
	int maxPoolSize;
	int maxIdleTime;
	int propertyCycle;
	int insensitiveResultSetBufferSize;
	int resultsetMetaDataOptions;
	int workarounds;
	int convertNull;
	int queryTimeout;
	boolean loadBalancing;
	boolean JavaDoubleToString;
	boolean embedded;
	boolean batchPerformanceWorkaround;

	/**
	 * Transient, so a serialized data source comes back with no log writer; it is also never put
	 * into the Reference.
	 */
	private transient PrintWriter logWriter;

	protected BaseDataSource()
	{
	}

	/** Adds the driver specific properties to the Reference. */
	protected abstract void implAddProperties(Reference ref);

	/** The driver specific properties as name=value;name=value, or null. */
	protected abstract String implGetPropertyNameValuePairs() throws SQLException;

	/**
	 * The connect properties of a connection for this user.
	 */
	protected BaseConnectionProperties getConnectProperties(String user, String password) throws SQLException
	{
		// Only serverName, portNumber, databaseName, the given user and password, loginTimeout,
		// queryTimeout and embedded are copied here, followed by whatever pairs the subclass
		// supplies; the other fields are not passed by this method.
		BaseConnectionProperties props = new BaseConnectionProperties();
		props.put("serverName", serverName);
		props.put("portNumber", portNumber);
		props.put("databaseName", databaseName);
		// user and password come from the arguments, not the fields; getConnection() with no
		// arguments is what passes the stored ones.
		props.put("user", user);
		props.put("password", password);
		// The timeouts and the embedded flag are added only when set, so zero and false leave the
		// key out entirely.
		if (loginTimeout != 0)
			props.put("loginTimeout", Integer.toString(loginTimeout));
		if (queryTimeout != 0)
			props.put("queryTimeout", Integer.toString(queryTimeout));
		if (embedded)
			props.put("embedded", "true");
		// The subclass pairs are put after the fixed entries; null means there are none.
		String pairs = implGetPropertyNameValuePairs();
		if (pairs != null)
		{
			// Example: "a=1;b=x=y;=z;c;;" gives a=1 and b=x=y, since the split is at the first
			// '='; "=z" is skipped because eq is 0, "c" because eq is -1, and the tokenizer yields
			// no empty token for ";;". Names and values are not trimmed, so "a = 1" gives name "a
			// " and value " 1".
			StringTokenizer st = new StringTokenizer(pairs, ";");
			while (st.hasMoreTokens())
			{
				String pair = st.nextToken();
				int eq = pair.indexOf('=');
				if (eq > 0)
					props.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return props;
	}

	/**
	 * Opens a connection of the driver.
	 */
	protected BaseConnection openConnection(String user, String password, boolean isXA) throws SQLException
	{
		// The concrete connection comes from BaseClassUtilityX, given this data source; the
		// properties are built and open is called only afterwards, and any SQLException from
		// either goes to the caller.
		BaseConnection con = BaseClassUtilityX.getConnection(this);
		con.open(getConnectProperties(user, password), isXA);
		return con;
	}

	public Connection getConnection() throws SQLException
	{
		// Uses the stored user and password fields.
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException
	{
		// False marks a plain connection; the XA data source subclass opens its XA connections
		// with true through the same method.
		return openConnection(user, password, false);
	}

	public Reference getReference() throws NamingException
	{
		// The factory name is the runtime class name plus "Factory", so a.b.MyDataSource gives
		// a.b.MyDataSourceFactory; with a null factory location JNDI looks that class up on the
		// local class path.
		String className = getClass().getName();
		Reference ref = new Reference(className, className + "Factory", null);
		if (databaseName != null)
			ref.add(new StringRefAddr("databaseName", databaseName));
		if (dataSourceName != null)
			ref.add(new StringRefAddr("dataSourceName", dataSourceName));
		if (description != null)
			ref.add(new StringRefAddr("description", description));
		if (password != null)
			ref.add(new StringRefAddr("password", password));
		if (portNumber != null)
			ref.add(new StringRefAddr("portNumber", portNumber));
		if (roleName != null)
			ref.add(new StringRefAddr("roleName", roleName));
		if (serverName != null)
			ref.add(new StringRefAddr("serverName", serverName));
		if (user != null)
			ref.add(new StringRefAddr("user", user));
		if (spyAttributes != null)
			ref.add(new StringRefAddr("spyAttributes", spyAttributes));
		if (alternateServers != null)
			ref.add(new StringRefAddr("alternateServers", alternateServers));
		if (extendedOptions != null)
			ref.add(new StringRefAddr("extendedOptions", extendedOptions));
		if (initializationString != null)
			ref.add(new StringRefAddr("initializationString", initializationString));
		if (loadLibraryPath != null)
			ref.add(new StringRefAddr("loadLibraryPath", loadLibraryPath));
		// Numbers are stored as decimal text, so a loginTimeout of 30 becomes "30", and zero is
		// left out.
		if (loginTimeout != 0)
			ref.add(new StringRefAddr("loginTimeout", Integer.toString(loginTimeout)));
		if (connectionRetryCount != 0)
			ref.add(new StringRefAddr("connectionRetryCount", Integer.toString(connectionRetryCount)));
		if (connectionRetryDelay != 0)
			ref.add(new StringRefAddr("connectionRetryDelay", Integer.toString(connectionRetryDelay)));
		if (maxPooledStatements != 0)
			ref.add(new StringRefAddr("maxPooledStatements", Integer.toString(maxPooledStatements)));
		if (initialPoolSize != 0)
			ref.add(new StringRefAddr("initialPoolSize", Integer.toString(initialPoolSize)));
		if (minPoolSize != 0)
			ref.add(new StringRefAddr("minPoolSize", Integer.toString(minPoolSize)));
		if (maxPoolSize != 0)
			ref.add(new StringRefAddr("maxPoolSize", Integer.toString(maxPoolSize)));
		if (maxIdleTime != 0)
			ref.add(new StringRefAddr("maxIdleTime", Integer.toString(maxIdleTime)));
		if (propertyCycle != 0)
			ref.add(new StringRefAddr("propertyCycle", Integer.toString(propertyCycle)));
		if (insensitiveResultSetBufferSize != 0)
			ref.add(new StringRefAddr("insensitiveResultSetBufferSize", Integer.toString(insensitiveResultSetBufferSize)));
		if (resultsetMetaDataOptions != 0)
			ref.add(new StringRefAddr("resultsetMetaDataOptions", Integer.toString(resultsetMetaDataOptions)));
		if (workarounds != 0)
			ref.add(new StringRefAddr("workarounds", Integer.toString(workarounds)));
		if (convertNull != 0)
			ref.add(new StringRefAddr("convertNull", Integer.toString(convertNull)));
		if (queryTimeout != 0)
			ref.add(new StringRefAddr("queryTimeout", Integer.toString(queryTimeout)));
		// Flags are stored only when true, with the value "true".
		if (loadBalancing)
			ref.add(new StringRefAddr("loadBalancing", "true"));
		if (JavaDoubleToString)
			ref.add(new StringRefAddr("JavaDoubleToString", "true"));
		if (embedded)
			ref.add(new StringRefAddr("embedded", "true"));
		if (batchPerformanceWorkaround)
			ref.add(new StringRefAddr("batchPerformanceWorkaround", "true"));
		// Subclass entries go in after all base entries.
		implAddProperties(ref);
		return ref;
	}

	public PrintWriter getLogWriter() throws SQLException { return logWriter; }
	public void setLogWriter(PrintWriter out) throws SQLException { logWriter = out; }
	public int getLoginTimeout() throws SQLException { return loginTimeout; }
	public void setLoginTimeout(int seconds) throws SQLException { loginTimeout = seconds; }

	public String getDatabaseName() { return databaseName; }
	public void setDatabaseName(String v) { databaseName = v; }
	public String getDataSourceName() { return dataSourceName; }
	public void setDataSourceName(String v) { dataSourceName = v; }
	public String getDescription() { return description; }
	public void setDescription(String v) { description = v; }
	public String getPassword() { return password; }
	public void setPassword(String v) { password = v; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String v) { roleName = v; }
	public String getServerName() { return serverName; }
	public void setServerName(String v) { serverName = v; }
	public String getUser() { return user; }
	public void setUser(String v) { user = v; }
	public String getSpyAttributes() { return spyAttributes; }
	public void setSpyAttributes(String v) { spyAttributes = v; }
	public String getAlternateServers() { return alternateServers; }
	public void setAlternateServers(String v) { alternateServers = v; }
	public String getExtendedOptions() { return extendedOptions; }
	public void setExtendedOptions(String v) { extendedOptions = v; }
	public String getInitializationString() { return initializationString; }
	public void setInitializationString(String v) { initializationString = v; }
	public String getLoadLibraryPath() { return loadLibraryPath; }
	public void setLoadLibraryPath(String v) { loadLibraryPath = v; }
	/**
	 * Parses the stored text after trimming, so " 5000 " gives 5000 and null gives 0; text that is
	 * not a number throws NumberFormatException.
	 */
	public int getPortNumber() { return (portNumber == null) ? 0 : Integer.parseInt(portNumber.trim()); }
	/**
	 * Any int is accepted and kept as its decimal text, including zero, which getReference then
	 * writes because the string is not null.
	 */
	public void setPortNumber(int v) { portNumber = Integer.toString(v); }
	public int getConnectionRetryCount() { return connectionRetryCount; }
	public void setConnectionRetryCount(int v) { connectionRetryCount = v; }
	public int getConnectionRetryDelay() { return connectionRetryDelay; }
	public void setConnectionRetryDelay(int v) { connectionRetryDelay = v; }
	public int getMaxPooledStatements() { return maxPooledStatements; }
	public void setMaxPooledStatements(int v) { maxPooledStatements = v; }
	public int getInitialPoolSize() { return initialPoolSize; }
	public void setInitialPoolSize(int v) { initialPoolSize = v; }
	public int getMinPoolSize() { return minPoolSize; }
	public void setMinPoolSize(int v) { minPoolSize = v; }
	public int getMaxPoolSize() { return maxPoolSize; }
	public void setMaxPoolSize(int v) { maxPoolSize = v; }
	public int getMaxIdleTime() { return maxIdleTime; }
	public void setMaxIdleTime(int v) { maxIdleTime = v; }
	public int getPropertyCycle() { return propertyCycle; }
	public void setPropertyCycle(int v) { propertyCycle = v; }
	public int getInsensitiveResultSetBufferSize() { return insensitiveResultSetBufferSize; }
	public void setInsensitiveResultSetBufferSize(int v) { insensitiveResultSetBufferSize = v; }
	public int getResultsetMetaDataOptions() { return resultsetMetaDataOptions; }
	public void setResultsetMetaDataOptions(int v) { resultsetMetaDataOptions = v; }
	public int getWorkarounds() { return workarounds; }
	public void setWorkarounds(int v) { workarounds = v; }
	public int getConvertNull() { return convertNull; }
	public void setConvertNull(int v) { convertNull = v; }
	public int getQueryTimeout() { return queryTimeout; }
	public void setQueryTimeout(int v) { queryTimeout = v; }
	public boolean getLoadBalancing() { return loadBalancing; }
	public void setLoadBalancing(boolean v) { loadBalancing = v; }
	public boolean getJavaDoubleToString() { return JavaDoubleToString; }
	public void setJavaDoubleToString(boolean v) { JavaDoubleToString = v; }
	public boolean getEmbedded() { return embedded; }
	public void setEmbedded(boolean v) { embedded = v; }
	public boolean getBatchPerformanceWorkaround() { return batchPerformanceWorkaround; }
	public void setBatchPerformanceWorkaround(boolean v) { batchPerformanceWorkaround = v; }

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		// The logger is named after the package of the runtime class, so a subclass in another
		// package gets that package's logger.
		return Logger.getLogger(getClass().getPackage().getName());
	}

	public Object unwrap(Class iface) throws SQLException
	{
		// No object is wrapped, so only a type this object itself is an instance of can be
		// unwrapped; anything else gets an SQLException with SQLState HY000.
		if (iface.isInstance(this))
			return this;
		throw new SQLException("Not a wrapper for " + iface.getName(), "HY000");
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		// Same test as unwrap, so this is true exactly when unwrap would return this object.
		return iface.isInstance(this);
	}
}
