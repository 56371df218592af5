/*
 * Splits comma-separated rows read from a Reader or an InputStream into per-row slots of a
 * ColumnList, using a character-level state machine whose State objects share the cursor, buffer
 * and column fields of the outer class. In synchronous mode readNext refills one array from the
 * input, skips comment lines, calls parseUpTo for each column and always fills slot 0. In
 * read-ahead mode the constructor starts a PrefetchThread and a ReaderThread. The PrefetchThread
 * fills a ring of five Chunks with arrays from a BufferPool. The ReaderThread parses rows into
 * bufferCount slots through loadNextChunk and parseUpTo and records a status, and on failure an
 * error, for each slot. Slots pass between the ReaderThread and readNext through one single-permit
 * Semaphore per slot, and chunks pass between the two threads through each Chunk's lock; callers
 * construct the parser, call readNext until it returns -1 or throws, then call close.
 */
package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;
import java.util.concurrent.Semaphore;
import macromedia.oracleutil.ConnectionSession;
import macromedia.oracleutil.JavaVersion;

/**
 * Parses delimited rows into column buffers, either synchronously or with
 * background threads that read and parse ahead.
 */
final class BulkLoadParser
{
  private static String footprint = "$Revision: #2 $";
  /**
   * Number of row slots in the read-ahead ring; it sizes statuses, errors and the reader thread's
   * semaphores.
   */
  int bufferCount;
  /**
   * Per-slot outcomes kept in statuses; because STATUS_END is 0 and int arrays start at 0, a slot
   * the reader thread never wrote reads as end of input.
   */
  static int STATUS_END = 0;
  static int STATUS_READY = 1;
  static int STATUS_FAILED = 2;
  /**
   * Exception for each slot whose status is STATUS_FAILED, rethrown by readNext when it reaches
   * that slot.
   */
  SQLException[] errors = null;
  private int[] statuses;
  /**
   * Slot the parser writes into; the reader thread advances it around the ring, while the
   * synchronous path never changes it, so there it stays 0.
   */
  int currentIndex = 0;
  /**
   * Slot most recently returned by readNext in read-ahead mode; the caller keeps that slot until
   * the next call.
   */
  int readIndex = 0;
  /**
   * Set by countRows so that readNext only finds the start of the first row and leaves the columns
   * to countRows.
   */
  boolean countingMode = false;
  boolean readAhead;
  PrefetchThread prefetcher = null;
  Chunk currentChunk = null;
  ReaderThread readerThread = null;
  private boolean usesBytes;
  private char[] charBuf;
  private Reader charReader;
  private byte[] byteBuf;
  private InputStream byteStream;
  /**
   * Last buffer objects seen in column values, pendingObject on the consumer side in collectValues
   * and pendingBuffer on the parser side in emitToken; when a different buffer shows up, the
   * remembered one is given back to the pool.
   */
  Object pendingObject;
  Object pendingBuffer;
  private ColumnList sections;
  private int sectionCount;
  private int bufferSize;
  private boolean strictMode;
  private State state;
  /**
   * Cursor into byteBuf or charBuf; bufferLimit is the element count of the last read or chunk, or
   * -1 after end of input, and refills happen when position reaches it.
   */
  private int position;
  private int bufferLimit;
  private int sectionIndex;
  private BaseCsvColumn currentSection;
  /**
   * -1 while no token is open; 0 after an end-of-buffer copy, because the token then continues at
   * the start of the refilled buffer.
   */
  private int tokenStart;
  /**
   * Counters for the brace form: columnIndex counts characters from the '{' through the opening
   * quote, subIndex the characters inside the quotes; both go to decodeString and are zeroed by
   * resetColumn.
   */
  private int columnIndex;
  private int subIndex;
  /**
   * Number of trailing blanks included at the end of the current unquoted token, handed to advance
   * by recordFieldCount.
   */
  private int fieldCount;
  /**
   * Incremented by checkLineEnd at each line break that ends a row; line breaks inside quoted
   * values and in comment lines are not counted.
   */
  private int lineNumber;
  /**
   * Lets readNext skip the end-of-previous-row checks on its first call and, in read-ahead mode,
   * wait for the reader thread instead.
   */
  private boolean firstCall;
  /**
   * One instance of each state is built in the constructor; the current one is held in state,
   * switched by assignment, and the loops compare against these instances by identity.
   */
  private State slashState;
  private State valueStartState;
  private State lineFeedState;
  private State endOfLineState;
  private State slashEndState;
  private State unquotedEndState;
  private State postQuoteState;
  private State quoteCloseState;
  private State unquotedStartState;
  private State quoteEndState;
  private State quotedValueState;
  private State whitespaceRunState;
  private State finalState;
  private State quotedStartState;
  private State crState;
  private State dSpaceState;
  private State dState;
  private State spaceOrEndState;
  private State lSpaceState;
  private State oState;
  private State bState;
  private State fState;
  private State iState;
  private State lState;
  private State exponentState;
  private State spaceState;
  private State quotedSpaceState;
  private State braceValueState;
  private State unquotedValueState;
  private ErrorFactory errorFactory;

  /**
   * Builds every state and sizes the per-slot arrays to bufferCount; it then either allocates one
   * input array of bufferSize or starts the two read-ahead threads, which begin reading the input
   * before the constructor returns.
   */
  public BulkLoadParser(Object input, ColumnList columns, int bufferSize, boolean strict, ErrorFactory errorFactory, int bufferCount, long maxRows, boolean disableReadAhead)
    throws SQLException
  {
    this.errorFactory = errorFactory;
    this.bufferCount = bufferCount;
    // A Reader selects char mode; anything else is cast to InputStream, so an object of another
    // type raises ClassCastException and null is taken as a byte stream.
    if ((input instanceof Reader))
    {
      this.charReader = ((Reader)input);
      this.usesBytes = false;
    }
    else
    {
      this.byteStream = ((InputStream)input);
      this.usesBytes = true;
    }
    this.sections = columns;
    this.sectionCount = columns.size();
    this.statuses = new int[this.bufferCount];
    this.errors = new SQLException[this.bufferCount];

    this.strictMode = strict;

    this.firstCall = true;

    this.slashState = new LeadSlashState();
    this.valueStartState = new ValueStartState();
    this.lineFeedState = new LineFeedState();
    this.endOfLineState = new EndOfLineState();
    this.slashEndState = new SlashEndState();
    this.unquotedEndState = new UnquotedEndState();
    this.postQuoteState = new PostQuoteState();
    this.quoteCloseState = new QuoteCloseState();
    this.unquotedStartState = new UnquotedStartState();
    this.quoteEndState = new QuoteEndState();
    this.quotedValueState = new QuotedValueState();
    this.whitespaceRunState = new WhitespaceRunState();
    this.finalState = new FinalState();
    this.quotedStartState = new QuotedStartState();
    this.crState = new CrState();
    this.dSpaceState = new DSpaceState();
    this.dState = new DState();
    this.spaceOrEndState = new SpaceOrEndState();
    this.lSpaceState = new LSpaceState();
    this.oState = new OState();
    this.bState = new BState();
    this.fState = new FState();
    this.iState = new IState();
    this.lState = new LState();
    this.exponentState = new ExponentState();
    this.spaceState = new SpaceState();
    this.quotedSpaceState = new QuotedSpaceState();
    this.braceValueState = new BraceValueState();
    this.unquotedValueState = new UnquotedValueState();

    // Read-ahead is used only when it is not disabled and JavaVersion reports a specification
    // version of at least 1.5; otherwise parsing runs on the caller's thread against one array
    // reused by every read.
    if ((disableReadAhead) || (JavaVersion.getSpecVersion() < 1.5D)) {
      this.readAhead = false;
      if (this.usesBytes)
        this.byteBuf = new byte[bufferSize];
      else {
        this.charBuf = new char[bufferSize];
      }
      this.bufferSize = bufferSize;
    }
    else {
      this.readAhead = true;
      // The reader thread depends on the prefetcher: it spins on prefetcher.ready before touching
      // any chunk.
      this.prefetcher = new PrefetchThread(bufferSize);
      this.prefetcher.start();
      this.readerThread = new ReaderThread(maxRows);
      this.readerThread.start();
    }
  }

