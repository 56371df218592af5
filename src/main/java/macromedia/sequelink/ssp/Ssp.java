package macromedia.sequelink.ssp;

import java.sql.SQLException;

import macromedia.sequelink.auth.MGSSHandle;
import macromedia.sequelink.auth.MGSSToken;
import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.sequelink.net.Session;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.CursorVariables;
import macromedia.sequelink.variables.StreamVariable;
import macromedia.slutil.UtilTransliterator;

/**
 * The Ssp class represents a single sequelink connection and the associated
 * information. Associated information includes the version of the protocol in
 * use, and the current transliteration environment, including the character set encoded by the
 * server, the client and the workarounds required to send and receive
 * character set data.
 *
 * <P>Codec factory methods that a protocol version does not support throw
 * an InternalError.
 *
 */
abstract public class Ssp {

	/**
	 * Version 7 of the Sequelink protocol
	 */
	public static final int kSSPP_VERSION7 = 7;
	/**
	 * Version 8 of the Sequelink protocol
	 */
	public final static int kSSPP_VERSION8 = 8;
	/**
	 * Version 9 of the Sequelink protocol
	 */
	public final static int kSSPP_VERSION9 = 9;

	/**
	 * Returns the SSPP version used by this connection
	 *
	 * @return	the integer version of the protocol
	 */
	abstract public int getSspVersion();





	/**
	 * Close and deallocate resources held by this connection.
	 *
	 * @throws SQLException	network error
	 */
	abstract public void close() throws SQLException;

	/**
	 * Returns Server version as an integer.
	 *
	 * @return version on the server
	 */
	abstract public int getServerVersion();

	/**
	 * Gets access to the network session.
	 *
	 * @return Session
	 */
	abstract public Session getNetworkSession();

	/**
	 * Gets access to the Stream by which the Driver reads input
	 *
	 * @return SspInputStream
	 */
	abstract public SspInputStream getSspInputStream();
	/**
	 * Gets access to the Stream by which the Driver writes output
	 *
	 * @return SspOutputStream
	 */
	abstract public SspOutputStream getSspOutputStream();


	/**
	 *  Fetches whether cancel is supported
	 */
	abstract public boolean supportsCancel();

	/**
	* Get a type of Chain for this SSP version
	*/
	public Chain getChain()
	{
		// Built by the base class for every version; the chain carries this connection and its
		// protocol version so later codecs can be added to it.
		return new Chain( this, getSspVersion() );
	}

	/**
	* Get a chained CodecLogonForXa for this SSP version
	*/
	public CodecLogonForXa getCodecLogonForXa( AttribList  attLst,
																						 SspContext  context )
	{
		// Every codec factory below follows the same rule: a version that cannot build the request
		// leaves it unoverridden, and the call fails with an InternalError naming the concrete
		// class and the method. Callers must check the protocol version first, because the error
		// is not a SQLException and is not caught as one.
		throw new InternalError( getClass().getName()+" getCodecLogonForXa" );
	}

	/**
	* Get a chained CodecXaXid for xa_start for this SSP version
	*/
	public CodecXaXid getCodecXaStart( SspContext context,
																		 SlXid       xid,
																		 int         flags )
	{
		throw new InternalError( getClass().getName()+" getCodecXaStart" );
	}

	/**
	* Get a chained CodecXaXid for xa_end for this SSP version
	*/
	public CodecXaXid getCodecXaEnd( SspContext context,
																	 SlXid       xid,
																	 int         flags )
	{
		throw new InternalError( getClass().getName()+" getCodecXaEnd" );
	}

	/**
	* Cancel any currently-running operation on this connection.
	*/
	abstract public void cancel() throws SQLException;

	/**
	* Get an atomic CodecAdmin which has not been chained.
	*/
	public CodecAdmin getCodecAdmin( SspContext context,
																	 UnSyncVector  cmdInfo )
	{
		// The admin codec is atomic, not chained, so it is sent on its own and cannot be grouped
		// with other requests in a Chain.
		throw new InternalError( getClass().getName()+" getCodecAdmin" );
	}

	/**
	* Get a chained CodecAssociate for first call of an execution sequence
	*/
  public CodecAssociate getCodecAssociate( String        statement,
                                           SspContext  context )
	{
		// Used for the first call of an execution sequence, which links the statement text to the
		// context before later codecs run against it.
		throw new InternalError( getClass().getName()+" getCodecAssociate" );
	}

	/**
	* Get a chained CodecChainedPacket containing only a close command.
	*/
  public CodecChainedPacket getCodecClose( SspContext context )
	{
		throw new InternalError( getClass().getName()+" getCodecClose" );
	}

