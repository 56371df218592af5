/*
 * Runs SQL for the SequeLink driver through one StatementContext and turns the server's answers
 * into result columns, rows, update counts and output values. Every execution call first drops the
 * previous results. execute, executePrepared and executeCatalog then record the result type and
 * row count through takeResult. The warnings gathered in diagnosticList are copied into the
 * statement's warnings after most exchanges. Result columns are built lazily from the cursor
 * describe and defined at the server once before the first fetch. fetchRow then walks the rows of
 * a block and fetches, or swaps in a prefetched, block when the current one is used up.
 */
package macromedia.jdbc.sequelink;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.List;

import macromedia.jdbc.sequelink.columns.SequeLinkBigintColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkBinaryColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkBitColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkBlobColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkCharColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkClobColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkColumnDescribe;
import macromedia.jdbc.sequelink.columns.SequeLinkColumns;
import macromedia.jdbc.sequelink.columns.SequeLinkDateColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkDoubleColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkIntegerColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkLongvarbinaryColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkLongvarcharColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkNumericColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkRealColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkTimeColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkTimestampColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkVarbinaryColumn;
import macromedia.jdbc.sequelink.columns.SequeLinkVarcharColumn;
import macromedia.jdbc.sequelink.parameters.SequeLinkBigintParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkBinaryParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkBitParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkBlobParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkClobParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkDateParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkDoubleParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkIntegerParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkLongvarbinaryParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkLongvarcharParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkNumericParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkParamDescribe;
import macromedia.jdbc.sequelink.parameters.SequeLinkParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkRealParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkTimeParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkTimestampParameter;
import macromedia.jdbc.sequelink.parameters.SequeLinkVarcharParameter;
import macromedia.jdbc.slbase.BaseBlob;
import macromedia.jdbc.slbase.BaseClob;
import macromedia.jdbc.slbase.BaseColumn;
import macromedia.jdbc.slbase.BaseColumns;
import macromedia.jdbc.slbase.BaseData;
import macromedia.jdbc.slbase.BaseImplResultSet;
import macromedia.jdbc.slbase.BaseImplStatement;
import macromedia.jdbc.slbase.BaseParameter;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.sequelink.ssp.CodecFetch;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.StreamVariable;

/**
 * Statement of the SequeLink driver on its StatementContext: executes, builds the result
 * columns from the cursor describe and fetches rows in blocks (one row at a time when the cursor
 * has long columns, whose values are read in pieces for the current row).
 *
 * A catalog request is an EXEC DIRECT of "::<DatabaseMetaData method>(?, ...)" with the
 * method's arguments as VARCHAR parameters; the server answers with the result set
 * DatabaseMetaData specifies for the method.
 */
final class SequeLinkImplStatement extends BaseImplStatement
{
    /**
     * Rows asked for per block when fetchSize is not positive.
     */
    private static final int DEFAULT_FETCH_ROWS = 32;

    // Kinds of a variable definition.
    private static final int KIND_IN = 2;
    private static final int KIND_OUT = 5;
    private static final int KIND_INOUT = 6;

    private SequeLinkImplConnection implCon;
    private StatementContext stmtCtxt;
    /**
     * Shared by every request of this statement; addWarnings empties it once its warnings are
     * copied.
     */
    private DiagnosticList diagnosticList = new DiagnosticList();
    private Result result = new Result();
    private SequeLinkColumns columns;
    // With ALLOWPREFETCH=1 the next block is asked for while the current one is read; it is
    // decoded into the second set of columns, which then takes the place of the first.
    private SequeLinkColumns nextColumns;
    private boolean prefetchPending;
    /**
     * True only for catalog requests; handed to each varchar column that makeColumn builds.
     */
    private boolean repeatedStrings;
    /**
     * Set by takeResult for a result set; cleared by closeCursor and close.
     */
    private boolean cursorOpen;
    /**
     * Whether the result columns were defined at the server; resetResults frees the variables only
     * in that case.
     */
    private boolean columnsDefined;
    /**
     * Rows in the last block received, and the 0-based index of the current row within it.
     */
    private int rowsInBlock;
    private int rowInBlock;
    private boolean endOfData;
    /**
     * Variables of the last bind; executePreparedBatch hands each parameter set to these same
     * objects.
     */
    private SequeLinkParameter[] parameterVars;
    /**
     * Output parameter variables of the last bind, or null when there are none; they go with every
     * execute, fetch and nextResult request.
     */
    private UnSyncVector outputVars;
    /**
     * Receives the values of output parameters, indexed from 0; null entries are input-only
     * parameters.
     */
    private BaseParameter[] outputData;
    private String sql = "";
    /**
     * Set by setSql; false makes fetchRow ask for one row at a time and rules out prefetch.
     */
    private boolean blockFetch = true;

