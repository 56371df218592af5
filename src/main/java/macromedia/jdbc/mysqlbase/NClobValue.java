package macromedia.jdbc.mysqlbase;

import java.sql.NClob;
import java.sql.SQLException;

/**
 * <p>
 * A <b>NClobValue</b> is the driver's {@link java.sql.NClob} implementation,
 * built on the clob wrapper.
 * </p>
 */
public class NClobValue extends NativeClobWrapper implements NClob
{

    /** 
     * Version footprint
     */
    public static String footprint = "$Revision: #1 $";

//-------------------------------------------------------------------------
	public NClobValue(AbstractClob data, BaseConnection conn, ErrorFactory exception)
			throws SQLException
	{
		// Only forwards to the clob wrapper; NClob adds no methods of its own here.
		super(data, conn, exception);
	}
}
