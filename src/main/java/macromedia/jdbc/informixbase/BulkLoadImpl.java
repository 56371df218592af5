package macromedia.jdbc.informixbase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;

import macromedia.jdbc.extensions.DDBulkLoad;

/**
 * The driver's DDBulkLoad: loads a CSV file or a result set into a table through the
 * connection's statements (BaseBulkLoad: batched inserts, error and warning tolerance, log and
 * discard files) and exports a table or a result set as CSV (CsvExporter). CSV: one row a line,
 * values separated by commas, a value with a comma, quote or line end in double quotes (a quote
 * doubled), NULL as an empty value, binary values in hex (0x optional), a value past the
 * character or binary threshold in a .lob file beside the CSV file ({DD LOBFILE "name"}). The
 * configuration file is the XML description of the exported columns CsvExporter writes beside
 * the CSV file; validateTableFromFile compares it with the table. The licence's row limit
 * (TimeUtil.getBulkLoadRowLimit) caps the rows read and written.
 */
public class BulkLoadImpl extends BaseBulkLoad implements DDBulkLoad
{
	private static String footprint = "$Revision: #1 $";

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
	/**
	 * The timeout is also passed on as the query timeout of the base load.
	 */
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
		// Numeric settings are always listed, text settings only when set. setProperties skips
		// absent keys, so feeding it this result changes nothing.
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
			// Keys are applied in this order. A missing key keeps its current setting. A bad
			// number stops the run after the settings before it have been applied.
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
			// A number that does not parse is reported as an SQLException with SQLState HY024.
			throw connection.getExceptions ().translateException (ex, "HY024");
		}
	}

	private Charset charset ()
	{
		// Without a code page the file is read in the JVM's default charset. An unknown name makes
		// Charset.forName throw an unchecked exception.
		return (codePage != null) ? Charset.forName (codePage) : Charset.defaultCharset ();
	}

	/** The most rows a load reads: numRows, within the licence's bulk-load row limit. */
	private long rowLimit ()
	{
		// Example: numRows 500 and limit 1000 give 500. numRows 2000 gives 1000. numRows 0 gives
		// the limit. A limit of 0 or less gives numRows. Both 0 give 0, which the row sources
		// treat as no limit.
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
		// Warnings are collected per load, so one load's warnings never carry into the next.
		warnings = null;
		ResultSetMetaData md;
		Statement s = connection.createStatement ();
		try
		{
			// The query returns no rows. Only its metadata (column count, names and types) shapes
			// the CSV columns, and closing the statement closes the result.
			md = s.executeQuery ("select * from " + tableName + " where 0=1").getMetaData ();
		}
		finally
		{
			s.close ();
		}
		Reader in;
		try
		{
			in = new InputStreamReader (new FileInputStream (csvFile), charset ());
		}
		catch (IOException ex)
		{
			throw connection.getExceptions ().translateException (ex);
		}
		try
		{
			// The buffer size is at least 1 and narrowed to int.
			DelimitedRowSource source = new DelimitedRowSource (in, csvFile, connection, md, (int) Math.max (readBufferSize, 1), charset ().name (), rowLimit ());
			// These skipped records bypass the source's own counter. The row limit therefore
			// counts rows from startPosition on.
			for (long i = 1; i < startPosition; i++)
				source.parser.readNext ();
			setDataFile (csvFile);
			// With this offset the base load numbers rows by their place in the file, not from the
			// first loaded row.
			setRowOffset (startPosition);
			setRowSource (source);
			return load ();
		}
		finally
		{
			try
			{
				// The reader is closed whether the load returns or throws. A close failure is
				// ignored so it cannot hide the load's result or exception.
				in.close ();
			}
			catch (IOException ex)
			{
			}
		}
	}

	public long load (ResultSet sourceRS) throws SQLException
	{
		warnings = null;
		// A result set has no data file, and its rows are numbered from 1.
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
			// The statement is closed only after the export, because the cursor reads its results
			// until then.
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
		// Exports are capped by the licence limit only; numRows and startPosition apply to loads.
		long count = exporter.exportToCsv (csvFile.getPath (), rows, TimeUtil.getBulkLoadRowLimit ());
		String path = csvFile.getAbsolutePath ();
		int dot = path.lastIndexOf ('.');
		// Only an extension after the last separator is replaced. Example: /data/out.csv becomes
		// /data/out.xml, and /data.d/out becomes /data.d/out.xml.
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
			javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance ();
			// External entities, external DTDs and XInclude are turned off, so parsing reads the
			// description file alone.
			factory.setFeature ("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature ("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature ("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setXIncludeAware (false);
			factory.setExpandEntityReferences (false);
			columns = factory.newDocumentBuilder ().parse (new File (configFile))
				.getElementsByTagName (MetadataTags.COLUMN);
		}
		catch (Exception ex)
		{
			// Any failure is translated: missing or unreadable file, bad XML, or no configuration
			// file set (new File(null) throws).
			throw connection.getExceptions ().translateException (ex);
		}
		CsvExporter types = new CsvExporter ();
		Properties result = new Properties ();
		Statement s = connection.createStatement ();
		try
		{
			ResultSetMetaData md = s.executeQuery ("select * from " + tableName + " where 0=1").getMetaData ();
			// Columns are matched by position: the i-th element of the file against table column
			// i. Table columns beyond the file's are not reported.
			for (int i = 1; i <= columns.getLength (); i++)
			{
				org.w3c.dom.Element column = (org.w3c.dom.Element) columns.item (i - 1);
				// Names compare without regard to case. Types compare exactly with the name the
				// exporter would write for the table column.
				String name = column.getTextContent ().trim ();
				String type = column.getAttribute (MetadataTags.DATATYPE);
				// Two file columns of the same name share one key, and the later finding replaces
				// the earlier.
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
			// The same warning object is not chained onto the head again, which would link it to
			// itself.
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
			// The limit is checked before rs.next, so the result set is never advanced past the
			// limit. A limit of 0 or less means no limit.
			if (limit > 0 && read >= limit)
				return false;
			read++;
			return rs.next ();
		}
		public int getColumnType (int c) throws SQLException { return md.getColumnType (c + 1); }
		/**
		 * Columns here count from 0 and JDBC's from 1. NULL is judged by getObject, whatever the
		 * column's type.
		 */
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
			// A NULL timestamp gives null, not a value.
			return (t != null) ? new DateTimeValue (t, null) : null;
		}
	}

	/**
	 * The records of a CSV file as DelimitedParser reads them, a field for each column of the
	 * table: values separated by commas, in double quotes or not, an empty field is NULL, and
	 * {DD LOBFILE "name"} names the file beside the CSV file that holds the value (CsvExporter's
	 * .lob files). Each field's value is kept by a BaseCsvColumn and converted as asked.
	 */
	static class DelimitedRowSource implements RowSource
	{
		final DelimitedParser parser;
		private final BaseCsvColumn[] columns;
		private final long limit;
		private long read;

		DelimitedRowSource (Reader in, File csvFile, BaseConnection connection, ResultSetMetaData md, int bufferSize, String charset, long limit) throws SQLException
		{
			String directory = csvFile.getAbsoluteFile ().getParent ();
			columns = new BaseCsvColumn[md.getColumnCount ()];
			for (int i = 0; i < columns.length; i++)
			{
				columns[i] = new BaseCsvColumn (directory, connection, 1);
				columns[i].label = md.getColumnName (i + 1);
				int type = md.getColumnType (i + 1);
				// a .lob file of a binary column is read as bytes, of any other as text in the CSV file's charset
				boolean binary = type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY || type == Types.BLOB;
				columns[i].sqlType = binary ? Types.LONGVARBINARY : Types.VARCHAR;
				columns[i].declaredCharset = charset;
			}
			this.limit = limit;
			parser = new DelimitedParser (in, new CsvColumnList (columns, directory, connection, 1), bufferSize, false, connection.getExceptions (), 1, limit, true);
		}

		public int getColumnCount () { return columns.length; }

		public boolean next () throws SQLException
		{
			if (limit > 0 && read >= limit)
				return false;
			read++;
			// A record counts as read only when readNext returns 0; any other result ends the
			// source.
			return parser.readNext () == 0;
		}

		/**
		 * Every field is reported as VARCHAR whatever the table column's type. The typed getters
		 * convert the text.
		 */
		public int getColumnType (int c) { return Types.VARCHAR; }
		public boolean isNull (int c) { return columns[c].quoted[0]; }
		public boolean getBoolean (int c) throws SQLException { return columns[c].getBoolean (0); }
		public byte getByte (int c) throws SQLException { return columns[c].getByte (0); }
		public short getShort (int c) throws SQLException { return columns[c].getShort (0); }
		public int getInt (int c) throws SQLException { return columns[c].getInt (0); }
		public long getLong (int c) throws SQLException { return columns[c].getLong (0); }
		public float getFloat (int c) throws SQLException { return columns[c].getFloat (0); }
		public double getDouble (int c) throws SQLException { return columns[c].getDouble (0); }
		public BigDecimal getBigDecimal (int c) throws SQLException { return columns[c].getBigDecimal (0); }
		public String getString (int c) throws SQLException { return columns[c].getString (0); }
		public DateTimeValue getTimestampValue (int c) throws SQLException { return columns[c].getTemporal (0); }

		/** Hex in the CSV file (0x optional), or the bytes of its .lob file. */
		public byte[] getBytes (int c) throws SQLException
		{
			// The first call, with no buffer, gives the total length. The loop then copies in
			// chunks until the array is full or a call returns 0 or less. An early stop leaves the
			// rest of the array zero.
			byte[] b = new byte[(int) columns[c].getBytes (0, 0, null, 0, 0)];
			int done = 0;
			while (done < b.length)
			{
				long n = columns[c].getBytes (0, done, b, done, b.length - done);
				if (n <= 0)
					break;
				done += (int) n;
			}
			return b;
		}
	}
}
