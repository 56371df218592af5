package macromedia.jdbc.informixbase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Properties;

import macromedia.jdbc.extensions.DDBulkLoad;

/**
 * The driver's DDBulkLoad: loads a CSV file or a result set into a table through the
 * connection's statements (BaseBulkLoad: batched inserts, error and warning tolerance, log and
 * discard files) and exports a table or a result set as CSV (CsvExporter). CSV: one row a line,
 * values separated by commas, a value with a comma, quote or line end in double quotes (a quote
 * doubled), NULL as an empty unquoted value (or <null>), binary values in hex (0x optional). The
 * configuration file is the XML description of the exported columns CsvExporter writes beside
 * the CSV file; validateTableFromFile compares it with the table. The licence's row limit
 * (TimeUtil.getBulkLoadRowLimit) caps the rows read and written.
 */
public class BulkLoadImpl extends BaseBulkLoad implements DDBulkLoad
{
	private static String footprint = "$Revision: #1 $";

	/** NULL in a CSV file, besides an empty unquoted value. */
	static final String NULL_TEXT = "<null>";

	protected long timeout;
	protected long characterThreshold = -1;
	protected long binaryThreshold = -1;
	protected String codePage;
	protected long readBufferSize = 2048;
	protected long startPosition = 1;
	protected long numRows;
	protected String configFile;
	protected SQLWarning warnings;

	public BulkLoadImpl (BaseConnection connection)
	{
		super (connection);
	}

	public long getTimeout () { return timeout; }
	public void setTimeout (long timeout) { this.timeout = timeout; setQueryTimeout (timeout); }
	public String getTableName () { return tableName; }
	public long getCharacterThreshold () { return characterThreshold; }
	public void setCharacterThreshold (long threshold) { characterThreshold = threshold; }
	public long getBinaryThreshold () { return binaryThreshold; }
	public void setBinaryThreshold (long threshold) { binaryThreshold = threshold; }
	public long getErrorTolerance () { return errorLimit; }
	public void setErrorTolerance (long tolerance) { setErrorLimit (tolerance); }
	public long getWarningTolerance () { return warningLimit; }
	public void setWarningTolerance (long tolerance) { setWarningLimit (tolerance); }
	public String getCodePage () { return codePage; }
	public void setCodePage (String codePage) { this.codePage = codePage; }
	public long getReadBufferSize () { return readBufferSize; }
	public void setReadBufferSize (long size) { readBufferSize = size; }
	public long getBatchSize () { return batchSize; }
	public long getStartPosition () { return startPosition; }
	public void setStartPosition (long position) { startPosition = position; }
	public long getNumRows () { return numRows; }
	public void setNumRows (long rows) { numRows = rows; }
	public String getLogFile () { return logFileName; }
	public void setLogFile (String name) { setLogFileName (name); }
	public String getDiscardFile () { return badFileName; }
	public void setDiscardFile (String name) { setBadFileName (name); }
	public String getConfigFile () { return configFile; }
	public void setConfigFile (String name) { configFile = name; }

	/** The settings by their DDBulkLoad names (tableName, timeout, batchSize, ...). */
	public Properties getProperties () throws SQLException
	{
		Properties p = new Properties ();
		if (tableName != null) p.setProperty ("tableName", tableName);
		if (codePage != null) p.setProperty ("codePage", codePage);
		if (logFileName != null) p.setProperty ("logFile", logFileName);
		if (badFileName != null) p.setProperty ("discardFile", badFileName);
		if (configFile != null) p.setProperty ("configFile", configFile);
		p.setProperty ("timeout", String.valueOf (timeout));
		p.setProperty ("characterThreshold", String.valueOf (characterThreshold));
		p.setProperty ("binaryThreshold", String.valueOf (binaryThreshold));
		p.setProperty ("errorTolerance", String.valueOf (errorLimit));
		p.setProperty ("warningTolerance", String.valueOf (warningLimit));
		p.setProperty ("readBufferSize", String.valueOf (readBufferSize));
		p.setProperty ("batchSize", String.valueOf (batchSize));
		p.setProperty ("startPosition", String.valueOf (startPosition));
		p.setProperty ("numRows", String.valueOf (numRows));
		return p;
	}

