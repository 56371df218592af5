/*
 * Runs SQL for one DB2 statement over DRDA using two request objects: prepRequest for type 1
 * statements, which are opened with openQuery, and queryRequest for every other type. Requests go
 * out through the shared writer, and replies come back through the shared reader. executeStatement
 * and executeBatch mostly just queue and flush; executeStep and advanceResultSet later read the
 * replies and turn them into state codes and DrdaResultSet objects. Parameter types come from a
 * describe-input exchange (bindAndExecute) or from the procedure catalog rows
 * (describeProcedureParams), and adjustParamTypes applies them when a failed send is repeated.
 * Progress between calls is kept in needsPrepare, pendingDescribe, paramsBound and state, and the
 * section taken from the section manager is given back in closeAllResources.
 */
package macromedia.jdbc.db2;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.drda.DrdaByteOrder;
import macromedia.jdbc.db2.drda.DrdaByteOrderedDataReader;
import macromedia.jdbc.db2.drda.DrdaConnection;
import macromedia.jdbc.db2.drda.DrdaConnectInfo;
import macromedia.jdbc.db2.drda.DrdaExecutableStatement;
import macromedia.jdbc.db2.drda.DrdaPacketWriter;
import macromedia.jdbc.db2.drda.DrdaPrepareRequest;
import macromedia.jdbc.db2.drda.DrdaStatementRequest;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.ChainedBatchUpdateException;
import macromedia.jdbc.db2base.ColumnMetadata;
import macromedia.jdbc.db2base.ColumnValue;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.ResultColumn;
import macromedia.jdbc.db2base.Db2StatementBase;
import macromedia.jdbc.db2base.EmptyResultCursor;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ParameterInfo;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.ParameterValue;
import macromedia.jdbc.db2base.ResultCursor;
import macromedia.jdbc.db2base.RowCursorBase;
import macromedia.jdbc.db2base.StatementRequest;

public class DB2ImplStatement extends Db2StatementBase {
    private static String footprint = "$Revision: #11 $";

    /**
     * Per-connection DRDA settings such as server type and level, feature flags, the section
     * manager and codecs; taken from connection.drdaConnection in the constructor and again in
     * initializeConnection.
     */
    public DrdaConnection serverConfig;

    public DB2ImplConnection connection;

    /**
     * The request whose reply is read next; it points at prepRequest or queryRequest, whichever
     * the last execute path chose. Most reply-reading methods here dereference it, so they expect
     * an execute or describe to have set it first.
     */
    DrdaStatementRequest activeRequest;

    DrdaExecutableStatement queryRequest;

    DrdaPrepareRequest prepRequest;

    /**
     * Result sets taken from activeRequest, after a call or when a reply already holds them;
     * resultSetIndex selects the entry that advanceResultSet hands out next.
     */
    DrdaResultSet resultSets[];

    int resultSetIndex;

    DrdaResultSet currentResultSet;

    /**
     * Step state shared by executeStep, resetCursorState and closeAllResources. executeStatement
     * sets 0 and executeBatch ends at 3. executeStep returns 1 at once when state is 1. A value of
     * 2 marks a result set that the cleanup methods open, drain and close.
     */
    int state;

    /**
     * Per-row counts for the batch in flight; executeBatch gives this same array to the request as
     * updateCounts before it reads the reply.
     */
    int rowStatus[];

    /**
     * Update count read after a call's prepare in bindAndExecute; getUpdateCount reports it when
     * the request's later count is smaller.
     */
    int rowCountCache;

    /**
     * Described parameter infos, indexed like the parameter set. The batch and retry paths copy
     * them onto later parameter sets to skip another describe. setStatement clears them.
     */
    ParameterInfo paramInfos[];

    /**
     * True once createSection has built a section for the current statement. setStatement and the
     * immediate path of executeStatement clear it, so the next describe or prepare builds a new
     * section.
     */
    boolean paramsDescribed;

    boolean executed;

    /**
     * SQL that is sent: the statement's text after stripSqlComments, replaced by callText for
     * calls with a return value, or extended with appendText.
     */
    String sqlText;

    /**
     * Taken in setTatement before stripping; stripSqlComments only swaps characters for spaces, so
     * the length still fits the check in prepareForExecute.
     */
    int sqlLength;

    /**
     * Upper bound for sqlLength: 2097152 when serverLevel is at least 7, else 32765.
     */
    int maxSqlLength;

    boolean paramsBound;

    /**
     * Set for calls, for dynamic-package sections and when result sets are taken from a buffered
     * reply; it also decides the flag passed whenever a section is released.
     */
    boolean dynamicMode;

    /**
     * For calls, the procedure name that describeProcedureParams parses and that is sent as the
     * request's sectionName; describeProcedureParams may qualify it.
     */
    public String cursorName;

    public String schemaName;

    /**
     * Set at the start of describeProcedureParams, so a call's catalog lookup runs once per
     * statement; resetState clears it.
     */
    public boolean procedureMetaLoaded;

    String appendText;

    String pkgName;

    public DrdaConnectInfo section;

    int sectionId;

    int sectionNum;

    public ErrorFactory errorMessages;

    /**
     * True when the next send must carry a prepare ahead of the execute or open. The constructor,
     * setStatement and section revalidation set it, and each queued prepare clears it.
     */
    private boolean needsPrepare;

    /**
     * True until the current statement's column description has been read; while it is set,
     * applyColumnNames and the type 1 path of executeStatement read the describe reply.
     */
    private boolean pendingDescribe;

    /**
     * True when activeRequest is the prepRequest opened for rows; executeStep then moves state
     * forward locally instead of reading a reply.
     */
    boolean cursorFlag;

    /**
     * Type of the statement that setStatement replaced; prepareForExecute builds a new section
     * when the current type differs from it, unless it is 0.
     */
    int previousMode;

    boolean scrollable;

    public DrdaPacketWriter writer;

    public DrdaByteOrderedDataReader reader;

    /**
     * Helper statement made by fetchIdentityValue and closed by finishIdentityQuery; the two must
     * run in that order.
     */
    private DB2ImplStatement identityStatement;

    /**
     * Set while executeStatement runs a call, so bindAndExecute describes the call's parameters on
     * the wire instead of reading catalog rows.
     */
    private boolean describingParams;

    /**
     * True when the call's first parameter holds the return value; adjustCallParams,
     * describeProcedureParams and createSection shift indexes by one for it.
     */
    public boolean returnsValue;

    public String callText;

    public boolean setOption;

    /**
     * Snapshot of connection.operationCount at the last revalidation check; when
     * serverConfig.revalidateSections is on, a change forces a new prepare.
     */
    int lastBatchGen;

    /**
     * Starts with needsPrepare and pendingDescribe set, so the first execute both prepares and
     * describes. The requests are not built here; setReader or setWriter builds them, and
     * initializeConnection rebuilds them for a new connection.
     */
    public DB2ImplStatement(DB2ImplConnection connection, int sectionId,
            int sectionNum, ErrorFactory errorMessages) throws SQLException {
        this.connection = connection;
        serverConfig = connection.drdaConnection;
        this.sectionId = sectionId;
        this.sectionNum = sectionNum;
        state = 0;
        this.errorMessages = errorMessages;
        needsPrepare = true;
        pendingDescribe = true;

        // initializeConnection repeats this choice because it replaces serverConfig.
        if (serverConfig.serverLevel >= 7) {
            maxSqlLength = 2097152;
        } else {
            maxSqlLength = 32765;
        }
    }

    /**
     * Looks only at whether batch parameters are absent; it does not inspect any result set.
     */
    public boolean isResultListEmpty() {
        if (batchParameters == null) {
            return true;
        }
        return false;
    }

    /**
     * Builds either request if it is missing, passing the current writer and section (either may
     * still be null), then points both requests at the new reader. setWriter does the same for
     * output, so the two setters may be called in either order.
     */
    public void setReader(DrdaByteOrderedDataReader reader) {
        this.reader = reader;

        if (prepRequest == null) {
            prepRequest = new DrdaPrepareRequest(connection, serverConfig,
                    this.reader, writer, section);
        }

        if (queryRequest == null) {
            queryRequest = new DrdaExecutableStatement(connection,
                    serverConfig, this.reader, writer,
                    this, section);
        }

        queryRequest.input = this.reader;
        prepRequest.input = this.reader;
    }

