package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;
import macromedia.sybaseutil.Preconditions;

final class DelimitedFileParser {

    private static String footprint = "$Revision: #2 $";

    /** Stops the fill and read threads. */
    public void stopThreads() {
        // Without threads there are no slots or locks to release.
        if (threaded) {
            // Shut down the fill thread.
            fillThread.releaseSlot(currentSlot);
            fillThread.eof = true;

            // Shut down the read thread.
            readThread.releaseSlot(readSlot);
            readThread.finished = true;
        }
    }


    /** The fill thread that copies chunks of the input into slot buffers. */
    FillThread fillThread = null;


    /** The slot that the parser is currently reading. */
    Slot currentSlot = null;


    /** The thread that parses rows into the result slots. */
    ReadThread readThread = null;


    /** The number of slots to be used; must be 3 or greater. */
    int slotCount;


    /** Values for the status of a result slot. */
    static int STATUS_EOF = 0, STATUS_READY = 1, STATUS_FAILED = 2;


    /** The error of each failed slot. */
    SQLException[] slotErrors = null;


    /** True if the parser runs with the fill and read threads. */
    boolean threaded;


    /** A buffer whose release to the pool is pending. */
    Object pendingBuffer;


    /** The buffer held by the columns of the last merged slot. */
    Object heldBuffer;


    /** True while only the fields are being counted. */
    boolean draining;


    /**
     * The status of each slot: STATUS_EOF at the end of the input,
     * STATUS_READY if the slot holds a parsed row, or STATUS_FAILED if an
     * error has occurred.
     */
    private int[] slotStatus;


    /** The index of the slot that is currently being filled. */
    int slotIndex = 0;


    /** The index of the slot that is currently being read. */
    int readSlot = 0;


    /** True if the source is an InputStream rather than a Reader. */
    private boolean usesStream;


    /** The current character buffer. */
    private char[] charBuffer;


    /** The source Reader. */
    private Reader reader;


    /** The current byte buffer. */
    private byte[] byteBuffer;


    /** The source InputStream. */
    private InputStream inputStream;


    /** The column buffers that will be written to by the parser. */
    private ColumnGroup bufferSet;


    /** The number of column buffers. */
    private int bufferSetSize;


    /** The size of the input buffer. */
    private int capacity;


    /** Whether or not the data format is lenient. */
    private boolean lenient;


    /** The index of the column currently being parsed. */
    private int stateIndex;


    /** The column buffer that is currently being written to. */
    private BaseColumn currentEntry;


    /** The current parse state. */
    private ParseState state;


    /** The current value of the index within the byte or char buffer. */
    private int position;


    /** The number of valid entries in the input buffer, or -1 at the end of the input. */
    private int limit;


    /**
     * The start position that indicates the beginning of the token currently
     * being parsed, or -1 if the parser has not yet reached a token.
     */
    private int tokenStart;


    /** The length of the "{DD LOBFILE" prefix of the current value. */
    private int fieldCount;


    /** The length of the file name of the current value. */
    private int itemCount;


    /** The number of blanks following the current unquoted value. */
    private int valueCount;


    /** The number of lines parsed. */
    private int lineNumber;


    /** True if this is the first call to readNext. */
    private boolean firstCall;


    /** The state at the start of a record, where a "//" line may begin. */
    private ParseState slashStartState;


    /** The state at the start of a field. */
    private ParseState objectStartState;


    /** The state after a carriage return that ends a line. */
    private ParseState commentEndState;


    /** The state after a carriage return within a comment line. */
    private ParseState separatorState;


    /** The state after a forward slash at the start of a record. */
    private ParseState slashState;


    /** The state of the blanks following an unquoted value. */
    private ParseState afterFieldState;


    /** The state after a complete value, awaiting a separator or a line end. */
    private ParseState lineEndState;


    /** The state after an opening quote. */
    private ParseState stringState;

    private ParseState bareWordState;
    private ParseState quoteCloseState;
    private ParseState quoteStartState;

    private ParseState skipSpaceState;
    private ParseState finalState;
    private ParseState quoteOpenState;
    private ParseState crState;
    private ParseState expectDoneState;
    private ParseState expectDState;
    private ParseState expectSpaceState;
    private ParseState expectNullState;
    private ParseState expectOState;
    private ParseState expectBState;
    private ParseState expectFState;
    private ParseState expectIState;
    private ParseState expectLState;
    private ParseState exponentState;
    private ParseState afterValueState;
    private ParseState afterKeyState;
    private ParseState braceCloseState;
    private ParseState valueEndState;
    private ErrorFactory errorFactory;

    public DelimitedFileParser( Object source, ColumnGroup bufferSet, int size, boolean lenient, ErrorFactory errorFactory, int slotCount, long maxRecords, boolean disableThreads) throws SQLException {

        this.errorFactory = errorFactory;
        this.slotCount = slotCount;

        // Save references to the source and the destination.
        if ( source instanceof Reader )
        {
            reader = (Reader) source;
            usesStream = false;
        }
        else
        {
            inputStream = (InputStream) source;
            usesStream = true;
        }
        this.bufferSet = bufferSet;
        bufferSetSize = bufferSet.size();
        slotStatus = new int[ slotCount ];
        slotErrors = new SQLException[ slotCount ];

        // Save the indication of whether we are lenient.
        this.lenient = lenient;

        // The first call to readNext will be the first stage of the parser.
        firstCall = true;

        // Construct all the parse states.
        slashStartState = new SlashStartState();
        objectStartState = new ObjectStartState();
        commentEndState = new CommentEndState();
        separatorState = new SeparatorState();
        slashState = new SlashState();
        afterFieldState = new AfterFieldState();
        lineEndState = new LineEndState();
        stringState = new StringState();
        bareWordState = new BareWordState();
        quoteCloseState = new QuoteCloseState();
        quoteStartState = new QuoteStartState();
        skipSpaceState = new SkipSpaceState();
        finalState = new FinalState();
        quoteOpenState = new QuoteOpenState();
        crState = new CrState();
        expectDoneState = new ExpectDoneState();
        expectDState = new ExpectDState();
        expectSpaceState = new ExpectSpaceState();
        expectNullState = new ExpectNullState();
        expectOState = new ExpectOState();
        expectBState = new ExpectBState();
        expectFState = new ExpectFState();
        expectIState = new ExpectIState();
        expectLState = new ExpectLState();
        exponentState = new ExponentState();
        afterValueState = new AfterValueState();
        afterKeyState = new AfterKeyState();
        braceCloseState = new BraceCloseState();
        valueEndState = new ValueEndState();

        // On Java 1.5 or later, use the threaded version of the parser unless
        // threads are disabled. Otherwise, stick with the original parser.
        if ( !disableThreads && macromedia.sybaseutil.SystemInfo.getJavaVersion() >= 1.5 ) {
                threaded = true;
                fillThread = new FillThread(size);
                fillThread.start();
                readThread = new ReadThread(maxRecords);
                readThread.start();
        } else {
            threaded = false;
            if (usesStream) {
                byteBuffer = new byte[size];
            } else {
                charBuffer = new char[size];
            }
            capacity = size;
        }
    }

    /**
     * Sets the markTokenStart position to -1, indicating that a token (character
     * as well) has not yet been parsed.
     */
    private final void clearTokenStart() {

        tokenStart = -1;
    }