	public void setProperties (Properties p) throws SQLException
	{
		try
		{
			if (p.getProperty ("tableName") != null) setTableName (p.getProperty ("tableName"));
			if (p.getProperty ("codePage") != null) setCodePage (p.getProperty ("codePage"));
			if (p.getProperty ("logFile") != null) setLogFile (p.getProperty ("logFile"));
			if (p.getProperty ("discardFile") != null) setDiscardFile (p.getProperty ("discardFile"));
			if (p.getProperty ("configFile") != null) setConfigFile (p.getProperty ("configFile"));
			if (p.getProperty ("timeout") != null) setTimeout (Long.parseLong (p.getProperty ("timeout").trim ()));
			if (p.getProperty ("characterThreshold") != null) setCharacterThreshold (Long.parseLong (p.getProperty ("characterThreshold").trim ()));
			if (p.getProperty ("binaryThreshold") != null) setBinaryThreshold (Long.parseLong (p.getProperty ("binaryThreshold").trim ()));
			if (p.getProperty ("errorTolerance") != null) setErrorTolerance (Long.parseLong (p.getProperty ("errorTolerance").trim ()));
			if (p.getProperty ("warningTolerance") != null) setWarningTolerance (Long.parseLong (p.getProperty ("warningTolerance").trim ()));
			if (p.getProperty ("readBufferSize") != null) setReadBufferSize (Long.parseLong (p.getProperty ("readBufferSize").trim ()));
			if (p.getProperty ("batchSize") != null) setBatchSize (Long.parseLong (p.getProperty ("batchSize").trim ()));
			if (p.getProperty ("startPosition") != null) setStartPosition (Long.parseLong (p.getProperty ("startPosition").trim ()));
			if (p.getProperty ("numRows") != null) setNumRows (Long.parseLong (p.getProperty ("numRows").trim ()));
		}
		catch (NumberFormatException ex)
		{
			throw connection.getExceptions ().translateException (ex, "HY024");
		}
	}

	private Charset charset ()
	{
		return (codePage != null) ? Charset.forName (codePage) : Charset.defaultCharset ();
	}

	/** The most rows a load reads: numRows, within the licence's bulk-load row limit. */
	private long rowLimit ()
	{
		long limit = TimeUtil.getBulkLoadRowLimit ();
		if (numRows > 0 && (limit <= 0 || numRows < limit))
			return numRows;
		return limit;
	}

	public long load (String csvFileName) throws SQLException
	{
		return load (new File (csvFileName));
	}

	/** Loads the file's rows from startPosition on (rows are numbered from 1 in the log). */
	public long load (File csvFile) throws SQLException
	{
		warnings = null;
		CsvRowSource source;
		try
		{
			source = new CsvRowSource (new BufferedReader (new InputStreamReader (new FileInputStream (csvFile), charset ()), (int) Math.max (readBufferSize, 1)), rowLimit ());
			for (long i = 1; i < startPosition; i++)
				source.readRecord ();
		}
		catch (IOException ex)
		{
			throw connection.getExceptions ().translateException (ex);
		}
		setDataFile (csvFile);
		setRowOffset (startPosition);
		setRowSource (source);
		try
		{
			return load ();
		}
		finally
		{
			source.close ();
		}
	}

	public long load (ResultSet sourceRS) throws SQLException
	{
		warnings = null;
		setDataFile (null);
		setRowOffset (1);
		setRowSource (new ResultSetRowSource (sourceRS, rowLimit ()));
		return load ();
	}

	/** Exports the whole table (tableName). */
	public long export (String csvFileName) throws SQLException
	{
		return export (new File (csvFileName));
	}

