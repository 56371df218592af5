package macromedia.sequelink.ssp;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import macromedia.sequelink.auth.MGSSHandle;
import macromedia.sequelink.auth.MGSSToken;
import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.sequelink.net.NetworkException;
import macromedia.sequelink.net.Session;
import macromedia.sequelink.util.UnSyncVector;
import macromedia.sequelink.variables.CursorVariables;
import macromedia.sequelink.variables.StreamVariable;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * Implementation of version 7 of the SSP protocol.
 */

public class Ssp7 extends Ssp {

  /**
   * Owned by this instance; close() detaches it but does not clear the field, so the getters still
   * return it afterwards.
   */
  private Session             netSession;
  private int                 serverVersion;
  private SspInputStream      sis;
  private SspOutputStream     sos;

  /**
   * The current default transliterator.
   */
  private UtilTransliterator         transliterator;
  private UtilTransliterator         asciiTransliterator;

  /**
   * The transliterators created so far, keyed by encoding name.  The empty
   * name maps to the default transliterator.
   */
  private HashMap transliteratorCache;

  /**
   * The tweaks to transliteration behavior (if any) needed on the client
   * side and on the server side.
   */
  private int transliterationWorkaroundClient;
  /**
   * Zero means no workaround. A pair where either side is zero, or both are equal, is reset to
   * zero by applyTransliterationWorkarounds.
   */
  private int transliterationWorkaroundServer;

  /**
   * A list of all open SSP instances, so that an SSP is not
   * garbage-collected before it is closed.
   */
  private static Vector  preventGarbageCollection = new Vector();


  /**
   * Constructor.  Creates the input and output stream objects.
   *
   * @param netSession          the network session
   * @param encodingName        the encoding name
   * @param version             the server version
   * @param asciiTransliterator the ASCII transliterator
   */
  Ssp7( Session            netSession,
        String            encodingName,
        int                version,
        UtilTransliterator   asciiTransliterator )
                              throws SQLException {
    // The cache must exist before setDefaultTransliterator runs at the end, since that method
    // writes the empty-name entry into it.
    this.netSession   = netSession;
    this.serverVersion = version;
    this.transliteratorCache  = new HashMap();
    this.asciiTransliterator  = asciiTransliterator;

    // Use the ASCII Transliterator explicitly, in case the one for the
    // encoding name given is missing.
    transliteratorCache.put( "ASCII", asciiTransliterator );

    UtilTransliterator defaultTransliterator;

    // ASCII is compared exactly and case-sensitively; any other spelling builds a new
    // transliterator for that name.
    if ( !( "ASCII".equals( encodingName )  ) ) {
      // The requested encoding is something other than ASCII; create a
      // transliterator for it.
      try {
        defaultTransliterator = UtilTransliterator.GetNewTransliterator( encodingName );
      }
      catch ( UtilException e ) {
        // A failed lookup of the encoding is wrapped as SQL error 7452, with the cause's text
        // appended. The instance is then not registered, so nothing keeps it alive.
        SQLException wrapExc = Message.Gen.getSqlException( Message.SSP_TRANSLIT_ERR );
        Message.Gen.addMessageToSQLException( wrapExc, e.getMessage() );
        throw wrapExc;
      }
      transliteratorCache.put( encodingName, defaultTransliterator );
    }
    else {
      // ASCII was requested; make the given ASCII transliterator the default.
      defaultTransliterator = asciiTransliterator;
    }

    // The streams must exist before setDefaultTransliterator, which passes the default
    // transliterator to both of them.
    sis           = SspStreamFactory.GetInputStream();
    sos           = SspStreamFactory.GetOutputStream();

    this.setDefaultTransliterator( defaultTransliterator );
    // Static and shared by all connections; the entry stays there until close() removes it, so a
    // connection that is never closed is never collected.
    Ssp7.preventGarbageCollection.addElement( this );
  }

  /**
   *  Returns the SSPP version used by this connection
   *
   * @return	the integer version of the protocol
   */
  public int getSspVersion() {
    return( kSSPP_VERSION7 );
  }

