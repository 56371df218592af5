package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import java.sql.Types;

import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.DB2Utf8Encoding;

/**
 * Byte-order, packed-decimal and name helpers of a DRDA session: swaps integers sent in the
 * other byte order, packs and unpacks DECIMAL digits, splits the SQLCA message tokens, names the
 * DDM code points for messages and maps JDBC types to DRDA SQL types.
 */
public class DrdaByteOrder
{
    private static String footprint = "$Revision: #1 $";

    DrdaConnection session;

    public DrdaByteOrder(DrdaConnection session)
    {
        this.session = session;
    }

    /**
     * Reverses the four bytes, e.g. 0x01020304 becomes 0x04030201; applying it twice gives the
     * input back.
     */
    public static int swapInt(int n)
    {
        return Integer.reverseBytes(n);
    }

    /**
     * Same as swapInt over eight bytes, so a value read in the other byte order comes back by one
     * more swap.
     */
    public static long swapLong(long n)
    {
        return Long.reverseBytes(n);
    }

    /**
     * The digits of a BigDecimal without exponent notation.
     */
    public static String toPlainString(BigDecimal value)
    {
        return value.toPlainString();
    }

    /**
     * Packs a string of decimal digits ending in the sign character (C positive, D negative),
     * two characters a byte. The string has an even length.
     */
    public static byte[] packDigits(CharSequence digits)
    {
        // The byte count is length / 2, so an odd-length string loses its last character; "12345C"
        // gives 0x12 0x34 0x5C.
        byte[] packed = new byte[digits.length() / 2];
        // Character.digit gives -1 for a character outside 0-9 and A-F, and -1 ORed in sets every
        // bit of the byte, so only hex digits and the sign may be passed.
        for (int i = 0; i < packed.length; i++)
            packed[i] = (byte) ((Character.digit(digits.charAt(2 * i), 16) << 4)
                | Character.digit(digits.charAt(2 * i + 1), 16));
        return packed;
    }

    /**
     * The text of a packed decimal: two digits a byte, the last low nibble is the sign
     * (0xD or 0xB negative); scale digits go after the decimal point.
     */
    public static String unpackDecimal(byte[] packed, int scale)
    {
        // Every nibble but the last is a digit: 0x12 0x34 0x5D with scale 2 gives "12345", then
        // "123.45", then "-123.45".
        StringBuffer digits = new StringBuffer(packed.length * 2);
        for (int i = 0; i < packed.length; i++)
        {
            // The mask drops the sign extension that >> brings from a negative byte, so 0x9C still
            // yields digit 9.
            digits.append((char) ('0' + ((packed[i] >> 4) & 0x0F)));
            // The last byte's low nibble is the sign and is not appended as a digit.
            if (i < packed.length - 1)
                digits.append((char) ('0' + (packed[i] & 0x0F)));
        }
        // An empty array counts as positive; any sign other than 0xD or 0xB, such as 0xC or 0xF,
        // is positive too.
        int sign = packed.length == 0 ? 0x0C : packed[packed.length - 1] & 0x0F;

        if (scale > 0)
        {
            // Zeros are added until one digit stands before the point: "5" at scale 2 becomes
            // "005", then "0.05"; an empty array at scale 2 gives "0.00". Leading zeros of the
            // packed value are kept, and a scale of 0 or less adds no point.
            while (digits.length() <= scale)
                digits.insert(0, '0');
            digits.insert(digits.length() - scale, '.');
        }
        if (sign == 0x0D || sign == 0x0B)
            digits.insert(0, '-');
        return digits.toString();
    }

    /**
     * Copies the names and the type of a described column into the column descriptor the result
     * set reports (its name, label, table and the table's schema; sqlType: the java.sql.Types
     * code). A TIMESTAMP WITH TIME ZONE column is
     * reported as TIMESTAMP when asked.
     */
    public static void populateDescriptor(DB2Utf8Encoding descriptor, DrdaDescriptor column, boolean timestampWithZoneAsTimestamp)
    {
        descriptor.columnName = column.columnName;
        // The label is copied only when non-empty and different from the name; otherwise the
        // descriptor's label is left as it was.
        if (column.columnLabel != null && column.columnLabel.length() != 0 && !column.columnLabel.equals(column.columnName))
            descriptor.columnLabel = column.columnLabel;
        descriptor.tableName = column.tableName;
        descriptor.schemaName = column.schemaName;
        descriptor.precision = column.precision;
        descriptor.scale = column.scale;
        descriptor.updatable = column.isUpdatable;
        // An odd SQL type is the nullable form of the type.
        descriptor.nullable = (column.type.sqlType & 1) == 1 ? 1 : 0;

        int jdbcType = jdbcTypeOf(column.type.sqlType, column.type.drdaType, column.maxLength, timestampWithZoneAsTimestamp);
        descriptor.sqlType = jdbcType;
        // flags gets the same java.sql.Types code as sqlType.
        descriptor.flags = jdbcType;
        // A null or empty type name from the server falls back to the name derived from the SQL
        // and FD:OCA types.
        descriptor.typeName = column.typeName != null && column.typeName.length() != 0 ? column.typeName
            : typeNameOf(column.type.sqlType, column.type.drdaType, column.maxLength);
    }