	/**
	* Get a chained CodecChainedPacket containing only a close cursor command.
	*/
  public CodecChainedPacket getCodecCloseCursor( SspContext context )
	{
		throw new InternalError( getClass().getName()+" getCodecCloseCursor" );
	}

	/**
	* Get a chained CodecChainedPacket containing only a COMMIT command.
	*/
  public CodecChainedPacket getCodecCommit( SspContext context )
	{
		throw new InternalError( getClass().getName()+" getCodecCommit" );
	}

	/**
	* Get a chained CodecDefineDescribe for cursor
	*/
	public CodecDefineDescribe getCodecDefineDescribeCursor(
	                           VariableDescriptor[]  varDesLst,
														 SspContext            context )
	{
		// Cursor and parameter describe requests are separate factories; a version may support one
		// without the other, as a version 7 connection does.
		throw new InternalError( getClass().getName()+" getCodecDefineDescribeCursor" );
	}

	/**
	* Get a chained CodecDefineDescribe for parameter
	*/
	public CodecDefineDescribe getCodecDefineDescribeParam(
	                           VariableDescriptor[]  varDesLst,
														 SspContext            context )
	{
		throw new InternalError( getClass().getName()+" getCodecDefineDescribeParam" );
	}

	/**
	* Get a chained CodecExec command
	*/
  public CodecExec getCodecExec(
                      SspContext  context,
											UnSyncVector  indParLst,
											UnSyncVector  forParLst )
	{
		// The indicator and format parameter lists go to the codec as given; this method checks
		// neither of them for null or for matching length.
		throw new InternalError( getClass().getName()+" getCodecExec" );
	}

	/**
	* Get a chained CodecExecDirect command
	*/
  public CodecExecDirect getCodecExecDirect( String        stmt,
																							SspContext  context,
																							UnSyncVector  indParLst,
																							UnSyncVector  forParLst )
	{
		throw new InternalError( getClass().getName()+" getCodecExecDirect" );
	}

  /**
	* Get a chained CodecExecRsn
	*/
  public CodecExecRsn getCodecExecRsn(
												SspContext  context,
                        int         recSetNum,
                        UnSyncVector  indParLst,
                        UnSyncVector  forParLst )
	{
		throw new InternalError( getClass().getName()+" getCodecExecRsn" );
	}

	/**
	* Get a chained CodecExtendedDefine
	*/
	public CodecExtendedDefine getCodecExtendedDefine(
														 UnSyncVector  indParLst,
														 SspContext            context )
	{
		throw new InternalError( getClass().getName()+" getCodecExtendedDefine" );
	}

	/**
	* Get a chained CodecFetch for fetch data
	*/
	public CodecFetch getCodecFetch(
                  int                  numRows,
									CursorVariables columnList,
									UnSyncVector          forPLst,
                  SspContext           context )
	 {
		 // numRows and the column list set how many rows one fetch request asks for; a version 7
		 // connection passes them to the codec unchanged.
		 throw new InternalError( getClass().getName()+" getCodecFetch" );
	 }

	/**
	* Get a chained CodecFreeVariables command
	*/
	public CodecFreeVariables getCodecFreeVariables(
		                    int         cursorId,
												SspContext  context )
	 {
		 // Overrides may name this int differently; the base class calls it a cursor id, but a
		 // version 7 connection passes it as a free flag, so the value is read by the codec, not
		 // here.
		 throw new InternalError( getClass().getName()+" getCodecFreeVariables" );
	 }

	/**
	* Get a chained CodecGetDescribe for cursor
	*/
	public CodecGetDescribe getCodecGetDescribeCursor(
	                              VariableDescriptor [] varDes_A,
																SspContext            context )
	 {
		 throw new InternalError( getClass().getName()+" getCodecGetDescribeCursor" );
	 }

	/**
	* Get a chained CodecGetDescribe for parameter
	*/
	public CodecGetDescribe getCodecGetDescribeParam(
	                              VariableDescriptor [] varDes_A,
																SspContext            context )
	 {
		 throw new InternalError( getClass().getName()+" getCodecGetDescribeParam" );
	 }

	/**
	* Get a chained CodecGetSettings
	*/
	public CodecGetSettings getCodecGetSettings(
	                          GetSetting [] gs_A,
														SspContext    context )
	 {
		 // The getter, setter and combined setter for settings each take an array of setting
		 // records; the array is handed to the codec without a copy.
		 throw new InternalError( getClass().getName()+" getCodecGetSettings" );
	 }

	/**
	* Get a chained CodecChainedPacket containing only a LOGOFF command.
	*/
  public CodecChainedPacket getCodecLogoff( SspContext context )
	{
		throw new InternalError( getClass().getName()+" getCodecLogoff" );
	}