  /**
   * Stops both read-ahead threads: the flags end their loops, releasing the current chunk and the
   * caller's slot unblocks any acquire waiting on them, and the interrupts break pending acquires
   * and the prefetcher's sleep. Synchronous mode does nothing here, and the input is not closed.
   */
  public void close() {
    if (this.readAhead) {
      this.prefetcher.endOfInput = true;
      this.prefetcher.releaseChunk(this.currentChunk);
      this.readerThread.stopRequested = true;
      this.readerThread.releaseSlot(this.readIndex);
      this.prefetcher.interrupt();
      this.readerThread.interrupt();
    }
  }

  private final void clearTokenStart()
  {
    this.tokenStart = -1;
  }

  private final void resetColumn() {
    this.columnIndex = 0;
    this.subIndex = 0;
  }

  private final void markTokenStart() {
    this.tokenStart = this.position;
  }

  private final void incrementFieldCount() {
    this.fieldCount += 1;
  }

  private final void incrementColumn() {
    this.columnIndex += 1;
  }

  private final void incrementSubIndex() {
    this.subIndex += 1;
  }

  /**
   * Steps back one element so that the caller's unconditional position += 1 leaves the cursor in
   * place and the next state sees the same character.
   */
  private final void unread() {
    this.position -= 1;
  }

  /**
   * Hands the token from tokenStart up to, but not including, position to the current column;
   * callers invoke it while position is still on the delimiter, so the delimiter is never part of
   * the token.
   */
  private final void emitToken()
    throws SQLException
  {
    if (this.usesBytes)
      this.currentSection.setBytesLazy(this.currentIndex, this.byteBuf, this.tokenStart, this.position - this.tokenStart);
    else {
      this.currentSection.setChars(this.currentIndex, this.charBuf, this.tokenStart, this.position - this.tokenStart);
    }
    // In read-ahead mode, tracks which pool array the stored value still refers to; when a value
    // refers to a different array than the remembered one, the remembered one is returned to the
    // pool.
    if (this.readAhead) {
      int i = this.currentSection.storage[this.currentIndex];

      if (i == BaseCsvColumn.IN_CHUNK) {
        this.pendingBuffer = null;
      } else if (i == BaseCsvColumn.IN_BUFFER)
      {
        if (this.usesBytes) {
          if (this.pendingBuffer == null) {
            this.pendingBuffer = this.byteBuf;
          } else if (this.pendingBuffer != this.byteBuf)
          {
            this.prefetcher.bufferPool.giveBack(this.pendingBuffer);
            this.pendingBuffer = null;
          }
        }
        else if (this.pendingBuffer == null) {
          this.pendingBuffer = this.charBuf;
        } else if (this.pendingBuffer != this.charBuf)
        {
          this.prefetcher.bufferPool.giveBack(this.pendingBuffer);
          this.pendingBuffer = null;
        }
      }
    }
    clearTokenStart();
  }

  /**
   * A line break may end a row only in its last column. Example with three columns: the line a,b
   * ends while sectionIndex is 1, not 2, so the error carries the line number, 3 expected and 2
   * found.
   */
  private final void checkLineEnd() throws SQLException {
    this.lineNumber += 1;
    if (this.sectionIndex != this.sectionCount - 1)
    {
      throw this.errorFactory.createErrorWithArgs(6151, new String[] { String.valueOf(this.lineNumber), String.valueOf(this.sectionCount), String.valueOf(this.sectionIndex + 1) }, "ParserError");
    }
  }

  /**
   * Example: for ab followed by two blanks and a comma, the token handed over is four characters
   * long and fieldCount is 2, the number of trailing blanks in it.
   */
  private final void recordFieldCount()
  {
    this.currentSection.advance(this.currentIndex, this.fieldCount);
  }

  /**
   * Sets the column's null flag for this row; used when a value is absent, as in two adjacent
   * commas or a line break right where a value should start.
   */
  private final void markQuoted() {
    this.currentSection.nulls[this.currentIndex] = true;
  }

  /**
   * Past the last column currentSection becomes null, so no state may store into it until
   * resetSections runs for the next row.
   */
  private final void advanceSection() {
    this.sectionIndex += 1;
    if (this.sectionIndex < this.sectionCount)
      this.currentSection = this.sections.columns[this.sectionIndex];
    else
      this.currentSection = null;
  }

  /**
   * Starts at 1 because the blank that triggers this call is itself the first trailing blank.
   */
  private final void resetFieldCount()
  {
    this.fieldCount = 1;
  }

  /**
   * Decodes the brace form from the two counters, then zeroes them for the next column.
   */
  private final void recordField() throws SQLException {
    this.currentSection.decodeString(this.currentIndex, this.columnIndex, this.subIndex);
    resetColumn();
  }

  /**
   * Stores a zero-length value for two quotes in a row, which differs from markQuoted: an empty
   * quoted value is zero-length, an absent value is flagged null.
   */
  private final void emitEmpty()
    throws SQLException
  {
    if (this.usesBytes)
      this.currentSection.setBytesLazy(this.currentIndex, this.byteBuf, 0, 0);
    else
      this.currentSection.setChars(this.currentIndex, this.charBuf, 0, 0);
  }

