package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
 * Cuts SQL text into the SqlNode tree the clause visitors walk (TokenClauseVisitor,
 * InListRewriter). The statement (1003) holds its tokens in order, every character of the text
 * in one of them: a run of blanks, a word or number, a quoted string ('..', the quote character,
 * `..`), a comment (-- and # to the line end, /* *&#47;), a parameter marker (1018) or one other
 * character (1016). The list of an IN predicate becomes a group (1014) between its "(" and ")"
 * tokens, holding the tokens inside (inner parentheses as tokens).
 */
public class SqlParser
{
	private static String footprint = "$Revision: #1 $";

	private SqlFormatter formatter;
	private ErrorFactory exceptions;

	/**
	 * formatter null: the text is cut as written; else its escapes are translated first.
	 */
	public void init(SqlFormatter formatter, ErrorFactory exceptions)
	{
		this.formatter = formatter;
		this.exceptions = exceptions;
	}

	/**
	 * quote is a further quote character besides ' and `.
	 */
	public SqlNode parse(String sql, char quote) throws SQLException
	{
		// Escapes are translated before cutting, so the tokens hold the translated SQL.
		if (formatter != null)
			sql = formatter.format(sql);
		SqlNode root = new SqlNode(1003, null);
		SqlNode list = null;
		int depth = 0;
		String lastWord = null;
		int i = 0;
		while (i < sql.length())
		{
			// Every token ends after its start, so the loop always advances and no character is
			// dropped.
			int end = tokenEnd(sql, i, quote);
			String text = sql.substring(i, end);
			char c = text.charAt(0);
			// The ')' at depth 0 closes the list: it goes to the root after the group, not into
			// it.
			if (list != null && c == ')' && depth == 0)
				list = null;
			// Inner parentheses only move depth; they stay tokens of the list.
			if (list != null && c == '(')
				depth++;
			else if (list != null && c == ')')
				depth--;
			(list != null ? list : root).addChild(new SqlNode(c == '?' ? 1018 : 1016, text));
			// lastWord survives blanks, so IN (..) and IN(..) both open a list; the '(' itself is
			// already in the root.
			if (list == null && c == '(' && "IN".equalsIgnoreCase(lastWord))
			{
				list = new SqlNode(1014, null);
				root.addChild(list);
				depth = 0;
			}
			// Only a word directly before '(' (blanks aside) can open a list, since other tokens
			// clear lastWord.
			if (Character.isLetterOrDigit(c) || c == '_')
				lastWord = text;
			else if (!Character.isWhitespace(c))
				lastWord = null;
			i = end;
		}
		return root;
	}

	/** The end of the token that starts at start. */
	private int tokenEnd(String sql, int start, char quote) throws SQLException
	{
		int n = sql.length();
		char c = sql.charAt(start);
		int i = start + 1;
		if (Character.isWhitespace(c))
		{
			while (i < n && Character.isWhitespace(sql.charAt(i)))
				i++;
		}
		else if (Character.isLetterOrDigit(c) || c == '_' || c == '$')
		{
			// A dot continues only a token that began with a digit: 1.5 is one token, t.col is
			// three.
			while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$'
				|| (sql.charAt(i) == '.' && Character.isDigit(c))))
				i++;
		}
		else if (c == '\'' || c == quote || c == '`')
		{
			// a doubled quote stays inside; a backslash escapes the next character in '..'
			while (true)
			{
				// An unclosed quote is refused (6125) with the text from the quote on.
				if (i >= n)
					throw exceptions.createException(6125, new String[] {sql.substring(start)});
				char d = sql.charAt(i++);
				// A backslash escapes only in '..': 'a\'b' is one token.
				if (d == '\\' && c == '\'')
					i++;
				else if (d == c && (i >= n || sql.charAt(i) != c))
					break;
				else if (d == c)
					i++;
			}
		}
		else if ((c == '-' && sql.startsWith("--", start)) || c == '#')
		{
			// Here -- needs no blank after it to start a comment.
			while (i < n && sql.charAt(i) != '\n')
				i++;
		}
		else if (c == '/' && sql.startsWith("/*", start))
		{
			int close = sql.indexOf("*/", start + 2);
			// An unclosed comment runs to the end of the text.
			i = close < 0 ? n : close + 2;
		}
		return Math.min(i, n);
	}
}