    public void setWriter(DrdaPacketWriter writer) {
        this.writer = writer;

        if (prepRequest == null) {
            prepRequest = new DrdaPrepareRequest(connection, serverConfig,
                    reader, this.writer, section);
        }

        if (queryRequest == null) {
            queryRequest = new DrdaExecutableStatement(connection,
                    serverConfig, reader, this.writer,
                    this, section);
        }

        prepRequest.output = this.writer;
        queryRequest.output = this.writer;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void closeQuery() throws SQLException {
        queryRequest.closeCursors();
    }

    public void setAppendText(String appendText) {
        this.appendText = appendText;
    }

    public boolean supportsCursorRefresh() {
        return serverConfig.extendedCursorSupport;
    }

    public boolean supportsCursorReuse() {
        return serverConfig.extendedCursorSupport;
    }

    /**
     * Returns column metadata with table and schema names filled in. When resultsetMetaDataOptions
     * is 0, the table name is parsed from the SQL. While a describe is pending, type 1 is prepared
     * with describe and its reply is read here, and types 0 and 3 go on. Any other type returns
     * the argument untouched, before any name is applied.
     */
    public ColumnMetadata applyColumnNames(ColumnMetadata result) throws SQLException {
        String name = "";
        String qualifier = "";
        ColumnMetadata concreteResult = result;

        if (sqlStatement != null) {
            if (connection.resultsetMetaDataOptions == 0) {
                name = sqlStatement.getTableName(((ConnectionHolder) connection).baseConnection);
                if (name == null) {
                    name = "";
                }

                // Up to two leading qualifiers are cut off. Example: "DB.SCHEMA.T" gives qualifier
                // "DB" and name "SCHEMA.T" on the first cut, then qualifier "SCHEMA" and name "T"
                // on the second; "S.T" gives "S" and "T".
                if (name != "") {
                    int i = name.indexOf(".");

                    if (i != -1) {
                        qualifier = name.substring(0, i);
                        name = name.substring(i + 1, name.length());
                    }

                    i = name.indexOf(".");

                    if (i != -1) {
                        qualifier = name.substring(0, i);
                        name = name.substring(i + 1, name.length());
                    }
                }
            }

            if (pendingDescribe) {
                // Dropping the cached columns makes the prepare below describe the statement
                // afresh.
                if (activeRequest != null) {
                    activeRequest.columns = null;
                }

                // A section must exist before the prepare is sent.
                if (!paramsDescribed) {
                    createSection();
                }

                switch (sqlStatement.getType()) {
                case 0:
                case 3:
                    break;

                case 1:
                    activeRequest = prepRequest;
                    activeRequest.prepare(sqlText, true, true, false);
                    activeRequest.flush();

                    // Same prepare-and-read sequence as in bindAndExecute. Afterwards the
                    // statement counts as prepared and described, and cursorFlag marks it as a
                    // prepRequest statement for executeStep.
                    activeRequest.status = 2;
                    activeRequest.readReply(queryTimeout);

                    needsPrepare = false;
                    pendingDescribe = false;
                    cursorFlag = true;
                    break;

                default:
                    return result;
                }
            }

            // When result sets came from a reply and resultSetId is 0, a reopened result set
            // supplies its own descriptors; otherwise the active request's described columns are
            // used.
            if (dynamicMode && (currentResultSet != null) && (resultSetId == 0)) {
                if (currentResultSet.reopened) {
                    concreteResult = resultSets[resultSetIndex].getColumnDescriptors();
                } else {
                    concreteResult = activeRequest.getColumnMetadata();
                }
            } else  if ((resultSetId == 0) && (activeRequest != null)) {
                concreteResult = activeRequest.getColumnMetadata();
            } else {
                concreteResult = result;
            }
        }

        // Columns are addressed 1-based. One table and schema name is written to every column, so
        // a join reports the same table for all of them.
        if (concreteResult != null) {
            for (int i = 0; i < concreteResult.getColumnCount(0); i++) {
                if (connection.resultsetMetaDataOptions == 0) {
                    concreteResult.getColumn(i + 1).tableName = name;
                    concreteResult.getColumn(i + 1).schemaName = qualifier;
                }

                // Servers below level 7 on the legacy protocol get autoCommit set on every column.
                if ((serverConfig.serverLevel < 7) && serverConfig.legacyProtocol) {
                    concreteResult.getColumn(i + 1).autoCommit = true;
                }
            }
        }

        return concreteResult;
    }

    /**
     * Runs identity_val_local() on a new helper statement that shares this statement's section
     * ids, and returns that query's column metadata. It returns null when executeStep does not
     * give 2. The query text depends on serverType. finishIdentityQuery must follow to read the
     * value and close the helper.
     */
    public ColumnMetadata fetchIdentityValue() throws SQLException {
        StatementRequest s;

        identityStatement = (DB2ImplStatement) connection.newStatement(sectionId, sectionNum);

        if (serverConfig.serverType == 3) {
            s = new StatementRequest("select identity_val_local() from SYSIBM.SYSDUMMY1", 0, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions);
        } else if (serverConfig.serverType == 8) {
            s = new StatementRequest("select identity_val_local() from QSYS2.SYSPACKAGE WHERE PACKAGE_NAME = 'DDJC360A'", 0, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions);
        } else {
            s = new StatementRequest("select t.* from table(values(identity_val_local())) as t(key_value)", 0, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions);
        }

        identityStatement.setStatement(s);
        identityStatement.executeStatement();

        int result = identityStatement.executeStep();

        // Under autocommit on an active connection, the helper's work is committed at once and
        // queryRequest's needsCommit is set.
        if (serverConfig.autoCommitMode && connection.active) {
            connection.commitTransaction();
            queryRequest.needsCommit = true;
        }

        if (result == 2) {
            // The third query names its column key_value through its alias. For server types 8 and
            // 3, the label and name are set to KEY_VALUE here so every variant reports the same
            // column.
            if ((serverConfig.serverType == 8) || (serverConfig.serverType == 3)) {
                ColumnMetadata result2 = identityStatement.applyColumnNames(null);
                ResultColumn colInfo = result2.getColumn(1);

                result2.getColumn(1).columnLabel = "KEY_VALUE";
                colInfo.columnName = "KEY_VALUE";

                return result2;
            }

            return identityStatement.applyColumnNames(null);
        }

        return null;
    }

    /**
     * Reads the first row's first column as INTEGER into a one-cell cursor; no row or an SQL NULL
     * gives an empty cursor. The helper is then closed and cleared, so each call needs a fresh
     * fetchIdentityValue first.
     */
    public ResultCursor finishIdentityQuery() throws SQLException {
        ResultCursor result;
        DrdaResultSet identityResultSet = null;

        identityResultSet = (DrdaResultSet) identityStatement.advanceResultSet();

        if (identityResultSet.advance(0)) {
            BaseData rawData[][] = new BaseData[1][1];
            rawData[0][0] = identityResultSet.getValueAt(1, Types.INTEGER);

            if (!rawData[0][0].isNull()) {
                result = new RowCursorBase(rawData);
            } else {
                result = new EmptyResultCursor();
            }
        } else {
            result = new EmptyResultCursor();
        }

        identityStatement.closeAllResources();
        identityStatement = null;

        return result;
    }

    /**
     * Fills parameter infos for params and marks the parameters bound. Without describe-input
     * support it only sets the flag. A call not being run by executeStatement loads its catalog
     * rows once instead. Otherwise, on first use after setStatement, it creates infos, makes a
     * section if needed, prepares if needed, sends a describe-input and copies the resulting infos
     * to paramInfos.
     */
    public void bindAndExecute(ParameterSet params) throws SQLException {
        if (!serverConfig.describeInputSupported) {
            paramsBound = true;
            return;
        }

        if ((sqlStatement.getType() == 3) && !describingParams) {
            if (!procedureMetaLoaded) {
                describeProcedureParams(params);
            }
        } else {
            if (paramsBound == false) {
                paramInfos = new ParameterInfo[params.size()];

                for (int i = 0; i < params.size(); i++) {
                    params.setInfo(i, new ParameterInfo());
                }

                if (paramsDescribed == false) {
                    createSection();
                }

                // With revalidation on, any change in connection.operationCount since the last
                // check forces a new prepare before the describe.
                if (serverConfig.revalidateSections && (needsPrepare == false)) {
                    boolean resetFlag;
                    resetFlag = (lastBatchGen != connection.operationCount);
                    lastBatchGen = connection.operationCount;

                    if (resetFlag) {
                        needsPrepare = true;
                    }
                }

                // describeInput gets 1, or 2 when a prepare is queued ahead of it in the same
                // exchange.
                short fetchCount = 1;

                if (needsPrepare) {
                    fetchCount++;

                    // Type 1 is prepared on prepRequest and every other type on queryRequest, so
                    // the later execute finds the statement prepared on the request it uses.
                    switch (sqlStatement.getType()) {
                    case 1:
                        prepRequest.clear();
                        prepRequest.setParameters(params);
                        activeRequest = prepRequest;
                        activeRequest.prepare(sqlText, true, true, false);
                        activeRequest.flush();

                        activeRequest.status = 2;
                        activeRequest.readReply(queryTimeout);

                        needsPrepare = false;
                        pendingDescribe = false;
                        cursorFlag = true;
                        break;

                    default:
                        queryRequest.clear();
                        queryRequest.setParameters(params);
                        activeRequest = queryRequest;
                        activeRequest.prepare(sqlText, true, true, false);
                        activeRequest.flush();

                        activeRequest.status = 2;
                        activeRequest.readReply(queryTimeout);

                        needsPrepare = false;
                        pendingDescribe = false;
                        cursorFlag = false;

                        // For calls, the count from the prepare reply is kept, because
                        // getUpdateCount prefers it when the later count is smaller.
                        if (sqlStatement.getType() == 3) {
                            rowCountCache = activeRequest.getUpdateCount();
                        }
                        break;
                    }
                }

                // Parameters are set again because the prepare branch may have cleared the
                // request. The status is set to 4 before the describe reply is read, and that
                // reply fills the infos held in params.
                activeRequest.setParameters(params);
                activeRequest.describeInput(fetchCount);
                activeRequest.flush();

                activeRequest.status = 4;
                activeRequest.readReply(queryTimeout);
            }

            // paramInfos keeps these infos so that other parameter sets can reuse them without
            // another describe.
            for (int i = 0; i < params.size(); i++) {
                paramInfos[i] = params.getInfo(i);
            }
        }

        paramsBound = true;
    }

    /**
     * Returns the next result set and makes it current. With no statement the result is an empty
     * DrdaResultSet, and for calls it is the entry at resultSetIndex. If the request already holds
     * result sets and fewer than 4 bytes remain in the input chunk, those are taken and
     * dynamicMode is set; otherwise the next reply is read and wrapped.
     */
    public ResultCursor advanceResultSet() throws SQLException {
        if (sqlStatement == null) {
            currentResultSet = new DrdaResultSet();
        } else if (sqlStatement.getType() == 3) {
            currentResultSet = resultSets[resultSetIndex];
        } else if ((activeRequest.input.chunkLength - activeRequest.input.chunkPos < 4) && (activeRequest.resultSets != null)) {
            resultSets = activeRequest.resultSets;
            currentResultSet = resultSets[resultSetIndex];
            dynamicMode = true;
        } else {
            try {
                activeRequest.readReply(queryTimeout);
            } catch (SQLException sqlException) {
                // Error -301 with describe-input support re-runs the statement with described
                // types, and the retry's reply state goes into state. Error 802 still leaves a
                // result set wrapping the request before the error is rethrown.
                if ((sqlException.getErrorCode() == -301) && (serverConfig.describeInputSupported)) {
                    activeRequest.retrying = true;
                    state = retryExecute();
                } else if (sqlException.getErrorCode() == 802) {
                    currentResultSet = new DrdaResultSet(activeRequest, serverConfig);
                    throw sqlException;
                } else {
                    throw sqlException;
                }
            }

            currentResultSet = new DrdaResultSet(activeRequest, serverConfig);
            // hasError is cleared only after the reply has been read and wrapped without an error
            // escaping.
            activeRequest.hasError = false;
        }

        return currentResultSet;
    }

    /**
     * Reads the next reply and returns the new state. A state of 1 is final and is returned at
     * once, and no statement gives 2. Calls and other statements follow separate paths below.
     */
    public int executeStep() throws SQLException {
        if (state == 1) {
            return 1;
        }

        if (sqlStatement == null) {
            return 2;
        }

        // Call path. The first step (state 0) reads the reply, sets the return value, turns 1 into
        // 3, then keeps the result sets or commits. Later steps walk resultSetIndex. Example with
        // two result sets: index 0 moves to 1 with state 2, and the next step, with 2 - 1 <= 1,
        // gives 1.
        if (sqlStatement.getType() == 3) {
            if (state == 0) {

                activeRequest.readReply(queryTimeout);
                state = activeRequest.getReplyState();

                // The return value goes into output slot 1 as an INTEGER. It is set to null first,
                // so a reply that was not described reports null rather than an earlier value.
                if (returnsValue) {
                    currentParams.getOutValue(1).setObject(Types.INTEGER, (Object) null);

                    if (activeRequest.described) {
                        currentParams.getOutValue(1).setObject(Types.INTEGER, new Integer(activeRequest.getReturnValue()));
                    }

                    currentParams.getOutValue(1).sqlType = Types.INTEGER;
                }

                if (state == 1) {
                    state = 3;
                }

                if (activeRequest.resultSetCount >= 1) {
                    resultSets = activeRequest.resultSets;
                } else {
                    // Without result sets, an active connection commits here: directly if the
                    // input chunk is used up, otherwise after reading the rest of the reply with
                    // status 2. A CodecException from this becomes an SQLException.
                    try {
                        if (connection.active) {
                            if (activeRequest.input.isChunkEnd()) {
                                connection.commitTransaction();
                            } else {
                                activeRequest.status = 2;
                                activeRequest.readReply(queryTimeout);
                                connection.commitTransaction();
                            }
                        }
                    } catch (CodecException ce) {
                        throw serverConfig.exceptions.fromException(ce);
                    }
                }
            } else {
                if (state == 3) {
                    activeRequest.readReply(queryTimeout);
                }

                if ((activeRequest.resultSetCount - 1) <= resultSetIndex) {
                    state = 1;
                } else {
                    resultSetIndex++;
                    state = 2;
                }
            }

            return state;
        }

        // State 2 leaves a result set pending. It is opened if nobody fetched it, then closed so
        // the next reply can be read.
        if (state == 2) {
            if (currentResultSet == null) {
                currentResultSet = (DrdaResultSet) advanceResultSet();
                currentResultSet.advance(queryTimeout);
                currentResultSet.bindStatement(this);
            }

            currentResultSet.close();
            currentResultSet = null;
        }

        // Requests not opened for rows read their next reply. On the first step a reply state of 1
        // is reported as 3, with deferredClose set and state left at 0.
        if (cursorFlag == false) {
            try {
                activeRequest.readReply(queryTimeout);

                if ((activeRequest.getReplyState() == 1) && (state == 0)) {
                    activeRequest.deferredClose = true;
                    activeRequest.replyState = 3;
                    return 3;
                }

                state = activeRequest.getReplyState();
            } catch (SQLException sqlException) {
                // Errors -301, -332 and -420 re-run the statement with described types when
                // describe-input is supported; any other error propagates.
                if (((sqlException.getErrorCode() == -301)
                        || (sqlException.getErrorCode() == -332)
                        || (sqlException.getErrorCode() == -420))
                        && (serverConfig.describeInputSupported)) {
                    activeRequest.retrying = true;
                    state = retryExecute();
                } else {
                    throw sqlException;
                }
            }
        } else {
            // Row path: the first step reports 2 for the open result set and any later step
            // reports 1. Example: a type 1 query opened by executeStatement gives 2 and then 1.
            if (state == 0) {
                state = 2;
            } else {
                state = 1;
            }
        }

        return state;
    }

    /**
     * For calls, the larger of the cached count and the request's count is returned. Example: a
     * cache of 5 and a request count of 0 give 5.
     */
    public int getUpdateCount() throws SQLException {
        if ((sqlStatement.getType() == 3)
                && (activeRequest.getUpdateCount() < rowCountCache)) {
            return rowCountCache;
        } else {
            return activeRequest.getUpdateCount();
        }
    }

    /**
     * An empty array means no counts, as after an empty batch.
     */
    public int[] getUpdateCounts() throws SQLException {
        if (((DrdaExecutableStatement) activeRequest).updateCounts == null) {
            return new int[0];
        } else {
            return ((DrdaExecutableStatement) activeRequest).updateCounts;
        }
    }

    /**
     * Common setup for executeStatement and executeBatch; it returns false when there is no
     * statement, so callers do nothing. Order matters: earlier results are closed before any
     * section is released, and the length check comes last.
     */
    private final boolean prepareForExecute() throws SQLException {
        if (sqlStatement == null) {
            return false;
        }

        resetCursorState();

        // A section is made the first time. It is made again when the statement type changed since
        // the previous setStatement, after the old section is released.
        if (section == null) {
            createSection();
        } else if (sqlStatement.getType() != previousMode
                && previousMode != 0) {
            connection.drdaConnection.sectionManager.releaseSection(section.sectionNumber, dynamicMode);
            createSection();
        }

        // With revalidation on, an active connection that is connecting always re-prepares;
        // otherwise a re-prepare happens only when operationCount has changed since lastBatchGen.
        if (serverConfig.revalidateSections && (needsPrepare == false)) {
            boolean resetFlag = (lastBatchGen != connection.operationCount);
            lastBatchGen = connection.operationCount;

            if (connection.active && connection.connecting) {
                needsPrepare = true;
            } else {
                needsPrepare = resetFlag;
            }
        }

        // Any stripNewlines value other than "false", in any case, turns stripping on.
        if (!connection.stripNewlines.equalsIgnoreCase("false")) {
            sqlText = stripSqlComments(sqlText);
        }

        // Error 7093 carries the actual length and the limit. Example: 40000 characters against a
        // limit of 32765 fails.
        if (sqlLength > maxSqlLength) {
            String bindArgs[] = new String[2];
            bindArgs[0] = Integer.toString(sqlLength);
            bindArgs[1] = Integer.toString(maxSqlLength);
            throw serverConfig.exceptions.createException(7093, bindArgs);
        }

        return true;
    }

    // For calls with a return value the leading return parameter is dropped
    // and the remaining parameters are shifted down by one.
    private final ParameterSet adjustCallParams(ParameterSet params) throws SQLException {
        int me;
        ParameterSet wrappedParams = null;
        int index = 0;
        ParameterInfo callParams;

        if (returnsValue) {
            // the parameters' modes come from the procedure's catalog rows, read before the shift
            if (!procedureMetaLoaded && !(serverConfig.prepareCalls && serverConfig.describeInputSupported)) {
                describeProcedureParams(params);
            }
            // sqlText becomes callText and stays so until setStatement resets it.
            sqlText = callText;
            // Example: for params of size 3, the new set has size 2. Its first info comes from
            // params index 1 and its first value from currentParams position 2 (values are
            // 1-based), copied in kind 1 for mode 1, kind 4 for mode 2 and kind 2 for mode 4.
            // Other modes copy no value.
            me = params.size() - 1;
            wrappedParams = new ParameterSet(params.size() - 1, errorMessages, ((ConnectionHolder) connection).baseConnection);

            for (; index < me; index++) {
                callParams = params.getInfo(index + 1);
                wrappedParams.setInfo(index, callParams);

                switch (callParams.mode) {
                case 1:
                    wrappedParams.setValue(index + 1, 1, currentParams.getValue(index + 2, 1));
                    break;

                case 2:
                    wrappedParams.setValue(index + 1, 4, currentParams.getValue(index + 2, 4));
                    break;

                case 4:
                    wrappedParams.setValue(index + 1, 2, currentParams.getValue(index + 2, 2));
                    break;

                default:
                    break;
                }
            }
        } else {
            // Without a return value, the same set is used unchanged.
            wrappedParams = params;
        }

        return wrappedParams;
    }

    /**
     * Makes batch entry requestedSet current and does nothing when there is no batch or the entry
     * is empty. When infos are already known (call metadata loaded or parameters bound), they are
     * copied from the old set by index. Otherwise the new set may be described right away: when
     * parameterDescribeMode is 3, or when it is 11 and the statement is not a call.
     */
    private final void loadParamSet(int requestedSet) throws SQLException {
        ParameterSet nextParams;

        if ((batchParameters != null) && (((ParameterSet) batchParameters.elementAt(requestedSet)).size() > 0)) {
            if ((currentParams != null) && (procedureMetaLoaded || paramsBound)) {
                nextParams = (ParameterSet) batchParameters.elementAt(requestedSet);

                for (int i = 0; i < nextParams.size(); i++) {
                    nextParams.setInfo(i, currentParams.getInfo(i));
                }

                currentParams = nextParams;
            } else {
                currentParams = (ParameterSet) batchParameters.elementAt(requestedSet);

                if ((serverConfig.parameterDescribeMode == 3) || ((serverConfig.parameterDescribeMode == 11)
                        && (sqlStatement.getType() != 3))) {
                    bindAndExecute(currentParams);
                }
            }
        }
    }

    /**
     * Sends a whole batch in one flush and reads one reply. With parameter sets it queues one
     * execute per set, or one execute for the whole batch; without them it runs each SQL text
     * added to the statement immediately. Calls go to executeBatchProcedure, and parameter batches
     * of type 1 are refused with 6090. On failure, the counts so far travel in a
     * ChainedBatchUpdateException unless the row-by-row fallback runs.
     */
    public void executeBatch() throws SQLException, BatchUpdateException {
        String sqlText;
        int batchLength;
        boolean arrayExecute;

        if (prepareForExecute() == false) {
            return;
        }

        // With no parameter sets, the batch is made of separate SQL texts; a single empty
        // parameter set is treated the same way.
        if (batchParameters == null) {
            batchLength = sqlStatement.getBatchCount();
            arrayExecute = false;
        } else {
            batchLength = batchParameters.size();

            if ((batchLength == 1) && (((ParameterSet) batchParameters.elementAt(0)).size() == 0)) {
                arrayExecute = false;
            } else {
                arrayExecute = true;
            }
        }

        rowStatus = new int[batchLength];

        // An empty batch ends at once with state 1 and no counts, so getUpdateCounts returns an
        // empty array.
        if (batchLength == 0) {
            this.state = 1;
            this.activeRequest = queryRequest;
            ((DrdaExecutableStatement) this.activeRequest).updateCounts = null;
            return;
        }

        this.cursorFlag = false;

        // updateIndex starts at 0; if the reply fails, it decides how many counts are kept.
        queryRequest.clear();
        this.activeRequest = queryRequest;
        ((DrdaExecutableStatement) this.activeRequest).batchMode = true;
        ((DrdaExecutableStatement) this.activeRequest).fresh = false;
        ((DrdaExecutableStatement) this.activeRequest).updateIndex = 0;
        this.activeRequest.needsCommit = false;

        if (arrayExecute) {
            if (sqlStatement.getType() == 1) {
                throw new ChainedBatchUpdateException(errorMessages.createException(6090), new int[0]);
            } else if (sqlStatement.getType() == 3) {
                ((DrdaExecutableStatement) this.activeRequest).batchMode = false;
                ((DrdaExecutableStatement) this.activeRequest).fresh = true;
                executeBatchProcedure();

                return;
            } else {
                int paramOffset = 1;

                this.activeRequest.hasReturn = false;
                ((DrdaExecutableStatement) this.activeRequest).paramBatch = false;

                // With multi-row support, arrayInsertSupported selects paramBatch. Without array
                // insert, hasReturn is set, which below sends the whole batch through one
                // addExecute with the first set.
                if (serverConfig.supportsMulti && (batchParameters != null) && (batchParameters.size() > 0)) {
                    if (this.activeRequest.arrayInsertSupported) {
                        ((DrdaExecutableStatement) this.activeRequest).paramBatch = true;
                    } else {
                        this.activeRequest.hasReturn = true;
                    }
                }

                if (this.activeRequest.hasReturn) {
                    currentParams = (ParameterSet) batchParameters.elementAt(0);

                    // The describe is skipped when the statement is prepared and there are no
                    // parameters or a section already exists; the saved infos are copied instead.
                    // Otherwise bindAndExecute describes the first set, and the flags are chosen
                    // again from arrayInsertSupported.
                    if ((needsPrepare == false) && ((currentParams == null) || (currentParams.size() <= 0) || (this.activeRequest.statementInfo != null))) {
                        if (paramInfos != null) {
                            for (int i = 0; i < currentParams.size(); i++) {
                                currentParams.setInfo(i, paramInfos[i]);
                            }
                        }
                    } else {
                        bindAndExecute(currentParams);

                        needsPrepare = false;
                        ((DrdaExecutableStatement) this.activeRequest).batchMode = true;

                        if (this.activeRequest.arrayInsertSupported) {
                            this.activeRequest.hasReturn = false;
                            ((DrdaExecutableStatement) this.activeRequest).fresh = false;
                            ((DrdaExecutableStatement) this.activeRequest).paramBatch = true;
                        } else {
                            this.activeRequest.hasReturn = true;
                        }
                    }

                    // needsCommit and fresh are set before this single addExecute because it is
                    // the only execute queued.
                    if (this.activeRequest.hasReturn) {
                        this.activeRequest.needsCommit = true;
                        ((DrdaExecutableStatement) this.activeRequest).setParameters((ParameterSet) batchParameters.elementAt(0));
                        ((DrdaExecutableStatement) this.activeRequest).fresh = true;
                        ((DrdaExecutableStatement) this.activeRequest).addExecute(1, true, batchParameters);
                    }
                }

                // A pending prepare is queued first, and the execute indexes then start at 2
                // instead of 1. Example: three sets after a prepare are queued as 2, 3 and 4.
                if (!this.activeRequest.hasReturn) {
                    if (needsPrepare) {
                        this.activeRequest.prepare(this.sqlText, false, false, false);
                        ((DrdaExecutableStatement) this.activeRequest).suppressNext = true;

                        needsPrepare = false;
                        paramOffset++;
                    }

                    // For server type 3 with productMajor above 8 and more than one set, the first
                    // set's parameters are described here with count 2, and the batch is switched
                    // to paramBatch.
                    if ((((DrdaExecutableStatement) this.activeRequest).paramBatch == false) && (batchParameters.size() > 1) && (serverConfig.serverType == 3) && (serverConfig.productMajor > 8)) {
                        ParameterSet parameters = (ParameterSet) batchParameters.elementAt(0);

                        this.activeRequest.setParameters(parameters);

                        int i;

                        if (!paramsBound) {
                            paramInfos = new ParameterInfo[parameters.size()];
                        }

                        for (i = 0; i < parameters.size(); i++) {
                            parameters.setInfo(i, new ParameterInfo());
                        }

                        this.activeRequest.describeInput((short) 2);
                        this.activeRequest.flush();

                        this.activeRequest.status = 4;
                        this.activeRequest.readReply(queryTimeout);

                        for (i = 0; i < parameters.size(); i++) {
                            paramInfos[i] = parameters.getInfo(i);
                        }

                        paramsBound = true;

                        ((DrdaExecutableStatement) this.activeRequest).suppressNext = false;
                        ((DrdaExecutableStatement) this.activeRequest).batchMode = true;
                        ((DrdaExecutableStatement) this.activeRequest).fresh = false;
                        ((DrdaExecutableStatement) this.activeRequest).paramBatch = true;
                    }

                    // Only the last set marks needsCommit and fresh, so only the final execute
                    // carries those flags.
                    for (int pSet = 0; pSet < batchLength; pSet++) {
                        if (pSet == (batchLength - 1)) {
                            this.activeRequest.needsCommit = true;
                            ((DrdaExecutableStatement) this.activeRequest).fresh = true;
                        }

                        ((DrdaExecutableStatement) this.activeRequest).setParameters((ParameterSet) batchParameters.elementAt(pSet));
                        ((DrdaExecutableStatement) this.activeRequest).addExecute(pSet + paramOffset, false, batchParameters);
                    }
                }
            }
        } else {
            // Each stored text is fetched with nextBatch, stripped and queued with addImmediate.
            // The limit here is 32765 whatever maxSqlLength is. A type 1 text clears what the
            // writer had queued and fails with 6053.
            for (int i = 0; i < batchLength; i++) {
                if (i == (batchLength - 1)) {
                    this.activeRequest.needsCommit = true;
                    ((DrdaExecutableStatement) this.activeRequest).fresh = true;
                }

                sqlStatement.nextBatch();
                sqlText = sqlStatement.getSql();

                if (!connection.stripNewlines.equalsIgnoreCase("false")) {
                    sqlText = stripSqlComments(sqlText);
                }

                if (sqlText.length() > 32765) {
                    String bindArgs[] = new String[2];
                    bindArgs[0] = Integer.toString(sqlText.length());
                    bindArgs[1] = Integer.toString(32765);
                    throw serverConfig.exceptions
                            .createException(7093, bindArgs);
                }

                if (sqlStatement.getType() == 1) {
                    try {
                        writer.resetBuffer();
                    } catch (CodecException ce) {
                    }

                    throw new ChainedBatchUpdateException(errorMessages.createException(6053), new int[0]);
                }

                ((DrdaExecutableStatement) this.activeRequest).addImmediate(sqlText, i);
            }
        }

        // Status 0 and the shared rowStatus array are set before the reply is read, and the reply
        // fills the counts. executed is set even if the reply then fails.
        this.activeRequest.flush();
        this.activeRequest.status = 0;
        ((DrdaExecutableStatement) this.activeRequest).updateCounts = rowStatus;
        executed = true;

        try {
            this.activeRequest.readReply(queryTimeout);
        } catch (SQLException sqlException) {
            int errorCode = sqlException.getErrorCode();

            // -301 falls back to row-by-row when the connection's batchPerformanceWorkaround is on
            // or retries are allowed; -181 falls back only when retries are allowed.
            if ((errorCode == -301) && (this.connection.batchPerformanceWorkaround || isRetryAllowed())) {
                this.activeRequest.retrying = true;
                executeRowsWithFallback();
                return;
            } else if ((errorCode == -181) && isRetryAllowed()) {
                this.activeRequest.retrying = true;
                executeRowsWithFallback();
                return;
            }

            // Counts are cut to the rows answered before the failure. Example: five rows with
            // updateIndex 2 give a two-element array.
            if (((DrdaExecutableStatement) this.activeRequest).updateCounts.length > ((DrdaExecutableStatement) this.activeRequest).updateIndex) {
                int newCounts[] = null;

                newCounts = new int[((DrdaExecutableStatement) this.activeRequest).updateIndex];

                for (int i = 0; i < ((DrdaExecutableStatement) this.activeRequest).updateIndex; i++) {
                    newCounts[i] = ((DrdaExecutableStatement) this.activeRequest).updateCounts[i];
                }

                ((DrdaExecutableStatement) this.activeRequest).updateCounts = newCounts;
            }

            throw new ChainedBatchUpdateException(sqlException, ((DrdaExecutableStatement) this.activeRequest).updateCounts);
        } finally {
            // This block runs on every path, including after the fallback and the rethrow. It
            // revalidates the prepare, takes the request out of batch mode, sets state 3 and
            // clears paramsBound.
            if (serverConfig.revalidateSections && (needsPrepare == false)) {
                boolean resetFlag = (lastBatchGen != connection.operationCount);
                lastBatchGen = connection.operationCount;

                if (connection.active && connection.connecting) {
                    needsPrepare = true;
                } else {
                    needsPrepare = resetFlag;
                }
            }

            ((DrdaExecutableStatement) this.activeRequest).batchMode = false;
            ((DrdaExecutableStatement) this.activeRequest).fresh = true;

            this.state = 3;
            paramsBound = false;
        }
    }

    /**
     * Runs a call once per parameter set, each with its own flush and reply, and records -2 for
     * each set. Any set that returns result sets fails the whole batch with 6053, after the
     * earlier sets have already run. A needed prepare is chained to the first execute with index
     * 2.
     */
    public void executeBatchProcedure() throws SQLException, BatchUpdateException {
        ParameterSet workingParameters;
        int batchLength = batchParameters.size();

        dynamicMode = true;
        cursorFlag = false;
        rowStatus = new int[batchLength];

        for (int i = 0; i < batchLength; i++) {
            // loadParamSet reuses known infos, so the catalog lookup below runs only for the first
            // set.
            loadParamSet(i);

            if (!procedureMetaLoaded) {
                if (currentParams != null) {
                    describeProcedureParams(currentParams);
                }
            }

            workingParameters = adjustCallParams(currentParams);
            queryRequest.clear();
            queryRequest.setParameters(workingParameters);
            queryRequest.rawMode = true;
            queryRequest.sectionName = cursorName;

            activeRequest = queryRequest;

            if (serverConfig.prepareCalls) {
                if (needsPrepare) {
                    activeRequest.prepare(sqlText, false, false, false);
                    needsPrepare = false;

                    ((DrdaExecutableStatement) activeRequest).addExecute(2, false, batchParameters);
                } else {
                    ((DrdaExecutableStatement) activeRequest).addExecute(1, false, batchParameters);
                }
            } else {
                ((DrdaExecutableStatement) activeRequest).addExecute(1, false, batchParameters);
            }

            activeRequest.status = 0;
            activeRequest.flush();

            executed = true;
            pendingDescribe = false;
            activeRequest.readReply(queryTimeout);

            state = activeRequest.getReplyState();

            // Each set's output slot 1 receives that set's return value.
            if (returnsValue) {
                currentParams.getOutValue(1).setObject(Types.INTEGER, (Object) null);
                currentParams.getOutValue(1).setObject(Types.INTEGER, new Integer(activeRequest.getReturnValue()));
                currentParams.getOutValue(1).sqlType = Types.INTEGER;
            }

            // Reply state 1 becomes 3; state 2, or any result set count above 0, is refused.
            if (state == 1) {
                state = 3;
            } else if ((state == 2) || (activeRequest.resultSetCount > 0)) {
                throw new ChainedBatchUpdateException(errorMessages.createException(6053), new int[0]);
            }

            rowStatus[i] = -2;
        }

        ((DrdaExecutableStatement) activeRequest).updateCounts = rowStatus;
    }

    /**
     * Queues and flushes the request for the current statement, using parameter set 0 of any
     * batch. The only reply read here is a pending describe for type 1; other replies are left for
     * executeStep and advanceResultSet. It ends with executed set and state 0.
     */
    public void executeStatement() throws SQLException {
        ParameterSet workingParameters;

        if (prepareForExecute() == false) {
            return;
        }

        loadParamSet(0);

        switch (sqlStatement.getType()) {
        case 1:
            prepRequest.clear();
            prepRequest.setParameters(currentParams);

            activeRequest = prepRequest;

            // With cached columns and no pending describe, the prepare skips the describe;
            // otherwise columns are cleared and status 3 is set, so the reply describes them.
            // openQuery gets 2 after a prepare and 1 when the statement is already prepared.
            if (needsPrepare) {
                if (!pendingDescribe && (activeRequest.columns != null)) {
                    activeRequest.prepare(sqlText, false, false, true);
                } else {
                    activeRequest.columns = null;
                    activeRequest.prepare(sqlText, true, false, true);
                    activeRequest.status = 3;
                }

                ((DrdaPrepareRequest) activeRequest).openQuery(queryTimeout, false, (short) 2);
            } else {
                ((DrdaPrepareRequest) activeRequest).openQuery(queryTimeout, false, (short) 1);
            }

            activeRequest.flush();

            // The describe reply is read here so that long columns are known. When any are found,
            // createCursorQuery reopens the query with those columns cast; on later executes it
            // does so only until castRewritten is set.
            if (pendingDescribe) {
                activeRequest.readReply(queryTimeout);

                pendingDescribe = false;

                if (activeRequest.hasLongColumns) {
                    createCursorQuery();
                }
            } else if (activeRequest.hasLongColumns && !activeRequest.castRewritten) {
                createCursorQuery();
            }

            activeRequest.status = 1;
            needsPrepare = false;
            cursorFlag = true;
            break;

        case 2:
            // For server type 3 appendText is added to this statement's SQL text before it falls
            // through to the generic execute path. The text is rebuilt from the statement on every
            // execute, so appendText is added only once.
            if ((serverConfig.serverType == 3) && (appendText != null)) {
                sqlText = sqlStatement.getSql();
                if (!connection.stripNewlines.equalsIgnoreCase("false")) {
                    sqlText = stripSqlComments(sqlText);
                }
                sqlText = sqlText + " " + appendText;
            }
            // falls through

        default:
            cursorFlag = false;
            queryRequest.clear();
            queryRequest.setParameters(currentParams);

            activeRequest = queryRequest;
            activeRequest.needsCommit = true;

            // With deferred commit under autocommit, the commit is not chained to this request: a
            // call is committed by executeStep, or once its result sets are read. Otherwise it is
            // chained while the connection is in auto-commit mode (connection.active).
            if (serverConfig.autoCommitMode && (sqlStatement.getType() == 3)) {
                activeRequest.needsCommit = false;
            }

            // Without parameters, unless parameterDescribeMode is 6, the text is sent for
            // immediate execution, through addSetStatement for a SET statement when setOption is
            // on. The section is released right after the flush and paramsDescribed is cleared, so
            // the next execute builds a new section.
            if ((currentParams == null) && (serverConfig.parameterDescribeMode != 6)) {
                if ((sqlStatement.getKeyword().equalsIgnoreCase("SET")) && (setOption)) {
                    ((DrdaExecutableStatement) activeRequest).addSetStatement(sqlText, 0);
                } else {
                    ((DrdaExecutableStatement) activeRequest).addImmediate(sqlText, 0);
                }

                activeRequest.flush();

                activeRequest.status = 0;
                serverConfig.sectionManager.releaseSection(section.sectionNumber, dynamicMode && !serverConfig.prepareCalls);

                section.sectionNumber = 0;
                if (section != null) {
                    section.sectionNumber = 0;
                }

                paramsDescribed = false;
            } else {
                // With parameters, a pending prepare is chained to the execute with index 2; an
                // already prepared statement just executes with index 1.
                if (needsPrepare) {
                    activeRequest.prepare(sqlText, false, false, false);

                    ((DrdaExecutableStatement) activeRequest).addExecute(2, false, batchParameters);
                } else {
                    ((DrdaExecutableStatement) activeRequest).addExecute(1, false, batchParameters);
                }

                activeRequest.flush();
                needsPrepare = false;

                activeRequest.status = 0;
            }

            break;

        // Call path. describingParams stays set while the parameters are described, so
        // bindAndExecute describes them on the wire. rawMode is set and the procedure name goes in
        // sectionName. needsPrepare is cleared even when prepareCalls is off, because then no
        // prepare is ever sent.
        case 3:
            dynamicMode = true;
            cursorFlag = false;
            describingParams = true;
            activeRequest = queryRequest;
            activeRequest.described = false;

            workingParameters = adjustCallParams(currentParams);

            if (!procedureMetaLoaded) {
                if ((currentParams != null) && (workingParameters != null)) {
                    if (serverConfig.prepareCalls && serverConfig.describeInputSupported) {
                        bindAndExecute(workingParameters);
                    } else {
                        describeProcedureParams(currentParams);
                    }
                }
            }

            queryRequest.clear();
            queryRequest.setParameters(workingParameters);
            queryRequest.rawMode = true;
            queryRequest.sectionName = cursorName;

            if (serverConfig.prepareCalls) {
                if (needsPrepare) {
                    activeRequest.prepare(sqlText, false, false, false);

                    ((DrdaExecutableStatement) activeRequest).addExecute(2, false, batchParameters);
                } else {
                    ((DrdaExecutableStatement) activeRequest).addExecute(1, false, batchParameters);
                }
            } else {
                ((DrdaExecutableStatement) activeRequest).addExecute(1, false, batchParameters);
            }

            activeRequest.status = 0;
            activeRequest.flush();

            needsPrepare = false;
            pendingDescribe = false;
            describingParams = false;
            break;
        }

        // This runs after the send, so lastBatchGen holds the operation count as of this execute.
        if (serverConfig.revalidateSections && (needsPrepare == false)) {
            boolean resetFlag = (lastBatchGen != connection.operationCount);
            lastBatchGen = connection.operationCount;

            if (connection.active && connection.connecting) {
                needsPrepare = true;
            } else {
                needsPrepare = resetFlag;
            }
        }

        executed = true;
        state = 0;
    }

    /**
     * Fills callParams' infos from the getProcedureColumns rows for the procedure named in
     * cursorName, then copies the found SQL types and scales onto the input values. Rows are
     * matched by position: the n-th row read becomes the n-th parameter after any return slot.
     */
    public void describeProcedureParams(ParameterSet callParams) throws SQLException {
        int index;
        int typeIndex;
        int newLength;
        String catName = connection.databaseName;
        String schemaName = null;
        String procName = null;

        procedureMetaLoaded = true;

        index = cursorName.indexOf(".");

        // For server type 8 an unqualified name gets collectionId as schema, and cursorName is
        // rewritten to the qualified form. Otherwise the schema is the user ID (DB2's default
        // CURRENT SCHEMA) when no function path is set, or the "%" pattern when one is set.
        if (index == -1) {
            if (serverConfig.serverType == 8) {
                schemaName = connection.collectionId;
                procName = cursorName;

                cursorName = connection.collectionId + "." + cursorName;
            } else {
                procName = cursorName;

                if ((connection.currentFunctionPath == null) || (connection.currentFunctionPath.length() == 0)) {
                    schemaName = connection.user;
                } else {
                    schemaName = "%";
                }
            }
        } else {
            // Example: "S.P" gives schema S and procedure P; "C.S.P" gives catalog C, schema S and
            // procedure P.
            typeIndex = cursorName.indexOf(".", index + 1);

            if (typeIndex == -1) {
                schemaName = cursorName.substring(0, index);
                procName = cursorName.substring(index + 1);
            } else {
                catName = cursorName.substring(0, index);
                schemaName = cursorName.substring(index + 1, typeIndex);
                procName = cursorName.substring(typeIndex + 1);
            }
        }

        ResultSet rs;
        // All three names are upper-cased, and the column pattern "%" asks for every parameter.
        rs = ((ConnectionHolder) connection).baseConnection.getMetaData().getProcedureColumns(catName.toUpperCase(), schemaName.toUpperCase(), procName.toUpperCase(), "%");

        index = 0;
        newLength = callParams.size();

        // Slot 0 gets a fixed, nullable INTEGER info with mode 4 for the return value, and one
        // fewer catalog row is needed.
        if (returnsValue) {
            newLength--;

            ParameterInfo rP = new ParameterInfo();
            rP.mode = 4;
            rP.typeName = "INTEGER";
            rP.precision = 4;
            rP.nullable = 1;
            rP.sqlType = Types.INTEGER;
            rP.typeConstant = "java.sql.Types.INTEGER";
            rP.defined = true;
            callParams.setInfo(0, rP);
        }

        typeIndex = 0;

        while (typeIndex < newLength) {
            // Running out of rows fails. With no row at all the error is -10013 and names the
            // procedure; with some rows but fewer than the parameters it is 7074.
            if (!rs.next()) {
                if (index == 0) {
                    String bindArgs[] = new String[1];
                    bindArgs[0] = cursorName;

                    throw errorMessages.createException(-10013, bindArgs, "HY000", -10013);
                } else {
                    throw errorMessages.createException(7074);
                }
            }

            ParameterInfo parameter = new ParameterInfo();

            parameter.defined = true;

            // Columns follow JDBC getProcedureColumns: 4 COLUMN_NAME, 5 COLUMN_TYPE, 6 DATA_TYPE,
            // 7 TYPE_NAME, 8 PRECISION, 10 SCALE and 12 NULLABLE. Column types 1, 2 and 4 are kept
            // as the mode, and any other becomes 0.
            switch (rs.getInt(5)) {
            case 1:
                parameter.mode = 1;
                break;

            case 2:
                parameter.mode = 2;
                break;

            case 4:
                parameter.mode = 4;
                break;

            default:
                parameter.mode = 0;
                break;
            }

            parameter.typeName = rs.getString(7).trim();
            parameter.name = rs.getString(4);
            parameter.displayLength = -1;
            parameter.precision = rs.getInt(8);
            parameter.scale = rs.getInt(10);

            if (rs.getInt(12) == 1) {
                parameter.nullable = 1;
            } else {
                parameter.nullable = 0;
            }

            // The trimmed type name selects sqlType and typeConstant, and some synonyms are
            // normalized to one name. Names not listed keep the info's default sqlType.
            if (parameter.typeName.equals("BIGINT")) {
                parameter.sqlType = Types.BIGINT;
                parameter.typeConstant = "java.sql.Types.BIGINT";
            } else if (parameter.typeName.equals("LONG VARCHAR FOR BIT DATA")) {
                parameter.sqlType = Types.LONGVARBINARY;
                parameter.typeConstant = "java.sql.Types.LONGVARBINARY";
            } else if (parameter.typeName.equals("VARCHAR() FOR BIT DATA")) {
                parameter.sqlType = Types.VARBINARY;
                parameter.typeConstant = "java.sql.Types.VARBINARY";
            } else if (parameter.typeName.equals("CHAR() FOR BIT DATA")) {
                parameter.sqlType = Types.BINARY;
                parameter.typeConstant = "java.sql.Types.BINARY";
            } else if (parameter.typeName.equals("LONG VARCHAR")) {
                parameter.sqlType = Types.LONGVARCHAR;
                parameter.typeConstant = "java.sql.Types.LONGVARCHAR";
            } else if (parameter.typeName.equals("CHAR")
                    || (parameter.typeName.equals("CHARACTER"))) {
                parameter.sqlType = Types.CHAR;
                parameter.typeConstant = "java.sql.Types.CHAR";
            } else if (parameter.typeName.equals("NUMERIC")) {
                parameter.sqlType = Types.NUMERIC;
                parameter.typeConstant = "java.sql.Types.NUMERIC";
            } else if (parameter.typeName.equals("DECIMAL")) {
                parameter.sqlType = Types.DECIMAL;
                parameter.typeConstant = "java.sql.Types.DECIMAL";
            } else if (parameter.typeName.equals("DECFLOAT")) {
                parameter.sqlType = Types.DECIMAL;
                parameter.typeConstant = "java.sql.Types.DECIMAL";
            } else if (parameter.typeName.equals("INTEGER")) {
                parameter.sqlType = Types.INTEGER;
                parameter.typeConstant = "java.sql.Types.INTEGER";
            } else if (parameter.typeName.equals("SMALLINT")) {
                parameter.sqlType = Types.SMALLINT;
                parameter.typeConstant = "java.sql.Types.SMALLINT";
            } else if (parameter.typeName.equals("FLOAT")) {
                parameter.sqlType = Types.FLOAT;
                parameter.typeConstant = "java.sql.Types.FLOAT";
            } else if (parameter.typeName.equals("REAL")) {
                parameter.sqlType = Types.REAL;
                parameter.typeConstant = "java.sql.Types.REAL";
            } else if (parameter.typeName.equals("DOUBLE")
                    || (parameter.typeName.equals("DOUBLE PRECISION"))) {
                parameter.sqlType = Types.DOUBLE;
                parameter.typeConstant = "java.sql.Types.DOUBLE";
                parameter.typeName = "DOUBLE";
            } else if (parameter.typeName.equals("VARCHAR")
                    || (parameter.typeName.equals("CHARACTER VARYING"))) {
                parameter.sqlType = Types.VARCHAR;
                parameter.typeConstant = "java.sql.Types.VARCHAR";
                parameter.typeName = "VARCHAR";
            } else if (parameter.typeName.equals("DATE")) {
                parameter.sqlType = Types.DATE;
                parameter.typeConstant = "java.sql.Types.DATE";
            } else if (parameter.typeName.equals("TIME")) {
                parameter.sqlType = Types.TIME;
                parameter.typeConstant = "java.sql.Types.TIME";
            } else if (parameter.typeName.equals("TIMESTAMP")) {
                // Timestamp types take the catalog's DATA_TYPE. Only Types.TIMESTAMP keeps the
                // TIMESTAMP constant; any other value reports the VARCHAR constant.
                parameter.displayLength = 37;
                parameter.sqlType = rs.getInt(6);

                if (parameter.sqlType == Types.TIMESTAMP) {
                    parameter.typeConstant = "java.sql.Types.TIMESTAMP";
                } else {
                    parameter.typeConstant = "java.sql.Types.VARCHAR";
                }
            } else if (parameter.typeName.equals("TIMESTAMP WITH TIME ZONE")) {
                parameter.displayLength = 183;
                parameter.sqlType = rs.getInt(6);

                if (parameter.sqlType == Types.TIMESTAMP) {
                    parameter.typeConstant = "java.sql.Types.TIMESTAMP";
                } else {
                    parameter.typeConstant = "java.sql.Types.VARCHAR";
                }
            } else if (parameter.typeName.equals("GRAPHIC VARYING")
                    || (parameter.typeName.equals("VARGRAPHIC"))
                    || (parameter.typeName.equals("VARGRAPH"))
                    || (parameter.typeName.equals("VARG"))) {
                // Graphic types map to character types when graphicAsChar is on, and to national
                // types otherwise.
                if (((ConnectionHolder) connection).baseConnection.graphicAsChar()) {
                    parameter.sqlType = Types.VARCHAR;
                    parameter.typeConstant = "java.sql.Types.VARCHAR";
                } else {
                    parameter.sqlType = Types.NVARCHAR;
                    parameter.typeConstant = "java.sql.Types.NVARCHAR";
                }

                parameter.typeName = "VARGRAPHIC";
            } else if (parameter.typeName.equals("GRAPHIC")) {
                if (((ConnectionHolder) connection).baseConnection.graphicAsChar()) {
                    parameter.sqlType = Types.CHAR;
                    parameter.typeConstant = "java.sql.Types.CHAR";
                } else {
                    parameter.sqlType = Types.NCHAR;
                    parameter.typeConstant = "java.sql.Types.NCHAR";
                }
            } else if (parameter.typeName.equals("LONG VARGRAPHIC")
                    || (parameter.typeName.equals("LONGVARG"))) {
                if (((ConnectionHolder) connection).baseConnection.graphicAsChar()) {
                    parameter.sqlType = Types.VARCHAR;
                    parameter.typeConstant = "java.sql.Types.LONGVARCHAR";
                } else {
                    parameter.sqlType = Types.NVARCHAR;
                    parameter.typeConstant = "java.sql.Types.LONGNVARCHAR";
                }

                parameter.typeName = "LONG VARGRAPHIC";
            } else if (parameter.typeName.equals("CLOB")
                    || (parameter.typeName.equals("CHARACTER LARGE OBJECT"))) {
                parameter.sqlType = Types.CLOB;
                parameter.typeConstant = "java.sql.Types.CLOB";
            } else if (parameter.typeName.equals("DOUBLE-BYTE CHARACTER LARGE OBJECT")) {
                // This type also records 412 in queryRequest's paramDrdaTypes at the row's
                // position. The array is recreated at newLength when it is missing or too short.
                if (((DrdaStatementRequest) queryRequest).paramDrdaTypes == null) {
                    ((DrdaStatementRequest) queryRequest).paramDrdaTypes = new int[newLength];
                } else if (newLength > ((DrdaStatementRequest) queryRequest).paramDrdaTypes.length) {
                    ((DrdaStatementRequest) queryRequest).paramDrdaTypes = new int[newLength];
                }

                ((DrdaStatementRequest) queryRequest).paramDrdaTypes[index] = 412;

                if (((ConnectionHolder) connection).baseConnection.graphicAsChar()) {
                    parameter.sqlType = Types.CLOB;
                    parameter.typeConstant = "java.sql.Types.CLOB";
                } else {
                    parameter.sqlType = Types.NCLOB;
                    parameter.typeConstant = "java.sql.Types.NCLOB";
                }

                parameter.typeName = "DBCLOB";
            } else if (parameter.typeName.equals("BLOB")
                    || (parameter.typeName.equals("BINARY LARGE OBJECT"))) {
                parameter.sqlType = Types.BLOB;
                parameter.typeConstant = "java.sql.Types.BLOB";
            } else if (parameter.typeName.equalsIgnoreCase("XML")) {
                // XML follows connection.xmlDescribeType: CLOB, BLOB, or SQLXML for any other
                // value.
                if (connection.xmlDescribeType == Types.CLOB) {
                    parameter.sqlType = Types.CLOB;
                    parameter.typeConstant = "java.sql.Types.CLOB";
                } else if (connection.xmlDescribeType == Types.BLOB) {
                    parameter.sqlType = Types.BLOB;
                    parameter.typeConstant = "java.sql.Types.BLOB";
                } else {
                    parameter.sqlType = Types.SQLXML;
                    parameter.typeConstant = "java.sql.Types.SQLXML";
                }
            }

            // With a return value, each info lands one slot later, after the return slot.
            if (returnsValue) {
                callParams.setInfo(typeIndex + 1, parameter);
            } else {
                callParams.setInfo(typeIndex, parameter);
            }

            typeIndex++;
            index++;
        }

        index = 0;
        typeIndex = 0;

        // Second pass: where a parameter has no kind 2 value, its kind 1 value takes the described
        // sqlType and scale, unless that value is binary. Example: with a return value, index 0
        // reads info 1 and value position 2.
        for (index = 0; index < newLength; index++) {
            typeIndex = index + 1;

            if (returnsValue) {
                typeIndex++;
            }

            ParameterInfo callParam = callParams.getInfo(typeIndex - 1);

            if (callParams.getValue(typeIndex, 2) == null) {
                ParameterValue column = callParams.getValue(typeIndex, 1);

                if (column != null) {
                    if ((column.sqlType != Types.BINARY) && (column.sqlType != Types.VARBINARY) && (column.sqlType != Types.LONGVARBINARY)) {
                        column.sqlType = callParam.sqlType;
                        column.scale = callParam.scale;
                    }
                }
            }
        }

        rs.close();
    }

    /**
     * Builds this statement's section and attaches it to both requests, so they share one section
     * number. Non-calls, and calls when prepareCalls is on, use getPackageName(false) with mode 0.
     * Other calls set dynamicMode and use getPackageName(true), with mode 2 when the first set has
     * arguments besides any return value, 1 when it has none, and 0 when there are no batch
     * parameters. Example: returnsValue with a one-entry set gives 1.
     */
    private final void createSection() throws SQLException {
        int mode = 0;

        paramsDescribed = true;

        if ((sqlStatement.getType() != 3)
                || (serverConfig.prepareCalls)) {
            pkgName = serverConfig.sectionManager.getPackageName(false);
        } else {
            dynamicMode = true;
            pkgName = serverConfig.sectionManager.getPackageName(true);

            if (batchParameters != null) {
                if ((returnsValue && (((ParameterSet) batchParameters.elementAt(0)).size() > 1))
                        || (!returnsValue && (((ParameterSet) batchParameters.elementAt(0)).size() > 0))) {
                    mode = 2;
                } else {
                    mode = 1;
                }
            }
        }

        section = new DrdaConnectInfo(connection.databaseName,
                connection.collectionId, pkgName, mode, null);

        prepRequest.statementInfo = section;
        queryRequest.statementInfo = section;

        // queryRequest also gets a descriptor on the getPackageName(false) package with mode 1,
        // whatever the section's mode.
        queryRequest.descriptor = new DrdaConnectInfo(connection.databaseName,
                connection.collectionId,
                serverConfig.sectionManager.getPackageName(false), 1, null);
    }

    /**
     * Installs a new statement and resets per-statement progress, so the next execute prepares,
     * describes and binds again. The old type is saved for prepareForExecute's section check.
     */
    protected void setStatement(StatementRequest statement) throws SQLException {
        if (sqlStatement != null) {
            previousMode = sqlStatement.getType();
        }

        sqlStatement = statement;

        sqlText = statement.getSql();
        sqlLength = sqlText.length();

        needsPrepare = true;
        pendingDescribe = true;
        paramsDescribed = false;
        paramsBound = false;
        paramInfos = null;
        executed = false;
        prepRequest.describeColumns = true;
    }

    /**
     * Opens the connection's auxiliary connection, sends its cachedBytes, completes the request
     * and reads all replies into the connection's warnings. It then closes that socket and drops
     * the auxiliary connection.
     */
    public void releaseConnection() throws SQLException {
        connection.openAuxiliaryConnection();

        connection.auxConnection.sendBytes(connection.cachedBytes);
        connection.auxConnection.completeRequest();
        connection.auxConnection.readAllReplies(connection.warnings);
        connection.auxConnection.session.closeSocket();
        connection.auxConnection.session = null;
        connection.auxConnection = null;
    }

    /**
     * Closes what the previous execute left open, in exactly one of three ways: the current result
     * set, the stored list, or, when state is 2 and no error is pending, a result set opened and
     * drained only so it can be closed. resultSetIndex goes back to 0 in every case.
     */
    public void resetCursorState() throws SQLException {
        int index;

        if (currentResultSet != null) {
            currentResultSet.close();
            currentResultSet = null;
        } else if (resultSets != null) {
            for (index = 0; index < activeRequest.resultSetCount; index++) {
                resultSets[index].close();
            }

            resultSets = null;
            resultSetIndex = 0;
        } else if ((state == 2)
                && (activeRequest.pendingError == null)) {
            currentResultSet = (DrdaResultSet) advanceResultSet();
            currentResultSet.advance(queryTimeout);
            currentResultSet.bindStatement(this);
            currentResultSet.close();
            currentResultSet = null;
        }

        resultSetIndex = 0;
    }

    /**
     * Tears the statement down in order. It unregisters the statement, releases sections, closes
     * results while ignoring their errors, commits or releases according to the connection state,
     * closes the reader and resets state.
     */
    public void closeAllResources() throws SQLException {
        if ((connection.activeStatements != null)
                && !connection.activeStatements.isEmpty()) {
            connection.activeStatements.remove(this);
        }

        // When both requests hold the section made by createSection, the second release receives
        // the 0 that the first one wrote.
        if (prepRequest != null) {
            if (prepRequest.statementInfo != null) {
                connection.drdaConnection.sectionManager.releaseSection(prepRequest.statementInfo.sectionNumber, dynamicMode && !serverConfig.prepareCalls);

                prepRequest.statementInfo.sectionNumber = 0;
            }
        }

        if (queryRequest != null) {
            if (queryRequest.statementInfo != null) {
                connection.drdaConnection.sectionManager.releaseSection(queryRequest.statementInfo.sectionNumber, dynamicMode && !serverConfig.prepareCalls);

                queryRequest.statementInfo.sectionNumber = 0;
            }
        }

        int index;

        try {
            // Errors while closing results are swallowed, so the section and reader below are
            // still released.
            if (currentResultSet != null) {
                try {
                    currentResultSet.close();
                } catch (Exception e) {
                }

                if (currentResultSet.cursor != null) {
                    currentResultSet.cursor.discard();

                    if (currentResultSet.cursor.input != null) {
                        currentResultSet.cursor.input.close();
                    }
                }

                currentResultSet = null;
            } else if (resultSets != null) {
                for (index = 0; index < activeRequest.resultSetCount; index++) {
                    if (resultSets[index].cursor != null) {
                        if (resultSets[index].cursor.input != null) {
                            resultSets[index].cursor.input.close();
                        }
                    }

                    resultSets[index].close();
                }

                resultSets = null;
                resultSetIndex = 0;
            } else if (state == 2) {
                currentResultSet = (DrdaResultSet) advanceResultSet();
                currentResultSet.advance(queryTimeout);
                currentResultSet.bindStatement(this);

                if ((currentResultSet.cursor != null) && (currentResultSet.cursor.input != null)) {
                    currentResultSet.cursor.input.close();
                }

                currentResultSet.close();

                currentResultSet = null;
            }
        } catch (Exception e) {
        }

        // Unless the connection is active and connecting and the statement ran, the section is
        // simply released. Otherwise a call commits, and type 1 commits when autoCommitResults is
        // off or more than one result set was kept; the section is then released.
        if (!connection.active || !connection.connecting || (executed == false)) {
            if (section != null) {
                connection.drdaConnection.sectionManager.releaseSection(section.sectionNumber, dynamicMode && !serverConfig.prepareCalls);

                section.sectionNumber = 0;
            }
        } else if (sqlStatement != null) {
            if (sqlStatement.getType() == 3) {
                connection.commitTransaction();
            } else if ((sqlStatement.getType() == 1)
                    && (!connection.autoCommitResults || ((resultSets != null) && (resultSets.length > 1)))) {
                connection.commitTransaction();
            }

            if (executed) {
                connection.drdaConnection.sectionManager.releaseSection(section.sectionNumber, dynamicMode && !serverConfig.prepareCalls);

                section.sectionNumber = 0;
            }
        } else {
            connection.drdaConnection.sectionManager.releaseSection(section.sectionNumber, dynamicMode && !serverConfig.prepareCalls);

            section.sectionNumber = 0;
        }

        // Errors on close are ignored. The reader is dropped, so setReader must supply a new one
        // before the statement is used again.
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
        } catch (Exception e) {
        }

        resetState();
    }

