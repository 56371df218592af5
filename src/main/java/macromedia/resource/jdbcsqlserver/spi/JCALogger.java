package macromedia.resource.jdbcsqlserver.spi;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * The log of a connector object: lines go to the log writer the container set, if any.
 */
public class JCALogger implements Serializable
{
    private static String footprint = "$Revision: #1 $";

    private static final long serialVersionUID = 1L;

    private transient PrintWriter logWriter;

    public PrintWriter getLogWriter()
    {
        return logWriter;
    }

    public void setLogWriter(PrintWriter out)
    {
        logWriter = out;
    }

    public void println(String text)
    {
        PrintWriter w = logWriter;
        if (w != null)
        {
            w.println(text);
            w.flush();
        }
    }

    public void printEnter(String method)
    {
        println("Enter " + method);
    }

    public void printExit(String method)
    {
        println("Exit " + method);
    }
}
