/*
 * Turns one server column description into JDBC column metadata. The constructor reads the flag
 * bits and sets fields in the base class: signedness, nullability, auto-increment and the binary
 * flag. Its switch on the numeric server type then picks the JDBC type code, type name, precision,
 * scale, display size and an internal data code. For CHAR and VARCHAR columns, isBinaryText
 * chooses between the text and binary forms. On the text path, case sensitivity is worked out
 * later: the constructor sets collationPending, and the first isCaseSensitive call runs SHOW FULL
 * COLUMNS and keeps the answer. getServerTypeName returns the charset name for the stored charset
 * number.
 */
package macromedia.jdbc.mysql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbc.mysqlbase.ColumnDescription;
import macromedia.jdbc.mysqlbase.AbstractConnection;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.CharsetCodec;

final class MySqlColumnMetadata extends ColumnDescription {
    private static String footprint = "$Revision: #2 $";
    /**
     * Numeric server type code that the constructor switches on; isBinaryText compares it with 253
     * and 254.
     */
    int mysqlType;
    /**
     * Also used as the catalog name; queryCollation runs no query unless it is non-empty.
     */
    String databaseName;
    /**
     * Charset number 63, together with the binary flag, sends the blob/text cases and isBinaryText
     * to the binary form; getServerTypeName maps this number to a name.
     */
    private int charsetNumber = 0;

    /**
     * Set from flag bit 128 in the constructor.
     */
    boolean isBinary;
    /**
     * True while case sensitivity is still unknown for a text-path CHAR or VARCHAR column.
     * isCaseSensitive clears it before it queries, so the query runs at most once, even if it
     * throws.
     */
    boolean collationPending;
    private boolean collationLoaded = false;
    /**
     * Supplies binaryAsString, charAsVarchar-style options, the quote character and the underlying
     * connection used for the collation query.
     */
    MySQLImplConnection connection;