    /**
     * Clears call metadata and bind state, closes queryRequest's cursors, empties the writer
     * buffer and then runs the base reset. A CodecException becomes an SQLException and skips the
     * base reset.
     */
    public void resetState() throws SQLException {
        resultSetIndex = 0;
        procedureMetaLoaded = false;
        paramsBound = false;

        try {
            queryRequest.closeCursors();
            writer.resetBuffer();
        } catch (CodecException ce) {
            throw errorMessages.fromException(ce);
        }

        super.resetState();
    }

    // Rebuilds the select list so that long columns are cast to a type the
    // cursor can return, then re-prepares the query.
    private final void createCursorQuery() throws SQLException {
        StringBuffer sqlBuffer = null;
        int index = 0;

        try {
            // With stripping on, the statement is parsed again from the stripped sqlText before
            // its select list is read.
            if (!connection.stripNewlines.equalsIgnoreCase("false")) {
                sqlStatement = new StatementRequest(sqlText, 4, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions);
            }

            sqlBuffer = new StringBuffer("SELECT ");

            // For "*", the described columns give the list by name; otherwise each select item's
            // tokens are copied. Long columns become CAST ( x AS LONG VARCHAR ), or VARCHAR (x)
            // for server type 8. Example: columns A and long B give "SELECT A, CAST ( B AS LONG
            // VARCHAR )".
            if (((String) sqlStatement.getSelectItem(0).elementAt(0)).equalsIgnoreCase("*")) {
                index = activeRequest.columns.length;

                for (int i = 0; i < index; i++) {
                    if (activeRequest.columns[i].isLong()) {
                        if (serverConfig.serverType != 8) {
                            sqlBuffer.append("CAST ( " + activeRequest.columns[i].columnName + " AS LONG VARCHAR )");
                        } else {
                            sqlBuffer.append("VARCHAR (" + activeRequest.columns[i].columnName + ")");
                        }

                        activeRequest.columns[i].converted = true;
                    } else {
                        sqlBuffer.append(activeRequest.columns[i].columnName);
                    }

                    if (i < (index - 1)) {
                        sqlBuffer.append(", ");
                    }
                }

                StringBuffer sqlBuffer2 = new StringBuffer(sqlStatement.getSql());

                // Copies everything from the first FROM keyword (any case) onward after the rebuilt
                // select list. The match needs white space (a space, tab or line break) on both
                // sides. The scan stops at the last position where six characters remain.
                for (int j = 0; j + 6 <= sqlBuffer2.length(); j++) {
                    if (Character.isWhitespace(sqlBuffer2.charAt(j))
                            && sqlBuffer2.substring(j + 1, j + 5).equalsIgnoreCase("from")
                            && Character.isWhitespace(sqlBuffer2.charAt(j + 5))) {
                        // Example: in "select * from t" the blank before "from" matches, so " from
                        // t" is appended, giving "SELECT A, CAST ( B AS LONG VARCHAR ) from t".
                        // When nothing matches, nothing is appended.
                        sqlBuffer.append(sqlBuffer2.substring(j));
                        break;
                    }
                }

                sqlStatement = new StatementRequest(sqlBuffer.toString(), 0, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions);
            } else {
                // Select item i is paired with described column i, so the loop relies on one
                // described column per select item.
                index = sqlStatement.getSelectItemCount();

                for (int i = 0; i < index; i++) {
                    if (activeRequest.columns[i].isLong()) {
                        if (serverConfig.serverType != 8) {
                            sqlBuffer.append("CAST ( ");

                            for (int j = 0; j < sqlStatement.getSelectItem(i).size(); j++) {
                                sqlBuffer.append(sqlStatement.getSelectItem(i).elementAt(j));
                            }

                            sqlBuffer.append(" AS LONG VARCHAR )");

                            activeRequest.columns[i].converted = true;
                        } else {
                            sqlBuffer.append("VARCHAR (");

                            for (int j = 0; j < sqlStatement.getSelectItem(i).size(); j++) {
                                sqlBuffer.append(sqlStatement.getSelectItem(i).elementAt(j));
                            }

                            sqlBuffer.append(")");
                        }
                    } else {
                        for (int j = 0; j < sqlStatement.getSelectItem(i).size(); j++) {
                            sqlBuffer.append(sqlStatement.getSelectItem(i).elementAt(j));
                        }
                    }

                    if (i != (index - 1)) {
                        sqlBuffer.append(", ");
                    }
                }

                StringBuffer sqlBuffer2 = new StringBuffer(sqlStatement.getSql());

                for (int j = 0; j + 6 <= sqlBuffer2.length(); j++) {
                    if (Character.isWhitespace(sqlBuffer2.charAt(j))
                            && sqlBuffer2.substring(j + 1, j + 5).equalsIgnoreCase("from")
                            && Character.isWhitespace(sqlBuffer2.charAt(j + 5))) {
                        sqlBuffer.append(sqlBuffer2.substring(j));
                        break;
                    }
                }

                sqlStatement = new StatementRequest(sqlBuffer.toString(), 0, ((ConnectionHolder) connection).sqlOptions, new DB2EscapeTranslator(connection), ((ConnectionHolder) connection).exceptions);
            }
        } catch (SQLException sqlException) {
            throw sqlException;
        }

        // castRewritten stops executeStatement from rewriting on later executes. The new text is
        // prepared and then opened with count 2.
        activeRequest.castRewritten = true;

        String text = sqlStatement.getSql();

        if (!connection.stripNewlines.equalsIgnoreCase("false")) {
            text = stripSqlComments(text);
        }

        activeRequest.prepare(text, false, false, true);
        ((DrdaPrepareRequest) activeRequest).openQuery(queryTimeout, false, (short) 2);
        activeRequest.flush();
        activeRequest.castRewritten = true;
    }

