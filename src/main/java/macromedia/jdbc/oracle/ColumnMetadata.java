/*
 * Builds JDBC column metadata from a server type code and its raw size fields, and maps each
 * supported code to a type name, JDBC type, precision, display size, decimal digits and storage
 * length in one constructor switch. Connection settings steer several cases: national-type
 * mapping, DATE-as-timestamp, time-zone timestamps and how NUMBER without precision is reported.
 * getCharsetName turns the resolved charsetId into a Java charset name. parseTypeName can later
 * replace columnName with the real column name when a select-list alias matches label.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseColumnInfo;
import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.jdbc.oraclebase.CharTypes;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.ObjectList;

public class ColumnMetadata extends BaseColumnInfo
{
	/**
	 * The RCS revision of this file
	 */
	private static String footprint = "$Revision: #4 $";

	/**
	 * Raw type code as passed to the constructor; the switch below keys on it.
	 */
	public int typeCode;
	public int scale;
	public byte[] nameBytes;
	/** Length of the value in nameBytes for the current row. */
	public int dataLength;
	public int bufferSize;
	public int radix;
	public int charsetId;
	public int charsetForm;
	public boolean nullable;
	public TypeInfo typeInfo;
	public String schemaName;
	public String typeName;
		
	public ColumnMetadata(int odciTypeCode,
		String name,
		int length,
		int maxPrecision,
		int bufferSize,
		int scale,
		int nullable,
		int charsetId,
		int charsetForm,
		String schemaName,
		String typeName,
		OracleImplConnection connection,
		CharsetConverter converter)
		throws SQLException
	{
		reset();

		typeCode = odciTypeCode;
		// Any positive nullable argument gives nullability 1, and zero or negative gives 0.
		nullability = nullable > 0 ? 1 : 0;
		// label, columnName and name all start as the given name; only parseTypeName later changes
		// columnName.
		label = columnName = this.name = name;
		this.schemaName = schemaName;
		this.typeName = typeName;

		// A charsetId of 0 is replaced from the connection: form 1 takes serverCharsetId and any
		// other form takes ncharCsId.
		if (charsetId == 0)
		{
			if (charsetForm == 1)
				charsetId = connection.serverCharsetId;
			else
				charsetId = connection.ncharCsId;
		}

		this.charsetId = charsetId;
		this.charsetForm = charsetForm;
		this.converter = converter;

		// The nullable field is set apart from nullability; the LONG and LONG RAW cases later
		// force it back to false.
		if (length == 0)
		{
			this.nullable = true;
		}
		switch (typeCode)
		{
		case 1:
			// Form 2 selects the national variant, whose JDBC type is 12 or -9 depending on
			// mapsNationalTypesToChar.
			if (this.charsetForm == 2)
			{
				dbTypeName = "nvarchar2";
				setJdbcType(((BaseImplConnection)connection).connection
						.mapsNationalTypesToChar() ? 12 : -9);
			}
			else
			{
				dbTypeName = "varchar2";
				setJdbcType(12);
			}
			// this.length keeps the raw length, while precision uses the local copy halved for
			// charset 2000 in form 2: length 100 gives this.length 100 and precision 50; length 0
			// gives precision 1.
			this.length = length;
			if (this.charsetId == 2000 && this.charsetForm == 2)
			{
				length /= 2;
			}
			precision = length < 1 ? 1 : length;

			displaySize = bufferSize;
			decimalDigits = 0;
			caseSensitive = true;
			signed = false;
			this.scale = decimalDigits;

			break;
		case 2: // '\002'
		{
			this.length = 22;
			boolean sendReal = false;
			// Three paths: scale -127 with a precision is float, a precision or a nonzero scale
			// other than -127 is number, and anything else is unconstrained number.
			boolean maxFloatOK = connection.isAllowMaxFloat();
			if (maxPrecision != 0 && scale == -127)
			{
				dbTypeName = "float";
				if (maxFloatOK)
				{
					// With max float allowed, maxPrecision 126 gives (int)(126 * 0.30103) = 37,
					// and decimalDigits -127 later grows displaySize from 38 by 127 to 165.
					precision = (int)(maxPrecision * 0.30103);
					decimalDigits = -127;
					sendReal = true;
				}
				else
				{
					// Without max float, sendReal stays false, so the column reports JDBC type 8
					// with display size 25.
					precision = 15;
					decimalDigits = 0;
				}
			}
			else if (maxPrecision != 0 || scale != -127 && scale != 0)
			{
				dbTypeName = "number";
				precision = maxPrecision;
				decimalDigits = scale;
				sendReal = true;
			}
			else
			{
				dbTypeName = "number";
				setJdbcType(3);
				displaySize = 40;
				// Setting 1 reports unconstrained NUMBER as precision 38 with 127 digits; any
				// other setting reports 0 and 0.
				if (connection.getNumberPrecisionScale() == 1)
				{
					precision = 38;
					decimalDigits = 127;
				}
				else
				{
					precision = 0;
					decimalDigits = 0;
				}
				// This break leaves the switch, so the sendReal block and this.scale = 0 below are
				// skipped on this path.
				break;
			}
			if (sendReal)
			{
				setJdbcType(3);
				// A zero precision falls back to display size 22; otherwise one position is added
				// to the precision, one more for a positive scale, and the magnitude of a negative
				// scale.
				if (precision == 0)
				{
					displaySize = 22;
				}
				else
				{
					displaySize = precision + 1;
				}
				if (decimalDigits > 0)
					displaySize++;
				if (decimalDigits < 0)
					displaySize -= decimalDigits;
			}
			else
			{
				setJdbcType(8);
				displaySize = 25;
			}
			this.scale = 0;
			break;
		}
		case 8:
			setJdbcType(-1);
			dbTypeName = "long";
			precision = 0x7fffffff;
			displaySize = 0x7fffffff;
			decimalDigits = 0;
			caseSensitive = true;
			signed = false;
			searchable = 1;
			this.nullable = false;
			this.length = 0x7fffffff;
			this.scale = decimalDigits;
			break;

		case 24:
			setJdbcType(-4);
			dbTypeName = "long raw";
			precision = 0x7fffffff;
			displaySize = 0x7fffffff;
			decimalDigits = 0;
			signed = false;
			searchable = 1;
			this.nullable = false;
			this.length = 0x7fffffff;
			this.scale = decimalDigits;
			break;
		case 23:
			setJdbcType(-3);
			dbTypeName = "raw";
			precision = length;
			// 4L makes the product a long, so the int cast happens only after halving; precision
			// 2000 gives displaySize 4000.
			displaySize = (int) (4L * precision / 2L);
			signed = false;
			decimalDigits = 0;
			this.length = length;
			this.scale = decimalDigits;
			break;

		case 104:
		case 11:
			setJdbcType(12);
			dbTypeName = "rowid";
			// compareTo is case-sensitive, so only a column named exactly ROWID is reported as not
			// nullable.
			if (columnName.compareTo("ROWID") == 0)
			{
				nullability = 0;
			}
			precision = 18;
			displaySize = 18;
			decimalDigits = 0;
			signed = false;
			writable = false;
			caseSensitive = true;
			this.length = 18;
			this.scale = decimalDigits;
			break;

		case 12:
			// With fetchDateAsTimestamp the column is type 93 with 19 characters; otherwise it is
			// type 91 with 10.
			if (connection.fetchDateAsTimestamp)
			{
				setJdbcType(93);
				precision = 19;
				displaySize = 19;
			}
			else
			{
				setJdbcType(91);
				precision = 10;
				displaySize = 10;
			}
			dbTypeName = "date";
			decimalDigits = 0;
			this.length = 7;
			this.scale = 0;
			signed = false;
			break;

		case 96:
			if (this.charsetForm == 2)
			{
				dbTypeName = "nchar";
				setJdbcType(((BaseImplConnection)connection).connection
						.mapsNationalTypesToChar() ? 1 : -15);
			}
			else
			{
				dbTypeName = "char";
				setJdbcType(1);
			}
			this.length = length;
			if (this.charsetId == 2000 && this.charsetForm == 2)
			{
				length /= 2;
			}
			precision = length < 1 ? 1 : length;
			displaySize = bufferSize;
			decimalDigits = 0;
			caseSensitive = true;
			signed = false;
			this.scale = decimalDigits;
			break;

		case 112: // 'p'
			if (this.charsetForm == 2)
			{
				dbTypeName = "nclob";
				setJdbcType(((BaseImplConnection)connection).connection
						.mapsNationalTypesToChar() ? 2005 : 2011 );
			}
			else
			{
				dbTypeName = "clob";
				setJdbcType(2005);
			}
			precision = 0x7fffffff;
			displaySize = 0x7fffffff;
			decimalDigits = 0;
			caseSensitive = true;
			signed = false;
			searchable = 1;
			this.length = connection.maxVarcharLen;
			this.scale = decimalDigits;
			break;
		case 113: // 'q'
			setJdbcType(2004);
			dbTypeName = "blob";
			precision = 0x7fffffff;
			displaySize = 0x7fffffff;
			decimalDigits = 0;
			signed = false;
			searchable = 1;
			this.length = connection.maxVarcharLen;
			this.scale = decimalDigits;
			break;

		case 114: // 'r'
			setJdbcType(2004);
			dbTypeName = "bfile";
			precision = 0x7fffffff;
			displaySize = 0x7fffffff;
			decimalDigits = 0;
			signed = false;
			searchable = 1;
			writable = false;
			this.length = connection.maxVarcharLen;
			this.scale = decimalDigits;
			break;

		case 180: // '\264'
			setJdbcType(93);
			dbTypeName = "timestamp";
			// Adds one for a positive scale plus the scale itself: scale 6 gives 19 + 1 + 6 = 26,
			// and scale 0 gives 19.
			precision = 19 + (scale <= 0 ? 0 : 1) + scale;
			decimalDigits = scale;
			displaySize = precision;
			signed = false;
			this.length = 11;
			this.scale = 0;
			break;

		case 231: // '\347'
			setJdbcType(93);
			dbTypeName = "timestamp with local time zone";
			precision = 19 + (scale <= 0 ? 0 : 1) + scale;
			decimalDigits = scale;
			displaySize = precision;
			signed = false;
			this.length = 11;
			this.scale = 0;
			break;

		case 181: // '\265'
			if (connection.fetchTswtzAsTimestamp)
			{
				setJdbcType(93);
				precision = 19 + (scale <= 0 ? 0 : 1) + scale;
				displaySize = precision;
				decimalDigits = scale;
				signed = false;
			}
			else
			{
				setJdbcType(12);
				// As a string the value takes 7 more positions, so scale 6 gives 33 and
				// decimalDigits stays 0.
				precision = 19 + (scale <= 0 ? 0 : 1) + scale + 7;
				displaySize = precision;
				decimalDigits = 0;
				caseSensitive = true;
				signed = false;
			}
			dbTypeName = "timestamp with time zone";
			this.length = 13;
			this.scale = 0;
			break;

		// Only the JDBC type and name are set; precision, display size and length keep whatever
		// reset() left.
		case 183:
			setJdbcType(3);
			dbTypeName = "interval day to second";
			break;

		case 100: // 'd'
			setJdbcType(7);
			dbTypeName = "binary_float";
			this.length = 4;
			// this.scale copies decimalDigits as reset() left it, since this case never assigns
			// decimalDigits.
			this.scale = decimalDigits;
			break;

		case 101: // 'e'
			setJdbcType(8);
			dbTypeName = "binary_double";
			this.length = 8;
			this.scale = decimalDigits;
			break;

		// This case never calls setJdbcType, and typeName must be non-null because
		// equalsIgnoreCase is called on it.
		case 109:
		    precision = 0x7fffffff;
		    displaySize = 0x7fffffff;
		    decimalDigits = 0;
		    caseSensitive = true;
		    signed = false;
		    searchable = 1;
		    this.length = connection.maxVarcharLen;
		    this.scale = decimalDigits;
			if (typeName.equalsIgnoreCase("XMLTYPE"))
			{
				dbTypeName = "XMLTYPE";
			}	
			else
			{
			    // Other named types become a quoted two-part name, so schema S with type T yields
			    // "S"."T" including the double quotes.
			    dbTypeName = new StringBuffer().append("\"").append(schemaName).append(
		        	"\".\"").append(typeName).append("\"").toString();
			}	
		    break;

		case 208:
			setJdbcType(12);
			dbTypeName = "urowid";
			this.length = length;
			displaySize = length;
			precision = length;
			decimalDigits = 0;
			signed = false;
			writable = false;
			caseSensitive = true;
			this.scale = decimalDigits;
			break;

		// Unlisted codes get only the name unknown; every other field stays as reset() set it.
		default:
			dbTypeName = "unknown";
			break;
		}
		// A zero length is raised to 1 before being copied to declaredLength, so both are at least
		// 1 after any case that leaves length at 0.
		if (this.length == 0)
			this.length = 1;
		declaredLength = this.length;
	}

	/**
	 * Maps charsetId to a Java charset name; some ids share a name (2 and 31 both give
	 * iso-8859-1), and any unlisted id falls back to UTF-8.
	 */
	public String getCharsetName()
	{
		switch (charsetId)
		{
		case 1:
			return "us-ascii";

		case 2:
		case 31:
			return "iso-8859-1";

		case 4:
			return "IBM437";

		case 5:
			return "IBM037";

		case 6:
			return "IBM500";

		case 7:
			return "IBM01140";

		case 8:
			return "IBM285";

		case 9:
			return "IBM01146";

		case 10:
			return "IBM850";

		case 27:
			return "IBM01148";

		case 32:
			return "iso-8859-2";

		case 33:
			return "iso-8859-3";

		case 34:
			return "iso-8859-4";

		case 35:
			return "iso-8859-5";

		case 37:
			return "iso-8859-7";

		case 38:
			return "iso-8859-8";

		case 39:
			return "iso-8859-9";

		case 45:
			return "windows-1258";

		case 46:
			return "iso-8859-15";

		case 47:
			return "iso-8859-13";

		case 70:
			return "IBM420";

		case 90:
			return "IBM037";

		case 91:
			return "IBM500";

		case 92:
			return "IBM424";

		case 93:
			return "IBM1026";

		case 94:
			return "IBM871";

		case 95:
			return "IBM284";

		case 97:
			return "IBM01140";

		case 98:
			return "IBM01145";

		case 99:
			return "IBM01148";

		case 150:
			return "IBM852";

		case 152:
			return "IBM866";

		case 154:
			return "IBM862";

		case 155:
			return "IBM855";

		case 156:
			return "IBM857";

		case 160:
			return "IBM860";

		case 161:
			return "IBM861";

		case 170:
			return "windows-1250";

		case 171:
			return "windows-1251";

		case 174:
			return "windows-1253";

		case 175:
			return "windows-1255";

		case 177:
			return "windows-1254";

		case 178:
			return "windows-1252";

		case 179:
			return "windows-1257";

		case 180:
			return "IBM273";

		case 181:
			return "IBM280";

		case 182:
			return "IBM277";

		case 183:
			return "IBM278";

		case 184:
			return "IBM870";

		case 186:
			return "IBM297";

		case 189:
			return "IBM01141";

		case 190:
			return "IBM865";

		case 197:
			return "IBM775";

		case 198:
			return "IBM01142";

		case 199:
			return "IBM01143";

		case 200:
			return "IBM01144";

		case 208:
			return "IBM01147";

		case 301:
			return "IBM870";

		case 312:
			return "IBM1026";

		case 315:
			return "IBM424";

		case 316:
			return "IBM870";

		case 320:
			return "IBM420";

		case 351:
		case 352:
			return "MACINTOSH";

		case 385:
			return "IBM869";

		case 390:
			return "IBM863";

		case 560:
			return "windows-1256";

		case 829:
		case 830:
		case 831:
		case 837:
			return "euc-jp";

		case 832:
		case 834:
		case 838:
			return "ibm-943_P14A-2000";

		case 840:
			return "euc-kr";

		case 850:
		case 852:
			return "GBK";

		case 865:
			return "Big5";

		case 9996:
			return "hz-gb-2312";

		case 9997:
			return "iso-2022-kr";

		case 9999:
			return "iso-2022-jp";
		}
		return "UTF-8";
	}

	/**
	 * Walks a token list for a select item of the form name, dotted names, optional AS and an
	 * alias, and keeps the last name before the alias. Tokens ["emp", ".", "ENAME", " ", "AS", "
	 * ", "X"] end in state 5 with alias X, so if label is X, columnName becomes ENAME. Any
	 * unexpected token returns early, leaving columnName unchanged. Every token must be non-empty,
	 * since charAt(0) is read.
	 */
	final void parseTypeName(ObjectList tokens)
		throws SQLException
	{
		// parser states
		final int AFTER_NAME = 1;
		final int AFTER_DOT = 2;
		final int AFTER_AS = 3;
		final int AFTER_NAME_SPACE = 4;
		final int MATCHING_ALIAS = 5;
		final int EXPECT_ALIAS = 6;
		// The case labels below are the literal values of these constants, with 0 as the start
		// state sharing AFTER_DOT's handling.
		int numTokens = tokens.size();
		int expectTokenType = 0;
		String token = null;
		String theSchemaToken = null;
		String theAliasToken = null;
		for (int i = 0; i < numTokens; i++)
		{
			token = (String)tokens.get(i);
			char firstChar = token.charAt(0);
			switch (expectTokenType)
			{
			case 0:
			case 2:
				// skip spaces, then expect a name
				if (!CharTypes.isWhitespace(firstChar))
				{
					if (!CharTypes.isIdentifierStart(firstChar) && firstChar != '"')
					{
						// next token is neither a space nor a name
						return;
					}
					theSchemaToken = token;
					expectTokenType = AFTER_NAME;
				}
				break;

			case 1:
				// a space or a dot may follow a name
				if (CharTypes.isWhitespace(firstChar))
				{
					expectTokenType = AFTER_NAME_SPACE;
				}
				else if (firstChar == '.')
				{
					expectTokenType = AFTER_DOT;
				}
				else
				{
					// next token is neither SPACE nor DOT
					return;
				}
				break;

			case 3:
				// a space must follow AS
				if (CharTypes.isWhitespace(firstChar))
				{
					expectTokenType = EXPECT_ALIAS;
				}
				else
				{
					return;
				}
				break;

			case 4:
				// after a name and a space: a dot, AS or an alias
				if (firstChar == '.')
				{
					expectTokenType = AFTER_DOT;
				}
				else if (CharTypes.isIdentifierStart(firstChar))
				{
					theAliasToken = token.toUpperCase();
					if (theAliasToken.equals("AS"))
					{
						theAliasToken = null;
						expectTokenType = AFTER_AS;
					}
					else
					{
						expectTokenType = MATCHING_ALIAS;
					}
				}
				else if (firstChar == '"')
				{
					// A quoted alias loses its first and last characters and keeps its case, while
					// an unquoted alias is upper-cased.
					theAliasToken = token.substring(1, 
						token.length() - 1);
					expectTokenType = MATCHING_ALIAS;
				}
				else
				{
					// next token is neither DOT nor alias
					return;
				}
				break;
			// Once an alias is read, only whitespace may follow; any other token leaves the item
			// unmatched.
			case 5:
				if (!CharTypes.isWhitespace(firstChar)) {
					// next token is not a space
					return;
				}
				break;
			case 6:
				// match the alias after AS
				if (CharTypes.isIdentifierStart(firstChar))
				{
					theAliasToken = token.toUpperCase();
					expectTokenType = MATCHING_ALIAS;
				}
				else if (firstChar == '"')
				{
					theAliasToken = token.substring(1, 
						token.length() - 1);
					expectTokenType = MATCHING_ALIAS;
				}
				else
				{
					// next token is not valid
					return;
				}
				break;
			default:
				break;
			}
		}
		// Reaching state 5 requires passing through a name and an alias, so neither token is null
		// here; the label comparison is exact and case-sensitive.
		if (expectTokenType == MATCHING_ALIAS && 
			theAliasToken.equals(label))
		{
			String realName;
			if (theSchemaToken.charAt(0) == '"')
			{
				realName = theSchemaToken.substring(1, 
					theSchemaToken.length() - 1);
			}
			else
			{
				// An unquoted name is upper-cased, matching how the alias was normalized.
				realName = theSchemaToken.toUpperCase();
			}
			columnName = realName;
		}
	}

}