    SequeLinkImplStatement(SequeLinkImplConnection implCon)
    {
        this.implCon = implCon;
        this.stmtCtxt = new StatementContext(implCon.conCtxt);
    }

    SequeLinkImplConnection getImplConnection()
    {
        return implCon;
    }

    /**
     * Moves the server's warnings into the statement's warnings.
     */
    private void addWarnings()
    {
        SQLWarning warning = diagnosticList.getSQLWarning();
        if (warning != null) {
            String[] args = new String[1];
            // Each warning is added under code 6001 with its message as the only argument, keeping
            // its SQLState and vendor code.
            do {
                args[0] = warning.getMessage();
                warnings.add(6001, args, warning.getSQLState(), warning.getErrorCode());
                warning = warning.getNextWarning();
            } while (warning != null);
            // The list is cleared only when it held a warning.
            diagnosticList.clear();
        }
    }

    private boolean fixORANumber0()
    {
        // True when ORANUMBER0ISNUMERIC is set to anything but 0; the flag is passed into every
        // column describe.
        Integer i = implCon.con.ca.getORANumber0IsNumeric();
        return i != null && i.intValue() != 0;
    }

    /**
     * Rows of a SELECT ... FOR UPDATE are fetched one at a time unless BLOCKFETCHFORUPDATE is 1.
     */
    private void setSql(String sql)
    {
        this.sql = sql;
        Integer block = implCon.con.ca.getBlockFetchForUpdate();
        // Whitespace runs are collapsed first, so "select * from t for\n   update" contains "FOR
        // UPDATE" and turns block fetch off, unless BLOCKFETCHFORUPDATE is 1.
        blockFetch = (block != null && block.intValue() == 1)
            || sql.toUpperCase().replaceAll("\\s+", " ").indexOf("FOR UPDATE") < 0;
    }

    private boolean badDescribeParam54()
    {
        // True when the connect attribute is set to anything but 0; passed into every parameter
        // describe.
        Integer i = implCon.con.ca.getWABadDescribeParam54();
        return i != null && i.intValue() != 0;
    }

    // ------------------------------------------------------------ results

    /**
     * Drops what the previous execution left: its cursor and columns.
     */
    private void resetResults() throws SQLException
    {
        // The cursor and any pending prefetch are dealt with first, while the columns they fill
        // still exist.
        closeCursor();
        if (columns != null) {
            columns.cleanUp();
            if (columnsDefined)
                stmtCtxt.freeVariables(1, diagnosticList);
        }
        columns = null;
        nextColumns = null;
        columnsDefined = false;
        // A fresh Result reports nothing until takeResult reads the next answer.
        result = new Result();
        outputVars = null;
        outputData = null;
    }

    private void takeResult()
    {
        // For a result set, the block counters are reset so the first fetchRow asks the server for
        // a block.
        result.setResult(stmtCtxt.getResultType(), stmtCtxt.getRowCount());
        if (result.isResultSet()) {
            cursorOpen = true;
            rowsInBlock = 0;
            rowInBlock = 0;
            endOfData = false;
        }
        addWarnings();
    }

    public int getNextResultType() throws SQLException
    {
        return result.getNextResultType();
    }

    public void nextResult() throws SQLException
    {
        // Does nothing once all results have been read.
        if (result.isEnd())
            return;
        // Unlike resetResults, the defined variables are not freed and outputVars is kept, since
        // the next result is asked for with those output variables.
        closeCursor();
        if (columns != null)
            columns.cleanUp();
        columns = null;
        nextColumns = null;
        columnsDefined = false;
        stmtCtxt.nextResult(outputVars, diagnosticList);
        takeResult();
    }

    public int getUpdateCount() throws SQLException
    {
        return result.getRowCount();
    }

