/*
 * Serves the rows of a TDS request as parameter and column values, reshaping them for catalog
 * queries. Callers step rows with advance, read columns with getColumnValue, and end with finish,
 * which releases the request at most once. For query type 15, advance skips rows whose owner fails
 * the caller's pattern. getColumnValue checks the queryType of the inherited context and may
 * return a constant, empty or recomputed value, or change the column number, before a raw read at
 * its end. resolveParam derives parameter modes from the statement text in the connection's
 * message buffer.
 */
package macromedia.jdbc.sybase;

import java.sql.SQLException;

import macromedia.jdbc.sybase.tds.TdsRequest;
import macromedia.jdbc.sybase.tds.TdsCursorRequest;
import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.BaseData;
import macromedia.jdbc.sybasebase.BaseImplStatement;
import macromedia.jdbc.sybasebase.MemoryBlob;
import macromedia.jdbc.sybasebase.MemoryClob;
import macromedia.jdbc.sybasebase.BaseImplConnection;
import macromedia.jdbc.sybasebase.CursorLink;
import macromedia.sybaseutil.LobValue;

/**
 * Reads output parameter values from the TDS response of a statement.
 * For catalog queries some of the returned columns are remapped or
 * computed before they are handed out.
 */
public class SybaseParamAccessor extends CursorLink {
    private static String footprint = "$Revision: #1 $";

    /**
     * The request used as the data source of the parameter values.
     */
    TdsRequest tdsReader;

    /**
     * Set once the parameter results have been released or the accessor
     * has been disabled.
     **/
    boolean done;

    /**
     * Holds the request for every later read. done starts false, so advance can read rows and
     * finish will release them.
     */
    public SybaseParamAccessor(TdsRequest tdsReader) {
        this.tdsReader = tdsReader;
        done = false;
    }

    /**
     * Each call fetches the connection afresh from the inherited context, so a null context throws
     * here and a connection of another class fails the cast. The useAlternateMetaData flag and
     * messageBuffer used below are read through it.
     */
    private final SybaseImplConnection getImplConnection() {
        return (SybaseImplConnection) super.context.implConnection;
    }

    /**
     * Releases the resources of the parameter results, once.
     */
    public void finish() throws SQLException {
        // The flag makes repeated calls harmless: after the first finish, or after disable,
        // nothing is released again.
        if (!done) {
            tdsReader.release(warnings);
            // Set only after release returns, so if release throws, done stays false and a later
            // finish tries again.
            done = true;
        }
    }

    /**
     * Marks this accessor as done without releasing anything.
     */
    public void disable() throws java.sql.SQLException {
        // Nothing is released here. Afterwards advance returns false and finish skips the release.
        done = true;
    }

    /**
     * Moves to the next row of output params, if any; at the end of the
     * rows the reply is left at the result boundary (finish releases it).
     */
    public boolean advance(int paramCount) throws java.sql.SQLException {
        // A finished or disabled accessor never reads the request again, so no row is pulled after
        // release.
        if (done) {
            return false;
        }
        // Rows are pulled until one passes the filter or nextRow reports none left. A row passes
        // whenever there is no context, the query type is not 15, or no parameters were given. For
        // type 15, the owner text in column 2 must match parameter 1. With pattern "db%", a row
        // with owner "dbo" is returned and one with "guest" is skipped.
        while (tdsReader.nextRow(warnings)) {
            // getSchemas: sp_tables lists every owner; only those matching the caller's pattern
            // (parameter 1) are rows of the result.
            if (super.context == null || super.context.queryType != 15
                    || super.context.parameters == null
                    || matches((String) tdsReader.getValue(2, 10), (String) super.context.parameters.get(1)))
                return true;
        }
        // Out of rows: nextRow stops at the result boundary; later results stay for finish.
        return false;
    }

    /**
     * Whether value matches the search pattern (% any characters, _ one, a backslash makes the
     * next one literal); a null pattern matches everything.
     */
    private static boolean matches(String value, String pattern) {
        // No pattern means no filtering, so every row passes.
        if (pattern == null)
            return true;
        // The pattern becomes a Java regular expression, and every literal character is quoted so
        // regex symbols in names carry no meaning. For example, "a\_b%" becomes a quoted a, a
        // quoted underscore, a quoted b and ".*". It matches "a_bc" but not "axbc".
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            // A backslash escapes only when a character follows it, and ++i consumes that
            // character so it is not read again. A trailing backslash has nothing to escape and is
            // quoted as a literal backslash.
            if (c == '\\' && i + 1 < pattern.length())
                regex.append(java.util.regex.Pattern.quote(String.valueOf(pattern.charAt(++i))));
            else if (c == '%')
                regex.append(".*");
            else if (c == '_')
                regex.append('.');
            else
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        // String.matches needs the whole value to match, so the pattern "db" rejects "dbo" while
        // "db%" accepts it. A null value fails even the pattern "%".
        return value != null && value.matches(regex.toString());
    }

