/*
 * Exposes a ClobValue as a java.sql.NClob by reusing ClobImpl, adding no behavior of its own.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.NClob;
import java.sql.SQLException;

/**
 * NClob built on the Clob implementation.
 *
 */

public class NClobValue extends ClobImpl implements NClob {

    public static String footprint = "$Revision: #1 $";

    /**
     * Hands the value, connection and error factory unchanged to the ClobImpl constructor.
     */
    public NClobValue(ClobValue value, BaseConnection conn, ErrorFactory errorFactory)
	throws SQLException {
	super(value, conn, errorFactory);
    }

}
