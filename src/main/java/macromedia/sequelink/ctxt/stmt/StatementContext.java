/*
 * Runs one SQL statement's work over the connection's protocol layer. Each operation asks the ssp
 * for codec objects, queues them on the chain, and usually sends the whole chain in one round
 * trip. It then reads the results back out of the codecs into rowCount, resultAvailable, fetchFlag
 * and the cached descriptor arrays, which the getters expose. Some calls only queue a codec and
 * rely on a later send to carry it. preFetch and postFetch split one fetch into a send half and a
 * receive half, linked through _preFetch.
 */
package macromedia.sequelink.ctxt.stmt;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

import macromedia.sequelink.ctxt.Context;
import macromedia.sequelink.ctxt.conn.ConnectionContext;
import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.sequelink.ssp.CodecAssociate;
import macromedia.sequelink.ssp.CodecChainedPacket;
import macromedia.sequelink.ssp.CodecExec;
import macromedia.sequelink.ssp.CodecExecArray;
import macromedia.sequelink.ssp.CodecExecDirect;
import macromedia.sequelink.ssp.CodecExecRsn;
import macromedia.sequelink.ssp.CodecExtendedDefine;
import macromedia.sequelink.ssp.CodecFetch;
import macromedia.sequelink.ssp.CodecFreeVariables;
import macromedia.sequelink.ssp.CodecGetDescribe;
import macromedia.sequelink.ssp.CodecNextResult;
import macromedia.sequelink.ssp.CodecOpen;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.IntegerSetSetting;
import macromedia.sequelink.ssp.Message;
import macromedia.sequelink.ssp.SetSetting;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.CursorVariables;
import macromedia.slutil.UtilPagedTempBuffer;
import macromedia.slutil.UtilTempBuffer;

public final class StatementContext extends Context {
	private ConnectionContext conCtxt;

	/**
	 * Cached cursor describe; null means not fetched yet, and getDescribeCursor fills it on
	 * demand. associate leaves it null; execDirect, executeBatch, nextResult and prepareAndExecute
	 * clear it before work; execute replaces it only when describeCursor is true.
	 */
	private VariableDescriptor[][] cursorDescriptors;
	/**
	 * Cached parameter describe. associate and prepareAndExecute clear it; a failed describe
	 * leaves it null so getDescribeParam can request it again later.
	 */
	private VariableDescriptor[][] paramDescriptors;
	
	/**
	 * Copied from the connection once, at construction; later changes on the connection are not
	 * seen here.
	 */
	private boolean _supportsDescribeParam;
	private boolean _deferDescribeParam;
	
	private int rowCount;
	/**
	 * Result kind from the last execute, exec-direct or next-result; executeBatch treats the value
	 * 1 as a statement that produced a result, and execRsn forces 1.
	 */
	private int resultAvailable;
	private int fetchFlag;
	/**
	 * Held only until update() reads whether the open succeeded; null afterwards.
	 */
	private CodecOpen codecOpen;
	private byte[] xferBuf; // Lazily allocated buffer for transferring LOB data to the caller
	
	private UtilPagedTempBuffer tempBuffer;
	
	private CodecFetch _preFetch; 		// Fetch codec sent by preFetch and completed by postFetch

	// These are the public methods
	public StatementContext(ConnectionContext conCtxt) {
		type = 3;		
		this.conCtxt = conCtxt;
		
		ssp = conCtxt.getSsp();
		chain = ssp.getChain();
 		// The open codec is only queued here, not sent; it travels with the next send on this
 		// chain, and update() later reads its outcome.
 		codecOpen = ssp.getCodecOpen(conCtxt.getSesRef(), this);
		chain.add(codecOpen);
		
		_supportsDescribeParam = conCtxt.supportsDescribeParam();
		_deferDescribeParam = conCtxt.deferDescribeParam();
	}

	public boolean supportsDescribeParam() {
		return _supportsDescribeParam;
	}

	public boolean deferDescribeParam() {
		return _deferDescribeParam;
	}

