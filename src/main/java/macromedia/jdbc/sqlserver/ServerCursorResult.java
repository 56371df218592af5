/*
 * Serves the rows of a SQL Server reply to a result set, as row objects bound to a position in a
 * TdsStatementRoot. advance checks that the row has arrived, asks the server for it otherwise, and
 * for result type 2 caches two server columns. getChunk turns a JDBC column number into the value
 * to return: it shifts, fills or recomputes columns by the statement's resultType, and wraps large
 * object columns in blob, clob or text values. The row moves just pass through to BaseResultRow,
 * and release or discard resets the row and gives it back to the connection through pushHandle.
 */
package macromedia.jdbc.sqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.tds.TdsConnection;
import macromedia.jdbc.sqlserver.tds.TdsStatementRoot;
import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbc.sqlserverbase.BaseResultRow;
import macromedia.jdbc.sqlserverbase.BaseStatement;
import macromedia.jdbc.sqlserverbase.BufferBlobAccessor;
import macromedia.jdbc.sqlserverbase.CharStreamSource;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.jdbc.sqlserverbase.BlobData;
import macromedia.jdbc.sqlserverbase.ClobData;

public class ServerCursorResult extends BaseResultRow  
{
    static private java.lang.String footprint = "$Revision: #6 $";

    /**
     * Statement whose reply holds this row; set by setSource and cleared by reset.
     */
    TdsStatementRoot tdsStatement;
    /**
     * Set once the server has been asked for the row; advance then returns false, and release does
     * not ask again.
     */
    boolean rowRequested;
    /**
     * Position of this row within tdsStatement, passed to ensureRow and getColumnResult;
     * getFetchMode treats negative values specially.
     */
    int rowIndex;
    /** Server cursor handle the rows come from (CursorResultSet), 0 for a reply's rows. */
    int cursorId;
    /** The number of the last row, once a move past it asked the cursor. */
    int lastRowIndex;
    /** Rows read so far by a forward-only cursor. */
    int fetchedCount;
	/**
	 * Server type read from column 5 by advance for result type 2; 0 when it was not read.
	 */
	private short sqlType;
	/**
	 * Flags read from column 7 together with sqlType; -1 when not read. A value of 0 with sqlType
	 * 12, -9 or -3 is what getChunk takes as a max type.
	 */
	private int columnFlags;

    /**
     * Clears the request flag, the source and the cursor counters on top of the base reset, so a
     * reused row starts with no source.
     */
    public void reset() throws SQLException
    {
        super.reset();
        rowRequested = false;
        tdsStatement = null;
        cursorId = 0;
        lastRowIndex = 0;
        fetchedCount = 0;
    }

    // The moves of a result set reach a server cursor's row source through these; the forward
    // rows of a reply take the row source's own moves.

    protected void refresh() throws SQLException
    {
        // Re-reads the current row by moving to its own absolute position.
        fetchRow(getRowNumber());
    }

    protected boolean fetchRow(int row) throws SQLException
    {
        return super.moveAbsolute(row);
    }

    protected boolean movePrevious() throws SQLException
    {
        // Same as a relative move of -1.
        return moveRelative(-1);
    }

    protected boolean moveRelative(int rows) throws SQLException
    {
        // Relative moves, refresh and getRow all pass through fetchRelative, fetchRow and
        // getRowNumber, so a subclass that overrides one of those changes every move built on it.
        return fetchRelative(rows);
    }

    protected boolean fetchRelative(int rows) throws SQLException
    {
        return super.moveRelative(rows);
    }

    protected int getRow() throws SQLException
    {
        return getRowNumber();
    }

    protected int getRowNumber() throws SQLException
    {
        return super.getRow();
    }

    public void close() throws SQLException
    {
        closeCursor();
    }

    protected void closeCursor() throws SQLException
    {
        super.close();
    }