    /** Resets the prefix and file name lengths of the current value. */
    private final void resetCounts() {

        fieldCount = 0;
        itemCount = 0;
    }

    /** Sets the markTokenStart position to the current position within the input
     * buffer. */
    private final void markTokenStart() {

        tokenStart = position;
    }

    /** Increments the number of blanks following the current value. */
    private final void incrementValueCount() {

        valueCount++;
    }

    /** Increments the length of the "{DD LOBFILE" prefix. */
    private final void incrementFieldCount() {

        fieldCount++;
    }

    /** Increments the length of the file name. */
    private final void incrementItemCount() {

        itemCount++;
    }

    /** Unreads a single character. */
    private final void unread() {

        position--;
    }

    /**
     * Emits the current token into the current column buffer and clears the
     * token start.
     *
     * @exception  SQLException  An error occurred saving token.
     */
    private final void emitToken() throws SQLException {

        if ( usesStream ) {
            currentEntry.setValue( slotIndex, byteBuffer, tokenStart, position - tokenStart );
        } else {
            currentEntry.setValue( slotIndex, charBuffer, tokenStart, position - tokenStart );
        }
        // In threaded mode a value either refers to the input buffer or has been split into parts
        // copied across buffers; pendingBuffer tracks one input buffer whose release back to the
        // pool has been deferred.
        if (threaded) {
            int kind = currentEntry.modes[slotIndex];
            // A value that refers to the buffer keeps it alive, so nothing may be released now.
            if (kind == BaseColumn.MODE_REFERENCE) {
                pendingBuffer = null;
            } else if (kind == BaseColumn.MODE_PARTS) {
                if (usesStream) {
                    if (pendingBuffer == null) {
                        pendingBuffer = byteBuffer;
                    } else if (pendingBuffer != byteBuffer) {
                        fillThread.pool.release(pendingBuffer);
                        pendingBuffer = null;
                    }
                } else {
                    if (pendingBuffer == null) {
                        pendingBuffer = charBuffer;
                    } else if (pendingBuffer != charBuffer) {
                        fillThread.pool.release(pendingBuffer);
                        pendingBuffer = null;
                    }
                }
            }
        }
        clearTokenStart();
    }

    /**
     * Checks that the current line has the same number of values as there are
     * columns. If the numbers do not match, an exception is thrown.
     *
     * @exception  SQLException  An error occurred checking line.
     */
    private final void checkLine() throws SQLException {

        // lineNumber counts lines as they end, so error messages report it and fetch errors use
        // lineNumber + 1 for the line still in progress.
        lineNumber++;

        // If the line does not have the right number of columns.
        if ( stateIndex != bufferSetSize - 1 ) {

            throw errorFactory.createException( 6151, new String[]{ String.valueOf( lineNumber ), String.valueOf( bufferSetSize ), String.valueOf( stateIndex + 1 ) }, "ParserError" );
        }
    }

    /** Records the number of blanks following the current value. */
    private final void recordField() {

        currentEntry.setTrailingBlanks( slotIndex, valueCount );
    }

    /** Flags the current column of the current slot; used for an empty field. */
    private final void markQuoted() {

        currentEntry.emptyFlags[ slotIndex ] = true;
    }

    /** Advances to the next column buffer to receive output. */
    private final void advanceState() {

        stateIndex++;

        // If there is another column.
        if ( stateIndex < bufferSetSize ) {

            currentEntry = bufferSet.columns[ stateIndex ];

            // Otherwise, this was the last column.
        } else {

            currentEntry = null;
        }
    }

    /** Starts the count of blanks following a value. */
    private final void startValueCount() {

        // The value count starts at 1 because the blank that ended the value is already consumed.
        valueCount = 1;
    }

    /**
     * Records in the current column buffer the prefix length and the file
     * name length of the current value.
     *
     * @exception  SQLException  An error occurred emitting field.
     */
    private final void emitValue() throws SQLException {

        // setReference receives the prefix and file-name lengths counted by the LOBFILE states,
        // which are then reset for the next value.
        currentEntry.setReference( slotIndex, fieldCount, itemCount );
        resetCounts();
    }

    /**
     * Records an empty value in the current column buffer.
     *
     * @exception  SQLException  An error occurred emitting empty field.
     */
    private final void emitEmptyValue() throws SQLException {

        if ( usesStream ) {
            currentEntry.setValue( slotIndex, byteBuffer, 0, 0 );
        } else {
            currentEntry.setValue( slotIndex, charBuffer, 0, 0 );
        }
    }

    /** Rewinds all the column buffers so that writing can start again. */
    private final void rewind() {

        for ( int index = 0; index < bufferSetSize; index++ ) {
            bufferSet.columns[ index ].reset( slotIndex );
        }

        stateIndex = 0;
        // With no columns there is no current entry.
        currentEntry = ( bufferSetSize > 0 ? bufferSet.columns[ 0 ] : null );
        clearTokenStart();
        resetCounts();
    }

    /**
     * Resets or finishes the columns parsed so far, depending on leniency.
     *
     * @exception  SQLException  An error occurred flushing all.
     */
    private final void flushAll() throws SQLException {
        // Only columns before stateIndex are complete; lenient mode discards them, otherwise they
        // are finished.
        for ( int index = 0; index < stateIndex; index++ ) {
            if ( lenient ) {
                bufferSet.columns[ index ].reset( slotIndex );
            }
            else {
                bufferSet.columns[ index ].finish( slotIndex );
            }
        }
    }

    /**
     * Sends the current part of the token to the current column buffer.
     *
     * @param  slot  The slot index.
     *
     * @exception  SQLException  An error occurred flushing buffer.
     */
    private final void flushBuffer(int slot) throws SQLException {
        boolean buffer = false;
        // A part that starts at 0 and spans the whole of limit is the entire buffer; once its
        // content is appended, the buffer itself can go back to the pool.
        if (threaded && currentEntry.modes[slot] == BaseColumn.MODE_PARTS) {
            if (tokenStart == 0 && (position - tokenStart) == limit) {
                buffer = true;
            }
        }

        if (usesStream) {
            currentEntry.appendValue(slot, byteBuffer, tokenStart, position - tokenStart);
            if (buffer) {
                fillThread.pool.release(byteBuffer);
            }
        } else {
            currentEntry.appendValue(slot, charBuffer, tokenStart, position - tokenStart);
            if (buffer) {
                fillThread.pool.release(charBuffer);
            }
        }
        // The rest of the token continues at index 0 of the next buffer.
        tokenStart = 0;
    }

    /**
     * Finishes the current column buffer at a buffer end.
     *
     * @param  slot  The slot index.
     *
     * @exception  SQLException  An error occurred finishing entry.
     */
    private final void finishEntry(int slot) throws SQLException {

        currentEntry.finish(slot);
        // At -1 no token is in progress while the next buffer is loaded.
        tokenStart = -1;
    }