	public long export (File csvFile) throws SQLException
	{
		// the table's rows are read through the driver's own cursor, without a JDBC result set
		LoadStatement s = (LoadStatement) connection.createStatement ();
		try
		{
			ExtendedResultSet rs = (ExtendedResultSet) s.executeQuery ("select * from " + tableName);
			return export (ResultAccessor.createFromHandle (new NativeCursor (rs.results, rs.columnInfo, connection.getExceptions ()), connection.getExceptions ()), csvFile);
		}
		finally
		{
			s.close ();
		}
	}

	public long export (ResultSet sourceRS, File csvFile) throws SQLException
	{
		return export (ResultAccessor.wrapResultSet (sourceRS, connection.getExceptions ()), csvFile);
	}

	/**
	 * Writes the rows as CSV with CsvExporter, which describes the columns in an XML file of the
	 * same name beside it (.xml): that file becomes the configuration file. The log, the error and
	 * warning tolerances and the thresholds past which a value goes to a .lob file are the bulk
	 * load's; the licence's row limit caps the rows written.
	 */
	private long export (ResultAccessor rows, File csvFile) throws SQLException
	{
		CsvExporter exporter = new CsvExporter ();
		exporter.setErrorSink (new ExceptionCollector ());
		if (codePage != null)
			exporter.setEncoding (codePage);
		exporter.setLogFile (logFileName);
		exporter.setErrorTolerance (errorLimit);
		exporter.setWarningTolerance (warningLimit);
		exporter.setCharLobThreshold (characterThreshold);
		exporter.setBinaryLobThreshold (binaryThreshold);
		long count = exporter.exportToCsv (csvFile.getPath (), rows, TimeUtil.getBulkLoadRowLimit ());
		String path = csvFile.getAbsolutePath ();
		int dot = path.lastIndexOf ('.');
		configFile = ((dot > path.lastIndexOf (File.separatorChar)) ? path.substring (0, dot) : path) + ".xml";
		return count;
	}

	/**
	 * Compares the columns of the configuration file (the XML description CsvExporter writes) with
	 * the table's, in order: each column that is missing or has another name or data type is
	 * named (key: column name, value: what differs); empty when they agree.
	 */
	public Properties validateTableFromFile () throws SQLException
	{
		org.w3c.dom.NodeList columns;
		try
		{
			columns = javax.xml.parsers.DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse (new File (configFile))
				.getElementsByTagName (MetadataTags.COLUMN);
		}
		catch (Exception ex)
		{
			throw connection.getExceptions ().translateException (ex);
		}
		CsvExporter types = new CsvExporter ();
		Properties result = new Properties ();
		Statement s = connection.createStatement ();
		try
		{
			ResultSetMetaData md = s.executeQuery ("select * from " + tableName + " where 0=1").getMetaData ();
			for (int i = 1; i <= columns.getLength (); i++)
			{
				org.w3c.dom.Element column = (org.w3c.dom.Element) columns.item (i - 1);
				String name = column.getTextContent ().trim ();
				String type = column.getAttribute (MetadataTags.DATATYPE);
				if (i > md.getColumnCount ())
					result.setProperty (name, "not in table");
				else if (!md.getColumnName (i).equalsIgnoreCase (name))
					result.setProperty (name, "table column " + i + " is " + md.getColumnName (i));
				else if (!type.equals (types.sqlTypeName (types.toBulkType (md.getColumnType (i)))))
					result.setProperty (name, "type " + types.sqlTypeName (types.toBulkType (md.getColumnType (i))) + " in table, " + type + " in file");
			}
		}
		finally
		{
			s.close ();
		}
		return result;
	}

	/** The statement's warnings are counted by the load and kept for getWarnings. */
	public int logWarnings (SQLWarning w) throws SQLException
	{
		if (w != null)
		{
			if (warnings == null)
				warnings = w;
			else if (warnings != w)
				warnings.setNextWarning (w);
		}
		return super.logWarnings (w);
	}

	public SQLWarning getWarnings () { return warnings; }
	public void clearWarnings () { warnings = null; }

	/** Rows of a result set; columns from 0. */
	static class ResultSetRowSource implements RowSource
	{
		private final ResultSet rs;
		private final ResultSetMetaData md;
		private final long limit;
		private long read;

