/*
 * Keeps a driver's connect settings as name/value text and turns them into connections. buildURL
 * renders the settings as a URL, connect hands that URL plus user and password to a freshly made
 * driver, and the public getters wrap the result in the optional spy or in a BasePooledConnection.
 * All typed property access goes through getString, getBoolean, getInt and set on the one settings
 * table, which is also what getReference writes to JNDI and Factory reads back. The log writer and
 * the spy logger are transient and are not settings, so neither survives serialization or a JNDI
 * round trip; the spy logger is rebuilt on first use.
 */
package macromedia.jdbcx.sqlserverbase;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;
import javax.sql.XAConnection;

import macromedia.jdbc.extensions.ExtDataSource;
import macromedia.jdbc.sqlserverbase.BaseDriver;
import macromedia.jdbc.sqlserverbase.ErrorFactory;
import macromedia.jdbcspysqlserver.SpyClassUtility;
import macromedia.jdbcspysqlserver.SpyLoggerForDataSource;
import macromedia.jdbcspysqlserver.SpyPooledConnection;
import macromedia.jdbcspysqlserver.SpyPooledConnection40;
import macromedia.jdbcspysqlserver.SpyXAConnection;

/**
 * Data source of a driver: its settings are the driver's connect properties, kept by name; a
 * connection is opened through the driver class with the URL
 * jdbc:macromedia_direct:<driver>://server[:port];name=value;... Pooled connections wrap such a
 * connection in a BasePooledConnection. With SpyAttributes set, the data source's spy logs the
 * connections, pooled and XA connections it hands out.
 */
public abstract class BaseDataSource implements DataSource, ConnectionPoolDataSource, Referenceable, Serializable, ExtDataSource
{
    private static String footprint = "$Revision: #1 $";

    private static final long serialVersionUID = 1L;

    /** The connect properties set on this data source, by property name. */
    protected Properties settings = new Properties();

    /**
     * Goes between jdbc:macromedia_direct: and // in every URL. It is not a setting, so a
     * Reference does not carry it and the subclass constructor must supply it again.
     */
    private String driverName;
    /**
     * Loaded by name, with a new instance made on each connect.
     */
    private String driverClassName;
    /**
     * Transient and outside settings: it is only stored and returned here, is not passed to the
     * driver, and is null again after deserialization.
     */
    private transient PrintWriter logWriter;
    /**
     * Created lazily by spyLogger(). Being transient, a deserialized data source builds a new one.
     */
    private transient SpyLoggerForDataSource spyLogger;

    protected BaseDataSource(String driverName, String driverClassName)
    {
        this.driverName = driverName;
        this.driverClassName = driverClassName;
    }

    // ------------------------------------------------------------------ property storage

    protected final String getString(String name)
    {
        return settings.getProperty(name);
    }

    protected final boolean getBoolean(String name, boolean defaultValue)
    {
        String v = settings.getProperty(name);
        // Matches true in any letter case, so TRUE and True give true while yes or 1 give false.
        // Only a missing entry falls back to defaultValue.
        return (v == null) ? defaultValue : v.equalsIgnoreCase("true");
    }

    protected final int getInt(String name, int defaultValue)
    {
        String v = settings.getProperty(name);
        if (v == null)
            return defaultValue;
        try
        {
            // Trimmed first, so " 8192 " parses to 8192.
            return Integer.parseInt(v.trim());
        }
        catch (NumberFormatException e)
        {
            // Text that is not an int falls back to the default instead of failing. That includes
            // a number beyond int range, such as 3000000000.
            return defaultValue;
        }
    }

    protected final void set(String name, Object value)
    {
        // Null removes the entry, so the setting disappears from both the URL and the Reference.
        // Any other value is kept as its toString text.
        if (value == null)
            settings.remove(name);
        else
            settings.setProperty(name, value.toString());
    }

    // ------------------------------------------------------------------ common properties

    public final String getServerName() { return getString("serverName"); }
    public final void setServerName(String serverName) { set("serverName", serverName); }

    public final int getPortNumber() { return getInt("portNumber", 0); }
    /**
     * Zero or a negative port removes the setting, so getPortNumber then reads 0 and buildURL
     * writes no :port.
     */
    public final void setPortNumber(int portNumber) { set("portNumber", (portNumber > 0) ? Integer.valueOf(portNumber) : null); }

