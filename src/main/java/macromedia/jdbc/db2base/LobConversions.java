package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Turns the value of an output parameter into the JDBC 4 objects the callable statement hands
 * out: an SQLXML for XML parameters and an NClob for the national character LOB getters.
 */
public class LobConversions {

	private static String footprint = "$Revision: #1 $";

	/**
	 * The value (a String, Clob, Blob, Reader, InputStream or byte[]) wrapped as the driver's
	 * SQLXML; an SQLXML is returned as it is.
	 */
	public static SQLXML toSQLXML(Object value, BaseConnection connection,
			ErrorFactory errors) throws SQLException {
		// A null value stays null, so a NULL output parameter gives null rather than an empty
		// SQLXML.
		if (value == null)
			return null;
		if (value instanceof SQLXML)
			return (SQLXML) value;
		return new SqlXmlAdapter(value, errors);
	}

	/**
	 * The value as an NClob of the connection: an NClob is returned as it is, any other character
	 * value is copied into a ReaderClobSource.
	 */
	public static NClob toClob(Object value, BaseConnection connection,
			ErrorFactory errors) throws SQLException {
		// A null value stays null, so a NULL output parameter gives null rather than an empty
		// NClob.
		if (value == null)
			return null;
		if (value instanceof NClob)
			return (NClob) value;
		Reader reader;
		// NClob is tested first because an NClob is also a Clob and would otherwise be copied.
		if (value instanceof Clob)
			reader = ((Clob) value).getCharacterStream();
		else if (value instanceof Reader)
			reader = (Reader) value;
		else if (value instanceof SQLXML)
			reader = ((SQLXML) value).getCharacterStream();
		else {
			try {
				// Byte values are read as UTF-8; any other object is read through its toString.
				if (value instanceof Blob)
					reader = new InputStreamReader(((Blob) value).getBinaryStream(), "UTF-8");
				else if (value instanceof InputStream)
					reader = new InputStreamReader((InputStream) value, "UTF-8");
				else
					reader = new StringReader(value.toString());
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch only turns
				// the checked exception into an SQLException.
				throw errors.fromException(e);
			}
		}
		return new NClobAdapter(new ReaderClobSource(errors, reader), connection, errors);
	}
}
