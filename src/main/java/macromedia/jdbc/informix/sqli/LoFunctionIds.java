package macromedia.jdbc.informix.sqli;

import java.sql.SQLException;

import macromedia.informixutil.PacketInput;
import macromedia.informixutil.PacketOutput;
import macromedia.informixutil.DriverException;

/**
 * Caches the server routine ids of the ifx_lo_* functions and issues large object calls with them.
 * A value of -1 means the id has not been looked up yet.
 */
public class LoFunctionIds {

    static private String footprint = "$Revision: #1 $";

    int openFuncId = -1;
    int statFuncId = -1;
    int closeFuncId = -1;
    int seekFuncId = -1;
    int createFuncId = -1;
    int truncateFuncId = -1;

    /**
     * The first call on an instance does a full round trip on ipr to look up the id, and later
     * calls return the cached value. The other get*FuncId methods work the same way.
     */
    public int getOpenFuncId(ProtocolRequest ipr) throws SQLException,
            DriverException {
        if (openFuncId == -1) {
            ipr.requestFunctionId("function informix.ifx_lo_open(blob,integer)",
                    false);
            ipr.writePacket(12);
            ipr.flush();
            ipr.readResponse();
            // If any step above throws, this assignment is skipped, the field stays -1, and the
            // next call retries the lookup.
            openFuncId = ipr.functionId;
        }
        return openFuncId;
    }

    public int getStatFuncId(ProtocolRequest ipr) throws SQLException,
            DriverException {
        if (statFuncId == -1) {
            ipr.requestFunctionId("function informix.ifx_lo_stat(int, ifx_lo_stat)",
                    false);
            ipr.writePacket(12);
            ipr.flush();
            ipr.readResponse();
            statFuncId = ipr.functionId;
        }
        return statFuncId;
    }

    public int getCloseFuncId(ProtocolRequest ipr) throws SQLException,
            DriverException {
        if (closeFuncId == -1) {
            ipr.requestFunctionId("function informix.ifx_lo_close(integer)",
                    false);
            ipr.writePacket(12);
            ipr.flush();
            ipr.readResponse();
            closeFuncId = ipr.functionId;
        }
        return closeFuncId;
    }

    public int getSeekFuncId(ProtocolRequest ipr) throws SQLException,
            DriverException {
        if (seekFuncId == -1) {
            ipr.requestFunctionId(
                    "function informix.ifx_lo_seek(integer,int8,integer,int8)",
                    false);
            ipr.writePacket(12);
            ipr.flush();
            ipr.readResponse();
            seekFuncId = ipr.functionId;
        }
        return seekFuncId;
    }

    public int getCreateFuncId(ProtocolRequest ipr) throws SQLException,
            DriverException {
        if (createFuncId == -1) {
            ipr.requestFunctionId(
                    "function informix.ifx_lo_create(ifx_lo_spec,integer,blob)",
                    false);
            ipr.writePacket(12);
            ipr.flush();
            ipr.readResponse();
            createFuncId = ipr.functionId;
        }
        return createFuncId;
    }

    public int getTruncateFuncId(ProtocolRequest ipr) throws SQLException,
            DriverException {
        if (truncateFuncId == -1) {
            ipr.requestFunctionId("function informix.ifx_lo_truncate(int,int8)", false);
            ipr.writePacket(12);
            ipr.flush();
            ipr.readResponse();
            truncateFuncId = ipr.functionId;
        }
        return truncateFuncId;
    }