    private SequeLinkColumn makeColumn(SequeLinkColumnDescribe cd) throws SQLException
    {
        // Long types take no maxFieldSize. BLOB and CLOB become locator columns only when the
        // connection supports LOBs natively, otherwise they are read as long data. Every type not
        // listed, VARCHAR included, is read as a varchar column.
        switch (cd.getType()) {
        case Types.BIT:
        case Types.BOOLEAN:
            return new SequeLinkBitColumn(stmtCtxt, cd, maxFieldSize);
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return new SequeLinkIntegerColumn(stmtCtxt, cd, maxFieldSize);
        case Types.BIGINT:
            return new SequeLinkBigintColumn(stmtCtxt, cd, maxFieldSize);
        case Types.REAL:
            return new SequeLinkRealColumn(stmtCtxt, cd, maxFieldSize);
        case Types.FLOAT:
        case Types.DOUBLE:
            return new SequeLinkDoubleColumn(stmtCtxt, cd, maxFieldSize);
        case Types.NUMERIC:
        case Types.DECIMAL:
            return new SequeLinkNumericColumn(stmtCtxt, cd, maxFieldSize);
        case Types.CHAR:
            return new SequeLinkCharColumn(stmtCtxt, cd, maxFieldSize);
        case Types.LONGVARCHAR:
            return new SequeLinkLongvarcharColumn(stmtCtxt, cd);
        case Types.BINARY:
            return new SequeLinkBinaryColumn(stmtCtxt, cd, maxFieldSize);
        case Types.VARBINARY:
            return new SequeLinkVarbinaryColumn(stmtCtxt, cd, maxFieldSize);
        case Types.LONGVARBINARY:
            return new SequeLinkLongvarbinaryColumn(stmtCtxt, cd);
        case Types.DATE:
            return new SequeLinkDateColumn(stmtCtxt, cd, maxFieldSize);
        case Types.TIME:
            return new SequeLinkTimeColumn(stmtCtxt, cd, maxFieldSize);
        case Types.TIMESTAMP:
            return new SequeLinkTimestampColumn(stmtCtxt, cd, maxFieldSize);
        case Types.BLOB:
            if (implCon.supportsLobsNatively())
                return new SequeLinkBlobColumn(stmtCtxt, cd, implCon);
            return new SequeLinkLongvarbinaryColumn(stmtCtxt, cd);
        case Types.CLOB:
            if (implCon.supportsLobsNatively())
                return new SequeLinkClobColumn(stmtCtxt, cd, implCon);
            return new SequeLinkLongvarcharColumn(stmtCtxt, cd);
        default:
            return new SequeLinkVarcharColumn(stmtCtxt, cd, maxFieldSize, repeatedStrings);
        }
    }

    private SequeLinkColumns buildColumns() throws SQLException
    {
        // One column per descriptor, numbered from 1 in describe order.
        VariableDescriptor[][] describe = stmtCtxt.getDescribeCursor(diagnosticList);
        SequeLinkColumns cols = new SequeLinkColumns();
        boolean fix = fixORANumber0();
        for (int i = 0; i < describe.length; i++)
            cols.add(makeColumn(new SequeLinkColumnDescribe(implCon, describe[i], i + 1, fix)));
        return cols;
    }

    public BaseColumns getResultColumns() throws SQLException
    {
        // Built once per result and kept until resetResults or nextResult clears it; a prefetch
        // set from before is dropped with it.
        if (columns == null) {
            columns = buildColumns();
            nextColumns = null;
            addWarnings();
        }
        return columns;
    }

    private boolean prefetchAllowed()
    {
        Integer allow = implCon.con.ca.getAllowPrefetch();
        // Prefetch needs ALLOWPREFETCH equal to 1, block fetch, and no long columns, whose values
        // are read in pieces for the current row only.
        return allow != null && allow.intValue() == 1 && blockFetch && !columns.containsLongColumns();
    }

    public BaseImplResultSet createImplResultSet() throws SQLException
    {
        getResultColumns();
        // Only the normal columns are defined, and only once per result, before the first fetch.
        if (!columnsDefined) {
            stmtCtxt.extendedDefine(columns.getNormalColumns(), diagnosticList);
            columnsDefined = true;
        }
        return new SequeLinkImplResultSet(this);
    }

