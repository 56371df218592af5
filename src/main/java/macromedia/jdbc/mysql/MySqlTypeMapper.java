/*
 * Maps between numeric server type codes, type names and JDBC type codes. toJdbcType maps server
 * codes. nameToJdbcType maps names, mostly through toJdbcType, but returns fixed codes for the
 * blob, text and binary names. toMySqlType maps a JDBC code back to a server code, and for
 * CHAR-like types the result depends on two connection flags. These mappings ignore sign, length
 * and charset, so toJdbcType(3) always gives 4, while MySqlColumnMetadata reports -5 for an
 * unsigned INTEGER.
 */
package macromedia.jdbc.mysql;

final class MySqlTypeMapper {

    public static String footprint = "$Revision: #1 $";

    /**
     * Codes not listed give 12. Both 0 and 246 give 3, and 14 gives 91, a code that
     * MySqlColumnMetadata handles only in its UNKNOWN default.
     */
    static int toJdbcType(int mysqlType) {
        int jdbcType;
        switch (mysqlType) {
            default: {
                jdbcType = 12;
                break;
            }
            case 246:
            case 0: {
                jdbcType = 3;
                break;
            }
            case 1: {
                jdbcType = -6;
                break;
            }
            case 2: {
                jdbcType = 5;
                break;
            }
            case 3: {
                jdbcType = 4;
                break;
            }
            case 4: {
                jdbcType = 7;
                break;
            }
            case 5: {
                jdbcType = 8;
                break;
            }
            case 6: {
                jdbcType = 0;
                break;
            }
            case 7: {
                jdbcType = 93;
                break;
            }
            case 8: {
                jdbcType = -5;
                break;
            }
            case 9: {
                jdbcType = 4;
                break;
            }
            case 10: {
                jdbcType = 91;
                break;
            }
            case 11: {
                jdbcType = 92;
                break;
            }
            case 12: {
                jdbcType = 93;
                break;
            }
            case 13: {
                jdbcType = 5;
                break;
            }
            case 15:
            case 253: {
                jdbcType = 12;
                break;
            }
            case 14: {
                jdbcType = 91;
                break;
            }
            case 16: {
                jdbcType = -2;
                break;
            }
            case 247: {
                jdbcType = 12;
                break;
            }
            case 248: {
                jdbcType = 12;
                break;
            }
            case 249: {
                jdbcType = -3;
                break;
            }
            case 250: {
                jdbcType = -4;
                break;
            }
            case 251: {
                jdbcType = -4;
                break;
            }
            case 252: {
                jdbcType = -4;
                break;
            }
            case 254: {
                jdbcType = 1;
                break;
            }
        }
        return jdbcType;
    }