    /**
     * A batch refused for a parameter's type (-301, -181) is run again row by row only when the
     * server could not describe the parameters, so that their types were the driver's guess.
     */
    private final boolean isRetryAllowed() {
        return !serverConfig.describeInputSupported;
    }

    /**
     * Drops the failed request, restores or describes the parameter types, converts the values to
     * them and sends the statement again. It reads one reply itself and returns that reply's
     * state, so the caller's state reflects the re-run.
     */
    private final int retryExecute() throws SQLException {
        activeRequest.discard();

        if (paramInfos != null) {
            for (int i = 0; i < currentParams.size(); i++) {
                currentParams.setInfo(i, paramInfos[i]);
            }
        } else {
            bindAndExecute(currentParams);
        }

        adjustParamTypes();

        executeStatement();
        activeRequest.readReply(queryTimeout);

        return activeRequest.getReplyState();
    }

    // Re-executes the failed rows of a batch one at a time.
    private final void executeRowsWithFallback() throws SQLException {
        // Entries of -3 in the batch counts are re-run one by one, and all other entries are
        // copied. Each re-run gets its parameter types, converted values and its own flush and
        // reply, and its count replaces the entry. Example: counts [1, -3, 1] re-run only row 1.
        int stateArray[] = ((DrdaExecutableStatement) activeRequest).updateCounts;
        int tempStateArray[] = new int[stateArray.length];

        activeRequest.discard();

        ((DrdaExecutableStatement) activeRequest).batchMode = false;
        ((DrdaExecutableStatement) activeRequest).fresh = true;

        // When revalidation applies, rows are prepared again, both here before the loop and after
        // each re-run row.
        if (serverConfig.revalidateSections && connection.active && connection.connecting) {
            needsPrepare = true;
        }

        for (int i = 0; i < stateArray.length; i++) {
            if (stateArray[i] != -3) {
                tempStateArray[i] = stateArray[i];
                // Clearing paramsBound on a skipped row makes the next re-run row fetch its types
                // afresh.
                paramsBound = false;
                continue;
            }

            currentParams = (ParameterSet) batchParameters.elementAt(i);

            // Types come from the saved paramInfos, from the catalog for calls without
            // describe-input, or from a describe. A later row with paramsBound still set copies
            // the previous set's infos instead.
            if ((paramsBound == false) || (i == 0)) {
                if (paramInfos != null) {
                    for (int index2 = 0; index2 < currentParams.size(); index2++) {
                        currentParams.setInfo(index2, paramInfos[index2]);
                    }
                } else if (!serverConfig.describeInputSupported && (sqlStatement.getType() == 3)) {
                    // Without describe-input, a call's parameters are described from the catalog.
                    describeProcedureParams(currentParams);
                } else {
                    bindAndExecute(currentParams);
                }
            } else {
                for (int paramIndex = 0; paramIndex < currentParams.size(); paramIndex++) {
                    currentParams.setInfo(paramIndex, ((ParameterSet) batchParameters.elementAt(i - 1)).getInfo(paramIndex));
                }
            }

            adjustParamTypes();

            activeRequest.clear();

            ((DrdaExecutableStatement) activeRequest).setParameters(currentParams);

            if (needsPrepare) {
                activeRequest.prepare(sqlText, false, false, false);
                needsPrepare = false;

                ((DrdaExecutableStatement) activeRequest).addExecute(2, false, batchParameters);
            } else {
                ((DrdaExecutableStatement) activeRequest).addExecute(1, false, batchParameters);
            }

            activeRequest.flush();
            activeRequest.readReply(queryTimeout);

            activeRequest.status = 0;

            tempStateArray[i] = activeRequest.getUpdateCount();

            if (serverConfig.revalidateSections && connection.active && connection.connecting) {
                needsPrepare = true;
            }
        }

        ((DrdaExecutableStatement) activeRequest).updateCounts = tempStateArray;
    }