    public final String getDatabaseName() { return getString("databaseName"); }
    public final void setDatabaseName(String databaseName) { set("databaseName", databaseName); }

    public final String getUser() { return getString("user"); }
    public final void setUser(String user) { set("user", user); }

    public final String getPassword() { return getString("password"); }
    public final void setPassword(String password) { set("password", password); }

    public final String getDescription() { return getString("description"); }
    public final void setDescription(String description) { set("description", description); }

    public final String getDataSourceName() { return getString("dataSourceName"); }
    public final void setDataSourceName(String dataSourceName) { set("dataSourceName", dataSourceName); }

    public final String getSpyAttributes() { return getString("SpyAttributes"); }
    public final void setSpyAttributes(String spyAttributes) { set("SpyAttributes", spyAttributes); }

    public final String getApplicationName() { return getString("applicationName"); }
    public final void setApplicationName(String applicationName) { set("applicationName", applicationName); }

    public final String getProgramID() { return getString("programID"); }
    public final void setProgramID(String programID) { set("programID", programID); }

    public final int getLoginTimeout() { return getInt("loginTimeout", 0); }
    /**
     * Stored even when 0, so the URL then carries loginTimeout=0.
     */
    public final void setLoginTimeout(int seconds) { set("loginTimeout", Integer.valueOf(seconds)); }

    public final PrintWriter getLogWriter() { return logWriter; }
    public final void setLogWriter(PrintWriter out) { logWriter = out; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        // Always throws, since no parent logger is offered.
        throw new SQLFeatureNotSupportedException("getParentLogger");
    }

    // ------------------------------------------------------------------ connections

    /**
     * The URL for the driver: server and port, then every other setting as name=value (user,
     * password, the data source's own descriptive names and its spy stay out of it).
     */
    protected String buildURL()
    {
        StringBuffer url = new StringBuffer("jdbc:macromedia_direct:");
        url.append(driverName).append("://");
        String server = getServerName();
        // Without a server name, the URL goes straight from // to the port or to the first
        // setting.
        if (server != null)
            url.append(server);
        if (getPortNumber() > 0)
            url.append(':').append(getPortNumber());
        // The names are copied into a sorted set, so the same settings give the same URL whatever
        // their insertion order. The sort is by String order, with upper case before lower case.
        TreeSet names = new TreeSet(settings.stringPropertyNames());
        for (Object o : names)
        {
            String name = (String) o;
            // Server and port are already in the host part, and user and password travel in the
            // connect Properties. The remaining skipped names belong to the data source itself and
            // are kept out of the driver URL.
            if (name.equals("serverName") || name.equals("portNumber") || name.equals("user")
                || name.equals("password") || name.equals("description") || name.equals("dataSourceName") || name.equals("SpyAttributes"))
                continue;
            url.append(';').append(name).append('=').append(settings.getProperty(name));
        }
        return url.toString();
    }

    protected Driver getDriver() throws SQLException
    {
        try
        {
            // Makes a new driver instance for each call, through the class's no-argument
            // constructor.
            return (Driver) Class.forName(driverClassName).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            // Any failure to find, construct or cast the class becomes an error with SQL state
            // 08001.
            throw new ErrorFactory().createError(e, "08001");
        }
    }

    public Connection getConnection() throws SQLException
    {
        // Uses the user and password stored in settings; either may be null.
        return getConnection(getUser(), getPassword());
    }

    public Connection getConnection(String user, String password) throws SQLException
    {
        Connection c = connect(user, password);
        // Only this path and the pooled getters apply the spy. connect itself returns the bare
        // driver connection.
        return (spyLogger() == null) ? c : SpyClassUtility.createConnection(c, spyLogger);
    }

    /**
     * The physical connection, opened through the driver.
     */
    protected Connection connect(String user, String password) throws SQLException
    {
        Properties info = new Properties();
        // Null credentials are left out of info rather than stored as empty values.
        if (user != null)
            info.setProperty("user", user);
        if (password != null)
            info.setProperty("password", password);
        String url = buildURL();
        // Driver.connect returns null for a URL the driver does not accept. That case becomes
        // error 6125 carrying the URL, with state 08001.
        Connection c = getDriver().connect(url, info);
        if (c == null)
            throw new ErrorFactory().createError(6125, new String[] { url }, "08001");
        return c;
    }