		ResultSetRowSource (ResultSet rs, long limit) throws SQLException
		{
			this.rs = rs;
			this.md = rs.getMetaData ();
			this.limit = limit;
		}

		public int getColumnCount () throws SQLException { return md.getColumnCount (); }
		public boolean next () throws SQLException
		{
			if (limit > 0 && read >= limit)
				return false;
			read++;
			return rs.next ();
		}
		public int getColumnType (int c) throws SQLException { return md.getColumnType (c + 1); }
		public boolean isNull (int c) throws SQLException { return rs.getObject (c + 1) == null; }
		public boolean getBoolean (int c) throws SQLException { return rs.getBoolean (c + 1); }
		public byte getByte (int c) throws SQLException { return rs.getByte (c + 1); }
		public short getShort (int c) throws SQLException { return rs.getShort (c + 1); }
		public int getInt (int c) throws SQLException { return rs.getInt (c + 1); }
		public long getLong (int c) throws SQLException { return rs.getLong (c + 1); }
		public float getFloat (int c) throws SQLException { return rs.getFloat (c + 1); }
		public double getDouble (int c) throws SQLException { return rs.getDouble (c + 1); }
		public BigDecimal getBigDecimal (int c) throws SQLException { return rs.getBigDecimal (c + 1); }
		public String getString (int c) throws SQLException { return rs.getString (c + 1); }
		public byte[] getBytes (int c) throws SQLException { return rs.getBytes (c + 1); }
		public DateTimeValue getTimestampValue (int c) throws SQLException
		{
			Timestamp t = rs.getTimestamp (c + 1);
			return (t != null) ? new DateTimeValue (t, null) : null;
		}
	}

	/** Records of a CSV file; every column is text, converted as asked. */
	static class CsvRowSource implements RowSource
	{
		private final BufferedReader in;
		private final long limit;
		private long read;
		private String[] row;
		private int columnCount = -1;

		CsvRowSource (BufferedReader in, long limit)
		{
			this.in = in;
			this.limit = limit;
		}

		void close ()
		{
			try
			{
				in.close ();
			}
			catch (IOException ex)
			{
			}
		}

		/** The next record's values (null: end of file); a quote left open is a parser error. */
		String[] readRecord () throws IOException, SQLException
		{
			String line = in.readLine ();
			if (line == null)
				return null;
			ArrayList values = new ArrayList ();
			StringBuilder value = new StringBuilder ();
			boolean quoted = false;
			boolean wasQuoted = false;
			int i = 0;
			while (true)
			{
				if (i == line.length ())
				{
					if (!quoted)
						break;
					String more = in.readLine ();
					if (more == null)
						throw new SQLException ("Unterminated quoted value.", "ParserError");
					value.append (lineSeparator);
					line = more;
					i = 0;
					continue;
				}
				char c = line.charAt (i++);
				if (quoted)
				{
					if (c == '"' && i < line.length () && line.charAt (i) == '"')
					{
						value.append ('"');
						i++;
					}
					else if (c == '"')
						quoted = false;
					else
						value.append (c);
				}
				else if (c == '"')
				{
					quoted = true;
					wasQuoted = true;
				}
				else if (c == ',')
				{
					values.add (text (value, wasQuoted));
					value.setLength (0);
					wasQuoted = false;
				}
				else
					value.append (c);
			}
			values.add (text (value, wasQuoted));
			return (String[]) values.toArray (new String[values.size ()]);
		}

		public int getColumnCount () throws SQLException
		{
			if (columnCount < 0)
			{
				// the first record gives the count; it is read again as the first row
				try
				{
					in.mark (1 << 20);
					String[] first = readRecord ();
					in.reset ();
					columnCount = (first != null) ? first.length : 0;
				}
				catch (IOException ex)
				{
					throw new SQLException (ex.getMessage (), "HY000", ex);
				}
			}
			return columnCount;
		}

