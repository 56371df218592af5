/*
 * Represents one address as a protocol code (TCP 1 or TCPS 2), a host and a port. It is parsed
 * from an ADDRESS clause and written back by toString in the clause form used in connect
 * descriptors.
 */
package macromedia.jdbc.oracle.tns;

/**
 * One protocol address of a connect descriptor: (ADDRESS=(PROTOCOL=TCP|TCPS)(HOST=..)(PORT=..)).
 */
public class TnsProtocol
{
    private static String footprint = "$Revision: #1 $";

    public static final int TCP = 1;
    public static final int TCPS = 2;

    private int protocol;
    private String host;
    private int port;

    public TnsProtocol(int protocol, String host, int port)
    {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
    }

    /**
     * Reads the address from the text inside ADDRESS=( ... ), e.g. "(PROTOCOL=TCP)(HOST=h)(PORT=1521)".
     * Missing parts are TCP and port 1521.
     */
    static TnsProtocol parse(String value)
    {
        // Wrapping the text back as ADDRESS=... lets TnsParameter split the items; any PROTOCOL
        // other than TCPS becomes TCP, and a missing HOST leaves host null.
        TnsParameter address = new TnsParameter("ADDRESS=" + value);
        int protocol = TCP;
        String host = null;
        int port = 1521;
        // A PORT value that is not a number makes Integer.parseInt throw NumberFormatException out
        // of parse.
        for (int i = 0; i < address.getValues().size(); i++)
        {
            String item = (String) address.getValues().get(i);
            if (item.indexOf('=') == -1)
                continue;
            TnsParameter p = new TnsParameter(item);
            if (p.matchesName("PROTOCOL"))
                protocol = p.matchesFirstValue("TCPS") ? TCPS : TCP;
            else if (p.matchesName("HOST"))
                host = p.getFirstValue();
            else if (p.matchesName("PORT"))
                port = Integer.parseInt(p.getFirstValue());
        }
        return new TnsProtocol(protocol, host, port);
    }

    public int getProtocol()
    {
        return protocol;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public String toString()
    {
        // A null host is printed as HOST=null.
        return "(ADDRESS=(PROTOCOL=" + ((protocol == TCPS) ? "TCPS" : "TCP") + ")(HOST=" + host
            + ")(PORT=" + port + "))";
    }
}
