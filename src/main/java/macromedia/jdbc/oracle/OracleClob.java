/*
 * Represents a character LOB held on an Oracle server through its locator bytes in data, and
 * reads, writes, truncates, measures and searches it with Net8 round trips over the connection's
 * ttc protocol. setData is the one place a new locator is installed: it recomputes charsetForm
 * from the locator and server version, then loadCache decodes any inline value into cachedChars,
 * after which length and getChars answer locally. decodeChars and writeChars are mirror
 * conversions chosen by charsetForm. Each server call sends a request, ends the call, reads
 * status, and turns a nonzero errorCode into error 6001; calls that return a new locator pass it
 * back through setData.
 */
package macromedia.jdbc.oracle;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

import macromedia.jdbc.oracle.net8.ExecuteRequest;
import macromedia.jdbc.oracle.net8.LobRequest;
import macromedia.jdbc.oracle.net8.Net8Protocol;
import macromedia.jdbc.oracle.net8.BindRowMessage;
import macromedia.jdbc.oracle.net8.ErrorResponse;
import macromedia.jdbc.oraclebase.AbstractClob;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.jdbc.oraclebase.BindData;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;

/**
 CLOB backed by an Oracle LOB locator. When the locator bytes carry the
 value itself, the characters are decoded once and served from a local cache.
 **/
public class OracleClob extends AbstractClob {
    private static String footprint = "$Revision: #4 $";
    /**
     * Decoder used in charset form 3 for charsets other than 2000 and 31; loadCache picks it from
     * the connection's netStream buffers according to charsetId.
     */
    CharsetConverter converter;
    /**
     * Encoding of the LOB bytes as decided by detectCharForm: 0 two-byte little-endian, 1 two-byte
     * big-endian, 2 tagged chars, 3 converted by charset.
     */
    private int charsetForm;
    /**
     * Number of chars decoded from an inline value; greater than zero only when cachedChars holds
     * the decoded value, which makes length and getChars skip the server.
     */
    private int cachedLength;
    private char[] cachedChars;
    /**
     * Current locator bytes; replaced after each create, write or truncate, and bound as-is by
     * search.
     */
    public byte[] data;
    public int cacheFlags = 0;
    /**
     * Character set id, read from locator bytes 32 and 33 as a big-endian unsigned value or given
     * to the insert constructor.
     */
    public int charsetId = 0;

    /**
     * Char count learned from the server or counted while writing in the insert constructor; valid
     * only while lengthKnown is true, which writes and truncation clear.
     */
    private long knownLength = 0;
    private boolean lengthKnown = false;

    private OracleImplStatement statement; // the statement that spawned this CLOB
    /**
     * Reused by search and writeChars; cleared before each use rather than reallocated.
     */
    private BindValueList bindList = null; // bind values for the server calls


    /**
     Creates a Java-level counterpart for the server's CLOB representation of
     data.
     <p>
     !! note: you do NOT get the string here!
     */
    public OracleClob(byte[] info, OracleImplStatement stmt) throws SQLException {
        super(stmt.session.errorFactory);
        statement = stmt;
        lengthKnown = false;
        // Big-endian from two locator bytes, e.g. bytes 0x07 and 0xD0 give 2000.
        charsetId = (((info[32] & 0xFF) << 8) + (info[33] & 0xFF));
        // setData must follow the charsetId assignment, since detectCharForm and loadCache both
        // read it.
        setData(info);
    }


