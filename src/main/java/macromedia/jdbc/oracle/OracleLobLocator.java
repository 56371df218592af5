/*
 * Wraps a server LOB locator and carries out length, read, write, truncate, pattern search, open
 * and close, each by sending a one-off request on the connection's protocol object and checking an
 * ErrorResponse after the round trip. Every call that gets a locator back passes it through
 * setLocator, which re-parses the locator for data carried inline after its header. When such data
 * is found, length and readAt answer from the locator bytes without a round trip. Temporary
 * locators are opened once on demand before reads and searches, reject writes and length changes,
 * and are closed only if they were opened. The third constructor obtains a fresh locator from the
 * server and then fills it through writeAt.
 */
package macromedia.jdbc.oracle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import macromedia.jdbc.oracle.net8.LobRequest;
import macromedia.jdbc.oracle.net8.Net8Protocol;
import macromedia.jdbc.oracle.net8.Net8Request;
import macromedia.jdbc.oracle.net8.BindRowMessage;
import macromedia.jdbc.oracle.net8.ErrorResponse;
import macromedia.jdbc.oracle.net8.ExecuteRequest;
import macromedia.jdbc.oraclebase.BaseImplConnection;
import macromedia.jdbc.oraclebase.BlobSource;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.jdbc.oraclebase.BindData;
import macromedia.jdbc.oraclebase.TextEncoder;

public class OracleLobLocator extends BlobSource {
    private static String footprint = "$Revision: #4 $";
    public byte[] locator;
    private OracleImplStatement context;
    /**
     * Set only by the second constructor. It makes writeAt and setLength fail, and makes reads and
     * searches open the LOB first.
     */
    private boolean temporary = false;
    private boolean open = false;
    /**
     * cachedLength is valid only while lengthCached is true. Every write or length change clears
     * the flag, so the next length() call asks the server again.
     */
    private long cachedLength = 0L;
    private boolean lengthCached = false;
    /**
     * One bind list shared by searchPattern and writeAt; it is cleared before each use rather than
     * reallocated.
     */
    private BindValueList rpcRequest = null;
    /**
     * inlineLength is non-zero only when parseInlineHeader accepted the inline data. inlineOffset
     * is the index of the marker byte, so 1-based LOB byte n sits at locator index inlineOffset +
     * n.
     */
    private int inlineLength;
    private int inlineOffset;

    public OracleLobLocator(byte[] locator, OracleImplStatement context) {
        super(context.session.errorFactory);
        this.temporary = false;
        this.lengthCached = false;
        this.open = false;
        this.context = context;
        // context must be assigned before setLocator, because parsing the inline header reads the
        // connection's noConvert setting through it.
        this.setLocator(locator);
    }

    public OracleLobLocator(byte[] locator, OracleImplStatement context, boolean temporary) {
        super(context.session.errorFactory);
        this.temporary = temporary;
        this.lengthCached = false;
        this.open = false;
        this.context = context;
        this.setLocator(locator);
    }