    /**
     * Settles the columns of a slot the reader has finished with: referenced buffers keep at most
     * one buffer held, and part values are joined and cleared.
     */
    private final void mergeEntries(int slot) {
        for (int index = 0; index < bufferSetSize; index++) {
            BaseColumn entry = bufferSet.columns[index];

            if (entry.modes[ slot ] == BaseColumn.MODE_REFERENCE) {
                if (heldBuffer == null) {
                    heldBuffer = entry.getBuffer(slot);
                } else {
                    // When a column refers to a different buffer, the old held buffer goes back to
                    // the pool and the new one is held instead.
                    if (entry.getBuffer(slot) != null &&
                        heldBuffer != entry.getBuffer(slot)) {
                        fillThread.pool.release(heldBuffer);
                        heldBuffer = entry.getBuffer(slot);
                        entry.clearBuffer(slot);
                    }
                }
            } else if (entry.modes[ slot ] == BaseColumn.MODE_PARTS) {
                entry.joinParts(slot);
                entry.clearParts(slot);
            }
        }
    }

    /**
     * Advances to the next record. The threaded parser returns the slot of the
     * next parsed row; otherwise the record is parsed from the input here.
     *
     * @return     The slot index (0 without threads), or -1 at end of file.
     *
     * @exception  SQLException  An error occurred reading the data.
     */
    final int readNext() throws SQLException {
        if (threaded) {
            if (firstCall) {
                // Set the firstCall flag so that we don't do this again in the next
                // fetch, and return the first record.
                firstCall = false;

                // Wait for it to finish.
                while (readThread.done == false) {
                } ;

                // Keep the buffer held by the first column.
                BaseColumn bdr = bufferSet.columns[0];
                if (bdr.modes[ 0 ] == BaseColumn.MODE_REFERENCE) {
                    heldBuffer = bdr.getBuffer(0);
                }

                // If it was a success, then return the first record.
                if (slotStatus[ readSlot ] == STATUS_READY) {
                    return readSlot;
                }
                else if (slotStatus[ readSlot ] == STATUS_EOF) {
                    return -1;
                }
                else {
                    throw slotErrors[ readSlot ];
                }
            }
            else {
                // Advance to the next slot.
                int previous = readSlot;
                // The read index wraps around the slotCount result slots; for example, with 4
                // slots the order is 0, 1, 2, 3, 0.
                if (readSlot + 1 == slotCount) {
                    readSlot = 0;
                }
                else {
                    readSlot += 1;
                }

                // Subscribe to read the next slot.
                readThread.acquireSlot(readSlot);

                // Merge the values of the old slot into the held buffer and then unsubscribe.
                mergeEntries(previous);
                readThread.releaseSlot(previous);

                // Read the new slot.
                int position = -1;
                if (slotStatus[ readSlot ] == STATUS_READY) {
                    position = readSlot;
                }
                else {
                    // At the end of the input, report that there are no more records.
                    if (slotStatus[ readSlot ] == STATUS_EOF) {
                        position = -1;
                    }
                    else {
                        // A failed slot rethrows the exception that the read thread stored for it.
                        throw slotErrors[ readSlot ];
                    }
                }

                return position;
            }
        }
        else
        {
            // If this is the first call...
            if (firstCall) {

                // Set the firstCall flag so that we don't do this again in the next
                // fetch.
                firstCall = false;

                // Otherwise, finish the previous record.
            }
            else {
                // If it is not finished, parse the current line.
                if (stateIndex < bufferSet.size()) {
                    // A caller may have fetched only some columns of the previous record; the rest
                    // of that line must be consumed here so the next record starts at a line
                    // boundary.
                    parseUntil(bufferSet.size() - 1);

                    // Otherwise, if the position has advanced report an error because of
                    // lack of a newline character at the end of the line.
                }
                else if (position != 0) {
                    // Reached when every column was parsed; the last consumed character must then
                    // be a line feed.
                    checkNewlineBeforeEnd();
                }
            }

            // Every column of the current slot is reset and the column cursor returns to 0 before
            // any character of the next record is read.
            rewind(); // Reset for next record.
            state = slashStartState; // Initial state for next record.

            // Skip comment lines until the first field of the record begins.
            do {

                // If there are no more characters to read...
                if ( position == limit ) {

                    state.onBufferEnd();

                    // Fill the buffer.
                    try {
                        if ( usesStream ) {
                            limit = inputStream.read( byteBuffer, 0, byteBuffer.length );
                        } else {
                            limit = reader.read( charBuffer, 0, charBuffer.length );
                        }
                    }
                    catch ( IOException ex ) {

                        throw new SQLException( ex.getMessage() );
                    }

                    // Return if we have reached the end of the input data.
                    if ( limit == -1 ) {

                        state.failUnexpectedEnd();
                        return -1;
                    }

                    position = 0;

                    // Otherwise, just consume the next character.
                } else {

                    state.consume();
                }

            } while ( state != objectStartState &&
                     state != skipSpaceState );

            // If we are draining.
            if ( draining ) {

                // Only the fields are being counted, so the values are not parsed.
            } else {

                // Parse each column of the record.
                for ( int index = 0; index < bufferSetSize; index++ ) {

                    parseUntil( index );
                }

                // The record must end with a line feed.
                if ( position != 0 ) {

                    checkNewlineBeforeEnd();
                }
            }

            return 0;
        }
    }

    /**
     * Starts the next record for the read thread, taking buffers from the fill
     * thread.
     *
     * @return     False at the end of the input, true otherwise.
     *
     * @exception  SQLException  An error occurred reading the data.
     */
    final boolean fetchNext() throws SQLException {

        rewind(); // Reset for next record.
        state = slashStartState; // Initial state for next record.

        // Skip comment lines until the first field of the record begins.
        do {

            // If there are no more characters to read...
            if ( position == limit ) {

                state.onBufferEnd();
                    // Claim a new slot from the fill thread.
                    Slot newSlot = fillThread.takeSlot();

                    // If we failed to get a slot, report an error.
                    if (newSlot == null) {
                        throw errorFactory.createException( 6180 );
                    }

                    // Otherwise, release the old slot and reset the buffer and length.
                    else {
                        fillThread.releaseSlot(currentSlot);
                        currentSlot = newSlot;
                        if (usesStream) {
                            byteBuffer = currentSlot.bytes;
                        } else {
                            charBuffer = currentSlot.chars;
                        }
                        limit = currentSlot.length;
                        if ( currentSlot.error != null ) {
                            throw new SQLException( currentSlot.error.getMessage() );
                        }
                    }

                // Return if we have reached the end of the input data.
                if ( limit == -1 ) {

                    state.failUnexpectedEnd();
                    return false;
                }

                position = 0;

                // Otherwise, just consume the next character.
            } else {

                state.consume();
            }

        } while ( state != objectStartState &&
                 state != skipSpaceState );

        // The record must end with a line feed.
        if ( position != 0 && state == objectStartState ) {

            checkNewlineBeforeEnd();
        }

        return true;
    }


    /**
     * Checks that the last character in the buffer for the current position is a
     * newline.
     *
     * @exception  SQLException  An error occurred checking buffer.
     */
    private final void checkNewlineBeforeEnd() throws SQLException {
        char c;
        // The byte is widened to char only for comparison with '\n'; position must be at least 1
        // here, which both callers guarantee.
        if (usesStream) {
            c = (char) byteBuffer[position - 1];
        } else {
            c = charBuffer[position - 1];
        }
        if (c != '\n') {

            throw errorFactory.createException( 6153, new String[]{ String.valueOf( lineNumber + 1 ) }, "ParserError" );
        }
    }