    /**
     * Moves to the next row: the next one of the block fetched, or the first of a new block.
     */
    boolean fetchRow() throws SQLException
    {
        // Inside a block no request is made: with 32 rows in the block and row 5 current, the call
        // moves to row 6.
        if (rowInBlock + 1 < rowsInBlock) {
            rowInBlock++;
            return true;
        }
        // One row when the cursor has long columns or block fetch is off; otherwise fetchSize, or
        // 32 when fetchSize is 0.
        int rows = (columns.containsLongColumns() || !blockFetch) ? 1 : ((fetchSize > 0) ? fetchSize : DEFAULT_FETCH_ROWS);
        // A prefetch was started on the last call: its answer is taken and the two column sets
        // swap, so the prefetched block becomes current and the old set is reused for the next
        // prefetch.
        if (prefetchPending) {
            prefetchPending = false;
            stmtCtxt.postFetch(diagnosticList);
            SequeLinkColumns current = columns;
            columns = nextColumns;
            nextColumns = current;
        }
        else {
            // Without a pending prefetch, nothing is fetched once the last block had the end flag
            // or the cursor is closed.
            if (endOfData || !cursorOpen)
                return false;
            // The set is emptied before the server's rows are decoded into it.
            columns.clearData();
            columns.clearCache();
            stmtCtxt.fetch(rows, columns, outputVars, diagnosticList);
        }
        rowsInBlock = stmtCtxt.getRowCount();
        // The end flag can come with rows, so the last rows are still returned one by one before
        // fetchRow answers false.
        endOfData = stmtCtxt.getFetchFlag() == CodecFetch.END_OF_DATA;
        rowInBlock = 0;
        addWarnings();
        // The next block is requested while this one is read, only when this block has rows and is
        // not the last.
        if (rowsInBlock > 0 && !endOfData && prefetchAllowed()) {
            if (nextColumns == null)
                nextColumns = buildColumns();
            nextColumns.clearData();
            nextColumns.clearCache();
            stmtCtxt.preFetch(rows, nextColumns, outputVars, diagnosticList);
            prefetchPending = true;
        }
        if (rowsInBlock > 0)
            return true;
        // An empty block marks the end, so later calls return false without a request.
        endOfData = true;
        return false;
    }

    BaseData getData(int column, int type) throws SQLException
    {
        // Reads the given column of the current row in the current column set.
        BaseData d = columns.getData(column, type, rowInBlock, diagnosticList);
        addWarnings();
        return d;
    }

    /**
     * Closes the cursor at the server (queued, it goes with the next request).
     */
    void closeCursor() throws SQLException
    {
        // A pending prefetch answer is discarded before the close request is queued.
        if (prefetchPending) {
            prefetchPending = false;
            stmtCtxt.discardFetch(diagnosticList);
        }
        if (cursorOpen) {
            cursorOpen = false;
            stmtCtxt.closeCursor(diagnosticList);
        }
    }

    // ------------------------------------------------------------ execution

    public void execute(String sql) throws SQLException
    {
        resetResults();
        // Only catalog requests read repeated strings.
        repeatedStrings = false;
        setSql(sql);
        stmtCtxt.execDirect(sql, true, null, null, diagnosticList);
        takeResult();
    }

    public void prepare(String sql) throws SQLException
    {
        // Earlier results are not dropped here; the next execution does that.
        setSql(sql);
        stmtCtxt.associate(sql, true, diagnosticList);
        addWarnings();
    }

    /**
     * The parameter variable that sends a value of this BaseData type (or JDBC type).
     */
    private SequeLinkParameter makeParameter(int position, BaseParameter p, int kind) throws SQLException
    {
        // Chosen by the BaseData type of the value; a decimal also carries its scale, and any type
        // not listed, strings included, goes as a varchar.
        int type = p.getType();
        switch (type) {
        case BaseData.BOOLEAN:
            return new SequeLinkBitParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.INTEGER:
            return new SequeLinkIntegerParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.LONG:
            return new SequeLinkBigintParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.FLOAT:
            return new SequeLinkRealParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.DOUBLE:
            return new SequeLinkDoubleParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.BIGDECIMAL:
            return new SequeLinkNumericParameter(stmtCtxt, position, p.getScale(), kind, exceptions);
        case BaseData.BYTES:
            return new SequeLinkBinaryParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.DATE:
            return new SequeLinkDateParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.TIME:
            return new SequeLinkTimeParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.TIMESTAMP:
            return new SequeLinkTimestampParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.BINARYSTREAM:
            return new SequeLinkLongvarbinaryParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.ASCIISTREAM:
        case BaseData.CHARACTERSTREAM:
            return new SequeLinkLongvarcharParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.BLOB:
            // A LOB of this driver goes by its locator; any other Blob is sent as long data.
            if (implCon.supportsLobsNatively() && (p.isNull() || p.getBlobNoConvert() instanceof BaseBlob))
                return new SequeLinkBlobParameter(stmtCtxt, position, kind, exceptions, implCon);
            return new SequeLinkLongvarbinaryParameter(stmtCtxt, position, kind, exceptions);
        case BaseData.CLOB:
            if (implCon.supportsLobsNatively() && (p.isNull() || p.getClobNoConvert() instanceof BaseClob))
                return new SequeLinkClobParameter(stmtCtxt, position, kind, exceptions, implCon);
            return new SequeLinkLongvarcharParameter(stmtCtxt, position, kind, exceptions);
        default:
            return new SequeLinkVarcharParameter(stmtCtxt, position, kind, exceptions);
        }
    }