    /**
     * The java.sql.Types code of a DRDA SQL type (FLOAT of length 4 is REAL); a character type
     * read as bytes (FD:OCA type 0x26..0x2B, FOR BIT DATA) is BINARY, VARBINARY or LONGVARBINARY.
     */
    public static int jdbcTypeOf(int sqlType, int drdaType, int length, boolean timestampWithZoneAsTimestamp)
    {
        // Clearing bit 0 folds the nullable (odd) code into its base, so 0x27 and 0x26 both give
        // BINARY. The FD:OCA type is tested first so FOR BIT DATA overrides the character SQL
        // type.
        switch (drdaType & ~1)
        {
            case 0x26: return Types.BINARY;
            case 0x28: return Types.VARBINARY;
            case 0x2A: return Types.LONGVARBINARY;
        }
        // Masked here too, so 497 and 496 are both INTEGER. The graphic types 464, 468 and 472
        // report the codes of their character counterparts, and 996 reports DECIMAL; typeNameOf
        // must keep the same cases so a column's name and code agree.
        switch (sqlType & ~1)
        {
            case 384: return Types.DATE;
            case 388: return Types.TIME;
            case 392: return Types.TIMESTAMP;
            case 2448: return timestampWithZoneAsTimestamp ? Types.TIMESTAMP : Types.TIMESTAMP_WITH_TIMEZONE;
            case 404: case 960: return Types.BLOB;
            case 408: case 964: case 412: case 968: return Types.CLOB;
            case 448: case 464: return Types.VARCHAR;
            case 452: case 468: return Types.CHAR;
            case 456: case 472: return Types.LONGVARCHAR;
            case 480: return length == 4 ? Types.REAL : Types.DOUBLE;
            case 484: case 996: return Types.DECIMAL;
            case 488: return Types.NUMERIC;
            case 492: return Types.BIGINT;
            case 496: return Types.INTEGER;
            case 500: return Types.SMALLINT;
            case 904: return Types.ROWID;
            case 908: return Types.VARBINARY;
            case 912: return Types.BINARY;
            case 988: return Types.SQLXML;
            case 2436: return Types.BOOLEAN;
            default: return Types.OTHER;
        }
    }

    /**
     * The server's name of a DRDA SQL type; FOR BIT DATA (FD:OCA type 0x26..0x2B) is named as
     * the binary type jdbcTypeOf reports.
     */
    public static String typeNameOf(int sqlType, int drdaType, int length)
    {
        // Same masking and order as jdbcTypeOf, so FOR BIT DATA wins over the SQL type here as
        // well.
        switch (drdaType & ~1)
        {
            case 0x26: return "BINARY";
            case 0x28: return "VARBINARY";
            case 0x2A: return "LONG VARBINARY";
        }
        switch (sqlType & ~1)
        {
            case 384: return "DATE";
            case 388: return "TIME";
            case 392: return "TIMESTAMP";
            case 2448: return "TIMESTAMP WITH TIME ZONE";
            case 404: case 960: return "BLOB";
            case 408: case 964: return "CLOB";
            case 412: case 968: return "DBCLOB";
            case 448: return "VARCHAR";
            case 452: return "CHAR";
            case 456: return "LONG VARCHAR";
            case 464: return "VARGRAPHIC";
            case 468: return "GRAPHIC";
            case 472: return "LONG VARGRAPHIC";
            case 480: return length == 4 ? "REAL" : "DOUBLE";
            case 484: return "DECIMAL";
            case 488: return "NUMERIC";
            case 492: return "BIGINT";
            case 496: return "INTEGER";
            case 500: return "SMALLINT";
            case 904: return "ROWID";
            case 908: return "VARBINARY";
            case 912: return "BINARY";
            case 988: return "XML";
            case 996: return "DECFLOAT";
            case 2436: return "BOOLEAN";
            default: return "OTHER";
        }
    }

