/*
 * Builds and sends a connection's login packet, parses the server's reply, and records the server
 * name, version and flags it reports. The packet holds a fixed header, the user name, an optional
 * challenge, a fixed trailer, the database name, the password, and a list of environment
 * name/value pairs, with its total length worked out before anything is written. After the reply,
 * a follow-up message sends the password when noPassword is set, or the new password when
 * changingPassword is set. sendEnvironment is a separate exchange that writes name/value pairs
 * padded to even lengths.
 */
package macromedia.jdbc.informix.sqli;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import macromedia.informixutil.DebugLog;
import macromedia.jdbc.informix.InformixImplConnection;
import macromedia.jdbc.informixbase.ConnectionState;

public class LoginRequest extends ProtocolRequest
{
	private static String footprint = "$Revision: #1 $";
	static byte[] loginHeader =
	{
		1,0x3C,0x00,0x00,0x00,0x64,0x00,0x65,0x00,0x00,0x00,0x3D,0x00,6,0x49,0x45,0x45,0x45,0x4D,0x00,0x00,0x6C,0x73,0x71,0x6C,0x65,0x78,0x65,0x63,0x00,0x00,0x00,
				0x00,0x00,0x00,0x06,0x39,0x2E,0x32,0x30,0x31,0x00,0x00,0x0C,0x52,0x44,0x53,0x23,0x52,0x30,0x30,0x30,0x30,0x30,0x30,0x00,0x00,0x05,0x73,0x71,0x6C,0x69,
				0x00,0x00,0x00,0x01,0x31,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x01,
	};
	static byte[] loginTrailer = { 0x6F,0x6C,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x3D,0x74,0x6C,0x69,0x74,0x63,0x70,0x00,0x00,0x00,0x00,0x00,0x01,0x00,0x68,0x00,0x0B,0x00,0x00,0x00,0x03 };

	private String userName;
	private String databaseName;
	private String password;
	private boolean noPassword;
	private String dbDate;
	private String locale;
	private InformixImplConnection connection;
	private String serverName;
	private String serverVersion;
	private boolean hasExtendedFlag;

	/**
	 * Read only when noPassword is false; if the caller sets it before send, newPassword goes out
	 * in a follow-up message after the login reply.
	 */
	public boolean changingPassword;
	public String newPassword;

	public LoginRequest( ProtocolSession session, String userName, String databaseName, String password, boolean noPassword, String dbDate, String locale, InformixImplConnection conn )
	{
		super(session,null);
		this.userName = userName;
		this.databaseName = databaseName;
		this.password = password;
		this.noPassword = noPassword;
		this.dbDate = dbDate;
		this.locale = locale;
		this.connection = conn;
		changingPassword = false;
	}

	public void send() throws SQLException
	{
		sendLoginPacket(); // Send a LOGIN packet to the server
	}