	/**
	* Get a chained CodecLogon for logon execution sequence
	*/
	public CodecLogon getCodecLogon( AttribList   attLst,
													  SspContext  context )
	{
		// Logon and logon for XA share the attribute list type but are separate factories, so a
		// version can support plain logon without XA.
		throw new InternalError( getClass().getName()+" getCodecLogon" );
	}

	/**
	* Get a chained CodecNextResult for first call of an execution sequence
	*/
  public CodecNextResult getCodecNextResult(	SspContext  context,
																							UnSyncVector  indParLst )
	{
		throw new InternalError( getClass().getName()+" getCodecNextResult" );
	}

	/**
	* Get a chained CodecNImmediate for first call of an execution sequence
	*/
  public CodecNImmediate getCodecNImmediate( UnSyncVector  indParLst,
																						 SspContext  context )
	{
		throw new InternalError( getClass().getName()+" getCodecNImmediate" );
	}

	/**
	* Get a chained CodecOpen command
	*/
  public CodecOpen getCodecOpen(
												int         cursorId,
                        SspContext  context )
	 {
		 throw new InternalError( getClass().getName()+" getCodecOpen" );
	 }

	/**
	* Get a chained CodecPartialBind command
	*/
	public CodecPartialBind getCodecPartialBind(
                 StreamVariable         streamVar,
								 SspContext             context )
	{
		// Partial bind and partial fetch move stream data in pieces, one request per piece of the
		// given stream variable.
		throw new InternalError( getClass().getName()+" getCodecPartialBind" );
	}

	/**
	* Get a chained CodecPartialFetch command
	*/
	public CodecPartialFetch getCodecPartialFetch(
		                       StreamVariable    streamVar,
													 SspContext        context )
	{
		throw new InternalError( getClass().getName()+" getCodecPartialFetch" );
	}

	/**
	* Get a chained CodecChainedPacket containing only a Rollback command.
	*/
  public CodecChainedPacket getCodecRollback( SspContext context )
	{
		throw new InternalError( getClass().getName()+" getCodecRollback" );
	}

	/**
	* Get a chained CodecChainedPacket for SetGetSettings command
	*/
  public CodecChainedPacket getCodecSetGetSettings( SetGetSetting [] sgs_A,
																										SspContext       context )
	{
		throw new InternalError( getClass().getName()+" getCodecSetGetSettings" );
	}

	/**
	* Get a chained CodecChainedPacket for SetSettings command
	*/
	public CodecChainedPacket getCodecSetSettings( SetSetting [] set_A,
		                                             SspContext    context )
	{
		throw new InternalError( getClass().getName()+" getCodecSetSettings" );
	}

	/**
	* Get a chained CodecXaInfo and assert an XA_OPEN request
	*/
	public CodecXaXainfo getCodecXaOpen( SspContext context )
	{
		// XA open and close need no xid; the other XA requests below take the transaction branch
		// xid and, for some, flags.
		throw new InternalError( getClass().getName()+" getCodecXaOpen" );
	}

	/**
	* Get a chained CodecXaInfo and assert an XA_CLOSE request
	*/
	public CodecXaXainfo getCodecXaClose( SspContext context )
	{
		throw new InternalError( getClass().getName()+" getCodecXaClose" );
	}

	/**
	* Get a chained CodecXaXid for xa_prepare for this SSP version
	*/
	public CodecXaXid getCodecXaPrepare( SspContext context,
																			 SlXid       xid )
	{
		throw new InternalError( getClass().getName()+" getCodecXaPrepare" );
	}

	/**
	* Get a chained CodecXaXid for xa_commit for this SSP version
	*/
	public CodecXaXid getCodecXaCommit( SspContext context,
																			SlXid       xid,
																			int         flags )
	{
		throw new InternalError( getClass().getName()+" getCodecXaCommit" );
	}

	/*
	* Get a chained CodecXaXid for xa_rollback for this SSP version
	*/
	public CodecXaXid getCodecXaRollback( SspContext context,
																				SlXid       xid )
	{
		throw new InternalError( getClass().getName()+" getCodecXaRollback" );
	}

	/**
	* Get a chained CodecXaXid for xa_forget for this SSP version
	*/
	public CodecXaXid getCodecXaForget( SspContext context,
																			SlXid       xid )
	{
		throw new InternalError( getClass().getName()+" getCodecXaForget" );
	}

	/**
	* Get a chained CodecXaRecover for this SSP version
	*/
	public CodecXaRecover getCodecXaRecover( SspContext context,
																					 int         recFlags )
	{
		throw new InternalError( getClass().getName()+" getCodecXaRecover" );
	}

