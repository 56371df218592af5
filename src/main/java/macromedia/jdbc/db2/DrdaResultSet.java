/*
 * Presents rows of a DRDA reply as a ResultCursor backed by a BlockingCursor, which the
 * constructor seeds with the reader, writer and fetch flags of a DrdaStatementRequest (or which
 * reopen rebuilds from a saved locator). advance pulls rows through executeCursor, and getValueAt
 * reads each column, rewriting chosen columns for statements whose resultSetId is non-zero. For
 * some ids it derives typeName, columnType, precision and scale once per row, when
 * cursor.processedIndex is 0, through setTypeInfo, and reuses them for later columns of the same
 * row. getValueAt also chains streamed lob values into the blobHead and clobHead lists, which
 * close walks to materialize them before it drains unread reply data and sends a close request or
 * a commit. The read/write lob and ref methods move lob contents to and from a RandomAccessFile as
 * a length prefix followed by raw bytes.
 */
package macromedia.jdbc.db2;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Types;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import macromedia.db2util.StreamUtil;
import macromedia.jdbc.db2.drda.BlockingCursor;
import macromedia.jdbc.db2.drda.DrdaByteOrder;
import macromedia.jdbc.db2.drda.DrdaByteOrderedDataReader;
import macromedia.jdbc.db2.drda.DrdaConnection;
import macromedia.jdbc.db2.drda.DrdaConnectInfo;
import macromedia.jdbc.db2.drda.DrdaDescriptor;
import macromedia.jdbc.db2.drda.DrdaStatementRequest;
import macromedia.jdbc.db2base.BlobSource;
import macromedia.jdbc.db2base.ClobSource;
import macromedia.jdbc.db2base.ColumnMetadata;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.Db2StatementBase;
import macromedia.jdbc.db2base.ParameterSet;
import macromedia.jdbc.db2base.ResultCursor;
import macromedia.jdbc.db2base.BaseData;

public class DrdaResultSet extends ResultCursor
{
	private static String footprint = "$Revision: #16 $";

	/**
	 * Holds the reply reader (input), request writer (output), column descriptors and fetch flags;
	 * reopen swaps in a new cursor, so callers must not cache this reference.
	 */
	public BlockingCursor cursor;

	/**
	 * True after the no-argument constructor, close or markClosed; advance then returns false at
	 * once and close skips all reply draining.
	 */
	boolean closed;
	DrdaConnection session;
	/**
	 * Set only by reopen; nothing else in this class resets it.
	 */
	boolean reopened;
	/**
	 * Lazily built by getColumnDescriptors and cleared at the start of close.
	 */
	ColumnMetadata columnDescriptors;

	/** The parameters the cursor was opened with, sent again when it is reopened. */
	ParameterSet parameters;
	/**
	 * Head of a singly linked list threaded through linkedClob, holding streamed BlobValues (mode
	 * 3, no fetcher) gathered by getValueAt for type 20.
	 */
	BlobValue blobHead;
	/**
	 * Head of a list threaded through parentBlob, holding stream-backed DB2BlobImpl values without
	 * a locator, gathered by getValueAt for type 19.
	 */
	DB2BlobImpl clobHead;
	/**
	 * Per-row derived catalog info shared between getValueAt and setTypeInfo; a precision or scale
	 * of -1 means nothing was derived and the server's own column is used.
	 */
	String typeName = null;
	int columnType = 0;
	/**
	 * Parameter mode taken from column 5 for resultSetId 24, kept so that a later column 15
	 * request on the same row can check for a return value.
	 */
	int paramMode = 0;
	int scale = -1;
	int precision = -1;


	/**
	 * Copies each fetch flag from the statement request onto a fresh BlockingCursor that shares
	 * the request's input and output objects, so fetching continues from the exact reply state
	 * execute left behind.
	 */
	public DrdaResultSet (DrdaStatementRequest source, DrdaConnection session) throws SQLException
	{
		super ();
		cursor = new BlockingCursor (source.connection, source.session, 
									 source.input, source.output, source.statementInfo);
		cursor.columns = source.columns;
		cursor.needsCommit = source.needsCommit;
		cursor.commitPending = source.commitPending;
		cursor.fetchCount = source.fetchCount;
		cursor.ready = source.ready;
		cursor.rowPending = source.rowPending;
		cursor.complete = source.complete;
		cursor.rawMode = source.rawMode;
		cursor.moreData = source.moreData;
		cursor.sqlCode = source.sqlCode;
		cursor.queued = source.queued;
		cursor.dataAvailable = source.dataAvailable;
		cursor.status = source.status;
		
		this.closed = false;
		this.reopened = false;
		this.session = session;
	}

	/**
	 * Builds an already-closed result set with no cursor; close then only clears the descriptor
	 * cache, since the cursor null check and the closed flag both guard the rest.
	 */
	public DrdaResultSet () throws SQLException
	{
		super ();
		this.closed = true;
	}