  /**
   * Clears this row's slot in every column and puts the cursor on column 0; with no columns
   * currentSection is null.
   */
  private final void resetSections() {
    for (int i = 0; i < this.sectionCount; i++) {
      this.sections.columns[i].reset(this.currentIndex);
    }
    this.sectionIndex = 0;
    this.currentSection = (this.sectionCount > 0 ? this.sections.columns[0] : null);
    clearTokenStart();
    resetColumn();
  }

  /**
   * Runs before a synchronous refill overwrites the single array: each column already completed in
   * this row is handed to moveToChunk, or reset in strict mode.
   */
  private final void finishSections()
    throws SQLException
  {
    for (int i = 0; i < this.sectionIndex; i++) {
      if (this.strictMode)
        this.sections.columns[i].reset(this.currentIndex);
      else
        this.sections.columns[i].moveToChunk(this.currentIndex);
    }
  }

  /**
   * Copies the open, partial token from tokenStart to the end of the buffer into the column with
   * putBytes or putChars, so the token survives the refill and continues in the next buffer.
   */
  private final void emitField(int row)
    throws SQLException
  {
    boolean releaseBuffer = false;

    // A token spanning the whole read-ahead buffer hands the buffer back to the pool.
    if ((this.readAhead) &&
      (this.currentSection.storage[row] == BaseCsvColumn.IN_BUFFER) && (this.tokenStart == 0) && (this.position - this.tokenStart == this.bufferLimit)) {
      releaseBuffer = true;
    }

    if (this.usesBytes) {
      this.currentSection.putBytes(row, this.byteBuf, this.tokenStart, this.position - this.tokenStart);
      if (releaseBuffer)
        this.prefetcher.bufferPool.giveBack(this.byteBuf);
    }
    else {
      this.currentSection.putChars(row, this.charBuf, this.tokenStart, this.position - this.tokenStart);
      if (releaseBuffer) {
        this.prefetcher.bufferPool.giveBack(this.charBuf);
      }
    }
    // The next buffer's content continues this token from index 0.
    this.tokenStart = 0;
  }

  /**
   * End-of-buffer handling for states with no open token: the row's value is moved with
   * moveToChunk and no token start is carried into the next buffer.
   */
  private final void endField(int row) throws SQLException {
    this.currentSection.moveToChunk(row);
    this.tokenStart = -1;
  }

  /**
   * Runs on the consumer side before a finished slot is handed back to the reader, walking every
   * column's value in that row. For values marked IN_CHUNK it keeps pendingObject as the last
   * distinct raw-data object and returns the previous one to the pool when another appears; values
   * marked IN_BUFFER are moved and then cleared.
   */
  private final void collectValues(int row) throws SQLException {
    for (int i = 0; i < this.sectionCount; i++) {
      BaseCsvColumn column = this.sections.columns[i];

      if (column.storage[row] == BaseCsvColumn.IN_CHUNK) {
        if (this.pendingObject == null)
          this.pendingObject = column.getRawData(row);
        else if ((column.getRawData(row) != null) && (this.pendingObject != column.getRawData(row)))
        {
          this.prefetcher.bufferPool.giveBack(this.pendingObject);
          this.pendingObject = column.getRawData(row);
          column.clearBytes(row);
        }
      }
      else if (column.storage[row] == BaseCsvColumn.IN_BUFFER) {
        column.moveToChunk(row);
        column.clearChunk(row);
      }
    }
  }

  /**
   * Returns the slot index holding the next parsed row, or -1 at end of input; errors from
   * parsing, including those raised on the reader thread, surface here as SQLException.
   */
  final int readNext() throws SQLException
  {
    if (this.readAhead) {
      // The first call returns slot 0 without acquiring its semaphore; the reader thread still
      // holds that permit, and the second call releases it.
      if (this.firstCall) {
        this.firstCall = false;
        // Busy-waits on the volatile flag that the reader thread sets after two rows, at end of
        // input, or on failure.
        while (!this.readerThread.ready)
          ;
        // Seeds pendingObject from column 0 of slot 0 so collectValues starts from the array that
        // row refers to; this needs at least one column.
        if (this.sections.columns[0].storage[0] == BaseCsvColumn.IN_CHUNK)
          this.pendingObject = this.sections.columns[0].getRawData(0);
        if (this.statuses[this.readIndex] == STATUS_READY)
          return this.readIndex;
        if (this.statuses[this.readIndex] == STATUS_END) {
          return -1;
        }
        throw this.errors[this.readIndex];
      }

      // Advances readIndex around the ring, with j keeping the slot returned by the previous call.
      // Example with bufferCount 4: after slot 3 comes slot 0.
      int j = this.readIndex;
      if (this.readIndex + 1 == this.bufferCount)
        this.readIndex = 0;
      else
        this.readIndex += 1;
      // Acquiring the next slot blocks until the reader thread has finished it; only then is the
      // previous slot cleaned up and released, so the reader can reuse it.
      this.readerThread.acquireSlot(this.readIndex);
      collectValues(j);
      this.readerThread.releaseSlot(j);
      int i;
      if (this.statuses[this.readIndex] == STATUS_READY)
        i = this.readIndex;
      else if (this.statuses[this.readIndex] == STATUS_END)
        i = -1;
      else {
        throw this.errors[this.readIndex];
      }

      return i;
    }
    // Synchronous mode: before the next row, finish any columns the previous row left unparsed, as
    // in counting mode, or check its line end.
    if (this.firstCall) {
      this.firstCall = false;
    }
    else if (this.sectionIndex < this.sections.size()) {
      parseUpTo(this.sections.size() - 1);
    } else if (this.position != 0) {
      expectNewline();
    }
    resetSections();
    this.state = this.slashState;
    // Skips comment lines and stops at the first character of the next row, once ValueStartState
    // or WhitespaceRunState is current.
    do {
      if (this.position == this.bufferLimit) {
        // Must run before the read, because the read overwrites the array that the open token and
        // completed columns point into.
        this.state.onEndOfBuffer();
        try {
          if (this.usesBytes)
            this.bufferLimit = this.byteStream.read(this.byteBuf, 0, this.byteBuf.length);
          else
            this.bufferLimit = this.charReader.read(this.charBuf, 0, this.charBuf.length);
        }
        catch (IOException e) {
          throw new SQLException(e.getMessage());
        }
        // -1 here means the input ended between rows, a normal end; only states that accept it
        // return from onEndOfInput, the others throw.
        if (this.bufferLimit == -1) {
          this.state.onEndOfInput();
          return -1;
        }
        this.position = 0;
      } else {
        this.state.process();
      }
    } while ((this.state != this.valueStartState) && (this.state != this.whitespaceRunState));

    // In counting mode only the row start is found; countRows then drives the columns one at a
    // time.
    if (!this.countingMode) {
      for (int i = 0; i < this.sectionCount; i++) {
        parseUpTo(i);
      }
      // Confirms that the last column ended at a line break; skipped at position 0 for the same
      // reason as above.
      if (this.position != 0)
        expectNewline();
    }
    // The synchronous parser always fills slot 0, since currentIndex never moves on this path.
    return 0;
  }