    public OracleLobLocator(OracleImplStatement context, BindData value, byte[] data) throws SQLException {
        super(context.session.errorFactory);
        long position = 1L;
        this.context = context;
        Net8Protocol protocol = this.context.oracleConnection.ttc;
        // The new locator starts as an 86-byte array with only byte 1 set. The server's reply
        // replaces it through setLocator before any data is written.
        this.locator = new byte[86];
        this.locator[1] = 84;
        LobRequest request = new LobRequest(272, this.context.oracleConnection);
        request.sqlData = this.locator;
        request.bindCount = 10;
        request.offset = 1L;
        request.count = 113;
        request.useExtended = true;
        request.extraLong = 2L;
        request.hasDefaults = true;
        request.columnTypes = new int[1];
        request.columnTypes[0] = 0;
        protocol.sendMessage(request);
        protocol.endCall();
        protocol.readStatus();
        ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
        this.context.oracleConnection.processResponses(request, status);
        if (status.errorCode != 0) {
            String[] messages = new String[]{status.errorMessage};
            throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
        } else {
            this.setLocator(request.sqlData);
            // With no raw bytes given, the content comes from the bind value. Values of type 10
            // are cast to String and encoded with the value's encoding; other types are read as a
            // binary stream.
            if (data == null) {
                Object stream;
                if (value.getValueType() == 10) {
                    stream = new ByteArrayInputStream(TextEncoder.encode((String)value.getObject(), value.encoding, this.context.session.errorFactory));
                } else {
                    stream = value.getBinaryStream(-1, this.context.oracleConnection.connection, this.context.session.errorFactory);
                }

                byte[] chunk = this.context.oracleConnection.getLobByteBuffer();

                try {
                    int read;
                    // Positions are 1-based, so after reads of 100, 100 and 50 bytes the position
                    // is 251 and the cached length is 250.
                    while((read = ((InputStream)stream).read(chunk)) > 0) {
                        this.writeAt(position, chunk, 0, read);
                        position += (long)read;
                    }
                } catch (IOException e) {
                    throw this.context.session.errorFactory.fromException(e);
                }

                this.cachedLength = position - 1L;
                this.lengthCached = true;
            } else if (data.length != 0) {
                // getLength returns the connection's maximum LOB chunk size, which is used here as
                // the write size. With a chunk of 1000 and 2500 bytes, the loop writes 1000, 1000
                // and then min(1000, 500) = 500 bytes, ending at position 2501 with a cached
                // length of 2500.
                int chunkSize = (int)this.getLength();
                int remaining = data.length;

                for(int offset = 0; remaining > 0; remaining -= chunkSize) {
                    chunkSize = Math.min(chunkSize, remaining);
                    this.writeAt(position, data, offset, chunkSize);
                    offset += chunkSize;
                    position += (long)chunkSize;
                }

                this.cachedLength = position - 1L;
                this.lengthCached = true;
            }
        }
    }

    private final void setLocator(byte[] locator) {
        this.locator = locator;
        this.parseInlineHeader();
    }

    // detects LOB data carried inline after the locator header
    protected void parseInlineHeader() {
        // Resetting first means every early return below leaves the locator treated as having no
        // inline data.
        this.inlineLength = 0;
        // With codePageOverride=NOCONVERT LOB data is read from the server, as in OracleClob.
        if (!this.context.oracleConnection.noConvert) {
            // Locators of 101 bytes or fewer are too short to hold the header fields read below.
            if (this.locator.length <= 101) {
                return;
            }

            // The byte at index 7 selects the layout. When it is -128, byte 92 decides: 33 means
            // no inline data, 0 puts the 2-byte length at 93 and the marker at 95, and any other
            // value puts them at 94 and 96. Otherwise the length is at 94 and the marker at 101.
            boolean flagged = this.locator[7] == -128;
            int lengthOffset;
            if (flagged) {
                lengthOffset = this.locator[92];
                if (lengthOffset == 33) {
                    return;
                }

                if (lengthOffset == 0) {
                    lengthOffset = 93;
                } else if (lengthOffset == 1) {
                    lengthOffset = 94;
                } else {
                    lengthOffset = 94;
                }

                this.inlineOffset = lengthOffset + 2;
            } else {
                lengthOffset = 94;
                this.inlineOffset = 101;
            }

            if (this.locator[this.inlineOffset] != 1) {
                return;
            }

            // The length is read high byte first, so bytes 1 and 44 give 256 + 44 = 300. It is
            // accepted only if it exactly matches the bytes after the marker: a 402-byte locator
            // with the marker at 101 must declare 402 - 101 - 1 = 300.
            int length = (this.locator[lengthOffset] << 8) + (this.locator[lengthOffset + 1] & 255);
            if (length != this.locator.length - this.inlineOffset - 1) {
                return;
            }

            this.inlineLength = length;
        }

    }

