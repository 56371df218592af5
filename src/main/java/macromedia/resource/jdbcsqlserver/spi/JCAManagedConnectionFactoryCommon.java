package macromedia.resource.jdbcsqlserver.spi;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Set;

import javax.resource.ResourceException;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnection;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.security.PasswordCredential;
import javax.security.auth.Subject;
import javax.sql.PooledConnection;
import javax.sql.XADataSource;

import macromedia.jdbcx.sqlserverbase.BaseDataSource;

/**
 * Connector (JCA) factory over a driver's data source: the container's managed connections are
 * the data source's pooled connections, and the connection factory the application looks up is
 * a DataSource that asks the connection manager for them. The settings are those of the data
 * source; a driver's subclass adds its own and compares them in implCompareProperties.
 */
public abstract class JCAManagedConnectionFactoryCommon implements ManagedConnectionFactory, Serializable
{
    private static String footprint = "$Revision: #1 $";

    private static final long serialVersionUID = 1L;

    protected BaseDataSource nativeDataSource;
    protected JCALogger logger = new JCALogger();
    protected String driverName;

    protected JCAManagedConnectionFactoryCommon(String driverName, BaseDataSource dataSource)
    {
        this.driverName = driverName;
        this.nativeDataSource = dataSource;
    }

    /**
     * The driver's own settings compared (the common ones are compared here).
     */
    protected abstract boolean implCompareProperties(BaseDataSource ds1, BaseDataSource ds2);

    /**
     * The driver's own settings as text, for hashCode.
     */
    protected abstract String implGetHashString();

    // ------------------------------------------------------------------ common settings

    public String getServerName() { return nativeDataSource.getServerName(); }
    public void setServerName(String serverName) { nativeDataSource.setServerName(serverName); }

    public Integer getPortNumber() { return Integer.valueOf(nativeDataSource.getPortNumber()); }
    public void setPortNumber(Integer portNumber) { nativeDataSource.setPortNumber(portNumber == null ? 0 : portNumber.intValue()); }

    public String getDatabaseName() { return nativeDataSource.getDatabaseName(); }
    public void setDatabaseName(String databaseName) { nativeDataSource.setDatabaseName(databaseName); }

    public String getUser() { return nativeDataSource.getUser(); }
    public void setUser(String user) { nativeDataSource.setUser(user); }

    public String getPassword() { return nativeDataSource.getPassword(); }
    public void setPassword(String password) { nativeDataSource.setPassword(password); }

    public String getDescription() { return nativeDataSource.getDescription(); }
    public void setDescription(String description) { nativeDataSource.setDescription(description); }

    public Integer getLoginTimeout() { return Integer.valueOf(nativeDataSource.getLoginTimeout()); }
    public void setLoginTimeout(Integer seconds) { nativeDataSource.setLoginTimeout(seconds == null ? 0 : seconds.intValue()); }

    public String getSpyAttributes() { return nativeDataSource.getSpyAttributes(); }
    public void setSpyAttributes(String spyAttributes) { nativeDataSource.setSpyAttributes(spyAttributes); }

    public String getApplicationName() { return nativeDataSource.getApplicationName(); }
    public void setApplicationName(String applicationName) { nativeDataSource.setApplicationName(applicationName); }

    // ------------------------------------------------------------------ ManagedConnectionFactory

    public Object createConnectionFactory(ConnectionManager manager) throws ResourceException
    {
        return new JCAConnectionFactory(this, manager);
    }

    public Object createConnectionFactory() throws ResourceException
    {
        return new JCAConnectionFactory(this, new JCADefaultConnectionManager());
    }

    /**
     * User and password: from the request, else from a password credential of the subject made
     * for this factory, else the data source's own.
     */
    String[] credentials(Subject subject, ConnectionRequestInfo info)
    {
        if (info instanceof JCAConnectionRequestInfo)
        {
            JCAConnectionRequestInfo r = (JCAConnectionRequestInfo) info;
            return new String[] { r.user, r.password };
        }
        if (subject != null)
        {
            Iterator it = subject.getPrivateCredentials(PasswordCredential.class).iterator();
            while (it.hasNext())
            {
                PasswordCredential pc = (PasswordCredential) it.next();
                if (pc.getManagedConnectionFactory() == null || this.equals(pc.getManagedConnectionFactory()))
                    return new String[] { pc.getUserName(), new String(pc.getPassword()) };
            }
        }
        return new String[] { nativeDataSource.getUser(), nativeDataSource.getPassword() };
    }

    public ManagedConnection createManagedConnection(Subject subject, ConnectionRequestInfo info) throws ResourceException
    {
        String[] c = credentials(subject, info);
        if (logger.getLogWriter() != null)
        {
            logger.printEnter("ManagedConnectionFactory.createManagedConnection");
            logger.println("user = " + c[0]);
        }
        try
        {
            // XA connections where the data source gives them
            PooledConnection pooled = (nativeDataSource instanceof XADataSource)
                ? ((XADataSource) nativeDataSource).getXAConnection(c[0], c[1]) : nativeDataSource.getPooledConnection(c[0], c[1]);
            JCAManagedConnection mc = new JCAManagedConnection(this, pooled, c[0]);
            mc.setLogWriter(logger.getLogWriter());
            return mc;
        }
        catch (java.sql.SQLException e)
        {
            ResourceException re = new ResourceException(e.getMessage(), e.getSQLState());
            re.initCause(e);
            throw re;
        }
        finally
        {
            if (logger.getLogWriter() != null)
                logger.printExit("ManagedConnectionFactory.createManagedConnection");
        }
    }

    public ManagedConnection matchManagedConnections(Set connections, Subject subject, ConnectionRequestInfo info) throws ResourceException
    {
        String user = credentials(subject, info)[0];
        Iterator it = connections.iterator();
        while (it.hasNext())
        {
            Object o = it.next();
            if (o instanceof JCAManagedConnection)
            {
                JCAManagedConnection mc = (JCAManagedConnection) o;
                if (this.equals(mc.factory) && JCAUtil.isEqual(user, mc.user))
                    return mc;
            }
        }
        return null;
    }

    public void setLogWriter(PrintWriter out) throws ResourceException
    {
        logger.setLogWriter(out);
    }

    public PrintWriter getLogWriter() throws ResourceException
    {
        return logger.getLogWriter();
    }

    // ------------------------------------------------------------------ identity

    public boolean equals(Object o)
    {
        if (o == this)
            return true;
        if (o == null || o.getClass() != getClass())
            return false;
        BaseDataSource a = nativeDataSource;
        BaseDataSource b = ((JCAManagedConnectionFactoryCommon) o).nativeDataSource;
        return JCAUtil.isEqual(a.getServerName(), b.getServerName())
            && a.getPortNumber() == b.getPortNumber()
            && JCAUtil.isEqual(a.getDatabaseName(), b.getDatabaseName())
            && JCAUtil.isEqual(a.getUser(), b.getUser())
            && JCAUtil.isEqual(a.getPassword(), b.getPassword())
            && a.getLoginTimeout() == b.getLoginTimeout()
            && JCAUtil.isEqual(a.getSpyAttributes(), b.getSpyAttributes())
            && JCAUtil.isEqual(a.getApplicationName(), b.getApplicationName())
            && implCompareProperties(a, b);
    }

    public int hashCode()
    {
        BaseDataSource a = nativeDataSource;
        String common = driverName + a.getServerName() + a.getPortNumber() + a.getDatabaseName() + a.getUser()
            + a.getLoginTimeout() + a.getSpyAttributes() + a.getApplicationName();
        return (common + implGetHashString()).hashCode();
    }
}
