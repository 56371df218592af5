/*
 * Runs one SQL statement from the command line and prints either its update count or its rows. The
 * rows print as a tab-separated header of column labels, then one tab-separated line per row, and
 * try-with-resources closes the connection and statement when printing ends.
 */
package macromedia.jdbc.example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Runs one SQL statement through DriverManager and prints its rows or its update count.
 * Usage: RunStatement URL USER PASSWORD SQL
 */
public class RunStatement {

    public static void main(String[] args) throws SQLException {
        if (args.length != 4) {
            System.err.println("usage: RunStatement URL USER PASSWORD SQL");
            System.exit(2);
        }
        try (Connection con = DriverManager.getConnection(args[0], args[1], args[2]);
             Statement stmt = con.createStatement()) {
            // execute returns false when the first result is an update count, so the count is
            // printed and main returns without reading rows.
            if (!stmt.execute(args[3])) {
                System.out.println(stmt.getUpdateCount() + " row(s) affected");
                return;
            }
            try (ResultSet rs = stmt.getResultSet()) {
                ResultSetMetaData md = rs.getMetaData();
                StringBuilder line = new StringBuilder();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    // The tab goes before every column but the first, so labels A, B and C print
                    // as "A\tB\tC" with no trailing tab.
                    line.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
                }
                System.out.println(line);
                while (rs.next()) {
                    line.setLength(0);
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        // A SQL NULL comes back from getString as null, which StringBuilder.append
                        // writes as the text "null".
                        line.append(i > 1 ? "\t" : "").append(rs.getString(i));
                    }
                    System.out.println(line);
                }
            }
        }
    }
}
