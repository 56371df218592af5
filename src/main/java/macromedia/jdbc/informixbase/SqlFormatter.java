package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A statement's SQL as it goes to the server: parses the text, has the escape processor translate
 * each JDBC escape (inner escapes first), and tells the statement kind (1 select, 3 a {call}
 * escape, 2 anything else), the first keyword and the number of parameter markers.
 * The processor's getFeatureSupport decides per escape type: 1 leaves the escape's own text in
 * place (e.g. '2001-01-31' for {d '2001-01-31'}), 2 asks the processor for a translation; a
 * translation of null also leaves the escape's own text.
 */
public class SqlFormatter
{
	private static String footprint = "$Revision: #1 $";

	private EscapeProcessor processor;
	private ErrorBuilder exceptions;
	private SqlParser parser;
	private EscapeConverter converter = new EscapeConverter();
	private String sql;
	private String firstKeyword = "";
	private int statementKind = 2;
	private int parameterCount;

	/**
	 * processor null: escapes are not processed and the text goes out as it is.
	 */
	public SqlFormatter(String text, EscapeProcessor processor, char quote, ErrorBuilder exceptions)
		throws SQLException
	{
		this.processor = processor;
		this.exceptions = exceptions;
		if (processor != null)
		{
			processor.setFormatter(this);
			processor.setContext(exceptions);
		}
		parser = new SqlParser();
		parser.init(processor, exceptions);
		SqlNode tree = parser.parse(text, quote);

		// Blanks and opening parentheses are skipped; only a statement whose first real node is a
		// {call} or {?= call} escape is kind 3, so "( {call p} )" counts as well.
		for (SqlNode node = tree.firstChildNode; node != null; node = node.nextNode)
		{
			if (node.type == 1020 || "(".equals(node.text))
				continue;
			if (node.type == 8209 || node.type == 8210)
				statementKind = 3;
			break;
		}
		if (processor != null)
		{
			// Joins go last: their WHERE handling reads the text after them, whose escapes are
			// then translated already.
			translateAll(tree, false);
			translateAll(tree, true);
		}
		sql = converter.convert(tree, false, exceptions);

		// The translated text is scanned again with escapes off, so a brace in it is a comment and
		// a "?" inside a string or comment is no marker; markers a translation adds or drops are
		// counted.
		ArrayList tokens = SqlParser.tokenize(sql, quote, false);
		for (int i = 0; i < tokens.size(); i++)
		{
			SqlNode token = (SqlNode) tokens.get(i);
			if (token.type == 1018)
				parameterCount++;
			else if (firstKeyword.length() == 0 && token.type == 1022 && token.text.charAt(0) != quote)
				firstKeyword = token.text;
		}
		// A {call} stays kind 3 whatever keyword its translation starts with.
		if (statementKind != 3 && firstKeyword.equalsIgnoreCase("select"))
			statementKind = 1;
	}

	public String getSql()
	{
		return sql;
	}

	public int getParameterCount()
	{
		return parameterCount;
	}

	public int getStatementKind()
	{
		return statementKind;
	}

	public String getFirstKeyword()
	{
		return firstKeyword;
	}

	private void translateAll(SqlNode parent, boolean joins) throws SQLException
	{
		SqlNode node = parent.firstChildNode;
		while (node != null)
		{
			SqlNode next = node.nextNode;
			if (node.firstChildNode != null)
				translateAll(node, joins);
			// Escapes are the types above 8192; the first pass takes all but {oj}, the second only
			// {oj}.
			if (node.type > 8192 && (node.type == 8208) == joins)
				translate(node);
			node = next;
		}
	}

	/**
	 * The escape's own text: what stands between its keyword and its closing brace ({escape}
	 * keeps its keyword, which is SQL).
	 */
	private String ownText(SqlNode escape) throws SQLException
	{
		StringBuffer text = new StringBuffer();
		SqlNode node = escape.firstChildNode.nextNode;
		// For {? = call ...} the "?", "=" and "call" are skipped as well, so the text starts at
		// the routine name.
		if (escape.type == 8210)
			node = node.nextNode.nextNode;
		if (escape.type != 8212)
			node = node.nextNode;
		// The last child, the closing brace, is left out.
		for (; node != null && node.nextNode != null; node = node.nextNode)
		{
			String part = converter.convert(node, false, exceptions);
			// The parts of a date, call or escape clause were read without their blanks.
			if (text.length() > 0 && escape.type != 8208 && node.type != 1014)
				text.append(' ');
			text.append(part);
		}
		return text.toString();
	}

