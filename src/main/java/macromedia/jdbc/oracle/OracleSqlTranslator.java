/*
 * Turns escape clauses into Oracle SQL text for the base EscapeProcessor. Date, time and timestamp
 * literals become to_date or to_timestamp calls, procedure calls become BEGIN ... END blocks,
 * function escapes are rewritten by type code, and outer joins are marked with (+). Some choices
 * depend on the connection's server version or its time literal mode, and one case adds warning
 * 7005.
 */
package macromedia.jdbc.oracle;

import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.jdbc.oraclebase.CursorLocator;
import macromedia.jdbc.oraclebase.DateTimeLiteral;
import macromedia.jdbc.oraclebase.EscapeProcessor;
import macromedia.jdbc.oraclebase.FunctionDescriptor;
import macromedia.jdbc.oraclebase.SqlToken;
import macromedia.jdbc.oraclebase.SqlTokenizer;

public class OracleSqlTranslator extends EscapeProcessor {
    private static String footprint = "$Revision: #1 $";
    private OracleImplConnection connection = null;

    public OracleSqlTranslator(OracleImplConnection connection) {
        this.connection = connection;
    }

    /**
     * Outer joins get precedence 2 only for server versions from 800000000 up to but not including
     * 900000000, and 1 otherwise. LIKE escapes get 1, and every other escape type gets 2.
     */
    public int getPrecedence(int escapeType) {
        int precedence;
        switch(escapeType) {
        case TIME:
        case DATE:
        case TIMESTAMP:
            precedence = 2;
            break;
        case FUNCTION:
            precedence = 2;
            break;
        case OUTER_JOIN:
            if (this.connection.serverVersion >= 800000000L && this.connection.serverVersion < 900000000L) {
                precedence = 2;
            } else {
                precedence = 1;
            }
            break;
        case CALL:
            precedence = 2;
            break;
        case RETURN_CALL:
            precedence = 2;
            break;
        case LIKE_ESCAPE:
            precedence = 1;
            break;
        default:
            precedence = 2;
        }

        return precedence;
    }

    /**
     * Type 1037 leaves the text alone. The tokenizer reads a snapshot of the buffer while the
     * inserts change the buffer itself. So position is advanced by each token's length, plus 5 for
     * each inserted marker, to keep pointing at the matching buffer index.
     */
    public void appendTo(StringBuffer buffer, int joinType) {
        if (joinType != 1037) {
            SqlTokenizer tokenizer = new SqlTokenizer();
            int position = 0;
            tokenizer.setInput(buffer.toString(), '\'', '"');

            // walk the tokens up to the end or the closing parenthesis, marking outer joins with (+)
            while(true) {
                SqlToken token = tokenizer.nextToken();
                if (token.type == 6 || token.text.charAt(0) == ')') {
                    break;
                }

                position += token.text.length();
                // With type 1036 the marker goes in front of every '='. If the tokens up to and
                // including '=' span 4 characters, position is 4 and the text goes at index 3,
                // just before the '='.
                if (token.text.charAt(0) == '=' && joinType == 1036) {
                    buffer.insert(position - 1, " (+) ");
                    position += 5;
                }
            }

            // With type 1035 a single marker goes where the walk stopped: before the closing
            // parenthesis, or at the end of the text.
            if (joinType == 1035) {
                buffer.insert(position, " (+)");
            }
        }

    }

    public String translateParameter(CursorLocator call) {
        // A return call gets a ' ? := ' prefix, giving 'BEGIN  ? := ' with two spaces. In both
        // cases the call text follows, then its arguments in parentheses, then ' ; END;'.
        Object statement = new String("BEGIN ");
        if (call.getContextTokenType() == RETURN_CALL) {
            statement = new StringBuffer().append((String)statement).append(" ? := ").toString();
        }

        statement = new StringBuffer().append((String)statement).append((Object)call.toText()).append(" (").append(call.getArguments()).append(") ; END;").toString();
        return (String)statement;
    }