	/**
	 * Ends the cursor in a fixed order: close the cursor, drain the current and saved readers,
	 * save dependent lobs, send a close request or commit, then finish the readers. If a
	 * CodecException escapes, closed stays false, so a later close runs the whole sequence again.
	 */
	public void close () throws SQLException
	{
		this.columnDescriptors = null;

		try
		{
			// An input reader in state 3 is put back to state 1 and marked as having more data.
			if (this.cursor != null && this.cursor.input.state == 3)
			{
				this.cursor.input.state = 1;
				this.cursor.moreData = true;
			}

			// Only the first successful close reaches the draining and request steps; repeated
			// calls just set closed again.
			if (!this.closed)
			{
				// closeSilently runs before draining so that the executeCursor calls below consume
				// leftover reply bytes rather than deliver them as rows.
				this.cursor.closeSilently ();

				// read the rest of the current chunk
				if (!this.cursor.input.isChunkEnd ())
				{
					this.cursor.resetStream ();
					this.cursor.executeCursor (requestContext);
				}

				// the saved reader is drained the same way, then the previous reader is restored
				if (this.cursor.savedCursor != null)
				{
					if (!this.cursor.savedCursor.isChunkEnd ())
					{
						// input is pointed at savedCursor only for the drain; afterwards it is set
						// to previousCursor, not necessarily the reader that was in place before
						// the swap.
						this.cursor.resetStream ();
						this.cursor.input = this.cursor.savedCursor;
						this.cursor.executeCursor (requestContext);
						this.cursor.input = this.cursor.previousCursor;
					}
				}

				// With a row pending, lobs that still read from the open reply are materialized
				// before any new request is written on the same connection.
				if (this.cursor.rowPending)
				{
					// materialize the lobs that still depend on an open reply
					for (BlobValue blob = this.blobHead; blob != null; blob = blob.linkedClob)
						if (blob.mode == 3 &&
					    	blob.fetcher == null &&
					    	!blob.resultSet.isClosed &&
                            blob.resultSet.type.getReply () != null)
							blob.materialize ();

					for (DB2BlobImpl clob = this.clobHead; clob != null; clob = clob.parentBlob)
						if (clob.fromStream &&
							clob.locator == null &&
							!clob.streamInfo.isClosed)
							clob.reopenLocator ();

					// For a dynamic statement, the close request is sent only when the statement
					// has one result set or none; any other statement always sends it.
					if (this.session.isDynamicStatement () && this.statement != null)
					{
						if ((((DB2ImplStatement) this.statement).resultSets == null) ||
							(((DB2ImplStatement) this.statement).resultSets.length <=1))
						{
							// The request must be written and finished before executeCursor reads
							// its reply; calling executeCursor first would read no close reply.
							this.cursor.writeRequest (requestContext, false);
							this.cursor.finishRequest ();
							this.cursor.executeCursor (requestContext);
						}
					}
					else
					{
						this.cursor.writeRequest (requestContext, false);
						this.cursor.finishRequest ();
						this.cursor.executeCursor (requestContext);
					}
				}
				else 
				{
					// check if we need to issue a Commit command
					if (this.session.connection.autoCommitResults &&
						this.session.connection.active &&
						this.session.connection.connecting)
					{
						if ((this.statement == null) ||
							 (((DB2ImplStatement) this.statement).resultSets == null) ||
							 (((DB2ImplStatement) this.statement).resultSets.length <=1))
							this.session.connection.commitTransaction ();
					}
				}

				// finishRead is called on the current reader and the saved reader is closed only
				// after every request and reply above is done.
				if (this.cursor.input != null)
					this.cursor.input.finishRead ();

				if (this.cursor.savedCursor != null)
					this.cursor.savedCursor.close ();
			}
			this.closed = true;
		}
		catch (CodecException ex)
		{
			// Codec failures reach the caller as SQLException built by the session's exception
			// factory.
			throw this.session.exceptions.fromException (ex);
		}
	}
	
    /**
     * Set the closed flag on this class.
     */
	public void markClosed () throws SQLException
	{
		// Unlike close, this sends nothing and drains nothing; any reply data stays on the reader.
		this.closed = true;
	}

	/**
	 * Returns true as soon as executeCursor reports a row; otherwise it updates the data flags and
	 * returns false.
	 */
	public boolean advance (int direction) throws SQLException
	{
		if (this.closed)
			return false;

		// The error flag is cleared before each fetch so one from an earlier row cannot carry
		// over.
		this.cursor.hasError = false;
		if (this.cursor.executeCursor (this.requestContext))
			return true;
		// dataAvailable survives only while the chunk still has unread bytes: chunkLength 100 with
		// chunkPos 60 keeps it, chunkPos 100 clears it.
		this.cursor.dataAvailable = 
			this.cursor.dataAvailable && (this.cursor.input.chunkLength > this.cursor.input.chunkPos) ;

		// An input reader in state 3 is put back to state 1 and marked as having more data.
		if (this.cursor.input.state == 3)
		{
			this.cursor.input.state = 1;
			this.cursor.moreData = true;
		}
		
		return false;
	}
	