	private void translate(SqlNode escape) throws SQLException
	{
		String text;
		// Support level 1 keeps the escape's own text even for {oj}.
		if (processor.getFeatureSupport(escape.type) == 1)
			text = ownText(escape);
		else if (escape.type == 8208)
		{
			translateJoin(escape);
			return;
		}
		else
		{
			processor.translateEscape(escape, null);
			text = processor.getTranslatedSql();
			if (text == null)
				text = ownText(escape);
		}
		replace(escape, text);
	}

	private void replace(SqlNode node, String text) throws SQLException
	{
		node.parentNode.replaceRange(node, node, new SqlNode(1016, text), exceptions);
	}

	private static boolean isWord(SqlNode node, String word)
	{
		return node.type == 1022 && node.text.equalsIgnoreCase(word);
	}

	/**
	 * A WHERE clause that an earlier {oj} has already put in the statement as translated text.
	 */
	private static boolean isWhereClause(SqlNode node)
	{
		return node.type == 1016 && node.text != null && node.text.trim().regionMatches(true, 0, "where ", 0, 6);
	}

	/**
	 * An {oj} for a server without the join syntax: the tables take the escape's place and the
	 * join conditions join the statement's WHERE clause (which is made when there is none).
	 */
	private void translateJoin(SqlNode escape) throws SQLException
	{
		String ownJoin = ownText(escape);
		parser.buildJoin(escape);

		// The WHERE clause at the escape's level runs to the next clause of the statement.
		SqlNode whereStart = null;
		SqlNode whereLast = null;
		SqlNode last = escape;
		int depth = 0;
		// The scan stops at an unmatched ")" (the escape sits in a subquery), at ";" or at a
		// following clause keyword at depth 0.
		for (SqlNode node = escape.nextNode; node != null; node = node.nextNode)
		{
			if ("(".equals(node.text))
				depth++;
			else if (")".equals(node.text))
			{
				if (--depth < 0)
					break;
			}
			else if (depth == 0 && (";".equals(node.text) || isWord(node, "group") || isWord(node, "order")
			         || isWord(node, "having") || isWord(node, "union") || isWord(node, "into")
			         || isWord(node, "for")))
				break;
			else if (depth == 0 && whereStart == null && (isWord(node, "where") || isWhereClause(node)))
				whereStart = node;
			// Blanks never end a range, so trailing blanks stay outside the replaced WHERE clause.
			if (node.type != 1020)
			{
				last = node;
				if (whereStart != null)
					whereLast = node;
			}
		}

		String clauses = null;
		// A WHERE already translated by an earlier {oj} is passed as it is; otherwise it is
		// rebuilt, so "where a = 1" becomes "WHERE a = 1" and a bare WHERE becomes "WHERE ".
		if (whereStart != null)
			clauses = (whereStart.type == 1016) ? textBetween(whereStart, whereLast).trim()
				: "WHERE " + ((whereStart == whereLast) ? "" : textBetween(whereStart.nextNode, whereLast).trim());
		processor.translateEscape(escape, clauses);
		String tables = processor.getTranslatedSql();
		String where = processor.getWhereClause();
		// Without a translation the escape's own text stays and the WHERE clause is left as it
		// was.
		if (tables == null)
		{
			replace(escape, ownJoin);
			return;
		}
		// The processor's WHERE clause replaces the old one, or follows the last non-blank node
		// after the escape.
		if (whereStart != null)
			escape.parentNode.replaceRange(whereStart, whereLast, new SqlNode(1016, where), exceptions);
		else
			last.insertAfter(new SqlNode(1016, " " + where));
		replace(escape, tables);
	}

	private String textBetween(SqlNode from, SqlNode to) throws SQLException
	{
		StringBuffer text = new StringBuffer();
		for (SqlNode node = from; node != null; node = node.nextNode)
		{
			text.append(converter.convert(node, false, exceptions));
			if (node == to)
				break;
		}
		return text.toString();
	}
}