    /**
     * Returns the connection's maximum LOB chunk size, not a size taken from this locator. The
     * third constructor relies on this value as its write size.
     */
    public long getLength() {
        return this.context.oracleConnection.maxLobChunkSize;
    }

    public boolean isReadOnly() {
        return true;
    }

    public boolean isTemporary() {
        return this.temporary;
    }

    public boolean supportsSearch() {
        return true;
    }

    /**
     * Runs dbms_lob.instr through an anonymous PL/SQL block, with five binds allocated in the
     * order of its placeholders: result, locator, pattern, start offset and an occurrence count of
     * 1. The start is cast to int, and the pattern is cut to its first 4096 bytes. Returns the
     * server's match position, or -1 when instr reports 0 for no match.
     */
    public long searchPattern(byte[] pattern, long start) throws SQLException {
        long result = 0L;
        int startOffset = (int)start;
        int patternLength = pattern.length > 4096 ? 4096 : pattern.length;
        if (this.temporary) {
            this.openLob();
        }

        Net8Protocol protocol = this.context.oracleConnection.ttc;
        ExecuteRequest call = new ExecuteRequest(this.context.oracleConnection);
        call.setOptions(1065);
        call.setSql("begin :rslt := dbms_lob.instr(:lctr,:ptrn,:offset,:occ); end;");
        call.setCursorId(this.context.oracleConnection.getCallSequence());
        if (this.rpcRequest == null) {
            this.rpcRequest = new BindValueList();
        } else {
            this.rpcRequest.clear();
        }

        BindValue resultBind = this.rpcRequest.allocate();
        resultBind.setup(6, 0, 0, 16, 0, 0, null, this.context.session.spareBuffer);
        resultBind.paramFlags = 16;
        BindValue locatorBind = this.rpcRequest.allocate();
        // Temporary and permanent locators are bound with different type codes but the same
        // locator bytes.
        if (this.temporary) {
            locatorBind.setup(114, 0, 0, this.locator.length, 0, 0, null, this.context.session.spareBuffer);
        } else {
            locatorBind.setup(113, 0, 0, this.locator.length, 0, 0, null, this.context.session.spareBuffer);
        }

        locatorBind.buffer = this.locator;
        locatorBind.bufferLength = this.locator.length;
        locatorBind.paramFlags = 32;
        BindValue patternBind = this.rpcRequest.allocate();
        patternBind.setup(23, 0, 0, patternLength, 0, 0, null, this.context.session.spareBuffer);
        patternBind.buffer = pattern;
        patternBind.bufferLength = patternLength;
        patternBind.paramFlags = 32;
        BindValue offsetBind = this.rpcRequest.allocate();
        offsetBind.setup(6, 0, 0, 16, 0, 0, null, this.context.session.spareBuffer);
        byte[] offsetBytes = new byte[22];
        // Numeric binds are encoded into a 22-byte scratch array, and only the encoded length that
        // NumberCodec returns is sent.
        int offsetLength = NumberCodec.encodeLong(offsetBytes, 0, startOffset);
        offsetBind.buffer = offsetBytes;
        offsetBind.bufferLength = offsetLength;
        offsetBind.paramFlags = 32;
        BindValue occurrenceBind = this.rpcRequest.allocate();
        occurrenceBind.setup(6, 0, 0, 16, 0, 0, null, this.context.session.spareBuffer);
        byte[] occurrenceBytes = new byte[22];
        int occurrenceLength = NumberCodec.encodeLong(occurrenceBytes, 0, 1);
        occurrenceBind.buffer = occurrenceBytes;
        occurrenceBind.bufferLength = occurrenceLength;
        occurrenceBind.paramFlags = 32;
        call.setBindInfo(this.rpcRequest);
        protocol.sendMessage(call);
        BindRowMessage rowData = new BindRowMessage(this.context.oracleConnection);
        rowData.setColumnInfo(this.rpcRequest);
        protocol.sendMessage(rowData);
        protocol.endCall();
        // The error check runs before the bind row is read, so a failed call throws without
        // touching the result bind.
        protocol.readStatus();
        ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
        this.context.oracleConnection.processResponses((Net8Request)null, status);
        if (status.errorCode != 0) {
            String[] messages = new String[]{status.errorMessage};
            throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
        } else {
            protocol.readMessage(rowData);
            // The result comes from the first bind, the one allocated for :rslt.
            BindValue resultValue = this.rpcRequest.items[0];
            ErrorFactory errorFactory = this.context.session.errorFactory;
            byte[] resultBytes = resultValue.getFirstBytes(errorFactory);
            int resultLength = resultValue.getFirstLength(errorFactory);
            result = NumberCodec.decodeLong(resultBytes, resultLength, errorFactory);
            if (result == 0L) {
                result = -1L;
            }

            return result;
        }
    }

