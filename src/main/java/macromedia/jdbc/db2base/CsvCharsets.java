package macromedia.jdbc.db2base;

import java.nio.charset.Charset;

/**
 * Names of the character sets of CSV files.
 */
final class CsvCharsets {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The Java name of a character set given by its IANA name or an alias (UTF-8, ISO-8859-1,
	 * windows-1252, IBM037 ...); null gives the platform default. A name Java does not know is
	 * returned as given, so that opening the reader reports it.
	 */
	static String toJavaEncoding(String charsetName) {
		if (charsetName == null)
			return Charset.defaultCharset().name();
		try {
			// forName raises IllegalArgumentException, whose subclasses cover malformed and
			// unknown names. In that case the untrimmed name is returned.
			return Charset.forName(charsetName.trim()).name();
		} catch (IllegalArgumentException e) {
			return charsetName;
		}
	}
}