    /**
     * Converts each value of currentParams to match its described info before a re-send, then sets
     * the value's sqlType and scale. Values are read at kind 1 with 1-based positions. Any
     * exception from a conversion becomes an SQLException.
     */
    private final void adjustParamTypes() throws SQLException {
        ParameterInfo parameter;
        ParameterValue value;

        for (int i = 0; i < currentParams.size(); i++) {
            parameter = currentParams.getInfo(i);
            value = currentParams.getValue(i + 1, 1);

            try {
                if (!value.isNull()) {
                    switch (value.getValueType()) {
                    // Value type 2 holds bytes. For character types they are decoded with the
                    // default codec into a string, and for NUMERIC and DECIMAL they are unpacked
                    // at the value's scale into a BigDecimal.
                    case 2:
                        switch (value.sqlType) {
                        case Types.LONGNVARCHAR:
                        case Types.NCHAR:
                        case Types.NVARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.CHAR:
                        case Types.VARCHAR:
                            if (serverConfig.useAlternateCodec) {
                                value.setString(serverConfig.defaultCodec.decode(value.getBytesAt(-1, errorMessages), 0, value.getBytesAt(-1, errorMessages).length));
                            } else {
                                value.setString(serverConfig.defaultCodec.decode(value.getBytesAt(-1, errorMessages), 0, value.getBytesAt(-1, errorMessages).length));
                            }

                            break;

                        case Types.NUMERIC:
                        case Types.DECIMAL:
                            value.setBigDecimal(new BigDecimal(DrdaByteOrder.unpackDecimal(value.getBytesAt(-1, errorMessages), value.scale)));
                            break;

                        default:
                            break;
                        }

                        break;

                    // Type 9 values, read as booleans, become strings when the described precision
                    // is under 5: "t" or "f" for character targets, "1" or "0" otherwise.
                    case 9:
                        if (parameter.precision < 5) {
                            switch (parameter.sqlType) {
                            case Types.LONGNVARCHAR:
                            case Types.NCHAR:
                            case Types.NVARCHAR:
                            case Types.LONGVARCHAR:
                            case Types.CHAR:
                            case Types.VARCHAR:
                                if (value.getBoolean(errorMessages)) {
                                    value.setString("t");
                                } else {
                                    value.setString("f");
                                }

                                break;

                            default:
                                if (value.getBoolean(errorMessages)) {
                                    value.setString("1");
                                } else {
                                    value.setString("0");
                                }
                            }
                        }

                        break;

                    // Stream values are reset so the re-send reads them from the start. Type 14
                    // binaries bound for character types are also decoded into a string.
                    case 14:
                        value.getBinary(-1, ((ConnectionHolder) connection).baseConnection, errorMessages).reset();
                        switch (parameter.sqlType) {
                        case Types.LONGNVARCHAR:
                        case Types.NCHAR:
                        case Types.NVARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.CHAR:
                        case Types.VARCHAR:
                            byte bytes[] = value.getBytesAt(-1, errorMessages);
                            value.setString(serverConfig.defaultCodec.decode(bytes, 0, bytes.length));
                            break;

                        default:
                            break;
                        }

                        break;

                    case 15:
                        value.getAsciiStream(-1, ((ConnectionHolder) connection).baseConnection, errorMessages).reset();
                        break;

                    case 16:
                        value.getCharacterStream(-1, ((ConnectionHolder) connection).baseConnection, errorMessages).reset();
                        break;

                    case 17:
                        value.getBinary(-1, ((ConnectionHolder) connection).baseConnection, errorMessages).reset();
                        break;

                    case 18:
                        value.getCharacterStream(-1, ((ConnectionHolder) connection).baseConnection, errorMessages).reset();
                        break;

                    default:
                        break;
                    }
                }

                // A DOUBLE value for a DECFLOAT parameter stays DOUBLE, and every other value
                // takes the described sqlType. Scale is copied except for timestamps.
                if ((value.sqlType == Types.DOUBLE)
                        && (parameter.typeName.equals("DECFLOAT"))) {
                    value.sqlType = Types.DOUBLE;
                } else {
                    value.sqlType = parameter.sqlType;
                }

                if (value.sqlType != Types.TIMESTAMP) {
                    value.scale = parameter.scale;
                }
            } catch (Exception ce) {
                throw serverConfig.exceptions.fromException(ce);
            }
        }
    }

