/*
 * Owns one socket connection and the buffered packet streams that requests read and write through,
 * along with the connection's error builder and warning collector. The constructor layers each
 * direction as socket, buffer, then packet stream. rawOutput is the buffered layer, which requests
 * flush directly before building a message. The string helpers define the wire forms:
 * null-terminated strings, and padded strings that add a zero byte after an odd length so the next
 * field starts on a two-byte boundary. getJavaEncoding turns the charset field into a Java
 * encoding name.
 */
package macromedia.jdbc.informix.sqli;

import java.sql.SQLException;

import macromedia.informixutil.ConnectionInfo;
import macromedia.informixutil.PacketInput;
import macromedia.informixutil.PacketOutput;
import macromedia.informixutil.DriverException;
import macromedia.informixutil.SocketDataConsumer;
import macromedia.informixutil.SocketDataProvider;
import macromedia.informixutil.BufferedInput;
import macromedia.informixutil.BufferedOutput;
import macromedia.jdbc.informix.InformixImplConnection;
import macromedia.jdbc.informix.InformixLocalMessages;
import macromedia.jdbc.informixbase.ErrorBuilder;
import macromedia.jdbc.informixbase.ConnectionState;
import macromedia.jdbc.informixbase.WarningCollector;

public class ProtocolSession implements macromedia.jdbc.informixbase.Protocol
{
	private static String footprint = "$Revision: #1 $";
	public java.net.Socket socket;
	/**
	 * Package-visible so requests can flush the buffered layer beneath the packet output.
	 */
	BufferedOutput rawOutput;
	private PacketInput input;
	private PacketOutput output;
	public ConnectionInfo connectionInfo;
	public String charset;
	public String dbDate;
	public LoFunctionIds state = new LoFunctionIds();
	private InformixImplConnection connection;
	public ErrorBuilder errors;
	public WarningCollector warnings;
	/**
	 * LoginRequest checks this to log placeholders in place of the user name and password bytes.
	 */
	public boolean debug;

	/**
	 * Error builder and warnings are taken from the connection, so the connection must
	 * also be a ConnectionState or the casts fail.
	 */
	public ProtocolSession( java.net.Socket initSocket, InformixImplConnection conn, boolean isDebug ) throws SQLException
	{
		socket = initSocket;
		connection = conn;
		debug = isDebug;
		errors = ((ConnectionState)conn).errors;
		warnings = ((ConnectionState)conn).warnings;
		SocketDataProvider socketIn = new SocketDataProvider(initSocket);
		BufferedInput bufferedIn = new BufferedInput(socketIn);
		input = new PacketInput(bufferedIn);
		SocketDataConsumer socketOut = new SocketDataConsumer(initSocket);
		rawOutput = new BufferedOutput(socketOut);
		output = new PacketOutput(rawOutput);
	}

	public InformixImplConnection getConnection()
	{
		return connection;
	}

	/**
	 * Input and output are set to null only after the socket closes without error, so getInput and
	 * getOutput return null afterwards. Any failure is reported with SQLState 08001.
	 */
	public void close() throws SQLException
	{
		try
		{
			socket.close();
			input = null;
			output = null;
		}
		catch( Exception ex )
		{
			throw errors.newSqlException(InformixLocalMessages.SOCKET_CLOSE_ERROR, (String[]) null, "08001");
		}
	}

	/**
	 * Reads a 2-byte length that counts the terminator, then drops the last character. A length of
	 * 4 yields 3 characters, and a length of 0 or 1 yields an empty string.
	 */
	final String readNullTerminated() throws DriverException
	{
		short length = input.readShort();
		String result = input.readString(length);
		if( length > 1 ) return result.substring(0,length-1);
		return "";
	}

	/**
	 * The terminator is appended to the text itself, so writeString sends it as the final
	 * character.
	 */
	public void writeNullTerminated( String value ) throws DriverException
	{
		value = value+'\0';
		output.writeString(value);
	}

	/**
	 * A null array writes nothing, which the login relies on when there is no challenge. Otherwise
	 * the characters are copied into an array one longer, so the terminator is never written into
	 * the caller's array.
	 */
	public void writeCharsNullTerminated( char[] chars ) throws DriverException
	{
		if( chars != null )
		{
			char[] temp = new char[chars.length+1];
			System.arraycopy(chars,0,temp,0,chars.length);
			temp[chars.length] = 0;
			output.writeChars(temp);
		}
	}

	/**
	 * For an odd length one pad byte follows the text, and it is skipped so the next read starts
	 * at an even offset. A length of 3 consumes 2 + 3 + 1 bytes.
	 */
	public String readPaddedString() throws DriverException
	{
		short length = input.readShort();
		String temp = input.readString(length);
		if( length % 2 == 1 ) input.skipByte();
			return temp;
	}

