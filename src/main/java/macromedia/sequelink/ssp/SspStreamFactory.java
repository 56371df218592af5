package macromedia.sequelink.ssp;

/**
 * Creates the SSP streams of a connection.
 */
public class SspStreamFactory
{
    /**
     * Each call returns a new stream; SspConnector sets the transliterator on each one it gets.
     */
    public static SspInputStream GetInputStream()
    {
        return new SspInputStreamOnDataInputStream();
    }

    public static SspOutputStream GetOutputStream()
    {
        return new SspOutputStreamOnDataOutputStream();
    }
}