  /**
   * Read-ahead counterpart of the row-start search in readNext, run on the reader thread: returns
   * true once the next row has begun in slot currentIndex, false at end of input.
   */
  final boolean loadNextChunk()
    throws SQLException
  {
    resetSections();
    this.state = this.slashState;
    do {
      if (this.position == this.bufferLimit) {
        this.state.onEndOfBuffer();
        // The new chunk is taken before the current one is released, so the prefetcher cannot
        // refill the chunk that was just read; takeChunk returns null only after the prefetcher
        // has given up waiting for pool arrays.
        Chunk chunk = this.prefetcher.takeChunk();
        if (chunk == null)
          throw this.errorFactory.createErrorCode(6180);
        this.prefetcher.releaseChunk(this.currentChunk);
        this.currentChunk = chunk;
        if (this.usesBytes)
          this.byteBuf = this.currentChunk.bytes;
        else
          this.charBuf = this.currentChunk.chars;
        this.bufferLimit = this.currentChunk.length;
        // A read failure from the prefetcher reaches the parser as an SQLException carrying the
        // IOException message.
        if (this.currentChunk.error != null)
          throw new SQLException(this.currentChunk.error.getMessage());
        if (this.bufferLimit == -1) {
          this.state.onEndOfInput();
          return false;
        }
        this.position = 0;
      } else {
        this.state.process();
      }
    } while ((this.state != this.valueStartState) && (this.state != this.whitespaceRunState));

    // After a single leading '/' the character before position is that slash, not the line end.
    if (this.position != 0 && this.state == this.valueStartState)
      expectNewline();
    return true;
  }

  /**
   * Checks that the element just before position is a line feed, so the row ended at a line break
   * and not at a comma after its last column. Example with two columns: in a,b, followed by a line
   * feed, the comma after b ends the last column and this throws.
   */
  private final void expectNewline() throws SQLException
  {
    char c;
    if (this.usesBytes)
      c = (char)this.byteBuf[(this.position - 1)];
    else {
      c = this.charBuf[(this.position - 1)];
    }
    if (c != '\n')
    {
      // lineNumber + 1 because a row that ended at a comma never passed checkLineEnd, so the count
      // still refers to the previous line.
      throw this.errorFactory.createErrorWithArgs(6153, new String[] { String.valueOf(this.lineNumber + 1) }, "ParserError");
    }
  }

  /**
   * Parses columns from sectionIndex through lastSection: each one runs the state machine,
   * refilling as needed, until finalState, then the next column starts in valueStartState. On
   * entry the state must be one left by the row-start search or by a partly parsed column.
   */
  final void parseUpTo(int lastSection)
    throws SQLException
  {
    while (this.sectionIndex <= lastSection) {
      do
        if (this.position == this.bufferLimit) {
          this.state.onEndOfBuffer();
          // Same chunk hand-over as in loadNextChunk; the synchronous branch below reads into the
          // single array instead.
          if (this.readAhead) {
            Chunk chunk = this.prefetcher.takeChunk();
            if (chunk == null) {
              throw this.errorFactory.createErrorCode(6180);
            }
            this.prefetcher.releaseChunk(this.currentChunk);
            this.currentChunk = chunk;
            if (this.usesBytes)
              this.byteBuf = this.currentChunk.bytes;
            else
              this.charBuf = this.currentChunk.chars;
            this.bufferLimit = this.currentChunk.length;
            if (this.currentChunk.error != null)
              throw new SQLException(this.currentChunk.error.getMessage());
          } else {
            try {
              if (this.usesBytes)
                this.bufferLimit = this.byteStream.read(this.byteBuf, 0, this.byteBuf.length);
              else
                this.bufferLimit = this.charReader.read(this.charBuf, 0, this.charBuf.length);
            }
            catch (IOException e) {
              throw new SQLException(e.getMessage());
            }
          }
          // Only CrState and LeadSlashState accept end of input; inside a column onEndOfInput
          // throws.
          if (this.bufferLimit == -1)
            this.state.onEndOfInput();
          else
            this.position = 0;
        }
        // The most frequent states are handled inline.
        else if (this.state == this.whitespaceRunState) {
          // Mirrors WhitespaceRunState.process; a change to one has to be made to the other.
          boolean done = false;
          do {
            char c;
            if (this.usesBytes)
              c = (char)this.byteBuf[this.position];
            else
              c = this.charBuf[this.position];
            switch (c) {
            case ',':
              emitToken();
              this.state = this.finalState;
              done = true;
              break;
            case '\n':
              emitToken();
              checkLineEnd();
              this.state = this.finalState;
              done = true;
              break;
            case '\r':
              emitToken();
              checkLineEnd();
              this.state = this.lineFeedState;
              done = true;
              break;
            case '\t':
              resetFieldCount();
              this.state = this.unquotedEndState;
              done = true;
              break;
            case ' ':
              resetFieldCount();
              this.state = this.unquotedEndState;
              done = true;
              break;
            }

            this.position += 1;
            if (this.position == this.bufferLimit)
              done = true;
          }
          while (!done);
        }
        else
        {
          char c;
          // Mirrors UnquotedEndState.process.
          if (this.state == this.unquotedEndState) {
            if (this.usesBytes)
              c = (char)this.byteBuf[this.position];
            else
              c = this.charBuf[this.position];
            switch (c) {
            case ',':
              emitToken();
              recordFieldCount();
              this.state = this.finalState;
              break;
            case '\n':
              emitToken();
              recordFieldCount();
              checkLineEnd();
              this.state = this.finalState;
              break;
            case '\r':
              emitToken();
              recordFieldCount();
              checkLineEnd();
              this.state = this.lineFeedState;
              break;
            case '\t':
              incrementFieldCount();
              break;
            case ' ':
              incrementFieldCount();
              break;
            default:
              this.state = this.whitespaceRunState;
            }

            this.position += 1;
          } else if (this.state == this.valueStartState) {
            if (this.usesBytes)
              c = (char)this.byteBuf[this.position];
            else
              c = this.charBuf[this.position];
            switch (c) {
            case ',':
              markQuoted();
              this.state = this.finalState;
              break;
            case '\n':
              markQuoted();
              checkLineEnd();
              this.state = this.finalState;
              break;
            case '\r':
              markQuoted();
              checkLineEnd();
              this.state = this.lineFeedState;
              break;
            case '\t':
              break;
            case ' ':
              break;
            case '"':
              this.state = this.quoteCloseState;
              break;
            case '{':
              incrementColumn();
              markTokenStart();
              this.state = this.dSpaceState;
              break;
            default:
              markTokenStart();
              this.state = this.whitespaceRunState;
            }

            this.position += 1;
          } else {
            this.state.process();
          }
        }
      while (this.state != this.finalState);
      // A column is finished; the next one starts with leading blanks, a quote, a brace or a plain
      // value.
      advanceSection();
      this.state = this.valueStartState;
    }
  }