  /** Returns Server version as an integer.
   *
   * @return version on the server
   */
  public int getServerVersion() {
    return serverVersion;
  }

  /**
   * Close this connection: release it for garbage collection and detach
   * the network session.
   *
   * @throws SQLException	network error
   */
  public void close() throws SQLException {
	  // Allow this instance to be garbage-collected from now on.
    try {
      // Removal is done first and any Throwable is swallowed, so the detach below always runs.
      Ssp7.preventGarbageCollection.removeElement( this );
    }
    catch ( Throwable justswallowit ) {
    }

    try {
      netSession.detach();
    }
    catch ( NetworkException e ) {
      // Network failures on detach become SQLExceptions. The instance has already left the
      // retention list, so a failed close is not retried by keeping it alive.
      throw e.toSqlException();
    }

  }


  /**
   * Gets access to the network session.
   *
   * @return Session
   */
  public Session getNetworkSession() {
    return netSession;
  }


  /**
   * Gets access to the Stream by which the Driver reads input
   *
   * @return SspInputStream
   */
  public SspInputStream getSspInputStream() {
    return sis;
  }

  /**
   * Gets access to the Stream by which the Driver writes output
   *
   * @return SspOutputStream
   */
  public SspOutputStream getSspOutputStream() {
    return sos;
  }


  /**
   *  Fetches whether cancel is supported
   */
  public boolean supportsCancel() {
    return netSession.getCancelOption();
  }

  /**
   * Cancel any currently-running operation on this connection.
   */
  public void cancel() throws SQLException {
    try {
      // A failed cancel is ignored on purpose; the caller gets no sign that the operation was not
      // cancelled.
      netSession.cancel();
    }
    catch ( NetworkException e ) {
      ; // just swallow it
    }
  }

  /**
   * Get a type of Chain for this SSP version
   */
  public Chain getChain() {
    return new Chain( this, getSspVersion() );
  }


  /**
   * Get an atomic CodecAdmin which has not been chained.
   */
  public CodecAdmin getCodecAdmin( SspContext context,
                                   UnSyncVector  cmdInfo )
  {
    return new CodecAdmin( context, cmdInfo );
  }

	/**
   * Get a chained CodecAssociate for first call of an execution sequence
   */
  public CodecAssociate getCodecAssociate( String        statement,
                                           SspContext  context )
  {
    return new CodecAssociate( statement, context );
  }

 /**
	* Get a chained CodecExtendedDefine
	*/
	public CodecExtendedDefine getCodecExtendedDefine(
														 UnSyncVector  indParLst,
														 SspContext            context )
	{
		return new CodecExtendedDefine( indParLst, context );
	}

	/**
   * Get a chained CodecChainedPacket containing only
   * a close command.
   */
  public CodecChainedPacket getCodecClose( SspContext context )
  {
		// The simple commands (close, close cursor, commit, logoff, rollback) all share one packet
		// codec and differ only in the packet type number passed here.
		return getCodec( 3, context );
  }

	/**
   * Get a chained CodecChainedPacket containing only
   * a close cursor command.
   */
  public CodecChainedPacket getCodecCloseCursor( SspContext context )
  {
		return getCodec( 4, context );
  }

	/**
   * Get a chained CodecChainedPacket containing only
   * a commit command.
   */
  public CodecChainedPacket getCodecCommit( SspContext context )
  {
		return getCodec( 5, context );
  }

	/**
	* Get a chained CodecDefineDescribe for cursor
	*/
	public CodecDefineDescribe getCodecDefineDescribeCursor(
	                              VariableDescriptor [] varDesLst,
														 SspContext            context )
	{
		return new CodecDefineDescribe( 6,
		                                varDesLst, context );
	}

	/**
	* Get a chained CodecDefineDescribe for parameter
	*/
	public CodecDefineDescribe getCodecDefineDescribeParam(
	                              VariableDescriptor [] varDesLst,
														 SspContext            context )
	{
		// Parameter describe is not available in version 7 even though cursor describe is.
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
		return new CodecExec( context, indParLst, forParLst );
	}