    // Replaces tabs and line breaks outside string literals and "--" comments
    // with spaces; state 1 follows one '-', 2 is inside a comment, 3 inside a literal.
    private final String stripSqlComments(String sql) throws SQLException {
        int offset;
        char curChar;
        int state = 0;

        offset = sql.length();

        StringBuffer sqlBuffer = new StringBuffer(sql);

        // The length never changes. Example: in "a\t'x\ty' -- c\r\nb" the first tab becomes a
        // space, the tab inside the literal stays, and the comment with its closing \r is left as
        // it is, while the \n becomes a space. A doubled quote leaves and re-enters state 3, so
        // the text stays inside the literal.
        for (int idx = 0; idx < offset; idx++) {
            curChar = sqlBuffer.charAt(idx);

            switch (state) {
            case 0:
                switch (curChar) {
                case '-':
                    state = 1;
                    break;
                case '\n':
                    sqlBuffer.setCharAt(idx, ' ');
                    state = 0;
                    break;
                case '\r':
                    sqlBuffer.setCharAt(idx, ' ');
                    state = 0;
                    break;
                case '\t':
                    sqlBuffer.setCharAt(idx, ' ');
                    break;
                case '\'':
                    state = 3;
                    break;
                default:
                    state = 0;
                }
                break;

            // A lone '-' followed by a line break is not a comment, so the break is still
            // replaced.
            case 1:
                switch (curChar) {
                case '-':
                    state = 2;
                    break;
                case '\n':
                    sqlBuffer.setCharAt(idx, ' ');
                    state = 0;
                    break;
                case '\r':
                    sqlBuffer.setCharAt(idx, ' ');
                    state = 0;
                    break;
                case '\t':
                    sqlBuffer.setCharAt(idx, ' ');
                    break;
                default:
                    state = 0;
                }
                break;

            case 2:
                if ((curChar == '\n') || (curChar == '\r')) {
                    state = 0;
                } else {
                    state = 2;
                }
                break;

            case 3:
                if (curChar == '\'') {
                    state = 0;
                } else {
                    state = 3;
                }
            }
        }

        return sqlBuffer.toString();
    }

