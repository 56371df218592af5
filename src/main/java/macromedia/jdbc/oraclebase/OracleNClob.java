package macromedia.jdbc.oraclebase;

import java.sql.NClob;
import java.sql.SQLException;

/**
 * This class corresponds to java.sql.NClob.
 * Represents a national character Large OBject.
 * 
 */
public class OracleNClob extends ClobImpl implements NClob
{
    public static String footprint = "$Revision: #1 $";

    /**
     * Adds no behaviour; it only exposes ClobImpl under the NClob interface.
     */
    public OracleNClob(AbstractClob clob, BaseConnection connection,
            ErrorFactory err) throws SQLException
    {
        super(clob, connection, err);
    }
}