  /**
	* Get a chained CodecExecDirect command
	*/
  public CodecExecDirect getCodecExecDirect( String        stmt,
	                                          SspContext  context,
	                                          UnSyncVector  indParLst,
	                                          UnSyncVector  forParLst )
	{
		return new CodecExecDirect( stmt, context, indParLst, forParLst );
	}

  /**
	* Get a chained CodecExecRsn
	*/
	public CodecExecRsn getCodecExecRsn( SspContext  context,
                                       int         recSetNum,
                                       UnSyncVector  indParLst,
                                       UnSyncVector  forParLst )
	{
		return new CodecExecRsn( context, recSetNum, indParLst, forParLst );
	}

  /**
	* Get a chained CodecFetch command
	*/
  public CodecFetch getCodecFetch( int               numRows,
                                   CursorVariables   columnList,
                                   UnSyncVector      forPLst,
                                   SspContext        context )
	 {
		return new CodecFetch( numRows, columnList, forPLst, context );
	}

  /**
	* Get a chained CodecFreeVariables command
	*/
  public CodecFreeVariables getCodecFreeVariables(
												int         freeFlag,
												SspContext  context )
	 {
		 return new CodecFreeVariables( freeFlag, context );
	}

  /**
	* Get a chained CodecGetDescribe for cursor
	*/
	public CodecGetDescribe getCodecGetDescribeCursor(
	                              VariableDescriptor [] varDes_A,
																SspContext            context )
	{
		return new CodecGetDescribe( 10,
		                             varDes_A, context );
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
	public CodecGetSettings getCodecGetSettings( GetSetting [] gs_A,
		                                           SspContext    context )
	{
		return new CodecGetSettings( gs_A, context );
	}

	/**
   * Get a chained CodecChainedPacket containing only
   * a logoff command.
   */
  public CodecChainedPacket getCodecLogoff( SspContext context )
  {
		return getCodec( 13, context );
  }

	/**
	* Get a chained CodecLogon for logon execution sequence
	*/
	public CodecLogon getCodecLogon( AttribList  attLst,
														SspContext  context )
	{
		return new CodecLogon( attLst, context );
	}

	/**
	* Get a chained CodecNextResult for first call of an execution sequence
	*/
  public CodecNextResult getCodecNextResult(	SspContext  context,
																							UnSyncVector  indParLst )
	{
		return new CodecNextResult( context, indParLst );
	}

	/**
	* Get a chained CodecNImmediate for first call of an execution sequence
	*/
	public CodecNImmediate getCodecNImmediate( UnSyncVector  indParLst,
																						 SspContext  context )
	{
		return new CodecNImmediate( indParLst, context );
	}

	/**
	* Get a chained CodecOpen command
	*/
  public CodecOpen getCodecOpen(
												int         cursorId,
                        SspContext  context )
	{
		 return new CodecOpen( cursorId, context );
	}

	/**
	* Get a chained CodecPartialBind command
	*/
	public CodecPartialBind getCodecPartialBind(
                 StreamVariable         streamVar,
								 SspContext             context )
	{
		return new CodecPartialBind( streamVar, context );
	}

	/**
	* Get a chained CodecPartialFetch command
	*/
	public CodecPartialFetch getCodecPartialFetch(
		                       StreamVariable    streamVar,
													 SspContext        context )
	{
		return new CodecPartialFetch( streamVar, context );
	}

	/**
   * Get a chained CodecChainedPacket containing only
   * a Rollback command.
   */
  public CodecChainedPacket getCodecRollback( SspContext context )
  {
		return getCodec( 20, context );
  }

	/**
	* Get a chained CodecChainedPacket for SetGetSettings
	*/
	public CodecChainedPacket getCodecSetGetSettings( SetGetSetting [] sgs_A,
		                                                SspContext       context )
	{
		return new CodecSetGetSettings( sgs_A, context );
	}

	/**
	* Get a chained CodecChainedPacket for SetSettings
	*/
	public CodecChainedPacket getCodecSetSettings( SetSetting [] set_A,
		                                             SspContext    context )
	{
		return new CodecSetSettings( set_A, context );
	}

	/**
	* Get a chained CodecXaInfo and assert an XA_OPEN
	*/
	public CodecXaXainfo getCodecXaOpen( SspContext context )
	{
		// The XA codecs differ only in their request type number; prepare, rollback and forget
		// always send flags as 0.
		return new CodecXaXainfo( 21, context );
	}

	/**
	* Get a chained CodecXaInfo and assert an XA_CLOSE
	*/
	public CodecXaXainfo getCodecXaClose( SspContext context )
	{
		return new CodecXaXainfo( 22, context );
	}

	/**
	* Get a chained CodecXaXid for xa_start
	*/
	public CodecXaXid getCodecXaStart( SspContext context,
																		 SlXid       xid,
																		 int         flags )
	{
		return new CodecXaXid( 23, context, xid, flags );
	}

	/**
	* Get a chained CodecXaXid for xa_end
	*/
	public CodecXaXid getCodecXaEnd( SspContext context,
																	 SlXid       xid,
																	 int         flags )
	{
		return new CodecXaXid( 27, context, xid, flags );
	}

	/**
	* Get a chained CodecXaXid for xa_prepare
	*/
	public CodecXaXid getCodecXaPrepare( SspContext context,
																			 SlXid       xid )
	{
		return new CodecXaXid( 24, context, xid, 0 );
	}

	/**
	* Get a chained CodecXaXid for xa_commit
	*/
	public CodecXaXid getCodecXaCommit( SspContext context,
																			SlXid       xid,
																			int         flags )
	{
		return new CodecXaXid( 25, context, xid, flags );
	}

	/**
	* Get a chained CodecXaXid for xa_rollback
	*/
	public CodecXaXid getCodecXaRollback( SspContext context,
																				SlXid       xid )
	{
		return new CodecXaXid( 26, context, xid, 0 );
	}

	/**
	* Get a chained CodecXaXid for xa_forget
	*/
	public CodecXaXid getCodecXaForget( SspContext context,
																			SlXid       xid )
	{
		return new CodecXaXid( 29, context, xid, 0 );
	}

	/**
	* Get a chained CodecXaRecover for this SSP version
	*/
	public CodecXaRecover getCodecXaRecover( SspContext context,
																					 int         recFlags )
	{
		return new CodecXaRecover( 28, context, recFlags );
	}

	/**
	* Get a chained CodecAuthenticate for this SSP version
	*/
	public CodecAuthenticate getCodecAuthenticate( SspContext context,
																								 MGSSHandle h,
																								 MGSSToken t,
																								 int data )
	{
		return new CodecAuthenticate( context, h, t, data );
	}

	/**
   * Get a chained CodecChainedPacket containing only
   * the command of the given packet type.
   */
  protected CodecChainedPacket getCodec( int packetType, SspContext context )
  {
		return new CodecChainedPacket( packetType, context );
  }

	public UtilTransliterator getDefaultTransliterator() {
    return( transliterator );
  }

  public UtilTransliterator getAsciiTransliterator() {
    return( asciiTransliterator );
  }

  public UtilTransliterator getTransliterator( String encodingName ) throws SQLException  {
    // The empty name gives the default transliterator and "ASCII" gives the ASCII one, since both
    // are stored under those keys.
    UtilTransliterator t = ( UtilTransliterator ) transliteratorCache.get( encodingName );

    if ( t == null ) {
      try {
        // Transliterators created on demand already use the current workaround flags, so they do
        // not need rebuilding later.
        t = UtilTransliterator.GetNewTransliterator( encodingName,
                                                transliterationWorkaroundClient,
                                                transliterationWorkaroundServer );
        transliteratorCache.put( encodingName, t );
      }
      catch ( UtilException e ) {
        SQLException wrapExc = Message.Gen.getSqlException( Message.SSP_TRANSLIT_ERR );
        Message.Gen.addMessageToSQLException( wrapExc, e.getMessage() );
        throw wrapExc;
      }
    }

  	return( t );
  }

  /**
   * For each of the registered transliterators, apply the
   * transliteration workarounds by creating a new instance.  The default
   * transliterator is replaced as well.
   *
   * We only do this work if the transliteration workarounds have an effect.
   */
  public void applyTransliterationWorkarounds() throws SQLException {
    // No extra work needed if no transliteration differences.
	  if ( this.transliterationWorkaroundClient == 0 ) {
      // When only one side needs a workaround, or both sides need the same one, they cancel out.
      // Both flags are zeroed, so later created transliterators skip them and existing ones are
      // kept.
      transliterationWorkaroundServer = 0;
  		return;
	  }
	  else if ( this.transliterationWorkaroundServer == 0 ) {
      transliterationWorkaroundClient = 0;
	  	return;
  	}
  	else if ( this.transliterationWorkaroundClient ==
  	          this.transliterationWorkaroundServer ) {
      transliterationWorkaroundClient = 0;
      transliterationWorkaroundServer = 0;
      return;
  	}
    // Client and server workarounds differ, so every transliterator
    // has to be recreated with them.

    // Build a new transliteratorCache.
    HashMap oldCache = transliteratorCache;
    // A new map is filled while the old one is iterated, so the loop never changes the map it
    // reads from.
    transliteratorCache = new HashMap();
    for ( java.util.Iterator iter = oldCache.keySet().iterator();  iter.hasNext();  ) {
      String encodingName = ( String ) iter.next();
      UtilTransliterator t = ( UtilTransliterator ) oldCache.get( encodingName );

      UtilTransliterator newTrans;
      if ( encodingName.equals( "ASCII" ) ) {
        // The ASCII transliterator is kept as is and never rebuilt with the workarounds.
        newTrans = t;
      }
      else if ( encodingName.equals( "" ) ) {
        // The default entry is re-added below under its own encoding name.
        continue;
      }
      else {
          try {
            newTrans = UtilTransliterator.GetNewTransliterator( encodingName,
                                                   transliterationWorkaroundClient,
                                                   transliterationWorkaroundServer );
          }
          catch ( UtilException e ) {
            SQLException wrapExc = Message.Gen.getSqlException( Message.SSP_TRANSLIT_ERR );
            Message.Gen.addMessageToSQLException( wrapExc, e.getMessage() );
            throw wrapExc;
          }
      }

      transliteratorCache.put( encodingName, newTrans );
      // Checked for every entry other than ASCII and the empty name, so the default is switched to
      // its rebuilt copy. The streams are given the new object through setDefaultTransliterator.
      if ( t == transliterator ) {
        // Compared by object identity.
        setDefaultTransliterator( newTrans );
      }
    }
  }

  /**
   * Encode the String argument as sent to the server in the form
   * of a byte array.
   */
  public byte[] transliterate( String  arg ) throws SQLException {
    try {
      // The transliterator is null only if no default has been set; that case is reported as SQL
      // error 7398, not as a NullPointerException.
      return( transliterator.encode( arg ) );
    }
    catch ( UtilException e ) {
      SQLException wrapExc = Message.Gen.getSqlException( Message.SSP_TRANSLIT_ERR );
      Message.Gen.addMessageToSQLException( wrapExc, e.getMessage() );
      throw wrapExc;
    }
    catch ( NullPointerException e ) {
      throw Message.Gen.getSqlException( Message.INTERNAL_ERR );
    }
  }

  public void setTransliterationWorkaroundServer( int transliterationWorkaroundServer ) {
    this.transliterationWorkaroundServer = transliterationWorkaroundServer;
  }

  public void setTransliterationWorkaroundClient( int transliterationWorkaroundClient ) {
    this.transliterationWorkaroundClient = transliterationWorkaroundClient;
  }

/**
 * Set the default transliterator to be used
 */
  void  setDefaultTransliterator( UtilTransliterator transliterator ) {
  	// The default is kept under the empty name, so getTransliterator("") always returns the
  	// current default.
  	transliteratorCache.remove( "" );
    this.transliterator = transliterator;
    transliteratorCache.put( "", transliterator );
    // Both streams are kept in step with the default, so data read and written uses the same
    // character set as transliterate().
    sis.setTransliterator( transliterator );
    sos.setTransliterator( transliterator );
  }

}
