/*
 * Lowercase tag and attribute names for table, row and column elements and for the codepage
 * settings, plus a version string, kept package-private.
 */
package macromedia.jdbc.informixbase;

class MetadataTags {
	static String VERSION = "1.0";

	/**
	 * TABLE
	 * 
	 */
	static String TABLE = "table";
	static String CODEPAGE = "codepage";
	static String EXTERNAL_FILE_CODEPAGE = "externalfilecodepage";
	static String SOURCE_CODEPAGE = "sourcecodepage";

	static String ROW = "row";

	/**
	 * COLUMN
	 * 
	 */
	static String COLUMN = "column";

	// attributes of column
	static String DATATYPE = "datatype";
	/**
	 * Column attribute names; each value is its constant's name in lowercase.
	 */
	static String LENGTH = "length";
	static String PRECISION = "precision";
	static String SCALE = "scale";
	static String NULLABLE = "nullable";
	static String ORDINAL = "ordinal";
}