  /**
   * Returns one more than the number of values parsed before the first exception, which is
   * swallowed; each step appends a column and parses only up to it. Example: for the single line
   * a,b with a line feed, a and b parse, the third column hits end of input, and 3 is returned.
   * countingMode stays set afterwards.
   */
  final int countRows() {
    int i = 1;
    try {
      this.countingMode = true;
      readNext();
      while (true) {
        // The size is re-read after appendColumn so checkLineEnd compares against the grown column
        // count.
        this.sections.appendColumn();
        this.sectionCount = this.sections.size();
        parseUpTo(i - 1);
        i++;
      }
    } catch (SQLException e) {
    }
    return i;
  }

  /**
   * Bounded pool of input arrays: the prefetcher takes them, and the parser and consumer give them
   * back; every access synchronizes on slots, and at most capacity arrays are ever created.
   */
  class BufferPool
  {
    Object[] slots;
    int capacity;
    int bufferSize;
    int allocated;

    BufferPool(int capacity, int bufferSize)
    {
      this.capacity = capacity;
      this.bufferSize = bufferSize;

      this.slots = new Object[capacity];
      this.allocated = 0;
    }

    /**
     * Returns a pooled array if one is free, else creates one of bufferSize elements while fewer
     * than capacity exist, else null; the element type follows the outer usesBytes.
     */
    final Object take() {
      synchronized (this.slots) {
        for (int i = 0; i < this.capacity; i++) {
          Object pooled = this.slots[i];

          if (pooled != null) {
            this.slots[i] = null;
            return pooled;
          }
        }

        if (this.allocated < this.capacity) {
          Object created;
          if (usesBytes)
            created = new byte[this.bufferSize];
          else {
            created = new char[this.bufferSize];
          }
          this.allocated += 1;
          return created;
        }
        return null;
      }
    }

    /**
     * Stores the array in the first empty slot; when every slot is full the array is not kept.
     */
    final void giveBack(Object buffer) {
      synchronized (this.slots) {
        for (int i = 0; i < this.capacity; i++) {
          Object slot = this.slots[i];

          if (this.slots[i] == null) {
            this.slots[i] = buffer;

            return;
          }
        }
      }
    }
  }

  /**
   * Parses rows into the slot ring ahead of the consumer; the fields it writes are the outer
   * parser's, so parsing runs only on this thread in read-ahead mode.
   */
  class ReaderThread extends Thread
  {
    /**
     * stopRequested ends the parsing loop; ready ends the consumer's first-call spin.
     */
    volatile boolean stopRequested = false;
    volatile boolean ready = false;

    /**
     * One single-permit semaphore per row slot; whoever holds a slot's permit owns that slot, and
     * a permit may be released by the other thread, as happens for slot 0.
     */
    Semaphore[] semaphores;

    long maxRows;

    ReaderThread(long maxRows)
    {
      this.maxRows = maxRows;
      this.semaphores = new Semaphore[bufferCount];
      for (int i = 0; i < bufferCount; i++)
        this.semaphores[i] = new Semaphore(1);
    }

    /**
     * Parses the first two rows before setting ready, so readNext's first call can return slot 0
     * at once; afterwards each loop pass parses one row, always acquiring the next slot before
     * releasing the finished one.
     */
    public void run()
    {
      int i = 0;
      int j = 0;
      try {
        // Holds slot 0 from the start; this permit is released by the consumer's second readNext
        // call.
        acquireSlot(currentIndex);
        i = currentIndex;

        while (!prefetcher.ready)
        {
        }

        // Chunk 0 is read without takeChunk because the prefetcher filled it first and keeps its
        // lock; the lock is released when loadNextChunk moves on, which is why takeChunk starts at
        // index 1.
        currentChunk = prefetcher.peekChunk();
        if (usesBytes)
          byteBuf = currentChunk.bytes;
        else {
          charBuf = currentChunk.chars;
        }
        bufferLimit = currentChunk.length;
        if (currentChunk.error != null)
          throw new SQLException(currentChunk.error.getMessage());

        // Empty input: nothing is written, and slot 0 keeps its default STATUS_END.
        if (bufferLimit == -1) {
          releaseSlot(i);

          this.ready = true;

          return;
        }

        boolean loaded = loadNextChunk();
        if (!loaded) {
          statuses[currentIndex] = STATUS_END;
          this.ready = true;

          releaseSlot(i);

          return;
        }

        for (int k = 0; k < sectionCount; k++) {
          parseUpTo(k);
        }
        expectNewline();
        statuses[currentIndex] = STATUS_READY;
        j++;
        // These first two steps advance currentIndex without wrapping, so slots 0, 1 and 2 are all
        // used before the ring logic below takes over.
        currentIndex += 1;

        acquireSlot(currentIndex);
        i = currentIndex;

        loaded = loadNextChunk();
        if (!loaded) {
          statuses[currentIndex] = STATUS_END;
          this.ready = true;

          releaseSlot(i);

          return;
        }

        for (int k = 0; k < sectionCount; k++) {
          parseUpTo(k);
        }
        expectNewline();
        statuses[currentIndex] = STATUS_READY;
        j++;
        currentIndex += 1;
        acquireSlot(currentIndex);

        // From here the consumer may start; it still waits per slot on the semaphores.
        this.ready = true;

        while (!this.stopRequested) {
          // Releasing the previously finished slot makes it available to readNext; the slot being
          // written stays held.
          releaseSlot(i);

          loaded = loadNextChunk();

          if (loaded) {
            for (int k = 0; k < sectionCount; k++) {
              parseUpTo(k);
            }
            expectNewline();

            statuses[currentIndex] = STATUS_READY;
            i = currentIndex;
            if (currentIndex + 1 == bufferCount)
              currentIndex = 0;
            else {
              currentIndex += 1;
            }
            j++;
            // Row limit, with j counting parsed rows: the finished slot is released, the next slot
            // is marked STATUS_END so readNext returns -1 there, and the prefetcher is told to
            // stop. Example: with maxRows 3, two rows are counted before the loop and the first
            // row parsed inside it brings j to 3.
            if ((this.maxRows != -1L) && (j >= this.maxRows)) {
              prefetcher.endOfInput = true;
              this.stopRequested = true;

              releaseSlot(i);
              acquireSlot(currentIndex);
              statuses[currentIndex] = STATUS_END;
              releaseSlot(currentIndex);
            }
            else {
              acquireSlot(currentIndex);
            }
          }
          else {
            // End of input: the slot already held for the next row is marked STATUS_END and
            // released.
            this.stopRequested = true;
            statuses[currentIndex] = STATUS_END;

            releaseSlot(currentIndex);
          }
        }
      }
      catch (SQLException e) {
        // The error is stored in the slot being written; both held slots are released and ready is
        // set so the consumer can reach STATUS_FAILED.
        statuses[currentIndex] = STATUS_FAILED;
        errors[currentIndex] = e;

        releaseSlot(i);

        releaseSlot(currentIndex);

        this.ready = true;
      }
    }