    /**
     * Parses the input text until the value stored in a particular column has
     * finished being parsed.
     *
     * @param  columnIndex  Parse until the value stored in column index columnIndex
     *                      has finished being parsed.
     *
     * @exception  SQLException  An error occurred parsing until.
     */
    final void parseUntil( int columnIndex ) throws SQLException {
        // The outer loop advances one column per pass; the inner loop runs until the column's
        // value reaches finalState.
        while ( stateIndex <= columnIndex )
        {
            do {

                // If there are no more characters to read...
                if ( position == limit ) {

                    state.onBufferEnd();

                    if (threaded) {
                        // Claim a new slot from the fill thread.
                        Slot newSlot = fillThread.takeSlot();

                        // If we failed to get a slot, report an error.
                        if (newSlot == null) {
                            throw errorFactory.createException( 6180 );
                        }

                        // Otherwise, release the old slot and reset the buffer and length.
                        else {
                            fillThread.releaseSlot(currentSlot);
                            currentSlot = newSlot;
                            if (usesStream) {
                                byteBuffer = currentSlot.bytes;
                            } else {
                                charBuffer = currentSlot.chars;
                            }
                            limit = currentSlot.length;
                            if ( currentSlot.error != null ) {
                                throw new SQLException( currentSlot.error.getMessage() );
                            }
                        }

                        // Otherwise...
                    } else {
                        // Fill the buffer.
                        try {
                            if ( usesStream ) {
                                limit = inputStream.read( byteBuffer, 0, byteBuffer.length );
                            } else {
                                limit = reader.read( charBuffer, 0, charBuffer.length );
                            }
                        }
                        catch ( IOException ex ) {
                            throw new SQLException( ex.getMessage() );
                        }
                    }

                    // Report, or else reset the position.
                    if ( limit == -1 ) {
                        state.failUnexpectedEnd();
                    } else {
                        position = 0;
                    }
                } else if (state == skipSpaceState) {
                    boolean done = false;
                    char ch;
                    do {
                        if ( usesStream ) {
                            ch = (char) byteBuffer[ position ];
                        }
                        else {
                            ch = charBuffer[ position ];
                        }
                        switch (ch) {

                            // TAB
                            case 9:
                                startValueCount();
                                state = afterFieldState;
                                done = true;
                                break;

                            // LINE FEED
                            case 10:
                                emitToken();
                                checkLine();
                                state = finalState;
                                done = true;
                                break;

                            // CARRIAGE RETURN
                            case 13:
                                emitToken();
                                checkLine();
                                state = commentEndState;
                                done = true;
                                break;

                            // SPACE
                            case 32:
                                startValueCount();
                                state = afterFieldState;
                                done = true;
                                break;

                            // SEPARATOR
                            case ',':
                                emitToken();
                                state = finalState;
                                done = true;
                                break;

                            default:
                                break;
                        }

                        // Read the next char, and quit if we read all
                        // the chars.
                        if (++position == limit) {
                            done = true;
                        }
                    } while (!done);
                } else if (state == afterFieldState) {
                    char ch;
                    if ( usesStream ) {
                        ch = (char) byteBuffer[ position ];
                    }
                    else {
                        ch = charBuffer[ position ];
                    }
                    switch (ch) {

                        // TAB or SPACE
                        case 9:
                        case ' ':
                            incrementValueCount();
                            break;

                        // LINE FEED
                        case 10:
                            emitToken();
                            recordField();
                            checkLine();
                            state = finalState;
                            break;

                        // CARRIAGE RETURN
                        case 13:
                            emitToken();
                            recordField();
                            checkLine();
                            state = commentEndState;
                            break;

                        // SEPARATOR
                        case ',':
                            emitToken();
                            recordField();
                            state = finalState;
                            break;

                        default:
                            state = skipSpaceState;
                            break;
                    }

                    // Always read a char.
                    position++;
                } else if (state == objectStartState) {
                    char ch;
                    if ( usesStream )
                    {
                        ch = (char) byteBuffer[ position ];
                    }
                    else
                    {
                        ch = charBuffer[ position ];
                    }
                    switch (ch) {

                        // TAB
                        case 9:
                            break;

                        // SPACE
                        case 32:
                            break;

                        // LINE FEED
                        case 10:
                            markQuoted();
                            checkLine();
                            state = finalState;
                            break;

                        // CARRIAGE RETURN
                        case 13:
                            markQuoted();
                            checkLine();
                            state = commentEndState;
                            break;

                        // QUOTE MARK
                        case '\"':
                            state = stringState;
                            break;

                        // SEPARATOR
                        case 44:
                            markQuoted();
                            state = finalState;
                            break;

                        // LEFT BRACE
                        case 123:
                            incrementFieldCount();
                            markTokenStart();
                            state = expectDoneState;
                            break;

                        default:
                            markTokenStart();
                            state = skipSpaceState;
                            break;
                    }

                    // Always read a char.
                    position++;
                } else {

                    state.consume();
                }
                
            } while ( state != finalState );

            // Moving to the next column before resetting the state keeps currentEntry aligned with
            // stateIndex.
            advanceState();
            state = objectStartState;
        }
    }

    /**
     * Counts the fields of the first record by adding a column to the column
     * set and parsing it, until parsing fails.
     *
     * @return     The count reached when parsing failed.
     */
    final int countRecords() {

        // The first column already exists; each pass adds one more column and parses it, and the
        // exception that ends parsing stops the count.
        int count = 1;

        // Indicate that we are now draining the data, and parse further until
        // we encounter an exception.
        try {
            draining = true;
            readNext();

            // Loop until an exception ends the count.
            while ( true ) {

                // Add a new column to the buffer set to hold the next value.
                bufferSet.addColumn();
                bufferSetSize = bufferSet.size();

                // Parse the next value.
                parseUntil( count - 1 );

                // Count the next value.
                count++;
            }
        } catch (SQLException ex) {
            // Any SQLException, including one caused by a malformed line, ends the count at its
            // current value.
            return count;
        }
    }

    /**
     * A class that represents a pool of byte or character arrays that are large
     * enough to hold chunks of a file.
     */
    class ArrayPool {

        /** The array of Objects. */
        Object[] pool;


         /** The number of elements in the array. */
        int poolSize;


        /** The length of each Object in the pool. */
        int bufferLength;


        /** The number of elements allocated so far. */
        int allocated;


        /**
         * The constructor of the array pool.
         *
         * @param  size    The number of elements in the array.
         * @param  length  The length of each Object in the pool.
         */
        ArrayPool( int size, int length ) {

            poolSize = size;
            bufferLength = length;
            pool = new Object[ size ];
            allocated = 0;
        }

        /**
         * Returns an object from the pool, or creates one and returns it if
         * the pool is not yet fully allocated.
         *
         * @return  A buffer, or null if none is available.
         */
        final Object acquire() {

            // Buffers are shared between the fill thread and the parser, so every access to the
            // pool is synchronized on the pool array.
            synchronized ( pool ) {

                // Check for available objects.
                for ( int index = 0; index < poolSize; index++ ) {

                    Object buffer = pool[ index ];

                    // If we found an unused object...
                    if ( buffer != null ) {

                        // Clear its place and return it.
                        pool[ index ] = null;
                        return buffer;
                    }
                }

                // If there is an unallocated object.
                if ( allocated < poolSize ) {

                    // Allocate an appropriate buffer.
                    Object buffer;
                    if ( usesStream ) {
                        buffer = new byte[ bufferLength ];
                    }
                    else {
                        buffer = new char[ bufferLength ];
                    }
                    allocated++;

                    // Return the new buffer.
                    return buffer;
                }
            }

            // Otherwise, report that there are none available by returning
            // null;
            return null;
        }

