package macromedia.sequelink.ssp;

/**
 * A LOB at the server, known by its locator.
 */
public interface SspLob {

    /**
     * The bytes that identify the LOB to the server in the LOB requests.
     */
    public byte[] getLocator();

    /** Records the length the server reported. */
    public void setLength(long length);
}
