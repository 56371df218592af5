package macromedia.jdbc.mysqlbase;

import java.util.ArrayList;

import macromedia.jdbc.mysql.sio.PacketBuffer;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.ErrorCodeException;

/**
 * A statement's SQL text after escape translation, split at its parameter markers. Markers are
 * the question marks outside quoted strings, quoted identifiers and comments. A marker can be
 * given a text (a literal or a variable name) that is written in its place; a marker without
 * one is written as "?" for the server to prepare.
 */
public class ParsedStatement
{
	private static String footprint = "$Revision: #1 $";

	/** getType of a procedure call ({call ...} or CALL). */
	public static final int CALL = 3;

	private String sql;
	private int type;
	private String verb;
	/** The text between the markers: one more piece than markers. */
	private String[] pieces;
	private String[] values;

	/**
	 * @param sql the statement text, escapes already translated
	 * @param type the kind of statement the parser found (CALL for a procedure call)
	 */
	public ParsedStatement(String sql, int type)
	{
		this.sql = sql;
		this.type = type;
		ArrayList parts = new ArrayList();
		int start = 0;
		int n = sql.length();
		int i = 0;
		while (i < n)
		{
			char c = sql.charAt(i);
			// A ? inside quotes or backticks is not a marker.
			if (c == '\'' || c == '"' || c == '`')
			{
				i = skipQuoted(sql, i, c);
			}
			else if (c == '#' || (c == '-' && sql.startsWith("-- ", i)))
			{
				int end = sql.indexOf('\n', i);
				i = end == -1 ? n : end + 1;
			}
			else if (c == '/' && sql.startsWith("/*", i))
			{
				int end = sql.indexOf("*/", i + 2);
				i = end == -1 ? n : end + 2;
			}
			else
			{
				if (c == '?')
				{
					parts.add(sql.substring(start, i));
					start = i + 1;
				}
				i++;
			}
		}
		// The text after the last marker, so pieces has one more entry than values; with no marker
		// values is empty.
		parts.add(sql.substring(start));
		pieces = (String[]) parts.toArray(new String[parts.size()]);
		values = new String[pieces.length - 1];
		verb = firstWord(sql);
	}

	/** The index after the closing quote; a quote is escaped by doubling it or by a backslash. */
	private static int skipQuoted(String sql, int i, char quote)
	{
		int n = sql.length();
		i++;
		while (i < n)
		{
			char c = sql.charAt(i);
			if (c == '\\' && quote != '`')
			{
				// A backslash skips the next character, so 'a\'b' stays one string; inside
				// backticks it is an ordinary character.
				i += 2;
			}
			else if (c == quote)
			{
				// A doubled quote, as in 'it''s', stays inside the string.
				if (i + 1 < n && sql.charAt(i + 1) == quote)
					i += 2;
				else
					return i + 1;
			}
			else
			{
				i++;
			}
		}
		// An unclosed quote runs to the end of the text.
		return n;
	}

	/** The first word, after blanks, comments and opening parentheses. */
	private static String firstWord(String sql)
	{
		int n = sql.length();
		int i = 0;
		while (i < n)
		{
			char c = sql.charAt(i);
			if (Character.isWhitespace(c) || c == '(')
				i++;
			else if (sql.startsWith("/*", i))
			{
				int end = sql.indexOf("*/", i + 2);
				i = end == -1 ? n : end + 2;
			}
			else if (c == '#' || sql.startsWith("-- ", i))
			{
				int end = sql.indexOf('\n', i);
				i = end == -1 ? n : end + 1;
			}
			else
				break;
		}
		int start = i;
		// Only letters count, e.g. "(SELECT 1" gives "SELECT", while "{call p}" gives an empty
		// word because "{" stops the skip.
		while (i < n && Character.isLetter(sql.charAt(i)))
			i++;
		return sql.substring(start, i);
	}

	public int getType()
	{
		return type;
	}

	/** The statement's first word (its verb), e.g. "select", "CALL", "show". */
	public String getSql()
	{
		return verb;
	}

	public int getParamCount()
	{
		return values.length;
	}

	/** The text written in place of marker index (0-based); null puts the marker back. */
	public void setParamValue(int index, String value)
	{
		// An index outside 0..getParamCount()-1 throws ArrayIndexOutOfBoundsException.
		values[index] = value;
	}

	/** Writes the statement, markers replaced by their texts, to the packet. */
	public void writeTo(PacketBuffer packet, CharsetCodec codec) throws ErrorCodeException
	{
		packet.writeString(toText("?"), codec, false, false);
	}

	/**
	 * For a query, its text with markers that have no text given as NULL, so that it can run
	 * to describe its columns; null for statements that do not return rows.
	 */
	public String getSqlOverride()
	{
		// The comparison ignores case; an empty verb matches none of these.
		String v = verb.toLowerCase();
		if (v.equals("select") || v.equals("show") || v.equals("with"))
			return toText("NULL");
		return null;
	}

	private String toText(String unset)
	{
		StringBuffer text = new StringBuffer(sql.length() + 16);
		for (int i = 0; i < values.length; i++)
		{
			text.append(pieces[i]);
			text.append(values[i] != null ? values[i] : unset);
		}
		text.append(pieces[values.length]);
		return text.toString();
	}
}