    public String translateSimple(DateTimeLiteral literal) {
        String value = null;
        switch(literal.getType()) {
        case TIME:
            // The date part of a time literal depends on the connection's time literal mode. Modes
            // 0 and 2 take today's date from sysdate, mode 1 uses a fixed date written in the SQL,
            // and any other mode returns null.
            switch(((BaseImplConnection)this.connection).connection.getTimeLiteralMode()) {
            case 0:
            case 2:
                value = new StringBuffer().append("to_date(to_char(sysdate,'YYYY-MM-DD') || ' ' || '").append(literal.getTimeText()).append("','YYYY-MM-DD HH24:MI:SS')").toString();
                return value;
            case 1:
                value = new StringBuffer().append("to_date('1970-01-01 ' || '").append(literal.getTimeText()).append("','YYYY-MM-DD HH24:MI:SS')").toString();
                return value;
            default:
                return value;
            }
        case DATE:
            value = new StringBuffer().append("to_date('").append(literal.getDateText()).append("','YYYY-MM-DD')").toString();
            break;
        default:
            // A timestamp keeps its fractional part through to_timestamp only on server versions
            // of 900000000 or more. Older servers get warning 7005 and the text is cut at its last
            // '.', so a value ending in ':06.7' is sent ending in ':06'.
            String fraction = literal.getFraction();
            if (fraction != null && fraction.length() > 0) {
                if (this.connection.serverVersion >= 900000000L) {
                    value = new StringBuffer().append("to_timestamp('").append(literal.getTimestampText()).append("','YYYY-MM-DD HH24:MI:SS.FF')").toString();
                } else {
                    this.warnings.add(7005);
                    String timestamp = literal.getTimestampText();
                    value = new StringBuffer().append("to_date('").append(timestamp.substring(0, timestamp.lastIndexOf("."))).append("','YYYY-MM-DD HH24:MI:SS')").toString();
                }
            } else {
                value = new StringBuffer().append("to_date('").append(literal.getTimestampText()).append("','YYYY-MM-DD HH24:MI:SS')").toString();
            }
        }

        return value;
    }