    /**
     * In the numeric and BIT cases the precision argument is stored as the scale, while length
     * gives super.precision; for example, DECIMAL with length 7 and precision 2 ends with scale 2.
     */
    MySqlColumnMetadata(MySQLImplConnection connection, CallableStatementImpl statement, 
        String columnName, String columnLabel, String tableName, 
        String databaseName, String catalogName, int mysqlType, 
        int typeFlags, int precision, long length, int charsetNumber, 
        CharsetCodec converter)
        throws ErrorCodeException {

        // Initialize the data members.
        this.connection = connection;
        // With a label the label is kept, and the column name falls back to the label when empty;
        // without one, both hold the column name.
        if (columnLabel != null && columnLabel.length() != 0) {
            if (columnName != null && columnName.length() != 0) {
                super.columnLabel = columnLabel;
                super.columnName = columnName;
            } else {
                super.columnLabel = columnLabel;
                super.columnName = columnLabel;
            }
        } else {
            super.columnLabel = columnName;
            super.columnName = columnName;
        }
        super.catalogName = databaseName;
        super.serverTypeName = "";
        super.tableName = tableName;
        this.databaseName = databaseName;


        // length is a long, so it is clamped before the int cast; for example, 4294967295 becomes
        // 2147483647. Several cases below replace this value.
        super.displaySize = 
            length < 2147483647 ? (int)length : 2147483647;
        // These four settings get the same value for every column, whatever its type.
        super.useCursorFetch = false;
        super.allowLoadLocal = true;
        super.autoReconnect = true;
        super.useServerPrepare = false;
        // Flag bit 32 set means unsigned, bit 512 means auto-increment, and bit 1 set gives
        // nullable 0 (otherwise 1); for example, flags 33 give an unsigned column with nullable 0.
        super.signed = (typeFlags & 32) <= 0;
        super.autoIncrement = (typeFlags & 512) > 0;
        super.nullable = (typeFlags & 1) > 0 ? 0 : 1;

        // Starts at 4; the numeric, BIT and binary branches lower it to 3, and the other branches
        // leave it at 4.
        super.searchable = 4;
        // charsetNumber, isBinary and mysqlType must be set before the switch, because the
        // isBinaryText calls inside it read them along with the column name set above.
        this.charsetNumber = charsetNumber;
        super.codec = converter;
        isBinary = (typeFlags & 128) > 0;
        this.mysqlType = mysqlType;
        // jdbcType takes java.sql.Types code values; for example, 3 is DECIMAL, 4 is INTEGER and
        // 12 is VARCHAR. The server type code picks the case, and flags, length and charset refine
        // it.
        switch (mysqlType) {
        case 0: // FALL THROUGH
        case 246:
            // Signedness changes only the name here. For example, signed with length 4 and
            // precision 2 gives 4 - 1 - 1 = 2, which equals the scale, so displaySize goes from 4
            // to 5.
            super.jdbcType = 3;
            if (super.signed)
                super.typeName = "DECIMAL";
            else
                super.typeName = "DECIMAL UNSIGNED";
            // The reported length counts the sign when signed and, when there is a scale, the
            // decimal point, so both are removed; e.g. length 7, scale 2, signed gives 5.
            super.precision = (int)length - (super.signed ? 1 : 0);
            if (precision > 0) 
                super.precision -= 1;
            // When the result equals the scale, displaySize is raised by one.
            if (super.precision == precision)
                super.displaySize += 1;
            scale = precision;
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 8;
            break;
        // A signed TINYINT caps precision at 3 digits (length 4 gives 3); an unsigned one keeps
        // the full length.
        case 1:
            super.precision = (int)length;
            super.jdbcType = -6;
            if (super.signed) {
                super.precision = super.precision < 4 ? 
                    super.precision : 3;
                super.typeName = "TINYINT";
            } else {
                super.typeName = "TINYINT UNSIGNED";
            }
            scale = precision;
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 3;
            break;
        // A signed SMALLINT caps precision at 5; an unsigned one keeps the length.
        case 2:
            super.jdbcType = 5;
            super.precision = (int)length;
            if (super.signed) {
                super.typeName = "SMALLINT";
                super.precision = super.precision < 6 ? 
                    super.precision : 5;
            } else {
                super.typeName = "SMALLINT UNSIGNED";
            }
            scale = precision;
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 4;
            break;
        // A signed INTEGER caps precision at 10 and reports INTEGER (4); an unsigned one reports
        // BIGINT (-5) and keeps the full length.
        case 3:
            super.precision = (int)length;
            if (super.signed) {
                super.jdbcType = 4;
                super.typeName = "INTEGER";
                super.precision = super.precision < 11 ?
                    super.precision : 10;
            } else {
                super.jdbcType = -5;
                super.typeName = "INTEGER UNSIGNED";
            }
            scale = precision;
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 5;
            break;
        // displaySize is fixed at 13 whatever the length. When length is below the precision
        // argument, precision falls back to 7 with scale 0; for example, length 12 with argument
        // 31 gives 7 and 0.
        case 4:
            super.jdbcType = 7;
            super.typeName = 
                super.signed ? "FLOAT" : "FLOAT UNSIGNED";
            super.displaySize = 13;
            if (length < precision) {
                super.precision = 7;
                scale = 0;
            } else {
                super.precision = (int)length;
                scale = precision;
            }
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 6;
            break;
        // Same rule as FLOAT, but with a display size of 22 and a fallback precision of 15.
        case 5:
            super.jdbcType = 8;
            super.typeName =
                super.signed ? "DOUBLE" : "DOUBLE UNSIGNED";
            super.displaySize = 22;
            if (length < precision) {
                super.precision = 15;
                scale = 0;
            } else {
                super.precision = (int)length;
                scale = precision;
            }
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 7;
            break;
        case 6:
            super.jdbcType = 0;
            super.typeName = "NULL";
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            super.dataCode = 10;
            break;
        // Precision and display size are fixed at 19, and the reported length is ignored.
        case 7:
            super.jdbcType = 93;
            super.typeName = "TIMESTAMP";
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            super.dataCode = 13;
            super.displaySize = 19;
            super.precision = 19;
            break;
        // A signed BIGINT caps precision at 19; an unsigned one is reported with the DECIMAL code
        // 3 and keeps the full length.
        case 8:
            super.jdbcType = -5;
            super.precision = (int)length;
            if (super.signed) {
                super.jdbcType = -5;
                super.typeName = "BIGINT";
                super.precision = super.precision < 20 ?
                    super.precision : 19;
            } else {
                super.jdbcType = 3;
                super.typeName = "BIGINT UNSIGNED";
            }
            scale = precision;
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 8;
            break;
        // MEDIUMINT reports INTEGER (4) whether signed or not; a signed one caps precision at 8.
        case 9:
            super.jdbcType = 4;
            super.precision = (int)length;
            if (super.signed) {
                super.typeName = "MEDIUMINT";
                super.precision = super.precision < 9 ? 
                    super.precision : 8;
            } else {
                super.typeName = "MEDIUMINT UNSIGNED";
            }
            scale = precision;
            super.caseSensitive = false;
            super.searchable = 3;
            super.dataCode = 4;
            break;
        case 10:
            super.jdbcType = 91;
            super.typeName = "DATE";
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            super.dataCode = 11;
            break;
        case 11:
            super.jdbcType = 92;
            super.typeName = "TIME";
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            super.dataCode = 12;
            break;
        case 12:
            super.jdbcType = 93;
            super.typeName = "DATETIME";
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            super.dataCode = 13;
            break;
        // YEAR leaves signed and caseSensitive as the flags or the base class set them.
        case 13:
            super.jdbcType = 5;
            super.typeName = "YEAR";
            super.precision = (int)length;
            scale = 0;
            super.dataCode = 4;
            break;
        // The text form is used when either binary-as-string option is set or isBinaryText is
        // false; its case sensitivity is then left to isCaseSensitive. Otherwise the column
        // becomes VARBINARY.
        case 253:
        case 15:
            super.jdbcType = 12;
            super.typeName = "VARCHAR";
            super.precision = (int)length;
            scale = 0;
            super.signed = false;
            super.dataCode = 10;
            if (statement.binaryResultsAsString || connection.binaryAsString || 
                !isBinaryText(tableName)) {
                collationPending = true;
            } else {
                super.caseSensitive = false;
                super.jdbcType = -3;
                super.typeName = "VARBINARY";
                super.dataCode = 2;
                // For binary columns displaySize is twice the byte length, e.g. 16 bytes gives
                // 32.
                super.displaySize = (int)length << 1;
                super.searchable = 3;
            }
            break;
        // Precision is at least 1 and displaySize is twice the precision; for example, length 0
        // gives precision 1 and displaySize 2.
        case 16:
            super.precision = (int)length > 0 ? (int)length : 1;
            super.displaySize = super.precision;
            super.jdbcType = -2;
            super.typeName = "BIT";
            super.dataCode = 2;
            super.displaySize <<= 1;
            scale = precision;
            super.caseSensitive = false;
            super.searchable = 3;
            super.signed = false;
            break;
        case 247:
            super.jdbcType = 12;
            super.typeName = "ENUM";
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            super.dataCode = 10;
            break;
        case 248:
            super.jdbcType = 12;
            super.typeName = "SET";
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            super.dataCode = 10;
            break;
        // Unlike CHAR and VARCHAR, the blob-or-text choice depends only on charset 63 and the
        // binary flag, not on the binary-as-string options. The text branch keeps the clamped
        // displaySize.
        case 249:
            if (charsetNumber == 63 && isBinary) {
                super.typeName = "TINYBLOB";
                super.jdbcType = -4;
                super.dataCode = 2;
                super.displaySize = (int)length << 1;
                super.searchable = 3;
            } else {
                super.typeName = "TINYTEXT";
                super.jdbcType = -1;
                super.dataCode = 10;
            }
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            break;
        // MEDIUMBLOB and MEDIUMTEXT use the same binary test; only the binary branch doubles the
        // display size.
        case 250:
            if (charsetNumber == 63 && isBinary) {
                super.typeName = "MEDIUMBLOB";
                super.jdbcType = -4;
                super.dataCode = 14;
                super.displaySize = (int)length << 1;
                super.searchable = 3;
            } else {
                super.typeName = "MEDIUMTEXT";
                super.jdbcType = -1;
                super.dataCode = 18;
            }
            super.precision = (int)length;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            break;
        case 251:
            if (charsetNumber == 63 && isBinary) {
                super.typeName = "LONGBLOB";
                super.jdbcType = -4;
                super.dataCode = 14;
                // length * 2 is computed as a long before the comparison, so it cannot overflow;
                // for example, length 4294967295 gives 2147483647.
                super.displaySize = length * 2 < 2147483647 ? 
                    (int)length << 1 : 2147483647;
                super.searchable = 3;
            } else {
                super.typeName = "LONGTEXT";
                super.jdbcType = -1;
                super.dataCode = 18;
            }
            super.precision = length < 2147483647 ?
                (int)length : 2147483647;
            super.caseSensitive = false;
            super.signed = false;
            scale = 0;
            break;
        // The name comes from the exact length: 255 gives the TINY form, 65535 the plain form,
        // 16777215 the MEDIUM form and anything above it the LONG form. Any other length, such as
        // 1000, gives BLOB or TEXT. Every branch overwrites the jdbcType set first.
        case 252:
            super.jdbcType = -4;
            if (length == 255) {
                if (charsetNumber == 63 && isBinary) {
                    super.typeName = "TINYBLOB";
                    super.jdbcType = -4;
                    super.dataCode = 2;
                    super.displaySize = (int)length << 1;
                    super.searchable = 3;
                } else {
                    super.typeName = "TINYTEXT";
                    super.jdbcType = -1;
                    super.dataCode = 10;
                }
            } else if (length == 65535) {
                if (charsetNumber == 63 && isBinary) {
                    super.typeName = "BLOB";
                    super.jdbcType = -4;
                    super.dataCode = 2;
                    super.displaySize = (int)length << 1;
                    super.searchable = 3;
                } else {
                    super.typeName = "TEXT";
                    super.jdbcType = -1;
                    super.dataCode = 10;
                }
            } else if (length == 16777215) {
                if (charsetNumber == 63 && isBinary) {
                    super.typeName = "MEDIUMBLOB";
                    super.jdbcType = -4;
                    super.dataCode = 14;
                    super.displaySize = (int)length << 1;
                    super.searchable = 3;
                } else {
                    super.typeName = "MEDIUMTEXT";
                    super.jdbcType = -1;
                    super.dataCode = 18;
                }
            }
            else if (length > 16777215) {
                if (charsetNumber == 63 && isBinary) {
                    super.typeName = "LONGBLOB";
                    super.jdbcType = -4;
                    super.dataCode = 14;
                    super.displaySize = length * 2 < 2147483647 ? 
                        (int)length << 1 : 2147483647;
                    super.searchable = 3;
                } else {
                    super.typeName = "LONGTEXT";
                    super.jdbcType = -1;
                    super.dataCode = 18;
                }
            }
            else {
                if (charsetNumber == 63 && isBinary) {
                    super.typeName = "BLOB";
                    super.jdbcType = -4;
                    super.dataCode = 2;
                    super.displaySize = length * 2 < 2147483647 ? 
                        (int)length << 1 : 2147483647;
                    super.searchable = 3;
                } else {
                    super.typeName = "TEXT";
                    super.jdbcType = -1;
                    super.dataCode = 10;
                }
            }
            // precision is clamped like displaySize; for example, length 4294967295 gives
            // 2147483647.
            super.precision = length < 2147483647 ?
                (int)length : 2147483647;
            scale = 0;
            super.caseSensitive = false;
            super.signed = false;
            break;
        // On the text path, flag bit 0x100 or 0x800 reports the column as VARCHAR (12) instead of
        // CHAR. The binary path reports BINARY (-2) with a doubled display size; for example, 16
        // bytes gives 32.
        case 254:
            super.jdbcType = 1;
            super.typeName = "CHAR";
            super.precision = (int)length;
            scale = 0;
            super.signed = false;
            super.dataCode = 10;
            if (statement.binaryResultsAsString || 
                connection.binaryAsString || !isBinaryText(tableName)) {
                if (((typeFlags & 0x100) > 0) ||
                    ((typeFlags & 0x800) > 0)) {
                    super.jdbcType = 12;
                    super.typeName = "VARCHAR";
                }
                collationPending = true;
            } else {
                super.caseSensitive = false;
                super.jdbcType = -2;
                super.typeName = "BINARY";
                super.dataCode = 2;
                super.displaySize = (int)length << 1;
                super.searchable = 3;
            }
            break;
        // An unrecognised server type is reported as UNKNOWN with the VARCHAR code, and dataCode
        // is not assigned here.
        default: 
            super.jdbcType = 12;
            super.typeName = "UNKNOWN";
            super.precision = (int)length;
            scale = 0;
            super.signed = false;
            super.caseSensitive = false;
            break;
        }
    }