    /**
     * Fills cachedChars when the locator carries the value inline, and otherwise leaves
     * cachedLength at 0 so reads go to the server. In charset form 3 it also picks converter: the
     * connection's charset uses spareBuffer, the national charset uses outBuffer, and any other
     * charset takes spareBuffer and returns before the cache fields are reset.
     */
    protected void loadCache() throws SQLException {
        int dataStart, typeIndex;

        // I need to grab the correct CharsetConverter for this object.
        if (charsetForm == 3) {
            if (charsetId == statement.oracleConnection.charsetId) converter = statement.oracleConnection.netStream.spareBuffer;
            else if (charsetId == statement.oracleConnection.ncharCsId) converter = statement.oracleConnection.netStream.outBuffer;
            else {
                converter = statement.oracleConnection.netStream.spareBuffer;
                return;
            }
        }

        // Cleared before the early returns below so a replaced locator does not serve chars
        // decoded from the previous one.
        cachedLength = 0;
        cachedChars = null;
        // With codePageOverride=NOCONVERT the data passes through unconverted and is read from the
        // server, not from the locator.
        if (statement.oracleConnection.noConvert) return;
        // Inline data starts after byte 101 in the older layout, so shorter locators are not
        // checked further.
        if (data.length <= 101) return;

        // Locators whose byte 7 is 0x80 use the newer layout: the two length bytes sit at 93 when
        // byte 92 is zero and at 94 otherwise, and the flag byte follows them; a byte 92 of 0x21
        // means nothing is cached.
        boolean newFmt = (data[7] == (byte) 0x80);
        if (newFmt) {
            if (data[92] == 0x21) return;
            typeIndex = 93;
            if (data[92] != 0x00) typeIndex++;
            dataStart = typeIndex + 2;
        } else {
            typeIndex = 94;
            dataStart = 101;
        }
        // The flag byte must be 1 for inline data to follow.
        if (data[dataStart] != 0x01) return;
        int len = (((data[typeIndex] << 8) + (data[typeIndex + 1] & 0xFF)));
        // The length is a byte count and must cover exactly the rest of the locator; e.g. in the
        // old layout a 110-byte locator needs a length of 110-101-1 = 8, and in form 1 those 8
        // bytes decode to 4 chars.
        if (len != (data.length - dataStart - 1)) return;
        cachedChars = new char[len];
        cachedLength = decodeChars(cachedChars, 0, data, dataStart + 1, len);
    }

    /**
     * Chooses the byte encoding of the LOB contents: form 3 when bit 0x80 of locator byte 6 is
     * clear; otherwise by server version, where two exact versions choose little-endian (0) when
     * protocolFlags equals 0x100 and big-endian (1) otherwise, versions below 1000000000 use
     * tagged form 2, and newer servers choose 0 or 1 from bit 0x40 of locator byte 7.
     */
    private final int detectCharForm() {
        // determine the form of server representation to be encountered
        if ((data[6] & 0xFF & 0x80) == 0x80)
        {
            if ((statement.oracleConnection.serverVersion == 801070000L) ||
                    (statement.oracleConnection.serverVersion == 801060000L)) {
                if (statement.oracleConnection.protocolFlags == 0x100) return 0;
                else return 1;
            }
            if (statement.oracleConnection.serverVersion < 1000000000L)
            {
                return 2;
            } else {
                if ((data[7] & 0x40) == 0x40)
                    return 0;
                return 1;
            }
        }
        return 3;
    }

    /**
     * Order matters: loadCache depends on the charsetForm computed just before it.
     */
    private final void setData(byte[] newBytes) throws SQLException {
        data = newBytes;
        charsetForm = detectCharForm();
        loadCache();
    }

    private final int decodeChars(char buffer[], int offset, byte[] stoji, int start, int len)
            throws SQLException {
        // Converts the raw LOB bytes, beginning at byte offset start, into chars
        // according to the charset form; returns the number of chars written.
        int returnCount = 0;
        if (len > 0) {
            switch (charsetForm) {
                case 0:
                    CharUtil.copyBytesToCharsLE(stoji, start, buffer, offset, len);
                    // Two bytes per char, so an odd trailing byte does not count toward the
                    // result.
                    returnCount = len / 2;
                    break;

                case 1:
                    CharUtil.copyBytesToCharsBE(stoji, start, buffer, offset, len);
                    returnCount = len / 2;
                    break;

                // Each char is preceded by a tag byte: 0x00 yields a zero char with no payload,
                // 0x01 one payload byte, 0x02 two big-endian payload bytes; e.g. 02 00 41 01 42
                // decodes to "AB". A tag of any other value is consumed without writing a char.
                case 2:
                    int out = 0;
                    int stop = start + len;
                    while (start < stop) {
                        switch (stoji[start++]) {
                            case 0x00: // null
                                buffer[offset + out++] = (char) 0x0000;
                                break;
                            case 0x01: // one byte
                                buffer[offset + out++] = (char) (stoji[start++] & 0xFF);
                                break;
                            case 0x02: // two bytes
                                try {
                                    buffer[offset + out++] = (char) ((((stoji[start++] & 0xFF) << 8) | (stoji[start++] & 0xFF)));
                                } catch (ArrayIndexOutOfBoundsException aove) {
                                    // A two-byte tag cut off at the end of the array is reported
                                    // as an SQLException.
                                    throw statement.session.errorFactory.fromException(aove);
                                }
                                break;
                        }
                    }
                    returnCount = out;
                    break;

                case 3:
                    // Charset 2000 is decoded as big-endian two-byte chars and charset 31 as one
                    // byte per char; other charsets go through converter.
                    if (charsetId == 2000) {
                        CharUtil.copyBytesToCharsBE(stoji, start, buffer, offset, len);
                        returnCount = len / 2;
                    } else if (charsetId == 31) {
                        CharUtil.copyBytesToChars(stoji, start, buffer, offset, len);
                        returnCount = len;
                    } else {
                        try {
                            returnCount = converter.decodeInto(stoji, start, len, buffer, offset);
                        } catch (Exception e) {
                            throw statement.session.errorFactory.fromException(e);
                        }
                    }
            }
            //check for ReconvertUcs2Clob
            if (charsetForm != 3) {
                if (statement.oracleConnection.reconvertUcs2Clob) {
                    CharsetConverter converter = statement.oracleConnection.charConverter;
                    try {
                        stoji = converter.toBytes(buffer, offset, returnCount);                  //extract from char to byte
                        converter.decodeInto(stoji, 0, stoji.length, buffer, offset);           //reconvert to char
                    } catch (Exception e) {
                        //if exception occurs during conversion do nothing
                    }
                }
            }
        }
        return returnCount;
    }