    /**
     * Exceptions are swallowed.
     */
    final void releaseSlot(int slot)
    {
      try {
        this.semaphores[slot].release(); } catch (Exception e) {
      }
    }

    /**
     * An interrupt from close makes acquire throw; the exception is swallowed, so the call returns
     * without holding the permit.
     */
    final void acquireSlot(int slot) {
      try {
        this.semaphores[slot].acquire(); } catch (Exception e) {
      }
    }
  }

  /**
   * Reads the input ahead into a ring of chunks, each filled with a fresh array from a pool of
   * poolSize arrays of chunkSize elements.
   */
  class PrefetchThread extends Thread
  {
    boolean exhausted = false;

    int chunkCount = 5;

    /**
     * When all poolSize arrays are out, acquireChunk waits for one to be given back.
     */
    int poolSize = 20;

    Chunk[] chunks;
    volatile boolean endOfInput = false;

    volatile boolean ready = false;

    /**
     * Index of the next chunk takeChunk hands out; it starts at 1 because chunk 0 is reached
     * through peekChunk.
     */
    int nextChunk = 1;

    private int chunkSize;

    BufferPool bufferPool;

    /**
     * Clamps the size to the largest int so it fits an array length.
     */
    PrefetchThread(long size)
    {
      if (size > 2147483647L)
        this.chunkSize = Integer.MAX_VALUE;
      else
        this.chunkSize = ((int)size);
      this.bufferPool = new BufferPool(this.poolSize, this.chunkSize);
    }

    /**
     * The prefetcher acquires a chunk's lock before filling it and releases each filled chunk at
     * the start of the next pass; the reader takes each lock in takeChunk and releases it when it
     * moves on, so the prefetcher blocks in acquireChunk on reaching a chunk the reader still
     * holds.
     */
    public void run()
    {
      this.chunks = new Chunk[this.chunkCount];
      for (int i = 0; i < this.chunkCount; i++) {
        this.chunks[i] = new Chunk();
        this.chunks[i].lock = new Semaphore(1);
      }
      int i = 0;
      // Chunk 0 stays locked after filling; the reader releases it when it takes chunk 1.
      Chunk firstChunk = acquireChunk(i);
      fillChunk(firstChunk);
      // Input ended on the first read: chunk 0 is released with length -1, which the reader sees
      // through peekChunk.
      if (this.endOfInput) {
        this.ready = true;

        releaseChunk(firstChunk);

        return;
      }

      i++;
      Chunk filledChunk = acquireChunk(i);
      fillChunk(filledChunk);
      if (this.endOfInput) {
        this.ready = true;

        releaseChunk(filledChunk);

        return;
      }

      i++;
      // Chunk 2 is locked before ready is set, so chunks 0 to 2 are ahead of the reader when it
      // starts.
      Chunk nextChunkToFill = acquireChunk(i);

      this.ready = true;

      while (!this.endOfInput) {
        releaseChunk(filledChunk);

        if (i + 1 == this.chunkCount)
          i = 0;
        else {
          i++;
        }
        filledChunk = nextChunkToFill;
        // Blocks until the reader has released chunk i; the chunk acquired here is filled on the
        // next pass.
        nextChunkToFill = acquireChunk(i);
        if (nextChunkToFill != null) {
          fillChunk(filledChunk);
        }
        else {
          // No pool array became free within the retry limit; exhausted makes takeChunk return
          // null, which the parser turns into an error.
          this.exhausted = true;
          break;
        }

      }

      // Releases the last filled chunk, normally the one with length -1, so the reader can reach
      // end of input.
      releaseChunk(filledChunk);
    }

    /**
     * Returns chunk 0 without locking it.
     */
    final Chunk peekChunk() {
      return this.chunks[0];
    }

    /**
     * Blocks until the prefetcher releases the next chunk in ring order; the caller then keeps its
     * lock until releaseChunk.
     */
    final Chunk takeChunk() {
      if (this.exhausted) {
        return null;
      }

      Chunk chunk = this.chunks[this.nextChunk];
      try {
        // If the acquire fails, a message is printed and the chunk is handed out anyway.
        chunk.lock.acquire();
      }
      catch (Exception e) {
        System.out.println("Failed to acquire lock.");
      }

      if (this.nextChunk + 1 == this.chunkCount)
        this.nextChunk = 0;
      else
        this.nextChunk += 1;
      return chunk;
    }

    /**
     * Locks the chunk at index and attaches a fresh array from the pool; the chunk's previous
     * array is not returned here, since parsed values may still point into it, and goes back only
     * through giveBack.
     */
    private final Chunk acquireChunk(int index)
    {
      Chunk chunk = this.chunks[index];
      try
      {
        chunk.lock.acquire(); } catch (Exception e) {
      }
      Object buffer = this.bufferPool.take();
      int attempts = 0;
      // Waits up to 50 times 2 seconds for a free buffer.
      while (buffer == null) {
        attempts++;
        try
        {
          sleep(2000L);
        }
        catch (Exception e) {
        }
        if (attempts <= 50)
          buffer = this.bufferPool.take();
        else {
          try {
            chunk.lock.release(); } catch (Exception e) {
          }
          return null;
        }
      }

      if (usesBytes)
        chunk.bytes = ((byte[])buffer);
      else {
        chunk.chars = ((char[])buffer);
      }
      return chunk;
    }

    /**
     * Releases a lock the caller may not have acquired itself, as when the reader releases chunk
     * 0; a null chunk throws inside the try and is ignored.
     */
    final void releaseChunk(Chunk chunk)
    {
      try {
        chunk.lock.release(); } catch (Exception e) {
      }
    }

    /**
     * Reads once into the chunk's array; length is the count read, or -1 at end of input, which
     * also sets endOfInput.
     */
    private final void fillChunk(Chunk chunk) {
      try {
        int i;
        if (usesBytes) {
          i = byteStream.read(chunk.bytes, 0, chunk.bytes.length);
        }
        else {
          i = charReader.read(chunk.chars, 0, chunk.chars.length);
        }
        if (i == -1) {
          this.endOfInput = true;
        }

        chunk.length = i;
      } catch (IOException e) {
        // A read failure ends the input; the chunk ends there and keeps the exception.
        chunk.length = -1;
        chunk.error = e;
        this.endOfInput = true;
      }
    }
  }

