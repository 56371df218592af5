package macromedia.sequelink.net;

/**
 * What the network layer needs to open a connection.
 */
public interface NetAttributes {

    public int getPortNumberAsInt();

    public String getServerName();

    /** "socket" or "SSL". */
    public String getNetworkProtocol();

    public String getCipherSuites();

    public String getCertificateCheck();

    public String getSSLDebug();

    public String getSSLVersions();

    /** File that the wire traffic is logged to, or null. */
    public String getSequeLinkLogFile();

    /** Seconds that connecting and logging on may wait for the server, 0 for no limit. */
    public int getLoginTimeout();
}