        /**
         * Puts an object into the first free place of the pool; it is dropped
         * if the pool is full.
         *
         * @param  item  The object to be released into the pool.
         */
        final void release( Object item ) {

            synchronized ( pool ) {

                // The item goes into the first empty place; when all places are full it is not
                // stored.
                for ( int index = 0; index < poolSize; index++ )
                {
                    Object current = pool[ index ];

                    // If this is an empty spot.
                    if ( pool[ index ]
                        == null ) {

                        // Place it here.
                        pool[ index ] = item;
                        break;
                    }
                }
            }
        }
    }

    /**
     * A single slot that holds a particular amount of data read from a file.
     */
    class Slot {

        /** The array in which characters from the file are stored. */
        char[] chars;


        /** The array in which bytes from the file are stored. */
        byte[] bytes;


        /** The number of entries read into the array, or -1 at the end of the input. */
        int length;


        /** A lock object used to acquire the slot. */
        Semaphore lock;


        /** The read error that ended the input in this slot, or null. */
        IOException error;
    }

    /** The base class of all parse states. */
    abstract class ParseState {

        /**
         * Throws the parser error for an unexpected character, giving the
         * current line and column.
         *
         * @param      bad         The unexpected character.
         *
         * @exception  SQLException  An error occurred failing on unexpected char.
         */
        protected void failUnexpectedChar( char bad ) throws SQLException {

             // The column is reported as stateIndex, which is zero-based.
             throw errorFactory.createException( 6152, new String[]{ String.valueOf( lineNumber ), String.valueOf( stateIndex ) }, "ParserError" );
        }

        /**
         * Throws the parser error for a character found where a newline was
         * expected, giving the current line.
         *
         * @param      bad         The unexpected character.
         *
         * @exception  SQLException  An error occurred failing on unexpected newline.
         */
        protected void failExpectedNewline( char bad ) throws SQLException {

             throw errorFactory.createException( 6153, new String[]{ String.valueOf( lineNumber ) }, "ParserError" );
        }

        /**
         * Throws the parser error for a character found where a line feed was
         * expected within a comment line, giving the current line.
         *
         * @param      bad         The unexpected character.
         *
         * @exception  SQLException  An error occurred failing on unexpected token.
         */
        protected void failExpectedToken( char bad ) throws SQLException {

             throw errorFactory.createException( 6154, new String[]{ String.valueOf( lineNumber ) }, "ParserError" );
        }

        /**
         * Consumes the character at the current position and moves to the
         * next state.
         *
         * @exception  SQLException  An error occurred consuming.
         */
        abstract void consume() throws SQLException;

        /**
         * Performs any operations that are necessary on a buffer end.
         *
         * @exception  SQLException  An error occurred on buffer ending.
         */
        void onBufferEnd() throws SQLException {

            if (!threaded) {
                flushAll();
            }
        }

        /**
         * Fails by reporting an error that represents the case of encountering
         * an unexpected end of input.
         *
         * @exception  SQLException  An error occurred ending unexpectedly.
         */
        void failUnexpectedEnd() throws SQLException {

             throw errorFactory.createException( 6155, new String[]{ String.valueOf( lineNumber ), String.valueOf( stateIndex ) }, "ParserError" );
        }
    }

    /** A thread that reads the input into slot buffers ahead of the parser. */
    class FillThread extends Thread {

        /** True if no more slots will be filled. */
        boolean stopped = false;


        /** The number of slots. */
        int slotCount = 5;


        /** The number of buffers in the pool. */
        int chunkSize = 20;


        /** The slots that this thread is to be filling. */
        Slot[] slots;


        /** True at the end of the input or when filling should stop. */
        boolean eof = false;


        /** True once the first slots are available to the parser. */
        volatile boolean ready = false;


        /** The length of each buffer. */
        private int capacity;


        /** The pool of Objects to be used by the fill thread. */
        ArrayPool pool;


        /** The index of the next slot handed to the parser. */
        int nextSlot = 1;


        /**
         * Constructs the fill thread.
         *
         * @param  maxSize  The length of each buffer.
         */
        FillThread(long maxSize) {
            super();

            // Compute the capacity.
            if (maxSize > Integer.MAX_VALUE) {
                capacity = Integer.MAX_VALUE;
            } else {
                capacity = (int) maxSize;
            }

            // Construct the pool that will be loaned to the parser.
            pool = new ArrayPool(chunkSize, capacity);
        }

        public void run() {
            Slot slot1;
            Slot slot2;
            Slot slot3;
            int index = 0;

            // Construct the slots.
            slots = new Slot[slotCount];
            for (int loop = 0; loop < slotCount; loop++) {
                slots[ loop ] = new Slot();

                // Create a lock on this slot.
                slots[ loop ].lock =
                    new Semaphore(1);
            }

            // Start by filling the first buffer.
            slot1 = claimSlot(index);
            fillSlot(slot1);

            // At the end of the input, indicate that we are done.
            if (eof) {
                ready = true;
                releaseSlot(slot1);
                return;
            }

            // Fill the second buffer.
            index += 1;
            slot2 = claimSlot(index);
            fillSlot(slot2);

            // At the end of the input, indicate that we are done.
            if (eof) {
                ready = true;
                releaseSlot(slot2);
                return;
            }

            // Claim the third buffer and signal that reading may begin.
            index += 1;
            // The third slot is locked before ready is set, so the parser's first takeSlot, which
            // asks for slot 1, waits until slot 1 is released.
            slot3 = claimSlot(index);
            ready = true;

            // Loop until the end, always filling one buffer and releasing another.
            while (!eof) {
                // Release the current slot.
                releaseSlot(slot2);

                // Advance to the buffer to fill.
                if (index + 1 == slotCount) {
                    index = 0;
                } else {
                    index += 1;
                }

                // Claim the following slot.
                slot2 = slot3;
                slot3 = claimSlot(index);

                // Check to see that we got a slot.
                if (slot3 == null) {
                    stopped = true;
                    break;
                }

                // Fill the next slot.
                fillSlot(slot2);
            }

            // Release the current slot.
            releaseSlot(slot2);
        }

        /**
         * Returns the first slot that we will be using.
         *
         * @return     The first slot.
         */
        final Slot firstSlot() {

            return slots[0];
        }

        /**
         * Locks and returns the next available buffer slot, or null if there are
         * none available because we are done.
         *
         * @return     An available buffer slot, or null.
         */
        final Slot takeSlot() {

            // If we are finished with the buffers.
            if (stopped) {
                return null;
            }

            // Return the next slot.
            Slot returnValue = slots[nextSlot];

            // Lock it so that we can use it.
            try {
                // Blocks until the fill thread has released this slot.
                returnValue.lock.acquire();
            } catch (Exception ex) {
                System.out.println( "Failed to acquire lock." );
            }

            // Advance to the next slot.
            if (nextSlot + 1 == slotCount) {
                nextSlot = 0;
            } else {
                nextSlot += 1;
            }

            // Return the slot.
            return returnValue;
        }

