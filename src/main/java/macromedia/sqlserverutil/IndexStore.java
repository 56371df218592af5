/*
 * Byte store that maps a long offset to page offset / pageSize, at position offset % pageSize,
 * creating pages on demand through page(). length is the highest offset written plus one, or the
 * cut-off set by truncate. Reads stop at length even when pages reach further. The stream adapters
 * and the read and write aliases all go through readBytes and writeBytes. setReadOnly blocks
 * writes until release clears it.
 */
package macromedia.sqlserverutil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Temp buffer addressed by byte offset, held in memory as a list of equal pages (TempBufferPage,
 * pageId = page number). Writing past the end grows the store; bytes never written read as 0.
 */
public class IndexStore implements UtilTempBuffer
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The list index equals the page number; page() keeps this true by appending in order.
     */
    private ArrayList pages = new ArrayList();
    private int pageSize;
    private long length;
    private boolean readOnly;

    public IndexStore()
    {
        this(4096);
    }

    /**
     * A store whose pages hold initialSize bytes.
     */
    public IndexStore(int initialSize)
    {
        // Non-positive sizes fall back to 4096, so the divisions by pageSize never see zero.
        pageSize = (initialSize > 0) ? initialSize : 4096;
    }

    /**
     * A store of pages of pageSize bytes, with room for pageCount pages made at once.
     */
    public IndexStore(int pageCount, int pageSize)
    {
        this(pageSize);
        // Pages are made in advance, but length stays 0 until something is written.
        for (int i = 0; i < pageCount; i++)
            page(i);
    }

    private TempBufferPage page(long index)
    {
        // Fills every gap up to index. With 4096-byte pages, writing at offset 10000 also creates
        // pages 0 and 1.
        while (pages.size() <= index)
        {
            TempBufferPage p = new TempBufferPage(pageSize);
            p.pageId = pages.size();
            p.inUse = true;
            pages.add(p);
        }
        return (TempBufferPage) pages.get((int) index);
    }

    public int writeBytes(long offset, byte[] b, int startIndex, int numBytes) throws CodecException
    {
        if (readOnly)
            throw new CodecException(1000, "read only");
        int done = 0;
        while (done < numBytes)
        {
            long pos = offset + done;
            // A write may span pages. With 4096-byte pages, 200 bytes at offset 4000 go as 96
            // bytes to page 0 at position 4000, then 104 bytes to page 1 at position 0.
            TempBufferPage p = page(pos / pageSize);
            int inPage = (int) (pos % pageSize);
            int n = Math.min(numBytes - done, pageSize - inPage);
            System.arraycopy(b, startIndex + done, p.data, inPage, n);
            done += n;
        }
        // length only grows here; writing inside the existing range leaves it as it is.
        if (offset + numBytes > length)
            length = offset + numBytes;
        return numBytes;
    }

    public int writeByte(long offset, byte b) throws CodecException
    {
        return writeBytes(offset, new byte[] { b }, 0, 1);
    }

    /**
     * Reads up to numBytes from offset; returns the count read, 0 at or past the end.
     */
    public int readBytes(long offset, byte[] b, int startIndex, int numBytes) throws CodecException
    {
        if (offset >= length)
            return 0;
        // The count is clamped to the data: with length 100, a read of 20 bytes at offset 90
        // returns 10.
        int count = (int) Math.min(numBytes, length - offset);
        int done = 0;
        while (done < count)
        {
            long pos = offset + done;
            TempBufferPage p = page(pos / pageSize);
            int inPage = (int) (pos % pageSize);
            int n = Math.min(count - done, pageSize - inPage);
            System.arraycopy(p.data, inPage, b, startIndex + done, n);
            done += n;
        }
        return count;
    }

    public byte readByte(long offset) throws CodecException
    {
        // A single-byte read past the end throws, whereas readBytes returns 0 there.
        if (offset >= length)
            throw new CodecException(1002);
        return page(offset / pageSize).data[(int) (offset % pageSize)];
    }

    public byte byteAt(long offset) throws CodecException
    {
        return readByte(offset);
    }

    public int read(long offset, byte[] b, int startIndex, int numBytes) throws CodecException
    {
        return readBytes(offset, b, startIndex, numBytes);
    }

    public int readAt(long offset, byte[] b, int startIndex, int numBytes) throws CodecException
    {
        return readBytes(offset, b, startIndex, numBytes);
    }

    public int write(long offset, byte[] b, int startIndex, int numBytes) throws CodecException
    {
        return writeBytes(offset, b, startIndex, numBytes);
    }

    public int writeAt(long offset, byte[] b, int startIndex, int numBytes) throws CodecException
    {
        return writeBytes(offset, b, startIndex, numBytes);
    }

    /**
     * Big-endian int of 4 bytes at offset.
     */
    public int readInt(long offset) throws CodecException
    {
        byte[] b = new byte[4];
        // Fewer than 4 bytes before the end is an error. Bytes 00 00 01 02 give 258.
        if (readBytes(offset, b, 0, 4) != 4)
            throw new CodecException(1002);
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    public void writeInt(long offset, int value) throws CodecException
    {
        writeBytes(offset, new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value }, 0, 4);
    }

    /**
     * All bytes of the store.
     */
    public byte[] getValue()
    {
        byte[] all = new byte[(int) length];
        try
        {
            readBytes(0, all, 0, all.length);
        }
        catch (CodecException e)
        {
            // the store's own range is always readable
            throw new IllegalStateException(e.getMessage());
        }
        return all;
    }

    /**
     * Cuts the store to newLength bytes; pages beyond it are dropped.
     */
    public void truncate(long newLength) throws CodecException
    {
        if (newLength >= length)
            return;
        length = newLength;
        // Pages needed for newLength, rounded up. With 4096-byte pages, 5000 bytes keep 2 pages
        // and 0 bytes keep none.
        long keep = (newLength + pageSize - 1) / pageSize;
        while (pages.size() > keep)
            pages.remove(pages.size() - 1);
        // Zeroes the tail of the last kept page (bytes 904 to 4095 in the 5000 example), so a
        // store that grows again later reads 0 there, not the old data.
        if (newLength % pageSize != 0)
        {
            TempBufferPage p = page(newLength / pageSize);
            java.util.Arrays.fill(p.data, (int) (newLength % pageSize), pageSize, (byte) 0);
        }
    }

    /**
     * Empties the store; with destroy the pages are dropped too, else they are kept for reuse.
     */
    public void release(boolean destroy) throws CodecException
    {
        length = 0;
        // Releasing also lifts the read-only flag.
        readOnly = false;
        if (destroy)
            pages.clear();
        else
            for (int i = 0; i < pages.size(); i++)
            {
                TempBufferPage p = (TempBufferPage) pages.get(i);
                // Kept pages are zeroed so a reused store still reads unwritten bytes as 0.
                java.util.Arrays.fill(p.data, (byte) 0);
            }
    }

    public void close(boolean destroy) throws CodecException
    {
        release(destroy);
    }

    public void close() throws CodecException
    {
        release(true);
    }

    public InputStream getInputStream()
    {
        return new TempBufferInputStream(this);
    }

    public OutputStream getOutputStream()
    {
        return new TempBufferOutputStream(this);
    }

    public void flush() throws CodecException
    {
    }

    public void setReadOnly(boolean value) throws CodecException
    {
        readOnly = value;
    }

    public long size()
    {
        return length;
    }

    public long length()
    {
        return length;
    }
}