    /**
     * Determines the mode of a procedure parameter. If the parameter name
     * occurs in the statement text, the text after it is scanned for an
     * OUT or OUTPUT marker (4) and otherwise the mode is input (1).
     * Else the mode column of the current row is used.
     *
     * @param name the parameter name
     * @return BaseData
     */
    private final BaseData resolveParam(String name)
            throws SQLException {
        // The text searched for the parameter name is whatever the connection's message buffer
        // holds when the column is read.
        String query = getImplConnection().messageBuffer.toString();
        if (query != null) {
            // Looks for an occurrence of the name that is not the start of a longer identifier;
            // only the character after the match is checked. For name "@p" in "... @p1, @p
            // output", the first hit is followed by '1' and skipped. The second is followed by a
            // space and used.
            int index = query.indexOf(name);
            while (index != -1 && index + name.length() < query.length()
                    && (Character.isLetterOrDigit(query.charAt(index + name.length()))
                    || query.charAt(index + name.length()) == '_')) {
                // Searching from index + 1 moves past the rejected hit. If this ends at -1, no
                // usable occurrence exists and the mode then comes from the row instead.
                index = query.indexOf(name, index + 1);
            }
            if (index != -1) {
                // Counts open parentheses met after the name, so commas inside a nested call do
                // not end this parameter's text.
                int oidx = 0;
                // The scan starts just past the name itself.
                index += name.length();
                while (index < query.length()) {
                    char nameIdx = query.charAt(index);
                    if (nameIdx == '/' && query.charAt(index + 1) == '*') {
                        // skip a comment
                        int end = query.indexOf("*/", index + 2);
                        if (end == -1) {
                            break;
                        }
                        index = end + 2;
                        continue;
                    }
                    if (nameIdx == '(') {
                        oidx++;
                    } else if (nameIdx != 'o' && nameIdx != 'O') {
                        // end of this parameter's text
                        if ((nameIdx == ',' && oidx == 0) || (nameIdx == ')' && --oidx < 0)) {
                            break;
                        }
                    } else if (query.regionMatches(true, index, "OUTPUT", 0, 6)
                            || query.regionMatches(true, index, "OUT", 0, 3)) {
                        // The comparison ignores case, and "OUT" also matches the start of
                        // "OUTPUT", so either spelling in any case yields this mode.
                        return BaseData.create(new Short((short) 4),
                                ((BaseImplConnection) getImplConnection()).baseConnection);
                    }
                    // An "as" followed by a space, as in "@a as ", also ends the scan and gives
                    // input mode.
                    if ((nameIdx == 'a' || nameIdx == 'A') && (query.charAt(index + 1) == 's' ||
                        query.charAt(index + 1) == 'S') && query.charAt(index + 2) == ' ') {
                        break;
                    }
                    index++;
                }
                // Reached when the scan stops at a terminator or runs to the end of the text
                // without meeting a marker.
                return BaseData.create(new Short((short) 1),
                        ((BaseImplConnection) getImplConnection()).baseConnection);
            }
        }
        // Used only when the name was not found in the text: column 5 of the current row, read
        // with length 3, gives the mode. A string ending in "NULL" counts as 0. Other strings are
        // trimmed and parsed as a short, which throws NumberFormatException on non-numeric text.
        // Non-string values pass through unchanged.
        Object o = tdsReader.getValue(5, 3);
        if (o instanceof java.lang.String) {
            if (o.toString().endsWith("NULL")) {
                return BaseData.create(new Short((short) 0),
                        ((BaseImplConnection) getImplConnection()).baseConnection);
            }
            return BaseData.create(Short.valueOf(o.toString().trim()),
                    ((BaseImplConnection) getImplConnection()).baseConnection);
        }
        return BaseData.create(o, ((BaseImplConnection) getImplConnection()).baseConnection);
    }