		public boolean next () throws SQLException
		{
			if (limit > 0 && read >= limit)
				return false;
			try
			{
				row = readRecord ();
			}
			catch (IOException ex)
			{
				throw new SQLException (ex.getMessage (), "HY000", ex);
			}
			read++;
			return row != null;
		}

		private String value (int c) throws SQLException
		{
			return (c < row.length) ? row[c] : null;
		}

		/** An unquoted <null> or empty value is NULL. */
		private static String text (StringBuilder value, boolean wasQuoted)
		{
			if (wasQuoted)
				return value.toString ();
			return (value.length () == 0 || NULL_TEXT.contentEquals (value)) ? null : value.toString ();
		}

		private SQLException badValue (int c, Exception ex)
		{
			return new SQLException ("Invalid value for column " + (c + 1) + ": " + ex.getMessage (), "22018", ex);
		}

		public int getColumnType (int c) { return Types.VARCHAR; }
		public boolean isNull (int c) throws SQLException { return value (c) == null; }
		public boolean getBoolean (int c) throws SQLException
		{
			String v = value (c).trim ();
			return v.equals ("1") || v.equalsIgnoreCase ("true") || v.equalsIgnoreCase ("t");
		}
		public byte getByte (int c) throws SQLException
		{
			try { return Byte.parseByte (value (c).trim ()); } catch (NumberFormatException ex) { throw badValue (c, ex); }
		}
		public short getShort (int c) throws SQLException
		{
			try { return Short.parseShort (value (c).trim ()); } catch (NumberFormatException ex) { throw badValue (c, ex); }
		}
		public int getInt (int c) throws SQLException
		{
			try { return Integer.parseInt (value (c).trim ()); } catch (NumberFormatException ex) { throw badValue (c, ex); }
		}
		public long getLong (int c) throws SQLException
		{
			try { return Long.parseLong (value (c).trim ()); } catch (NumberFormatException ex) { throw badValue (c, ex); }
		}
		public float getFloat (int c) throws SQLException
		{
			try { return Float.parseFloat (value (c).trim ()); } catch (NumberFormatException ex) { throw badValue (c, ex); }
		}
		public double getDouble (int c) throws SQLException
		{
			try { return Double.parseDouble (value (c).trim ()); } catch (NumberFormatException ex) { throw badValue (c, ex); }
		}
		public BigDecimal getBigDecimal (int c) throws SQLException
		{
			try { return new BigDecimal (value (c).trim ()); } catch (NumberFormatException ex) { throw badValue (c, ex); }
		}
		public String getString (int c) throws SQLException { return value (c); }
		public byte[] getBytes (int c) throws SQLException
		{
			String v = value (c).trim ();
			// CsvExporter writes binary values as 0x and hex
			if (v.startsWith ("0x") || v.startsWith ("0X"))
				v = v.substring (2);
			if ((v.length () & 1) != 0)
				throw badValue (c, new NumberFormatException (v));
			byte[] b = new byte[v.length () / 2];
			for (int i = 0; i < b.length; i++)
			{
				int hi = Character.digit (v.charAt (2 * i), 16);
				int lo = Character.digit (v.charAt (2 * i + 1), 16);
				if (hi < 0 || lo < 0)
					throw badValue (c, new NumberFormatException (v));
				b[i] = (byte) ((hi << 4) | lo);
			}
			return b;
		}
		/** yyyy-mm-dd, yyyy-mm-dd hh:mm:ss[.f] or hh:mm:ss. */
		public DateTimeValue getTimestampValue (int c) throws SQLException
		{
			String v = value (c).trim ();
			try
			{
				Timestamp t;
				if (v.length () == 10 && v.charAt (4) == '-')
					t = Timestamp.valueOf (v + " 00:00:00");
				else if (v.indexOf ('-') < 0)
					t = new Timestamp (java.sql.Time.valueOf (v).getTime ());
				else
					t = Timestamp.valueOf (v);
				return new DateTimeValue (t, null);
			}
			catch (IllegalArgumentException ex)
			{
				throw badValue (c, ex);
			}
		}
	}
}