    /**
     * Matching is exact and ignores case, and the first match wins. Names not listed give 1111,
     * and a null name throws NullPointerException. For example, "int" gives 4, while "REAL" gives
     * 8, the same as DOUBLE, and "FLOAT" gives 7.
     */
    static int nameToJdbcType(String name) {
        if (name.equalsIgnoreCase("TINYINT")) {
            return toJdbcType(1);
        }
        if (name.equalsIgnoreCase("SMALLINT")) {
            return toJdbcType(2);
        }
        if (name.equalsIgnoreCase("MEDIUMINT")) {
            return toJdbcType(9);
        }
        if (name.equalsIgnoreCase("INT") || name.equalsIgnoreCase("INTEGER")) {
            return toJdbcType(3);
        }
        if (name.equalsIgnoreCase("BIGINT")) {
            return toJdbcType(8);
        }
        // INT24 is treated as MEDIUMINT and gives 4.
        if (name.equalsIgnoreCase("INT24")) {
            return toJdbcType(9);
        }
        if (name.equalsIgnoreCase("REAL")) {
            return toJdbcType(5);
        }
        if (name.equalsIgnoreCase("FLOAT")) {
            return toJdbcType(4);
        }
        if (name.equalsIgnoreCase("DECIMAL")) {
            return toJdbcType(0);
        }
        if (name.equalsIgnoreCase("NUMERIC")) {
            return toJdbcType(0);
        }
        if (name.equalsIgnoreCase("DOUBLE")) {
            return toJdbcType(5);
        }
        if (name.equalsIgnoreCase("CHAR")) {
            return toJdbcType(254);
        }
        if (name.equalsIgnoreCase("VARCHAR")) {
            return toJdbcType(253);
        }
        if (name.equalsIgnoreCase("DATE")) {
            return toJdbcType(10);
        }
        if (name.equalsIgnoreCase("TIME")) {
            return toJdbcType(11);
        }
        if (name.equalsIgnoreCase("YEAR")) {
            return toJdbcType(13);
        }
        if (name.equalsIgnoreCase("TIMESTAMP")) {
            return toJdbcType(7);
        }
        if (name.equalsIgnoreCase("DATETIME")) {
            return toJdbcType(12);
        }
        // The blob and text names return fixed codes rather than going through toJdbcType, which
        // would give -3 for code 249 and -4 for the text types.
        if (name.equalsIgnoreCase("TINYBLOB")) {
            return -4;
        }
        if (name.equalsIgnoreCase("BLOB")) {
            return -4;
        }
        if (name.equalsIgnoreCase("MEDIUMBLOB")) {
            return -4;
        }
        if (name.equalsIgnoreCase("LONGBLOB")) {
            return -4;
        }
        if (name.equalsIgnoreCase("TINYTEXT")) {
            return -1;
        }
        if (name.equalsIgnoreCase("TEXT")) {
            return -1;
        }
        if (name.equalsIgnoreCase("MEDIUMTEXT")) {
            return -1;
        }
        if (name.equalsIgnoreCase("LONGTEXT")) {
            return -1;
        }
        if (name.equalsIgnoreCase("ENUM")) {
            return toJdbcType(247);
        }
        if (name.equalsIgnoreCase("SET")) {
            return toJdbcType(248);
        }
        if (name.equalsIgnoreCase("BIT")) {
            return toJdbcType(16);
        }
        if (name.equalsIgnoreCase("VARBINARY")) {
            return -3;
        }
        if (name.equalsIgnoreCase("BINARY")) {
            return -2;
        }
        if (name.equalsIgnoreCase("LONG VARBINARY")) {
            return -4;
        }
        if (name.equalsIgnoreCase("LONG VARCHAR")) {
            return -1;
        }
        // BOOL and BOOLEAN give the TINYINT code -6.
        if (name.equalsIgnoreCase("BOOL") || name.equalsIgnoreCase("BOOLEAN")) {
            return -6;
        }
        if (name.equalsIgnoreCase("DOUBLE PRECISION")) {
            return 8;
        }
        return 1111;
    }

    /**
     * JDBC codes not listed map to 252. For example, 2 and 3 give 246, and -7, -6, 4, 5 and 16 all
     * give 3.
     */
    static int toMySqlType(MySQLImplConnection connection, int jdbcType) {
        int mysqlType;
        switch (jdbcType) {
            // Long, large and national long text codes all map to 253.
            case -16:
            case -10:
            case -1:
            case 2005:
            case 2011: {
                mysqlType = 253;
                break;
            }
            // These codes give 254 only when neither charAsVarchar nor modernServer is set,
            // otherwise 253. This is the only case that dereferences connection, so a null
            // connection fails only here.
            case -15:
            case -8:
            case -2:
            case 1: {
                if (!connection.charAsVarchar && !connection.modernServer) {
                    mysqlType = 254;
                    break;
                }
                mysqlType = 253;
                break;
            }
            case -9:
            case -3:
            case 12: {
                mysqlType = 253;
                break;
            }
            case -7:
            case -6:
            case 4:
            case 5:
            case 16: {
                mysqlType = 3;
                break;
            }
            case -5: {
                mysqlType = 8;
                break;
            }
            case -4:
            case 2004: {
                mysqlType = 252;
                break;
            }
            case 2:
            case 3: {
                mysqlType = 246;
                break;
            }
            // FLOAT (6) and DOUBLE (8) both map to 5, while REAL (7) maps to 4.
            case 6:
            case 8: {
                mysqlType = 5;
                break;
            }
            case 7: {
                mysqlType = 4;
                break;
            }
            case 91: {
                mysqlType = 10;
                break;
            }
            case 92: {
                mysqlType = 11;
                break;
            }
            case 93: {
                mysqlType = 12;
                break;
            }
            default: {
                mysqlType = 252;
                break;
            }
        }
        return mysqlType;
    }
}