    // A binary-charset character column holds raw bytes, unless it is the
    // text result of MONTHNAME(), DAYNAME() or TIMESTAMPADD().
    final boolean isBinaryText(String columnName) {
        if (charsetNumber == 63 &&
            isBinary && (mysqlType == 254 || mysqlType == 253)) {
            if (super.columnName.startsWith("MONTHNAME(") &&
                super.columnName.charAt(super.columnName.length() - 1) == ')') {
                return false;
            }
            if (super.columnName.startsWith("DAYNAME(") &&
                super.columnName.charAt(super.columnName.length() - 1) == ')') {
                return false;
            }
            return !super.columnName.startsWith("TIMESTAMPADD(");
        } else {
            return false;
        }
    }

    /**
     * Returns null without any query when database, table or column name is null or empty, or when
     * no returned row has a matching Field.
     */
    private final String queryCollation() throws SQLException {
        if (databaseName == null || databaseName.length() == 0 ||
            tableName == null || tableName.length() == 0 || 
            super.columnName == null || super.columnName.length() == 0) {
            return null;
        } else {
            String collation = null;
            StringBuffer stringxBuf = new StringBuffer(databaseName.length() + 
                tableName.length() + 28);
            stringxBuf.append("SHOW FULL COLUMNS FROM ");
            stringxBuf.append(((AbstractConnection) connection).quoteChar);
            stringxBuf.append(databaseName);
            stringxBuf.append(((AbstractConnection) connection).quoteChar);
            stringxBuf.append(".");
            stringxBuf.append(((AbstractConnection) connection).quoteChar);
            stringxBuf.append(tableName);
            stringxBuf.append(((AbstractConnection) connection).quoteChar);


            Statement statement = null;
            ResultSet resultSet = null;
            try {
                // The query runs on a new statement from the underlying connection held by
                // AbstractConnection, not on the caller's statement.
                statement = ((AbstractConnection) connection).connection.createStatement();
                resultSet = statement.executeQuery(stringxBuf.toString());
                while (resultSet.next()) {
                    if (!super.columnName.equals(resultSet.
                        getString("Field"))) {
                        continue;
                    }
                    collation = resultSet.getString("Collation");
                    break;
                }
            } finally {
                if (resultSet != null) {
                    resultSet.close();
                    resultSet = null;
                }
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
            }


            return collation;
        }
    }

    /**
     * Only text-path CHAR and VARCHAR columns query the server. A null collation, from a missing
     * name or no matching row, gives false. For example, "utf8_general_ci" gives false and
     * "utf8_bin" gives true. Other columns return the value the constructor set or left.
     */
    public boolean isCaseSensitive() throws SQLException {
        if (collationPending) {
            collationPending = false;
            String collation = queryCollation();

            super.caseSensitive = collation != null && 
                !collation.endsWith("_ci");
        }
        return super.caseSensitive;
    }

    /**
     * Returns the charset name for charsetNumber, not the SQL type name in typeName.
     */
    public String getServerTypeName() {
        return MySQLImplConnection.getCharsetName(charsetNumber);
    }
}
