package macromedia.jdbc.db2base;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * A statement's SQL as it goes to the server: parses the text, has the escape handler translate
 * each JDBC escape (inner escapes first, joins last), and tells the statement kind (1 query, 3 a
 * {call} escape, 0 anything else), the first keyword, the select list and the table of the FROM
 * clause. The handler's getDefaultKind decides per escape type: 1 leaves the escape's own text in
 * place (e.g. '2001-01-31' for {d '2001-01-31'}), 2 asks the handler for a translation; a
 * translation of null also leaves the escape's own text.
 * Mode 4 turns the line breaks outside quoted text into blanks.
 */
public class StatementRequest {

	private static String footprint = "$Revision: #1 $";

	private EscapeHandler handler;
	private ErrorFactory exceptions;
	private SqlParser parser;
	private EscapeState converter = new EscapeState();
	private ArrayList batch = new ArrayList();
	private int batchIndex = -1;
	private String sql;
	private ArrayList tokens;
	private String keyword = "";
	private int type = 0;

	/**
	 * With processEscapes false, or no handler, the text goes out as it is.
	 */
	public StatementRequest(String text, int mode, boolean processEscapes, EscapeHandler handler,
			ErrorFactory exceptions) throws SQLException {
		// A null handler is what turns escape processing off for the rest of the constructor.
		this.handler = processEscapes ? handler : null;
		this.exceptions = exceptions;
		if (this.handler != null) {
			this.handler.setSettings(this);
			this.handler.setContext(exceptions);
		}
		parser = new SqlParser();
		parser.initialize(this.handler, exceptions);
		SqlNode tree = parser.parse(text, '"');
		// Only the first node that is neither 1020 nor an opening parenthesis decides; 8209 or
		// 8210 there makes the statement a call.
		for (SqlNode node = tree.firstChild; node != null; node = node.next) {
			if (node.type == 1020 || "(".equals(node.text))
				continue;
			if (node.type == 8209 || node.type == 8210)
				type = 3;
			break;
		}
		// Two passes: all other escapes first, then the 8208 joins, so a join's text already holds
		// its inner translations.
		if (this.handler != null) {
			translateAll(tree, false);
			translateAll(tree, true);
		}
		// Only 1020 nodes at the top level of the tree are touched, so quoted text keeps its line
		// breaks.
		if ((mode & 4) != 0) {
			for (SqlNode node = tree.firstChild; node != null; node = node.next)
				if (node.type == 1020 && node.text != null && (node.text.indexOf('\n') >= 0 || node.text.indexOf('\r') >= 0))
					node.text = " ";
		}
		// The SQL is rebuilt from the translated tree and tokenized again; keyword, markers,
		// select list and table all come from the translated text.
		sql = converter.getText(tree, false, exceptions);
		batch.add(sql);
		tokens = SqlParser.tokenize(sql, '"');
		for (int i = 0; i < tokens.size(); i++) {
			SqlNode token = (SqlNode) tokens.get(i);
			// A token starting with a double quote is a quoted identifier and never counts as the
			// keyword.
			if (token.type == 1022 && token.text.charAt(0) != '"') {
				keyword = token.text;
				break;
			}
		}
		// A call found above keeps type 3 even when its translated text starts with SELECT.
		if (type != 3 && (keyword.equalsIgnoreCase("select") || keyword.equalsIgnoreCase("with")
				|| keyword.equalsIgnoreCase("values")))
			type = 1;
	}

	/**
	 * The SQL of the current statement of the batch (the only one unless there are several).
	 */
	public String getSql() {
		// batchIndex stays -1 until nextBatch is first called.
		return (batchIndex < 0) ? sql : (String) batch.get(batchIndex);
	}

	/** The number of parameter markers (?) in the SQL. */
	public int getParameterCount() {
		// Counted over the translated SQL, so markers an escape translation adds or drops are
		// included.
		int count = 0;
		for (int i = 0; i < tokens.size(); i++)
			if (((SqlNode) tokens.get(i)).type == 1018)
				count++;
		return count;
	}

	/** 1 query, 3 procedure call, 0 other. */
	public int getType() {
		return type;
	}

	/** The first keyword, e.g. SELECT or SET. */
	public String getKeyword() {
		return keyword;
	}

	public int getBatchCount() {
		return batch.size();
	}

