package macromedia.jdbc.mysql;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbc.mysqlbase.ColumnDescription;
import macromedia.jdbc.mysqlbase.AbstractConnection;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.CharsetCodec;

/**
 * Column description built from a result-set field packet; inherited setting fields are reused to
 * hold the column's name, label, type name, sizes and flags.
 */
final class MySqlColumnMetadata extends ColumnDescription {
    private static String footprint = "$Revision: #2 $";
    int mysqlType;
    String databaseName;
    private int charsetNumber = 0;

    boolean isBinary;
    boolean collationPending;
    private boolean collationLoaded = false;
    MySQLImplConnection connection;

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
                super.userName = columnLabel;
                super.password = columnName;
            } else {
                super.userName = columnLabel;
                super.password = columnLabel;
            }
        } else {
            super.userName = columnName;
            super.password = columnName;
        }
        super.database = databaseName;
        super.serverCharset = "";
        super.catalog = tableName;
        this.databaseName = databaseName;


        // Lengths are long but the field is int, so anything at or above Integer.MAX_VALUE is
        // clamped, e.g. a length of 4294967295 becomes 2147483647.
        super.majorVersion = 
            length < 2147483647 ? (int)length : 2147483647;
        super.useCursorFetch = false;
        super.allowLoadLocal = true;
        super.autoReconnect = true;
        super.useServerPrepare = false;
        // Flag bit 32 clear means signed; the numeric cases below use this to pick the plain or
        // UNSIGNED type name.
        super.useInformationSchema = (typeFlags & 32) <= 0;
        super.useCompression = (typeFlags & 512) > 0;
        // Flag bit 1 set gives 0, clear gives 1.
        super.protocolVersion = (typeFlags & 1) > 0 ? 0 : 1;

        super.fetchSize = 4;
        this.charsetNumber = charsetNumber;
        super.converter = converter;
        // Flag bit 128 marks binary content; together with charset 63 it separates BLOB/BINARY
        // from TEXT/CHAR below.
        isBinary = (typeFlags & 128) > 0;
        this.mysqlType = mysqlType;
        switch (mysqlType) {
        case 0: // FALL THROUGH
        case 246:
            super.versionCode = 3;
            if (super.useInformationSchema)
                super.characterEncoding = "DECIMAL";
            else
                super.characterEncoding = "DECIMAL UNSIGNED";
            // The reported length counts the sign when signed and, when there is a scale, the
            // decimal point, so both are removed; e.g. length 7, scale 2, signed gives 5.
            super.minorVersion = (int)length - (super.useInformationSchema ? 1 : 0);
            if (precision > 0) 
                super.minorVersion -= 1;
            // When the result equals the scale, majorVersion is raised by one.
            if (super.minorVersion == precision)
                super.majorVersion += 1;
            patchVersion = precision;
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 8;
            break;
        case 1:
            super.minorVersion = (int)length;
            super.versionCode = -6;
            if (super.useInformationSchema) {
                // Signed widths are capped at the type's maximum digit count (3 here, 5, 10, 19
                // and 8 below); unsigned widths are kept as sent.
                super.minorVersion = super.minorVersion < 4 ? 
                    super.minorVersion : 3;
                super.characterEncoding = "TINYINT";
            } else {
                super.characterEncoding = "TINYINT UNSIGNED";
            }
            patchVersion = precision;
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 3;
            break;
        case 2:
            super.versionCode = 5;
            super.minorVersion = (int)length;
            if (super.useInformationSchema) {
                super.characterEncoding = "SMALLINT";
                super.minorVersion = super.minorVersion < 6 ? 
                    super.minorVersion : 5;
            } else {
                super.characterEncoding = "SMALLINT UNSIGNED";
            }
            patchVersion = precision;
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 4;
            break;
        case 3:
            super.minorVersion = (int)length;
            if (super.useInformationSchema) {
                super.versionCode = 4;
                super.characterEncoding = "INTEGER";
                super.minorVersion = super.minorVersion < 11 ?
                    super.minorVersion : 10;
            } else {
                super.versionCode = -5;
                super.characterEncoding = "INTEGER UNSIGNED";
            }
            patchVersion = precision;
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 5;
            break;
        case 4:
            super.versionCode = 7;
            super.characterEncoding = 
                super.useInformationSchema ? "FLOAT" : "FLOAT UNSIGNED";
            super.majorVersion = 13;
            // A length below the scale leaves fixed defaults: 7 digits and scale 0 for FLOAT, 15
            // and 0 for DOUBLE.
            if (length < precision) {
                super.minorVersion = 7;
                patchVersion = 0;
            } else {
                super.minorVersion = (int)length;
                patchVersion = precision;
            }
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 6;
            break;
        case 5:
            super.versionCode = 8;
            super.characterEncoding =
                super.useInformationSchema ? "DOUBLE" : "DOUBLE UNSIGNED";
            super.majorVersion = 22;
            if (length < precision) {
                super.minorVersion = 15;
                patchVersion = 0;
            } else {
                super.minorVersion = (int)length;
                patchVersion = precision;
            }
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 7;
            break;
        case 6:
            super.versionCode = 0;
            super.characterEncoding = "NULL";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            super.buildNumber = 10;
            break;
        case 7:
            super.versionCode = 93;
            super.characterEncoding = "TIMESTAMP";
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            super.buildNumber = 13;
            super.majorVersion = 19;
            super.minorVersion = 19;
            break;
        case 8:
            super.versionCode = -5;
            super.minorVersion = (int)length;
            if (super.useInformationSchema) {
                super.versionCode = -5;
                super.characterEncoding = "BIGINT";
                super.minorVersion = super.minorVersion < 20 ?
                    super.minorVersion : 19;
            } else {
                // Unsigned BIGINT may exceed a signed 64-bit value, so it gets the DECIMAL code 3
                // instead of BIGINT.
                super.versionCode = 3;
                super.characterEncoding = "BIGINT UNSIGNED";
            }
            patchVersion = precision;
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 8;
            break;
        case 9:
            super.versionCode = 4;
            super.minorVersion = (int)length;
            if (super.useInformationSchema) {
                super.characterEncoding = "MEDIUMINT";
                super.minorVersion = super.minorVersion < 9 ? 
                    super.minorVersion : 8;
            } else {
                super.characterEncoding = "MEDIUMINT UNSIGNED";
            }
            patchVersion = precision;
            super.useUnicode = false;
            super.fetchSize = 3;
            super.buildNumber = 4;
            break;
        case 10:
            super.versionCode = 91;
            super.characterEncoding = "DATE";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            super.buildNumber = 11;
            break;
        case 11:
            super.versionCode = 92;
            super.characterEncoding = "TIME";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            super.buildNumber = 12;
            break;
        case 12:
            super.versionCode = 93;
            super.characterEncoding = "DATETIME";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            super.buildNumber = 13;
            break;
        case 13:
            super.versionCode = 5;
            super.characterEncoding = "YEAR";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.buildNumber = 4;
            break;
        case 253:
        case 15:
            super.versionCode = 12;
            super.characterEncoding = "VARCHAR";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useInformationSchema = false;
            super.buildNumber = 10;
            // Text is the result when a statement or connection setting asks for binary as string,
            // or when isBinaryText says the column is not raw bytes; only then is the collation
            // looked up later.
            if (statement.binaryResultsAsString || connection.binaryAsString || 
                !isBinaryText(tableName)) {
                collationPending = true;
            } else {
                super.useUnicode = false;
                super.versionCode = -3;
                super.characterEncoding = "VARBINARY";
                super.buildNumber = 2;
                // For binary columns majorVersion is twice the byte length, e.g. 16 bytes gives
                // 32.
                super.majorVersion = (int)length << 1;
                super.fetchSize = 3;
            }
            break;
        case 16:
            // A zero length is raised to 1 so the BIT column always has at least one bit.
            super.minorVersion = (int)length > 0 ? (int)length : 1;
            super.majorVersion = super.minorVersion;
            super.versionCode = -2;
            super.characterEncoding = "BIT";
            super.buildNumber = 2;
            super.majorVersion <<= 1;
            patchVersion = precision;
            super.useUnicode = false;
            super.fetchSize = 3;
            super.useInformationSchema = false;
            break;
        case 247:
            super.versionCode = 12;
            super.characterEncoding = "ENUM";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            super.buildNumber = 10;
            break;
        case 248:
            super.versionCode = 12;
            super.characterEncoding = "SET";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            super.buildNumber = 10;
            break;
        case 249:
            // Charset 63 with the binary flag decides between the BLOB and TEXT names in this case
            // and the next ones.
            if (charsetNumber == 63 && isBinary) {
                super.characterEncoding = "TINYBLOB";
                super.versionCode = -4;
                super.buildNumber = 2;
                super.majorVersion = (int)length << 1;
                super.fetchSize = 3;
            } else {
                super.characterEncoding = "TINYTEXT";
                super.versionCode = -1;
                super.buildNumber = 10;
            }
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            break;
        case 250:
            if (charsetNumber == 63 && isBinary) {
                super.characterEncoding = "MEDIUMBLOB";
                super.versionCode = -4;
                super.buildNumber = 14;
                super.majorVersion = (int)length << 1;
                super.fetchSize = 3;
            } else {
                super.characterEncoding = "MEDIUMTEXT";
                super.versionCode = -1;
                super.buildNumber = 18;
            }
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            break;
        case 251:
            if (charsetNumber == 63 && isBinary) {
                super.characterEncoding = "LONGBLOB";
                super.versionCode = -4;
                super.buildNumber = 14;
                // The doubled length is clamped to Integer.MAX_VALUE before the int shift so it
                // cannot wrap negative.
                super.majorVersion = length * 2 < 2147483647 ? 
                    (int)length << 1 : 2147483647;
                super.fetchSize = 3;
            } else {
                super.characterEncoding = "LONGTEXT";
                super.versionCode = -1;
                super.buildNumber = 18;
            }
            super.minorVersion = length < 2147483647 ?
                (int)length : 2147483647;
            super.useUnicode = false;
            super.useInformationSchema = false;
            patchVersion = 0;
            break;
        case 252:
            super.versionCode = -4;
            // The length picks the size name: 255 tiny, 65535 plain, 16777215 medium, above that
            // long; any other length is named plain BLOB or TEXT.
            if (length == 255) {
                if (charsetNumber == 63 && isBinary) {
                    super.characterEncoding = "TINYBLOB";
                    super.versionCode = -4;
                    super.buildNumber = 2;
                    super.majorVersion = (int)length << 1;
                    super.fetchSize = 3;
                } else {
                    super.characterEncoding = "TINYTEXT";
                    super.versionCode = -1;
                    super.buildNumber = 10;
                }
            } else if (length == 65535) {
                if (charsetNumber == 63 && isBinary) {
                    super.characterEncoding = "BLOB";
                    super.versionCode = -4;
                    super.buildNumber = 2;
                    super.majorVersion = (int)length << 1;
                    super.fetchSize = 3;
                } else {
                    super.characterEncoding = "TEXT";
                    super.versionCode = -1;
                    super.buildNumber = 10;
                }
            } else if (length == 16777215) {
                if (charsetNumber == 63 && isBinary) {
                    super.characterEncoding = "MEDIUMBLOB";
                    super.versionCode = -4;
                    super.buildNumber = 14;
                    super.majorVersion = (int)length << 1;
                    super.fetchSize = 3;
                } else {
                    super.characterEncoding = "MEDIUMTEXT";
                    super.versionCode = -1;
                    super.buildNumber = 18;
                }
            }
            else if (length > 16777215) {
                if (charsetNumber == 63 && isBinary) {
                    super.characterEncoding = "LONGBLOB";
                    super.versionCode = -4;
                    super.buildNumber = 14;
                    super.majorVersion = length * 2 < 2147483647 ? 
                        (int)length << 1 : 2147483647;
                    super.fetchSize = 3;
                } else {
                    super.characterEncoding = "LONGTEXT";
                    super.versionCode = -1;
                    super.buildNumber = 18;
                }
            }
            else {
                if (charsetNumber == 63 && isBinary) {
                    super.characterEncoding = "BLOB";
                    super.versionCode = -4;
                    super.buildNumber = 2;
                    super.majorVersion = length * 2 < 2147483647 ? 
                        (int)length << 1 : 2147483647;
                    super.fetchSize = 3;
                } else {
                    super.characterEncoding = "TEXT";
                    super.versionCode = -1;
                    super.buildNumber = 10;
                }
            }
            super.minorVersion = length < 2147483647 ?
                (int)length : 2147483647;
            patchVersion = 0;
            super.useUnicode = false;
            super.useInformationSchema = false;
            break;
        case 254:
            super.versionCode = 1;
            super.characterEncoding = "CHAR";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useInformationSchema = false;
            super.buildNumber = 10;
            if (statement.binaryResultsAsString || 
                connection.binaryAsString || !isBinaryText(tableName)) {
                // A CHAR with flag bit 0x100 or 0x800 is reported as VARCHAR instead.
                if (((typeFlags & 0x100) > 0) ||
                    ((typeFlags & 0x800) > 0)) {
                    super.versionCode = 12;
                    super.characterEncoding = "VARCHAR";
                }
                collationPending = true;
            } else {
                super.useUnicode = false;
                super.versionCode = -2;
                super.characterEncoding = "BINARY";
                super.buildNumber = 2;
                super.majorVersion = (int)length << 1;
                super.fetchSize = 3;
            }
            break;
        default: 
            super.versionCode = 12;
            super.characterEncoding = "UNKNOWN";
            super.minorVersion = (int)length;
            patchVersion = 0;
            super.useInformationSchema = false;
            super.useUnicode = false;
            break;
        }
    }

    // A binary-charset character column holds raw bytes, unless it is the
    // text result of MONTHNAME(), DAYNAME() or TIMESTAMPADD().
    final boolean isBinaryText(String columnName) {
        if (charsetNumber == 63 &&
            isBinary && (mysqlType == 254 || mysqlType == 253)) {
            if (super.password.startsWith("MONTHNAME(") &&
                super.password.charAt(super.password.length() - 1) == ')') {
                return false;
            }
            if (super.password.startsWith("DAYNAME(") &&
                super.password.charAt(super.password.length() - 1) == ')') {
                return false;
            }
            return !super.password.startsWith("TIMESTAMPADD(");
        } else {
            return false;
        }
    }

    /**
     * Returns null without any query when table, catalog or column name is null or empty, or when
     * no returned row has a matching Field.
     */
    private final String queryCollation() throws SQLException {
        if (databaseName == null || databaseName.length() == 0 ||
            catalog == null || catalog.length() == 0 || 
            super.password == null || super.password.length() == 0) {
            return null;
        } else {
            String collation = null;
            // Initial capacity covers the fixed text plus both names; the four quote characters
            // may grow it.
            StringBuffer stringxBuf = new StringBuffer(databaseName.length() + 
                catalog.length() + 28);
            stringxBuf.append("SHOW FULL COLUMNS FROM ");
            stringxBuf.append(((AbstractConnection) connection).quoteChar);
            stringxBuf.append(databaseName);
            stringxBuf.append(((AbstractConnection) connection).quoteChar);
            stringxBuf.append(".");
            stringxBuf.append(((AbstractConnection) connection).quoteChar);
            stringxBuf.append(catalog);
            stringxBuf.append(((AbstractConnection) connection).quoteChar);


            Statement statement = null;
            ResultSet resultSet = null;
            try {
                statement = ((AbstractConnection) connection).connection.createStatement();
                resultSet = statement.executeQuery(stringxBuf.toString());
                while (resultSet.next()) {
                    if (!super.password.equals(resultSet.
                        getString("Field"))) {
                        continue;
                    }
                    collation = resultSet.getString("Collation");
                    break;
                }
            } finally {
                // Result set and statement are closed in this order even when the query throws.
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

    public boolean isUseUnicode() throws SQLException {
        // The flag is cleared before the query, so the lookup runs at most once even if it throws.
        if (collationPending) {
            collationPending = false;
            String collation = queryCollation();

            // Case-sensitivity follows the collation: a name ending in _ci yields false, as does a
            // missing collation.
            super.useUnicode = collation != null && 
                !collation.endsWith("_ci");
        }
        return super.useUnicode;
    }

    public String getServerTypeName() {
        return MySQLImplConnection.getCharsetName(charsetNumber);
    }
}