    /**
     * Calls ifx_lo_create and returns the integer the server sends back. loSpecData receives 72
     * bytes from the reply, so it must have room for at least 72.
     */
    public static int createLargeObject(LoFunctionIds loFuncIds,
            ProtocolRequest ipr, byte[] loSpecData) throws SQLException,
            DriverException {
        int loId;
        // The id getter runs as an argument before beginFunctionCall, so its own lookup exchange
        // finishes before this call starts writing.
        ipr.beginFunctionCall(loFuncIds.getCreateFuncId(ipr), 3, false);

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        // first argument - create specification
        ddoOut.writeShort(5); // extended parameters
        ddoOut.writeShort(3); // 3 parameters
        // -------------- param definition
        ddoOut.writeShort(44); // user defined type
        ddoOut.writeShort(0); // undefined length
        ddoOut.writeShort(11); // type name length
        ddoOut.writeBytes("ifx_lo_spec".getBytes()); // type name
        ddoOut.writeByte(0); // owner
        ddoOut.writeInt(0); // total param size

        // ---------------
        ddoOut.writeInt(596); // create specification length - 596
        ddoOut.writeShort(56026); // Guid d0 - constant
        ddoOut.writeShort(65261); // Guid d1 - constant
        ddoOut.writeInt(0); // reserved

        // create flags
        ddoOut.writeInt(0);

        ddoOut.writeInt(1);
        ddoOut.writeInt(0);
        ddoOut.writeShort(-1);
        ddoOut.writeShort(0);
        // ---------
        ddoOut.writeInt(1);
        ddoOut.writeInt(0);
        ddoOut.writeShort(-1);
        ddoOut.writeShort(0);
        // --------
        ddoOut.writeShort(-1);
        ddoOut.writeShort(-1);
        ddoOut.fill((byte) 0, 532); // fill part
        // ---------
        ddoOut.writeInt(-1);
        ddoOut.writeInt(-1);
        ddoOut.writeInt(0);
        ddoOut.writeInt(0);
        // ---------
        ddoOut.writeInt(0);
        ddoOut.writeInt(0);
        // ---------
        ddoOut.writeInt(0);
        ddoOut.writeInt(0);

        // second parameter - integer
        ddoOut.writeShort(2); // integer
        ddoOut.writeInt(2560); // option flags
        ddoOut.writeInt(8); // integer value

        // third parameter - blob
        ddoOut.writeShort(44); // user defined type
        ddoOut.writeShort(0); // undefined length
        ddoOut.writeShort(4); // type name length
        ddoOut.writeBytes("blob".getBytes()); // type name
        ddoOut.writeInt(0);
        ddoOut.writeInt(72); // 72 bytes blob

        // empty blob buffer
        ddoOut.fill((byte) 0, 72);

        // send the buffer
        ipr.writePacket(12);
        ipr.flush();
        ipr.readResponse();

        // read back the large object handle
        ddiIn.skip(10);
        ddiIn.readBytes(loSpecData, 0, 72);
        ddiIn.readInt();

        ddiIn.skip(6); // return value
        loId = ddiIn.readInt();

        // Each call here reads two responses. The first carries the values parsed above, and this
        // one is read before returning. The other functions keep the same order.
        ipr.readResponse();

        return loId;
    }

    /**
     * Calls ifx_lo_close with id_lo and returns the server's integer result.
     */
    static public int closeLargeObject(LoFunctionIds loFuncIds,
            ProtocolRequest ipr, int id_lo) throws SQLException,
            DriverException {
        int returnValue;
        ipr.beginFunctionCall(loFuncIds.getCloseFuncId(ipr), 1, false);

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        ddoOut.writeShort(5); // extended parameters
        ddoOut.writeShort(1); // 1 parameter
        // -------------- param definition
        ddoOut.writeShort(2); // integer
        ddoOut.writeInt(2560); // option flags
        ddoOut.writeInt(id_lo);

        ipr.writePacket(12);
        ipr.flush();
        ipr.readResponse();

        //  get return value
        ddiIn.skip(6); // return value
        returnValue = ddiIn.readInt();

        ipr.readResponse();

        return returnValue;
    }

    /**
     * Opens a large object from its handle with ifx_lo_open.
     *
     * @return descriptor returned by the server
     */
    static public int openLargeObject(LoFunctionIds loFuncIds,
            ProtocolRequest ipr, byte[] locator, int mode) throws SQLException,
            DriverException {
        int returnValue;
        // locator is sent as the blob argument with its length taken from locator.length, and mode
        // is sent as the integer argument.
        ipr.beginFunctionCall(loFuncIds.getOpenFuncId(ipr), 2, false);

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        // first argument blob
        ddoOut.writeShort(5); // extended parameters
        ddoOut.writeShort(2); // 2 parameters
        // -------------- param definition
        ddoOut.writeShort(44); // user defined type
        ddoOut.writeShort(0); // undefined length
        ddoOut.writeShort(4); // type name length
        ddoOut.writeBytes("blob".getBytes()); // type name
        ddoOut.writeInt(0);
        ddoOut.writeInt(locator.length); // blob length
        ddoOut.writeBytes(locator); // blob data

        // second argument - integer
        ddoOut.writeShort(2); // integer
        ddoOut.writeInt(2560); // option flags
        ddoOut.writeInt(mode);

        ipr.writePacket(12);
        ipr.flush();
        ipr.readResponse();

        //  get return value
        ddiIn.skip(6); // return value
        returnValue = ddiIn.readInt();

        ipr.readResponse();

        return returnValue;
    }