	/**
	 * Marks the context active only if the queued open reached the server, then drops the codec so
	 * repeat calls change nothing.
	 */
	public void update() {
		if (codecOpen != null)
		{
			if (codecOpen.isOpenAtServer()) {
				isActive = true;
			}
			codecOpen = null;
		}
	}

	public Object getNetMutex()
	{
		return conCtxt.getNetMutex();
	}
	
	public void deactivate(DiagnosticList diagList) throws SQLException {
		
		// A context that never opened, or was already closed, sends nothing.
		if (!isActive)
			return;
		
		CodecChainedPacket codecClose = ssp.getCodecClose(this);
		// Pending codecs are discarded so the close goes out alone; anything only queued, such as
		// a closeCursor or freeVariables codec, is lost.
		chain.removeAllCodecs();
		
		chain.add(codecClose);
		chain.send(diagList);
		// Reached only if the send did not throw; on failure the context stays marked active.
		isActive = false;
	}
	
	public void associate(String sql, boolean describeParam, DiagnosticList diagList) throws SQLException {
		cursorDescriptors = null;
		paramDescriptors = null;
		// The parameter describe rides with the associate only when all three hold, e.g. true,
		// true, false; with deferral on, it is left to getDescribeParam.
		boolean refetchParams = describeParam && _supportsDescribeParam && !_deferDescribeParam;
		CodecAssociate codecAssociate = ssp.getCodecAssociate(sql, this);
		chain.add(codecAssociate);
		CodecGetDescribe codecGetDescribeParam = null;
		if (refetchParams) 
		{
			codecGetDescribeParam = ssp.getCodecGetDescribeParam(conCtxt.getParamDescribe(), this);
			chain.add(codecGetDescribeParam);
		}
		try
		{
			chain.send(diagList);
		}
		catch (SQLException e)
		{
			// A failure after a successful associate is swallowed; the statement stays prepared
			// and only the parameter describe is skipped.
			if (!codecAssociate.isSuccessfullyProcessed())
				throw e;
			refetchParams = false;
		}
		if (refetchParams)
			paramDescriptors = codecGetDescribeParam.getDescribe();
	}

	/**
	 * Unlike execDirect, this leaves existing cursor descriptors in place when describeCursor is
	 * false.
	 */
	public void execute(boolean describeCursor, UnSyncVector inputVector, UnSyncVector outputVector, DiagnosticList diagList) throws SQLException {
	
		CodecExec codecExec = ssp.getCodecExec(this, inputVector, outputVector);
		chain.add(codecExec);
		CodecGetDescribe codecGetDescribeCursor = null;

		if (describeCursor) {
			codecGetDescribeCursor = ssp.getCodecGetDescribeCursor(conCtxt.getCursorDescribe(), this);
			chain.add(codecGetDescribeCursor);
		}
		chain.send(diagList);
		// Results are read from the codec only after send has decoded the reply.
		resultAvailable = codecExec.getResultAvailable();
		rowCount = codecExec.getRowCount();
		
		if (describeCursor) {
			cursorDescriptors = codecGetDescribeCursor.getDescribe();
		}
	}

	public void execDirect(String sql, boolean describeCursor, UnSyncVector inputVector, UnSyncVector outputVector, DiagnosticList diagList) throws SQLException {
		cursorDescriptors = null;
		CodecExecDirect codecExecDirect = ssp.getCodecExecDirect(sql, this, inputVector, outputVector);
		chain.add(codecExecDirect);
		CodecGetDescribe codecGetDescribeCursor = null;
		if (describeCursor) {
			codecGetDescribeCursor = ssp.getCodecGetDescribeCursor(conCtxt.getCursorDescribe(), this);
			chain.add(codecGetDescribeCursor);
		}
		chain.send(diagList);
		resultAvailable = codecExecDirect.getResultAvailable();
		rowCount = codecExecDirect.getRowCount();
		if (describeCursor) {
			cursorDescriptors = codecGetDescribeCursor.getDescribe();
		}
	}

