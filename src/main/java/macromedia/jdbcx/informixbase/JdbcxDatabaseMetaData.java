package macromedia.jdbcx.informixbase;

import java.sql.DatabaseMetaData;

/**
 * The metadata of a pooled connection's handle (MetaDataWrapper implements it); the spy sends it
 * the JDBC 4 metadata calls.
 */
public interface JdbcxDatabaseMetaData extends DatabaseMetaData {
}