	final private void sendLoginPacket() throws SQLException
	{
		try
		{
			// Names and values alternate, so the list size is always even and size/2 is the pair
			// count written later.
			List conv = new ArrayList();
			conv.add("IFX_UPDDESC"); conv.add("1");
			conv.add("SKINHIBIT"); conv.add("0");
			conv.add("SINGLELEVEL"); conv.add("no");
			conv.add("LKNOTIFY"); conv.add("yes");
			conv.add("SKSHOW"); conv.add("0");
			conv.add("SKALL"); conv.add("0");
			conv.add("LOCKDOWN"); conv.add("no");
			if( dbDate!=null ) { conv.add("DBDATE"); conv.add(dbDate); }
			conv.add("NODEFDAC"); conv.add("no");
			conv.add("DBPATH"); conv.add(".");
			if( connection.delimIdent ) { conv.add("DELIMIDENT"); conv.add("yes"); }
			if( locale!=null ) { conv.add("DB_LOCALE"); conv.add(locale); }

			String currentPassword = "";
			// The password goes in the login packet unless there is none; a new password is sent
			// in a follow-up message.
			if( !noPassword ) currentPassword = password;
			// hashLength stays 0 when there is no challenge, which leaves the challenge out of
			// both the size and the packet.
			int hashLength = 0;
			char[] challenge = ((ConnectionState)connection).credentials.getChallenge(); // Get the challenge
			if( challenge != null ) hashLength = challenge.length;
			// Each null-terminated string costs its length plus 3, as in the loop below. The
			// leading 2 counts this size short itself, and 14 covers the two ints and three shorts
			// written after the password. Example: user "bob" with password "pw" adds 6 + 5 bytes.
			int messageSize = 2 + loginHeader.length + (userName.length()+3) + (challenge != null ? hashLength+3 : 0) + loginTrailer.length + (databaseName.length()+3) + (currentPassword.length()+3) + 14;
			for( int loop = 0; loop < conv.size(); loop++ ) messageSize += 2+((String)conv.get(loop)).length()+1; // Null terminated strings
			output.writeShort(messageSize);
			output.writeBytes(loginHeader);
			// In debug mode, log a placeholder instead of the user name and password

			if( session.debug )
				DebugLog.logOmitted(session.socket,session.rawOutput.getOffset(),userName.length()+hashLength+6,"User Name & Password Omitted Here");

			session.writeNullTerminated(userName);
			session.writeCharsNullTerminated(challenge);
			// The caller's challenge characters are overwritten in place once they have been
			// written.
			if( challenge != null )
			{
				for( int loop = 0; loop<challenge.length; loop++ )
					challenge[loop] = 0; // Erase it
			}
			output.writeBytes(loginTrailer);
			session.writeNullTerminated(databaseName);
			if( session.debug )
				DebugLog.logOmitted(session.socket,session.rawOutput.getOffset(),currentPassword.length()+3,"Password Omitted Here");
			session.writeNullTerminated(currentPassword);
			output.writeInt(0);
			output.writeInt(0);
			output.writeShort(106);
			output.writeShort(conv.size()/2);
			for( int loop = 0; loop < conv.size(); loop++ ) session.writeNullTerminated(((String)conv.get(loop))); // Null terminated strings
			output.writeShort(127);
			super.send();
			// temp is the reply length, used below to skip whatever follows the fields read here.
			int temp = input.readShort();
			input.skip(34);
			// These locals shadow the fields; the request's own user name is this.userName, which
			// the error below reports.
			String userName = session.readNullTerminated();
			String password = session.readNullTerminated();
			String databaseName = session.readNullTerminated();
			input.skip(50);
			int error = input.readShort();
			// Only a negative code is an error. -951, -952 and -354 get SQLState 28000, and any
			// other negative code gets 08001.
			if( error < 0 )
			{
				if( error == -951 || error == -952 || error == -354 ) throw session.errors.newSqlException(error,new String[] {this.userName},"28000",error);
				else throw session.errors.newSqlException(error,new String[] {this.userName},"08001",error);
			}
			input.readShort();
			short flags = input.readShort();
			// Bit 0 sets serverFlag only when a password was sent, and with noPassword serverFlag
			// is forced true below. Bit 1 sets hasExtendedFlag in either case.
			if( !noPassword )
			{
				if( (flags&1)!=0 )
				{
					serverFlag = true;
				}
				else
				{
					serverFlag = false;
				}
			}
			if( (flags&2)!=0 )
			{
				hasExtendedFlag = true;
			}
			else
			{
				hasExtendedFlag = false;
			}
			// Subtracts everything already read from temp: the length short, 34 and 50 skipped
			// bytes, three strings at length+3 each, and three shorts. With three empty strings
			// this skips temp minus 101 bytes.
			input.skip(temp-2-34-(userName.length()+3)-(password.length()+3)-(databaseName.length()+3)-50-2-2-2);
			// The first reply string is split as "<name> Version <version>". For "srv Version
			// 9.40", vpos is 4, serverName is "srv" and serverVersion is "9.40"; the character
			// just before "Version " is dropped.
			int vpos = userName.indexOf("Version ");
			if( vpos >= 0 )
			{
				serverName = userName.substring(0,vpos-1);
				serverVersion = userName.substring(vpos+8);
			}
			// Here the login carried an empty password, so the real one is sent in message 82.
			if( noPassword )
			{
				serverFlag = true;
				output.writeShort(82);
				session.writePaddedString(this.password);
				output.writeInt(0);
				output.writeInt(0);
				output.writeShort(12);
				super.send();
				readReply();
			}
			else if( changingPassword )
			{
				output.writeShort(36);
				session.writePaddedString(newPassword);
				output.writeShort(0);
				output.writeShort(12);
				super.send();
				readReply();
			}
		}
		catch( SQLException sqlex ) { throw sqlex; }
		catch( Exception ex ) { throw session.errors.translateException(ex,"08001"); }
	}

	/**
	 * Each string gets a zero byte after it when its length is odd, so len adds size+2 plus 1 for
	 * odd sizes, and lenName and lenValue keep the longest of each. For "dummy_name" (10) and
	 * "dummy_val" (9), len is 12 + 12 = 24.
	 */
	public void sendEnvironment() throws SQLException
	{
		try
		{
			List conv = new ArrayList();
			conv.add("dummy_name"); conv.add("dummy_val");
			int lenName = 0, lenValue = 0, len = 0;
			for( int loop = 0; loop < conv.size(); loop+=2 )
			{
				int size = ((String)conv.get(loop)).length();
				if( size > lenName ) lenName = size;
				if( size%2 == 0 ) len += size+2;
				else len += size+2+1;
				size = ((String)conv.get(loop+1)).length();
				if( size > lenValue ) lenValue = size;
				if( size%2 == 0 ) len += size+2;
				else len += size+2+1;
			}
			output.writeShort(81);
			output.writeShort(6);
			// The 4 covers the two length shorts that follow, and the two 2s cover the zero shorts
			// after the strings; with the pair above the field is 32.
			output.writeShort(4+len+2+2);
			output.writeShort(lenName);
			output.writeShort(lenValue);
			for( int loop = 0; loop < conv.size(); loop++ )
			{
				String temp = (String)conv.get(loop);
				output.writeString(temp);
				if( temp.length()%2 != 0 ) output.writeByte(0);
			}
			output.writeShort(0);
			output.writeShort(0);
			output.writeShort(12);
			super.send();
			readReply();
		}
		catch( SQLException sqlex ) { throw sqlex; }
		catch( Exception ex ) { throw session.errors.translateException(ex,"08001"); }
	}

	public String getPassword()
	{
		return password;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getServerName()
	{
		return serverName;
	}

	public String getServerVersion()
	{
		return serverVersion;
	}

	public boolean hasExtendedFlag()
	{
		return hasExtendedFlag;
	}
}
