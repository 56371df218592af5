package macromedia.informixutil;

import java.io.InputStream;
import java.io.Reader;

/**
 * What the packet streams of one session share: the transcoder for the session's character set
 * and the message buffer size agreed with the server.
 */
public class ConnectionInfo
{
    private static String footprint = "$Revision: #1 $";

    private Transcoder transcoder;
    /**
     * 0 until setBufferSize is called.
     */
    private int bufferSize;

    public ConnectionInfo(Transcoder transcoder)
    {
        this.transcoder = transcoder;
    }

    public Transcoder getTranscoder()
    {
        return transcoder;
    }

    public void setBufferSize(int size)
    {
        bufferSize = size;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    /**
     * Text data read in the session's character set, as an ASCII byte stream (one byte per
     * character).
     */
    public InputStream encodeLobLocator(InputStream data) throws DriverException
    {
        return transcoder.decodeStream(data);
    }

    /**
     * Text data read in the session's character set, as characters.
     */
    public Reader encodeLobData(InputStream data) throws DriverException
    {
        return transcoder.decodingReader(data);
    }
}