    /** Stops reading: the rows not read yet are passed over. */
    protected void cancel() throws SQLException
    {
        flush();
    }
    
    public void setSource(TdsStatementRoot source, int index)
    {
        // Binds the row to a statement and a position; advance and getChunk read through both, so
        // this must come first.
        rowIndex = index;
        tdsStatement = source;
    }

    public void requestRow() throws SQLException
    {
        // Asks the server for this row by rowNumber and marks it requested, so advance stops
        // reporting it as present.
        tdsStatement.sendRowRequest(rowNumber);
        rowRequested = true;
    }
  
    /**
     * Release the result row. Requests the next row if that was not done yet,
     * then returns this row to the connection for reuse.
     */
    public void release()
    throws SQLException
    {
       // The row is requested at most once before it is handed back; reset then clears the flag
       // and the source.
       if (!rowRequested)
           requestRow();
       
       SQLServerImplConnection conn = (SQLServerImplConnection)statement.connection; 
       reset();
       conn.pushHandle(this);        
    }

    /**
     * Return this row to the connection for reuse without requesting the next row.
     */
    public void discard()
    throws SQLException
    {
       // Unlike release, sends no row request.
       SQLServerImplConnection conn = (SQLServerImplConnection)statement.connection; 
       reset();
       conn.pushHandle(this);        
    }


    public TdsConnection getTdsConnection()
    {
        return ((SQLServerStatementImpl)statement).tdsConnection;
    }
    
    public int getFetchMode()
    {
        // Returns 1 when the statement is buffered and rowIndex is -1, or when rowIndex is
        // negative while the header's rowCount is also negative; otherwise, including any
        // unbuffered statement, returns 2. Buffered with rowIndex -3 and rowCount 10 gives 2.
        if (tdsStatement.isBuffered() &&
           (rowIndex == -1 || 
               (tdsStatement.header.rowCount < 0 &&
                rowIndex < 0))) 
            return 1;
        return 2;
    }

    
    public boolean advance(int fetch)
    throws SQLException
    {
    	// Cleared first, so a row that is not read, or not of result type 2, leaves no type or
    	// flags from an earlier row for getChunk.
    	sqlType = 0;
    	columnFlags = -1;
    	
        // A row already requested is not looked for in the reply.
        if (rowRequested)
            return false;
        
        // When ensureRow cannot supply the row, the row is requested from the server and false is
        // returned.
        boolean result = tdsStatement.ensureRow(rowNumber, rowIndex);        
        if (result)
        {
        	// For column type 2, the server's type (column 5) and flags (column 7) are cached.
        	// getChunk uses them to detect max types.
        	if (statement.resultType == 2)
        	{
            	sqlType = tdsStatement.getColumnResult(5, 3, rowIndex).cursor.getShort(context); 
                columnFlags = tdsStatement.getColumnResult(7, 4, rowIndex).cursor.getInt(context);
        	}
        	return true;
        }
        else
        {
            requestRow();
            return false;
        }
    }