    /**
     * The java.sql.Types code of a type named as the server names it (catalog rows); an unknown
     * name is OTHER.
     */
    public int typeCode(String typeName)
    {
        if (typeName == null)
            return Types.OTHER;
        // Trimmed and upper-cased before matching, so " varchar " is VARCHAR.
        String name = typeName.trim().toUpperCase();
        // Tested first so "CHAR(10) FOR BIT DATA" is BINARY; a name starting with neither CHAR nor
        // LONG, such as "VARCHAR(20) FOR BIT DATA", is VARBINARY.
        if (name.endsWith("FOR BIT DATA"))
        {
            if (name.startsWith("CHAR"))
                return Types.BINARY;
            if (name.startsWith("LONG"))
                return Types.LONGVARBINARY;
            return Types.VARBINARY;
        }
        // Apart from FOR BIT DATA, names match only whole, so one carrying a length or precision,
        // such as "DECIMAL(10,2)", is OTHER.
        if (name.equals("CHAR") || name.equals("CHARACTER") || name.equals("GRAPHIC"))
            return Types.CHAR;
        if (name.equals("VARCHAR") || name.equals("VARGRAPHIC"))
            return Types.VARCHAR;
        if (name.equals("LONG VARCHAR") || name.equals("LONG VARGRAPHIC"))
            return Types.LONGVARCHAR;
        if (name.equals("SMALLINT"))
            return Types.SMALLINT;
        if (name.equals("INTEGER") || name.equals("INT"))
            return Types.INTEGER;
        if (name.equals("BIGINT"))
            return Types.BIGINT;
        if (name.equals("REAL"))
            return Types.REAL;
        if (name.equals("DOUBLE") || name.equals("FLOAT"))
            return Types.DOUBLE;
        if (name.equals("DECIMAL") || name.equals("DEC") || name.equals("DECFLOAT"))
            return Types.DECIMAL;
        if (name.equals("NUMERIC"))
            return Types.NUMERIC;
        if (name.equals("DATE"))
            return Types.DATE;
        if (name.equals("TIME"))
            return Types.TIME;
        if (name.equals("TIMESTAMP"))
            return Types.TIMESTAMP;
        if (name.equals("BLOB"))
            return Types.BLOB;
        if (name.equals("CLOB") || name.equals("DBCLOB"))
            return Types.CLOB;
        if (name.equals("XML"))
            return Types.SQLXML;
        if (name.equals("BINARY"))
            return Types.BINARY;
        if (name.equals("VARBINARY"))
            return Types.VARBINARY;
        if (name.equals("ROWID"))
            return Types.ROWID;
        if (name.equals("BOOLEAN"))
            return Types.BOOLEAN;
        return Types.OTHER;
    }