	/**
	 * Combines associate, optional parameter describe, exec and optional cursor describe into a
	 * single round trip.
	 */
	public void prepareAndExecute(String sql, boolean describeCursor, boolean describeParam, UnSyncVector inputVector, UnSyncVector outputVector, DiagnosticList diagList) throws SQLException {

		cursorDescriptors = null;
		paramDescriptors = null;
	
		boolean refetchParams = describeParam && _supportsDescribeParam && !_deferDescribeParam;
	
		CodecAssociate codecAssociate;
		codecAssociate = ssp.getCodecAssociate(sql, this);
		chain.add(codecAssociate);
		
		CodecGetDescribe codecGetDescribeParam = null;
		if (refetchParams) 
		{
			codecGetDescribeParam = ssp.getCodecGetDescribeParam(conCtxt.getParamDescribe(), this);
			chain.add(codecGetDescribeParam);
		}

		CodecExec codecExec = ssp.getCodecExec(this, inputVector, outputVector);
		chain.add(codecExec);
		CodecGetDescribe codecGetDescribeCursor = null;

		if (describeCursor) {
			codecGetDescribeCursor = ssp.getCodecGetDescribeCursor(conCtxt.getCursorDescribe(), this);
			chain.add(codecGetDescribeCursor);
		}
		try
		{
			chain.send(diagList);
		}
		catch (SQLException e)
		{
			// A failure is tolerated only when both associate and exec succeeded;
			// the parameter descriptors are then left unset
			if (!codecAssociate.isSuccessfullyProcessed())
				throw e;
			if (!codecExec.isSuccessfullyProcessed())
				throw e;
			refetchParams = false;
		}

		if (refetchParams)
			paramDescriptors = codecGetDescribeParam.getDescribe();

		// These run also when the catch above tolerated an error, because exec is known to have
		// succeeded then.
		resultAvailable = codecExec.getResultAvailable();
		rowCount =  codecExec.getRowCount();
		if (describeCursor) {
			cursorDescriptors = codecGetDescribeCursor.getDescribe();
		}
	}

	public int[] executeBatch(int paramsetSize, UnSyncVector paramSets, DiagnosticList diagList) throws BatchUpdateException {
		int updateCounts[] = null;
		SQLException sqlEx = null;
		cursorDescriptors = null;
		UnSyncVector outputVector = new UnSyncVector();
		// Protocol version 8 or later sends all parameter sets in one array codec; older versions
		// queue one exec codec per set.
		if(ssp.getSspVersion() >= 8){
			CodecExecArray codecExecArray = ssp.getCodecExecArray(this, paramsetSize, paramSets, outputVector);
			chain.add(codecExecArray);
			try {
				chain.send(diagList);
			} catch (SQLException e) {
				sqlEx = e;
			}
			// Counts are read even after a failed send, so the thrown exception can carry the
			// partial counts.
			updateCounts = codecExecArray.getUpdateCounts();
			rowCount = codecExecArray.getConsolidatedUpdateCount();
		} else {
			CodecExec codecsExec[] = new CodecExec[paramsetSize];
			for (int j=0; j<paramsetSize; j++) {
				// Every exec codec receives the same paramSets vector.
				codecsExec[j] = ssp.getCodecExec(this, paramSets, outputVector);
				chain.add(codecsExec[j]);
			}
			try {
				chain.send(diagList);
			} catch (SQLException e) {
				sqlEx = e;
			}
			// Counts only the leading run of successful execs: with 5 sets where the third fails,
			// successCount is 2 and updateCounts has length 2.
			int successCount = 0;
			for (int j=0; j<paramsetSize; j++) {
				if (codecsExec[j].isSuccessfullyProcessed()) {
					successCount++;
				} else {
					break;
				}
			}
			// rowCount becomes the sum of per-set counts, e.g. 3, 0 and 2 give 5.
			rowCount = 0;
			boolean returnedResult = false;
			updateCounts = new int[successCount];
			for (int j=0; j<successCount; j++) {
				int rc = codecsExec[j].getRowCount();
				updateCounts[j] = rc;
				rowCount+= rc;
				if (codecsExec[j].getResultAvailable() == 1){
					returnedResult = true;
				}
			}
			// A set that returned a result turns the batch into an error, replacing any send
			// exception, while updateCounts still hold the successful counts.
			if (returnedResult) {
				sqlEx = Message.Gen.getSqlException(Message.PST_NO_SELECT);
			}
		}
		if (sqlEx != null) {
			// Copies message, SQL state and error code, attaches the update counts, and carries
			// over the next chained exception.
			BatchUpdateException bue = new BatchUpdateException(sqlEx.getMessage(), sqlEx.getSQLState(), sqlEx.getErrorCode(), updateCounts);
			bue.setNextException(sqlEx.getNextException());
			throw bue;
		}
		return updateCounts;
	}
	