    public long length() throws SQLException {
        // Inline data takes priority over the cached value. Only when both miss is there a server
        // round trip, and the length it returns in extraLong is then cached.
        if (this.inlineLength > 0) {
            return (long)this.inlineLength;
        } else if (this.lengthCached) {
            return this.cachedLength;
        } else {
            Net8Protocol protocol = this.context.oracleConnection.ttc;
            LobRequest request = new LobRequest(1, this.locator, this.context.oracleConnection);
            protocol.sendMessage(request);
            protocol.endCall();
            protocol.readStatus();
            ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
            this.context.oracleConnection.processResponses(request, status);
            if (status.errorCode != 0) {
                String[] messages = new String[]{status.errorMessage};
                throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
            } else {
                this.cachedLength = request.extraLong;
                this.lengthCached = true;
                return this.cachedLength;
            }
        }
    }

    public void close() throws SQLException {
        // Only a temporary locator that openLob actually opened is closed. This round trip, unlike
        // the others in this class, runs while holding the connection object's monitor.
        if (this.temporary && this.open) {
            Object lock = this.context.oracleConnection.connection;
            synchronized(lock) {
                Net8Protocol protocol = this.context.oracleConnection.ttc;
                LobRequest request = new LobRequest(512, this.locator, this.context.oracleConnection);
                protocol.sendMessage(request);
                protocol.endCall();
                protocol.readStatus();
                ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
                this.context.oracleConnection.processResponses(request, status);
                if (status.errorCode != 0) {
                    String[] messages = new String[]{status.errorMessage};
                    throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
                }

                this.setLocator(request.sqlData);
                this.open = false;
            }

        }
    }

    public int readAt(byte[] buffer, int bufferOffset, long position, int length) throws SQLException {
        if (this.inlineLength > 0) {
            // The position is 1-based, so position 1 copies from inlineOffset + 1, the first byte
            // after the marker. No round trip is made, and the requested length is returned as
            // given.
            System.arraycopy(this.locator, (int)((long)this.inlineOffset + position), buffer, bufferOffset, length);
            return length;
        } else {
            LobRequest request = new LobRequest(2, this.context.oracleConnection);
            int bytesRead = 0;
            if (this.temporary) {
                this.openLob();
            }

            Net8Protocol protocol = this.context.oracleConnection.ttc;
            request.sqlData = this.locator;
            request.useExtended = true;
            request.extraLong = (long)length;
            request.offset = position;
            protocol.sendMessage(request);
            protocol.endCall();
            protocol.readStatus();
            ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
            int responseType = this.context.oracleConnection.processResponses(request, status);
            if (status.errorCode != 0) {
                String[] messages = new String[]{status.errorMessage};
                throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
            } else {
                // The data arrives as a row message only when processResponses reports type 14;
                // otherwise bytesRead stays 0. A second processResponses call then reads the rest
                // of the reply and its error status is checked again.
                if (responseType == 14) {
                    BindRowMessage rowData = new BindRowMessage(this.context.oracleConnection);
                    protocol.readMessage(rowData);
                    bytesRead = rowData.readInto(buffer, bufferOffset, protocol.reader, this.exceptionGenerator);
                }

                this.context.oracleConnection.processResponses(request, status);
                if (status.errorCode != 0) {
                    String[] messages = new String[]{status.errorMessage};
                    throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
                } else {
                    return bytesRead;
                }
            }
        }
    }

