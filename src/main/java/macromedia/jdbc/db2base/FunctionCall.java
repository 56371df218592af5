package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A {fn name(arguments)} escape: the function's number in FunctionTokenBuilder's list, its
 * arguments (numbered from 1) and its own text.
 */
public class FunctionCall extends FunctionTokenBuilder {

	private static String footprint = "$Revision: #1 $";

	public FunctionCall(SqlNode token, ErrorFactory f) {
		super(token, f);
	}

	/**
	 * The function's index in functionNames, -1 for a name not listed.
	 */
	public final int getType() {
		String name = getTypeName();
		// The name is trimmed before the lookup, so blanks around it in the escape do not make it
		// unknown.
		return (name == null) ? -1 : indexOfFunction(name.trim());
	}

	/**
	 * The text of argument index (from 1); null when there is no such argument.
	 */
	public final Object getArgument(int index) {
		return getNthValue(index);
	}

	/**
	 * The arguments joined with ", ".
	 */
	public final String getArguments() {
		return buildString();
	}

	/**
	 * The function as written inside the escape, e.g. "abs(x)".
	 */
	public final String getOriginalText() {
		// The third child of the escape token is taken as the name, and its text is joined with
		// that of the node after it.
		SqlNode name = token.child().next().next();
		try {
			return tokenState.getText(name, false, context) + tokenState.getText(name.next(), false, context);
		} catch (SQLException e) {
			// If the text cannot be rebuilt, getSignature is returned instead of failing the
			// caller.
			return getSignature();
		}
	}
}