    public PooledConnection getPooledConnection() throws SQLException
    {
        // The physical connection is opened right away, and the pooled wrapper holds it until the
        // wrapper's own close.
        return spy(new BasePooledConnection(connect(getUser(), getPassword())));
    }

    public PooledConnection getPooledConnection(String user, String password) throws SQLException
    {
        return spy(new BasePooledConnection(connect(user, password)));
    }

    /**
     * The data source's spy, made on first use with the options of SpyAttributes
     * ("(log=(file)spy.log;timestamp=yes)"); null without SpyAttributes.
     */
    private SpyLoggerForDataSource spyLogger()
    {
        // Built only once. Later changes to SpyAttributes, including clearing it, neither change
        // nor remove a logger that already exists.
        if (spyLogger == null && getSpyAttributes() != null)
        {
            SpyLoggerForDataSource logger = new SpyLoggerForDataSource();
            logger.init(this);
            logger.setOptions(BaseDriver.parseOptions(getSpyAttributes()));
            spyLogger = logger;
        }
        return spyLogger;
    }

    /**
     * A pooled or XA connection as the application gets it: wrapped in the spy when SpyAttributes
     * is set.
     */
    protected PooledConnection spy(PooledConnection pooled)
    {
        // The XAConnection test must come first. An XAConnection is also a PooledConnection and
        // would otherwise be wrapped as a plain pooled connection.
        if (spyLogger() == null)
            return pooled;
        if (pooled instanceof XAConnection)
        {
            SpyXAConnection xa = new SpyXAConnection();
            xa.init((XAConnection) pooled, spyLogger);
            return xa;
        }
        SpyPooledConnection p = new SpyPooledConnection40();
        p.init(pooled, spyLogger);
        return p;
    }

    /**
     * The user name the server gives the data source's user.
     */
    public String getAuthenticatedUser() throws SQLException
    {
        return getAuthenticatedUser(getUser());
    }

    public String getAuthenticatedUser(String user) throws SQLException
    {
        // Opens a full connection with the given user and the data source's stored password, going
        // through the spy when one is set.
        Connection c = getConnection(user, getPassword());
        try
        {
            return c.getMetaData().getUserName();
        }
        finally
        {
            // Closed in finally, so the connection is released even when reading the metadata
            // throws.
            c.close();
        }
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Unwraps only to this object itself, because there is no inner object to hand out.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this);
    }

    // ------------------------------------------------------------------ JNDI

    public Reference getReference() throws NamingException
    {
        // Records this object's own class and the Factory class, so a lookup rebuilds the same
        // subclass.
        Reference ref = new Reference(getClass().getName(), Factory.class.getName(), null);
        Enumeration e = settings.propertyNames();
        while (e.hasMoreElements())
        {
            String name = (String) e.nextElement();
            // Every setting becomes a string address. The log writer, driver name and driver class
            // are not carried.
            ref.add(new StringRefAddr(name, settings.getProperty(name)));
        }
        return ref;
    }

    /**
     * Makes the data source a Reference stands for: an instance of the class it names with
     * the settings it carries.
     */
    public static class Factory implements ObjectFactory
    {
        public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) throws Exception
        {
            // Returning null tells JNDI this factory cannot make the object, so other factories
            // may try.
            if (!(obj instanceof Reference))
                return null;
            Reference ref = (Reference) obj;
            // An unknown class name makes this method throw ClassNotFoundException.
            Class c = Class.forName(ref.getClassName());
            if (!BaseDataSource.class.isAssignableFrom(c))
                return null;
            // Requires a no-argument constructor on the named class, and that constructor supplies
            // the driver name and driver class.
            BaseDataSource ds = (BaseDataSource) c.getDeclaredConstructor().newInstance();
            Enumeration e = ref.getAll();
            while (e.hasMoreElements())
            {
                RefAddr a = (RefAddr) e.nextElement();
                // Addresses with null content are skipped. The rest go straight into settings,
                // bypassing the typed setters, so for example a portNumber of 0 is kept as the
                // text 0.
                if (a.getContent() != null)
                    ds.settings.setProperty(a.getType(), a.getContent().toString());
            }
            return ds;
        }
    }
}
