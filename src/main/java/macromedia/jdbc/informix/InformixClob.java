/*
 * Gives character access to a server-side large object named by a locator byte array. Each call
 * sends its steps as protocol requests through one shared request object. Each read, length, write
 * or truncate call opens the object, does its work and then closes it. Reads and the stat query
 * open in mode 4, while writes and truncation open in mode 8. Driver errors are turned into
 * SQLException by the inherited error builder.
 */
package macromedia.jdbc.informix;

import java.sql.SQLException;

import macromedia.informixutil.DriverException;
import macromedia.informixutil.StreamFactory;
import macromedia.jdbc.informix.sqli.LoFunctionIds;
import macromedia.jdbc.informix.sqli.ProtocolRequest;
import macromedia.jdbc.informix.sqli.ProtocolSession;
import macromedia.jdbc.informixbase.LobLocator;

public class InformixClob extends LobLocator {
    private static String footprint = "$Revision: #1 $";
    ProtocolSession session;
    /**
     * Locator bytes naming the large object; passed as-is to every open and handed back by
     * getLocator.
     */
    byte[] locator;
    LoFunctionIds loFuncIds;
    /**
     * Built once in the constructor and reused for every open, seek, read, write, stat and close
     * this instance sends.
     */
    ProtocolRequest request;
    byte[] cachedData = null;

    public InformixClob(ProtocolSession session, byte[] locator) {
        // The session's error builder becomes the inherited exceptions field, which each catch
        // block uses to turn a DriverException into an SQLException.
        super(session.errors);
        this.session = session;
        this.locator = locator;
        this.loFuncIds = this.session.getState();
        this.request = new ProtocolRequest(this.session, null);
    }

    public byte[] getLocator() {
        return this.locator;
    }

    @Override
    public int read(char[] dest, int offset, long posn, int len) throws SQLException {
        int lo = -1;
        try {
            if (-1 == -1) {
                lo = LoFunctionIds.openLargeObject(this.loFuncIds, this.request, this.locator, 4);
            }
            LoFunctionIds.seekLargeObject(this.loFuncIds, this.request, lo, posn);
            byte[] data = new byte[len];
            // The count sz returned by readLoBytes, not len, sets how many chars bytesToChars
            // fills and what read returns.
            int sz = LoFunctionIds.readLoBytes(this.loFuncIds, this.request, lo, data, 0, len);
            StreamFactory.bytesToChars(data, 0, dest, offset, sz);
            LoFunctionIds.closeLargeObject(this.loFuncIds, this.request, lo);
            return sz;
        } catch (DriverException dex) {
            throw super.exceptions.translateException(dex);
        }
    }

    @Override
    public long length() throws SQLException {
        int lo = -1;
        try {
            if (-1 == -1) {
                lo = LoFunctionIds.openLargeObject(this.loFuncIds, this.request, this.locator, 4);
            }
            // The stat reply stays in cachedData after the method returns; for example, bytes 8 to
            // 11 of 0, 0, 1, 0 give a length of 256.
            this.cachedData = LoFunctionIds.readLoStat(this.loFuncIds, this.request, lo);
            LoFunctionIds.closeLargeObject(this.loFuncIds, this.request, lo);
            // size is a big-endian int at bytes 8..11 of the stat data
            return ((this.cachedData[8] & 255) << 24) + ((this.cachedData[9] & 255) << 16) + ((this.cachedData[10] & 255) << 8) + (this.cachedData[11] & 255);
        } catch (DriverException dex) {
            throw super.exceptions.translateException(dex);
        }
    }

    @Override
    public void flush() throws SQLException {
    }

    /**
     * Opens with a different mode from read. out is len bytes for len chars, so each
     * char goes out as one byte.
     */
    @Override
    public int write(long posn, char[] data, int offset, int len) throws SQLException {
        int lo = -1;
        try {
            if (-1 == -1) {
                lo = LoFunctionIds.openLargeObject(this.loFuncIds, this.request, this.locator, 8);
            }
            LoFunctionIds.seekLargeObject(this.loFuncIds, this.request, lo, posn);
            byte[] out = new byte[len];
            StreamFactory.charsToBytes(data, offset, out, 0, len);
            int sz = LoFunctionIds.writeLoChunked(this.loFuncIds, this.request, lo, out, 0, len);
            LoFunctionIds.closeLargeObject(this.loFuncIds, this.request, lo);
            // Returns the count reported by the chunked write, not the requested len.
            return sz;
        } catch (DriverException dex) {
            throw super.exceptions.translateException(dex);
        }
    }

    @Override
    public void truncate(long len) throws SQLException {
        int lo = -1;
        try {
            if (-1 == -1) {
                lo = LoFunctionIds.openLargeObject(this.loFuncIds, this.request, this.locator, 8);
            }
            // Truncation needs the object opened in mode 8, the same write mode used by write.
            LoFunctionIds.truncateLargeObject(this.loFuncIds, this.request, lo, len);
            LoFunctionIds.closeLargeObject(this.loFuncIds, this.request, lo);
        } catch (DriverException dex) {
            throw super.exceptions.translateException(dex);
        }
    }
}
