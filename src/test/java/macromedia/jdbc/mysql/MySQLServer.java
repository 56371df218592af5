package macromedia.jdbc.mysql;

/**
 * Where the MySQL tests find their server (a MariaDB started by .ci/mariadb): system properties
 * mysql.host, mysql.port, mysql.database, mysql.user, mysql.password, else the environment
 * variables MYSQL_HOST ... MYSQL_PASSWORD, else 127.0.0.1:33306, database test, dduser/ddpass.
 */
final class MySQLServer {

    private MySQLServer() {
    }

    /**
     * Looks up name in three places, in order: the system property "mysql." + name, then the
     * environment variable MYSQL_ + the upper-cased name, then dflt. For example "port" is read
     * from mysql.port, then MYSQL_PORT.
     */
    static String value(String name, String dflt) {
        String v = System.getProperty("mysql." + name);
        if (v == null)
            v = System.getenv("MYSQL_" + name.toUpperCase());
        return v == null ? dflt : v;
    }

    static String host() {
        return value("host", "127.0.0.1");
    }

    static int port() {
        // A value that is not a number throws NumberFormatException.
        return Integer.parseInt(value("port", "33306"));
    }

    static String database() {
        return value("database", "test");
    }

    static String user() {
        return value("user", "dduser");
    }

    static String password() {
        return value("password", "ddpass");
    }

    /** The driver's URL with the user and password. */
    static String url() throws ClassNotFoundException {
        // Loads the driver class so DriverManager can find it for this URL.
        Class.forName("macromedia.jdbc.mysql.MySQLDriver");
        return "jdbc:macromedia_direct:mysql://" + host() + ":" + port() + ";DatabaseName=" + database()
            + ";user=" + user() + ";password=" + password();
    }
}