	/**
	 * Sends a describe only when nothing is cached; repeated calls reuse the same arrays.
	 */
	public VariableDescriptor[][] getDescribeCursor(DiagnosticList diagList) throws SQLException{
		if (cursorDescriptors == null) {
			CodecGetDescribe codecGetDescribeCursor = ssp.getCodecGetDescribeCursor(conCtxt.getCursorDescribe(), this);
			chain.add(codecGetDescribeCursor);
			chain.send(diagList);
			cursorDescriptors = codecGetDescribeCursor.getDescribe();
		}
		return cursorDescriptors;
	}

	public boolean hasDescribeCursor() throws SQLException {
		return (cursorDescriptors != null);
	}
	
	public boolean hasDescribeParam() throws SQLException {
		return (paramDescriptors != null);
	}
	
	public VariableDescriptor[][] getDescribeParam(DiagnosticList diagList) throws SQLException{
		if (paramDescriptors == null) {
			// Without server support there is no way to describe, so the call fails instead of
			// sending.
			if(!_supportsDescribeParam)
				throw Message.Gen.getSqlException(Message.DRIVER_NOT_CAPABLE, "getParameterMetaData()");
			CodecGetDescribe codecGetDescribeParam = ssp.getCodecGetDescribeParam(conCtxt.getParamDescribe(), this);
			chain.add(codecGetDescribeParam);
			chain.send(diagList);
			paramDescriptors = codecGetDescribeParam.getDescribe();
		}
		return paramDescriptors;
	}
	
	/**
	 * Only queues the codec; it is sent with the next send on the chain.
	 */
	public void extendedDefine(UnSyncVector outputVector, DiagnosticList diagList) throws SQLException {
		CodecExtendedDefine codecExtendedDefine = ssp.getCodecExtendedDefine(outputVector, this);
		chain.add(codecExtendedDefine);
	}

	public void fetch(int fetchNumber, CursorVariables cursVars, UnSyncVector paramVector, DiagnosticList diagList) throws SQLException{
		CodecFetch codecFetch = ssp.getCodecFetch(fetchNumber, cursVars, paramVector, this);
		chain.add(codecFetch);
		chain.send(diagList);
		rowCount = codecFetch.getRowCount();
		fetchFlag = codecFetch.getFetchFlag();
	}

	/**
	 * Sends the fetch without waiting for the reply; postFetch must follow to read it, or
	 * discardFetch to drop it, before other traffic on this chain.
	 */
	public void preFetch (int fetchNumber, CursorVariables cursVars, UnSyncVector paramVector, DiagnosticList diagList) throws SQLException {
		_preFetch = ssp.getCodecFetch(fetchNumber, cursVars, paramVector, this);	
		chain.add(_preFetch);
		chain.encodeAndSend(diagList);
	}
	
	public void postFetch(DiagnosticList diagList) throws SQLException{
		// Decodes the reply into the codec saved by preFetch, then releases it.
		chain.receiveAndDecode(diagList);
		rowCount = _preFetch.getRowCount();
		fetchFlag = _preFetch.getFetchFlag();
		_preFetch = null;
	}
	