    /**
     Creates a Java-level counterpart for a Oracle CLOB counterpart of data
     to be inserted into the database;
     <p>
     This is laid over the top of a NCLOB, too.
     */
    public OracleClob(OracleImplStatement stmt, BindData locator, int charsetId,
                      boolean nchar, String value, byte[] allBytes) throws SQLException {
        super(stmt.session.errorFactory);

        statement = stmt;
        Net8Protocol ttc = statement.oracleConnection.ttc;
        this.charsetId = charsetId;
        // A fresh 86-byte locator buffer is sent with the create request; the server's reply is
        // read back from req.sqlData into setData.
        data = new byte[86];
        data[1] = 84;

        LobRequest req = new LobRequest(272, statement.oracleConnection);
        req.sqlData = data;
        // the following sets the write header
        if (nchar) req.offset = 2L;  // specifies NCLOB
        else req.offset = 1; // this specifies CLOB
        req.count = 112;
        req.bindCount = 10;
        req.useExtended = true;
        req.extraLong = 10;
        req.hasDefaults = true;

        // The requested charset id travels in extraLength.
        req.extraLength = (short) charsetId;
        req.columnTypes = new int[1];
        req.columnTypes[0] = 0;

        ttc.sendMessage(req);
        ttc.endCall();

        ttc.readStatus();

        ErrorResponse r = new ErrorResponse(statement.oracleConnection);
        statement.oracleConnection.processResponses(req, r);
        if (r.errorCode != 0) {
            String[] messageArgs = {r.errorMessage};
            throw statement.session.errorFactory.createError(6001, messageArgs, r.getSqlState(), r.errorCode);
        }

        // The new LOB starts empty, and contents are written from 1-based offset 1.
        setData(req.sqlData);
        int curOffset = 1, readCount;

        // Without a string value, the contents are copied from the locator
        if (value == null) {
            int theType = locator.getValueType();
            Reader reader;
            // Value types in this list are streamed through getCharacterStream; all others are
            // first turned into one String.
            if ((theType == 18) || (theType == 10) ||
                    (theType == 15) || (theType == 2) ||
                    (theType == 14) || (theType == 17) ||
                    (theType == 20)) {
                reader = locator.getCharacterStream(-1, statement.oracleConnection.connection, statement.session.errorFactory);
            } else {
                String stringValue = locator.getString(-1, statement.session.errorFactory);
                reader = new StringReader(stringValue);
            }

            char[] readBuffer = statement.oracleConnection.getLobCharBuffer();
            int readOffset = 0, count;
            try {
                // Each chunk read into the connection's LOB buffer is written at curOffset, which
                // then advances by the chunk size; e.g. chunks of 4000 and 1000 chars are written
                // at 1 and 4001 and leave knownLength at 5000.
                while (true) {
                    count = reader.read(readBuffer);
                    if (count <= 0) break;
                    readCount = count;
                    readOffset = 0;
                    writeChars(curOffset, readBuffer, readOffset, readCount, null);
                    curOffset += readCount;
                    readOffset += readCount;
                }
            } catch (IOException ex) {
                throw statement.session.errorFactory.fromException(ex);
            }
            lengthKnown = true;
            knownLength = curOffset - 1;
        } else if (value.length() != 0) {
            char[] buffer = value.toCharArray();
            writeChars(curOffset, buffer, 0, buffer.length, allBytes);
            curOffset += buffer.length;
            knownLength = curOffset - 1;
            lengthKnown = true;
        }
    }