    /** The results of this statement are its cursors as they come. */
    public ResultCursor convertResult(ResultCursor rawResult) throws SQLException {
        return rawResult;
    }

    /**
     * Returns the current result set without advancing; it is null until advanceResultSet or
     * executeStep sets one.
     */
    public ResultCursor getResultSet() throws SQLException {
        return currentResultSet;
    }

    public void execute() throws SQLException {
        executeStatement();
    }

    public int getRowCount() throws SQLException {
        return getUpdateCount();
    }

    public void clearWarnings() throws SQLException {
        if (session != null)
            session.clearWarnings();
    }

    /**
     * Rebinds the statement to another connection. It stores the connection in both the base field
     * and this class's field, drops the old requests, and rebuilds them with a fresh reader and
     * the connection's writer.
     */
    public void initializeConnection(ConnectionHolder connection) {
        super.connection = connection;
        this.connection = (DB2ImplConnection) connection;

        serverConfig = ((DB2ImplConnection) connection).drdaConnection;

        activeRequest = null;
        queryRequest = null;
        prepRequest = null;

        DrdaByteOrderedDataReader tempReader = serverConfig.newReader();
        // The new reader reads big-endian.
        tempReader.bigEndian = true;
        setReader(tempReader);

        // Called after setReader, so that setter creates the requests with a null writer
        // and this call wires the writer in.
        setWriter(this.connection.writer);

        if (serverConfig.serverLevel >= 7) {
            maxSqlLength = 2097152;
        } else {
            maxSqlLength = 32765;
        }
    }
}
