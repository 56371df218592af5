/*
 * Acts as one JDBC entry point that registers itself with DriverManager at class load and hands
 * each connect to a sub-driver chosen by a substring of the URL. Each sub-driver is built lazily
 * and cached per instance, and the URL is rewritten before the hand-off. After the sub-driver
 * connects, the connection is unlocked with an ID held in static fields, so the matching setter
 * must be given a non-empty ID before connecting. The version getters report the sub-driver used
 * last.
 */
package macromedia.jdbc;

import com.merant.SlExtensionInterface;
import com.merant.datadirect.jdbc.extensions.ExtEmbeddedConnection;

import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class MacromediaDriver implements Driver {

    /**
     * Static initializers run in textual order, so this must stay above the static block, whose
     * catch reads it.
     */
    private static ResourceBundle messages = ResourceBundle.getBundle("macromedia/jdbc/driver");

    // license IDs used to unlock the embedded drivers
    private static String sqlserverID = "", sybaseID = "", oracleID = "", informixID = "", db2ID = "", sequeLinkID = "", mySQLID = "";

    static {
		try {
		    // Loading the class is enough for DriverManager to find this driver; a failure here
		    // aborts class initialization.
		    DriverManager.registerDriver(new MacromediaDriver());
		} catch (SQLException e) {
		    throw new RuntimeException(messages.getString("MacromediaDriver.RegisterFail") + " " + e.getMessage());
		}
    }

    /**
     * IDs are static and so shared by every instance, including the registered one; each is read
     * by connect after its sub-driver has connected.
     */
    public static void setSQLServerID(String ID) {
		sqlserverID = ID;
    }

    public static void setSybaseID(String ID) {
		sybaseID = ID;
    }

    public static void setOracleID(String ID) {
		oracleID = ID;
    }

    public static void setInformixID(String ID) {
		informixID = ID;
    }

    public static void setDB2ID(String ID) {
		db2ID = ID;
    }

    public static void setSequeLinkID(String ID) {
		sequeLinkID = ID;
    }
    
    public static void setMySQLID(String ID) {
		mySQLID = ID;
	}

    public MacromediaDriver() {
		// Field initializers have already run, so sql is built; connect declares its own local of
		// this name.
		driver = sql;
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
	
		// The caller's Properties object is changed in place.
		if (info == null)
		    info = new Properties();
		info.setProperty("embedded", "true");
		Driver driver;

		// The first substring match anywhere in the URL wins.
		if (url.indexOf("macromedia:sql") != -1) {
		    if (sql == null) {
				sql = new macromedia.jdbc.sqlserver.SQLServerDriver();
		    }
		    driver = sql;
		} else if (url.indexOf("macromedia:db2") != -1) {
		    if (db2 == null) {
				db2 = new macromedia.jdbc.db2.DB2Driver();
		    }
		    driver = db2;
		} else if (url.indexOf("macromedia:syb") != -1) {
		    if (sybase == null) {
				sybase = new macromedia.jdbc.sybase.SybaseDriver();
		    }
		    driver = sybase;
		} else if (url.indexOf("macromedia:inf") != -1) {
		    if (informix == null) {
				informix = new macromedia.jdbc.informix.InformixDriver();
		    }
		    driver = informix;
		} else if (url.indexOf("macromedia:oracle") != -1) {
		    if (oracle == null) {
				oracle = new macromedia.jdbc.oracle.OracleDriver();
		    }
		    driver = oracle;
		} else if (url.indexOf("macromedia:mysql") != -1) {
		    if (mysql == null) {
				mysql = new macromedia.jdbc.mysql.MySQLDriver();
		    }
		    driver = mysql;
		} else if (url.indexOf("jdbc:sequelink:msaccess") != -1) {
		    url = url.substring(0, "jdbc:sequelink:".length() - 1) +
			url.substring("jdbc:sequelink:msaccess:".length() - 1, url.length());
		    if (slAccess == null) {
				slAccess = new macromedia.jdbc.sequelink.SequeLinkDriver();
		    }
		    driver = slAccess;
		} else if (url.indexOf("jdbc:sequelink:odbcsocket") != -1) {
		    url = url.substring(0, "jdbc:sequelink:".length() - 1) +
			url.substring("jdbc:sequelink:odbcsocket:".length() - 1, url.length());
		    if (slSocket == null) {
				slSocket = new macromedia.jdbc.sequelink.SequeLinkDriver();
		    }
		    driver = slSocket;
		} else {
		    // Null lets DriverManager try its other registered drivers.
		    return null;
		}

		majorVersion = driver.getMajorVersion();
		minorVersion = driver.getMinorVersion();
		if (!(driver instanceof macromedia.jdbc.sequelink.SequeLinkDriver))
		    url = fixURL(url);
		Connection conn = driver.connect(url, info);
		// The ID check runs after the connection is open; an empty ID throws the unchecked
		// InvalidLicenseException.
		if (driver instanceof macromedia.jdbc.sqlserver.SQLServerDriver) {
		    unlock(sqlserverID, conn);
		} else if (driver instanceof macromedia.jdbc.sybase.SybaseDriver) {
		    unlock(sybaseID, conn);
		} else if (driver instanceof macromedia.jdbc.oracle.OracleDriver) {
		    unlock(oracleID, conn);
		} else if (driver instanceof macromedia.jdbc.mysql.MySQLDriver) {
			unlock(mySQLID, conn);
		} else if (driver instanceof macromedia.jdbc.informix.InformixDriver) {
		    unlock(informixID, conn);
		} else if (driver instanceof macromedia.jdbc.db2.DB2Driver) {
		    unlock(db2ID, conn);
		} else if (driver instanceof macromedia.jdbc.sequelink.SequeLinkDriver) {
		    // SequeLink connections take an OEM ID through setOemId rather than unlock.
		    if (sequeLinkID.length() == 0) {
			System.out.println("THROW EXCEPTION IN MACRDRIVER....");
			throw new InvalidLicenseException();
		    }
		    setOemId(sequeLinkID, conn);
		}

		return conn;
    }

    private void setOemId(final String id, Connection conn) throws SQLException {
        if (id.length() == 0) throw new InvalidLicenseException();
	    // Connections of other types come back from connect without an OEM ID set.
	    if (!(conn instanceof SlExtensionInterface)) return;
	    final SlExtensionInterface mconn = (SlExtensionInterface)conn;
	    if (System.getSecurityManager() == null) {
			mconn.setOemId(id);
		} else {
		    try {
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
					    mconn.setOemId(id);
					    return null;
					}
				    });
		    } catch (PrivilegedActionException e) {
				Exception ex = e.getException();
				if (ex instanceof RuntimeException) {
				    throw (RuntimeException)ex;
				}
				throw (SQLException)ex;
		    }
		}
    }

    private void unlock(final String id, Connection conn) throws SQLException {
		// The empty check comes before the type check, so it fails even when the sub-driver
		// returned null.
		if (id.length() == 0) throw new InvalidLicenseException();
		if (!(conn instanceof ExtEmbeddedConnection)) return;
		final ExtEmbeddedConnection mconn = (ExtEmbeddedConnection)conn;
		// Under a security manager the call runs in doPrivileged, so permission checks stop at
		// this class rather than its callers.
		if (System.getSecurityManager() == null) {
		    mconn.unlock(id);
		} else {
		    try {
				AccessController.doPrivileged(new PrivilegedExceptionAction() {
					public Object run() throws Exception {
					    mconn.unlock(id);
					    return null;
					}
				    });
		    } catch (PrivilegedActionException e) {
				// Runtime exceptions are rethrown unchanged; any other is rethrown as
				// SQLException.
				Exception ex = e.getException();
				if (ex instanceof RuntimeException) {
				    throw (RuntimeException)ex;
				}
				throw (SQLException)ex;
		    }
		}
    }

    /**
     * Unchecked, so it passes through connect without being declared.
     */
    class InvalidLicenseException extends UnsupportedOperationException {
		public InvalidLicenseException() {
		    super(messages.getString("MacromediaDriver.NoLicense"));
		}
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
		// Wider than connect's routing: "jdbc:macromedia:foo" is accepted, yet connect returns
		// null for it.
		if (url.startsWith("jdbc:macromedia:"))
		    return true;
		else if (url.startsWith("jdbc:sequelink:"))
		    return true;
		else
		    return false;
    }

    @Override
    public int getMajorVersion() {
		// Before any connect this holds the SQLServerDriver value set at construction.
		return majorVersion;
    }

    @Override
    public int getMinorVersion() {
		return minorVersion;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// Unmatched URLs give null; the SequeLink branches rewrite the URL as connect does and
		// ignore directURL.
		DriverPropertyInfo[] rslt = null;
		// Routed on the URL as given; the sub-driver gets the rewritten one, as in connect.
		String directURL = fixURL(url);
		if (url.indexOf("macromedia:sql") != -1) {
		    if (sql == null) {
				sql = new macromedia.jdbc.sqlserver.SQLServerDriver();
		    }
		    rslt = sql.getPropertyInfo(directURL, info);
		} else if (url.indexOf("macromedia:db2") != -1) {
		    if (db2 == null) {
				db2 = new macromedia.jdbc.db2.DB2Driver();
		    }
		    rslt = db2.getPropertyInfo(directURL, info);
		} else if (url.indexOf("macromedia:syb") != -1) {
		    if (sybase == null) {
				sybase = new macromedia.jdbc.sybase.SybaseDriver();
		    }
		    rslt = sybase.getPropertyInfo(directURL, info);
		} else if (url.indexOf("macromedia:inf") != -1) {
		    if (informix == null) {
				informix = new macromedia.jdbc.informix.InformixDriver();
		    }
		    rslt = informix.getPropertyInfo(directURL, info);
		} else if (url.indexOf("macromedia:oracle") != -1) {
		    if (oracle == null) {
				oracle = new macromedia.jdbc.oracle.OracleDriver();
		    }
		    rslt = oracle.getPropertyInfo(directURL, info);
		} else if (url.indexOf("macromedia:mysql") != -1) {
		    if (mysql == null) {
				mysql = new macromedia.jdbc.mysql.MySQLDriver();
		    }
		    rslt = mysql.getPropertyInfo(directURL, info);
	} else if (url.indexOf("jdbc:sequelink:msaccess") != -1) {
	    if (slAccess == null) {
		slAccess = new macromedia.jdbc.sequelink.SequeLinkDriver();
	    }
	    String modurl = url.substring(0, "jdbc:sequelink:".length() - 1) +
		url.substring("jdbc:sequelink:msaccess:".length() - 1, url.length());
	    rslt = slAccess.getPropertyInfo(modurl, info);
	} else if (url.indexOf("jdbc:sequelink:odbcsocket") != -1) {
	    if (slSocket == null) {
		slSocket = new macromedia.jdbc.sequelink.SequeLinkDriver();
	    }
	    String modurl = url.substring(0, "jdbc:sequelink:".length() - 1) +
		url.substring("jdbc:sequelink:odbcsocket:".length() - 1, url.length());
	    rslt = slSocket.getPropertyInfo(modurl, info);
	} else {
	    rslt = null;
	}
	return rslt;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
    }

    @Override
    public boolean jdbcCompliant() {
		return true;
    }

    private String fixURL(String url) {
		String key = ":macromedia";
		int begin = url.indexOf(key);
	
		if (begin == -1) {
		    return url;
		}

		return url.substring(0, begin + key.length()) + "_direct" + url.substring(begin + key.length());
    }

    /**
     * Built eagerly because the version fields below read it during construction.
     */
    private Driver sql =  new macromedia.jdbc.sqlserver.SQLServerDriver();
    private Driver db2, sybase, informix, oracle, slAccess, slSocket, mysql;
    private Driver driver;
    /**
     * Must stay below sql, since initializers run in textual order and sql would still be null
     * above it.
     */
    private int majorVersion = sql.getMajorVersion();
    private int minorVersion = sql.getMinorVersion();
}
