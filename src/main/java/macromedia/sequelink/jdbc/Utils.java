package macromedia.sequelink.jdbc;

import java.sql.Connection;

/**
 * Maps isolation levels between JDBC and the server's (ODBC) bits. Both use 1 read uncommitted,
 * 2 read committed, 4 repeatable read, 8 serializable and 0 none; any other value is passed as
 * is.
 */
public class Utils {

    public static int NativeToJdbcTxnIsolation(int nativeLevel) {
	switch (nativeLevel) {
	case 1:
	    return Connection.TRANSACTION_READ_UNCOMMITTED;
	case 2:
	    return Connection.TRANSACTION_READ_COMMITTED;
	case 4:
	    return Connection.TRANSACTION_REPEATABLE_READ;
	case 8:
	    return Connection.TRANSACTION_SERIALIZABLE;
	case 0:
	    return Connection.TRANSACTION_NONE;
	default:
	    // A level outside the five passes through as its raw number instead of failing.
	    return nativeLevel;
	}
    }

    /**
     * This is the inverse of NativeToJdbcTxnIsolation. An unknown JDBC level is sent to the server
     * unchanged.
     */
    public static int JdbcToNativeTxnIsolation(int jdbcLevel) {
	switch (jdbcLevel) {
	case Connection.TRANSACTION_READ_UNCOMMITTED:
	    return 1;
	case Connection.TRANSACTION_READ_COMMITTED:
	    return 2;
	case Connection.TRANSACTION_REPEATABLE_READ:
	    return 4;
	case Connection.TRANSACTION_SERIALIZABLE:
	    return 8;
	case Connection.TRANSACTION_NONE:
	    return 0;
	default:
	    return jdbcLevel;
	}
    }
}