        /**
         * Locks the slot at the given index and attaches a buffer from the
         * pool to it, or returns null if no buffer became available.
         *
         * @param      index       The index of the slot to claim.
         *
         * @return     The slot, or null.
         */
        private final Slot claimSlot(int index) {

            Slot slot = slots[index];

            // Lock it so that we can use it.
            try {
                slot.lock.acquire();
            } catch (Exception ex) {
            }

            // Loop while we are trying.
            Object buffer = pool.acquire();
            int attempts = 0;
            while (buffer == null) {

                // Increase the count so that we can keep track.
                attempts++;
                try {
                    // Waits 2 seconds per attempt for the parser to return a buffer; after 50
                    // retries, about 100 seconds, the claim gives up.
                    Thread.sleep(2000);
                } catch (Exception ex) {
                }

                // Try, and quit if we have tried too many times.
                if (attempts <= 50) {
                    buffer = pool.acquire();
                } else {
                    try {
                        slot.lock.release();
                    } catch (Exception ex) {
                    }
                    return null;
                }
            }

            // Attach to the slot, and return the slot.
            if (usesStream) {
                slot.bytes = (byte[]) buffer;
            } else {
                slot.chars = (char[]) buffer;
            }
            return slot;
        }

        /**
         * Releases a buffer slot.
         *
         * @param  slot  The slot to release.
         */
        final void releaseSlot(Slot slot) {

            try {
                slot.lock.release();
            } catch (Exception ex) {
            }
        }

        /**
         * Fills a slot from the input, setting eof at the end of the input or
         * on a read error.
         *
         * @param      slot        The slot to be filled.
         */
        private final void fillSlot(Slot slot) {

            int read;
            try {
                // Fill the buffer.
                if (usesStream) {
                    read = inputStream.read(slot.bytes, 0, slot.bytes.length);
                } else {
                    read = reader.read(slot.chars, 0, slot.chars.length);
                }

                // Set the end of the file.
                if (read == -1) {
                    eof = true;
                }

                // Return.
                slot.length = read;
            } catch (IOException ex) {

                // Report that the input is finished; the parser reports the error.
                slot.length = -1;
                slot.error = ex;
                eof = true;
            }
        }
    }

    /** A thread that parses rows into the result slots ahead of the reader. */
    class ReadThread extends Thread {

        /** If true, then stop reading. */
        boolean finished = false;


        /** True once the first rows are available. */
        volatile boolean done = false;


        /** The lock objects for each slot. */
        Semaphore[] slotLocks;


        /** The maximum number of records to be parsed, or -1 for no limit. */
        long maxRecords;


        /**
         * Constructs a record-parsing thread for the given number of records.
         * @param  records  Number of records
         */
        ReadThread(long records) {
            super();

            // Construct the array of semaphores.
            maxRecords = records;
            slotLocks = new Semaphore[slotCount];
            for (int loop = 0; loop < slotCount; loop += 1) {
                slotLocks[loop] = new Semaphore(1);
            }
        }

        public void run() {
            // Prefetch the first slot.
            int refNum = 0;
            int refNum2 = 0;
            int count = 0;
            try {
                // Start by locking the slot so that we can read from it.
                acquireSlot(slotIndex);
                refNum = slotIndex;

            // Wait for the fill thread to become ready.
            while (fillThread.ready == false) {
                } ;
                currentSlot = fillThread.firstSlot();
                if (usesStream) {
                    byteBuffer = currentSlot.bytes;
                } else {
                    charBuffer = currentSlot.chars;
                }
                limit = currentSlot.length;
                if ( currentSlot.error != null ) {
                    throw new SQLException( currentSlot.error.getMessage() );
                }
                if (limit == -1) {
                    releaseSlot(refNum);
                    done = true;
                    return;
                }

                // Fetch the very first row.
                if (fetchNext() == false) {
                    slotStatus[slotIndex] = STATUS_EOF;
                    done = true;
                    releaseSlot(refNum);
                    return;
                }

                // Parse the fields of the first row.
                for (int loop = 0; loop < bufferSetSize; loop += 1) {
                    parseUntil(loop);
                }
                // The checks after fetching the first two rows run the same way as in the main
                // loop below.
                checkNewlineBeforeEnd();

                // Indicate success for the side effect of having parsed the fields.
                slotStatus[slotIndex] = STATUS_READY;
                count++;

                // Advance to the next slot.
                slotIndex += 1;

                // Lock the next slot.
                acquireSlot(slotIndex);
                refNum = slotIndex;

                // Fetch the second row.
                if (fetchNext() == false) {

                    // Indicate the end of the input.
                    slotStatus[slotIndex] = STATUS_EOF;
                    done = true;
                    releaseSlot(refNum);
                    return;
                }

                // Parse the fields of the second row.
                for (int loop = 0; loop < bufferSetSize; loop += 1) {
                    parseUntil(loop);
                }

                checkNewlineBeforeEnd();

                // Indicate success for the side effect of having parsed the fields.
                slotStatus[slotIndex] = STATUS_READY;
                count++;

                // Advance to the next slot.
                slotIndex += 1;
                acquireSlot(slotIndex);
                // done is set only after two rows are parsed and a third slot is locked, so the
                // reader always finds a complete first row.
                done = true;

                // Keep looping until told to stop or the input ends.
                while (!finished) {
                    // Release the previous slot and fetch the next row.
                    releaseSlot(refNum);
                    if (fetchNext() == false) {
                        // The EOF slot's lock is released here so the reader, blocked in
                        // acquireSlot, can see STATUS_EOF.
                        finished = true;
                        slotStatus[slotIndex] = STATUS_EOF;
                        releaseSlot(slotIndex);
                        continue;
                    }

                    // Parse the fields of the next row.
                    for (int loop = 0; loop < bufferSetSize; loop += 1) {
                        parseUntil(loop);
                    }
                    checkNewlineBeforeEnd();

                // Indicate success for the side effect of having parsed the fields.
                slotStatus[slotIndex] = STATUS_READY;
                    refNum = slotIndex;

                    // Advance to the next slot.
                    if (slotIndex + 1 == slotCount) {
                        slotIndex = 0;
                    } else {
                        slotIndex += 1;
                    }
                    count++;

                    // If we need to quit after a certain number of records, do so now.
                    if (maxRecords != -1 && count >= maxRecords) {
                        fillThread.eof = true;
                        finished = true;
                        acquireSlot(slotIndex);
                        slotStatus[slotIndex] = STATUS_EOF;
                        releaseSlot(slotIndex);
                        releaseSlot(refNum);
                    } else {

                    // Otherwise, subscribe to read the next slot.
                    acquireSlot(slotIndex);

                }
                }
            } catch (SQLException ex) {
                // Indicate failure for this slot as well as the current slot.
                slotStatus[slotIndex] = STATUS_FAILED;
                slotErrors[slotIndex] = ex;
                releaseSlot(refNum);
                releaseSlot(slotIndex);
                done = true;
            }
        }

        /**
         * Unsubscribes to the specified slot.
         *
         * @param  which  The slot that should be unsubscribed to.
         */
        final void releaseSlot(int which) {

            try {
                slotLocks[which].release();
            } catch (Exception ex) {
            }
        }