    public long getMaxLength() {
        // Reports the connection's maxLobChunkSize rather than a per-LOB value.
        return statement.oracleConnection.maxLobChunkSize;
    }

    public boolean supportsSearch() {
        return true;
    }

    /**
     Returns the position found by dbms_lob.instr, or -1 if the pattern is not found.
     */
    public long search(String searchString, long offset) throws SQLException {
        byte[] newBytes;
        // The start offset is narrowed to int before being encoded with NumberCodec.
        int offset1 = (int) offset;
        try {
            // The pattern is encoded like the LOB: UTF-16BE for charset 2000, otherwise with the
            // writer's encoder; a missing UTF-16BE charset is reported as CodecException 1009.
            if (charsetId == 2000) {
                newBytes = searchString.getBytes("UTF-16BE");
            } else {
                CharsetConverter converter = statement.oracleConnection.ttc.writer.getEncoder();
                newBytes = converter.toBytes(searchString);
            }
        } catch (UnsupportedEncodingException uee) {
            throw statement.session.errorFactory.fromException(new CodecException(1009));
        } catch (CodecException e) {
            throw statement.session.errorFactory.fromException(e);
        }

        Net8Protocol ttc = statement.oracleConnection.ttc;
        ExecuteRequest req = new ExecuteRequest(statement.oracleConnection);

        req.setOptions(1065);
        req.setSql("begin :rslt := dbms_lob.instr(:lctr,:ptrn,:offset,:occ); end;");
        req.setCursorId(statement.oracleConnection.getCallSequence());

        // set up the input/output parameters
        if (bindList == null) bindList = new BindValueList();
        else bindList.clear();
        // Binds are allocated in the order of the placeholders :rslt, :lctr, :ptrn, :offset, :occ,
        // so items[0] is the result; the result carries paramFlags 16 and the inputs 32.
        int cnt = 0;
        BindValue bindRslt = bindList.allocate();
        bindRslt.setup(6, 0, 0, 16, 0, 0, null, statement.session.spareBuffer);
        bindRslt.paramFlags = 16;
        // link to the existing buffer
        BindValue bindLocator = bindList.allocate();
        bindLocator.setup(112, 0, 0, data.length, 0, 0, null, statement.session.spareBuffer);
        // The locator bind points at the field data itself, before the local data below shadows
        // that name.
        bindLocator.buffer = data;
        bindLocator.bufferLength = data.length;
        bindLocator.paramFlags = 32;
        // new buffer for input search pattern
        int strLen = (newBytes.length > 4096 ? 4096 : newBytes.length);
        BindValue bindPattern = bindList.allocate();
        bindPattern.setup(1, 0, 0, strLen, 0, 0, null, statement.session.spareBuffer);
        // UTF-16BE text is bound as national text, the rest in the database character set
        bindPattern.charsetId = charsetId == 2000 ? 2000 : 0;
        bindPattern.charsetForm = charsetId == 2000 ? 2 : 0;
        bindPattern.buffer = newBytes;
        bindPattern.bufferLength = strLen;
        bindPattern.paramFlags = 32;
        // the offset
        BindValue inputOffset = bindList.allocate();
        inputOffset.setup(6, 0, 0, 16, 0, 0, null, statement.session.spareBuffer);
        // This local array shadows the locator field; bindLocator already holds the field.
        byte[] data = new byte[22];
        int len = NumberCodec.encodeInt(data, 0, offset1);
        inputOffset.buffer = data;
        inputOffset.bufferLength = len;
        inputOffset.paramFlags = 32;
        // the occurrence
        BindValue inputOcc = bindList.allocate();
        inputOcc.setup(6, 0, 0, 16, 0, 0, null, statement.session.spareBuffer);
        byte[] data1 = new byte[22];
        // The occurrence is fixed at 1, so the first match at or after offset is sought.
        int len1 = NumberCodec.encodeInt(data1, 0, 1);
        inputOcc.buffer = data1;
        inputOcc.bufferLength = len1;
        inputOcc.paramFlags = 32;

        req.setBindInfo(bindList);

        ttc.sendMessage(req);
        BindRowMessage rowMsg = new BindRowMessage(statement.oracleConnection);
        rowMsg.setColumnInfo(bindList);
        ttc.sendMessage(rowMsg);
        ttc.endCall();

        ttc.readStatus();
        ErrorResponse r = new ErrorResponse(statement.oracleConnection);
        statement.oracleConnection.processResponses(null, r);

        if (r.errorCode != 0) {
            String[] messageArgs = {r.errorMessage};
            throw statement.session.errorFactory.createError(6001, messageArgs, r.getSqlState(), r.errorCode);
        }
        // pluck off the result
        ttc.readMessage(rowMsg);
        BindValue resultBind = bindList.items[0];
        ErrorFactory ef = statement.session.errorFactory;
        long rslt = NumberCodec.decodeLong(resultBind.getFirstBytes(ef), resultBind.getFirstLength(ef), ef);
        return (rslt == 0 ? -1L : rslt);
    }