  /**
   * One ring entry: bytes or chars depending on mode, the valid length or -1, any read error, and
   * a one-permit lock passed between the two threads.
   */
  class Chunk
  {
    char[] chars;
    byte[] bytes;
    int length;
    IOException error;
    Semaphore lock;

    Chunk()
    {
    }
  }

  /**
   * process consumes the character at position and sets the next state; onEndOfBuffer runs just
   * before a refill and onEndOfInput when the input ends while this state is current.
   */
  abstract class State
  {
    State()
    {
    }

    abstract void process()
      throws SQLException;

    /**
     * In synchronous mode completed columns of the row are saved before the shared array is
     * overwritten; subclasses then save or drop the open token.
     */
    void onEndOfBuffer()
      throws SQLException
    {
      if (!readAhead)
        finishSections();
    }

    /**
     * Input ended inside a row; reported with the line count and the column index.
     */
    void onEndOfInput()
      throws SQLException
    {
      throw errorFactory.createErrorWithArgs(6155, new String[] { String.valueOf(lineNumber), String.valueOf(sectionIndex) }, "ParserError");
    }

    protected void failUnexpectedChar(char c)
      throws SQLException
    {
      throw errorFactory.createErrorWithArgs(6152, new String[] { String.valueOf(lineNumber), String.valueOf(sectionIndex) }, "ParserError");
    }

    protected void failExpectedNewline(char c)
      throws SQLException
    {
      throw errorFactory.createErrorWithArgs(6153, new String[] { String.valueOf(lineNumber) }, "ParserError");
    }

    protected void failExpectedSeparator(char c)
      throws SQLException
    {
      throw errorFactory.createErrorWithArgs(6154, new String[] { String.valueOf(lineNumber) }, "ParserError");
    }
  }

  /**
   * Follows the closing '}' of the brace form: a delimiter or blank ends the value, which is
   * handed over whole from '{' through '}' and decoded by recordField; any other character is an
   * error.
   */
  private final class UnquotedValueState extends State
  {
    private UnquotedValueState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '\n') {
        emitToken();
        recordField();
        checkLineEnd();
        state = finalState;
      } else if (c == ',') {
        emitToken();
        recordField();
        state = finalState;
      } else if (c == '\r') {
        emitToken();
        recordField();
        checkLineEnd();
        state = lineFeedState;
      }
      else if ((c == ' ') || (c == '\t')) {
        emitToken();
        recordField();
        state = postQuoteState;
      }
      else {
        failUnexpectedChar(c);
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * After the closing quote of the brace form: blanks are skipped, '}' completes the form, and
   * anything else drops the brace counters and continues as a plain value.
   */
  private final class BraceValueState extends State
  {
    private BraceValueState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c != ' ') && (c != '\t')) {
        if (c == '}')
          state = unquotedValueState;
        else {
          resetColumn();
          state = whitespaceRunState;
        }
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Counts characters inside the brace form's quotes until the closing quote.
   */
  private final class QuotedValueState extends State
  {
    private QuotedValueState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '"')
        state = braceValueState;
      else {
        incrementSubIndex();
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Counts further blanks after the keyword; a quote opens the quoted part, any other character
   * ends the brace form and the text continues as a plain value.
   */
  private final class QuotedSpaceState extends State
  {
    private QuotedSpaceState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == ' ') || (c == '\t'))
        incrementColumn();
      else if (c == '"') {
        incrementColumn();
        state = unquotedStartState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * After the E of the keyword at least one blank is required.
   */
  private final class SpaceState extends State
  {
    private SpaceState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == ' ') || (c == '\t')) {
        incrementColumn();
        state = quotedSpaceState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Expects the E of the keyword.
   */
  private final class ExponentState extends State
  {
    private ExponentState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'E') || (c == 'e')) {
        incrementColumn();
        state = spaceState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Expects the second L of the keyword.
   */
  private final class LState extends State
  {
    private LState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'L') || (c == 'l')) {
        incrementColumn();
        state = exponentState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  private final class IState extends State
  {
    private IState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'I') || (c == 'i')) {
        incrementColumn();
        state = lState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Expects the F of the keyword.
   */
  private final class FState extends State
  {
    private FState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'F') || (c == 'f')) {
        incrementColumn();
        state = iState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Expects the B of the keyword.
   */
  private final class BState extends State
  {
    private BState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'B') || (c == 'b')) {
        incrementColumn();
        state = fState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Expects the O of the keyword.
   */
  private final class OState extends State
  {
    private OState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'O') || (c == 'o')) {
        incrementColumn();
        state = bState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Skips blanks, then expects the first L of the keyword.
   */
  private final class LSpaceState extends State
  {
    private LSpaceState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'L') || (c == 'l')) {
        incrementColumn();
        state = oState;
      }
      else if ((c == ' ') || (c == '\t')) {
        incrementColumn();
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * After the second D at least one blank is required.
   */
  private final class SpaceOrEndState extends State
  {
    private SpaceOrEndState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == ' ') || (c == '\t')) {
        incrementColumn();
        state = lSpaceState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Expects the second D.
   */
  private final class DState extends State
  {
    private DState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'D') || (c == 'd')) {
        incrementColumn();
        state = spaceOrEndState;
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * First state after '{'. Matching letters case-insensitively, the chain through QuotedSpaceState
   * accepts optional blanks, D, D, one or more blanks, L, O, B, F, I, L, E, one or more blanks and
   * a quote, each consumed character adding 1 to columnIndex; any mismatch falls back to
   * WhitespaceRunState with tokenStart still on the '{'. Example: in {dd lobfile "ab"} columnIndex
   * is 13 after the quote, the offset of a from the '{', and subIndex ends at 2.
   */
  private final class DSpaceState extends State
  {
    private DSpaceState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c == 'D') || (c == 'd')) {
        incrementColumn();
        state = dState;
      }
      else if ((c == ' ') || (c == '\t')) {
        incrementColumn();
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Skips the rest of a comment line: a line feed returns to the row-start state, a carriage
   * return must be followed by a line feed, all else is ignored.
   */
  private final class CrState extends State
  {
    private CrState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '\r')
        state = endOfLineState;
      else if (c == '\n') {
        state = slashState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      clearTokenStart();
    }

    /**
     * Input ending inside a comment line is a normal end.
     */
    final void onEndOfInput()
    {
    }
  }

  /**
   * Row-start state: a '/' may begin a comment line; anything else is left for ValueStartState.
   */
  private final class LeadSlashState extends State
  {
    private LeadSlashState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '/') {
        markTokenStart();
        state = slashEndState;
      }
      else {
        // The unread and the += 1 below cancel, so ValueStartState reads this same character.
        unread();
        state = valueStartState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      clearTokenStart();
    }

    /**
     * Input ending at the start of a row is a normal end.
     */
    final void onEndOfInput()
    {
    }
  }