        /**
         * Subscribes to the specified slot.
         *
         * @param  which  The slot that should be subscribed to.
         */
        final void acquireSlot(int which) {

            try {
                slotLocks[which].acquire();
            } catch (Exception ex) {
            }
        }
    }

    /** The state after the closing brace of a "{DD LOBFILE" reference; the
     * value ends at a blank, a separator or a line end. */
    private final class ValueEndState
        extends ParseState {

        private ValueEndState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // NEWLINE
            if ( c == 0x0A ) {
                emitToken();
                emitValue();
                checkLine();
                state = finalState;

            // SEPARATOR
            } else if ( c == 0x2C ) {
                emitToken();
                emitValue();
                state = finalState;

            // CARRIAGE RETURN
            } else if ( c == 0x0D ) {
                emitToken();
                emitValue();
                checkLine();
                state = commentEndState;

            // SPACE or TAB
            } else if ( c == 0x20 || c == 0x09 ) {
                emitToken();
                emitValue();
                state = lineEndState;

            // UNRECOGNIZED
            } else {

                failUnexpectedChar( c );
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            // The partial reference text in this buffer is appended to the column before the
            // buffer is replaced.
            flushBuffer(slotIndex);
        }
    }

    /** The state after the closing quote of the file name, expecting the
     * closing brace; any other non-blank makes the value plain text. */
    private final class BraceCloseState
        extends ParseState {

        private BraceCloseState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // CLOSE BRACE
            if ( c == 0x7D ) {
                state = valueEndState;

            // SPACE or TAB
            } else if ( c == 0x20 || c == 0x09 ) {

            // UNRECOGNIZED
            } else {

                // Any other character after the closing quote drops the reference counts, and the
                // rest is scanned as an unquoted value.
                resetCounts();
                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that counts the file name up to its closing quote. */
    private final class QuoteStartState
        extends ParseState {

        private QuoteStartState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream )
            {
                c = (char) byteBuffer[ position ];
            }
            else
            {
                c = charBuffer[ position ];
            }

            // QUOTE
            if ( c == 0x22 ) {
                state = braceCloseState;

            // UNRECOGNIZED
            } else {
                incrementItemCount();
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that counts the first character of the file name. */
    private final class BareWordState
        extends ParseState {

        private BareWordState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // EVERYTHING
            incrementItemCount();
            state = quoteStartState;

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the opening quote of the file name after
     * "{DD LOBFILE ", skipping blanks. */
    private final class AfterKeyState
        extends ParseState {

        private AfterKeyState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // SPACE or TAB
            if ( c == 0x20 || c == 0x09 ) {
                incrementFieldCount();

            // QUOTE
            } else if ( c == 0x22 ) {
                incrementFieldCount();
                state = bareWordState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the blank after "LOBFILE". */
    private final class AfterValueState
        extends ParseState {

        private AfterValueState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // SPACE or TAB
            if ( c == 0x20 || c == 0x09 ) {
                incrementFieldCount();
                state = afterKeyState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the 'E' of "LOBFILE". */
    private final class ExponentState
        extends ParseState {

        private ExponentState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER e
            if ( c == 0x65 || c == 0x45 ) {
                incrementFieldCount();
                state = afterValueState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the second 'L' of "LOBFILE". */
    private final class ExpectLState
        extends ParseState {

        private ExpectLState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER L
            if ( c == 0x4C || c == 0x6C ) {
                incrementFieldCount();
                state = exponentState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the 'I' of "LOBFILE". */
    private final class ExpectIState
        extends ParseState {

        private ExpectIState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER i
            if ( c == 0x49 || c == 0x69 ) {
                incrementFieldCount();
                state = expectLState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the 'F' of "LOBFILE". */
    private final class ExpectFState
        extends ParseState {

        private ExpectFState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER F
            if ( c == 0x46 || c == 0x66 ) {
                incrementFieldCount();
                state = expectIState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the 'B' of "LOBFILE". */
    private final class ExpectBState
        extends ParseState {

        private ExpectBState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER B
            if ( c == 0x42 || c == 0x62 ) {
                incrementFieldCount();
                state = expectFState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the 'O' of "LOBFILE". */
    private final class ExpectOState
        extends ParseState {

        private ExpectOState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER O
            if ( c == 0x4F || c == 0x6F ) {
                incrementFieldCount();
                state = expectBState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the first 'L' of "LOBFILE", skipping blanks. */
    private final class ExpectNullState
        extends ParseState {

        private ExpectNullState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER L
            if ( c == 0x4C || c == 0x6C ) {
                incrementFieldCount();
                state = expectOState;

            // SPACE or TAB
            } else if ( c == 0x20 || c == 0x09 ) {
                incrementFieldCount();

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that expects the blank after "{DD". */
    private final class ExpectSpaceState
        extends ParseState {

        private ExpectSpaceState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // SPACE or TAB
            if ( c == 0x20 || c == 0x09 ) {
                incrementFieldCount();
                state = expectNullState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }

    /** The state that expects the second 'D' of "{DD". */
    private final class ExpectDState
        extends ParseState {

        private ExpectDState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER D
            if ( c == 0x44 || c == 0x64 ) {
                incrementFieldCount();
                state = expectSpaceState;

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state after an opening brace, expecting the first 'D' of "{DD",
     * skipping blanks. Any other character makes the value plain text. */
    private final class ExpectDoneState
        extends ParseState {

        private ExpectDoneState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LETTER D
            if ( c == 0x44 || c == 0x64 ) {
                incrementFieldCount();
                state = expectDState;

            // SPACE or TAB
            } else if ( c == 0x20 || c == 0x09 ) {
                incrementFieldCount();

            // UNRECOGNIZED
            } else {

                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state of the blanks following an unquoted value. */
    private final class AfterFieldState
        extends ParseState {

        private AfterFieldState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // NEWLINE
            if ( c == 0x0A ) {
                emitToken();
                recordField();
                checkLine();
                state = finalState;

            // SEPARATOR
            } else if ( c == 0x2C ) {
                emitToken();
                recordField();
                state = finalState;

            // CARRIAGE RETURN
            } else if ( c == 0x0D ) {
                emitToken();
                recordField();
                checkLine();
                state = commentEndState;

            // SPACES/TABS
            } else if ( c == 0x20 || c == 0x09 ) {
                incrementValueCount();

            // ALL OTHER CHARACTERS
            } else {

                // The blanks belong to the value.
                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state that scans an unquoted value up to a blank, a separator or
     * a line end. */
    private final class SkipSpaceState
        extends ParseState {

        private SkipSpaceState() {
        }

        final void consume() throws SQLException {
            boolean done = false;
            char c;
            do {
                if ( usesStream ) {
                    c = (char) byteBuffer[ position ];
                }
                else {
                    c = charBuffer[ position ];
                }
                switch (c) {

                    // LINE FEED
                    case 10:
                        emitToken();
                        checkLine();
                        state = finalState;
                        done = true;
                        break;

                    // CARRIAGE RETURN
                    case 13:
                        emitToken();
                        checkLine();
                        state = commentEndState;
                        done = true;
                        break;

                    // SPACE
                    case 32:
                        startValueCount();
                        state = afterFieldState;
                        done = true;
                        break;

                     // TAB
                    case 9:
                        startValueCount();
                        state = afterFieldState;
                        done = true;
                        break;

                    // SEPARATOR
                    case ',':
                        emitToken();
                        state = finalState;
                        done = true;
                        break;

                    default:
                        break;
                }

                // Read the next char, and quit if we read all
                // the chars.
                if (++position == limit) {
                    done = true;
                }
            } while (!done);
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state after a complete value, where only blanks may come before a
     * separator or a line end. */
    private final class LineEndState
        extends ParseState {

        private LineEndState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // CARRIAGE RETURN
            if ( c == 0x0D ) {
                checkLine();
                state = commentEndState;

            // LINE FEED
            } else if ( c == 0x0A ) {
                checkLine();
                state = finalState;

            // COMMA
            } else if ( c == 0x2C ) {
                state = finalState;

            // SPACE OR TAB
            } else if ( c == 0x20 || c == 0x09 ) {

            // ALL OTHER CHARACTERS
            } else {

                failUnexpectedChar( c );
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            // No token is open in this state, so the column is finished rather than appended.
            finishEntry(slotIndex);
        }
    }


    /** The state after the closing quote of a quoted value; another quote
     * continues the value. */
    private final class QuoteOpenState
        extends ParseState {

        private QuoteOpenState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // QUOTATION MARK
            if ( c == 0x22 ) {
                // A quote right after a closing quote continues the value with the next part; a
                // new token starts at the current position.
                markTokenStart();
                state = quoteCloseState;

            // NEWLINE
            } else if ( c == 0x0A ) {
                checkLine();
                state = finalState;

            // SEPARATOR
            } else if ( c == 0x2C ) {
                state = finalState;

            // CARRIAGE RETURN
            } else if ( c == 0x0D ) {
                checkLine();
                state = commentEndState;

            // SPACE OR TAB
            } else if ( c == 0x20 || c == 0x09 ) {
                state = lineEndState;

            // ALL OTHER CHARACTERS
            } else {

                failUnexpectedChar( c );
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            finishEntry(slotIndex);
        }
    }


    /** The state within a quoted value, up to the next quote. */
    private final class QuoteCloseState
        extends ParseState {

        private QuoteCloseState() {

        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // QUOTATION MARK
            if ( c == 0x22 ) {

                // A quote ends the current part of the value.
                emitToken();
                state = quoteOpenState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state after the opening quote of a value. */
    private final class StringState
        extends ParseState {

        private StringState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // IMMEDIATE CLOSE QUOTATION MARK
            if ( c == 0x22 ) {
                // Two quotes in a row give an empty string.
                emitEmptyValue();
                state = quoteOpenState;

            // ALL OTHER CHARACTERS
            } else {

                markTokenStart();
                state = quoteCloseState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            finishEntry(slotIndex);
        }
    }


    /** The state after a carriage return that ends a line; a line feed must
     * follow. */
    private final class CommentEndState
        extends ParseState {

        private CommentEndState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LINE END
            if ( c == 0x0A ) {
                state = finalState;

            // ANY OTHER CHARACTER
            } else {
                failExpectedNewline( c );
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            finishEntry(slotIndex);
        }
    }


    /** The state reached when a value has been parsed; the caller moves on to
     * the next column. */
    private final class FinalState
        extends ParseState {

        private FinalState() {
        }

        final void consume() {

            // Consuming in finalState is an error: parseUntil moves on to the next column as soon
            // as this state is reached.
            Preconditions.check( "No transitions exist from a final state.", false );

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            Preconditions.check( "An end of buffer is not applicable to a final state.", false );
        }
    }


    /** The state at the start of a field. */
    private final class ObjectStartState
        extends ParseState {

        private ObjectStartState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // LEFT BRACE
            if ( c == 0x7B ) {
                incrementFieldCount();
                markTokenStart();
                state = expectDoneState;

            // QUOTATION MARK
            } else if ( c == 0x22 ) {
                state = stringState;

            // SEPARATOR
            } else if ( c == 0x2C ) {
                // A separator or line end right at the start of a field records an empty field by
                // setting its empty flag.
                markQuoted();
                state = finalState;

            // CARRIAGE RETURN
            } else if ( c == 0x0D ) {
                markQuoted();
                checkLine();
                state = commentEndState;

            // SPACE or TAB
            } else if ( c == 0x20 || c == 0x09 ) {
                // Leave the markTokenStart position unset, but state unchanged.

            // NEWLINE
            } else if ( c == 0x0A ) {
                markQuoted();
                checkLine();
                state = finalState;

                // ALL OTHER CHARACTERS
            } else {
                // An unquoted value starts here.
                markTokenStart();
                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            finishEntry(slotIndex);
        }
    }


    /** The state after a carriage return within a comment line; a line feed
     * must follow and starts a new record. */
    private final class SeparatorState
        extends ParseState {

        private SeparatorState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // NEWLINE
            if ( c == 0x0A ) {
                state = slashStartState;

            // UNRECOGNIZED
            } else {
                failExpectedToken( c );
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            // No token is open within a comment line, so none is carried into the next buffer.
            clearTokenStart();
        }
    }


    /** The state within a comment line that started with "//"; the line end
     * returns to the start of a record. */
    private final class CrState
        extends ParseState {

        private CrState() {

        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // CARRIAGE RETURN
            if ( c == 0x0D ) {
                state = separatorState;

            // LINE FEED
            } else if ( c == 0x0A ) {
                state = slashStartState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            clearTokenStart();
        }

        /**
         * The input may end in the middle of a comment line.
         */
        final void failUnexpectedEnd() {

            // The input may end within a comment line.
        }
    }


    /** The state after a forward slash at the start of a record; a second
     * slash starts a comment line. */
    private final class SlashState
        extends ParseState {

        private SlashState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // FORWARD SLASH
            if ( c == 0x2F ) {
                // A comment line produces no value, so the token start is cleared and the first
                // column of this slot is reset.
                clearTokenStart();
                currentEntry.reset(slotIndex);
                state = crState;

            // UNRECOGNIZED
            } else {
                // The first slash was not part of a comment, so position is stepped back and the
                // increment below reads the same character again as value text.
                unread();
                state = skipSpaceState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            flushBuffer(slotIndex);
        }
    }


    /** The state at the start of a record, where a forward slash may begin a
     * comment line. */
    private final class SlashStartState
        extends ParseState {

        private SlashStartState() {
        }

        final void consume() throws SQLException {
            char c;
            if ( usesStream ) {
                c = (char) byteBuffer[ position ];
            }
            else {
                c = charBuffer[ position ];
            }

            // FORWARD SLASH
            if ( c == 0x2F ) {
                // The slash may start a value, so its position is marked before the next character
                // decides.
                markTokenStart();
                state = slashState;

            // UNRECOGNIZED
            } else {
                // The character is read again in objectStartState: unread plus the increment below
                // leave position unchanged.
                unread();
                state = objectStartState;
            }

            // Always read a char.
            position++;
        }

        final void onBufferEnd() throws SQLException {

            super.onBufferEnd();
            clearTokenStart();
        }


        /**
         * The end of the input at the start of a record is a normal end of file, not an error.
         */
        final void failUnexpectedEnd() {

            // The end of the input at the start of a record is not an error here.
        }
    }
}