    public long length() throws SQLException {
        // Answers from the inline cache first, then from knownLength, and only otherwise asks the
        // server, whose answer comes back in req.extraLong and is kept until the next write or
        // truncate.
        if (cachedLength > 0) return cachedLength;
        if (lengthKnown) {
            return knownLength;
        }
        Net8Protocol ttc = statement.oracleConnection.ttc;
        LobRequest req = new LobRequest(1, data, statement.oracleConnection);
        ttc.sendMessage(req);
        ttc.endCall();

        ttc.readStatus();
        ErrorResponse r = new ErrorResponse(statement.oracleConnection);
        statement.oracleConnection.processResponses(req, r);
        if (r.errorCode != 0) {
            String[] messageArgs = {r.errorMessage};
            throw statement.session.errorFactory.createError(6001, messageArgs, r.getSqlState(), r.errorCode);
        }

        knownLength = req.extraLong;
        lengthKnown = true;
        return knownLength;
    }

    public void close() throws SQLException {
    }

    /**
     * loffset is 1-based: with an inline cache the chars are copied straight from cachedChars,
     * e.g. loffset 3 and count 2 copy cachedChars[2] and [3], and count is returned. Otherwise the
     * server is asked for count units from loffset; the row message is read only when the response
     * code is 14, and when it is not, decodeChars gets no bytes and 0 is returned.
     */
    public int getChars(char[] buffer, int offset, long loffset, int count) throws SQLException {
        if (cachedLength > 0) {
            System.arraycopy(cachedChars, (int) loffset - 1, buffer, offset, count);
            return count;
        }
        Net8Protocol ttc = statement.oracleConnection.ttc;
        LobRequest req = new LobRequest(2, data, statement.oracleConnection);
        req.sqlData = data;
        req.useExtended = true;
        req.extraLong = count;
        req.offset = loffset;
        ttc.sendMessage(req);
        ttc.endCall();

        ttc.readStatus();
        ErrorResponse r = new ErrorResponse(statement.oracleConnection);
        // The response code is read before processResponses so the row message can be consumed
        // first.
        int rowId = ttc.readResponseCode();
        if (r.errorCode != 0) {
            String[] messageArgs = {r.errorMessage};
            throw statement.session.errorFactory.createError(6001, messageArgs, r.getSqlState(), r.errorCode);
        }
        byte[] myBytes = null;
        int myLen = 0;
        if (rowId == 14)
        {
            BindRowMessage rowMsg = new BindRowMessage(statement.oracleConnection);
            ttc.readMessage(rowMsg);
            myBytes = rowMsg.readBytes(count, ttc.reader, exceptions); // we know we need count bytes
            myLen = myBytes.length;
        }
        statement.oracleConnection.processResponses(req, r);

        // do the honors of converting the bytes to characters
        if (r.errorCode != 0) {
            String[] messageArgs = {r.errorMessage};
            throw statement.session.errorFactory.createError(6001, messageArgs, r.getSqlState(), r.errorCode);
        }

        return decodeChars(buffer, offset, myBytes, 0, myLen);
    }