	/**
	 * Reads exactly length bytes with no length prefix, then skips one pad byte for odd lengths,
	 * matching readPaddedString.
	 */
	public byte[] readBytes( int length ) throws DriverException
	{
		byte[] temp = new byte[length];
		input.readBytes(temp,0,length);
		if( length % 2 == 1 ) input.skipByte();
		return temp;
	}

	/**
	 * Padding depends on the size writeString returns rather than on value.length(). CursorRequest
	 * writes cursor names this way.
	 */
	public void writePaddedString( String value ) throws DriverException
	{
		int size = output.writeString(value);
		if( size % 2 == 1 ) output.writeByte(0);
	}

	public PacketInput getInput()
	{
		return input;
	}

	public PacketOutput getOutput()
	{
		return output;
	}

	public LoFunctionIds getState()
	{
		return state;
	}

	/**
	 * The buffer size on the supplied info is set to 2000 before either stream takes it, replacing
	 * any value the caller set.
	 */
	public void setConnectionInfo( ConnectionInfo connInfo )
	{
		connInfo.setBufferSize(2000);
		output.setConnectionInfo(connInfo);
		input.setConnectionInfo(connInfo);
		connectionInfo = connInfo;
	}

	/**
	 * Names are compared without regard to case and tested in order, and the first match wins.
	 * Several spellings share one result: "1252" and "Cp1252" both give windows-1252, and "57372"
	 * gives UTF-8. A null charset or "ASCII" goes straight to us-ascii.
	 */
	public String getJavaEncoding()
	{
		String encoding;
		if( charset != null && !charset.equalsIgnoreCase("ASCII") )
		{
			// Numeric names are compared as strings, so "0333" matches here but "333" does not.
			if( charset.equalsIgnoreCase("819") || charset.equalsIgnoreCase("0333") || charset.equalsIgnoreCase("ISO8859_1") || charset.equalsIgnoreCase("8859_1") )
			{
				encoding = "iso-8859-1";
			}
			else if( charset.equalsIgnoreCase("Cp1252") || charset.equalsIgnoreCase("1252") )
			{
				encoding = "windows-1252";
			}
			else if( charset.equalsIgnoreCase("UTF8") || charset.equalsIgnoreCase("UTF-8") || charset.equalsIgnoreCase("CP57372") || charset.equalsIgnoreCase("57372") )
			{
				encoding = "UTF-8";
			}
			else if( charset.equalsIgnoreCase("UTF-16LE") || charset.equalsIgnoreCase("unicode") || charset.equalsIgnoreCase("57349") || charset.equalsIgnoreCase("ucs4") )
			{
				encoding = "UTF-16LE";
			}
			else if( charset.equalsIgnoreCase("Cp1250") || charset.equalsIgnoreCase("1250") )
			{
				encoding = "windows-1250";
			}
			else if( charset.equalsIgnoreCase("Cp1251") || charset.equalsIgnoreCase("1251") )
			{
				encoding = "windows-1251";
			}
			else if( charset.equalsIgnoreCase("Cp1253") || charset.equalsIgnoreCase("1253") )
			{
				encoding = "windows-1253";
			}
			else if( charset.equalsIgnoreCase("Cp1254") || charset.equalsIgnoreCase("1254") )
			{
				encoding = "windows-1254";
			}
			else if( charset.equalsIgnoreCase("Cp1255") || charset.equalsIgnoreCase("1255") )
			{
				encoding = "windows-1255";
			}
			else if( charset.equalsIgnoreCase("Cp1256") || charset.equalsIgnoreCase("1256") )
			{
				encoding = "windows-1256";
			}
			else if( charset.equalsIgnoreCase("Cp1257") || charset.equalsIgnoreCase("1257") )
			{
				encoding = "windows-1257";
			}
			else if( charset.equalsIgnoreCase("Cp1258") || charset.equalsIgnoreCase("1258") )
			{
				encoding = "windows-1258";
			}
			else if( charset.equalsIgnoreCase("8859_2") )
			{
				encoding = "iso-8859-2";
			}
			else if( charset.equalsIgnoreCase("O8859_3") )
			{
				encoding = "iso-8859-3";
			}
			else if( charset.equalsIgnoreCase("O8859_4") )
			{
				encoding = "iso-8859-4";
			}
			else if( charset.equalsIgnoreCase("8859_5") )
			{
				encoding = "iso-8859-5";
			}
			else if( charset.equalsIgnoreCase("O8859_7") )
			{
				encoding = "iso-8859-7";
			}
			else if( charset.equalsIgnoreCase("O8859_8") )
			{
				encoding = "iso-8859-8";
			}
			else if( charset.equalsIgnoreCase("O8859_9") )
			{
				encoding = "iso-8859-9";
			}
			else if( charset.equalsIgnoreCase("O8859_13") )
			{
				encoding = "iso-8859-13";
			}
			else if( charset.equalsIgnoreCase("8859_15") )
		    {
			    encoding = "iso-8859-15";
		    }
	        else if( charset.equalsIgnoreCase("thai620") || charset.equalsIgnoreCase("57373") )
		    {
			    encoding = "windows-874"; // ANSI/OEM Thai
		    }
	        else if( charset.equalsIgnoreCase("932") || charset.equalsIgnoreCase("sjis-s") ||
	        	charset.equalsIgnoreCase("sjis") || charset.equalsIgnoreCase("57350") || charset.equalsIgnoreCase("Shift_JIS") )
	        {
				encoding = "Shift_JIS";
	        }
	        else if( charset.equalsIgnoreCase("EUC") || charset.equalsIgnoreCase("57351") || charset.equalsIgnoreCase("57371") ||  charset.equalsIgnoreCase("usjis") || charset.equalsIgnoreCase("5050") )
	        {
				encoding = "euc-jp";
	        }
	        else if( charset.equalsIgnoreCase("ksc") || charset.equalsIgnoreCase("57356") )
	        {
				encoding = "euc-kr";
	        }
	        else if( charset.equalsIgnoreCase("gb") || charset.equalsIgnoreCase("57357") )
	        {
				encoding = "gb2312";
	        }
	        else if( charset.equalsIgnoreCase("Big5") || charset.equalsIgnoreCase("57352") || charset.equalsIgnoreCase("57375") || charset.equalsIgnoreCase("euctw") || charset.equalsIgnoreCase("sbig5") )
	        {
				encoding = "Big5";
	        }
	        else if( charset.equalsIgnoreCase("koi-8")||charset.equalsIgnoreCase("CSK") || charset.equalsIgnoreCase("mazovia") )
	        {
				encoding = "KOI8_R";
	        }
			else if( charset.equalsIgnoreCase("420") )
			{
				encoding = "IBM420";
			}
			else if( charset.equalsIgnoreCase("424") )
			{
				encoding = "IBM424";
			}
			else if( charset.equalsIgnoreCase("Cp437") || charset.equalsIgnoreCase("437") )
			{
				encoding = "IBM437";
			}
			else if( charset.equalsIgnoreCase("Cp850") || charset.equalsIgnoreCase("850") || charset.equalsIgnoreCase("PC-Latin-1") )
			{
				encoding = "IBM850";
			}
			else if( charset.equalsIgnoreCase("Cp852") || charset.equalsIgnoreCase("852") || charset.equalsIgnoreCase("PC-Latin-2") )
			{
				encoding = "IBM852";
			}
			else if( charset.equalsIgnoreCase("Cp857") || charset.equalsIgnoreCase("857") )
			{
				encoding = "IBM857";
			}
			else if( charset.equalsIgnoreCase("860") )
			{
				encoding = "IBM860";
			}
			else if( charset.equalsIgnoreCase("863") )
			{
				encoding = "IBM863";
			}
			else if( charset.equalsIgnoreCase("864") || charset.equalsIgnoreCase("Cp864") )
			{
				encoding = "IBM864";
			}
			else if( charset.equalsIgnoreCase("865") )
			{
				encoding = "IBM865";
			}
			else if( charset.equalsIgnoreCase("866") )
			{
				encoding = "IBM866";
			}
			else if( charset.equalsIgnoreCase("869") )
			{
				encoding = "IBM869";
			}
			else if( charset.equalsIgnoreCase("1026") )
			{
				encoding = "IBM1026";
			}
			else if( charset.equalsIgnoreCase("1141") )
			{
				encoding = "IBM01141";
			}
			else if( charset.equalsIgnoreCase("1142") )
			{
				encoding = "IBM01142";
			}
			else if( charset.equalsIgnoreCase("1143") )
			{
				encoding = "IBM01143";
			}
			else if( charset.equalsIgnoreCase("1144") )
			{
				encoding = "IBM01144";
			}
			else if( charset.equalsIgnoreCase("1145") )
			{
				encoding = "IBM01145";
			}
			else if( charset.equalsIgnoreCase("1146") )
			{
				encoding = "IBM01146";
			}
			else if( charset.equalsIgnoreCase("1147") )
			{
				encoding = "IBM01147";
			}
			else if( charset.equalsIgnoreCase("1148") )
			{
				encoding = "IBM01148";
			}
			else if( charset.equalsIgnoreCase("1149") )
			{
				encoding = "IBM01149";
			}
			else if( charset.equalsIgnoreCase("ISO-7-Danish") || charset.equalsIgnoreCase("646de") )
			{
				encoding = "iso-8859-7";
			}
			else
			{
				// Names not listed above fall back to us-ascii rather than raising an error.
				encoding = "us-ascii";
			}
		}
		else
		{
			encoding = "us-ascii";
		}
		return encoding;
	}
}
