package macromedia.jdbc.sqlserverbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.util.LinkedList;
import macromedia.sqlserverutil.ObjectList;

/**
 * Base for driver statements; most hooks here do nothing or report no support and are meant to be
 * overridden.
 */
public abstract class BaseStatement {
    private static String footprint = "$Revision: #1 $";
    public ConnectionBase connection;
    public BaseStatement2 cursor;
    protected ErrorFactory errorHandler;
    protected WarningList warnings;
    /**
     * The parameter rows of the execution (ParameterRow each; a batch holds several).
     */
    protected ObjectList rowData;
    /**
     * The parameters of the execution (its first row): a catalog query's arguments, which the
     * row source reads back (ServerCursorResult).
     */
    public ParameterRow param;
    protected int maxRows;
    protected int maxFieldSize;
    protected int queryTimeout;
    protected int fetchSize;
    protected int fetchDirection;
    public int resultType;
    public CursorOptions cursorOptions;
    public ColumnOrdering ordering;
    /** A catalog result's columns as its DatabaseMetaData method names them, null for other results. */
    public ColumnInfoList catalogColumns;
    protected boolean closeOnCompletion;
    protected EscapeTranslator escapeTranslator;
    protected String[] generatedKeyColumns;
    /** Whether the execution also asks for the identity value the statement generates. */
    protected boolean identityRequested;
    protected ParameterSet parameters;
    /**
     * The SQL of the current request with what parsing found in it (set by setRequest).
     */
    protected DescribeRequest request;
    int rowIndex;
    LinkedList pending;
    /**
     * Set by markDirty and cleared only by resetState.
     */
    private boolean dirty;

    protected void markDirty() {
        this.dirty = true;
    }

    protected boolean isDirty() {
        return this.dirty;
    }

    public ObjectList getRowData() {
        return this.rowData;
    }

    public BaseStatement() {
        this.cursor = null;
        this.errorHandler = null;
        this.maxRows = 0;
        this.maxFieldSize = 0;
        this.queryTimeout = 0;
        this.fetchSize = 0;
        this.closeOnCompletion = false;
        this.generatedKeyColumns = null;
        this.parameters = null;
        this.rowIndex = 0;
        this.pending = null;
        this.dirty = false;
    }

    /**
     * Must run before setCursorName, which reads the JDBC connection and exceptionGenerator from the connection.
     */
    public void initialize(ConnectionBase conn, WarningList c) {
        this.connection = conn;
        this.warnings = c;
    }

    protected void setMaxFieldSize(int size) {
        this.maxFieldSize = size;
    }

    public void setQueryTimeout(int secs) throws SQLException {
        this.queryTimeout = secs;
    }

    public void setFetchSize(int size) throws SQLException {
        this.fetchSize = size;
    }

    public int getFetchSize() {
        return this.fetchSize;
    }

    public void setFetchDirection(int direction) throws SQLException {
        this.fetchDirection = direction;
    }

    protected void setRowData(ObjectList rd) throws SQLException {
        this.rowData = rd;
        this.param = (rd == null || rd.size() == 0) ? null : (ParameterRow) rd.get(0);
    }

    public void setCursorName(String oName) throws SQLException {
        // Fails with error 6003 when the connection does not support cursor names; otherwise the
        // name is ignored here.
        if (this.connection.connection.cursorNamesUnsupported) {
            String[] arg = {"Statement.setCursorName"};
            throw this.connection.exceptionGenerator.createError(6003, arg);
        }
    }

    protected final void setEscapeTranslator(EscapeTranslator buf) {
        this.escapeTranslator = buf;
    }

    protected final void setResultOptions(int type, CursorOptions cursor, ColumnOrdering co) {
        this.resultType = type;
        this.cursorOptions = cursor;
        this.ordering = co;
    }

    public void prepare() throws SQLException {
    }

    /**
     * Starts a new request with the given SQL; DriverStatement calls it before execute.
     */
    public void setRequest(DescribeRequest request) throws SQLException {
        this.request = request;
    }

    /**
     * The columns of the current result with rows (nextResult returned 1).
     */
    public abstract ColumnInfoList getResultColumns() throws SQLException;

    /**
     * Defaults to the plain prepare, which does nothing unless overridden.
     */
    public void prepareRequest(DescribeRequest request) throws SQLException {
        prepare();
    }

    protected final void setErrorHandler(ErrorFactory handler) {
        this.errorHandler = handler;
    }

    /**
     * Every statement is classified as 4 unless a subclass overrides this.
     */
    public int classifySql(String sql) {
        return 4;
    }

    /**
     * 0 when the rows of the result come from a server cursor the statement opened, else 1 (the
     * rows of the reply).
     */
    public int getCursorType() {
        return 1;
    }

    public boolean hasMoreResults() throws SQLException {
        return false;
    }

    public boolean supportsErrorHandler(ErrorFactory errorHandler) {
        return false;
    }

    public char getMarkerChar() {
        return ' ';
    }

    public boolean hasPendingResults() {
        return false;
    }

    public boolean isBatchSupported() {
        return false;
    }

    public boolean isPrepared() {
        return false;
    }

    public boolean checkHandle(int hdbc) {
        return false;
    }

    public String getCursorName() {
        return null;
    }

    public abstract void execute() throws SQLException;

    public void executeBatch() throws SQLException, BatchUpdateException {
    }

    /**
     * Runs the request already set on the statement (the connection's timed probe).
     */
    public void executePending() throws SQLException {
        execute();
    }

    public abstract int getUpdateCount() throws SQLException;

    public abstract ParameterSet bindParameters(ParameterSet parameterSet) throws SQLException;

    public ParameterSet getOutputParameters() throws SQLException {
        return null;
    }

    /** The rows of the keys the last execution generated (getOutputParameters reads them first). */
    public BaseResultRow getGeneratedKeys() throws SQLException {
        return null;
    }

    public void completeRequest(DescribeRequest request) throws SQLException {
    }

    public void cancel() throws SQLException {
    }

    public int getBatchSize() {
        return 0;
    }

    public abstract BaseResultRow getResultRow() throws SQLException;

    /**
     * The type is ignored by default; the plain result row is returned.
     */
    public BaseResultRow getResultRowOfType(int type) throws SQLException {
        return getResultRow();
    }

    public BaseResultRow getCurrentRow() throws SQLException {
        return null;
    }

    public void updateRow(BaseResultRow row) throws SQLException {
    }

    /**
     * The touch flag is ignored by default and the row is just updated.
     */
    public void touchRow(int touch, BaseResultRow row) throws SQLException {
        updateRow(row);
    }

    public abstract int nextResult() throws SQLException;

    public int[] getBatchUpdateCounts() throws SQLException {
        return null;
    }

    public void closeResults() throws SQLException {
    }

    public void closeResultsWith(int options) throws SQLException {
        closeResults();
    }

    /**
     * Reports true, since the default close cannot decline.
     */
    public boolean tryCloseResults(int options) throws SQLException {
        closeResultsWith(options);
        return true;
    }

    public void flush() throws SQLException {
    }

    public abstract void close() throws SQLException;

    public void resetState() throws SQLException {
        this.dirty = false;
    }

    public void setRejectMode(int reject) throws SQLException {
    }

    public void setConnection(ConnectionBase conn) {
        this.connection = conn;
    }
}
