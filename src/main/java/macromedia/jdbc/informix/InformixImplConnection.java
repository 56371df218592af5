package macromedia.jdbc.informix;

import java.net.Socket;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Properties;

import macromedia.informixutil.Assert;
import macromedia.informixutil.ConnectionInfo;
import macromedia.informixutil.DriverException;
import macromedia.informixutil.SocketConnector;
import macromedia.informixutil.Transcoder;
import macromedia.jdbc.informix.sqli.LoginRequest;
import macromedia.jdbc.informix.sqli.ProtocolSession;
import macromedia.jdbc.informixbase.BaseConnection;
import macromedia.jdbc.informixbase.ConnectionProperties;
import macromedia.jdbc.informixbase.ConnectionState;
import macromedia.jdbc.informixbase.DateEscapeNode;
import macromedia.jdbc.informixbase.DriverPropertyTable;
import macromedia.jdbc.informixbase.ErrorBuilder;
import macromedia.jdbc.informixbase.StatementOwner;
import macromedia.jdbc.informixbase.WarningCollector;

/**
 * The Informix half of a connection (created by DriverFactory.createImplConnection from the
 * driver name): it opens the socket to the server's SQLI listener, logs in, and holds the
 * session the statements talk through.
 */
public class InformixImplConnection extends ConnectionState
{
	private static String footprint = "$Revision: #1 $";

	/** The SQLI session over the socket; null until open. */
	public ProtocolSession session;

	/** The server version as major * 1000 + minor ("9.20" gives 9020). */
	public int serverVersion;

	/** The server's name as its login reply gives it. */
	public String serverName;

	/** Quoted identifiers are sent (DELIMIDENT=yes). */
	public boolean delimIdent;

	/**
	 * The order and separator of date literals as the server reads them (the DBDATE value, e.g.
	 * "MDY4/"); null when the server default applies and {d} literals need no translation.
	 */
	public String timeLiteralFormat;

	/** The escape translator of this connection's statements. */
	public ExpressionFormatter escapeFormatter;

	private int cursorCount;

	public InformixImplConnection()
	{
	}

	/** A number that makes each cursor name of the session unique. */
	public synchronized int nextCursorId()
	{
		return ++cursorCount;
	}

	public void process(ConnectionProperties urlInfo, BaseConnection owner, ErrorBuilder errs)
		throws SQLException
	{
		connection = owner;
		errors = errs;
		// date literals follow the DBDATE the session is given
		timeLiteralFormat = urlInfo.getValue("DBDATE");
	}

	public DriverPropertyTable getPropertyTable()
	{
		DriverPropertyTable table = new DriverPropertyTable();
		String[] booleanChoices = { "true", "false" };
		table.addProperty("serverName", "Host name or IP address of the server", null, null, true);
		table.addProperty("portNumber", "TCP port of the server's SQLI listener", "1526", null, false);
		table.addProperty("InformixServer", "Name of the Informix server instance", null, null, false);
		table.addProperty("databaseName", "Database to open", null, null, false);
		table.addProperty("user", "User name", null, null, false);
		table.addProperty("password", "Password", null, null, false);
		table.addProperty("DBDATE", "Date format of the session (DBDATE)", null, null, false);
		table.addProperty("DB_LOCALE", "Database locale (DB_LOCALE)", null, null, false);
		table.addProperty("DELIMIDENT", "Whether quoted identifiers are delimited identifiers", "false", booleanChoices, false);
		table.addProperty("loginTimeout", "Seconds to wait for the login", "0", null, false);
		table.addProperty("maxPooledStatements", "Prepared statements the connection keeps for reuse (0: no statement pool)", "0", null, false);
		table.addProperty("failoverMode", "connect: failover at connect only; any other mode also recovers the statements of a lost connection", "connect", null, false);
		return table;
	}

	/**
	 * Connects to serverName:portNumber, logs in with the user, password and database of the URL,
	 * sends the environment and records the server's version.
	 */
	public void open(ConnectionProperties urlInfo, Assert logger) throws SQLException
	{
		String host = urlInfo.getValue("serverName");
		String port = urlInfo.getValue("portNumber");
		String user = urlInfo.getValue("user");
		String password = urlInfo.getValue("password");
		String newPassword = urlInfo.getValue("newPassword");
		String databaseName = urlInfo.getValue("databaseName");
		String dbDate = urlInfo.getValue("DBDATE");
		String locale = urlInfo.getValue("DB_LOCALE");
		delimIdent = "true".equalsIgnoreCase(urlInfo.getValue("DELIMIDENT"));
		Properties socketProperties = urlInfo.toProperties();

		Socket socket;
		try
		{
			socket = SocketConnector.connect(host, Integer.parseInt(port.trim()), socketProperties);
		}
		catch (DriverException ex)
		{
			throw errors.translateException(ex, "08001");
		}
		catch (NumberFormatException ex)
		{
			throw errors.translateException(ex, "08001");
		}

		boolean debug = "true".equalsIgnoreCase(socketProperties.getProperty("DDTDBG.PROTOCOLTRACEENABLE"));
		session = new ProtocolSession(socket, this, debug);
		session.dbDate = dbDate;
		// The code set is the part of DB_LOCALE after the dot (en_US.819 gives 819); without a
		// locale the server's default locale en_US.819 applies.
		session.charset = "819";
		if (locale != null && locale.indexOf('.') >= 0)
			session.charset = locale.substring(locale.indexOf('.') + 1);
		try
		{
			session.setConnectionInfo(new ConnectionInfo(Transcoder.forName(session.getJavaEncoding(), socketProperties)));
		}
		catch (DriverException ex)
		{
			session.close();
			throw errors.translateException(ex, "08001");
		}

		boolean changingPassword = (newPassword != null);
		boolean noPassword = !changingPassword && (password == null || password.length() == 0);
		LoginRequest login = new LoginRequest(session, user == null ? "" : user,
				databaseName == null ? "" : databaseName,
				password == null ? "" : password,
				noPassword, dbDate, locale, this);
		login.changingPassword = changingPassword;
		login.newPassword = newPassword;
		try
		{
			login.send();
			login.sendEnvironment();
		}
		catch (SQLException ex)
		{
			// a session lost during the login was already closed (close() dropped it)
			if (session != null)
				session.close();
			throw ex;
		}

		serverName = login.getServerName();
		serverVersion = parseVersion(login.getServerVersion());
		if (serverName != null)
			connection.productName = serverName;
		escapeFormatter = new ExpressionFormatter(this, new SessionInfo(databaseName));
		escapeProcessor = escapeFormatter;
		status = 0;
	}

