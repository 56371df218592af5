/*
 * Request that holds only its statement and SQL text, with all message handling inherited from
 * ProtocolRequest.
 */
package macromedia.jdbc.informix.sqli;

import macromedia.jdbc.informix.InformixStatement;

public class NamedRequest extends ProtocolRequest
{
	private static String footprint = "$Revision: #1 $";

	public NamedRequest( ProtocolSession session, InformixStatement statement, String sql )
	{
		super(session,statement);
		this.sql = sql;
	}
}