    /**
     * Returns the value of column <code>column</code> of the current
     * parameter row. Depending on the catalog query type of the context,
     * columns are remapped, computed or returned empty first.
     *
     * @return BaseData
     */
    public BaseData getColumnValue(int column, int collen)
    throws SQLException {
        // Leaving this block with break catalog skips every remaining mapping and goes to the raw
        // read at the end, using column as it stands, possibly renumbered. A plain break from the
        // outer switch, taken by query types 5 and 23, reaches the shared column switch below it
        // instead.
        catalog: {
            // Without a context there is no query type, so every column is read raw.
            if (super.context != null) {
                switch (super.context.queryType) {
                    case 1:
                        // Query type 1 exposes only columns 1 to 5 from the row; higher ones come
                        // back empty.
                        if (column > 5) {
                            return BaseData.createEmpty(((BaseImplConnection) getImplConnection()).baseConnection);
                        }
                        break catalog;
                    case 2:
                        // Columns past 18 are not read from the row: 23 is computed from the type
                        // name in column 6, and the rest are empty. A type name containing
                        // "identity" gives "YES"; any other gives "NO".
                        if (column > 18) {
                            if (column == 23) {
                                if (((String) tdsReader.getValue(6, 10)).indexOf("identity") == -1) {
                                    return BaseData.create("NO", null);
                                }
                                return BaseData.create("YES", null);
                            }
                            return BaseData.createEmpty((BaseConnection) null);
                        }
                        // data type, remapped with the help of the type name
                        if (column == 5) {
                            Object value;
                            if (getImplConnection().useAlternateMetaData) {
                                value = tdsReader.getValue(14, 4);
                            } else {
                                value = tdsReader.getValue(16, 4);
                            }
                            short c;
                            // The code may arrive as a Short or an Integer; any other class fails
                            // the Integer cast.
                            if (value instanceof Short) {
                                c = (Short) value;
                            } else {
                                c = ((Integer) value).shortValue();
                            }
                            // Unless legacy types are on, three codes are handled first: -8
                            // becomes -15, -10 becomes -16, and -9 returns as -9 before the
                            // mapping below can change it.
                            if (!((BaseImplConnection) getImplConnection()).baseConnection.useLegacyTypes()) {
                                if (c == -8) {
                                    return BaseData.create(new Short((short) -15), null);
                                }
                                if (c == -9) {
                                    return BaseData.create(new Short((short) -9), null);
                                }
                                if (c == -10) {
                                    return BaseData.create(new Short((short) -16), null);
                                }
                            }
                            // The mapping below sends 34 and -8 to 1, 35 and -9 to 12, 8 to 6 and
                            // -10 to -1, and keeps other codes. With legacy types on, -9 therefore
                            // becomes 12. With them off, -9 has already returned as -9.
                            if (c != 34 && c != -8) {
                                if (c != 35 && c != -9) {
                                    if (c == 8) {
                                        return BaseData.create(new Short("6"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    if (c == -10) {
                                        return BaseData.create(new Short("-1"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    // Codes -5, 5 and 4 are rewritten only when the type name in
                                    // column 6 has one set length. -5 with a 15-character name
                                    // becomes 3, 5 with 17 characters becomes 4, and 4 with 12
                                    // characters becomes -5. Any other length, or a null name,
                                    // keeps the code.
                                    if (c == -5) {
                                        String typeName = (String) tdsReader.getValue(6, 10);
                                        if (typeName != null && typeName.length() == 15) {
                                            return BaseData.create(new Short("3"),
                                                ((BaseImplConnection) getImplConnection()).baseConnection);
                                        }
                                    } else if (c == 5) {
                                        String typeName = (String) tdsReader.getValue(6, 10);
                                        if (typeName != null && typeName.length() == 17) {
                                            return BaseData.create(new Short("4"),
                                                ((BaseImplConnection) getImplConnection()).baseConnection);
                                        }
                                    } else if (c == 4) {
                                        String typeName = (String) tdsReader.getValue(6, 10);
                                        if (typeName != null && typeName.length() == 12) {
                                            return BaseData.create(new Short("-5"),
                                                ((BaseImplConnection) getImplConnection()).baseConnection);
                                        }
                                    }
                                    return BaseData.create(new Short(c),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(new Short("12"),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            return BaseData.create(new Short("1"),
                                ((BaseImplConnection) getImplConnection()).baseConnection);
                        }
                        // Column 7 is halved for type names beginning with unichar or univarchar
                        // when alternate metadata is off, so a stored 20 is returned as 10. The
                        // raw column must hold an Integer here or the cast throws.
                        if (column == 7 && !getImplConnection().useAlternateMetaData) {
                            String typeName = (String) tdsReader.getValue(6, 10);
                            if (typeName.indexOf("unichar") == 0 || typeName.indexOf("univarchar") == 0) {
                                // the length is reported in bytes
                                int length = ((Integer) tdsReader.getValue(column, 4)).intValue() / 2;
                                return BaseData.create(new Integer(length),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                        }
                        // Without alternate metadata, columns from 13 on are read two places
                        // further along: requested 13 reads 15, 14 reads 16, and so on.
                        if (!getImplConnection().useAlternateMetaData && column >= 13) {
                            column += 2;
                        }
                        // Requested column 14 lands here in both modes: as 14 with alternate
                        // metadata, and as 16 after the shift without it. The same remap as column
                        // 5 is not used. Only -10 to -1 and the length rules on -5, 5 and 4 apply.
                        if (getImplConnection().useAlternateMetaData && column == 14
                                || !getImplConnection().useAlternateMetaData && column == 16) {
                            // The Short and Integer branches apply identical rules and keep the
                            // value's own class when nothing is rewritten. Anything that is not a
                            // Short must be an Integer.
                            Object o = tdsReader.getValue(column, 4);
                            if (o instanceof Short) {
                                Short shortType = (Short) o;
                                int code = shortType.intValue();
                                if (code == -10) {
                                    return BaseData.create(new Short("-1"),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (code == -5) {
                                    String typeName = (String) tdsReader.getValue(6, 10);
                                    if (typeName != null && typeName.length() == 15) {
                                        return BaseData.create(new Short("3"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                } else if (code == 5) {
                                    String typeName = (String) tdsReader.getValue(6, 10);
                                    if (typeName != null && typeName.length() == 17) {
                                        return BaseData.create(new Short("4"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                } else if (code == 4) {
                                    String typeName = (String) tdsReader.getValue(6, 10);
                                    if (typeName != null && typeName.length() == 12) {
                                        return BaseData.create(new Short("-5"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                }
                                return BaseData.create(shortType,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            Integer intType = (Integer) o;
                            int code = intType.intValue();
                            if (code == -10) {
                                return BaseData.create(new Short("-1"),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            if (code == -5) {
                                String typeName = (String) tdsReader.getValue(6, 10);
                                if (typeName != null && typeName.length() == 15) {
                                    return BaseData.create(new Short("3"),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                            } else if (code == 5) {
                                String typeName = (String) tdsReader.getValue(6, 10);
                                if (typeName != null && typeName.length() == 17) {
                                    return BaseData.create(new Short("4"),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                            } else if (code == 4) {
                                String typeName = (String) tdsReader.getValue(6, 10);
                                if (typeName != null && typeName.length() == 12) {
                                    return BaseData.create(new Short("-5"),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                            }
                            return BaseData.create(intType,
                                ((BaseImplConnection) getImplConnection()).baseConnection);
                        }
                        // Other columns of type 2 are read raw, using the shifted number where the
                        // shift applied.
                        break catalog;
                    // Type 5 has no mappings of its own and goes straight to the shared column
                    // switch with the column unchanged.
                    case 5:
                        break;
                    // Type 24 moves columns above 13 three places along and then uses the type 6
                    // mapping. Requested 14 becomes 17 and so reads column 19; requested 17
                    // becomes 20 and returns the table name from column 3.
                    case 24:
                        if (column > 13) {
                            column += 3;
                        }
                        // falls through
                    case 6:
                        // Each listed column returns, and any other breaks out of the catalog
                        // block to a raw read, so control never falls into case 7.
                        switch (column) {
                            case 3: {
                                // A table name may carry a ';' and a number, which must parse as
                                // an int or NumberFormatException is thrown. The suffix is cut off
                                // when the table name mode is 0 or the number is 1. "orders;1"
                                // becomes "orders", while "orders;2" stays whole unless the mode
                                // is 0.
                                String tableName = (String) tdsReader.getValue(3, 10);
                                int semicolon = tableName.indexOf(';');
                                if (semicolon != -1) {
                                    int suffix = Integer.parseInt(tableName.substring(semicolon + 1));
                                    if (super.context.implConnection
                                            .baseConnection.getTableNameMode() == 0 || suffix == 1) {
                                        tableName = tableName.substring(0, semicolon);
                                    }
                                }
                                return BaseData.create(tableName,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 5:
                                // The parameter mode is worked out from the name in column 4: by
                                // text scan first, and from the row's column 5 when the name is
                                // not in the text.
                                return resolveParam((String) tdsReader.getValue(4, 10));
                            case 6: {
                                // The type code comes from column 17 and the type name from column
                                // 7. Text codes are trimmed and parsed, and values of any other
                                // class pass through unmapped.
                                Object o = tdsReader.getValue(17, 4);
                                short c;
                                if (o instanceof Short) {
                                    c = (Short) o;
                                } else if (o instanceof Integer) {
                                    c = ((Integer) o).shortValue();
                                } else {
                                    if (!(o instanceof String)) {
                                        return BaseData.create(o,
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    c = Short.valueOf(o.toString().trim());
                                }
                                // Unless legacy types are on, -8 becomes -15 and -10 becomes -16.
                                // Unlike the type 2 mapping, -9 gets no special case here, and 34,
                                // 35 and 8 are not rewritten.
                                if (!((BaseImplConnection) getImplConnection()).baseConnection.useLegacyTypes()) {
                                    if (c == -8) {
                                        return BaseData.create(new Short((short) -15), null);
                                    }
                                    if (c == -10) {
                                        return BaseData.create(new Short((short) -16), null);
                                    }
                                }
                                // Reached for -10 only with legacy types on, giving -1.
                                if (c == -10) {
                                    return BaseData.create(new Short("-1"),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                // These are the same length rules as for type 2, but the name is
                                // read from column 7. -5 with 15 characters gives 3, 5 with 17
                                // gives 4, and 4 with 12 gives -5.
                                if (c == -5) {
                                    String typeName = (String) tdsReader.getValue(7, 10);
                                    if (typeName != null && typeName.length() == 15) {
                                        return BaseData.create(new Short("3"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                } else if (c == 5) {
                                    String typeName = (String) tdsReader.getValue(7, 10);
                                    if (typeName != null && typeName.length() == 17) {
                                        return BaseData.create(new Short("4"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                } else if (c == 4) {
                                    String typeName = (String) tdsReader.getValue(7, 10);
                                    if (typeName != null && typeName.length() == 12) {
                                        return BaseData.create(new Short("-5"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                }
                                return BaseData.create(new Short(c),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 8: {
                                // Column 8 comes back as an Integer whenever it holds an Integer,
                                // a Short or numeric text. A Short 12 becomes Integer 12, and text
                                // " 12 " is trimmed and parsed to 12. Values of other classes pass
                                // through.
                                Object o = tdsReader.getValue(column, 4);
                                if (o instanceof Integer) {
                                    return BaseData.create(o,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof Short) {
                                    Short shortValue = (Short) o;
                                    return BaseData.create(new Integer(shortValue.intValue()),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof String) {
                                    String d = o.toString().trim();
                                    return BaseData.create(new Integer(d),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(o,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 9: {
                                // Column 9 becomes 10 when it holds 8 and the type name in column
                                // 7 starts with "u". For example, 8 with "univarchar" gives 10,
                                // while 8 with "varchar" stays 8. Text ending in "NULL" gives 0,
                                // and other text is parsed as a short.
                                Object o = tdsReader.getValue(column, 4);
                                if (o instanceof Short) {
                                    if (((Short) o).intValue() == 8) {
                                        String dataType = (String) tdsReader.getValue(7, 10);
                                        if (dataType != null && dataType.startsWith("u")) {
                                            return BaseData.create(new Short("10"),
                                                ((BaseImplConnection) getImplConnection()).baseConnection);
                                        }
                                    }
                                    return BaseData.create(o,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof Integer) {
                                    Integer intType = (Integer) o;
                                    if (intType.intValue() == 8) {
                                        String dataType = (String) tdsReader.getValue(7, 10);
                                        if (dataType != null && dataType.startsWith("u")) {
                                            return BaseData.create(new Short("10"),
                                                ((BaseImplConnection) getImplConnection()).baseConnection);
                                        }
                                    }
                                    return BaseData.create(intType,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof String) {
                                    String d = o.toString().trim();
                                    if (d.endsWith("NULL")) {
                                        return BaseData.create(new Short("0"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(new Short(d),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(o,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 10: {
                                // Columns 10 to 12 share one rule: Shorts pass as they are, and
                                // Integers are narrowed with shortValue, so 40000 would wrap to
                                // -25536. Text ending in "NULL" yields a null value, not 0 as in
                                // column 9.
                                Object o = tdsReader.getValue(column, 4);
                                if (o instanceof Short) {
                                    return BaseData.create(o,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof Integer) {
                                    Integer intValue = (Integer) o;
                                    return BaseData.create(new Short(intValue.shortValue()),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof String) {
                                    String d = o.toString().trim();
                                    if (d.endsWith("NULL")) {
                                        return BaseData.create(null,
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(new Short(d),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(o,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            // Same rule as column 10, applied to column 11.
                            case 11: {
                                Object o = tdsReader.getValue(column, 4);
                                if (o instanceof Short) {
                                    return BaseData.create(o,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof Integer) {
                                    Integer intValue = (Integer) o;
                                    return BaseData.create(new Short(intValue.shortValue()),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof String) {
                                    String d = o.toString().trim();
                                    if (d.endsWith("NULL")) {
                                        return BaseData.create(null,
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(new Short(d),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(o,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            // Same rule as column 10, applied to column 12.
                            case 12: {
                                Object o = tdsReader.getValue(column, 4);
                                if (o instanceof Short) {
                                    return BaseData.create(o,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof Integer) {
                                    Integer intValue = (Integer) o;
                                    return BaseData.create(new Short(intValue.shortValue()),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (o instanceof String) {
                                    String d = o.toString().trim();
                                    if (d.endsWith("NULL")) {
                                        return BaseData.create(null,
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(new Short(d),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(o,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 13: {
                                // Column 13 is read with length 10, and any value whose text ends
                                // in "NULL" is returned as null.
                                Object o = tdsReader.getValue(column, 10);
                                if (o != null && o.toString().endsWith("NULL")) {
                                    return BaseData.create(null, ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(o, ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 14: {
                                // Requested column 14 is taken from column 16, with the same
                                // NULL-text rule.
                                Object o = tdsReader.getValue(16, 10);
                                if (o != null && o.toString().endsWith("NULL")) {
                                    return BaseData.create(null, ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(o, ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            // Columns 15 and 16 are not read from the row and are always null.
                            case 15:
                                return BaseData.create(null, ((BaseImplConnection) getImplConnection()).baseConnection);
                            case 16:
                                return BaseData.create(null, ((BaseImplConnection) getImplConnection()).baseConnection);
                            case 17: {
                                // Column 17 reads column 19 with length 4. If that column is
                                // stored as text (type 10) equal to "NULL" after trimming, null is
                                // returned. The test is an exact match, unlike the endsWith checks
                                // above.
                                Object o = tdsReader.getValue(19, 4);
                                ColumnValue cv = tdsReader.getColumn(19);
                                if (cv.type == 10 && cv.value != null && ((String) cv.value).trim().equals("NULL")) {
                                    o = null;
                                }
                                return BaseData.create(o, ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 18:
                                // Columns 18 and 19 read columns 20 and 21 directly; column 21
                                // must hold a String or the cast throws.
                                return BaseData.create(tdsReader.getValue(20, 4),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            case 19:
                                return BaseData.create((String) tdsReader.getValue(21, 10),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            case 20:
                                // Column 20 repeats the table name from column 3, without the ';'
                                // suffix trimming done for column 3.
                                return BaseData.create((String) tdsReader.getValue(3, 10),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            // Columns not listed, such as 1, 2, 4 and 7, are read raw under their
                            // own number.
                            default:
                                break catalog;
                        }
                    case 7:
                        // Type 7 keeps its type code in column 3 and its type name in column 4. It
                        // maps them with the same rules as type 6 column 6.
                        switch (column) {
                            case 3: {
                                Object o = tdsReader.getValue(column, 4);
                                short c;
                                // A non-Short must be an Integer here; there is no text branch as
                                // in type 6.
                                if (o instanceof Short) {
                                    c = (Short) o;
                                } else {
                                    c = ((Integer) o).shortValue();
                                }
                                if (!((BaseImplConnection) getImplConnection()).baseConnection.useLegacyTypes()) {
                                    if (c == -8) {
                                        return BaseData.create(new Short((short) -15), null);
                                    }
                                    if (c == -10) {
                                        return BaseData.create(new Short((short) -16), null);
                                    }
                                }
                                if (c == -10) {
                                    return BaseData.create(new Short("-1"),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                if (c == -5) {
                                    String typeName = (String) tdsReader.getValue(4, 10);
                                    if (typeName != null && typeName.length() == 15) {
                                        return BaseData.create(new Short("3"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                } else if (c == 5) {
                                    String typeName = (String) tdsReader.getValue(4, 10);
                                    if (typeName != null && typeName.length() == 17) {
                                        return BaseData.create(new Short("4"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                } else if (c == 4) {
                                    String typeName = (String) tdsReader.getValue(4, 10);
                                    if (typeName != null && typeName.length() == 12) {
                                        return BaseData.create(new Short("-5"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                }
                                return BaseData.create(new Short(c),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 6: {
                                // Column 6 gives 10 when it holds 8 and the type name in column 4
                                // starts with "u"; otherwise the value is returned as read.
                                Object o = tdsReader.getValue(column, 4);
                                if (o instanceof Short) {
                                    Short shortType = (Short) o;
                                    if (shortType.intValue() == 8) {
                                        String dataType = (String) tdsReader.getValue(4, 10);
                                        if (dataType != null && dataType.startsWith("u")) {
                                            return BaseData.create(new Short("10"),
                                                ((BaseImplConnection) getImplConnection()).baseConnection);
                                        }
                                        return BaseData.create(shortType,
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(shortType,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                Integer intType = (Integer) o;
                                if (intType.intValue() == 8) {
                                    String dataType = (String) tdsReader.getValue(4, 10);
                                    if (dataType != null && dataType.startsWith("u")) {
                                        return BaseData.create(new Short("10"),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(intType,
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                return BaseData.create(intType,
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 8:
                                // Column 8 is the constant 1, whatever the row holds.
                                return BaseData.create(new Integer(1),
                                    ((BaseImplConnection) getImplConnection()).baseConnection);
                            default:
                                // Other columns are read raw, so control never falls into case 10.
                                break catalog;
                        }
                    case 10:
                    case 11:
                    case 12:
                        // Without alternate metadata, columns 12 and 13 are empty and 14 is the
                        // constant 5. With alternate metadata, every column of types 10 to 12 is
                        // read raw.
                        if (!getImplConnection().useAlternateMetaData) {
                            switch (column) {
                                case 12:
                                case 13:
                                    return BaseData.createEmpty(((BaseImplConnection) getImplConnection()).baseConnection);
                                case 14:
                                    return BaseData.create(new Integer(5),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                default:
                                    break;
                            }
                        }
                        break catalog;
                    case 13:
                        switch (column) {
                            case 4: {
                                // Column 4 is read with the caller's length. A null, or text
                                // ending in "NULL", becomes Boolean.FALSE; anything else passes
                                // through.
                                Object o = tdsReader.getValue(4, collen);
                                if (o == null) {
                                    o = Boolean.FALSE;
                                } else if (o instanceof String && o.toString().endsWith("NULL")) {
                                    o = Boolean.FALSE;
                                }
                                return BaseData.create(o, ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 8: {
                                // Column 8 defaults to Short 0 when it is absent or NULL text.
                                // Other text is trimmed and parsed as a Short, and values of other
                                // classes pass unchanged.
                                Object o = tdsReader.getValue(8, 3);
                                if (o == null) {
                                    o = new Short((short) 0);
                                } else if (o instanceof String) {
                                    if (!o.toString().endsWith("NULL")) {
                                        return BaseData.create(Short.valueOf(o.toString().trim()),
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    o = new Short((short) 0);
                                }
                                return BaseData.create(o, ((BaseImplConnection) getImplConnection()).baseConnection);
                            }
                            case 11: {
                                // Columns 11 and 12 both take their value from column 11 when it
                                // is text: NULL text gives null, and other text gives an Integer.
                                // If column 11 is not text, the inner break leads to a raw read of
                                // the requested column, so requested 12 then reads column 12
                                // itself.
                                Object o = tdsReader.getValue(11, 3);
                                if (o instanceof String) {
                                    if (o.toString().endsWith("NULL")) {
                                        return BaseData.create(null,
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(Integer.valueOf(o.toString().trim()),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                break;
                            }
                            case 12: {
                                Object o = tdsReader.getValue(11, 3);
                                if (o instanceof String) {
                                    if (o.toString().endsWith("NULL")) {
                                        return BaseData.create(null,
                                            ((BaseImplConnection) getImplConnection()).baseConnection);
                                    }
                                    return BaseData.create(Integer.valueOf(o.toString().trim()),
                                        ((BaseImplConnection) getImplConnection()).baseConnection);
                                }
                                break;
                            }
                            case 13:
                                // Column 13 is always empty.
                                return BaseData.createEmpty(((BaseImplConnection) getImplConnection()).baseConnection);
                            default:
                                break;
                        }
                        // Columns not returned above are read raw under their own number.
                        break catalog;
                    case 14:
                        // Only column 6 is changed, and only without alternate metadata, where it
                        // comes back empty.
                        if (!getImplConnection().useAlternateMetaData) {
                            switch (column) {
                                case 6:
                                    return BaseData.createEmpty(((BaseImplConnection) getImplConnection()).baseConnection);
                                default:
                                    break;
                            }
                        }
                        break catalog;
                    case 15:
                        // Type 15 swaps columns 1 and 2: requested column 1 reads column 2 raw.
                        if (column == 1) {
                            column = 2;
                            break catalog;
                        }
                        // Requested column 2 is the owner the caller passed as parameter 2, when
                        // that is non-empty; otherwise it reads column 1 raw. advance, by
                        // contrast, filters on parameter 1.
                        if (column == 2) {
                            // owner given by the caller, if any
                            String ost = null;
                            if (super.context.parameters != null) {
                                ost = (String) super.context.parameters.get(2);
                            }
                            if (ost != null && !ost.equals("")) {
                                BaseData pv = BaseData.createEmpty(((BaseImplConnection) getImplConnection()).baseConnection);
                                pv.setString(ost);
                                return pv;
                            }
                            column = 1;
                        }
                        break catalog;
                    case 23:
                        // Type 23 returns the constant 1 for column 5, and moves columns above 3
                        // three places along before the shared switch. Requested 6 becomes 9 and
                        // returns the column 3 text; requested 4 becomes 7 and is read raw.
                        if (column == 5) {
                            BaseData pv = BaseData.createEmpty(((BaseImplConnection) getImplConnection()).baseConnection);
                            pv.setInt(1);
                            return pv;
                        }
                        if (column > 3) {
                            column += 3;
                        }
                        // A plain break, not break catalog, so the shared switch below still
                        // applies.
                        break;
                    default:
                        // Query types without a case here read every column raw.
                        break catalog;
                }
                // These shared mappings are reached from type 5 with the column unchanged, and
                // from type 23 after its shift.
                switch (column) {
                    case 3: {
                        // Same ';' suffix rule as in the type 6 mapping.
                        String tableName = (String) tdsReader.getValue(3, 10);
                        int semicolon = tableName.indexOf(';');
                        if (semicolon != -1) {
                            int suffix = Integer.parseInt(tableName.substring(semicolon + 1));
                            if (super.context.implConnection
                                    .baseConnection.getTableNameMode() == 0 || suffix == 1) {
                                tableName = tableName.substring(0, semicolon);
                            }
                        }
                        return BaseData.create(tableName, ((BaseImplConnection) getImplConnection()).baseConnection);
                    }
                    case 4:
                    case 5:
                    case 6:
                        // Columns 4 to 6 are empty, 8 is the constant 2, and 9 returns the
                        // unstripped table name from column 3.
                        return BaseData.createEmpty(((BaseImplConnection) getImplConnection()).baseConnection);
                    case 8:
                        return BaseData.create(new Integer(2), ((BaseImplConnection) getImplConnection()).baseConnection);
                    case 9:
                        return BaseData.create((String) tdsReader.getValue(3, 10),
                            ((BaseImplConnection) getImplConnection()).baseConnection);
                    default:
                        // Any other column goes on to the raw read.
                        break;
                }
            }
        }

        // The column is read with the requested length and then fetched as a column value. Its
        // value, type and stored status type decide the result type and value below.
        tdsReader.readColumn(column, collen);
        Object description = null;
        ColumnValue cv = tdsReader.getColumn(column);
        int datatype;
        // For large-object columns the result type depends on the stored type and the caller's
        // length. Stored type 34 gives 19 when the length is 19, else 14. Any other stored type
        // gives 20 when the length is 20, else 17.
        if (cv.isLob()) {
            byte lobType = cv.status.dataType;
            if (lobType == 34) {
                if (collen == 19) {
                    datatype = 19;
                } else {
                    datatype = 14;
                }
            } else if (collen == 20) {
                datatype = 20;
            } else {
                datatype = 17;
            }
            // A null value leaves the description null, with the type just chosen.
            if (cv.value != null) {
                // Only values of type -1 are unpacked from their LobValue. For other types, the
                // stored value and type replace the type chosen above.
                if (cv.type == -1) {
                    switch (lobType) {
                        // Stored types -82 and 35 become a MemoryClob around the LobValue when the
                        // length is 20, and its raw data otherwise. Stored type 34 becomes a
                        // MemoryBlob over the data only when the chosen type is 19. Any other
                        // stored type leaves the description null.
                        case -82:
                        case 35:
                            if (collen == 20) {
                                description = new MemoryClob(exceptions, (LobValue) cv.value);
                                break;
                            }
                            description = ((LobValue) cv.value).getData();
                            break;
                        case 34:
                            if (datatype == 19) {
                                description = new MemoryBlob(exceptions, ((LobValue) cv.value).getData());
                                break;
                            }
                            description = ((LobValue) cv.value).getData();
                            break;
                        default:
                            break;
                    }
                    // For the wrapped forms 19 and 20, a current token status of -1 clears the
                    // column's stored value; any other status marks its text pointer as valid.
                    if (datatype == 19 || datatype == 20) {
                        if (tdsReader.response.token.status == -1) {
                            cv.value = null;
                        } else {
                            cv.textPointerValid = true;
                        }
                    }
                } else {
                    description = cv.value;
                    datatype = cv.type;
                }
            }
        } else if (collen == -999 && (cv.status.dataType == 47 || cv.status.dataType == 39) && cv.type == 10) {
            if (cv.value != null) {
                description = ((String) cv.value).getBytes();
            } else {
                description = null;
            }
            datatype = 2;
        } else if (collen != -999 && (cv.status.dataType == 47 || cv.status.dataType == 39) && cv.type == 2) {
            if (cv.value != null) {
                description = new String((byte[]) cv.value);
            } else {
                description = null;
            }
            datatype = 10;
        } else {
            // Every other column keeps its stored value and type.
            description = cv.value;
            datatype = cv.type;
        }

        // The column's own BaseData is kept, but its value and type are replaced with the ones
        // chosen above.
        BaseData pv = cv.toParamValue(datatype);
        pv.setValue(datatype, description);
        return pv;
    }

    /**
     * Gets the result type of this result set.
     * @return 1 if results are pending and the current token status is
     * negative, 2 otherwise.
     */
    public int getResultType() {
        // The token status is consulted only while results are pending, because && stops when
        // hasResults is false.
        if (tdsReader.hasResults() && tdsReader.response.token.status < 0) {
            return 1;
        }
        return 2;
    }

    /**
     * Applies a result set option to the underlying cursor request, if any.
     * @param rsOption the rsOption to be applied
     */
    public void applyOption(int rsOption) {
        // Only cursor requests take options; for any other request, including a null one, the call
        // does nothing. The option is applied under the context's name, so a cursor request needs
        // a non-null context.
        if (this.tdsReader != null && this.tdsReader instanceof TdsCursorRequest) {
            ((TdsCursorRequest) this.tdsReader).setOption(super.context.getName(), rsOption);
        }
    }
}