    /**
     * Applies the encodings the parameter describe gives, when the server described them.
     */
    private void applyParamEncodings(SequeLinkParameter[] vars) throws SQLException
    {
        if (!stmtCtxt.hasDescribeParam())
            return;
        VariableDescriptor[][] describe = stmtCtxt.getDescribeParam(diagnosticList);
        for (int i = 0; i < vars.length && i < describe.length; i++) {
            String enc = new SequeLinkParamDescribe(describe[i], i + 1, badDescribeParam54()).getEncoding();
            if (enc != null && enc.length() > 0)
                vars[i].overrideEncoding(enc);
        }
    }

    /**
     * Builds the variables for one parameter set and queues their definitions; stream values are
     * sent right away.
     */
    private UnSyncVector bind(BaseParameter[] parameters, boolean[] outputs, boolean batch) throws SQLException
    {
        // Each bind replaces the variables and output holders of the previous one.
        parameterVars = new SequeLinkParameter[parameters.length];
        outputData = new BaseParameter[parameters.length];
        UnSyncVector inline = new UnSyncVector();
        UnSyncVector inputs = new UnSyncVector();
        outputVars = null;
        for (int i = 0; i < parameters.length; i++) {
            boolean out = outputs != null && outputs[i];
            // A parameter registered for output with no value set is output only; with a value it
            // is both, for example a registered parameter set to 5 becomes INOUT.
            int kind = out ? (parameters[i].isNull() ? KIND_OUT : KIND_INOUT) : KIND_IN;
            SequeLinkParameter var = makeParameter(i + 1, parameters[i], kind);
            parameterVars[i] = var;
            // In a batch no data is set here; executePreparedBatch sets each parameter set
            // afterwards.
            if (batch)
                var.setBatch();
            if (var.isInput() && !batch)
                var.setDataIn(parameters[i]);
            if (out) {
                // A fresh BaseParameter of the same type and SQL type receives the output value;
                // getOutData hands it out.
                outputData[i] = new BaseParameter(parameters[i].getType(), null, implCon.getConnection(), parameters[i].getSqlType());
                var.setDataOut(outputData[i]);
                if (outputVars == null)
                    outputVars = new UnSyncVector();
                outputVars.addElement(var);
            }
            // Only non-long variables are defined and returned as inputs; long ones send their
            // streams separately.
            if (!var.isLong()) {
                inline.addElement(var);
                if (var.isInput())
                    inputs.addElement(var);
            }
        }
        // The described encodings are applied before the definitions are queued.
        applyParamEncodings(parameterVars);
        stmtCtxt.extendedDefine(inline, diagnosticList);
        // Stream values are sent right after the definitions, outside a batch only.
        if (!batch)
            for (int i = 0; i < parameterVars.length; i++)
                if (parameterVars[i].isLong())
                    ((StreamVariable) parameterVars[i]).xfer(diagnosticList);
        return inputs;
    }

    public void executePrepared(BaseParameter[] parameters, boolean[] outputs) throws SQLException
    {
        resetResults();
        repeatedStrings = false;
        UnSyncVector inputs = bind(parameters, outputs, false);
        UnSyncVector outs = outputVars;
        stmtCtxt.execute(true, inputs, outs, diagnosticList);
        outputVars = outs;
        takeResult();
    }