    /**
     * Resolves a column in stages: synthetic values for catalog calls (returned at once), index
     * remapping for ids 7 and 15, lob list upkeep for types 20 and 19, per-resultSetId overrides
     * in the labelled block, and finally a plain cursor fetch for any column still without a
     * value.
     */
    public BaseData getValueAt (int column, int type) throws SQLException
    {
		BaseData value = null;

		if ((statement != null) &&
			(((Db2StatementBase) statement).resultSetId != 0) &&
			(session.catalogCallsEnabled == true))
		{
    		// For resultSetId 1 every column above 5 is a null text value and the cursor is never
    		// read.
    		if ((((Db2StatementBase) statement).resultSetId == 1) &&
    			(column > 5))
      		{
				value = (((Db2StatementBase) statement).connection).newTextAccessor ();
				value.setNull ();
				return value;
			}
			
			if ((((Db2StatementBase) statement).resultSetId == 2) &&
				(column > 18))
			{
				// Columns 19 to 24 for resultSetId 2 are synthesized here, so the later column 23
				// and 24 branches for id 2 run only when catalog calls are off. A column above 24
				// matches no case and the method returns null.
				switch (column)
				{
					case 19: case 20: case 21:
						value = (((Db2StatementBase) statement).connection).newTextAccessor ();
						value.setNull ();
						break;

					case 22:
						value = (((Db2StatementBase) statement).connection).newNullAccessor ();
						value.setNull ();
						break;

					case 23: case 24:
						value = (((Db2StatementBase) statement).connection).newTextAccessor ();
						value.setString ("");
						break;
				}
				return value;
			}
		}
		
		// with fewer than 8 described columns, column 6 is supplied here and later columns shift down
		if ((statement != null) &&
			(((Db2StatementBase) statement).resultSetId == 7) &&
			(column > 5)
			&& (cursor.columns.length < 8))
		{
			// Example: id 7 with 7 described columns makes column 6 a constant 0 and reads column
			// 7 from column 6.
			if (column == 6)
			{
				value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
				value.setInt (0);
				return value;
			}
			else
				column--;
		}

		// on this server level column 1 is read from column 2 and column 2 is null
		if ((statement != null) &&
			(((Db2StatementBase) statement).resultSetId == 15) &&
			session.productMajor == 5 &&
			session.platformCode == 4)
		{
			if ((column == 1))
				column = 2;
			else if (column == 2)
			{
				value = (((Db2StatementBase) statement).connection).newTextAccessor ();
				value.setNull ();
				return value;
			}
		}
		
		// Fetching lob types here, before the override block, lets the streamed value be recorded
		// even when a later branch replaces what is returned.
		if (type == 20)
		{
			value = cursor.fetchValue (column, type, requestContext);
			Object targetObject = value.getObject ();
			if (targetObject instanceof BlobValue)
			{
				BlobValue blob = (BlobValue) targetObject;
				if (blob.mode == 3 &&
					blob.fetcher == null)
				{
					// Streamed blobs without a locator are appended to the list at blobHead, so
					// close can materialize them before the reply is discarded.
					if (blobHead == null)
						blobHead = blob;
					else
					{
						BlobValue last = blobHead;
						// Appending walks from the head to the tail, so list order follows fetch
						// order.
						while (last.linkedClob != null)
							last = last.linkedClob;
						last.linkedClob = blob;
					}
				}
			}
		}
		else if (type == 19)
		{
			value = cursor.fetchValue (column, type, requestContext);
			Object targetObject = value.getObject ();
			if (targetObject instanceof DB2BlobImpl)
			{
				DB2BlobImpl clob = (DB2BlobImpl) targetObject;
				// Only stream-backed values with no locator are recorded; values that already have
				// a locator need no work at close.
				if (clob.fromStream &&
					clob.locator == null)
				{
					// Streamed clobs are chained through parentBlob, which close walks to
					// reopen their locators.
					if (clobHead == null)
						clobHead = clob;
					else
					{
						DB2BlobImpl last =  clobHead;
						while (last.parentBlob != null)
							last = last.parentBlob;
						last.parentBlob = clob;
					}
				}
			}
		}

		// Per statement type, some column values are replaced or normalized.
		done:
		{
			// Routing uses three labels: break done skips to the final fallback, break
			// procedureColumnsTail runs the shared code for ids 6 and 24, break schemaTail runs
			// the shared code for ids 5 and 23, and a plain break out of the switch runs the
			// shared code for ids 10, 11 and 12.
			if ((statement != null) && (((Db2StatementBase) statement).resultSetId != 0))
			{
				schemaTail:
				{
					procedureColumnsTail:
					{
						switch (((Db2StatementBase) statement).resultSetId)
						{
							case 1:
							{
								// Column 1 becomes the upper-cased database name when catalog
								// calls are on; column 2 is trimmed of padding unless null.
								if ((session.catalogCallsEnabled == true) && (column == 1))
					    		{
									value = session.connection.newTextAccessor ();
									value.setString (session.connection.databaseName.toUpperCase ());
								}
								if (column == 2)
								{
									BaseData temp =
			  							cursor.fetchValue (column, type, requestContext);
									if (!temp.isNull ())
									{
										String name = temp.getString (-1, session.exceptions).trim ();
										value = session.connection.newTextAccessor ();
					    				value.setString (name);
									}
								}
								break done;
							}

							case 2:
							{
								// Type facts are derived once per row, from column 6 read as type
								// 10; precision and scale are reset first because the XML and
								// graphic paths below never call setTypeInfo.
								if (cursor.processedIndex == 0)
								{
									precision = -1;
									scale = -1;

									typeName = 
			                          cursor.fetchValue (6, 10, requestContext).getString (-1, super.exceptions).trim ();

									// Abbreviated server names are expanded by prefix, for example
									// "VARBIN" becomes "VARBINARY" and "TIMESTMP" becomes
									// "TIMESTAMP".
									if (typeName.indexOf ("VARBIN") == 0)
										typeName = "VARBINARY";
									else if (typeName.indexOf ("VARG") == 0)
										typeName = "VARGRAPHIC";
									else if (typeName.indexOf ("VARGRAPH") == 0)
										typeName = "VARGRAPHIC";
									else if (typeName.indexOf ("LONGVARG") == 0)
										typeName = "LONG VARGRAPHIC";
			    					else if (typeName.indexOf ("TIMESTMP") == 0)
										typeName = "TIMESTAMP";
									// On platform 8 the character types are marked FOR BIT DATA
									// when column 23 holds 65535; on platform 3 the marker is the
									// letter "B" in column 23.
									if (session.platformCode == 8)
									{
										BaseData temp = 
											cursor.fetchValue (23, 10, requestContext);
										boolean IsForBitData = (temp.getInt (super.exceptions) == 65535);

										if (IsForBitData)
										{
											if (typeName.indexOf ("LONG VARCHAR") != -1)
											{
												typeName = "LONG VARCHAR() FOR BIT DATA";
											}
											else if (typeName.indexOf ("VARCHAR") != -1)
											{
												typeName = "VARCHAR() FOR BIT DATA";
											}
											else if (typeName.indexOf ("CHAR") != -1)
											{
												typeName = "CHAR() FOR BIT DATA";
											}
										}
									}
									else if (session.platformCode == 3)
									{
										BaseData temp = 
											cursor.fetchValue (23, 10, requestContext);
										String str = temp.getString (-1, super.exceptions);
										boolean IsForBitData = str.equalsIgnoreCase ("B");

										if (IsForBitData)
										{
											if ((typeName.indexOf ("LONG VARCHAR") != -1) ||
			  									(typeName.indexOf ("LONGVAR") != -1))
											{
												typeName = "LONG VARCHAR() FOR BIT DATA";
											}
											else if (typeName.indexOf ("VARCHAR") != -1)
											{
												typeName = "VARCHAR() FOR BIT DATA";
											}
											else if (typeName.indexOf ("CHAR") != -1)
											{
												typeName = "CHAR() FOR BIT DATA";
											}
										}
									}
									else if (session.platformCode == 8 &&
										cursor.fetchValue (24, 4, requestContext).getInt (super.exceptions) == 0)
									{
										if ((typeName.indexOf ("LONG VARCHAR") != -1) ||
		  									(typeName.indexOf ("LONGVAR") != -1))
										{
											typeName = "LONG VARCHAR() FOR BIT DATA";
										}
										else if (typeName.indexOf ("VARCHAR") != -1)
										{
											typeName = "VARCHAR() FOR BIT DATA";
										}
										else if (typeName.indexOf ("CHAR") != -1)
										{
											typeName = "CHAR() FOR BIT DATA";
										}
									}

									// XML maps to the connection's xmlDescribeType and graphic
									// types to CHAR or NCHAR families depending on graphicAsChar;
									// any other name goes through setTypeInfo with column 9 as its
									// source.
									if (typeName.indexOf ("XML") == 0)
									{
										this.columnType = session.connection.xmlDescribeType;
									}
									else if (typeName.indexOf ("GRAPHIC") == 0)
									{
										if (((Db2StatementBase) statement).connection.baseConnection.graphicAsChar ())
										{
											this.columnType = Types.CHAR;
										}
										else
										{
											this.columnType = Types.NCHAR;
										}
									}
									else if (typeName.indexOf ("VARGRAPHIC") == 0
										   ||typeName.indexOf ("VARGRAPH") == 0
										   ||typeName.indexOf ("VARG") == 0)
									{
										if (((Db2StatementBase) statement).connection.baseConnection.graphicAsChar ())
										{
											this.columnType = Types.VARCHAR;
										}
										else
										{
											this.columnType = Types.NVARCHAR;
										}
									}
									else if (typeName.indexOf ("LONG VARGRAPHIC") == 0
										   || typeName.indexOf ("LONGVARG") == 0)
									{
										if (((Db2StatementBase) statement).connection.baseConnection.graphicAsChar ())
										{
											this.columnType = Types.LONGVARCHAR;
										}
										else
										{
											this.columnType = Types.LONGNVARCHAR;
										}
									}
									else
									{
										this.setTypeInfo (typeName, 9);
									}
								}
								if ((session.catalogCallsEnabled == true) && (column == 1))
								{
									value = session.connection.newTextAccessor ();
									value.setString (session.connection.databaseName.toUpperCase ());
								}

								if (column == 2)
								{
									BaseData temp = cursor.fetchValue(column, type, requestContext);
									if(!temp.isNull())
									{
										String name = temp.getString(-1, session.exceptions).trim();
										value = session.connection.newTextAccessor();
					    				value.setString(name);
									}
								}

								// Columns 6 and 5 return the normalized name and the derived type
								// code rather than the raw server values.
								if (column == 6)
								{
									value = session.connection.newTextAccessor ();
									value.setString (typeName);
								}

								if (column == 5)
								{
									value = session.connection.newNumberAccessor ();
									value.setInt (this.columnType);
								}

								// Column 14 repeats the type mapping; for other types it returns
								// the server value when catalog calls are on and 0 when they are
								// off.
								if (column == 14)
								{
									value = session.connection.newNumberAccessor ();
									if (typeName.indexOf ("XML") == 0)
									{
										value.setObject (4, new Integer (session.connection.xmlDescribeType));
									}
									else if (typeName.indexOf ("GRAPHIC") == 0)
									{
										if (((Db2StatementBase) statement).connection.baseConnection.graphicAsChar ())
										{
											value.setInt (Types.CHAR);
										}
										else
										{
											value.setInt (Types.NCHAR);
										}
									}
									else if (typeName.indexOf ("VARGRAPHIC") == 0
										   ||typeName.indexOf ("VARGRAPH") == 0
										   ||typeName.indexOf ("VARG") == 0)
									{
										if (((Db2StatementBase) statement).connection.baseConnection.graphicAsChar ())
										{
											value.setInt (Types.VARCHAR);
										}
										else
										{
											value.setInt (Types.NVARCHAR);
										}
									}
									else if (typeName.indexOf ("LONG VARGRAPHIC") == 0
										   || typeName.indexOf ("LONGVARG") == 0)
									{
										if (((Db2StatementBase) statement).connection.baseConnection.graphicAsChar ())
										{
											value.setInt (Types.LONGVARCHAR);
										}
										else
										{
											value.setInt (Types.LONGNVARCHAR);
										}
									}
									else
									{
										if (session.catalogCallsEnabled)
				            				value.setInt (cursor.fetchValue(column, type, requestContext).getInt (super.exceptions));
										else
					            			value.setInt (0);
									}
								}

								if (column == 7)
								{
									// A precision from setTypeInfo wins; otherwise XML reports
									// Integer.MAX_VALUE and graphic types, with catalog calls on,
									// report the server value halved, for example 40 becomes 20.
									if (precision != -1)
									{
										value = session.connection.newNumberAccessor ();
			               				value.setInt (precision);
										break done;
									}

									if (typeName.indexOf ("XML") == 0)
									{
										value = session.connection.newNumberAccessor ();
			              				value.setInt (Integer.MAX_VALUE);
									}

									if ((session.catalogCallsEnabled) && (typeName.indexOf ("GRAPHIC") == 0
									   || typeName.indexOf ("VARGRAPHIC") == 0
									   || typeName.indexOf ("VARGRAPH") == 0
									   || typeName.indexOf ("VARG") == 0
									   || typeName.indexOf ("LONG VARGRAPHIC") == 0
									   || typeName.indexOf ("LONGVARG") == 0))
									{
										value = session.connection.newNumberAccessor ();
			              				value.setInt(cursor.fetchValue (column, type, requestContext).getInt (super.exceptions)/2);
									}
								}

								if ((column == 8) && (typeName.indexOf ("XML") == 0))
								{
									value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
									value.setInt (Integer.MAX_VALUE);
								}

								// Column 13 halves the server value for graphic types in the same
								// way, for example 30 becomes 15.
								if (column == 13)
								{
									if ((session.catalogCallsEnabled) && (typeName.indexOf ("GRAPHIC") == 0
								   		|| typeName.indexOf ("VARGRAPHIC") == 0
								   		|| typeName.indexOf ("VARGRAPH") == 0
								   		|| typeName.indexOf ("VARG") == 0
								   		|| typeName.indexOf ("LONG VARGRAPHIC") == 0
								   		|| typeName.indexOf ("LONGVARG") == 0))
									{
										value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
			                			value.setInt (cursor.fetchValue (column, type, requestContext).getInt (super.exceptions)/2);
									}
								}

								if (column == 9)
								{
									// Scale comes from setTypeInfo when set; otherwise it is null
									// for character, binary, floating, date, lob and DECFLOAT
									// types, 0 for TIME, and the server's column 9 for the rest.
									value = (((Db2StatementBase) statement).connection).newNumberAccessor ();

									if (scale != -1)
									{
										value.setInt (scale);
										break done;
									}
			                		switch (columnType)
									{
										case Types.LONGNVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGVARBINARY:
										case Types.VARBINARY: case Types.BINARY: case Types.LONGVARCHAR: case Types.CHAR:
										case Types.FLOAT: case Types.REAL: case Types.DOUBLE: case Types.VARCHAR:
										case Types.DATE: case Types.BLOB: case Types.CLOB: case Types.SQLXML:
										case Types.NCLOB:
			                            	value.setNull ();
											break;
										case Types.DECIMAL:
											if (typeName.indexOf ("DECFLOAT") == 0)
											{
												value.setNull ();
												break;
											}
				                			value.setInt (cursor.fetchValue (9, 4, requestContext).getInt (super.exceptions));
											break;
										case Types.TIME:
											value.setInt (0);
											break;
										default:
											value.setInt (cursor.fetchValue (9, 4, requestContext).getInt (super.exceptions));
											break;
									}
								}

								// On platform 8 the nullability letter is mapped: "N" to
								// columnNoNulls, "Y" to columnNullable, anything else to
								// columnNullableUnknown.
								if ((session.platformCode == 8) && (column == 11))
								{
									value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
									BaseData temp = 
										cursor.fetchValue (column, type, requestContext);
									if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("N"))
									{
										value.setInt (DatabaseMetaData.columnNoNulls);
									}
									else if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("Y"))
									{
										value.setInt (DatabaseMetaData.columnNullable);
									}
									else
									{
										value.setInt (DatabaseMetaData.columnNullableUnknown);
									}
								}

								// IS_AUTOINCREMENT and IS_GENERATEDCOLUMN: YES for a column the
								// server generates, NO for any other.
								if (column == 23 || column == 24)
								{
									value = (((Db2StatementBase) statement).connection).newTextAccessor ();

									// Platform 3 reads the letter "I" in column 13; the others
									// treat "A" or "D" in column 23 as generated.
									if (session.platformCode == 3)
									{
			                			BaseData temp = 
			                              cursor.fetchValue (13, 10, requestContext);
			                            if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("I"))
											value.setString ("YES");
										else
											value.setString ("NO");
									}
									else
									{
										BaseData temp =
			  								cursor.fetchValue (23, 10, requestContext);
										String colVal = temp.getString (-1, super.exceptions);
										if (!colVal.equalsIgnoreCase ("A") && 
											!colVal.equalsIgnoreCase ("D"))
											value.setString ("NO");
										else 
											value.setString ("YES");
									}
								}
								break done;
							}

							// Ids 5 and 6 have no own overrides and go directly to their shared
							// code.
							case 5:
								break schemaTail;

							case 6:
								break procedureColumnsTail;

							case 7:
							{
								// Id 7 derives type facts from column 4, using "CHAR" when the
								// trimmed name is empty, and passes column 7 to setTypeInfo.
								if (cursor.processedIndex == 0)
								{
									typeName = 
			                          cursor.fetchValue (4, 10, requestContext).getString (-1, super.exceptions).trim ();
									if (typeName == null || typeName.length () == 0)
										typeName = "CHAR";
									setTypeInfo (typeName, 7);
								}

								if (column == 3)
								{
									value = session.connection.newNumberAccessor ();
									value.setInt (this.columnType);
								}

								if (column == 4)
								{
									value = session.connection.newTextAccessor ();
									value.setString (typeName);
								}

								// Columns 5 and 7 use the derived precision and scale when
								// present, otherwise the server value, with a null server value
								// reported as 0.
								if (column == 5)
								{
									value = session.connection.newNumberAccessor ();
									if (precision != -1)
										value.setInt (precision);
									else
									{
										BaseData temp = cursor.fetchValue (column, type, requestContext);
										if (temp.isNull ())
											value.setInt (0);
										else
											value.setInt (temp.getInt (super.exceptions));
									}
								}

								if (column == 7)
								{
									value = session.connection.newNumberAccessor ();
									if (scale != -1)
										value.setInt (scale);
									else
									{
										BaseData temp = cursor.fetchValue (column, type, requestContext);
										if (temp.isNull ())
											value.setInt (0);
										else
											value.setInt (temp.getInt (super.exceptions));
									}
								}
								break done;
							}

							case 9: case 14:
							{
								if ((session.catalogCallsEnabled == true) && (column == 1))
					    		{
									value = (((Db2StatementBase) statement).connection).newTextAccessor ();
									value.setString (session.connection.databaseName.toUpperCase ());
								}

								if (column == 2)
								{
									BaseData temp = cursor.fetchValue (column, type, requestContext);
									if (!temp.isNull ())
									{
										String name = temp.getString (-1, session.exceptions).trim ();
										value = (((Db2StatementBase) statement).connection).newTextAccessor ();
					    				value.setString (name);
									}
								}
								break done;
							}

							case 10:
							{
								// For id 10, columns 2, 4, 6 and 8 are trimmed here; any other
								// column goes to the shared code for ids 10 to 12.
								if ((column != 2) && (column != 4) && (column != 6) && (column != 8))
									break;
								BaseData temp = cursor.fetchValue (column, type, requestContext);
								if (!temp.isNull ())
								{
									String name = temp.getString (-1, session.exceptions).trim ();
									value = (((Db2StatementBase) statement).connection).newTextAccessor ();
				    				value.setString (name);
								}
								break done;
							}

							case 11: case 12:
								break;

							case 13:
							{
								// Id 13 trims columns 2, 5 and 13 and passes every other column
								// through unchanged.
								if ((column != 2) && (column != 5) && (column != 13))
									break done;
								BaseData temp = cursor.fetchValue (column, type, requestContext);
								if (!temp.isNull ())
								{
									String name = temp.getString (-1, session.exceptions).trim ();
									value = (((Db2StatementBase) statement).connection).newTextAccessor ();
				    				value.setString (name);
								}
								break done;
							}

							case 15:
							{
								if ((column != 1) && (column != 2))
									break done;
								BaseData temp = cursor.fetchValue (column, type, requestContext);
								if (!temp.isNull ())
								{
									String name = temp.getString (-1, session.exceptions).trim ();
									value = (((Db2StatementBase) statement).connection).newTextAccessor ();
				    				value.setString (name);
								}
								break done;
							}

							case 16:
							{
								// For id 16, a non-null column 7 becomes a null text value;
								// columns 2, 4, 5 and 6 are trimmed unless null.
								BaseData temp = cursor.fetchValue (column, type, requestContext);
								if ((column == 7) && !temp.isNull ())
								{
									value = (((Db2StatementBase) statement).connection).newTextAccessor ();
									value.setNull ();
								}
								if (((column != 2) && (column != 4) && (column != 5) && (column != 6)) || temp.isNull ())
									break done;
								String name = temp.getString (-1, session.exceptions).trim ();
								value = (((Db2StatementBase) statement).connection).newTextAccessor ();
			    				value.setString (name);
								break done;
							}

							case 23:
							{
								// Id 23 maps column 5 "T" to 2 and any other letter to 1; all
								// other columns use the shared code for ids 5 and 23.
								if (column == 5)
								{
									String name = 
			                          cursor.fetchValue (column, type, requestContext).getString (-1, session.exceptions);
									value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
									if (name.equalsIgnoreCase ("T"))
									{
										value.setInt (2);
										break done;
									}
									value.setInt (1);
									break done;
								}
								break schemaTail;
							}

							case 24:
							{
								// Id 24 derives type facts from column 7 and passes column 10 to
								// setTypeInfo.
								if (cursor.processedIndex == 0)
								{
									typeName = 
			                          cursor.fetchValue (7, 10, requestContext).getString (-1, super.exceptions).trim ();
									setTypeInfo (typeName, 10);
								}

								// On platform 3 an empty column 4 is reported as "RETURN_TYPE"; a
								// non-empty one is trimmed by the shared code.
								if ((column == 4) && (session.platformCode == 3))
								{
									if (cursor.fetchValue (column, type, requestContext).getString (-1, super.exceptions).length () == 0)
									{
			                			value = (((Db2StatementBase) statement).connection).newTextAccessor ();
										value.setString ("RETURN_TYPE");
										break done;
									}
									break procedureColumnsTail;
								}

								// Column 5 letters "P", "C" and "R" map to in, out and return
								// modes and always end the lookup, so the shared IN/INOUT/OUT
								// mapping below applies only to id 6. On platforms other than 8,
								// "R" does not update paramMode.
								if (column == 5)
								{
									String retLabel = 
										cursor.fetchValue (column, type, requestContext).getString (-1, session.exceptions).trim ();
									if (retLabel.equalsIgnoreCase ("P"))
									{
										value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
			  							value.setInt (DatabaseMetaData.procedureColumnIn);
										paramMode = DatabaseMetaData.procedureColumnIn;
										break done;
									}
									if (retLabel.equalsIgnoreCase ("C"))
									{
										value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
										value.setInt (DatabaseMetaData.procedureColumnOut);
										paramMode = DatabaseMetaData.procedureColumnOut;
										break done;
									}
									if (retLabel.equalsIgnoreCase ("R"))
									{
										value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
										if (session.platformCode == 8)
										{
											if (cursor.fetchValue (18, 10, requestContext).getString (-1, super.exceptions).equalsIgnoreCase ("T"))
											{
												value.setInt (DatabaseMetaData.procedureColumnReturn);
												paramMode = DatabaseMetaData.procedureColumnReturn;
											}
											else
											{
												value.setInt (DatabaseMetaData.procedureColumnOut);
												paramMode = DatabaseMetaData.procedureColumnOut;
											}
										}
										else
										{
											value.setInt (DatabaseMetaData.procedureColumnReturn);
										}
									}
									break done;
								}

								if ((column == 15) &&
										(session.platformCode == 8))
								{
									String name = 
										cursor.fetchValue (4, 10, requestContext).getString (-1, super.exceptions);
									if (name.compareTo ("RETURN_TYPE") == 0)
									{
										value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
										value.setInt (0);
										break done;
									}
									// For a return parameter, column 15 is reduced by column 19,
									// for example 100 minus 4 gives 96; a "RETURN_TYPE" row
									// reports 0.
									if (paramMode == DatabaseMetaData.procedureColumnReturn)
									{
										int minusbytes = cursor.fetchValue (19, 10, requestContext).getInt (super.exceptions);
										value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
			   							value.setInt (cursor.fetchValue (column, type, requestContext).getInt (super.exceptions) - minusbytes);
									}
								}
								break procedureColumnsTail;
							}

							default:
								break done;
						}

						// statement types 10 (other columns), 11 and 12
						BaseData temp = cursor.fetchValue (column, type, requestContext);
						if (((column == 1) || (column == 5)) && temp.isNull ())
						{
		    				value = (((Db2StatementBase) statement).connection).newTextAccessor ();
    						value.setString (((DB2ImplStatement) statement).connection.databaseName.toUpperCase ());
						}

						if (((column == 2) || (column == 6) || (column == 3)) && !temp.isNull ())
						{
							String name = temp.getString (-1, session.exceptions).trim ();
							value = (((Db2StatementBase) statement).connection).newTextAccessor ();
		    				value.setString (name);
						}

						if (((column == 10) || (column == 11)) && temp.isNull ())
						{
							value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
							value.setInt (3);
						}

						if ((column == 14) && temp.isNull ())
						{
							value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
							value.setInt (7);
						}

						// On platform 8, under these conditions column 11 is recomputed from a
						// rule letter, replacing the 3 set above: "A", "C", "N" and "R" map to the
						// matching importedKey constants and anything else to importedKeyNoAction.
						if ((column == 11) &&
							(session.platformCode == 8) && 
						    ((!session.catalogCallsEnabled) ||
						     (session.legacyProtocol && (((Db2StatementBase) statement).resultSetId == 12)) ||
						     (((Db2StatementBase) statement).resultSetId == 10)))
						{
							value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
							if (temp.getString (-1, super.exceptions).equals ("A"))
							{
								value.setInt (DatabaseMetaData.importedKeyNoAction);
							}
							else if (temp.getString (-1, super.exceptions).equals ("C"))
							{
								value.setInt (DatabaseMetaData.importedKeyCascade);
							}
							else if (temp.getString (-1, super.exceptions).equals ("N"))
							{
								value.setInt (DatabaseMetaData.importedKeySetNull);
							}
							else if (temp.getString (-1, super.exceptions).equals ("R"))
							{
								value.setInt (DatabaseMetaData.importedKeyRestrict);
							}
							else
							{
								value.setInt (DatabaseMetaData.importedKeyNoAction);
							}
						}
						break done;
					}

					// statement types 6 and 24
					if (cursor.processedIndex == 0)
					{
						typeName = 
                          cursor.fetchValue (7, 10, requestContext).getString (-1, super.exceptions).trim ();
						setTypeInfo (typeName, 10);
					}

					// Column 1 is returned as null at once when the session supports describe,
					// skipping the fallback fetch.
					if ((column == 1) && (session.supportsDescribe ()))
					{
						BaseData nullValue = (((Db2StatementBase) statement).connection).newTextAccessor ();
						nullValue.setNull ();
						return nullValue;
					}

					if (column == 2)
					{
						BaseData temp =
  							cursor.fetchValue (column, type, requestContext);
						if (!temp.isNull())
						{
							String name = temp.getString (-1, session.exceptions).trim ();
							value = (((Db2StatementBase) statement).connection).newTextAccessor ();
		    				value.setString (name);
						}
					}

					if ((column == 4) || (column == 7))
					{
						BaseData temp =
  							cursor.fetchValue (column, type, requestContext);
						if (!temp.isNull())
						{
							String name = temp.getString (-1, session.exceptions).trim ();
                			value = (((Db2StatementBase) statement).connection).newTextAccessor ();
		    				value.setString (name);
						}
					}

					if (column == 6)
					{
						value = session.connection.newNumberAccessor ();
						value.setInt (this.columnType);
					}

					// Columns 8 and 9 both report the derived precision, and column 10 reports the
					// derived scale, only when setTypeInfo produced them.
					if (((column == 8) || (column == 9)) && (precision != -1))
					{
						value = session.connection.newNumberAccessor ();
           				value.setInt (precision);
					}

					if ((column == 10) && (scale != -1))
					{
						value = session.connection.newNumberAccessor ();
           				value.setInt (scale);
					}

					if ((session.platformCode == 8) && (column == 5))
					{
						value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
						BaseData temp = 
							cursor.fetchValue (column, type, requestContext);
						if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("IN"))
						{
							value.setInt (DatabaseMetaData.procedureColumnIn);
						}
						else if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("INOUT"))
						{
							value.setInt (DatabaseMetaData.procedureColumnInOut);
						}
						else if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("OUT"))
						{
							value.setInt (DatabaseMetaData.procedureColumnOut);
						}
						else
						{
							value.setInt (DatabaseMetaData.procedureColumnUnknown);
						}
					}

					if ((session.platformCode == 8) && (column == 12))
					{
						value = (((Db2StatementBase) statement).connection).newNumberAccessor ();
						BaseData temp = 
							cursor.fetchValue (column, type, requestContext);
						if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("NO"))
						{
							value.setInt (DatabaseMetaData.procedureNoNulls);
						}
						else if (temp.getString (-1, super.exceptions).equalsIgnoreCase ("YES"))
						{
							value.setInt (DatabaseMetaData.procedureNullable);
						}
						else
						{
							value.setInt (DatabaseMetaData.procedureNullableUnknown);
						}
					}

					// An empty or null column 14 string is returned as a null text value.
					if (column == 14)
					{
						String name = 
							cursor.fetchValue (column, type, requestContext).getString (-1, super.exceptions);
						if (name == null)
						{
							value = (((Db2StatementBase) statement).connection).newTextAccessor ();
							value.setNull ();
						}
						else if (name.length () == 0)
						{
							value = (((Db2StatementBase) statement).connection).newTextAccessor ();
							value.setNull ();
						}
					}
					break done;
				}

				// statement types 5 and 23
				if ((column == 1) && session.suppressesCatalog ())
				{
					value = (((Db2StatementBase) statement).connection).newTextAccessor ();
					value.setNull ();
				}

				if (column == 2)
				{
					BaseData temp = cursor.fetchValue (column, type, requestContext);
					if (!temp.isNull ())
					{
						String name = temp.getString (-1, session.exceptions).trim ();
						value = (((Db2StatementBase) statement).connection).newTextAccessor ();
	    				value.setString (name);
					}
				}
			}
		}

		// Any column not overridden above is read from the cursor unchanged.
		if (value == null)
			value = cursor.fetchValue (column, type, requestContext);
		return value;
    } // getValueAt


	/**
	 * Callers store the name in the field before calling, so the field matches the parameter
	 * unless a timestamp name is rewritten here. tableType is the column index whose integer value
	 * sets timestamp precision.
	 */
	final void setTypeInfo (String typeName, int tableType) throws SQLException
	{
		precision = -1;
		scale = -1;
		if (typeName.indexOf ("TIMESTMP") == 0)
    		this.typeName = "TIMESTAMP";
 		else if (typeName.indexOf ("TIMESTZ") == 0)
			this.typeName = "TIMESTAMP WITH TIME ZONE";
		if (this.typeName.equals ("TIMESTAMP"))
		{
			// Platform 3 with productMajor 10 or above reads the column value temp: up to 9 gives
			// TIMESTAMP with precision 19 for 0 or 20 + temp otherwise (6 gives 26, scale 6);
			// above 9 gives VARCHAR, for example 12 gives precision 32 and scale 0.
			if ((session.platformCode == 3) &&
				(session.productMajor >= 10))
			{
				int temp = cursor.fetchValue (tableType, 4, requestContext).getInt (super.exceptions);
				if (temp <= 9)
				{
					this.columnType = Types.TIMESTAMP;
					precision = temp == 0 ? 19 : 20 + temp;
					scale = temp;
				}
				else
				{
					this.columnType = Types.VARCHAR;
					precision = 20 + temp;
					scale = 0;
				}
			}
			else
			{
				// Every other server reports a fixed precision of 26 and scale of 6.
				this.columnType = Types.TIMESTAMP;
				precision = 26;
				scale = 6;
			}
		}

		else if (this.typeName.equals ("TIMESTAMP WITH TIME ZONE"))
		{
			// With fetchTswtzAsTimestamp set and temp up to 9 the type is TIMESTAMP with scale
			// temp; otherwise it is VARCHAR with scale 0. Precision is 25 for 0, else 26 + temp,
			// so 6 gives 32.
			int temp = cursor.fetchValue (tableType, 4, requestContext).getInt (super.exceptions);
			if (((DB2ImplConnection) ((Db2StatementBase) statement).connection).fetchTswtzAsTimestamp && 
				temp <= 9)
			{
				this.columnType = Types.TIMESTAMP;
				precision = temp == 0 ? 25 : 26 + temp;
				scale = temp;
			}
			else
			{
				this.columnType = Types.VARCHAR;
				precision = temp == 0 ? 25 : 26 + temp;
				scale = 0;
			}
		}
		else
		{
			// All other names take their type code from the cursor's byte-order table.
			this.columnType = cursor.byteOrder.typeCode (this.typeName);
		}
	}

	/**
	 * Replaces the cursor with one that reads from the locator at the given byte offset, reusing
	 * the old connection, session and output. The execute request is sent first, then the reply
	 * flags are set, then executeCursor reads the reply. The blobHead and clobHead lists are kept.
	 */
	public void reopen (BlockFile resultSetLocator, int currentByteOffset, 
						ParameterSet parameters, DrdaConnectInfo statementInfo, 
						boolean rowPending) throws SQLException
	{
		this.reopened = true;
		this.parameters = parameters;
		DrdaByteOrderedDataReader reader =
			this.session.newPackage (resultSetLocator, currentByteOffset);
		this.cursor = new BlockingCursor (this.cursor.connection, this.cursor.session, 
										  reader, this.cursor.output, statementInfo);
		this.cursor.sendExecute (requestContext);
		this.cursor.replyPending = true;
		this.cursor.closed = true;
		this.cursor.rawMode = true;
		this.cursor.rowPending = rowPending;
		this.cursor.status = 0;
		this.cursor.executeCursor (requestContext);
	}

	/**
	 * statement must be set and backed by a DB2ImplConnection, since its fetchTswtzAsTimestamp
	 * flag is read for each column. A cursor with no columns yields an empty list.
	 */
	public ColumnMetadata getColumnDescriptors ()
	{
		// Descriptors are built once and cached; close clears the cache.
		if (this.columnDescriptors == null)
		{
			this.columnDescriptors = new ColumnMetadata ();
			int count = 0;
			if (this.cursor.columns != null)
				count = this.cursor.columns.length;
			for (int i = 0; i < count; i++)
			{
				DB2Utf8Encoding d = new DB2Utf8Encoding ();
				DrdaDescriptor column = this.cursor.columns[i];
                    
				DrdaByteOrder.populateDescriptor (d, column, 
							((DB2ImplConnection) ((Db2StatementBase) statement).connection).fetchTswtzAsTimestamp);                    
				// Each descriptor copies the cursor column's precision, scale, names, codec and
				// nullability onto the fields the base metadata expects.
				d.escaped = column.isEscaped;
				d.precision = column.precision;
				d.hasResultSet = column.hasResultSet;
				d.nullable = column.type.nullable ? DatabaseMetaData.columnNullable : DatabaseMetaData.columnNoNulls;
				d.scale = column.scale;
				d.packageName = column.typeName;
				d.collectionId = column.schemaName;
				d.codec = column.codec;
				d.sqlText = column.columnLabel;
				d.sqlPrefix = column.databaseName;
				d.sqlSuffix = column.tableName;
				// ROWID columns get type 1
				if ((column.columnName != null) &&
					column.columnName.equalsIgnoreCase ("ROWID"))
                	d.nullableType = 1;
                else
                    d.nullableType = column.type.nullable ? 1 : 0;

                // Descriptors are marked forced when the session's managerLevel is below 7 and it
                // uses the legacy protocol.
                if (session.managerLevel < 7 &&
                	session.legacyProtocol)
					d.forced = true;

				this.columnDescriptors.add (d);
			}
		}
		return this.columnDescriptors;
	}

	/**
	 * Reads the layout writeLob produces, a long length followed by that many bytes, copying it in
	 * 32000-byte pieces into a new BlockFile at increasing offsets.
	 */
	public BlobSource readLob (RandomAccessFile raf) throws SQLException, IOException
	{
		try
		{
			long len = raf.readLong ();
			BlockFile tempFile = new BlockFile ();
			byte[] chunk = new byte[32000];
			int offset = 0;
			long logicalOffset = 0;
			int lengthLeft = new Long (len).intValue ();
			while (lengthLeft > 0)
			{
				int copied = raf.read (chunk, 0, Math.min (32000, lengthLeft));
				tempFile.writeBytes (logicalOffset, chunk, 0, copied);
				lengthLeft -= copied;
				logicalOffset += copied;
			}
			return new DB2BlobImpl (len, session.connection, tempFile);
		}
		catch (CodecException ex)
		{
			throw new SQLException (ex.getMessage ());
		}
	}

	/**
	 * Stream-backed values reopen their locator first so that getLocator returns the full data,
	 * then the size and bytes are written in 16384-byte pieces.
	 */
	public void writeLob(RandomAccessFile raf, BlobSource b) throws SQLException, IOException
	{
		try
		{
			DB2BlobImpl temp = (DB2BlobImpl) b;
			if (temp.fromStream)
				temp.reopenLocator ();

			BlockFile tempFile = ((DB2BlobImpl) b).getLocator ();
			long length = tempFile.size ();

			raf.writeLong (length);
			InputStream is = tempFile.getInputStream ();
			int lengthLeft = new Long(length).intValue ();
			int i = 0;
			int offset = 0;
			byte[] buffer = new byte[16384];
			while (lengthLeft > 0)
			{
				int readLength = is.read (buffer, 0, Math.min (16384, lengthLeft));
				raf.write (buffer, 0, readLength);
				lengthLeft -= readLength;
				offset += readLength;
			}
		}
		catch (IOException e)
		{
			throw (this.session.exceptions.fromException(e));
		}
	}

	/**
	 * Reads the layout writeRef produces: the active flag, a long byte length, then the bytes,
	 * into a new file-held BlobValue that keeps the flag.
	 */
	public ClobSource readRef (RandomAccessFile raf) throws SQLException, IOException
	{
		try
		{			
			boolean active = raf.readBoolean ();
			long len = raf.readLong ();
			BlockFile tempFile = new BlockFile ();
			byte[] chunk = new byte[32000];
			int offset = 0;
			long logicalOffset = 0;
			int lengthLeft = new Long (len).intValue ();
			while (lengthLeft > 0)
			{
				int copied = raf.read (chunk, 0, Math.min (32000, lengthLeft));
				tempFile.writeBytes (logicalOffset, chunk, 0, copied);
				lengthLeft -= copied;
				logicalOffset += copied;
			}
			BlobValue newBlob = new BlobValue (this.session.connection, tempFile);
			newBlob.setActive (active);
			return newBlob;
		}
		catch (CodecException ex)
		{
			throw new SQLException(ex.getMessage ());
		}
	}

	public void writeRef (RandomAccessFile raf, ClobSource l) throws SQLException, IOException
	{
		try
		{
			BlobValue bl = (BlobValue) l;
			if (bl.mode == 1)
			{
				long length = l.length ();
				raf.writeBoolean (((BlobValue) l).isActive ());
				// A kind 1 value is written as its characters, two bytes each, as readRef reads
				// them back into a file-held value.
				raf.writeLong (length * 2);

				// A zero-length value writes only the flag and the length, so readRef copies
				// nothing.
				if (length > 0)
					raf.write (StreamUtil.encodeChars (bl.buffer, 0, (int)length));
			}
			else
			{
				// A mode 3 value is materialized first so that getData holds all of its bytes
				// before the size is taken.
				if (bl.mode == 3)
					bl.materialize ();
				BlockFile tempFile = ((BlobValue) l).getData ();
				long length = tempFile.size ();

				raf.writeBoolean (((BlobValue) l).isActive ());
				raf.writeLong (length);
				InputStream is = tempFile.getInputStream ();
				int lengthLeft = new Long(length).intValue ();
				int i = 0;
				int offset = 0;
				byte[] buffer = new byte[16384];
				// The loop ends once lengthLeft bytes have been copied, for example 20000 bytes as
				// one read of 16384 followed by one of 3616.
				while (lengthLeft > 0)
				{
					int readLength = 
						is.read (buffer, 0, Math.min (16384, lengthLeft));
					raf.write (buffer, 0, readLength);
					lengthLeft -= readLength;
					offset += readLength;
				}
			}
		}
		catch (IOException e)
		{
			throw (this.session.exceptions.fromException(e));
		}
	}
	
    public int getRowCount () throws SQLException
    {
		return this.cursor.scrollMode;
    }
    
    public int getResultType ()
	{
		// 1 when the cursor is queued and the connection's cache size is -1, otherwise 2
		if (this.cursor.queued > 0 && 
			this.cursor.connection.longDataCacheSize == -1)
			return 1;
		else
			return 2;
    }

}