    /**
     * Rewrites a function escape by its type code, splicing the escape's arguments into an Oracle
     * expression. Codes not listed fall back to the escape's signature unchanged.
     */
    public String translateCall(FunctionDescriptor function) {
        Object sql;
        switch(function.getTypeCode()) {
        case 0:
        case 2:
        case 13:
        case 27:
        case 29:
        case 39:
        case 41:
        case 48:
        case 55:
        case 56:
        case 58:
        case 59:
        case 60:
        case 62:
        case 64:
            // These codes keep their function name, lower-cased, and pass the argument list
            // through as is.
            sql = new StringBuffer().append(function.getFunctionName().toLowerCase()).append("(").append(function.getArguments()).append(")").toString();
            break;
        case 7:
            sql = new StringBuffer().append("ceil(").append(function.getArguments()).append(")").toString();
            break;
        case 8:
            sql = new StringBuffer().append("chr(").append(function.getArguments()).append(")").toString();
            break;
        case 11:
            sql = new StringBuffer().append((Object)function.getArgument(1)).append(" || ").append((Object)function.getArgument(2)).toString();
            break;
        case 12:
            // The type name is compared case-sensitively. DECIMAL, DOUBLE, LONGVARCHAR and
            // LONGVARBINARY are replaced, and any other name is only lower-cased.
            String typeName = function.getArgument(2).toString();
            if (typeName.equals("DECIMAL")) {
                typeName = "decimal(8,4)";
            } else if (typeName.equals("DOUBLE")) {
                typeName = "float";
            } else if (typeName.equals("LONGVARCHAR")) {
                typeName = "clob";
            } else if (typeName.equals("LONGVARBINARY")) {
                typeName = "blob";
            }

            sql = new StringBuffer().append("cast(").append((Object)function.getArgument(1)).append(" as ").append(typeName.toLowerCase()).append(")").toString();
            break;
        case 14:
            // Built as one divided by tan of the argument list.
            sql = new StringBuffer().append("(1/tan(").append(function.getArguments()).append("))").toString();
            break;
        case 15:
        case 16:
            sql = "trunc(sysdate,'J')";
            break;
        case 18:
        case 44:
            sql = "sysdate";
            break;
        case 21:
            sql = new StringBuffer().append("to_char(").append(function.getArguments()).append(",'fmDay')").toString();
            break;
        case 22:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'DD'))").toString();
            break;
        case 23:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'D'))").toString();
            break;
        case 24:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'DDD'))").toString();
            break;
        case 30:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'HH24'))").toString();
            break;
        case 31:
            sql = new StringBuffer().append("nvl(").append(function.getArguments()).append(")").toString();
            break;
        case 32:
            // Replaces a run of characters. With 'abcdef' as argument 1, start 2, length 3 and 'X'
            // as argument 4, it joins substr up to position 1 ('a'), then 'X', then substr from
            // position 5 ('ef'), giving 'aXef'.
            sql = new StringBuffer().append("substr(").append((Object)function.getArgument(1)).append(",1,(").append((Object)function.getArgument(2)).append(")-1) || ").append((Object)function.getArgument(4)).append(" || substr(").append((Object)function.getArgument(1)).append(", (").append((Object)function.getArgument(2)).append(")+(").append((Object)function.getArgument(3)).append("))").toString();
            break;
        case 33:
            sql = new StringBuffer().append("lower(").append(function.getArguments()).append(")").toString();
            break;
        case 34:
            sql = new StringBuffer().append("substr(").append((Object)function.getArgument(1)).append(",1,").append((Object)function.getArgument(2)).append(")").toString();
            break;
        case 35:
            // rtrim removes trailing blanks first, so they are not counted.
            sql = new StringBuffer().append("length(rtrim(").append(function.getArguments()).append("))").toString();
            break;
        case 36:
            String startPosition;
            // The argument order is swapped because instr takes the searched string first. The
            // start defaults to 1 when fewer than three arguments are given.
            if (function.getArgumentCount() < 3) {
                startPosition = "1";
            } else {
                startPosition = function.getArgument(3).toString();
            }

            sql = new StringBuffer().append("instr(").append((Object)function.getArgument(2)).append(",").append((Object)function.getArgument(1)).append(",").append(startPosition).append(")").toString();
            break;
        case 37:
            sql = new StringBuffer().append("ln(").append(function.getArguments()).append(")").toString();
            break;
        case 38:
            // log takes the base, 10, as its first argument.
            sql = new StringBuffer().append("log(10,").append(function.getArguments()).append(")").toString();
            break;
        case 40:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'MI'))").toString();
            break;
        case 42:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'MM'))").toString();
            break;
        case 43:
            sql = new StringBuffer().append("to_char(").append(function.getArguments()).append(",'fmMonth')").toString();
            break;
        case 46:
            sql = "3.14159265358979";
            break;
        case 49:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'Q'))").toString();
            break;
        case 52:
            // Repeats argument 1 by argument 2 times by padding it with itself: 'ab' and 3 give
            // rpad('ab',6,'ab'), which is 'ababab'.
            sql = new StringBuffer().append("rpad(").append((Object)function.getArgument(1)).append(",(").append((Object)function.getArgument(2)).append("*length(rtrim(").append((Object)function.getArgument(1)).append("))),").append((Object)function.getArgument(1)).append(")").toString();
            break;
        case 53:
            sql = new StringBuffer().append("replace(").append(function.getArguments()).append(")").toString();
            break;
        case 54:
            // A negative start makes substr count from the end, so this returns the last n
            // characters.
            sql = new StringBuffer().append("substr(").append((Object)function.getArgument(1)).append(", -(").append((Object)function.getArgument(2)).append("))").toString();
            break;
        case 57:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'SS'))").toString();
            break;
        case 61:
            // Pads a single space out to the requested length, giving that many spaces.
            sql = new StringBuffer().append("rpad(' ',").append(function.getArguments()).append(")").toString();
            break;
        case 63:
            sql = new StringBuffer().append("substr(").append(function.getArguments()).append(")").toString();
            break;
        case 67:
            sql = new StringBuffer().append("trunc(").append(function.getArguments()).append(")").toString();
            break;
        case 68:
            sql = new StringBuffer().append("upper(").append(function.getArguments()).append(")").toString();
            break;
        case 69:
            sql = "user";
            break;
        case 70:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'WW'))").toString();
            break;
        case 71:
            sql = new StringBuffer().append("to_number(to_char(").append(function.getArguments()).append(",'SYYYY'))").toString();
            break;
        default:
            sql = function.getSignature();
        }

        return (String)sql;
    }
}
