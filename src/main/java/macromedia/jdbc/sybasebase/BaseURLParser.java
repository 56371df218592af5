package macromedia.jdbc.sybasebase;

/**
 * Reads a connection URL of a driver into connection properties.
 */
public interface BaseURLParser
{
    /**
     * An implementing class that declares its own footprint field hides this constant.
     */
    public static final String footprint = "$Revision: #1 $";

    /**
     * Whether url is a URL of the driver; with properties other than null its server, port and
     * name=value pairs are put there.
     */
    boolean parse(String driverName, String url, ConnectionProperties properties);
}
