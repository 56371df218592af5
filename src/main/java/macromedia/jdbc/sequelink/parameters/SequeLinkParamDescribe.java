/*
 * Captures one parameter's metadata from a server describe array once, at construction, caching
 * type, precision, scale, nullability, sign, mode, type name and encoding in fields and then
 * dropping the array. National character types are folded into CHAR, VARCHAR and LONGVARCHAR, and
 * precision is derived per type. getTypeClassName maps the cached JDBC type to the name of the
 * Java class a value of that type takes.
 */
package macromedia.jdbc.sequelink.parameters;

import java.sql.Types;

import macromedia.sequelink.describe.VariableDescriptor;

public class SequeLinkParamDescribe {
	private int type;

	private int position;

	private int precision;

	private int scale;

	private int nullable;

	private int mode;

	private String typeName;

	private boolean signed;

	private String encoding;

	/**
	 * When true, the describe length of a DECIMAL or NUMERIC parameter is used as its precision
	 * without the sign and decimal-point adjustments.
	 */
	private boolean isBadDescribeParam54;

	/**
	 * Holds the describe entries only during construction; the indexes read are 0 type, 1 type
	 * name, 2 sign flag, 3 nullability, 4 length, 5 scale, 6 mode and 7 encoding.
	 */
	private VariableDescriptor[] describe;

	// constructor

	public SequeLinkParamDescribe(VariableDescriptor[] describeParam, int position, boolean badDescribeParam54) {
		this.position = position;
		describe = describeParam;
		isBadDescribeParam54 = badDescribeParam54;
		// type must be set before precision, because _getPrecision branches on the field; the
		// array is nulled at the end, so the private readers may only be called from this
		// constructor.
		type = _getType();
		encoding = _getEncoding();
		precision = _getPrecision();
		scale = _getScale();
		typeName = _getTypeName();
		nullable = _isNullable();
		signed = _isSigned();
		mode = _getMode();
		describe = null;
	}

	// metadata

	public int getType() {
		return type;
	}

	public String getEncoding() {
		return encoding;
	}

	public int getPosition() {
		return position;
	}

	/**
	 * Returns the precision of the column
	 * 
	 * @return the column's precision; for DECIMAL or NUMERIC types, the max number of digits.
	 *  
	 */
	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public String getTypeName() {
		return typeName;
	}

	public int isNullable() {
		return nullable;
	}

	public boolean isSigned() {
		return signed;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Types not listed, such as OTHER, yield an empty string rather than null.
	 */
	public String getTypeClassName() {
		String cName = "";
		switch (type) {
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				cName = "java.lang.String";
				break;
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				cName = "java.lang.Integer";
				break;
			case Types.BIGINT:
				cName = "java.lang.Long";
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				cName = "java.lang.Double";
				break;
			case Types.REAL:
				cName = "java.lang.Float";
				break;
			case Types.VARBINARY:
			case Types.BINARY:
			case Types.LONGVARBINARY:
				cName = "byte[]";
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				cName = "java.math.BigDecimal";
				break;
			case Types.BIT:
				cName = "java.lang.Boolean";
				break;
			case Types.DATE:
				cName = "java.sql.Date";
				break;
			case Types.TIME:
				cName = "java.sql.Time";
				break;
			case Types.TIMESTAMP:
				cName = "java.sql.Timestamp";
				break;
			case Types.BLOB:
				cName = "java.sql.Blob";
				break;
			case Types.CLOB:
				cName = "java.sql.Clob";
				break;
		}

		return cName;
	}

	// private methods

	/**
	 * Returns the maximum length in bytes of the variable
	 */
	private int _getLength() {
		return ((Integer) describe[4].getInfo()).intValue();
	}

	private int _getType() {
		int type = ((Integer) describe[0].getInfo()).intValue();
		// Map the national character types to the plain JDBC character types
		if (type == -8)
			type = Types.CHAR;
		else if (type == -9)
			type = Types.VARCHAR;
		else if (type == -10)
			type = Types.LONGVARCHAR;
		return type;
	}

	private String _getTypeName() {
		return ((String) describe[1].getInfo());
	}

	/**
	 * Fixed-size types get their usual display width; TIMESTAMP is the describe length raised to
	 * at least 19, and unlisted types yield 0.
	 */
	private int _getPrecision() {
		int length = 0;
		if (type == Types.DATE)
			length = 10;
		else if (type == Types.TIME)
			length = 8;
		else if (type == Types.TIMESTAMP) {
			length = _getLength();
			if (length < 19)
				length = 19;
		} 
		else if (type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY)
			// for data types with variable lengths
			length = _getLength();
		else if (type == Types.BIGINT)
			length = _isSigned() ? 19 : 20;
		else if (type == Types.INTEGER)
			length = 10;
		else if (type == Types.SMALLINT)
			length = 5;
		else if (type == Types.TINYINT)
			length = 3;
		else if (type == Types.DOUBLE || type == Types.FLOAT)
			length = 15;
		else if (type == Types.REAL)
			length = 7;
		else if (type == Types.DECIMAL || type == Types.NUMERIC) {
			// The length is trimmed for sign and decimal point: with a length of 7, signed scale 2
			// gives 5, signed scale 0 gives 6, unsigned scale 2 gives 6, unsigned scale 0 stays 7,
			// and a negative scale always subtracts one.
			length = _getLength();
			if (!isBadDescribeParam54) {
				int scale = _getScale();
				if (scale > 0) // parameter is 3.1415
{
					if (_isSigned())
						length -= 2;
					else
						length--;
				} else if (scale == 0) { // parameter is 3
					if (_isSigned())
						length--;
				} else
					length--;
			}
		} else if (type == Types.BIT)
			length = 1;
		return length;
	}

	private int _getScale() {
		return ((Integer) describe[5].getInfo()).intValue();
	}

	private int _isNullable() {
		return ((Integer) describe[3].getInfo()).intValue();
	}

	private boolean _isSigned() {
		// A flag of 0 means signed; any other value means unsigned.
		return (((Integer) describe[2].getInfo()).intValue() == 0);
	}

	private String _getEncoding() {
		return (String) describe[7].getInfo();
	}

	private int _getMode() {
		return ((Integer) describe[6].getInfo()).intValue();
	}
}
