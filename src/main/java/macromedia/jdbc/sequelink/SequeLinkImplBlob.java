/*
 * Represents a BLOB at the server by the locator bytes it was given, and hands every length, read,
 * write, search and truncate request to the owning SequeLinkImplConnection with itself as the LOB
 * argument. The connection can take the locator back from getLocator. The cached length starts at
 * -1 and changes only through setLength.
 */
package macromedia.jdbc.sequelink;

import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseImplBlob;
import macromedia.sequelink.ssp.SspLob;

/**
 * A BLOB at the server, known by its locator; its bytes are read and written through the
 * connection's LOB requests.
 */
public class SequeLinkImplBlob extends BaseImplBlob implements SspLob
{
    private SequeLinkImplConnection implCon;
    private byte[] locator;
    private long length = -1;

    public SequeLinkImplBlob(SequeLinkImplConnection implCon, byte[] locator)
    {
        this.implCon = implCon;
        this.locator = locator;
    }

    public byte[] getLocator()
    {
        return locator;
    }

    public void setLength(long length)
    {
        this.length = length;
    }

    public long length() throws SQLException
    {
        // Returns the field after the request; since only setLength changes it, it stays -1 until
        // setLength has been called.
        implCon.getLobLength(this);
        return length;
    }

    public int getBytes(long position, byte[] buffer, int offset, int length) throws SQLException
    {
        return implCon.getLobData(this, buffer, offset, position, length);
    }

    public int setBytes(long position, byte[] buffer, int offset, int length) throws SQLException
    {
        return implCon.setLobData(this, buffer, offset, position, length);
    }

    public long position(byte[] pattern, long start) throws SQLException
    {
        return implCon.getLobPosition(this, pattern, start);
    }

    public void truncate(long length) throws SQLException
    {
        implCon.lobTruncate(this, length);
    }
}
