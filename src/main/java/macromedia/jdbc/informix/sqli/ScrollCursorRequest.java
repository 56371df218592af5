/*
 * Executes a statement either through a newly named cursor or as a plain execute, then sends the
 * messages and reads and processes the replies.
 */
package macromedia.jdbc.informix.sqli;

import java.sql.SQLException;

import macromedia.informixutil.DriverException;
import macromedia.jdbc.informix.InformixStatement;

public class ScrollCursorRequest extends CursorRequest
{
	private static String footprint = "$Revision: #1 $";
	public ScrollCursorRequest( ProtocolSession session, InformixStatement statement, String sql, int mode, int concurrency )
	{
		super(session,statement,sql,mode,concurrency);
	}

	public void executeStatement() throws SQLException
	{
		finished = false;
		try
		{
			session.rawOutput.flush();
			// When describeCount is positive a fresh cursor name is drawn before message 3 writes
			// it. Otherwise message 7 takes the place of the cursor messages and no name is set.
			if( describeCount > 0 )
			{
				cursorName = "_ifx_"+session.getConnection().nextCursorId();
				writePacket(4);
				writePacket(3);
				if( paramCount > 0 ) writePacket(5);
				writePacket(6);
				writePacket(12);
				output.flush();
			}
			else
			{
				writePacket(4);
				if( paramCount > 0 ) writePacket(5);
				writePacket(7);
				writePacket(12);
			}
			send();
			readReply();
			processReplies();
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}
}