    public BaseData getChunk(int column, int returnType)
    throws SQLException
    {
    	// result stays null for a bound large object of a type the switch below does not handle.
    	BaseData result = null;
        // a JDBC column of a catalog result that the procedure's result lacks is made below
        RpcResultHolder holder = (column > tdsStatement.resultColumns.length) ? null
            : tdsStatement.getColumnResult(column, returnType, rowIndex);

        // holder is null for a column past the server result, so such a column is served only by a
        // branch below that returns its own value. Result types other than 0 rewrite columns
        // before the value is read.
        if (statement.resultType != 0)
        {
            // Some statement types report their columns at an offset from the server result
            int asked = column;
            // Result type 23 answers column 5 with 0 and shifts every other column above 3 up by
            // three. Asked column 6 becomes server column 9, which the case 23 branch answers from
            // column 3.
            if (statement.resultType == 23)
            {
                if (column > 3)
                {
                    if (column == 5)
                    {
                        BaseData value = statement.connection.newIntValue();
                        value.setInt(0);
                        return value;
                    }
                    column += 3;
                }
            }
            else if (statement.resultType == 24 && column > 13)
            {
                column += 3;
            }
            // a shifted column is read where the server result has it
            if (column != asked && column <= tdsStatement.resultColumns.length)
                holder = tdsStatement.getColumnResult(column, returnType, rowIndex);

            switch (statement.resultType) 
            {
                case 1:
                {
                    // Result type 1 has no server values past column 5; those columns read as null
                    // strings.
                    if (column > 5)
                    {
                		BaseData value = statement.connection.newStringValue();
                		value.setNull();
                		return value;
                    }
                    break;
                }

                case 2:
                {
                	// Result type 2: columns 5 and 14 go to the type computation after this block.
                	// The other columns may be replaced when the cached sqlType and flags mark a
                	// max type.
                	if (column != 5 && column != 14)
                	{
                		if (column == 6 && ((SQLServerImplConnection)statement.connection).tdsConnection.getTdsLevel() >= 3)
                		{
                			// Column 6 gets the type name: sqlType 12, -9 or -3 with flags 0 gives
                			// varchar(max), nvarchar(max) or varbinary(max), and any other row
                			// reads the name from column 6, held at resultColumns[5].
                			String typeName;
                			if (sqlType == 12 && columnFlags == 0)
                				typeName = "varchar(max)";
                			else if (sqlType == -9 && columnFlags == 0)
                				typeName = "nvarchar(max)";
                			else if (sqlType == -3 && columnFlags == 0)
                				typeName = "varbinary(max)";
                			else
                				typeName = tdsStatement.resultColumns[5].cursor.getString(-1, context);
                			BaseData value = statement.connection.newStringValue();
                			value.setString(typeName);
                			return value;
                		}
                		if (column == 7 && ((SQLServerImplConnection)statement.connection).tdsConnection.getTdsLevel() >= 3)
                		{
                			// Column 7 gets Integer.MAX_VALUE for 12 or -3 and half of it
                			// (1073741823) for -9 or -152, each only with flags 0; other rows
                			// return the server value.
                			int precision;
                			if ((sqlType == 12 || sqlType == -3) && columnFlags == 0)
                				precision = Integer.MAX_VALUE;
                			else if ((sqlType == -9 || sqlType == -152) && columnFlags == 0)
                				precision = Integer.MAX_VALUE / 2;
                			else
                				return holder.cursor;
                			BaseData value = statement.connection.newIntValue();
                			value.setInt(precision);
                			return value;
                		}
                		if ((column == 8 || column == 16) && ((SQLServerImplConnection)statement.connection).tdsConnection.getTdsLevel() >= 3)
                		{
                			// Columns 8 and 16 report Integer.MAX_VALUE for those four max types
                			// with flags 0.
                			if ((sqlType == 12 || sqlType == -3 || sqlType == -9 || sqlType == -152) && columnFlags == 0)
                			{
                				BaseData value = statement.connection.newIntValue();
                				value.setInt(Integer.MAX_VALUE);
                				return value;
                			}
                			return holder.cursor;
                		}
                		// Columns 19 to 22 are null; column 23 is YES or NO depending on whether
                		// the column 6 type name contains "identity".
                		if (column > 18 && column <= 23)
                		{
                			BaseData value = statement.connection.newStringValue();
                			if (column == 23)
                			{
                				// Identity flag taken from the type name
                				String info = tdsStatement.resultColumns[5].cursor.getString(-1, context);
                				if (info.indexOf("identity") == -1)
                					value.setString("NO");
                				else
                					value.setString("YES");
                			}
                			else
                				value.setNull();
                			return value;
                		}
                		// Columns past 23 read the server column five lower, so 24 reads 19.
                		if (column > 23)
                			holder = tdsStatement.getColumnResult(column - 5, returnType, rowIndex);
                		break;
                	}

                	// Before TDS version 3 the type is always looked up from the type name. Column
                	// 6 is fetched first (as the text it is) so that columnResults[5] is filled.
                	if (((SQLServerImplConnection)statement.connection).tdsConnection.getTdsLevel() < 3)
                	{
                		tdsStatement.getColumnResult(6, 10, rowIndex);
                		String typeName = tdsStatement.resultColumns[5].cursor.getString(-1, context);
                		short type = ColumnTypes.lookupType(sqlType, typeName,
                				(SQLServerImplConnection)statement.connection);
                		BaseData value = statement.connection.newShortValue();
                		value.setShort(type);
                		return value;
                	}
                	short type;
                	// From TDS level 3 on, -152 takes the connection's xmlColumnType, and 12 with
                	// flags 0 gives -1. -9 with flags 0 gives -1 or -16 depending on
                	// useLongVarcharForNVarcharMax, and -3 with flags 0 gives -4. Anything else is
                	// looked up from the column 6 type name.
                	if (sqlType == -152)
                		type = ((SQLServerImplConnection)statement.connection).xmlColumnType;
                	else if (sqlType == 12 && columnFlags == 0)
                		type = -1;
                	else if (sqlType == -9 && columnFlags == 0)
                	{
                		if (statement.connection.connection.useLongVarcharForNVarcharMax())
                			type = -1;
                		else
                			type = -16;
                	}
                	else if (sqlType == -3 && columnFlags == 0)
                		type = -4;
                	else
                	{
                		String typeName = tdsStatement.resultColumns[5].cursor.getString(-1, context);
                		type = ColumnTypes.lookupType(sqlType, typeName,
                				(SQLServerImplConnection)statement.connection);
                	}
                	BaseData value = statement.connection.newShortValue();
                	value.setShort(type);
                	return value;
                }

                case 5:
                case 23:
                {
                	// Result types 5 and 23: column 3 loses a numeric suffix after its last ';'
                	// when trim mode is 0, so "a;b;1" becomes "a;b". A name without ';' is
                	// returned as read.
                	if (column == 3)
                	{
                		// Strip the length suffix after the last ';'
                		String name = holder.cursor.getString(-1, context);
                		int posDelim = name.lastIndexOf(';');
                		if (posDelim != -1)
                		{
                			// The suffix must be numeric
                			Integer.parseInt(name.substring(posDelim + 1));

                			if (statement.connection.connection.getTrimMode() == 0)
                			{
    			                name = name.substring(0, posDelim);
                			}	
                			BaseData value = statement.connection.newStringValue();
                			value.setString(name);
                			return value;
                		}
                		break;
                	}
                	// Column 9 repeats server column 3.
                	if (column == 9)
                	{
		                return tdsStatement.getColumnResult(3, returnType, rowIndex).cursor;
                	}
                    break;
                }

                case 6:
                case 24:
                {
                	// Result types 6 and 24 cut at the first ';' instead, so "a;1" becomes "a" but
                	// "a;1;2" fails, since "1;2" is not a number.
                	if (column == 3)
                	{
                		// Strip the length suffix after the first ';'
                		String name = holder.cursor.getString(-1, context);
                		int posDelim = name.indexOf(';');
                		if (posDelim != -1)
                		{
                			// The suffix must be numeric
                			Integer.parseInt(name.substring(posDelim + 1));

                			if (statement.connection.connection.getTrimMode() == 0)
            	                name = name.substring(0, posDelim);
                			BaseData value = statement.connection.newStringValue();
                			value.setString(name);
                			return value;
                		}
                		break;
                	}
                	// Column 6 maps the server type code through lookupType, with the type name
                	// from column 7 held at resultColumns[6].
                	if (column == 6)
                	{
                        short type = holder.cursor.getShort(context);
                	    // Column 7 is fetched first (as text) so that columnResults[6] holds the type
                	    // name for the lookup.
                	    tdsStatement.getColumnResult(7, 10, rowIndex);
                	    type = ColumnTypes.lookupType(type,
                	                                  tdsStatement.resultColumns[6].cursor.getString(-1, context),
                				                  (SQLServerImplConnection)statement.connection);
                		BaseData value = statement.connection.newShortValue();
                		value.setShort(type);
                		return value;
                	}
                	// Column 20 repeats server column 3.
                	if (column == 20)
                	{
                	    return tdsStatement.getColumnResult(3, returnType, rowIndex).cursor;
                	}
                    break;
                }

                case 7:
                case 18:
                {
                	// Result types 7 and 18: column 3 is mapped the same way, with the type name
                	// from column 4 at resultColumns[3].
                	if (column == 3)
                	{
                        short type = holder.cursor.getShort(context);
                	    tdsStatement.getColumnResult(4, 10, rowIndex);
                	    type = ColumnTypes.lookupType(type,
                	                                  tdsStatement.resultColumns[3].cursor.getString(-1, context),
                				                  (SQLServerImplConnection)statement.connection);
                		BaseData value = statement.connection.newShortValue();
                		value.setShort(type);
                		return value;
                	}
                    break;
                }

                case 13:
                {
                	// Result type 13 turns a null column 4 into false and a null column 8 into 0;
                	// non-null values pass through.
                	if (column == 4)
                	{
                		if (holder.cursor.isNull())
                		{
                			BaseData value = statement.connection.newBooleanValue();
                			value.setBoolean(false);
                			return value;
                		}
                		break;
                	}
                	if (column == 8 && holder.cursor.isNull())
                	{
                		BaseData value = statement.connection.newIntValue();
                		value.setInt(0);
                		return value;
                	}
                    break;
                }

                case 15:
                {
                	// Result type 15: column 2 is the catalog name given as statement parameter 2
                	// when that is non-empty; otherwise it comes from the server.
                	if (column == 2)
                	{
                		String catName = null;
                		if (statement.param != null)
                			catName = (String)statement.param.getParameter(2);
                		if (catName != null && catName.length() != 0)
                		{
                			BaseData value = statement.connection.newStringValue();
                			value.setString(catName);
                			return value;
                		}
                	}
                	if (((SQLServerImplConnection)statement.connection).tdsConnection.getServerMajorVersion() < 9)
                		column = 3 - column; // pre-2005 servers report these two columns swapped
                	// Read again so the holder matches the column after any swap.
                	holder = tdsStatement.getColumnResult(column, returnType, rowIndex);
                    break;
                }

                default:
                	break;
            }
        }

        // For large objects, streamType comes from the holder's type and the asked returnType.
        // Type 34, and -15 when xmlColumnType is -4, give 19 for return type 19 and 14 otherwise.
        // Type 99 gives 20 or 18, and other types pass 20 or 15 through and give 18 for the rest.
        if (holder.isLob)
        {
            int streamType;
            if (holder.sqlType != 34 &&
                (holder.sqlType != -15 ||
                 ((SQLServerImplConnection)statement.connection).xmlColumnType != -4))
            {
                if (holder.sqlType == 99)
                {
                    if (returnType == 20)
                        streamType = 20;
                    else
                        streamType = 18;
                }
                else if (returnType == 20)
                    streamType = 20;
                else if (returnType == 15)
                    streamType = 15;
                else
                    streamType = 18;
            }
            else if (returnType == 19)
                streamType = 19;
            else
                streamType = 14;

            // A bound value is wrapped here and returned, null for a type the switch lacks; an
            // unbound one falls through to its cursor.
            if (holder.isBound)
            {
                TdsConnection tdsConnection = getTdsConnection();

                switch (holder.sqlType)
                {
                    case -15:
                    {
                        // With xmlColumnType neither -1 nor 2009, -15 is handled as binary like
                        // 34; otherwise it is handled as text like 35 and 99.
                        short xmlType = ((SQLServerImplConnection)statement.connection).xmlColumnType;
                        if (xmlType != -1 && xmlType != 2009)
                        {
                            if (streamType == 19)
                            {
                                // A blob over the holder's buffer: when tdsConnection.rowCount is
                                // -1 the holder lets go of its buffer, otherwise isEncrypted is
                                // set.
                                BufferBlobAccessor blobAccessor = new BufferBlobAccessor(context, holder.resultHolder);
                                result = statement.connection.newBlobValue();
                                ((BlobData) result).setNative(blobAccessor);
                                if (tdsConnection.rowCount == -1)
                                {
                                    holder.resultHolder = null;
                                    break;
                                }
                                holder.isEncrypted = true;
                                break;
                            }
                            // Any other stream type copies the whole value into a bytes value.
                            result = statement.connection.newBytesValue();
                            result.setBytes(holder.resultHolder.getValue());
                            holder.isEncrypted = false;
                            break;
                        }
                        if (streamType == 20)
                        {
                            CharStreamSource charStreamAccessor = new CharStreamSource(context, holder.resultHolder);
                            result = statement.connection.newClobValue();
                            ((ClobData) result).setValue(charStreamAccessor);
                            holder.isEncrypted = false;
                            break;
                        }
                        result = statement.connection.newTextValue();
                        result.setText(holder.resultHolder.getValue());
                        holder.isEncrypted = false;
                        break;
                    }

                    case 34:
                    {
                        if (streamType == 19)
                        {
                            BufferBlobAccessor blobAccessor = new BufferBlobAccessor(context, holder.resultHolder);
                            result = statement.connection.newBlobValue();
                            ((BlobData) result).setNative(blobAccessor);
                            if (tdsConnection.rowCount == -1)
                            {
                                holder.resultHolder = null;
                                break;
                            }
                            holder.isEncrypted = true;
                            break;
                        }
                        result = statement.connection.newBytesValue();
                        result.setBytes(holder.resultHolder.getValue());
                        holder.isEncrypted = false;
                        break;
                    }

                    case 35:
                    case 99:
                    {
                        // Stream type 20 wraps the buffer in a clob reader; other stream types
                        // copy the value into a text value.
                        if (streamType == 20)
                        {
                            CharStreamSource charStreamAccessor = new CharStreamSource(context, holder.resultHolder);
                            result = statement.connection.newClobValue();
                            ((ClobData) result).setValue(charStreamAccessor);
                            holder.isEncrypted = true;
                            break;
                        }
                        result = statement.connection.newTextValue();
                        result.setText(holder.resultHolder.getValue());
                        holder.isEncrypted = false;
                        break;
                    }

                    default:
                        break;
                }
                return result;
            }
            // An unbound null large object has its cursor set to null explicitly before it is
            // returned.
            if (holder.cursor.isNull())
                holder.cursor.setNull();
        }
        // Decimal and numeric values requested as an integer
        else if ((holder.sqlType == 106 || holder.sqlType == 108) &&
                 returnType == 4 &&
                 holder.cursor.getType() == 10)
        {
            // A text cursor (type 10) of code 106 or 108 asked for as return type 4 is cut at the
            // '.'. "123.45" gives 123 and ".5" gives 0, while an integer part too large for an int
            // makes parseInt throw NumberFormatException.
            BaseData value = statement.connection.newIntValue();
            if (!holder.cursor.isNull())
            {
                String intpart = holder.cursor.getString(-1, context);
                int endpos = intpart.indexOf('.');

                if (endpos != -1)
                    intpart = intpart.substring(0, endpos);
                if (intpart.length() == 0)
                    intpart = "0";
                value.setInt(Integer.parseInt(intpart));
            }
            else
                value.setNull();
            return value;
        }

        // Every other column returns the server value as read.
        return holder.cursor;
    }
}
