package macromedia.jdbc.informixbase;

/**
 * Escape node holding a quoted date or timestamp literal; the quotes are stripped and the literal is kept as text.
 */
public class DateEscapeNode extends EscapeNodeBase {
	private String value = "";
	private static String footprint = "$Revision: #1 $";

	/**
	 * Expects the literal two levels below the child's info, including its surrounding quotes.
	 */
	public DateEscapeNode(SqlNode child, ErrorBuilder bldr) {
		super(child, bldr);
		// Extract string literal and store it
		value = child.getChild().getInfo().getInfo().text;
		stripQuotes();
	}

	/** Simply strip off the quotes from the string (first and last characters) stored in "value". */
	public final void stripQuotes() {
		// Assumes at least two characters; a shorter literal throws
		// StringIndexOutOfBoundsException.
		value = value.substring(1, value.length() - 1);
	}

	/** Extract year from value and return it. */
	public final String getYear() {
		// Fixed offsets assume the literal begins with YYYY-MM-DD; for other types the date parts
		// are null.
		if (8194 == getType()) {
			return value.substring(0, 4);
		} else if (8196 == getType()) {
			return value.substring(0, 4);
		} else {
			return null;
		}
	}

	/** Extract month from value and return it. */
	public final String getMonth() {
		if (8194 == getType()) {
			return value.substring(5, 7);
		} else if (8196 == getType()) {
			return value.substring(5, 7);
		} else {
			return null;
		}
	}

	/** Extract day from value and return it. */
	public final String getDay() {
		if (8194 == getType()) {
			return value.substring(8, 10);
		} else if (8196 == getType()) {
			return value.substring(8, 10);
		} else {
			return null;
		}
	}

	public final String getText() {
		return value;
	}

	public final String getLiteral() {
		return value;
	}
}