  /**
   * A second '/' makes the line a comment; otherwise the single '/' becomes the start of a plain
   * value.
   */
  private final class SlashEndState extends State
  {
    private SlashEndState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '/') {
        clearTokenStart();

        // Drops anything already stored for this row in the current column.
        currentSection.reset(currentIndex);
        state = crState;
      }
      else {
        // The character after the '/' is rescanned by WhitespaceRunState, with tokenStart left on
        // the '/'.
        unread();
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * A carriage return in a comment line must be followed by a line feed.
   */
  private final class EndOfLineState extends State
  {
    private EndOfLineState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '\n')
        state = slashState;
      else {
        failExpectedSeparator(c);
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      clearTokenStart();
    }
  }

  /**
   * Inside trailing blanks of a plain value: more blanks are counted, a delimiter ends the value
   * with the blanks included and counted, and any other character returns to WhitespaceRunState,
   * so the blanks become part of the value.
   */
  private final class UnquotedEndState extends State
  {
    private UnquotedEndState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '\n') {
        emitToken();
        recordFieldCount();
        checkLineEnd();
        state = finalState;
      } else if (c == ',') {
        emitToken();
        recordFieldCount();
        state = finalState;
      }
      else if (c == '\r') {
        emitToken();
        recordFieldCount();
        checkLineEnd();
        state = lineFeedState;
      }
      else if ((c == ' ') || (c == '\t')) {
        incrementFieldCount();
      }
      else {
        state = whitespaceRunState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * Main scanner for a plain value, consuming characters in a loop until a delimiter, a blank or
   * the buffer end; a comma or line break right after a non-blank ends the value with no
   * trailing-blank count.
   */
  private final class WhitespaceRunState extends State
  {
    private WhitespaceRunState()
    {
      super();
    }

    final void process() throws SQLException {
      boolean done = false;
      do {
        char c;
        if (usesBytes)
          c = (char)byteBuf[position];
        else
          c = charBuf[position];
        switch (c) {
        case ',':
          emitToken();
          state = finalState;
          done = true;
          break;
        case '\n':
          emitToken();
          checkLineEnd();
          state = finalState;
          done = true;
          break;
        case '\r':
          emitToken();
          checkLineEnd();
          state = lineFeedState;
          done = true;
          break;
        case '\t':
          resetFieldCount();
          state = unquotedEndState;
          done = true;
          break;
        case ' ':
          resetFieldCount();
          state = unquotedEndState;
          done = true;
        }

        position += 1;
        // Returns at the buffer end so the caller can refill; the token stays open.
        if (position == bufferLimit)
          done = true;
      }
      while (!done);
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * After a completed quoted or brace value and a blank, only blanks may come before the
   * delimiter.
   */
  private final class PostQuoteState extends State
  {
    private PostQuoteState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '\n') {
        checkLineEnd();
        state = finalState;
      }
      else if (c == ',') {
        state = finalState;
      }
      else if (c == '\r') {
        checkLineEnd();
        state = lineFeedState;
      }
      else if ((c != ' ') && (c != '\t')) {
        failUnexpectedChar(c);
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      endField(currentIndex);
    }
  }

  /**
   * Just after a closing quote: a delimiter ends the value, a blank leads to PostQuoteState, and
   * another quote means a doubled quote inside the value.
   */
  private final class QuotedStartState extends State
  {
    private QuotedStartState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      // The new segment starts at this quote, so one quote character belongs to it; QuoteEndState
      // scans to the next quote and emitToken hands this segment over too.
      if (c == '"') {
        markTokenStart();
        state = quoteEndState;
      }
      else if (c == '\n') {
        checkLineEnd();
        state = finalState;
      }
      else if (c == ',') {
        state = finalState;
      }
      else if (c == '\r') {
        checkLineEnd();
        state = lineFeedState;
      }
      else if ((c == ' ') || (c == '\t'))
        state = postQuoteState;
      else {
        failUnexpectedChar(c);
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      endField(currentIndex);
    }
  }

  /**
   * Scans a quoted value to the next quote; line breaks inside are data and not counted by
   * lineNumber, and end of input here is an error.
   */
  private final class QuoteEndState extends State
  {
    private QuoteEndState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '"') {
        emitToken();
        state = quotedStartState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }

  /**
   * First character after an opening quote: another quote means an empty quoted value, anything
   * else starts the token.
   */
  private final class QuoteCloseState extends State
  {
    private QuoteCloseState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '"') {
        // Two quotes in a row give a zero-length value rather than a null one.
        emitEmpty();
        state = quotedStartState;
      }
      else {
        markTokenStart();
        state = quoteEndState;
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      endField(currentIndex);
    }
  }

  /**
   * After a carriage return that ended a value, a line feed must follow.
   */
  private final class LineFeedState extends State
  {
    private LineFeedState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if (c == '\n')
        state = finalState;
      else {
        failExpectedNewline(c);
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      endField(currentIndex);
    }
  }

  /**
   * Marks the end of a column; the parsing loops stop on it before dispatching, so its methods
   * report an assertion failure through checkAssertion if reached.
   */
  private final class FinalState extends State
  {
    private FinalState()
    {
      super();
    }

    final void process() {
      ConnectionSession.checkAssertion("No transitions exist from a final state.", false);
      position += 1;
    }

    final void onEndOfBuffer()
      throws SQLException
    {
      ConnectionSession.checkAssertion("An end of buffer is not applicable to a final state.", false);
    }
  }

  /**
   * First character of a column: leading blanks are skipped, and the next character chooses among
   * an absent value, a quoted value, the brace form and a plain value.
   */
  private final class ValueStartState extends State
  {
    private ValueStartState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      if ((c != ' ') && (c != '\t')) {
        if (c == ',') {
          markQuoted();
          state = finalState;
        } else if (c == '"') {
          state = quoteCloseState;
        } else if (c == '{') {
          incrementColumn();
          markTokenStart();
          state = dSpaceState;
        } else if (c == '\n') {
          markQuoted();
          checkLineEnd();
          state = finalState;
        } else if (c == '\r') {
          markQuoted();
          checkLineEnd();
          state = lineFeedState;
        }
        else {
          markTokenStart();
          state = whitespaceRunState;
        }
      }
      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      endField(currentIndex);
    }
  }

  /**
   * Takes the first character inside the brace form's quotes as content whatever it is, so the
   * quoted part always counts at least one character.
   */
  private final class UnquotedStartState extends State
  {
    private UnquotedStartState()
    {
      super();
    }

    final void process() throws SQLException {
      char c;
      if (usesBytes)
        c = (char)byteBuf[position];
      else
        c = charBuf[position];
      incrementSubIndex();
      state = quotedValueState;

      position += 1;
    }

    final void onEndOfBuffer() throws SQLException
    {
      super.onEndOfBuffer();
      emitField(currentIndex);
    }
  }
}