    /**
     * Reads the status structure of an open large object.
     *
     * @return the status buffer
     */
    static public byte[] readLoStat(LoFunctionIds loFuncIds,
            ProtocolRequest ipr, int loId) throws SQLException,
            DriverException {

        byte[] loStatBuffer;
        ipr.beginFunctionCall(loFuncIds.getStatFuncId(ipr), 2, false);

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        ddoOut.writeShort(5); // extended parameters
        ddoOut.writeShort(2); // 2 parameters
        // -------------- param definition
        ddoOut.writeShort(2); // integer
        ddoOut.writeInt(2560); // option flags
        ddoOut.writeInt(loId);

        ddoOut.writeShort(44); // user defined type
        ddoOut.writeShort(0); // undefined length
        ddoOut.writeShort(11); // type name length
        ddoOut.writeBytes("ifx_lo_stat".getBytes()); // type name
        ddoOut.writeByte(0); // owner
        ddoOut.writeInt(0); // total param size
        ddoOut.writeInt(644); // buffer size
        ddoOut.fill((byte) 0, 644);

        ipr.writePacket(12);
        ipr.flush();
        ipr.readResponse();

        ddiIn.skip(10);
        int loStatSize = ddiIn.readInt();
        // The size must lie between 4 and 644, the size of the zeroed buffer sent above. Any other
        // value aborts before the array is allocated.
        if (loStatSize < 4 || loStatSize > 644) {
            throw new SQLException("Invalid large object status size: "
                    + loStatSize);
        }
        loStatBuffer = new byte[loStatSize];
        // Only loStatSize - 4 bytes are read, and they are stored from index 4, so indexes 0 to 3
        // of the returned buffer stay zero.
        ddiIn.readBytes(loStatBuffer, 4, loStatSize - 4);

        // The function's return value follows the status data and is read past before the final
        // response.
        ddiIn.skip(6); // return value
        int returnValue = ddiIn.readInt();

        ipr.readResponse();

        return loStatBuffer;
    }

    /**
     * Seeks the read pointer.
     *
     * @return the new position
     */
    static public long seekLargeObject(LoFunctionIds loFuncIds,
            ProtocolRequest ipr, int loId, long offset) throws SQLException,
            DriverException {

        long returnValue;

        ipr.beginFunctionCall(loFuncIds.getSeekFuncId(ipr), 4, false);

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        ddoOut.writeShort(5); // extended parameters
        ddoOut.writeShort(4); // 4 parameters
        // -------------- param definition
        ddoOut.writeShort(2); // integer
        ddoOut.writeInt(2560); // option flags
        ddoOut.writeInt(loId);

        // -------------- int8 - offset
        ddoOut.writeShort(17); // int8
        ddoOut.writeInt(4864); // option flags
        ddoOut.writeShort(1); // sign
        // offsets given here are 1-based, the server counts from zero
        long offsetModified = offset - 1;
        // Example: offset 1 sends 0. Offset 0x100000006 sends low 5 and high 1.
        ddoOut.writeInt((int) ((offsetModified) & 0xFFFFFFFFl)); // low 32 bits
        ddoOut.writeInt((int) ((offsetModified) >> 32)); // high 32 bits

        // ---------------
        ddoOut.writeShort(2); // integer
        ddoOut.writeInt(2560); // option flags
        ddoOut.writeInt(0); // SEEK_SET

        // ---------------
        ddoOut.writeShort(17); // int8
        ddoOut.writeInt(4864); // option flags
        ddoOut.writeShort(1); // sign
        ddoOut.writeInt(0); // low 32 bits
        ddoOut.writeInt(0); // high 32 bits

        ipr.writePacket(12);
        ipr.flush();
        ipr.readResponse();

        //  get return value
        ddiIn.skip(6); // return value
        short sign = ddiIn.readShort();

        returnValue = (ddiIn.readUnsignedInt() + (ddiIn.readUnsignedInt() << 32)) * sign;

        ddiIn.skip(6); // return value
        int returnValueFromSeek = ddiIn.readInt();

        ipr.readResponse();

        // Adding 1 makes the result 1-based, like the offset argument, so a server position of 0
        // comes back as 1.
        return returnValue + 1;
    }

