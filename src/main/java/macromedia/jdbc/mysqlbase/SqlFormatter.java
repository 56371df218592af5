package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Translates the JDBC escapes of a statement ({fn ...}, {d ...}, {t ...}, {ts ...}, {call ...},
 * {?= call ...}, {oj ...}, {escape ...}) with the connection's SqlEscapeRenderer. Quoted text
 * ('...', "...", `...`) and comments (-- , #, /* *&#47;) are copied as they are; parameter markers
 * stay in place. Escapes nested in an escape are translated first. For each escape the
 * renderer's getArgumentCount(type) tells what to do: 2 = replace it by the renderer's text,
 * 1 = the server reads it as written, 0 = refused (7001).
 * Tree of an escape (children of the node, in order): "{", keyword(s), then
 * {d}/{t}/{ts}/{escape}: the literal; {fn}: the name (type = its FunctionSqlBuilder index) and
 * the argument list; {call}/{?= call}: the name and the argument list; {oj}: the join text;
 * then "}". An argument list holds the arguments (type 1024) separated by commas (type 1019).
 */
public class SqlFormatter
{
	private static String footprint = "$Revision: #1 $";

	/** {escape '\'}: its literal is no complete MySQL string (the backslash escapes the quote). */
	private static final Pattern BACKSLASH_ESCAPE = Pattern.compile("\\{\\s*escape\\s*'\\\\'\\s*\\}",
			Pattern.CASE_INSENSITIVE);

	private SqlEscapeRenderer renderer;
	private ErrorFactory errors;

	public SqlFormatter(SqlEscapeRenderer renderer, ErrorFactory errors)
	{
		this.renderer = renderer;
		this.errors = errors;
		renderer.setFormatter(this);
		renderer.setSettings(errors);
	}

	/** The statement with its escapes translated. */
	public String format(String sql) throws SQLException
	{
		// With no brace there is no escape, so the text is returned without a scan.
		if (sql.indexOf('{') < 0)
			return sql;
		StringBuffer out = new StringBuffer(sql.length());
		int i = 0;
		while (i < sql.length())
		{
			// Quoted text and comments are copied whole, so a brace inside them is never taken for
			// an escape.
			int end = skip(sql, i);
			if (end > i)
			{
				out.append(sql, i, end);
				i = end;
			}
			else if (sql.charAt(i) == '{')
			{
				// {escape '\'} is matched by pattern because closingBrace would read the backslash
				// as escaping the quote and run past the brace. m.end() - 1 is the index of its
				// '}'.
				Matcher m = BACKSLASH_ESCAPE.matcher(sql).region(i, sql.length());
				end = m.lookingAt() ? m.end() - 1 : closingBrace(sql, i);
				// The body goes through format first, so escapes nested in it are translated
				// before the outer one.
				out.append(escape(format(sql.substring(i + 1, end))));
				i = end + 1;
			}
			else
				out.append(sql.charAt(i++));
		}
		return out.toString();
	}

	/** The end of the quoted text or comment starting at i, or i if none starts there. */
	private static int skip(String sql, int i)
	{
		char c = sql.charAt(i);
		if (c == '\'' || c == '"' || c == '`')
		{
			int j = i + 1;
			while (j < sql.length())
			{
				char d = sql.charAt(j++);
				// A backslash skips the next character in '..' and "..", but not in `..`.
				if (d == '\\' && c != '`')
					j++;
				else if (d == c)
				{
					// A doubled quote is a quote inside the text, not its end: 'it''s' is one run.
					if (j < sql.length() && sql.charAt(j) == c)
						j++;
					else
						return j;
				}
			}
			// An unclosed quote runs to the end of the text.
			return sql.length();
		}
		// -- starts a comment only before a blank or the text end, so 1--1 is not cut.
		if (c == '#' || (sql.startsWith("--", i) && (i + 2 == sql.length() || Character.isWhitespace(sql.charAt(i + 2)))))
		{
			int j = sql.indexOf('\n', i);
			return j < 0 ? sql.length() : j;
		}
		if (sql.startsWith("/*", i))
		{
			int j = sql.indexOf("*/", i + 2);
			return j < 0 ? sql.length() : j + 2;
		}
		return i;
	}

	/** The index of the '}' that closes the '{' at start. */
	private int closingBrace(String sql, int start) throws SQLException
	{
		// The '{' at start makes depth 1, so its matching '}' is the one that brings depth back to
		// 0.
		int depth = 0;
		int i = start;
		while (i < sql.length())
		{
			int end = skip(sql, i);
			if (end > i)
			{
				i = end;
				continue;
			}
			char c = sql.charAt(i);
			if (c == '{')
				depth++;
			else if (c == '}' && --depth == 0)
				return i;
			i++;
		}
		// No closing brace: the escape is refused (7001).
		throw errors.createException(7001);
	}

	/** The SQL of one escape; body is its text between the braces, nested escapes translated. */
	private String escape(String body) throws SQLException
	{
		String rest = body.trim();
		Token node = new Token(0, "{" + body + "}");
		node.add(new Token(0, "{"));
		// {?= call ...}: both ? and = must be present, and type 8210 is set before the keyword is
		// read.
		if (rest.startsWith("?"))
		{
			rest = rest.substring(1).trim();
			if (!rest.startsWith("="))
				throw errors.createException(7001);
			rest = rest.substring(1).trim();
			node.add(new Token(0, "?")).add(new Token(0, "="));
			node.type = 8210;
		}
		int k = 0;
		// The keyword is the run of letters at the start: "fn ucase(x)" gives fn.
		while (k < rest.length() && Character.isLetter(rest.charAt(k)))
			k++;
		String keyword = rest.substring(0, k).toLowerCase();
		rest = rest.substring(k).trim();
		node.add(new Token(0, keyword));
		// Only call may follow ?=.
		if (node.type == 8210 && !keyword.equals("call"))
			throw errors.createException(7001);
		if (keyword.equals("d") || keyword.equals("t") || keyword.equals("ts") || keyword.equals("escape"))
		{
			node.type = keyword.equals("d") ? 8193 : keyword.equals("t") ? 8194 : keyword.equals("ts") ? 8196 : 8212;
			node.add(new Token(0, rest));
		}
		else if (keyword.equals("fn") || keyword.equals("call"))
		{
			// A ?= call keeps type 8210.
			if (keyword.equals("call") && node.type == 0)
				node.type = 8209;
			else if (keyword.equals("fn"))
				node.type = 8200;
			int open = rest.indexOf('(');
			String name = (open < 0 ? rest : rest.substring(0, open)).trim();
			if (name.length() == 0)
				throw errors.createException(7001);
			// An fn name carries its FunctionSqlBuilder index as type; a call name carries 0.
			node.add(new Token(keyword.equals("fn") ? FunctionSqlBuilder.indexOfFunction(name) : 0, name));
			Token args = new Token(0, "");
			if (open >= 0)
			{
				// The argument list must close at the end of the body.
				if (!rest.endsWith(")"))
					throw errors.createException(7001);
				// args keeps the list text; addArguments adds the split arguments as its children.
				args.text = rest.substring(open + 1, rest.length() - 1);
				addArguments(args, args.text);
			}
			node.add(args);
		}
		else if (keyword.equals("oj"))
		{
			node.type = 8208;
			node.add(new Token(0, rest));
		}
		else
			throw errors.createException(7001);
		node.add(new Token(0, "}"));

		// 1 keeps the escape as written, with its nested escapes already translated. 2 takes the
		// renderer's text, or the escape as written when that text is null. Any other value is
		// refused.
		switch (renderer.getArgumentCount(node.type))
		{
		case 1:
			return "{" + body + "}";
		case 2:
			renderer.processToken(node, null);
			String text = renderer.getClauseText();
			return text == null ? "{" + body + "}" : text;
		default:
			throw errors.createException(7001);
		}
	}

	/** Splits text at the commas outside parentheses and quotes into list. */
	private static void addArguments(Token list, String text)
	{
		// A blank list holds no argument rather than one empty argument.
		if (text.trim().length() == 0)
			return;
		int depth = 0;
		int from = 0;
		int i = 0;
		while (i < text.length())
		{
			// Commas inside quotes or comments do not split.
			int end = skip(text, i);
			if (end > i)
			{
				i = end;
				continue;
			}
			char c = text.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ',' && depth == 0)
			{
				// "a, f(b, c)" gives "a", a comma token and " f(b, c)"; the texts are not trimmed.
				list.add(new Token(1024, text.substring(from, i))).add(new Token(1019, ","));
				from = i + 1;
			}
			i++;
		}
		// The last argument is added after the loop, so a trailing comma gives an empty last
		// argument.
		list.add(new Token(1024, text.substring(from)));
	}
}