    public void setLength(long length) throws SQLException {
        // Temporary locators reject this call, and writeAt, with error 7008 before anything is
        // sent.
        if (this.temporary) {
            throw this.context.session.errorFactory.createErrorText(7008, "S1000");
        } else {
            Net8Protocol protocol = this.context.oracleConnection.ttc;
            LobRequest request = new LobRequest(32, this.locator, this.context.oracleConnection);
            request.useExtended = true;
            request.extraLong = length;
            protocol.sendMessage(request);
            protocol.endCall();
            protocol.readStatus();
            ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
            this.context.oracleConnection.processResponses(request, status);
            if (status.errorCode != 0) {
                String[] messages = new String[]{status.errorMessage};
                throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
            } else {
                // The reply carries an updated locator, which is re-parsed for inline data. The
                // cached length is dropped because it no longer holds.
                this.setLocator(request.sqlData);
                this.lengthCached = false;
            }
        }
    }

    public int writeAt(long position, byte[] data, int offset, int length) throws SQLException {
        if (this.temporary) {
            throw this.context.session.errorFactory.createErrorText(7008, "S1000");
        } else {
            Net8Protocol protocol = this.context.oracleConnection.ttc;
            LobRequest request = new LobRequest(64, this.locator, this.context.oracleConnection);
            request.sqlData = this.locator;
            request.offset = position;
            request.useExtended = true;
            request.extraLong = (long)length;
            // The request message goes out before the data bind is built. The data then follows as
            // a separate row message tagged 14, and only then is the call ended.
            protocol.sendMessage(request);
            if (this.rpcRequest == null) {
                this.rpcRequest = new BindValueList();
            } else {
                this.rpcRequest.clear();
            }

            BindValue dataBind = this.rpcRequest.allocate();
            dataBind.setup(23, 0, 0, 0, 0, 0, null, this.context.session.spareBuffer);
            dataBind.buffer = data;
            dataBind.bufferOffset = offset;
            dataBind.bufferLength = length;
            dataBind.paramFlags = 32;
            BindRowMessage rowData = new BindRowMessage(this.context.oracleConnection, 14);
            rowData.setColumnInfo(this.rpcRequest);
            protocol.sendMessage(rowData);
            protocol.endCall();
            protocol.readStatus();
            ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
            this.context.oracleConnection.processResponses(request, status);
            if (status.errorCode != 0) {
                String[] messages = new String[]{status.errorMessage};
                throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
            } else {
                this.setLocator(request.sqlData);
                this.lengthCached = false;
                // The count returned is request.extraLong as it stands after the reply is
                // processed, cast to int.
                return (int)request.extraLong;
            }
        }
    }

    /**
     * Returns false for permanent locators and true once a temporary one is open. The open request
     * is sent only while the flag is false, and the flag is set only after a reply without error.
     */
    private final boolean openLob() throws SQLException {
        if (!this.temporary) {
            return false;
        } else if (this.open) {
            return true;
        } else {
            Net8Protocol protocol = this.context.oracleConnection.ttc;
            LobRequest request = new LobRequest(256, this.locator, this.context.oracleConnection);
            request.useExtended = true;
            request.extraLong = 11L;
            protocol.sendMessage(request);
            protocol.endCall();
            protocol.readStatus();
            ErrorResponse status = new ErrorResponse(this.context.oracleConnection);
            this.context.oracleConnection.processResponses(request, status);
            if (status.errorCode != 0) {
                String[] messages = new String[]{status.errorMessage};
                throw this.context.session.errorFactory.createError(6001, messages, status.getSqlState(), status.errorCode);
            } else {
                this.setLocator(request.sqlData);
                this.open = true;
                return true;
            }
        }
    }
}