	/**
	 * Moves to the next statement of the batch; the first call moves to the first one.
	 */
	public void nextBatch() {
		// Once on the last statement it stays there; it never moves past the end.
		if (batchIndex + 1 < batch.size())
			batchIndex++;
	}

	/**
	 * The items of the select list (between SELECT and FROM), each as its tokens.
	 */
	private ArrayList selectItems() {
		ArrayList items = new ArrayList();
		Vector item = null;
		// depth keeps commas and FROM inside parentheses from splitting or ending the list, so
		// SELECT a, f(b, c) FROM t has two items.
		int depth = 0;
		boolean inList = false;
		for (int i = 0; i < tokens.size(); i++) {
			SqlNode token = (SqlNode) tokens.get(i);
			if (!inList) {
				if (token.type == 1022 && token.text.equalsIgnoreCase("select")) {
					inList = true;
					item = new Vector();
				}
				continue;
			}
			if ("(".equals(token.text))
				depth++;
			else if (")".equals(token.text))
				depth--;
			if (depth == 0 && token.type == 1022 && token.text.equalsIgnoreCase("from"))
				break;
			if (depth == 0 && token.type == 1019) {
				items.add(item);
				item = new Vector();
				continue;
			}
			// Blank tokens at the start of an item are skipped; inside it they are kept.
			if (item.size() == 0 && token.type == 1020)
				continue;
			item.add(token.text);
		}
		// item is null only when there is no SELECT, which gives an empty list; the last item
		// loses its trailing blanks.
		if (item != null) {
			while (item.size() > 0 && ((String) item.lastElement()).trim().length() == 0)
				item.removeElementAt(item.size() - 1);
			items.add(item);
		}
		return items;
	}

	public int getSelectItemCount() {
		// The list is rebuilt from the tokens on every call.
		return selectItems().size();
	}

	/**
	 * The tokens of select item index (from 0).
	 */
	public Vector getSelectItem(int index) {
		return (Vector) selectItems().get(index);
	}

	/**
	 * The table of a query on one table, as written (schema.table); null when the FROM clause
	 * names several tables, a join or a subquery.
	 */
	public String getTableName(BaseConnection connection) {
		StringBuffer name = null;
		int depth = 0;
		for (int i = 0; i < tokens.size(); i++) {
			SqlNode token = (SqlNode) tokens.get(i);
			if ("(".equals(token.text))
				depth++;
			else if (")".equals(token.text))
				depth--;
			if (name == null) {
				// Only a FROM outside parentheses starts the name.
				if (depth == 0 && token.type == 1022 && token.text.equalsIgnoreCase("from"))
					name = new StringBuffer();
				continue;
			}
			if (name.length() == 0) {
				if (token.type == 1020)
					continue;
				// Anything but a word first, such as the parenthesis of a subquery, means no
				// single table.
				if (token.type != 1022)
					return null;
				name.append(token.text);
				continue;
			}
			// A dot followed by a word extends the name, e.g. FROM s.t gives s.t.
			if (".".equals(token.text) && i + 1 < tokens.size() && ((SqlNode) tokens.get(i + 1)).type == 1022) {
				name.append('.').append(((SqlNode) tokens.get(++i)).text);
				continue;
			}
			// After the name: an alias, then the end of the clause; a comma or a join is more
			// than one table.
			for (int j = i; j < tokens.size(); j++) {
				SqlNode rest = (SqlNode) tokens.get(j);
				if (rest.type == 1019 || (rest.type == 1022 && rest.text.equalsIgnoreCase("join")))
					return null;
				if (rest.type == 1022 && (rest.text.equalsIgnoreCase("where") || rest.text.equalsIgnoreCase("group")
						|| rest.text.equalsIgnoreCase("order") || rest.text.equalsIgnoreCase("having")
						|| rest.text.equalsIgnoreCase("fetch") || rest.text.equalsIgnoreCase("for")
						|| rest.text.equalsIgnoreCase("union")))
					break;
			}
			// The scan for the rest of the clause is done once; the name is complete.
			break;
		}
		return (name == null || name.length() == 0) ? null : name.toString();
	}

	private void translateAll(SqlNode parent, boolean joins) throws SQLException {
		SqlNode node = parent.firstChild;
		while (node != null) {
			// The next node is taken first because translation swaps the current node out of the
			// list.
			SqlNode following = node.next;
			// Children are translated before their parent, so inner escapes come first.
			if (node.firstChild != null)
				translateAll(node, joins);
			// Types above 8192 are escapes; the join pass takes only 8208, the other pass
			// everything else.
			if (node.type > 8192 && (node.type == 8208) == joins)
				translate(node);
			node = following;
		}
	}

