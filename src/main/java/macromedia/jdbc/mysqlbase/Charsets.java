package macromedia.jdbc.mysqlbase;

import java.nio.charset.Charset;

/**
 * Character set names: the standard name of a Java encoding, and the Java charset for an
 * encoding name given by the user, which may also be a MySQL character set name.
 */
public class Charsets
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Matched case-insensitively after trimming, and ahead of Charset.forName. So "latin1" yields
	 * windows-1252, where Java alone would give ISO-8859-1.
	 */
	private static final String[][] MYSQL_NAMES = {
		{ "utf8", "UTF-8" }, { "utf8mb3", "UTF-8" }, { "utf8mb4", "UTF-8" }, { "latin1", "windows-1252" },
		{ "latin2", "ISO-8859-2" }, { "ascii", "US-ASCII" }, { "ucs2", "UTF-16BE" }, { "utf16", "UTF-16BE" },
		{ "utf16le", "UTF-16LE" }, { "utf32", "UTF-32" }, { "binary", "ISO-8859-1" }, { "cp932", "windows-31j" },
		{ "sjis", "Shift_JIS" }, { "ujis", "EUC-JP" }, { "euckr", "EUC-KR" }, { "gb2312", "GB2312" },
		{ "greek", "ISO-8859-7" }, { "hebrew", "ISO-8859-8" }, { "latin5", "ISO-8859-9" }, { "latin7", "ISO-8859-13" }
	};

	/** The standard (lower-case) name of a Java encoding; null when Java does not know it. */
	public static String mapJavaEncoding(String javaEncoding)
	{
		if (javaEncoding == null)
			return null;
		try
		{
			// Canonical name, lower-cased; for example, "utf8" gives "utf-8".
			return Charset.forName(javaEncoding.trim()).name().toLowerCase();
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	/**
	 * The Java charset name for an encoding name: MySQL character set names are mapped, names
	 * Java knows are kept, anything else is returned as it is (the writer then reports it).
	 */
	public static String toJavaCharset(String name)
	{
		if (name == null)
			return "UTF-8";
		String trimmed = name.trim();
		for (int i = 0; i < MYSQL_NAMES.length; i++)
		{
			if (MYSQL_NAMES[i][0].equalsIgnoreCase(trimmed))
				return MYSQL_NAMES[i][1];
		}
		try
		{
			return Charset.forName(trimmed).name();
		}
		catch (IllegalArgumentException e)
		{
			return trimmed;
		}
	}
}
