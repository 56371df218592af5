/*
 * Renders JDBC escape syntax as MySQL SQL: it gives argument counts per function id, writes LIKE
 * escape clauses, rewrites conversion escapes and turns procedure escapes into CALL statements.
 * setConnection must run before getArgumentCount is asked about id 8208, since that case reads
 * connection.modernServer. renderFunction also stores the procedure name on the owning
 * CallableStatementImpl when an owner is set.
 */
package macromedia.jdbc.mysql;

import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.EscapeCharNode;
import macromedia.jdbc.mysqlbase.SqlEscapeRenderer;
import macromedia.jdbc.mysqlbase.FunctionSqlBuilder;
import macromedia.jdbc.mysqlbase.ExpressionTextCursor;

public final class MySqlSqlTranslator extends SqlEscapeRenderer {

    private static String footprint = "$Revision: #1 $";

    /**
     * Null until setConnection is called; only getArgumentCount reads it.
     */
    MySQLImplConnection connection;

    public void setConnection(MySQLImplConnection connection) {
        this.connection = connection;
    }

    /**
     * Ids not listed return 0. For example, 8200 returns 2, and 8208 returns 1 only when the
     * connection reports modernServer.
     */
    public int getArgumentCount(int functionId) {
        int count;
        switch (functionId) {
        default: {
            count = 0;
            break;
        }

        case 8208: 
            if (connection.modernServer) {
                count = 1;
            } else {
                count = 0;
            }
            break;

        case 8200: // FALL THROUGH
        case 8209: // FALL THROUGH
        case 8210: // FALL THROUGH
        case 8212:
            count = 2;
            break;

        case 8193: // FALL THROUGH
        case 8194: // FALL THROUGH
        case 8196: 
            count = 1;
            break;
        }
        return count;
    }

    /**
     * Get string to render the escape character specification.
     */
    public String renderEscapeChar(EscapeCharNode node) {
        // A backslash, MySQL's default LIKE escape, needs no clause and gives an empty string; any
        // other character, such as '!', gives escape '!'.
        char escapeChar = node.getEscapeChar();
        if (escapeChar == '\\')
            return "";
        else
            return new StringBuffer().append("escape '").append(escapeChar).
                append("'").toString();
    }

    /**
     * Renders a function escape; a conversion to a target type is
     * translated into an equivalent MySQL expression.
     */
    public String renderDateLiteral(FunctionSqlBuilder node)
        throws SQLException {
        // For code 12, value 2 holds the target type name and value 1 the expression. Integer
        // targets become "0 + x", DECIMAL, DOUBLE, FLOAT and REAL become "0.0 + x", and VARCHAR
        // and LONGVARCHAR become CONCAT(x). Binary, CHAR, date and time targets use a cast, with
        // TIMESTAMP cast as DATETIME. An unlisted name throws the 7001 exception from settings.
        if (node.getJdbcType() == 12) {
            String targetType = node.getNthValue(2).toString();
            String argument = node.getNthValue(1).toString();
            String castType = null;
            String result = null;
            if (targetType.equalsIgnoreCase("BIGINT")) {
                result = new StringBuffer().append("0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("BINARY")) {
                castType = "BINARY";
            } else if (targetType.equalsIgnoreCase("BIT")) {
                result = new StringBuffer().append("0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("CHAR")) {
                castType = "CHAR";
            } else if (targetType.equalsIgnoreCase("DATE")) {
                castType = "DATE";
            } else if (targetType.equalsIgnoreCase("DECIMAL")) {
                result = new StringBuffer().append("0.0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("DOUBLE")) {
                result = new StringBuffer().append("0.0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("FLOAT")) {
                result = new StringBuffer().append("0.0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("INTEGER")) {
                result = new StringBuffer().append("0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("LONGVARBINARY")) {
                castType = "BINARY";
            } else if (targetType.equalsIgnoreCase("LONGVARCHAR")) {
                result = new StringBuffer().append("CONCAT(").append(argument).append(")").
                    toString();
            } else if (targetType.equalsIgnoreCase("REAL")) {
                result = new StringBuffer().append("0.0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("SMALLINT")) {
                result = new StringBuffer().append("0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("TIME")) {
                castType = "TIME";
            } else if (targetType.equalsIgnoreCase("TIMESTAMP")) {
                castType = "DATETIME";
            } else if (targetType.equalsIgnoreCase("TINYINT")) {
                result = new StringBuffer().append("0 + ").append(argument).toString();
            } else if (targetType.equalsIgnoreCase("VARBINARY")) {
                castType = "BINARY";
            } else if (targetType.equalsIgnoreCase("VARCHAR")) {
                result = new StringBuffer().append("CONCAT(").append(argument).append(")").
                toString();
            } else {
                throw settings.createException(7001);
            }
            // Each matched branch sets exactly one of castType and result; for example, target
            // DATE with argument col gives "cast(col as DATE)".
            if (castType != null) {
                StringBuffer castBuffer;
                (castBuffer = new StringBuffer("cast(")).append(argument);
                castBuffer.append(" as ");
                castBuffer.append(castType);
                castBuffer.append(')');
                result = castBuffer.toString();
            }
            return result;
        } else {
            // Other function text is returned unchanged, except that a name starting with LOCATE_2
            // (in any case) is rebuilt as LOCATE over the node's full text.
            String functionText;
            if ((functionText = node.getFullTypeName()).toUpperCase().startsWith(
                "LOCATE_2")) {
                return new StringBuffer().append("LOCATE(").
                    append(node.getFullText()).
                    append(")").toString();
            } else {
                return functionText;
            }
        }
    }

    /**
     * Renders a procedure call escape as a MySQL CALL statement.
     */
    public String renderFunction(ExpressionTextCursor cursor) {
        StringBuffer text = cursor.getExpressionText();
        String procedureName = text.toString();
        // A non-null owner context is cast to CallableStatementImpl, so any other owner type
        // throws ClassCastException here.
        if (super.ownerContext != null)
            ((CallableStatementImpl)super.ownerContext).procedureName = procedureName;
        text.append(new StringBuffer().append("(").append(cursor.getFullText()).
            append(")").toString());
        return new StringBuffer().append("CALL ").append(text).toString();
    }
}