    public int[] executeBatch(List sqlList) throws SQLException
    {
        resetResults();
        UnSyncVector statements = new UnSyncVector();
        // Sent through the connection as one batch of SQL text; no result is recorded for the
        // statement.
        statements.addAll(sqlList);
        return implCon.executeBatch(statements, diagnosticList);
    }

    public int[] executePreparedBatch(List parameterSets) throws SQLException
    {
        resetResults();
        // The variables are built from the first set only, so every set is handled with its types;
        // an empty list fails on get(0) with IndexOutOfBoundsException.
        BaseParameter[] first = (BaseParameter[]) parameterSets.get(0);
        UnSyncVector inputs = bind(first, null, true);
        for (int r = 0; r < parameterSets.size(); r++) {
            BaseParameter[] set = (BaseParameter[]) parameterSets.get(r);
            // Every set is handed in order to the same variables, which bind marked with setBatch.
            for (int i = 0; i < parameterVars.length; i++)
                parameterVars[i].setDataIn(set[i]);
        }
        int[] counts = stmtCtxt.executeBatch(parameterSets.size(), inputs, diagnosticList);
        addWarnings();
        return counts;
    }

    public void executeCatalog(String method, String[] args) throws SQLException
    {
        resetResults();
        repeatedStrings = true;
        // For example, getTables with four arguments becomes "::getTables(?, ?, ?, ?)".
        StringBuffer sql = new StringBuffer("::").append(method).append('(');
        UnSyncVector inputs = new UnSyncVector();
        for (int i = 0; i < args.length; i++) {
            if (i > 0)
                sql.append(", ");
            sql.append('?');
            SequeLinkVarcharParameter var = new SequeLinkVarcharParameter(stmtCtxt, i + 1, KIND_IN, exceptions);
            BaseParameter value = new BaseParameter(BaseData.STRING, args[i], implCon.getConnection(), Types.VARCHAR);
            // A null argument is sent as SQL NULL.
            if (args[i] == null)
                value.setNull(BaseData.STRING);
            var.setDataIn(value);
            inputs.addElement(var);
        }
        sql.append(')');
        setSql(sql.toString());
        // The parameters are defined first, then sent with the EXEC DIRECT.
        stmtCtxt.extendedDefine(inputs, diagnosticList);
        stmtCtxt.execDirect(sql.toString(), true, inputs, null, diagnosticList);
        takeResult();
    }

    public BaseData getOutData(int index, int type) throws SQLException
    {
        // index is 1-based; a number past the parameters, or one that was not an output parameter,
        // throws the error for code 6014 with the index.
        if (outputData == null || index > outputData.length || outputData[index - 1] == null)
            throw exceptions.getException(6014, Integer.toString(index));
        return outputData[index - 1];
    }

    public BaseColumns getParameterColumns() throws SQLException
    {
        VariableDescriptor[][] describe = stmtCtxt.getDescribeParam(diagnosticList);
        BaseColumns cols = new BaseColumns();
        for (int i = 0; i < describe.length; i++) {
            SequeLinkParamDescribe pd = new SequeLinkParamDescribe(describe[i], i + 1, badDescribeParam54());
            BaseColumn c = new BaseColumn();
            c.type = pd.getType();
            c.typeName = pd.getTypeName();
            c.precision = pd.getPrecision();
            c.scale = pd.getScale();
            c.isNullable = pd.isNullable();
            c.isSigned = pd.isSigned();
            // The describe's parameter mode is carried in the isSearchable field.
            c.isSearchable = pd.getMode();
            cols.add(c);
        }
        addWarnings();
        return cols;
    }

    public void setQueryTimeout(int seconds) throws SQLException
    {
        stmtCtxt.setQueryTimeout(seconds, diagnosticList);
        addWarnings();
    }

    public void cancel() throws SQLException
    {
        // Goes to the server without the diagnostic list, so it adds no warnings.
        stmtCtxt.cancel();
    }

    public void close() throws SQLException
    {
        // A pending prefetch is discarded before the context is deactivated.
        if (prefetchPending) {
            prefetchPending = false;
            stmtCtxt.discardFetch(diagnosticList);
        }
        // The cursor is marked closed without a separate close request.
        cursorOpen = false;
        if (columns != null)
            columns.cleanUp();
        columns = null;
        stmtCtxt.deactivate(diagnosticList);
        addWarnings();
    }
}