	/**
	 * The escape's own text: what stands between its keyword and its closing brace ({escape}
	 * keeps its keyword, which is SQL).
	 */
	private String ownText(SqlNode escape) throws SQLException {
		StringBuffer text = new StringBuffer();
		// Starts past the first child; 8210 skips two more nodes and every type but 8212 one more.
		SqlNode node = escape.firstChild.next;
		if (escape.type == 8210)
			node = node.next.next;
		if (escape.type != 8212)
			node = node.next;
		// The last child is never read, so the closing brace stays out of the text.
		for (; node != null && node.next != null; node = node.next) {
			String part = converter.getText(node, false, exceptions);
			// The parts of a date, call or escape clause were read without their blanks.
			if (text.length() > 0 && escape.type != 8208 && node.type != 1014)
				text.append(' ');
			text.append(part);
		}
		return text.toString();
	}

	private void translate(SqlNode escape) throws SQLException {
		String text;
		// Kind 1 is checked before the join case, so a join of kind 1 also keeps its own text.
		if (handler.getDefaultKind(escape.type) == 1)
			text = ownText(escape);
		else if (escape.type == 8208) {
			translateJoin(escape);
			return;
		} else {
			handler.translate(escape, null);
			text = handler.getText();
			if (text == null)
				text = ownText(escape);
		}
		replace(escape, text);
	}

	private void replace(SqlNode node, String text) throws SQLException {
		node.parent.replaceRange(node, node, new SqlNode(1016, text), exceptions);
	}

	private static boolean isWord(SqlNode node, String word) {
		return node.type == 1022 && node.text.equalsIgnoreCase(word);
	}

	/**
	 * An {oj}: the handler gives the tables that take the escape's place and the WHERE clause
	 * that carries the join conditions (the statement's own WHERE clause joined with them, or a
	 * new one).
	 */
	private void translateJoin(SqlNode escape) throws SQLException {
		// Taken before buildJoin so the fallback uses the escape as written.
		String ownJoin = ownText(escape);
		parser.buildJoin(escape);
		// The WHERE clause at the escape's level runs to the next clause of the statement.
		SqlNode whereStart = null;
		SqlNode whereLast = null;
		SqlNode last = escape;
		int depth = 0;
		for (SqlNode node = escape.next; node != null; node = node.next) {
			if ("(".equals(node.text))
				depth++;
			else if (")".equals(node.text)) {
				// A closing parenthesis below the escape's level ends its statement.
				if (--depth < 0)
					break;
			} else if (depth == 0 && (";".equals(node.text) || isWord(node, "group") || isWord(node, "order")
					|| isWord(node, "having") || isWord(node, "union") || isWord(node, "fetch")
					|| isWord(node, "for")))
				break;
			else if (depth == 0 && whereStart == null && isWord(node, "where"))
				whereStart = node;
			// last tracks the final non-1020 node, where a new WHERE clause is inserted.
			if (node.type != 1020) {
				last = node;
				if (whereStart != null)
					whereLast = node;
			}
		}
		String clauses = null;
		if (whereStart != null)
			clauses = "WHERE " + ((whereStart == whereLast) ? "" : textBetween(whereStart.next, whereLast).trim());
		handler.translate(escape, clauses);
		String tables = handler.getText();
		String where = handler.getWhereClause();
		// With no tables from the handler, the escape keeps its own text and the WHERE clause
		// stays untouched.
		if (tables == null) {
			replace(escape, ownJoin);
			return;
		}
		// The handler's clause replaces the whole old WHERE, or is appended with a leading blank
		// when there was none.
		if (whereStart != null)
			escape.parent.replaceRange(whereStart, whereLast, new SqlNode(1016, where), exceptions);
		else
			last.insertAfter(new SqlNode(1016, " " + where));
		replace(escape, tables);
	}

	private String textBetween(SqlNode from, SqlNode to) throws SQLException {
		StringBuffer text = new StringBuffer();
		// Both ends are included; if to is never reached, the text runs to the last sibling.
		for (SqlNode node = from; node != null; node = node.next) {
			text.append(converter.getText(node, false, exceptions));
			if (node == to)
				break;
		}
		return text.toString();
	}
}