    /**
     * Read a large amount of bytes from the large object.
     *
     * @param buffer buffer that should be filled
     * @param offset current offset in the buffer
     * @param lengthToRead how many bytes we want to read
     * @return how many bytes we have read.
     */
    static public int readLoBytes(LoFunctionIds loFuncIds,
            ProtocolRequest ipr, int loId, byte[] buffer, int offset,
            int lengthToRead) throws SQLException,
            DriverException {

        // Segment lengths travel as 16-bit fields. A segment of exactly 32000 bytes means more may
        // follow.
        final int MAX_SEGMENT_SIZE = 32000;

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        ddoOut.writeShort(97); // request code
        ddoOut.writeShort(0); // read
        ddoOut.writeShort(loId);
        // buffer must hold lengthToRead bytes from offset. The check below enforces this for each
        // segment.
        ddoOut.writeInt(lengthToRead); // number of bytes to read
        ddoOut.writeShort(MAX_SEGMENT_SIZE); // segment size

        ipr.writePacket(12);
        ipr.flush();

        int totalBytesReturned = 0;

        ipr.readResponse();

        // Any other message type returns 0 without reading a second response.
        if (ipr.messageType == 97) {
            short send_next_bool = ddiIn.readShort();
            int return_bytes = ddiIn.readInt();
            if (return_bytes > 0) {
                int current_bytes;
                // The loop stops once return_bytes have arrived or a segment shorter than 32000
                // comes in. Example: 70000 bytes arrive as 32000, 32000 and 6000.
                do {
                    current_bytes = ddiIn.readShort();

                    // A length outside 0..32000, or one running past the end of buffer, throws
                    // instead of overrunning the array.
                    if (current_bytes < 0 || current_bytes > MAX_SEGMENT_SIZE
                            || current_bytes > buffer.length - offset) {
                        throw new SQLException(
                                "Invalid large object segment size: "
                                + current_bytes);
                    }

                    ddiIn.readBytes(buffer, offset, current_bytes);

                    // segments are padded to an even length
                    if ((current_bytes % 2) == 1) {
                        ddiIn.skipByte();
                    }

                    offset = offset + current_bytes;
                    totalBytesReturned = totalBytesReturned + current_bytes;
                } while ((totalBytesReturned < return_bytes)
                        && (current_bytes == MAX_SEGMENT_SIZE));
            }
            ipr.readResponse();
        }

        return totalBytesReturned;
    }

    /**
     * Write a large amount of bytes to the large object.
     *
     * @param buffer buffer with the bytes
     * @param offset current offset in the buffer
     * @param lengthToWrite how many bytes we want to write
     * @return number of bytes written as reported by the server.
     */
    static public int writeLoChunked(LoFunctionIds loFuncIds,
            ProtocolRequest ipr, int loId, byte[] buffer, int offset,
            int lengthToWrite) throws SQLException,
            DriverException {

        final int MAX_SEGMENT_SIZE = 32000;

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        ddoOut.writeShort(97); // request code
        ddoOut.writeShort(2); // write
        ddoOut.writeShort(loId);
        // The header carries the full length before the loop below reduces lengthToWrite, so this
        // write must stay ahead of the loop.
        ddoOut.writeInt(lengthToWrite);
        ddoOut.writeShort(MAX_SEGMENT_SIZE); // segment size

        // Full segments are 32000 bytes, an even number, so only the final short segment can need
        // a pad byte. Example: 70001 bytes go out as 32000, 32000 and 6001 plus one zero byte.
        while (lengthToWrite >= MAX_SEGMENT_SIZE) {
            //  send chunk with MAX_SEGMENT_SIZE bytes
            ddoOut.writeShort(MAX_SEGMENT_SIZE); // segment size
            ddoOut.writeBytes(buffer, offset, MAX_SEGMENT_SIZE);
            offset = offset + MAX_SEGMENT_SIZE;
            lengthToWrite = lengthToWrite - MAX_SEGMENT_SIZE;
        }

        //  send the rest (less than  MAX_SEGMENT_SIZE)
        if (lengthToWrite > 0) {
            ddoOut.writeShort(lengthToWrite); // segment size
            ddoOut.writeBytes(buffer, offset, lengthToWrite);
            if ((lengthToWrite % 2) == 1) {
                ddoOut.writeByte(0);
            }
        }

        ipr.writePacket(12);
        ipr.flush();

        ipr.readResponse();

        short send_next_bool = ddiIn.readShort();
        // The count the server reports is returned without being compared to the requested length.
        int actual_length = ddiIn.readInt();

        ipr.readResponse();

        return actual_length;
    }

    static public void truncateLargeObject(LoFunctionIds loFuncIds, ProtocolRequest ipr,
            int loId, long length)
            throws SQLException, DriverException {

        // Unlike seekLargeObject, the length is sent unchanged, without a 1-based adjustment.
        ipr.beginFunctionCall(loFuncIds.getTruncateFuncId(ipr), 2, false);

        PacketOutput ddoOut = ipr.output;
        PacketInput ddiIn = ipr.input;

        ddoOut.writeShort(5); // extended parameters
        ddoOut.writeShort(2); // 2 parameters
        // -------------- param definition
        ddoOut.writeShort(2); // integer
        ddoOut.writeInt(2560); // option flags
        ddoOut.writeInt(loId);

        // -------------- int8 - length
        ddoOut.writeShort(17); // int8
        ddoOut.writeInt(4864); // option flags
        ddoOut.writeShort(1); // sign
        ddoOut.writeInt((int) ((length) & 0xFFFFFFFFl)); // low 32 bits
        ddoOut.writeInt((int) ((length) >> 32)); // high 32 bits

        ipr.writePacket(12);
        ipr.flush();
        ipr.readResponse();

        //  get return value
        ddiIn.skip(6); // return value
        // The function's result is read only to move past it before the final response.
        int returnValueFromSeek = ddiIn.readInt();

        ipr.readResponse();
    }
}
