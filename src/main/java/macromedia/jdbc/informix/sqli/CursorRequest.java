/*
 * Drives a server-side cursor for one statement by writing numbered protocol messages through
 * writePacket and reading each reply before the next step. prepareCursor and executeCursor give
 * the cursor a fresh name from the connection's counter. closeCursor uses that name and then
 * clears it, so a close before any name exists sends nothing.
 */
package macromedia.jdbc.informix.sqli;

import java.sql.SQLException;

import macromedia.informixutil.DriverException;
import macromedia.jdbc.informix.InformixStatement;

public class CursorRequest extends ProtocolRequest
{
	private static String footprint = "$Revision: #1 $";
	protected String cursorName = null;
	private int mode;
	private int concurrency;

	public CursorRequest( ProtocolSession session, InformixStatement statement, String sql, int mode, int concurrency )
	{
		super(session,statement);
		this.sql = sql;
		this.mode = mode;
		this.concurrency = concurrency;
	}

	public void prepareCursor() throws SQLException
	{
		try
		{
			// The name must be set before message 3 is written, because that message sends it.
			cursorName = "_ifx_"+session.getConnection().nextCursorId();
			session.rawOutput.flush();
			writePacket(4);
			writePacket(3);
			if( paramCount > 0 ) writePacket(5);
			writePacket(6);
			writePacket(12);
			output.flush();
			readReply();
	   }
		catch( DriverException dx )		{
			throw session.errors.translateException(dx);
		}
	}

	public void executeCursor() throws SQLException
	{
		try
		{
			session.rawOutput.flush();
			writePacket(1);
			writePacket(22);
			writePacket(49);
			writePacket(12);
			send();
			readReply();
			// When the first exchange produced results, a newly named cursor is opened with
			// message 43 where prepareCursor would send parameter data; otherwise message 7 is
			// sent without naming a cursor.
			if( resultCount() > 0)
			{
				cursorName = "_ifx_"+session.getConnection().nextCursorId();
				writePacket(4);
				writePacket(3);
				writePacket(43);
				writePacket(6);
				writePacket(12);
				output.flush();
				readReply();
			}
			else
			{
				writePacket(7);
				writePacket(12);
				output.flush();
				readReply();
			}
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
	}

	public void closeCursor() throws SQLException
	{
		// A null name means no cursor was opened through this request, so nothing goes to the
		// server.
		if( cursorName == null ) return;
		try
		{
			session.rawOutput.flush();
			writePacket(4);
			writePacket(10);
			writePacket(12);
			output.flush();
			readReply();
			cursorName = null;
		}
		catch( DriverException dx )
		{
			throw session.errors.translateException(dx);
		}
		cursorName = null;
	}

	public void writePacket( int message ) throws SQLException, DriverException
	{
		// Only code 3 is handled here, and every other code goes to the parent unchanged.
		switch( message )
		{
		case 3:
			// The cursor name follows the message code
			output.writeShort(message);
			session.writePaddedString(cursorName);
			break;
		default:
			super.writePacket(message);
		}
	}
}
