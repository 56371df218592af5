/*
 * An NClob over a LobLocator; all behavior is inherited from ClobImpl, which receives the locator,
 * connection and error builder.
 */
package macromedia.jdbc.informixbase;

import java.sql.NClob;
import java.sql.SQLException;

public class LocatorNClob extends ClobImpl implements NClob
{
	public static String footprint = "$Revision: #1 $";
	
	public LocatorNClob(LobLocator locator, BaseConnection con, ErrorBuilder exFactory) throws SQLException
	{
		super(locator, con, exFactory);
	}
}
