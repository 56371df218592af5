/*
 * Parses comma-delimited text, read as bytes from an InputStream or as chars from a Reader, into
 * the columns of a ColumnSet one row at a time. The parser is a state machine: each ParserState
 * inner class handles one character per step, and the shared fields position, tokenStart,
 * blockIndex and currentState carry the progress from one state to the next. Rows end at "\n" or
 * "\r\n", and fields may be plain, double-quoted, empty, or a brace form whose quoted name is
 * passed to decodeString. Lines starting with "//" are skipped. In single-thread mode fetchRow
 * refills one buffer by direct reads and parses each row into slot 0. In threaded mode a
 * PrefetchThread fills a ring of semaphore-guarded chunks, a ReaderThread parses rows into
 * bufferCount slots, fetchRow hands those slots out in order, and release stops both threads.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;
import macromedia.sqlserverutil.Preconditions;
import macromedia.sqlserverutil.JavaVersion;

final class CsvStreamParser {
    private static String footprint = "$Revision: #2 $";
    /**
     * True when the source is an InputStream; every state then reads byteBuffer and casts each
     * byte to char, and otherwise it reads charBuffer.
     */
    private boolean isByteStream;
    /**
     * Only one buffer and source pair is used, chosen by isByteStream; in threaded mode the buffer
     * field is repointed at the array of each chunk as the parser takes it.
     */
    private char[] charBuffer;
    private Reader charSource;
    private byte[] byteBuffer;
    private InputStream byteSource;
    /**
     * Columns that receive the parsed fields; blockIndex selects the one being filled.
     */
    private ColumnSet blockList;
    /**
     * Copy of the column count, kept apart from blockList because countRows raises it each time it
     * appends a column.
     */
    private int blockCount;
    /**
     * Set to the buffer size only in single-thread mode.
     */
    private int charBufferSize;
    /**
     * Taken from fetchAll; finishBlocks uses it to choose between reset and flushToLob for the
     * columns already finished when a buffer runs out.
     */
    private boolean markAllRows;
    private ParserState currentState;
    /**
     * Index of the next character in the current buffer. Each step ends with position++, and a
     * state that hands a character on to another state first calls unreadChar, so the net move is
     * zero.
     */
    private int position;
    /**
     * Count of valid characters in the current buffer, or -1 once the source or chunk reports end
     * of stream.
     */
    private int bufferLimit;
    private int blockIndex;
    /**
     * Column at blockIndex, or null once advanceBlock has moved past the last column.
     */
    private CsvColumn currentBlock;
    /**
     * Start of the pending value in the current buffer, or -1 when none is pending; emitToken sets
     * it to 0 so that a value cut by a buffer end continues at the start of the next buffer.
     */
    private int tokenStart;
    /**
     * In the brace form, counts characters from the opening brace through the quote that opens the
     * name, which makes it the name's offset within the stored value.
     */
    private int columnIndex;
    /**
     * Length of the quoted name in the brace form, counted by SkipOneState and QuotedStringState.
     */
    private int subValueCount;
    /**
     * Number of blanks that follow the text of an unquoted value; recordElement passes it to
     * trimLength.
     */
    private int elementCount;
    /**
     * Rows finished so far, counted by checkRowEnd; comment lines never reach checkRowEnd, so they
     * are not counted.
     */
    private int lineNumber;
    /**
     * Lets the first fetchRow skip the catch-up on the previous row, and in threaded mode wait for
     * the reader.
     */
    private boolean firstCall;
    /**
     * One instance of each state is created in the constructor and reused. Transitions assign
     * these references, and the parse loops test them by identity, for example against finalState.
     */
    private ParserState commentStartState;
    private ParserState fieldStartState;
    private ParserState lineStartState;
    private ParserState headerEndState;
    private ParserState slashState;
    private ParserState fieldEndState;
    private ParserState lineEndState;
    private ParserState quotedValueState;
    private ParserState skipOneState;
    private ParserState closingQuoteState;
    private ParserState quotedStringState;
    private ParserState skipWhitespaceState;
    private ParserState finalState;
    private ParserState quoteOrEndState;
    private ParserState carriageReturnState;
    private ParserState objectKeyState;
    private ParserState literalDState;
    private ParserState trailingSpaceState;
    private ParserState nullLiteralState;
    private ParserState literalOState;
    private ParserState literalBState;
    private ParserState literalFState;
    private ParserState literalIState;
    private ParserState literalLState;
    private ParserState exponentState;
    private ParserState whitespaceSkipState;
    private ParserState quoteStartState;
    private ParserState objectEndState;
    private ParserState valueEndState;
    /**
     * Builds the SQLException for each parse error from a numeric code, its parameters and the
     * "ParserError" label.
     */
    private ErrorFactory errorFactory;
    /**
     * Number of row slots; it sizes statuses, errors and the reader's array of slot semaphores.
     */
    int bufferCount;
    /**
     * Value object of an IN_MEMORY column that propagateValue holds on to between rows and hands
     * back to the pool when a different one replaces it.
     */
    Object retainedBuffer;
    boolean async;
    PrefetchThread prefetcher = null;
    /**
     * Chunk whose array the parser is reading; its permit stays taken until the parser takes the
     * next chunk.
     */
    ChunkBuffer currentChunk = null;
    ReaderThread readerThread = null;
    /**
     * Slot status codes. A Java int array starts at 0, which equals STATUS_END, so any slot whose
     * status was never set reads as end of data.
     */
    static int STATUS_END = 0;
    static int STATUS_OK = 1;
    static int STATUS_ERROR = 2;
    /**
     * Exception stored per slot for a slot whose status is STATUS_ERROR; fetchRow throws it when
     * it reaches that slot.
     */
    SQLException[] errors = null;
    private int[] statuses;
    /**
     * Slot the parser writes the current row into. Only ReaderThread changes it, so single-thread
     * mode always uses slot 0.
     */
    int bufferIndex = 0;
    /**
     * Chunk array that the most recent IN_BUFFER value was stored from, tracked by endToken so
     * that the array can go back to the pool once later values come from another chunk.
     */
    Object lastBuffer;
    /**
     * Slot handed to the consumer by the last fetchRow in threaded mode.
     */
    int readIndex = 0;
    /**
     * Set by countRows so that fetchRow only finds the start of a row and leaves its fields to
     * parseUntil.
     */
    boolean replaying = false;
    
    /**
     * Any source that is not a Reader is cast to InputStream. All states are created before a
     * thread starts, because ReaderThread begins parsing with them as soon as it runs. In threaded
     * mode the parse buffers come from the prefetcher's chunks, so none is allocated here; maxRows
     * goes to the reader, where -1 means no limit.
     */
    public CsvStreamParser(Object byteStream, ColumnSet columnList, int bufferSize, boolean fetchAll, ErrorFactory errFactory, int bc, long maxRows, boolean forceSingle) throws SQLException {
        this.errorFactory = errFactory;
        this.bufferCount = bc;
        if (byteStream instanceof Reader) {
            this.charSource = (Reader)byteStream;
            this.isByteStream = false;
        } else {
            this.isByteStream = true;
            this.byteSource = (InputStream)byteStream;
        }
        this.blockList = columnList;
        this.blockCount = columnList.getColumnCount();
        this.statuses = new int[this.bufferCount];
        this.errors = new SQLException[this.bufferCount];
        this.markAllRows = fetchAll;
        this.firstCall = true;
        this.commentStartState = new CommentStartState();
        this.fieldStartState = new FieldStartState();
        this.lineStartState = new LineStartState();
        this.headerEndState = new HeaderEndState();
        this.slashState = new SlashState();
        this.fieldEndState = new FieldEndState();
        this.lineEndState = new LineEndState();
        this.quotedValueState = new QuotedValueState();
        this.skipOneState = new SkipOneState();
        this.closingQuoteState = new ClosingQuoteState();
        this.quotedStringState = new QuotedStringState();
        this.skipWhitespaceState = new SkipWhitespaceState();
        this.finalState = new FinalState();
        this.quoteOrEndState = new QuoteOrEndState();
        this.carriageReturnState = new CarriageReturnState();
        this.objectKeyState = new ObjectKeyState();
        this.literalDState = new LiteralDState();
        this.trailingSpaceState = new TrailingSpaceState();
        this.nullLiteralState = new NullLiteralState();
        this.literalOState = new LiteralOState();
        this.literalBState = new LiteralBState();
        this.literalFState = new LiteralFState();
        this.literalIState = new LiteralIState();
        this.literalLState = new LiteralLState();
        this.exponentState = new ExponentState();
        this.whitespaceSkipState = new WhitespaceSkipState();
        this.quoteStartState = new QuoteStartState();
        this.objectEndState = new ObjectEndState();
        this.valueEndState = new ValueEndState();
        // Threads are used unless forceSingle is set or JavaVersion reports a version below 1.5.
        boolean useMultipleThreads = !forceSingle && JavaVersion.getVersion() >= 1.5;
        if (useMultipleThreads) {
            this.async = true;
            // The prefetcher must be assigned before the reader starts, because ReaderThread.run
            // reads this field straight away.
            this.prefetcher = new PrefetchThread(bufferSize);
            this.prefetcher.start();
            this.readerThread = new ReaderThread(maxRows);
            this.readerThread.start();
        } else {
            this.async = false;
            if (this.isByteStream) {
                this.byteBuffer = new byte[bufferSize];
            } else {
                this.charBuffer = new char[bufferSize];
            }
            this.charBufferSize = bufferSize;
        }
    }
    
    /**
     * Stops threaded reading. It returns the permit of the chunk being parsed and sets
     * prefetcher.eof, so the fill loop stops. It releases the slot the consumer holds and sets
     * finished, so the reader's loop ends at its next test. In single-thread mode it does nothing.
     */
    public void release() {
        if (this.async) {
            this.prefetcher.releaseChunk(this.currentChunk);
            this.prefetcher.eof = true;
            this.readerThread.releaseSlot(this.readIndex);
            this.readerThread.finished = true;
        }
    }
    
    private final void resetToken() {
        this.tokenStart = -1;
    }
    
    private final void resetCounters() {
        this.columnIndex = 0;
        this.subValueCount = 0;
    }
    
    private final void markTokenStart() {
        this.tokenStart = this.position;
    }
    
    private final void incrementElements() {
        ++this.elementCount;
    }
    
    private final void incrementColumn() {
        ++this.columnIndex;
    }
    
    private final void incrementSubValue() {
        ++this.subValueCount;
    }
    
    /**
     * Steps back by one, so the caller's position++ leaves the same character to be read again by
     * the next state.
     */
    private final void unreadChar() {
        --this.position;
    }
    
    /**
     * Stores the pending value, the range [tokenStart, position) that stops before the delimiter,
     * into slot bufferIndex of the current column. In threaded mode an IN_BUFFER value also
     * updates lastBuffer: the first such array is remembered, and a later value from a different
     * array sends the remembered one back to the pool. An IN_MEMORY value clears the remembered
     * array.
     */
    private final void endToken() throws SQLException {
        if (this.isByteStream) {
            this.currentBlock.storeBytes(this.bufferIndex, this.byteBuffer, this.tokenStart, this.position - this.tokenStart);
        } else {
            this.currentBlock.storeChars(this.bufferIndex, this.charBuffer, this.tokenStart, this.position - this.tokenStart);
        }
        if (this.async) {
            int token = this.currentBlock.storageKinds[this.bufferIndex];
            if (token == CsvColumn.IN_MEMORY) {
                this.lastBuffer = null;
            } else if (token == CsvColumn.IN_BUFFER) {
                if (this.isByteStream) {
                    if (this.lastBuffer == null) {
                        this.lastBuffer = this.byteBuffer;
                    } else if (this.lastBuffer != this.byteBuffer) {
                        this.prefetcher.pool.give(this.lastBuffer);
                        this.lastBuffer = null;
                    }
                } else if (this.lastBuffer == null) {
                    this.lastBuffer = this.charBuffer;
                } else if (this.lastBuffer != this.charBuffer) {
                    this.prefetcher.pool.give(this.lastBuffer);
                    this.lastBuffer = null;
                }
            }
        }
        this.resetToken();
    }
    
    /**
     * Called at each line break. It counts the row and requires that the break came while the last
     * column was current. Example: with 3 columns, a break on the 5th row while blockIndex is 1
     * raises error 6151 with parameters 5, 3 and 2.
     */
    private final void checkRowEnd() throws SQLException {
        ++this.lineNumber;
        if (this.blockIndex != this.blockCount - 1) {
            String[] params = { String.valueOf(this.lineNumber), String.valueOf(this.blockCount), String.valueOf(this.blockIndex + 1) };
            throw this.errorFactory.createError(6151, params, "ParserError");
        }
    }
    
    /**
     * Runs after endToken has stored the value together with its trailing blanks. Example: for "ab
     * ," the stored value is the 4 characters "ab  ", and elementCount 2 is passed to trimLength.
     */
    private final void recordElement() {
        this.currentBlock.trimLength(this.bufferIndex, this.elementCount);
    }
    
    /**
     * Sets the column's closed flag for this slot. The only callers are the branches for a field
     * with no characters before its delimiter; an empty quoted string goes through flushEmptyToken
     * instead.
     */
    private final void markQuoted() {
        this.currentBlock.closed[this.bufferIndex] = true;
    }
    
    /**
     * Past the last column currentBlock becomes null, which is why fetchRow passes blockCount - 1
     * as the highest target of parseUntil.
     */
    private final void advanceBlock() {
        ++this.blockIndex;
        if (this.blockIndex < this.blockCount) {
            this.currentBlock = this.blockList.columns[this.blockIndex];
        } else {
            this.currentBlock = null;
        }
    }
    
    /**
     * Called at the first blank after value text; each further blank adds one through
     * incrementElements. A non-blank character returns to the value state, so blanks inside a
     * value are not counted.
     */
    private final void startElement() {
        this.elementCount = 1;
    }
    
    /**
     * Gives decodeString the name's offset and length in the brace form, then clears both counters
     * so the next field starts from zero. Example: {DD LOBFILE "a.txt"} gives offset 13 and length
     * 5.
     */
    private final void finishField() throws SQLException {
        this.currentBlock.decodeString(this.bufferIndex, this.columnIndex, this.subValueCount);
        this.resetCounters();
    }
    
    /**
     * Stores a zero-length value from offset 0, which is how the empty quoted string "" is
     * recorded.
     */
    private final void flushEmptyToken() throws SQLException {
        if (this.isByteStream) {
            this.currentBlock.storeBytes(this.bufferIndex, this.byteBuffer, 0, 0);
        } else {
            this.currentBlock.storeChars(this.bufferIndex, this.charBuffer, 0, 0);
        }
    }
    
    /**
     * Prepares slot bufferIndex for a new row. Every column's slot is reset, and parsing restarts
     * at column 0, or with no current column when the set has no columns.
     */
    private final void resetAllBlocks() {
        for (int i = 0; i < this.blockCount; ++i) {
            this.blockList.columns[i].reset(this.bufferIndex);
        }
        this.blockIndex = 0;
        this.currentBlock = ((this.blockCount > 0) ? this.blockList.columns[0] : null);
        this.resetToken();
        this.resetCounters();
    }
    
    /**
     * Reached from ParserState.onBufferEnd in single-thread mode only, just before the one buffer
     * is refilled. It covers only the columns below blockIndex, which are already complete for
     * this row.
     */
    private final void finishBlocks() throws SQLException {
        for (int i = 0; i < this.blockIndex; ++i) {
            if (this.markAllRows) {
                this.blockList.columns[i].reset(this.bufferIndex);
            } else {
                this.blockList.columns[i].flushToLob(this.bufferIndex);
            }
        }
    }
    
    /**
     * Called at a buffer end while a value is pending. The part read so far goes to writeBytes or
     * writeChars for slot token, and tokenStart becomes 0 so the rest is taken from the start of
     * the next buffer. In threaded mode, an IN_BUFFER value that fills the whole chunk sends the
     * chunk's array to the pool: for example, tokenStart 0 and position 4096 with bufferLimit
     * 4096.
     */
    private final void emitToken(int token) throws SQLException {
        boolean promote = false;
        if (this.async && this.currentBlock.storageKinds[token] == CsvColumn.IN_BUFFER && this.tokenStart == 0 && this.position - this.tokenStart == this.bufferLimit) {
            promote = true;
        }
        if (this.isByteStream) {
            this.currentBlock.writeBytes(token, this.byteBuffer, this.tokenStart, this.position - this.tokenStart);
            if (promote) {
                this.prefetcher.pool.give(this.byteBuffer);
            }
        } else {
            this.currentBlock.writeChars(token, this.charBuffer, this.tokenStart, this.position - this.tokenStart);
            if (promote) {
                this.prefetcher.pool.give(this.charBuffer);
            }
        }
        this.tokenStart = 0;
    }
    
    /**
     * Buffer-end action for the states that have no pending value: the column's slot is passed to
     * flushToLob and no value is marked as started.
     */
    private final void emitNull(int token) throws SQLException {
        this.currentBlock.flushToLob(token);
        this.tokenStart = -1;
    }
    
    /**
     * Runs on the consumer thread as it leaves slot token. For IN_MEMORY columns it keeps one
     * value object in retainedBuffer. When a column holds a different non-null object, the
     * retained one goes to the pool, the new one is kept and the column's value is cleared.
     * IN_BUFFER columns get releaseLob and then clearLob.
     */
    private final void propagateValue(int token) {
        for (int i = 0; i < this.blockCount; ++i) {
            CsvColumn col = this.blockList.columns[i];
            if (col.storageKinds[token] == CsvColumn.IN_MEMORY) {
                if (this.retainedBuffer == null) {
                    this.retainedBuffer = col.getValue(token);
                } else if (col.getValue(token) != null && this.retainedBuffer != col.getValue(token)) {
                    this.prefetcher.pool.give(this.retainedBuffer);
                    this.retainedBuffer = col.getValue(token);
                    col.clearValue(token);
                }
            } else if (col.storageKinds[token] == CsvColumn.IN_BUFFER) {
                col.releaseLob(token);
                col.clearLob(token);
            }
        }
    }
    
    /**
     * Returns the slot that holds the next row, or -1 at end of data. Threaded mode only hands out
     * slots that ReaderThread has filled. Single-thread mode parses the row itself and always
     * answers slot 0.
     */
    final int fetchRow() throws SQLException {
        if (this.async) {
            // The first call loops until the reader sets done, then reports slot 0 without taking
            // its semaphore. The reader took that permit when it started, and the next call
            // releases it.
            if (this.firstCall) {
                this.firstCall = false;
                while (!this.readerThread.done) {}
                CsvColumn col0 = this.blockList.columns[0];
                // A first column stored IN_MEMORY seeds retainedBuffer, so that propagateValue has
                // an object to compare later values with.
                if (col0.storageKinds[0] == CsvColumn.IN_MEMORY) {
                    this.retainedBuffer = col0.getValue(0);
                }
                if (this.statuses[this.readIndex] == STATUS_OK) {
                    return this.readIndex;
                }
                if (this.statuses[this.readIndex] == STATUS_END) {
                    return -1;
                }
                throw this.errors[this.readIndex];
            }
            // Moves readIndex round the ring, for example from 3 back to 0 when bufferCount is 4.
            // It then blocks in acquireSlot until the reader has filled that slot and released it.
            // Only after that is the old slot recycled and its permit returned, so the reader can
            // fill it again.
            int old = this.readIndex;
            if (this.readIndex + 1 == this.bufferCount) {
                this.readIndex = 0;
            } else {
                ++this.readIndex;
            }
            this.readerThread.acquireSlot(this.readIndex);
            this.propagateValue(old);
            this.readerThread.releaseSlot(old);
            if (this.statuses[this.readIndex] == STATUS_OK) {
                return this.readIndex;
            }
            if (this.statuses[this.readIndex] == STATUS_END) {
                return -1;
            }
            throw this.errors[this.readIndex];
        }
        else {
            // The first call has nothing to catch up on. Later calls first parse the rest of the
            // previous row, which replay mode may have left half done, or check that the previous
            // row ended with a line feed.
            if (this.firstCall) {
                this.firstCall = false;
            }
            else if (this.blockIndex < this.blockList.getColumnCount()) {
                this.parseUntil(this.blockList.getColumnCount() - 1);
            }
            else if (this.position != 0) {
                this.expectNewline();
            }
            // Scans from the row start through any comment lines to the first field. The scan
            // stops at fieldStartState, or at skipWhitespaceState when the row starts with a
            // single '/'.
            this.resetAllBlocks();
            this.currentState = this.commentStartState;
            do {
                // At a buffer end the state settles its partial work before the read overwrites
                // the buffer. A read result of -1 goes to onEnd; only CommentStartState and
                // CarriageReturnState override it to do nothing, so end of data is accepted there,
                // while the other states raise error 6155.
                if (this.position == this.bufferLimit) {
                    this.currentState.onBufferEnd();
                    try {
                        if (this.isByteStream) {
                            this.bufferLimit = this.byteSource.read(this.byteBuffer, 0, this.byteBuffer.length);
                        }
                        else {
                            this.bufferLimit = this.charSource.read(this.charBuffer, 0, this.charBuffer.length);
                        }
                    }
                    catch (IOException ioe) {
                        throw new SQLException(ioe.getMessage());
                    }
                    if (this.bufferLimit == -1) {
                        this.currentState.onEnd();
                        return -1;
                    }
                    this.position = 0;
                }
                else {
                    this.currentState.step();
                }
            } while (this.currentState != this.fieldStartState && this.currentState != this.skipWhitespaceState);
            // In replay mode the fields are left for the caller's parseUntil calls. Otherwise
            // every column is parsed in order and the row must end at a line feed.
            if (!this.replaying) {
                for (int i = 0; i < this.blockCount; ++i) {
                    this.parseUntil(i);
                }
                // The guard keeps position - 1 inside the buffer for expectNewline.
                if (this.position != 0) {
                    this.expectNewline();
                }
            }
            return 0;
        }
    }
    
    /**
     * Threaded counterpart of the row-start scan in fetchRow, run on ReaderThread. It resets the
     * slot, skips comment lines and stops where the first field begins, taking new chunks from the
     * prefetcher. It returns false at end of data and true once a row has begun.
     */
    final boolean fetchChunk() throws SQLException {
        this.resetAllBlocks();
        this.currentState = this.commentStartState;
        do {
            if (this.position == this.bufferLimit) {
                this.currentState.onBufferEnd();
                // takeChunk blocks until the prefetcher has filled the next chunk in ring order,
                // and returns null once the prefetcher has given up waiting for a pool array.
                final ChunkBuffer newChunk = this.prefetcher.takeChunk();
                if (newChunk == null) {
                    throw this.errorFactory.createError(6180);
                }
                // The old chunk's permit is returned only after the new chunk is held, which lets
                // the prefetcher reserve and refill the old chunk.
                this.prefetcher.releaseChunk(this.currentChunk);
                this.currentChunk = newChunk;
                if (this.isByteStream) {
                    this.byteBuffer = this.currentChunk.bytes;
                }
                else {
                    this.charBuffer = this.currentChunk.chars;
                }
                this.bufferLimit = this.currentChunk.length;
                // A chunk whose read failed has both an error and length -1. The error is checked
                // first, so it is reported rather than taken as end of data.
                if (this.currentChunk.error != null) {
                    throw new SQLException(this.currentChunk.error.getMessage());
                }
                if (this.bufferLimit == -1) {
                    this.currentState.onEnd();
                    return false;
                }
                this.position = 0;
            }
            else {
                this.currentState.step();
            }
        } while (this.currentState != this.fieldStartState && this.currentState != this.skipWhitespaceState);
        // When the row begins at fieldStartState past the start of the chunk, the character before
        // it must be the line feed that ended the previous line.
        if (this.position != 0 && this.currentState == this.fieldStartState) {
            this.expectNewline();
        }
        return true;
    }
    
    private final void expectNewline() throws SQLException {
        char c;
        if (this.isByteStream) {
            c = (char)this.byteBuffer[this.position - 1];
        } else {
            c = this.charBuffer[this.position - 1];
        }
        if (c != '\n') {
            String[] params = { String.valueOf(this.lineNumber + 1) };
            throw this.errorFactory.createError(6153, params, "ParserError");
        }
    }
    
    /**
     * Parses the current row's fields up to and including column targetBlock. Each field runs
     * until finalState, then the next column becomes current and parsing resumes at
     * fieldStartState. When blockIndex is already past targetBlock nothing happens, so callers can
     * ask for columns one at a time in rising order.
     */
    final void parseUntil(final int targetBlock) throws SQLException {
        while (this.blockIndex <= targetBlock) {
            do {
                // At a buffer end the state first saves its partial value. The buffer is then
                // refilled from the next chunk in threaded mode, or by a direct read otherwise.
                if (this.position == this.bufferLimit) {
                    this.currentState.onBufferEnd();
                    if (this.async) {
                        final ChunkBuffer newChunk = this.prefetcher.takeChunk();
                        if (newChunk == null) {
                            throw this.errorFactory.createError(6180);
                        }
                        this.prefetcher.releaseChunk(this.currentChunk);
                        this.currentChunk = newChunk;
                        if (this.isByteStream) {
                            this.byteBuffer = this.currentChunk.bytes;
                        } else {
                            this.charBuffer = this.currentChunk.chars;
                        }
                        this.bufferLimit = this.currentChunk.length;
                        if (this.currentChunk.error != null) {
                            throw new SQLException(this.currentChunk.error.getMessage());
                        }
                    } else {
                        try {
                            if (this.isByteStream) {
                                this.bufferLimit = this.byteSource.read(this.byteBuffer, 0, this.byteBuffer.length);
                            } else {
                                this.bufferLimit = this.charSource.read(this.charBuffer, 0, this.charBuffer.length);
                            }
                        } catch (IOException ioe) {
                            throw new SQLException(ioe.getMessage());
                        }
                    }
                    // None of the states reachable inside a field overrides onEnd, so reaching end
                    // of stream before the row's line break raises error 6155.
                    if (this.bufferLimit == -1) {
                        this.currentState.onEnd();
                    } else {
                        this.position = 0;
                    }
                }
                else if (this.currentState == this.skipWhitespaceState) {
                    // Fast path for unquoted values: scan until a delimiter or the end of the buffer.
                    int result = 0;
                    do {
                        char c;
                        if (this.isByteStream) {
                            c = (char)this.byteBuffer[this.position];
                        } else {
                            c = this.charBuffer[this.position];
                        }
                        switch (c) {
                            case ' ':
                            case '\t': {
                                this.startElement();
                                this.currentState = this.fieldEndState;
                                result = 1;
                                break;
                            }
                            case ',': {
                                this.endToken();
                                this.currentState = this.finalState;
                                result = 1;
                                break;
                            }
                            case '\n': {
                                this.endToken();
                                this.checkRowEnd();
                                this.currentState = this.finalState;
                                result = 1;
                                break;
                            }
                            case '\r': {
                                this.endToken();
                                this.checkRowEnd();
                                this.currentState = this.lineStartState;
                                result = 1;
                                break;
                            }
                            default:
                                break;
                        }
                        ++this.position;
                        // The scan also stops at the buffer end with the state unchanged, so the
                        // next pass refills the buffer and goes on with the same value.
                        if (this.position == this.bufferLimit) {
                            result = 1;
                        }
                    } while (result == 0);
                }
                else if (this.currentState == this.fieldEndState) {
                    char c;
                    if (this.isByteStream) {
                        c = (char)this.byteBuffer[this.position];
                    } else {
                        c = this.charBuffer[this.position];
                    }
                    switch (c) {
                        case ' ':
                        case '\t': {
                            this.incrementElements();
                            break;
                        }
                        case ',': {
                            this.endToken();
                            this.recordElement();
                            this.currentState = this.finalState;
                            break;
                        }
                        case '\n': {
                            this.endToken();
                            this.recordElement();
                            this.checkRowEnd();
                            this.currentState = this.finalState;
                            break;
                        }
                        case '\r': {
                            this.endToken();
                            this.recordElement();
                            this.checkRowEnd();
                            this.currentState = this.lineStartState;
                            break;
                        }
                        default: {
                            this.currentState = this.skipWhitespaceState;
                            break;
                        }
                    }
                    ++this.position;
                }
                else if (this.currentState == this.fieldStartState) {
                    char c;
                    if (this.isByteStream) {
                        c = (char)this.byteBuffer[this.position];
                    } else {
                        c = this.charBuffer[this.position];
                    }
                    switch (c) {
                        case '\t':
                        case ' ': {
                            break;
                        }
                        case '\n': {
                            this.markQuoted();
                            this.checkRowEnd();
                            this.currentState = this.finalState;
                            break;
                        }
                        case '\r': {
                            this.markQuoted();
                            this.checkRowEnd();
                            this.currentState = this.lineStartState;
                            break;
                        }
                        case '\"': {
                            this.currentState = this.quotedValueState;
                            break;
                        }
                        case '{': {
                            this.incrementColumn();
                            this.markTokenStart();
                            this.currentState = this.objectKeyState;
                            break;
                        }
                        case ',': {
                            this.markQuoted();
                            this.currentState = this.finalState;
                            break;
                        }
                        default: {
                            this.markTokenStart();
                            this.currentState = this.skipWhitespaceState;
                            break;
                        }
                    }
                    ++this.position;
                } else {
                    // All other states go through their own step method.
                    this.currentState.step();
                }
            } while (this.currentState != this.finalState);
            // A finished field moves to the next column, and the next field starts again at
            // fieldStartState.
            this.advanceBlock();
            this.currentState = this.fieldStartState;
        }
    }
    
    /**
     * Sets replay mode, starts the first row, then on each pass appends a column to blockList,
     * refreshes blockCount and parses through the newest column. The loop has no exit other than a
     * SQLException. parsedCount starts at 1 and grows after each completed pass, so an exception
     * during the third pass returns 3.
     */
    final int countRows() {
        int parsedCount = 1;
        try {
            this.replaying = true;
            this.fetchRow();
            while (true) {
                this.blockList.appendColumn();
                this.blockCount = this.blockList.getColumnCount();
                this.parseUntil(parsedCount - 1);
                ++parsedCount;
            }
        }
        catch (SQLException e) {
            return parsedCount;
        }
    }
    
    /**
     * Scans a quoted value up to its next '"'. That quote ends the stored value just before it,
     * and QuoteOrEndState then decides whether the quote was doubled. A buffer end writes the part
     * read so far through emitToken.
     */
    private final class ClosingQuoteState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\"') {
                endToken();
                currentState = quoteOrEndState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * After the closing quote of a quoted value: a second '"' is a doubled quote, so the value
     * goes on with it; a delimiter or line end ends the field.
     */
    private final class QuoteOrEndState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\"') {
                // The second quote becomes the first character of the next stored piece, so for
                // "a""b" endToken is called first with a and then with "b.
                markTokenStart();
                currentState = closingQuoteState;
            }
            else if (c == '\n') {
                checkRowEnd();
                currentState = finalState;
            }
            else if (c == ',') {
                currentState = finalState;
            }
            else if (c == '\r') {
                checkRowEnd();
                currentState = lineStartState;
            }
            else if (c == ' ' || c == '\t') {
                // Blanks after the closing quote are allowed; LineEndState then requires a
                // delimiter or a line break.
                currentState = lineEndState;
            }
            else {
                failUnexpected(c);
            }
            position++;
        }
        
        /**
         * The value has already been stored by endToken, so nothing is pending at a buffer end.
         */
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitNull(bufferIndex);
        }
    }
    
    /**
     * Reads the name in the brace form after its first character, adding one to subValueCount for
     * each character up to the closing quote.
     */
    private final class QuotedStringState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\"') {
                currentState = objectEndState;
            }
            else {
                incrementSubValue();
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Follows an opening quote. A second quote at once means an empty string, stored as a
     * zero-length value; any other character starts the value at its own position.
     */
    private final class QuotedValueState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\"') {
                flushEmptyToken();
                currentState = quoteOrEndState;
            }
            else {
                markTokenStart();
                currentState = closingQuoteState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitNull(bufferIndex);
        }
    }
    
    /**
     * Counts the first character after the brace form's opening quote as part of the name,
     * whatever it is, so even a '"' in that place does not close the name.
     */
    private final class SkipOneState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            incrementSubValue();
            currentState = quotedStringState;
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Scans an unquoted value with the same transitions as the inline block in parseUntil. A blank
     * moves to counting trailing blanks, a comma ends the field, a line feed ends the field and
     * the row, and a carriage return does the same but still requires the line feed.
     */
    private final class SkipWhitespaceState extends ParserState
    {
        final void step() throws SQLException {
            int result = 0;
            do {
                char c;
                if (isByteStream) {
                    c = (char)byteBuffer[position];
                }
                else {
                    c = charBuffer[position];
                }
                switch (c) {
                    case '\t':
                    case ' ': {
                        startElement();
                        currentState = fieldEndState;
                        result = 1;
                        break;
                    }
                    case '\n': {
                        endToken();
                        checkRowEnd();
                        currentState = finalState;
                        result = 1;
                        break;
                    }
                    case '\r': {
                        endToken();
                        checkRowEnd();
                        currentState = lineStartState;
                        result = 1;
                        break;
                    }
                    case ',': {
                        endToken();
                        currentState = finalState;
                        result = 1;
                        break;
                    }
                    default:
                        break;
                }
                // Leaving at the buffer end keeps this state, so the value goes on in the next
                // buffer.
                if (++position == bufferLimit) {
                    result = 1;
                }
            } while (result == 0);
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Letter of the brace form's keyword that follows O; any other character turns the rest into a
     * plain unquoted value.
     */
    private final class LiteralBState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'B' && c != 'b') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = literalFState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Fixed-capacity pool of arrays that all have the same length. The prefetcher takes arrays
     * while the parser and the consumer give them back, so both methods synchronize on the slots
     * array.
     */
    class BufferPool
    {
        Object[] slots;
        int capacity;
        int bufferLength;
        int allocated;
        
        BufferPool(final int cap, final int len) {
            this.capacity = cap;
            this.bufferLength = len;
            this.slots = new Object[cap];
            this.allocated = 0;
        }
        
        /**
         * Takes a returned array first. Otherwise it creates a new one while fewer than capacity
         * have been made, and returns null when all exist and none is free, which makes
         * acquireChunk wait.
         */
        final Object take() {
            synchronized (this.slots) {
                for (int i = 0; i < this.capacity; ++i) {
                    final Object slot = this.slots[i];
                    if (slot != null) {
                        this.slots[i] = null;
                        return slot;
                    }
                }
                if (this.allocated < this.capacity) {
                    Object newBuf;
                    if (isByteStream) {
                        newBuf = new byte[this.bufferLength];
                    }
                    else {
                        newBuf = new char[this.bufferLength];
                    }
                    ++this.allocated;
                    return newBuf;
                }
                return null;
            }
        }
        
        /**
         * Puts the array in the first empty slot; when every slot is full, the array is not kept.
         */
        final void give(final Object buffer) {
            synchronized (this.slots) {
                for (int i = 0; i < this.capacity; ++i) {
                    final Object slot = this.slots[i];
                    if (this.slots[i] == null) {
                        this.slots[i] = buffer;
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Consumes the rest of a comment line after "//". A carriage return must be followed by a line
     * feed through HeaderEndState, and a line feed returns to the row start. onEnd does nothing,
     * so data may end inside a comment line.
     */
    private final class CarriageReturnState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\r') {
                currentState = headerEndState;
            }
            else if (c == '\n') {
                currentState = commentStartState;
            }
            position++;
        }
        
        /**
         * Comment text is never stored, so a buffer end only drops the marked start.
         */
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            resetToken();
        }
        
        final void onEnd() {
        }
    }
    
    /**
     * Second D of the brace form; any other character makes the text a plain unquoted value.
     */
    private final class LiteralDState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'D' && c != 'd') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = trailingSpaceState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Requires exactly one blank after DD before NullLiteralState allows more blanks.
     */
    private final class TrailingSpaceState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != ' ' && c != '\t') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = nullLiteralState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Letter of the keyword after F; any other character makes the text a plain unquoted value.
     */
    private final class LiteralIState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'I' && c != 'i') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = literalLState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Letter of the keyword after B; any other character makes the text a plain unquoted value.
     */
    private final class LiteralFState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'F' && c != 'f') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = literalIState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Follows the closing brace of the brace form. A delimiter, a line break or a blank stores the
     * whole text from the brace onward and passes the name's position to finishField; any other
     * character raises error 6152.
     */
    private final class ValueEndState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\n') {
                endToken();
                finishField();
                checkRowEnd();
                currentState = finalState;
            }
            else if (c == ',') {
                endToken();
                finishField();
                currentState = finalState;
            }
            else if (c == '\r') {
                endToken();
                finishField();
                checkRowEnd();
                currentState = lineStartState;
            }
            else if (c != ' ' && c != '\t') {
                failUnexpected(c);
            }
            else {
                endToken();
                finishField();
                currentState = lineEndState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Reads ahead from the source into a ring of ChunkBuffers, each guarded by a one-permit
     * semaphore. The thread holds a chunk's permit while filling it and releases it for the
     * parser, which takes chunks in the same ring order through takeChunk. Arrays come from pool,
     * which never creates more than its capacity.
     */
    class PrefetchThread extends Thread
    {
        /**
         * Set when no pool array could be had; from then on takeChunk returns null.
         */
        boolean exhausted;
        int chunkCount;
        /**
         * Used only as the pool's capacity, so at most 20 arrays of the buffer size are created.
         */
        int waitRetries;
        ChunkBuffer[] chunks;
        /**
         * Ends the fill loop. It is set at end of stream, on a read error, by release, or when the
         * reader reaches maxRows.
         */
        boolean eof;
        /**
         * Volatile because ReaderThread loops on it from another thread until the first chunk is
         * filled.
         */
        volatile boolean ready;
        private int capacity;
        BufferPool pool;
        /**
         * Starts at 1 because the reader reads chunk 0 through firstChunk without calling
         * takeChunk.
         */
        int nextIndex;
        
        PrefetchThread(final long bufferSize) {
            this.exhausted = false;
            this.chunkCount = 5;
            this.waitRetries = 20;
            this.eof = false;
            this.ready = false;
            this.nextIndex = 1;
            // The array length is an int, so a larger size is capped at Integer.MAX_VALUE.
            if (bufferSize > 2147483647L) {
                this.capacity = Integer.MAX_VALUE;
            }
            else {
                this.capacity = (int)bufferSize;
            }
            this.pool = CsvStreamParser.this.new BufferPool(this.waitRetries, this.capacity);
        }
        
        /**
         * Fills chunks 0 and 1 first, then reserves chunk 2 before setting ready. In this path
         * chunk 0's permit is not released here: the reader releases it when it takes chunk 1,
         * which works because a Semaphore permit has no owner. A source that ends within the first
         * two chunks publishes that chunk and stops.
         */
        @Override
        public void run() {
            this.chunks = new ChunkBuffer[this.chunkCount];
            for (int i = 0; i < this.chunkCount; ++i) {
                this.chunks[i] = CsvStreamParser.this.new ChunkBuffer();
                this.chunks[i].lock = new Semaphore(1);
            }
            int nextChunkN = 0;
            final ChunkBuffer current = this.acquireChunk(nextChunkN);
            this.fillChunk(current);
            if (this.eof) {
                this.ready = true;
                this.releaseChunk(current);
                return;
            }
            ++nextChunkN;
            ChunkBuffer next = this.acquireChunk(nextChunkN);
            this.fillChunk(next);
            if (this.eof) {
                this.ready = true;
                this.releaseChunk(next);
                return;
            }
            ++nextChunkN;
            ChunkBuffer terminator = this.acquireChunk(nextChunkN);
            this.ready = true;
            // Each pass publishes the filled chunk and moves to the chunk reserved on the previous
            // pass. It then reserves the chunk after that, with index 4 wrapping to 0, blocking
            // until the parser has released it, and fills the moved-to chunk. A null reservation
            // means no pool array arrived, and reading stops as exhausted.
            while (!this.eof) {
                this.releaseChunk(next);
                if (nextChunkN + 1 == this.chunkCount) {
                    nextChunkN = 0;
                }
                else {
                    ++nextChunkN;
                }
                next = terminator;
                terminator = this.acquireChunk(nextChunkN);
                if (terminator == null) {
                    this.exhausted = true;
                    break;
                }
                this.fillChunk(next);
            }
            // The last filled chunk is published too; at end of stream its length is -1, which is
            // how the parser learns of the end.
            this.releaseChunk(next);
        }
        
        final ChunkBuffer firstChunk() {
            return this.chunks[0];
        }
        
        /**
         * Called by the parser. It waits for the permit of the next chunk in ring order, which the
         * prefetcher returns once that chunk is filled, then advances nextIndex, with 4 wrapping
         * to 0. The permit goes back later through releaseChunk.
         */
        final ChunkBuffer takeChunk() {
            if (this.exhausted) {
                return null;
            }
            final ChunkBuffer buf = this.chunks[this.nextIndex];
            try {
                buf.lock.acquire();
            }
            catch (Exception ex) {
                System.out.println("Failed to acquire lock.");
            }
            if (this.nextIndex + 1 == this.chunkCount) {
                this.nextIndex = 0;
            }
            else {
                ++this.nextIndex;
            }
            return buf;
        }
        
        /**
         * Reserves chunk i by taking its permit, which blocks while the parser still holds it, and
         * then attaches a pool array. While the pool has none it sleeps 2 s between tries, and
         * after 51 sleeps, about 102 s, it gives the permit back and returns null.
         */
        private final ChunkBuffer acquireChunk(final int i) {
            final ChunkBuffer chunk = this.chunks[i];
            try {
                chunk.lock.acquire();
            }
            catch (Exception ex) {}
            Object buffer = this.pool.take();
            int ctr = 0;
            // Wait for a pooled buffer to be returned; give up after 50 attempts.
            while (buffer == null) {
                ++ctr;
                try {
                    Thread.sleep(2000L);
                }
                catch (Exception ex2) {}
                if (ctr > 50) {
                    try {
                        chunk.lock.release();
                    }
                    catch (Exception ex3) {}
                    return null;
                }
                buffer = this.pool.take();
            }
            if (isByteStream) {
                chunk.bytes = (byte[])buffer;
            }
            else {
                chunk.chars = (char[])buffer;
            }
            return chunk;
        }
        
        /**
         * Any exception from release is ignored, including the one thrown for a null chunk.
         */
        final void releaseChunk(final ChunkBuffer chunk) {
            try {
                chunk.lock.release();
            }
            catch (Exception ex) {}
        }
        
        /**
         * A read error ends prefetching like end of stream. The chunk gets length -1 and keeps
         * the error, so the parser reports it.
         */
        private final void fillChunk(final ChunkBuffer chunk) {
            try {
                int bytesRead;
                if (isByteStream) {
                    bytesRead = byteSource.read(chunk.bytes, 0, chunk.bytes.length);
                }
                else {
                    bytesRead = charSource.read(chunk.chars, 0, chunk.chars.length);
                }
                if (bytesRead == -1) {
                    this.eof = true;
                }
                // A short read keeps its count, so length can be less than the array size; the
                // parser uses length as bufferLimit.
                chunk.length = bytesRead;
            }
            catch (IOException ioe) {
                this.eof = true;
                chunk.length = -1;
                chunk.error = ioe;
            }
        }
    }
    
    /**
     * Marks a finished field. parseUntil leaves its loop as soon as this state is set and replaces
     * it with fieldStartState, so both methods only report a broken precondition through
     * Preconditions.check.
     */
    private final class FinalState extends ParserState
    {
        final void step() {
            Preconditions.check("No transitions exist from a final state.", false);
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            Preconditions.check("An end of buffer is not applicable to a final state.", false);
        }
    }
    
    /**
     * Requires one blank after the keyword's final E before QuoteStartState allows more blanks and
     * the opening quote.
     */
    private final class WhitespaceSkipState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != ' ' && c != '\t') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = quoteStartState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Second character of a possible comment. Another '/' starts a comment line and discards what
     * the slot held. Any other character is read again as part of a plain value that begins at the
     * first '/', whose start CommentStartState marked.
     */
    private final class SlashState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '/') {
                // "//" starts a comment line
                resetToken();
                currentBlock.reset(bufferIndex);
                currentState = carriageReturnState;
            }
            else {
                unreadChar();
                currentState = skipWhitespaceState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Skips blanks before the name's opening quote and counts each of them in columnIndex; any
     * character other than a blank or '"' makes the text a plain value.
     */
    private final class QuoteStartState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != ' ' && c != '\t') {
                if (c == '\"') {
                    incrementColumn();
                    currentState = skipOneState;
                }
                else {
                    currentState = skipWhitespaceState;
                }
            }
            else {
                incrementColumn();
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Counts blanks after value text. A delimiter or a line break stores the value and has its
     * trailing blanks trimmed, while any other character returns to the plain value, where the
     * blanks count as content.
     */
    private final class FieldEndState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\n') {
                endToken();
                recordElement();
                checkRowEnd();
                currentState = finalState;
            }
            else if (c == ',') {
                endToken();
                recordElement();
                currentState = finalState;
            }
            else if (c == '\r') {
                endToken();
                recordElement();
                checkRowEnd();
                currentState = lineStartState;
            }
            else if (c != ' ' && c != '\t') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementElements();
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * One ring entry: the array of read data (bytes or chars, depending on the source), the count
     * read or -1 at end or on error, its one-permit semaphore, and the read error if any.
     */
    class ChunkBuffer
    {
        char[] chars;
        byte[] bytes;
        int length;
        Semaphore lock;
        IOException error;
    }
    
    /**
     * Follows an opening '{'. The brace form must go on with blanks, "DD", one blank, more blanks,
     * "LOBFILE", one blank, more blanks and '"', letters in either case, each matched character
     * adding to columnIndex. A character that breaks this chain sends the rest to
     * SkipWhitespaceState, so the text from the brace is stored as a plain unquoted value.
     */
    private final class ObjectKeyState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'D' && c != 'd') {
                if (c != ' ' && c != '\t') {
                    currentState = skipWhitespaceState;
                }
                else {
                    incrementColumn();
                }
            }
            else {
                incrementColumn();
                currentState = literalDState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Parses rows ahead of the consumer into the bufferCount slots in ring order. It holds a
     * slot's permit while filling it and until it has reserved the next slot. The consumer in
     * fetchRow takes a slot's permit before reading it and returns it when it moves on, so the
     * reader cannot refill a slot the consumer is still on.
     */
    class ReaderThread extends Thread
    {
        /**
         * Set by release, at end of data or when maxRows is reached; the loop in run stops at its
         * next test.
         */
        boolean finished;
        /**
         * Volatile because the consumer's first fetchRow loops on it from another thread.
         */
        volatile boolean done;
        Semaphore[] locks;
        long maxRows;
        
        ReaderThread(final long m) {
            this.finished = false;
            this.done = false;
            this.maxRows = m;
            this.locks = new Semaphore[CsvStreamParser.this.bufferCount];
            for (int i = 0; i < CsvStreamParser.this.bufferCount; ++i) {
                this.locks[i] = new Semaphore(1);
            }
        }
        
        @Override
        public void run() {
            int bufIndex = 0;
            int count = 0;
            try {
                // Slot 0 is held from the start; the consumer, not this thread, returns that
                // permit.
                this.acquireSlot(bufferIndex);
                bufIndex = bufferIndex;
                // Chunk 0 is adopted directly instead of through takeChunk, matching the
                // prefetcher's nextIndex of 1.
                while (!prefetcher.ready) {}
                currentChunk = prefetcher.firstChunk();
                if (isByteStream) {
                    byteBuffer = currentChunk.bytes;
                }
                else {
                    charBuffer = currentChunk.chars;
                }
                bufferLimit = currentChunk.length;
                if (currentChunk.error != null) {
                    throw new SQLException(currentChunk.error.getMessage());
                }
                // An empty source leaves slot 0 at its initial status 0, which is STATUS_END.
                if (bufferLimit == -1) {
                    this.releaseSlot(bufIndex);
                    this.done = true;
                    return;
                }
                if (!CsvStreamParser.this.fetchChunk()) {
                    statuses[bufferIndex] = STATUS_END;
                    this.done = true;
                    this.releaseSlot(bufIndex);
                    return;
                }
                // Parsing columns 0, 1, 2 in order fills the row field by field, and expectNewline
                // then requires the row to end at a line feed.
                for (int j = 0; j < blockCount; ++j) {
                    CsvStreamParser.this.parseUntil(j);
                }
                CsvStreamParser.this.expectNewline();
                statuses[bufferIndex] = STATUS_OK;
                ++count;
                ++bufferIndex;
                this.acquireSlot(bufferIndex);
                bufIndex = bufferIndex;
                if (!CsvStreamParser.this.fetchChunk()) {
                    statuses[bufferIndex] = STATUS_END;
                    this.done = true;
                    this.releaseSlot(bufIndex);
                    return;
                }
                for (int j = 0; j < blockCount; ++j) {
                    CsvStreamParser.this.parseUntil(j);
                }
                CsvStreamParser.this.expectNewline();
                statuses[bufferIndex] = STATUS_OK;
                ++count;
                ++bufferIndex;
                this.acquireSlot(bufferIndex);
                // done is set only after two rows are parsed, or earlier at end of data or on an
                // error; the consumer's first fetchRow waits for this.
                this.done = true;
                // Each pass releases the slot filled last so the consumer can take it, parses the
                // next row into bufferIndex, and reserves the following slot, blocking while the
                // consumer still holds it.
                while (!this.finished) {
                    this.releaseSlot(bufIndex);
                    if (CsvStreamParser.this.fetchChunk()) {
                        for (int k = 0; k < blockCount; ++k) {
                            CsvStreamParser.this.parseUntil(k);
                        }
                        CsvStreamParser.this.expectNewline();
                        statuses[bufferIndex] = STATUS_OK;
                        bufIndex = bufferIndex;
                        if (bufferIndex + 1 == bufferCount) {
                            bufferIndex = 0;
                        }
                        else {
                            ++bufferIndex;
                        }
                        ++count;
                        // Row limit: with maxRows 3, the third row is the last one parsed, the
                        // next slot is marked STATUS_END, and prefetcher.eof stops the read-ahead.
                        if (this.maxRows != -1L && count >= this.maxRows) {
                            prefetcher.eof = true;
                            this.finished = true;
                            this.acquireSlot(bufferIndex);
                            statuses[bufferIndex] = STATUS_END;
                            this.releaseSlot(bufIndex);
                            this.releaseSlot(bufferIndex);
                        }
                        else {
                            this.acquireSlot(bufferIndex);
                        }
                    }
                    else {
                        // End of data: the slot that would have held the next row reports
                        // STATUS_END.
                        this.finished = true;
                        statuses[bufferIndex] = STATUS_END;
                        this.releaseSlot(bufferIndex);
                    }
                }
            }
            catch (SQLException e) {
                // A parse or read error is stored in the slot being filled. Both permits held are
                // released and done is set, so the consumer reaches that slot, including one still
                // waiting in its first fetchRow, and throws the error.
                statuses[bufferIndex] = STATUS_ERROR;
                errors[bufferIndex] = e;
                this.releaseSlot(bufIndex);
                this.releaseSlot(bufferIndex);
                this.done = true;
            }
        }
        
        final void releaseSlot(final int c) {
            try {
                this.locks[c].release();
            }
            catch (Exception ex) {}
        }
        
        /**
         * Any exception from acquire is ignored.
         */
        final void acquireSlot(final int c) {
            try {
                this.locks[c].acquire();
            }
            catch (Exception ex) {}
        }
    }
    
    /**
     * Start of each row. A '/' may begin a comment line and is marked as a possible value start;
     * any other character is read again by FieldStartState. onEnd does nothing, which is how end
     * of data between rows ends fetchRow and fetchChunk normally.
     */
    private final class CommentStartState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '/') {
                markTokenStart();
                currentState = slashState;
            }
            else {
                unreadChar();
                currentState = fieldStartState;
            }
            position++;
        }
        
        /**
         * No value is pending at a row start, so a buffer end only clears the marked start.
         */
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            resetToken();
        }
        
        final void onEnd() {
        }
    }
    
    /**
     * After the name's closing quote, blanks are skipped and '}' completes the brace form. Any
     * other character clears the counters and makes the text a plain value, which never reaches
     * finishField.
     */
    private final class ObjectEndState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != ' ' && c != '\t') {
                if (c == '}') {
                    currentState = valueEndState;
                }
                else {
                    resetCounters();
                    currentState = skipWhitespaceState;
                }
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * After the blank that follows DD, more blanks are allowed and counted, then an L starts the
     * keyword; any other character makes the text a plain value.
     */
    private final class NullLiteralState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'L' && c != 'l') {
                if (c != ' ' && c != '\t') {
                    currentState = skipWhitespaceState;
                }
                else {
                    incrementColumn();
                }
            }
            else {
                incrementColumn();
                currentState = literalOState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Final letter of the keyword; any other character makes the text a plain value.
     */
    private final class ExponentState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'E' && c != 'e') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = whitespaceSkipState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Letter of the keyword after I; any other character makes the text a plain value.
     */
    private final class LiteralLState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'L' && c != 'l') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = exponentState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * Letter of the keyword after the first L; any other character makes the text a plain value.
     */
    private final class LiteralOState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != 'O' && c != 'o') {
                currentState = skipWhitespaceState;
            }
            else {
                incrementColumn();
                currentState = literalBState;
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitToken(bufferIndex);
        }
    }
    
    /**
     * After a carriage return that ended a row, only a line feed may follow; any other character
     * raises error 6153.
     */
    private final class LineStartState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\n') {
                currentState = finalState;
            }
            else {
                failExpectedNewline(c);
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitNull(bufferIndex);
        }
    }
    
    /**
     * After a completed value and a blank, further blanks are skipped until a delimiter or a line
     * break; any other character raises error 6152.
     */
    private final class LineEndState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\n') {
                checkRowEnd();
                currentState = finalState;
            }
            else if (c == ',') {
                currentState = finalState;
            }
            else if (c == '\r') {
                checkRowEnd();
                currentState = lineStartState;
            }
            else if (c != ' ' && c != '\t') {
                failUnexpected(c);
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitNull(bufferIndex);
        }
    }
    
    /**
     * Start of each field. Leading blanks are skipped, and the first other character chooses
     * quoted, brace or plain handling, or ends an empty field. parseUntil carries an inline copy
     * of this step.
     */
    private final class FieldStartState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c != ' ' && c != '\t') {
                if (c == ',') {
                    markQuoted();
                    currentState = finalState;
                }
                else if (c == '\"') {
                    currentState = quotedValueState;
                }
                else if (c == '{') {
                    incrementColumn();
                    markTokenStart();
                    currentState = objectKeyState;
                }
                else if (c == '\n') {
                    markQuoted();
                    checkRowEnd();
                    currentState = finalState;
                }
                else if (c == '\r') {
                    markQuoted();
                    checkRowEnd();
                    currentState = lineStartState;
                }
                else {
                    markTokenStart();
                    currentState = skipWhitespaceState;
                }
            }
            position++;
        }
        
        /**
         * Only leading blanks have been read so far, so a buffer end uses emitNull.
         */
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            emitNull(bufferIndex);
        }
    }
    
    /**
     * Inside a comment line after a carriage return, a line feed must follow, and the next line is
     * then checked for another comment; any other character raises error 6154.
     */
    private final class HeaderEndState extends ParserState
    {
        final void step() throws SQLException {
            char c;
            if (isByteStream) {
                c = (char)byteBuffer[position];
            }
            else {
                c = charBuffer[position];
            }
            if (c == '\n') {
                currentState = commentStartState;
            }
            else {
                failCommentEnd(c);
            }
            position++;
        }
        
        final void onBufferEnd() throws SQLException {
            super.onBufferEnd();
            resetToken();
        }
    }
    
    /**
     * Base of every state. step reads the character at position and moves on by one. onBufferEnd
     * runs before the buffer is refilled, and onEnd runs at end of stream and raises error 6155
     * unless a state overrides it.
     */
    abstract class ParserState
    {
        /**
         * The parameters are lineNumber, the rows finished so far, and the 0-based blockIndex; the
         * character itself is not included.
         */
        protected void failUnexpected(char c) throws SQLException {
            String[] params = { String.valueOf(lineNumber), String.valueOf(blockIndex) };
            throw errorFactory.createError(6152, params, "ParserError");
        }
        
        protected void failExpectedNewline(char c) throws SQLException {
            String[] params = { String.valueOf(lineNumber) };
            throw errorFactory.createError(6153, params, "ParserError");
        }
        
        protected void failCommentEnd(char c) throws SQLException {
            String[] params = { String.valueOf(lineNumber) };
            throw errorFactory.createError(6154, params, "ParserError");
        }
        
        abstract void step() throws SQLException;
        
        /**
         * In single-thread mode the finished columns are settled by finishBlocks before the one
         * buffer is reused; subclasses call this first and then handle the value in progress.
         */
        void onBufferEnd() throws SQLException {
            if (!async) {
                finishBlocks();
            }
        }
        
        void onEnd() throws SQLException {
            String[] params = { String.valueOf(lineNumber), String.valueOf(blockIndex) };
            throw errorFactory.createError(6155, params, "ParserError");
        }
    }
}
