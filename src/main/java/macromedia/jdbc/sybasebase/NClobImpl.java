/*
 * Adds java.sql.NClob to SybaseClob, passing the clob base, connection and error factory unchanged
 * to the superclass constructor.
 */
package macromedia.jdbc.sybasebase;

import java.sql.NClob;
import java.sql.SQLException;

public class NClobImpl extends SybaseClob implements NClob {

    public static String footprint = "$Revision: #1 $";

    public NClobImpl(ClobBase clobBase, BaseConnection con, ErrorFactory exceptions) throws SQLException {
        super(clobBase, con, exceptions);
    }

}