	/**
	* Get a chained CodecAuthenticate for this SSP version
	*/
	public CodecAuthenticate getCodecAuthenticate( SspContext context,
																								 MGSSHandle h,
																								 MGSSToken t,
																								 int data )
	{
		// The handle and token come from the auth package and are passed through with the int
		// unchanged; this class does not read them.
		throw new InternalError( getClass().getName()+" getCodecAuthenticate" );
	}

  /**
   * Set a savepoint on the connection.
   */
  public CodecSavepoint getCodecSetSavepoint( SspContext context,
                                              String savepointName )
	{
		throw new InternalError( getClass().getName()+" getCodecSetSavepoint" );
	}

  /**
   * Rollback to a reference savepoint on the connection.
   */
  public CodecSavepoint getCodecRollbackToSavepoint( SspContext context,
                                                     String savepointName )
	{
		throw new InternalError( getClass().getName()+" getCodecRollbackToSavepoint" );
	}

  /**
   * Release a reference savepoint on the connection.
   */
  public CodecSavepoint getCodecReleaseSavepoint( SspContext context,
                                                  String savepointName )
	{
		throw new InternalError( getClass().getName()+" getCodecReleaseSavepoint" );
	}

  /**
   * Get length of a LOB.
   */
  public CodecGetLobLength getCodecGetLobLength( SspContext context,
                                                 SspLob lobObj )
	{
		// The LOB requests have no version 7 override, so on such a connection they always throw.
		throw new InternalError( getClass().getName()+" getCodecGetLobLength" );
	}

  /**
   * Get data of a LOB object from the database.
   */
  public CodecGetLobData getCodecGetLobData( SspContext context,
                                             SspLob lobObj,
                                             byte[] buffer,
                                             int offset,
                                             long startpos,
                                             int length )
	{
		// buffer, offset and length give the slice of the caller's array to fill, and startpos is
		// the position inside the LOB; none of them are range-checked here.
		throw new InternalError( getClass().getName()+" getCodecGetLobData" );
	}

  /**
   * Write to LOB.
   */
  public CodecSetLobData getCodecSetLobData( SspContext context,
                                             SspLob lobObj,
                                             byte[] buffer,
                                             int offset,
                                             long startpos,
                                             int length )
	{
		throw new InternalError( getClass().getName()+" getCodecSetLobData" );
	}

  /**
   * Truncate LOB.
   */
  public CodecLobTruncate getCodecLobTruncate( SspContext context,
                                               SspLob lobObj,
                                               long length )
	{
		throw new InternalError( getClass().getName()+" getCodecLobTruncate" );
	}

  /**
   * Find position within LOB data.
   */
  public CodecGetLobPosition getCodecGetLobPosition( SspContext context,
                                                     SspLob      lobPattern,
                                                     byte[] lobData,
                                                     long startpos )
	{
		throw new InternalError( getClass().getName()+" getCodecGetLobPosition" );
	}

	/**
	* Get a chained CodecExecArray command
	*/
  public CodecExecArray getCodecExecArray(
                      SspContext  context,
											int         numRows,
											UnSyncVector  indParLst,
											UnSyncVector  array )
	{
		// The message text here differs from the method name, so a search for the name in a log
		// will not match this error.
		throw new InternalError( getClass().getName()+" getCodecGetCodecExecArray" );
	}

	/**
	 * Get the default Transliterator for this version
	 */
	abstract public UtilTransliterator getDefaultTransliterator();

	/**
	 * Get the ASCII Transliterator for this version
	 */
	abstract public UtilTransliterator getAsciiTransliterator();

	/**
	 * Get the named Transliterator for this version
	 */
	abstract public UtilTransliterator getTransliterator(String encodingName)
	                                     throws SQLException;

	/**
	 * Encode the Java String argument in the character set of the SSP instance
	 */
	abstract public byte[] transliterate( String  arg )
	                                     throws SQLException;

	/**
	 * Package-private: only code in this package may replace the default, since it also changes
	 * the streams' transliterator.
	 */
	abstract void setDefaultTransliterator( UtilTransliterator transliterator );

	/**
	 * The workaround flags are only stored by their setters; they take effect once
	 * applyTransliterationWorkarounds is called or when a transliterator is created afterwards.
	 */
	abstract public void setTransliterationWorkaroundServer(int transliterationWorkaroundServer);

	abstract public void setTransliterationWorkaroundClient(int transliterationWorkaroundClient);

	/**
	 * Call after both workaround flags are set, so that cached transliterators are rebuilt using
	 * both of them together.
	 */
	abstract public void applyTransliterationWorkarounds() throws SQLException;

}
