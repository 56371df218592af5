package macromedia.jdbc.db2base;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Cuts SQL text into tokens and builds the tree that the escape classes read. The statement
 * (1003) holds its tokens in order; each JDBC escape becomes a group:
 * {d|t|ts|escape 'x'} = [ "{", keyword, literal, "}" ],
 * {fn name(args)} and {call name(args)} = [ "{", keyword, name, argument list, "}" ],
 * {? = call name(args)} = [ "{", "?", "=", "call", name, argument list, "}" ],
 * {oj ...} = [ "{", "oj", its tokens, "}" ] (buildJoin gives it the join form on demand, for ColumnList).
 * An argument list (1014) holds "(", the arguments (1024), the commas (1019) and ")".
 * Blanks and comments between the parts of an escape are dropped; everywhere else every
 * character of the text stays in a token. A brace that opens no escape is plain text.
 */
public class SqlParser
{
	private static String footprint = "$Revision: #1 $";

	private EscapeHandler processor;
	private ErrorFactory exceptions;
	private ArrayList tokens;
	private int position;

	/**
	 * processor null: escapes are not recognised.
	 */
	public void initialize(EscapeHandler processor, ErrorFactory exceptions)
	{
		this.processor = processor;
		this.exceptions = exceptions;
	}

	public SqlNode parse(String sql, char quote) throws SQLException
	{
		// The token list and position are fields shared by the parse methods, so one instance
		// parses one text at a time.
		tokens = tokenize(sql, quote);
		position = 0;
		SqlNode root = new SqlNode(1003, null);
		while (position < tokens.size())
		{
			SqlNode token = (SqlNode) tokens.get(position++);
			// Only a lone "{" token can open an escape, and only when "?" or an escape keyword
			// comes next; any other brace stays as text.
			if (processor != null && token.type == 1016 && token.text.equals("{") && opensEscape())
				root.addChild(parseEscape());
			else
				root.addChild(token);
		}
		return root;
	}

	// --- tokens ---

