package macromedia.jdbcx.informixbase;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.PooledConnection;
import javax.sql.XAConnection;

import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbcspyinformix.SpyClassUtility;
import macromedia.jdbcspyinformix.SpyLogger;
import macromedia.jdbcspyinformix.SpyLoggerForDataSource;
import macromedia.jdbcspyinformix.SpyPooledConnection;
import macromedia.jdbcspyinformix.SpyPooledConnection40;
import macromedia.jdbcspyinformix.SpyXAConnection;

/**
 * The spy as the data sources use it. The logger is held by the data source as a plain Object,
 * so the data source classes need the spy classes only when spyAttributes are set.
 */
public class BaseLog {

    private static String footprint = "$Revision: #1 $";

    /**
     * A logger writing to the data source's log writer, with the options of spyAttributes
     * ("log=(file)spy.log;timestamp=yes").
     */
    public static Object GetSpyLoggerForDataSource(BaseDataSource dataSource, String spyAttributes) {
        // init binds the logger to this data source, so the spy output goes to the data source's
        // log writer.
        SpyLoggerForDataSource logger = new SpyLoggerForDataSource();
        logger.init(dataSource);
        // With no spyAttributes, the logger keeps its default options.
        if (spyAttributes != null) {
            logger.setOptions(BaseConnection.parseSpyOptions(spyAttributes));
        }
        return logger;
    }

    /**
     * The logger must be the object GetSpyLoggerForDataSource returned; any other type fails with
     * ClassCastException.
     */
    public static void Println(Object logger, String text) {
        ((SpyLogger) logger).println(text);
    }

    /** Logs the failure; the returned exception is the one to throw. */
    public static SQLException GetSqlException(Object logger, SQLException e) {
        return ((SpyLogger) logger).sqlException(e);
    }

    public static Connection GetSpyConnection(Connection connection, Object logger) {
        return SpyClassUtility.createConnection(connection, (SpyLogger) logger);
    }

    /** Wraps a pooled connection (or an XA connection) so that its use is logged. */
    public static PooledConnection GetSpyPooledConnection(PooledConnection pooledConnection, Object logger) {
        // This test must come first. An XAConnection is also a PooledConnection, and wrapping it
        // as a plain pooled connection would lose the XAConnection type that callers cast to.
        if (pooledConnection instanceof XAConnection) {
            SpyXAConnection spy = new SpyXAConnection();
            spy.init((XAConnection) pooledConnection, (SpyLoggerForDataSource) logger);
            return spy;
        }
        SpyPooledConnection spy = new SpyPooledConnection40();
        spy.init(pooledConnection, (SpyLoggerForDataSource) logger);
        return spy;
    }
}
