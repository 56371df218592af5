package macromedia.jdbc.db2base;

/**
 * The value of a CSV column as an object: a number when the text is one, otherwise the text.
 */
final class ParsedValue {
	private static String footprint = "$Revision: #1 $";

	/** The column text, trimmed. */
	final String text;

	/** A BigDecimal for numeric text, else the text itself. */
	final Object value;

	/**
	 * Both are kept as given; for text that is not a number, value is the text itself.
	 */
	ParsedValue(String text, Object value) {
		this.text = text;
		this.value = value;
	}
}