	private static boolean isWordChar(char c)
	{
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	private static int escapeType(String keyword)
	{
		if (keyword.equalsIgnoreCase("t"))
			return 8193;
		if (keyword.equalsIgnoreCase("d"))
			return 8194;
		if (keyword.equalsIgnoreCase("ts"))
			return 8196;
		if (keyword.equalsIgnoreCase("fn"))
			return 8200;
		if (keyword.equalsIgnoreCase("oj"))
			return 8208;
		if (keyword.equalsIgnoreCase("call"))
			return 8209;
		if (keyword.equals("?"))
			return 8210;
		if (keyword.equalsIgnoreCase("escape"))
			return 8212;
		return 0;
	}

	static ArrayList tokenize(String sql, char quote)
	{
		ArrayList list = new ArrayList();
		int length = sql.length();
		int i = 0;

		while (i < length)
		{
			int start = i;
			char c = sql.charAt(i);
			int type;

			// A run of whitespace makes one blank token.
			if (Character.isWhitespace(c))
			{
				while (i < length && Character.isWhitespace(sql.charAt(i)))
					i++;
				type = 1020;
			}
			else if (c == '\'' || c == quote)
			{
				// A doubled quote stands for the quote itself; an open quote runs to the end.
				i++;
				while (i < length)
				{
					// 'it''s' stays one token of seven characters, its quotes included.
					if (sql.charAt(i) == c)
					{
						if (i + 1 < length && sql.charAt(i + 1) == c)
							i += 2;
						else
						{
							i++;
							break;
						}
					}
					else
						i++;
				}
				// Text in the given quote character is a word token, like an identifier; with
				// quote '\'' all quoted text is a string.
				type = (c == '\'') ? 1021 : 1022;
			}
			else if (c == '-' && i + 1 < length && sql.charAt(i + 1) == '-')
			{
				// The newline that ends a line comment is left for the next blank token.
				while (i < length && sql.charAt(i) != '\n')
					i++;
				type = 1020;
			}
			else if (c == '/' && i + 1 < length && sql.charAt(i + 1) == '*')
			{
				int end = sql.indexOf("*/", i + 2);
				i = (end < 0) ? length : end + 2;
				type = 1020;
			}
			else if (isWordChar(c))
			{
				// Digits are word characters, so 12.5 becomes three tokens: "12", "." and "5".
				while (i < length && isWordChar(sql.charAt(i)))
					i++;
				type = 1022;
			}
			else
			{
				// Every other character is a token of its own, e.g. "<>" gives two 1016 tokens.
				i++;
				if (c == '?')
					type = 1018;
				else if (c == ',')
					type = 1019;
				else
					type = 1016;
			}
			// Every character lands in exactly one token, so joining the token texts in order
			// gives back sql.
			list.add(new SqlNode(type, sql.substring(start, i)));
		}
		return list;
	}

	// --- escapes ---

	private SQLException error(String what)
	{
		return exceptions.createException(6010, new String[] {what});
	}

	/**
	 * The next token that is not a blank or comment, or null at the end.
	 */
	private SqlNode nextSignificant()
	{
		while (position < tokens.size())
		{
			SqlNode token = (SqlNode) tokens.get(position++);
			if (token.type != 1020)
				return token;
		}
		return null;
	}

	private SqlNode peekSignificant()
	{
		int saved = position;
		SqlNode token = nextSignificant();
		position = saved;
		return token;
	}

	/**
	 * True when the "{" just taken opens a JDBC escape: "?" or an escape keyword follows it.
	 */
	private boolean opensEscape()
	{
		SqlNode keyword = peekSignificant();
		// The keyword must be an unquoted word; a quoted identifier keeps its quotes in its text
		// and matches no keyword.
		return keyword != null && (keyword.text.equals("?") || (keyword.type == 1022 && escapeType(keyword.text) != 0));
	}

	private static boolean isText(SqlNode token, String text)
	{
		return token != null && token.text != null && token.text.equalsIgnoreCase(text);
	}

	private SqlNode expect(String text) throws SQLException
	{
		SqlNode token = nextSignificant();
		if (!isText(token, text))
			throw error(text);
		return token;
	}

	/**
	 * Reads the escape whose "{" was just taken.
	 */
	private SqlNode parseEscape() throws SQLException
	{
		SqlNode open = (SqlNode) tokens.get(position - 1);
		SqlNode keyword = nextSignificant();
		int type = escapeType(keyword.text);
		SqlNode escape = new SqlNode(type, null);
		escape.addChild(open);
		escape.addChild(keyword);

		switch (type)
		{
			case 8193:
			case 8194:
			case 8196:
			case 8212:
				{
					// These forms take exactly one single-quoted string token; anything else is a
					// syntax error naming the keyword.
					SqlNode literal = nextSignificant();
					if (literal == null || literal.type != 1021)
						throw error(keyword.text);
					escape.addChild(literal);
				}
				break;

			case 8210:
				// "=" and "call" must follow, blanks between them dropped; the rest then reads
				// like a call.
				escape.addChild(expect("="));
				escape.addChild(expect("call"));
				// falls through
			case 8200:
			case 8209:
				escape.addChild(parseName());
				escape.addChild(parseArguments());
				break;

			case 8208:
				// The join keeps every token; blanks at its ends are dropped.
				while (position < tokens.size())
				{
					SqlNode token = (SqlNode) tokens.get(position);
					// Only a top-level "}" ends the join; one closing a nested escape is taken by
					// the recursive call. The "}" is peeked, not taken, so expect below takes it.
					if (token.text.equals("}"))
						break;
					position++;
					if (token.text.equals("{"))
						escape.addChild(parseEscape());
					else if (token.type != 1020
					         || (keyword.next != null && !isText(peekSignificant(), "}")))
						escape.addChild(token);
				}
				break;
		}
		// A text that ends before "}" is a syntax error naming "}".
		escape.addChild(expect("}"));
		return escape;
	}

	/**
	 * A routine or function name: one token, or a group (1022) for a qualified name.
	 */
	private SqlNode parseName() throws SQLException
	{
		SqlNode name = null;
		SqlNode group = null;

		while (true)
		{
			SqlNode token = peekSignificant();
			// Every significant token up to "(" or "}" is part of the name, e.g. sch.proc gives a
			// group of "sch", "." and "proc".
			if (token == null || token.text.equals("(") || token.text.equals("}"))
				break;
			nextSignificant();
			if (name == null)
				name = token;
			else
			{
				if (group == null)
				{
					group = new SqlNode(1022, null);
					group.addChild(name);
				}
				group.addChild(token);
			}
		}
		if (name == null)
			throw error("name");
		return (group != null) ? group : name;
	}

	/**
	 * The argument list: "(", arguments (1024) and commas, ")"; empty when there is no "(".
	 */
	private SqlNode parseArguments() throws SQLException
	{
		SqlNode list = new SqlNode(1014, null);
		// {call proc} with no parentheses gets an empty list, not an error.
		if (!isText(peekSignificant(), "("))
			return list;
		list.addChild(nextSignificant());

		SqlNode argument = null;
		ArrayList pending = new ArrayList();
		int depth = 0;

		while (true)
		{
			// Text that ends inside the list is refused with a missing ")" error.
			if (position >= tokens.size())
				throw error(")");
			SqlNode token = (SqlNode) tokens.get(position++);

			// depth counts open parentheses inside the current argument, so in f(a, g(b, c)) the
			// inner comma stays in the second argument.
			if (depth == 0 && (token.type == 1019 || token.text.equals(")")))
			{
				// Blanks after the argument's last token stay outside it.
				for (int i = 0; i < pending.size(); i++)
					list.addChild((SqlNode) pending.get(i));
				pending.clear();
				argument = null;
				list.addChild(token);
				if (token.type != 1019)
					break;
				continue;
			}
			if (token.type == 1020)
			{
				pending.add(token);
				continue;
			}
			// An empty argument, as in f(,), makes no 1024 node: the list holds just "(", "," and
			// ")".
			if (argument == null)
			{
				// Blanks before an argument go to the list; blanks between its tokens go into it.
				for (int i = 0; i < pending.size(); i++)
					list.addChild((SqlNode) pending.get(i));
				argument = new SqlNode(1024, null);
				list.addChild(argument);
			}
			else
			{
				for (int i = 0; i < pending.size(); i++)
					argument.addChild((SqlNode) pending.get(i));
			}
			pending.clear();

			// A nested escape, e.g. {fn ucase({fn ltrim(x)})}, becomes one child of the argument.
			if (token.text.equals("{"))
				argument.addChild(parseEscape());
			else
			{
				// Parentheses inside quoted text sit within one string token and are not counted.
				if (token.text.equals("("))
					depth++;
				else if (token.text.equals(")"))
					depth--;
				argument.addChild(token);
			}
		}
		return list;
	}

	// --- {oj} in join form ---

	private ArrayList parts;
	private int part;

	/**
	 * Rebuilds the children of an {oj} escape as [ "{", "oj", join, "}" ] for ColumnList.
	 * A join (1035 left, 1036 right, 1037 full or inner) holds [ table, join words, right side,
	 * "ON", condition (1038) ]; the right side is a table (1023: name and alias) or, when more
	 * joins follow, the next join. Throws a syntax error when the text is no such join.
	 */
	public void buildJoin(SqlNode escape) throws SQLException
	{
		// escape must hold [ "{", "oj", ..., "}" ] as parseEscape builds it; its last child is
		// taken as the "}".
		SqlNode open = escape.firstChild;
		SqlNode keyword = open.next;
		parts = new ArrayList();
		SqlNode close = null;
		for (SqlNode node = keyword.next; node != null; node = node.next)
		{
			if (node.next == null)
				close = node;
			else
				parts.add(node);
		}
		part = 0;

		ArrayList tables = new ArrayList();
		ArrayList words = new ArrayList();
		ArrayList conditions = new ArrayList();
		// The text must read table, then (join words, table, ON, condition) at least once.
		tables.add(readTable());
		while (true)
		{
			SqlNode joinWords = readJoinWords();
			if (joinWords == null)
				break;
			words.add(joinWords);
			tables.add(readTable());
			SqlNode on = nextPart();
			if (!isText(on, "on"))
				throw error("ON");
			words.add(on);
			conditions.add(readCondition());
		}
		// No join at all, or anything left after the last condition, is a syntax error.
		if (conditions.size() == 0 || nextPart() != null)
			throw error("oj");

		SqlNode right = (SqlNode) tables.get(tables.size() - 1);
		// Built from the right: a LEFT JOIN b ON c1 RIGHT JOIN d ON c2 becomes join(a, LEFT JOIN,
		// join(b, RIGHT JOIN, d, ON, c2), ON, c1).
		for (int j = conditions.size() - 1; j >= 0; j--)
		{
			// words alternates join words and ON, so join j uses entries 2j and 2j+1.
			SqlNode joinWords = (SqlNode) words.get(2 * j);
			SqlNode join = new SqlNode(joinType(joinWords.text), null);
			join.addChild((SqlNode) tables.get(j));
			join.addChild(joinWords);
			join.addChild(right);
			join.addChild((SqlNode) words.get(2 * j + 1));
			join.addChild((SqlNode) conditions.get(j));
			right = join;
		}
		// The old children are dropped; the token nodes reused in the new tree get fresh parent
		// and next links from addChild.
		escape.firstChild = null;
		escape.addChild(open);
		escape.addChild(keyword);
		escape.addChild(right);
		escape.addChild(close);
	}

	private SqlNode nextPart()
	{
		while (part < parts.size())
		{
			SqlNode node = (SqlNode) parts.get(part++);
			if (node.type != 1020)
				return node;
		}
		return null;
	}

	private SqlNode peekPart()
	{
		int saved = part;
		SqlNode node = nextPart();
		part = saved;
		return node;
	}

	private static boolean isJoinWord(SqlNode node)
	{
		return isText(node, "left") || isText(node, "right") || isText(node, "full")
			|| isText(node, "inner") || isText(node, "join");
	}

	private static int joinType(String words)
	{
		// Only the first word counts: LEFT and RIGHT forms give 1035 and 1036; FULL, INNER and a
		// bare JOIN all give 1037.
		String first = words.trim().toLowerCase();
		if (first.startsWith("left"))
			return 1035;
		if (first.startsWith("right"))
			return 1036;
		return 1037;
	}

	/**
	 * [LEFT|RIGHT|FULL] [OUTER] JOIN, or INNER JOIN, as one node; null when no join follows.
	 */
	private SqlNode readJoinWords() throws SQLException
	{
		if (!isJoinWord(peekPart()))
			return null;
		StringBuffer text = new StringBuffer();
		while (true)
		{
			SqlNode word = nextPart();
			// Anything but a word before JOIN, or the end of the text, is a syntax error.
			if (word == null || word.type != 1022)
				throw error("JOIN");
			// The words are joined by single blanks, so "LEFT   OUTER JOIN" becomes "LEFT OUTER
			// JOIN".
			if (text.length() > 0)
				text.append(' ');
			text.append(word.text);
			if (isText(word, "join"))
				break;
		}
		return new SqlNode(1016, text.toString());
	}

	/**
	 * A table reference (1023): its name, then its alias when there is one.
	 */
	private SqlNode readTable() throws SQLException
	{
		SqlNode first = nextPart();
		if (first == null || first.type != 1022)
			throw error("oj");
		SqlNode name = first;
		// A qualified name (database:owner.table) has no blanks between its parts.
		while (part + 1 < parts.size())
		{
			SqlNode mark = (SqlNode) parts.get(part);
			SqlNode next = (SqlNode) parts.get(part + 1);
			if (!(isText(mark, ".") || isText(mark, ":") || isText(mark, "@")) || next.type != 1022)
				break;
			if (name == first)
			{
				name = new SqlNode(1022, null);
				name.addChild(first);
			}
			name.addChild(mark);
			name.addChild(next);
			part += 2;
		}
		SqlNode table = new SqlNode(1023, null);
		table.addChild(name);
		SqlNode alias = peekPart();
		// An optional AS before the alias is skipped.
		if (isText(alias, "as"))
		{
			nextPart();
			alias = peekPart();
		}
		// A join word or ON is not an alias, so in a LEFT JOIN b the table a has no alias.
		if (alias != null && alias.type == 1022 && !isJoinWord(alias) && !isText(alias, "on"))
			table.addChild(nextPart());
		return table;
	}

	/**
	 * The condition after ON up to the next join or the end (1038), without blanks at its ends.
	 */
	private SqlNode readCondition() throws SQLException
	{
		SqlNode condition = new SqlNode(1038, null);
		ArrayList pending = new ArrayList();
		int depth = 0;
		while (part < parts.size())
		{
			SqlNode node = (SqlNode) parts.get(part);
			// A join word inside parentheses stays in the condition; at depth 0 it starts the next
			// join.
			if (depth == 0 && isJoinWord(node))
				break;
			part++;
			if (node.type == 1020)
			{
				// Blanks before the first token are dropped; later blanks wait in pending and are
				// dropped if no token follows.
				if (condition.firstChild != null)
					pending.add(node);
				continue;
			}
			for (int i = 0; i < pending.size(); i++)
				condition.addChild((SqlNode) pending.get(i));
			pending.clear();
			if (isText(node, "("))
				depth++;
			else if (isText(node, ")"))
				depth--;
			condition.addChild(node);
		}
		// ON with nothing after it is a syntax error.
		if (condition.firstChild == null)
			throw error("ON");
		return condition;
	}
}