    /**
     * Splits the SQLCA message tokens, which are separated by the delimiter byte, into at most
     * maxTokens strings.
     */
    public String[] parseTokens(byte[] tokens, int maxTokens, short delimiter, AbstractCodec codec) throws CodecException
    {
        if (tokens == null)
            return new String[0];

        java.util.ArrayList<String> list = new java.util.ArrayList<String>();
        int start = 0;
        // Runs to tokens.length inclusive so the text after the last delimiter is added as the
        // final token.
        for (int i = 0; i <= tokens.length; i++)
        {
            // Once maxTokens - 1 tokens are collected, later delimiters stay in the text: "a;b;c"
            // with maxTokens 2 gives "a" and "b;c". A maxTokens of 1 or less gives one token
            // holding everything. The byte is read unsigned, so only a delimiter in 0..255 can
            // match. An empty array, or a trailing delimiter, yields an empty final token.
            if (i == tokens.length || ((tokens[i] & 0xFF) == delimiter && list.size() < maxTokens - 1))
            {
                list.add(codec.decode(tokens, start, i - start));
                start = i + 1;
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * The DRDA SQL type of a host variable of the given JDBC type.
     */
    public int toDrdaType(int jdbcType, boolean nullable)
    {
        int type;
        switch (jdbcType)
        {
            // BOOLEAN, BIT and TINYINT are sent as SMALLINT, and REAL and FLOAT as the same type
            // as DOUBLE.
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.BIT:
            case Types.BOOLEAN:
                type = 500;
                break;
            case Types.INTEGER:
                type = 496;
                break;
            case Types.BIGINT:
                type = 492;
                break;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                type = 480;
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                type = 484;
                break;
            case Types.DATE:
                type = 384;
                break;
            case Types.TIME:
                type = 388;
                break;
            case Types.TIMESTAMP:
                type = 392;
                break;
            case Types.CHAR:
                type = 452;
                break;
            case Types.LONGVARCHAR:
                type = 456;
                break;
            case Types.BINARY:
                type = 912;
                break;
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                type = 908;
                break;
            case Types.BLOB:
                type = 404;
                break;
            case Types.CLOB:
                type = 408;
                break;
            // VARCHAR and every type not listed above are sent as VARCHAR (448).
            default:
                type = 448;
        }
        // Every base code here is even, so the nullable form is one more, e.g. nullable INTEGER is
        // 497.
        return nullable ? type + 1 : type;
    }

    /**
     * The DDM name of a code point, for messages; an unknown one is shown in hex.
     */
    public String nameOf(int codePoint)
    {
        switch (codePoint)
        {
            case 0x0010: return "FDODSC";
            case 0x1041: return "EXCSAT";
            case 0x1055: return "SYNCCTL";
            case 0x106D: return "ACCSEC";
            case 0x106E: return "SECCHK";
            case 0x1232: return "AGNPRMRM";
            case 0x1218: return "MGRDEPRM";
            case 0x121C: return "CMDATHRM";
            case 0x1245: return "PRCCNVRM";
            case 0x124C: return "SYNTAXRM";
            case 0x1250: return "CMDNSPRM";
            case 0x1251: return "PRMNSPRM";
            case 0x1252: return "VALNSPRM";
            case 0x1253: return "OBJNSPRM";
            case 0x1254: return "CMDCHKRM";
            case 0x125F: return "TRGNSPRM";
            case 0x1443: return "EXCSATRD";
            case 0x146C: return "EXTDTA";
            case 0x147A: return "FDODTA";
            case 0x14AC: return "ACCSECRD";
            case 0x1219: return "SECCHKRM";
            case 0x2001: return "ACCRDB";
            case 0x2002: return "BGNBND";
            case 0x2003: return "INTRDBRQS";
            case 0x2004: return "BNDSQLSTT";
            case 0x2005: return "CLSQRY";
            case 0x2006: return "CNTQRY";
            case 0x2008: return "DSCSQLSTT";
            case 0x2009: return "ENDBND";
            case 0x200A: return "EXCSQLIMM";
            case 0x200B: return "EXCSQLSTT";
            case 0x200C: return "OPNQRY";
            case 0x200D: return "PRPSQLSTT";
            case 0x200E: return "RDBCMM";
            case 0x200F: return "RDBRLLBCK";
            case 0x2014: return "EXCSQLSET";
            case 0x2110: return "RDBNAM";
            case 0x2113: return "PKGNAMCSN";
            case 0x2114: return "QRYBLKSZ";
            case 0x2139: return "PKGSNLST";
            case 0x2201: return "ACCRDBRM";
            case 0x2204: return "RDBNACRM";
            case 0x2205: return "OPNQRYRM";
            case 0x220A: return "DSCINVRM";
            case 0x220B: return "ENDQRYRM";
            case 0x220C: return "ENDUOWRM";
            case 0x220D: return "ABNUOWRM";
            case 0x220E: return "DTAMCHRM";
            case 0x2211: return "RDBNFNRM";
            case 0x2212: return "OPNQFLRM";
            case 0x2213: return "SQLERRRM";
            case 0x2218: return "RDBUPDRM";
            case 0x2219: return "RSLSETRM";
            case 0x221A: return "RDBAFLRM";
            case 0x2408: return "SQLCARD";
            case 0x240B: return "SQLCINRD";
            case 0x240E: return "SQLRSLRD";
            case 0x2411: return "SQLDARD";
            case 0x2412: return "SQLDTA";
            case 0x2413: return "SQLDTARD";
            case 0x2414: return "SQLSTT";
            case 0x241A: return "QRYDSC";
            case 0x241B: return "QRYDTA";
            // An unknown code point is shown without zero padding, e.g. 0x0011 as "0x11".
            default: return "0x" + Integer.toHexString(codePoint).toUpperCase();
        }
    }
}