	public void discardFetch(DiagnosticList diagList) throws SQLException{
		chain.discardPending();
		_preFetch = null;
	}
	
	public void execRsn(int rsn, UnSyncVector paramVector, UnSyncVector outputVector, DiagnosticList diagList) throws SQLException{
		// For 999 no request is sent, yet the result fields below are still set.
		if (rsn != 999){
			CodecExecRsn codecExecRsn = ssp.getCodecExecRsn(this, rsn, paramVector, outputVector);
			chain.add(codecExecRsn);
			chain.send(diagList);
		}
		// After execRsn the statement always reports a result with an unknown row count of -1.
		resultAvailable = 1;
		rowCount = -1;
	}
	
	/**
	 * Only queues the close; nothing reaches the server until a later send.
	 */
	public void closeCursor(DiagnosticList diagList) throws SQLException {
		chain.add(ssp.getCodecCloseCursor(this));
	}

	public void freeVariables(int ssid, DiagnosticList diagList) throws SQLException {
		CodecFreeVariables codecFreeVariables = ssp.getCodecFreeVariables(ssid, this);
		chain.add(codecFreeVariables);
	}

	/**
	 * Always requests a cursor describe together with the next result, so the descriptors match
	 * the new result.
	 */
	public void nextResult(UnSyncVector outputVector, DiagnosticList diagList) throws SQLException{
		cursorDescriptors = null;
		CodecNextResult codecNextResult = ssp.getCodecNextResult(this, outputVector);
		chain.add(codecNextResult);
		CodecGetDescribe codecGetDescribeCursor = ssp.getCodecGetDescribeCursor(conCtxt.getCursorDescribe(), this);
		chain.add(codecGetDescribeCursor);
		chain.send(diagList);
		resultAvailable = codecNextResult.getResultAvailable();
		rowCount = codecNextResult.getRowCount();
		cursorDescriptors = codecGetDescribeCursor.getDescribe();
	}

	public int getRowCount() {
		return rowCount;
	}

	public int getResultType() {
		return resultAvailable;
	}
	
	public int getFetchFlag() {
		return fetchFlag;
	}
	
	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	
	public void setResultType(int resultAvailable) {
		this.resultAvailable = resultAvailable;
	}
	
	public void cancel() throws SQLException
	{
		// Goes straight to the ssp instead of through the chain, so it is not held behind queued
		// codecs.
		ssp.cancel();
	}

	public void setQueryTimeout(int timeout, DiagnosticList diagList) throws SQLException {
		
		SetSetting queryTimeout = new IntegerSetSetting(10001, timeout);
		
		SetSetting[] settings = { queryTimeout };
	
		// Queued through the helper and sent at once, along with any codecs already waiting on the
		// chain.
		add(getSsp().getCodecSetSettings(settings, this));
		send(diagList);
		
	}

	void preCancel() throws SQLException
	{
	}
		
	void postCancel() throws SQLException
	{
	}
	
	// These are the methods that are used by friend classes
	void add(CodecChainedPacket codec)
	{
		chain.add(codec);
	}

	void send(DiagnosticList chainDiagnosticList) throws SQLException
	{
		chain.send(chainDiagnosticList);
	}

	// Buffer used for transferring LOB/var Length data to the calling application
	public byte[] getXferBuffer() {
		// Allocated once at 512 bytes and reused; every caller gets the same array, so data in it
		// is overwritten by the next use.
		if (xferBuf == null) 
			xferBuf = new byte[512];
		return xferBuf;
	}

	public UtilTempBuffer getTempBuffer() {
		// Created on first request and kept for the life of this context.
		if (tempBuffer == null)
			tempBuffer = new UtilPagedTempBuffer();
		return tempBuffer;
	}
	public int getLobLocatorSize() throws SQLException {
		// Reads the value from the connection's pid list, passing the list from
		// DiagnosticList.GetADummyList() instead of a caller's diagnostic list.
		return conCtxt.getPidList().getPidInt(11406, DiagnosticList.GetADummyList());
	}
}
