/*
 * Registers a MySQLDriver instance with BaseDriver when the class loads; run from the command
 * line, it prints that driver's version and writes any failure's message to standard error.
 */
package macromedia.jdbc.mysql;

import macromedia.jdbc.mysqlbase.BaseDriver;

public final class MySQLDriver extends BaseDriver {

    private static String footprint = "$Revision: #1 $";

    static {
        register(new MySQLDriver());
    }

    public static void main(String[] args) {
        try {
            BaseDriver.printVersion(new MySQLDriver());
        } catch (Exception ex) {
            System.err.println(ex.getMessage());
        }
    }
}