	public int getServerVersion()
	{
		return serverVersion;
	}

	/**
	 * A statement on this session, with its own warnings.
	 */
	public StatementOwner createStatement(int type, int concurrency) throws SQLException
	{
		InformixStatement statement = new InformixStatement(this, session, type, concurrency);
		statement.init(this, session);
		statement.warnings = new WarningCollector(errors.getMessages());
		return statement;
	}

	/**
	 * "9.40.UC1" gives 9040, "11.70" gives 11070; an unreadable text gives 0.
	 */
	static int parseVersion(String version)
	{
		if (version == null)
			return 0;
		int major = 0, minor = 0, i = 0, n = version.length();
		while (i < n && Character.isWhitespace(version.charAt(i)))
			i++;
		while (i < n && Character.isDigit(version.charAt(i)))
			major = major * 10 + (version.charAt(i++) - '0');
		if (i < n && version.charAt(i) == '.')
		{
			i++;
			while (i < n && Character.isDigit(version.charAt(i)))
				minor = minor * 10 + (version.charAt(i++) - '0');
		}
		return major * 1000 + minor;
	}

	/** Applied to the socket as its read timeout. */
	public void setNetworkTimeout(int milliseconds) throws SQLException
	{
		try
		{
			session.socket.setSoTimeout(milliseconds);
		}
		catch (java.net.SocketException ex)
		{
			throw errors.translateException(ex);
		}
	}

	/**
	 * Ends the session (SQ_EXIT, 56) and closes the socket.
	 */
	public void close() throws SQLException
	{
		if (session == null)
			return;
		try
		{
			session.getOutput().writeShort(56);
			session.getOutput().flush();
			session.getInput().readShort();
		}
		catch (Exception ex)
		{
			// the socket is closed below whatever the server answers
		}
		finally
		{
			setState(1);
			ProtocolSession closing = session;
			session = null;
			closing.close();
		}
	}

	/**
	 * Writes a date literal for the server: the date as formatDate gives it, quoted.
	 */
	public String translateTimeLiteral(Date date, DateEscapeNode token)
	{
		// without a DBDATE the server reads dates in its default order MDY4/
		return "'" + formatDate(date, token, (timeLiteralFormat != null) ? timeLiteralFormat : "MDY4/") + "'";
	}

	/**
	 * The date as text in the session's DBDATE order (null when no DBDATE is set, so the
	 * caller keeps the date itself).
	 */
	public String formatDate(Date date, DateEscapeNode token)
	{
		if (timeLiteralFormat == null)
			return null;
		return formatDate(date, token, timeLiteralFormat);
	}

	/**
	 * Writes the date in the order and with the separator of format (DBDATE: D, M, Y2 or Y4 in
	 * order, then the separator, '0' for none). The date comes from date, or from the escape's
	 * text when date is null.
	 */
	private static String formatDate(Date date, DateEscapeNode token, String dbDate)
	{
		String year, month, day;
		if (date != null)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			year = String.valueOf(cal.get(Calendar.YEAR));
			month = pad2(cal.get(Calendar.MONTH) + 1);
			day = pad2(cal.get(Calendar.DAY_OF_MONTH));
		}
		else
		{
			year = token.getYear();
			month = token.getMonth();
			day = token.getDay();
		}
		String format = dbDate.toUpperCase();
		String separator = "";
		String[] parts = new String[3];
		int count = 0;
		for (int i = 0; i < format.length(); i++)
		{
			char c = format.charAt(i);
			if (c == 'D' && count < 3)
				parts[count++] = day;
			else if (c == 'M' && count < 3)
				parts[count++] = month;
			else if (c == 'Y' && count < 3)
			{
				boolean twoDigits = (i + 1 < format.length() && format.charAt(i + 1) == '2');
				if (i + 1 < format.length() && Character.isDigit(format.charAt(i + 1)))
					i++;
				parts[count++] = (twoDigits && year.length() > 2) ? year.substring(year.length() - 2) : year;
			}
			else if (count == 3 && separator.length() == 0 && c != '0')
				separator = String.valueOf(c);
		}
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < count; i++)
		{
			if (i > 0)
				text.append(separator);
			text.append(parts[i]);
		}
		return text.toString();
	}

	private static String pad2(int v)
	{
		return (v < 10) ? ("0" + v) : String.valueOf(v);
	}

	/** The code set of the session's locale (all character types use it), as a Java encoding. */
	public String getCommunicationCharset()
	{
		return (session == null) ? null : session.getJavaEncoding();
	}
}