    /**
     * Cuts the LOB to newLength on the server and installs the locator it returns, which also
     * reloads any inline cache; knownLength is discarded.
     */
    public void truncate(long newLength) throws SQLException {
        Net8Protocol ttc = statement.oracleConnection.ttc;
        LobRequest req = new LobRequest(32, data, statement.oracleConnection);
        req.useExtended = true;
        req.extraLong = newLength;
        ttc.sendMessage(req);
        ttc.endCall();

        ttc.readStatus();
        ErrorResponse r = new ErrorResponse(statement.oracleConnection);
        statement.oracleConnection.processResponses(req, r);
        if (r.errorCode != 0) {
            String[] messageArgs = {r.errorMessage};
            throw statement.session.errorFactory.createError(6001, messageArgs, r.getSqlState(), r.errorCode);
        }
        setData(req.sqlData);
        lengthKnown = false;
    }

    /**
     * Encodes count chars from value by charsetForm, mirroring decodeChars, then sends a write
     * request at 1-based loffset followed by a row message carrying the bytes. In form 2 each char
     * becomes three bytes, tag 0x02 then high and low byte, e.g. 'A' gives 02 00 41. theBytes, if
     * not null, replaces encoding only in form 3 for charsets other than 2000 and must already
     * hold those chars encoded.
     */
    public int writeChars(long loffset, char[] value, int valueOffset, int count, byte[] theBytes) throws SQLException {
        byte[] stoji = null;
        switch (charsetForm) {
            case 0:
                stoji = CharUtil.charsToBytesLE(value, valueOffset, count);
                break;

            case 1:
                stoji = CharUtil.charsToBytesBE(value, valueOffset, count);
                break;

            case 2:
                stoji = new byte[count * 3];
                int j = 0;
                for (int i = 0; i < count; i++) {
                    stoji[j++] = 0x02;
                    stoji[j++] = (byte) (((value[valueOffset] >> 8) & 0xFF));
                    stoji[j++] = (byte) (value[valueOffset] & 0xFF);
                    valueOffset++;
                }
                break;

            case 3:
                if (charsetId == 2000) {
                    stoji = CharUtil.charsToBytesBE(value, valueOffset, count);
                } else {
                    if (theBytes == null) {
                        CharsetConverter converter = statement.oracleConnection.netStream.getWriter().getEncoder();
                        try {
                            stoji = converter.toBytes(value, valueOffset, count);
                        } catch (CodecException ce) {
                            throw statement.session.errorFactory.fromException(ce);
                        }
                    } else {
                        stoji = theBytes;
                    }
                }
        }

        Net8Protocol ttc = statement.oracleConnection.ttc;
        LobRequest req = new LobRequest(64, data, statement.oracleConnection);
        req.sqlData = data;
        req.useExtended = true;
        // extraLong carries the char count, not the byte count.
        req.extraLong = count;
        req.offset = loffset;
        ttc.sendMessage(req);

        if (bindList == null) bindList = new BindValueList();
        else bindList.clear();
        BindValue bind = bindList.allocate(); // new set of values
        bind.setup(23, 0, 0, 0, 0, 0, null, statement.session.spareBuffer);
        bind.buffer = stoji;
        bind.bufferLength = stoji.length;
        bind.paramFlags = 32;

        BindRowMessage rowReq = new BindRowMessage(statement.oracleConnection, 14);
        rowReq.setColumnInfo(bindList);
        ttc.sendMessage(rowReq);

        ttc.endCall();

        ttc.readStatus();
        ErrorResponse r = new ErrorResponse(statement.oracleConnection);
        statement.oracleConnection.processResponses(req, r);

        if (r.errorCode != 0) {
            String[] messageArgs = {r.errorMessage};
            throw statement.session.errorFactory.createError(6001, messageArgs, r.getSqlState(), r.errorCode);
        }

        // The updated locator goes through setData so form and inline cache follow the new
        // contents; the result is req.extraLong as left by processResponses.
        setData(req.sqlData);
        lengthKnown = false;
        return (int) req.extraLong;
    }

    public int setChars(long loffset, char[] value, int valueOffset, int count) throws SQLException {
        // Always encodes here, passing no pre-encoded bytes.
        return writeChars(loffset, value, valueOffset, count, null);
    }
}
