/*
 * Bulk-loads rows from a row source into a SQL Server table. loadRows gets the table's columns,
 * either from setColumns or from the table's metadata. buildInsertSql then marks which of those
 * columns are sent, and isCompleteLine turns that mapping and the row-mode options into one INSERT
 * BULK statement. sendBatch repeatedly sends that statement and streams rows through a TdsReader
 * until the source runs dry or the row cap is reached. The packet writer is shared with the
 * connection, and its positions are saved before each row and restored when the row fails.
 */
package macromedia.jdbc.sqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.tds.TdsBulkRequest;
import macromedia.jdbc.sqlserver.tds.TdsConnection;
import macromedia.jdbc.sqlserver.tds.TdsReader;
import macromedia.jdbc.sqlserverbase.ConnectionBase;
import macromedia.jdbc.sqlserverbase.BaseStatement;
import macromedia.jdbc.sqlserverbase.BulkLoader;
import macromedia.jdbc.sqlserverbase.ColumnInfo;
import macromedia.jdbc.sqlserverbase.ErrorFactory;
import macromedia.jdbc.sqlserverbase.ResultSource;

public class BulkInsertOperation extends BulkLoader {
    static private java.lang.String footprint = "$Revision: #3 $";

    private SQLServerImplConnection connection;
    private ErrorFactory messages;
    private TdsConnection tdsConnection;
    private TdsPacketReader packetReader;
    private TdsPacketWriter packetWriter;
    /**
     * Set only by the statement constructor; sendBatch hands row errors to its buildBatchException
     * instead of counting them against the error limit.
     */
    private SQLServerStatementImpl bulkCopySource;

    /**
     * Columns of the target table, set by setColumns or read in loadRows; reset clears them so the
     * next load reads the metadata again.
     */
    private RpcResultHolder[] sourceColumns;
    /**
     * Parallel to sourceColumns: columnMap[i] is i for a column that is sent and -1 for one left
     * out, in which case targetColumns[i] may stay null.
     */
    private RpcResultHolder[] targetColumns;
    private int[] columnMap;
    
    /**
     * True only for the statement constructor; it changes how identity columns are mapped and how
     * row errors are handled.
     */
    boolean fromSource;
    /**
     * Created on the first initRequest and reused for every later batch.
     */
    TdsBulkRequest bulkRequest;
    /**
     * Built once per loadRows over the mapped columns; sendBatch opens and closes it around each
     * batch.
     */
    TdsReader bulkTds;

    /**
     * Set only when the TDS level is at least 3 and the connection's stringInputType is 0; it
     * makes isCompleteLine declare the affected string columns as nvarchar.
     */
    protected boolean nvarcharMode;

    /**
     * Load driven by a connection: fromSource stays false, so failed rows are logged and counted
     * against errorLimit.
     */
    public BulkInsertOperation(SQLServerImplConnection connection) {
        super(((ConnectionBase) connection).connection);
        this.connection = connection;
        bulkCopySource = null;
        messages = ((ConnectionBase) this.connection).exceptionGenerator;
        tdsConnection = this.connection.tdsConnection;
        packetReader = tdsConnection.getPacketReader();
        packetWriter = tdsConnection.packetWriter;
        fromSource = false;
        bulkRequest = null;
        nvarcharMode = false;
        // the connection's bulkLoadOptions (keep identity 1, table lock 2, check constraints 16,
        // fire triggers 32, keep nulls 64) are the load's options
        setRowMode(connection.getBulkLoadOptions());
        if (tdsConnection.getTdsLevel() >= 3)
        {
        	nvarcharMode = (this.connection.stringInputType == 0);
        }
    }

    /**
     * Load whose rows come from a statement: the connection is taken from that statement, and
     * fromSource true routes row errors to it.
     */
    public BulkInsertOperation(SQLServerStatementImpl source) {
        super(((BaseStatement) source).connection.connection);
        bulkCopySource = source;
        connection = (SQLServerImplConnection) ((BaseStatement) source).connection;
        messages = ((ConnectionBase) connection).exceptionGenerator;
        tdsConnection = this.connection.tdsConnection;
        packetReader = tdsConnection.getPacketReader();
        packetWriter = tdsConnection.packetWriter;
        fromSource = true;
        bulkRequest = null;
        nvarcharMode = false;
        setRowMode(connection.getBulkLoadOptions());
        if (tdsConnection.getTdsLevel() >= 3)
        {
        	nvarcharMode = (connection.stringInputType == 0);
        }
    }

    /**
     * Lets the caller supply the column metadata; when none is given, loadRows reads it from the
     * table.
     */
    public void setColumns(RpcResultHolder[] sourceColumns)
    {
    	this.sourceColumns = sourceColumns;
    }
    
    /**
     * Map the source columns to the columns sent in the bulk load.
     * Columns that are not sent are marked with -1.
     */
    private final void buildInsertSql()
    throws SQLException
    {  
    	columnMap = new int[sourceColumns.length];
    	targetColumns = new RpcResultHolder[sourceColumns.length];
    	int x =0;
    	
    	int columnCount = rowSource.getColumnCount();

    	// Only as many columns as both the source and the metadata have are mapped, and the rest
    	// get -1 after the loop. For example, 4 metadata columns and a 3-column source with a
    	// leading identity column and option 1 unset give columnMap {-1, 1, 2, -1}.
    	int limit = (columnCount < sourceColumns.length) ? columnCount : sourceColumns.length;
    	for (int i=0; i < limit; i++)
    	{
    		RpcResultHolder holder = sourceColumns[i];
    		if (((ColumnInfo) holder).isIdentity)
    		{
        		// A statement source whose column count differs from the metadata skips the
        		// identity column: the slot takes the next metadata column and i moves past it, so
        		// each later metadata column lands one slot lower.
        		if (fromSource)
        		{
        			if (columnCount == sourceColumns.length)
        			{
        				columnMap[x] = x;
        				targetColumns[x] = holder;
        			}
        			else
        			{
        				columnMap[x] = x;
        				targetColumns[x] = sourceColumns[++i];
        			}
        		}
        		else if (!isOptionSet(1))
        		{
    				columnMap[x] = -1;
        		}
        		else
        		{
        			columnMap[x] = x;
        			targetColumns[x] = holder;
        		}
    		}
    		else
    		{
    			columnMap[x] = x;
    			targetColumns[x] = holder;
    		}
    		x++;
    	}
    	
		for( ; x < sourceColumns.length; )
		{
			columnMap[x] = -1;
			x++;
		}

    }

    /**
     * Sends one INSERT BULK and streams up to batch rows through bulkTds, starting with the row
     * the source is already on; returns whether the source still has rows. rowcount is a
     * one-element array so the rows-sent total accumulates across calls and is updated even when a
     * batch fails.
     */
    private final boolean sendBatch(ResultSource source,
                                    String query,
                                    long batch,
                                    long rowcount[])
    throws SQLException
    {
        boolean more = true;
        int count = 0;
        int position = 0;
        int offset = 0;
        int rowStart = 0;
        int rowEnd = 0;
        int column = 0;

        // A batch of 0 means no limit.
        if (batch == 0)
        {
            batch = Integer.MAX_VALUE;
        }

        // The INSERT BULK request is executed before the reader opens and before any row is
        // written.
        initRequest(query);
        tdsConnection.setMode(7);
        bulkTds.open();
        try
        {
            while (count < batch && more)
            {
                // rowsRead counts every attempted row, failed ones included, and loadRows compares
                // it with startTime; count only counts rows that were written, so a batch ends
                // after that many good rows.
                rowsRead++;
                try
                {
                    // Writer state is saved before each row, so a row that fails part-way can be
                    // rolled back without losing the earlier rows in the packet.
                    position = packetWriter.position;
                    offset = packetWriter.offset;
                    rowStart = packetWriter.rowStart;
                    rowEnd = packetWriter.rowEnd;
                    column = packetWriter.columnIndex;
                    bulkTds.nextRow();
                    count++;
                }
                catch(SQLException e)
                {
                    // reset pointers, so we can continue
                    packetWriter.position = position;
                    packetWriter.offset = offset;
                    packetWriter.rowStart = rowStart;
                    packetWriter.rowEnd = rowEnd;
                    packetWriter.columnIndex = column;

                    // Statement sources hand the error to the statement. Other sources record the
                    // row number (only for a source of kind 1), log the error and count it. With
                    // errorLimit 2 the third failed row ends the load, and -1 means no limit.
                    if (fromSource)
                    {
                        bulkCopySource.buildBatchException(e);
                    }
                    else
                    {
                        if (source.getKind() == 1)
                        {
                            errorRowNumbers.add(new Long(source.getRowNumber()));
                        }
                        logException(e);
                        errorCount++;
                        if (errorLimit != -1 && errorCount > errorLimit)
                        {
                        	logMessage("Error tolerance limit exceeded.\n", null);
                            throw new SQLException("Bulk load operation terminated with errors.", "HY000");
                        }
                    }

                }

                try
                {
                    more = source.next();
                }
                catch (SQLException e)
                {
                    // A failure to advance the source is not tolerated: the writer is rolled back,
                    // the error is logged for non-statement sources, and the batch ends by
                    // rethrowing.
                    packetWriter.position = position;
                    packetWriter.offset = offset;
                    packetWriter.rowStart = rowStart;
                    packetWriter.rowEnd = rowEnd;
                    packetWriter.columnIndex = column;
                    if (!fromSource)
                    {
                        if (source.getKind() == 1)
                        {
                            errorRowNumbers.add(new Long(source.getRowNumber()));
                        }
                        logException(e);
                    }
                    throw e;
                }

            }
        }
        catch(SQLException e)
        {
            throw e;
        }
        finally
        {
            // Runs on success and failure alike, so rows already sent are counted before any error
            // reaches loadRows.
            bulkTds.close();
            rowcount[0] += bulkTds.getRowsSent();
        }

        return more;
    }


    /**
     * Runs the whole load and returns the number of rows sent, which is also stored in
     * loadedRowCount.
     */
    protected long loadRows()
    throws SQLException
    {
        long[] rowCount = new long[1];
        int savedTimeout = 0;

        try
        {
            // A positive queryTimeout becomes the socket read timeout in milliseconds, so 30 gives
            // 30000. Failures to read or set it are ignored, and the finally block puts back the
            // saved value.
            if (this.queryTimeout > 0)
            {
                try
                {
                    savedTimeout = connection.getSocket().getSoTimeout();
                    connection.getSocket().setSoTimeout((int) this.queryTimeout * 1000);
                }
                catch (Exception e)
                {
                }
            }

            try
            {
               // Without caller-supplied columns, every column of the table is read from its
               // metadata; no metadata ends the load with error 6167.
               if (this.sourceColumns == null)
               {
                   sourceColumns = this.connection.getColumnMetadata(this.tableName, "*");	               
                   if (sourceColumns == null)
                       throw super.connection.getErrorFactory().createError(6167);
               }

                // Positions the source on its first row, which sendBatch expects; an empty source
                // returns 0 before any request is sent.
                if (rowSource.next() == false)
                {
                    return 0;
                }
                
                buildInsertSql();

                bulkTds = new TdsReader(tdsConnection,
                                        packetReader,
                                        packetWriter,
                                        rowSource,
                                        this.tableName,
                                        targetColumns,
                                        columnMap,
                                        errorHandler,
                                        nvarcharMode);

                // The statement is built once and reused by every batch.
                String query = isCompleteLine(this.tableName);
                boolean more;
                rowsRead = 0;
                do
                {
                    // A positive startTime caps the total rows read. With batchSize 1000 and
                    // startTime 2500 the batches are 1000, 1000 and 500. After them rowsRead is
                    // 2500, and if rows remain, error 6173 is reported and the load stops.
                    long batch = batchSize;
                    if (this.startTime > 0)
                       batch = Math.min(batchSize, (int)(this.startTime - rowsRead));  
               
                    more = sendBatch((ResultSource) rowSource, query, batch, rowCount);            
                    // If there are more rows to be sent, then it reached the endrow
                    if (more && this.startTime > 0 && (this.startTime - rowsRead) <= 0)
                    {
                        SQLException e = super.connection.getErrorFactory().createError(6173);
                        // logException hands the error to the error handler
                        logException(e);

                        // continue, but send output to console
                        System.out.println(e.getMessage());
                        System.err.println(e.getMessage());
                        // stop sending rows
                        more = false;
                    }
                } while (more);
                return rowCount[0];

            }
            catch(SQLException e)
            {
                // Drops whatever the writer holds of the failed request before the error
                // propagates.
                this.packetWriter.reset();

                // For a timeout occurring on the socket
                if(e.getMessage().indexOf("SOCKETTIMEOUT") != -1)
                {
                    // A socket timeout surfaces as error 6161 with SQL state HTY00 instead of the
                    // raw error.
                    throw super.connection.getErrorFactory().createError(6161, "HTY00");
                }
                else
                {
                    String state = e.getSQLState();
                    // A ParserError state is replaced by HY000, keeping the message.
                    if (state != null && state.equals("ParserError"))
                        e = new SQLException(e.getMessage(), "HY000");
                    throw e;  // rethrow the original error
                }
            }

        }
        finally
        {
            // Set in finally so a failed load still reports the rows sent before the error.
            loadedRowCount = rowCount[0];

            if (this.queryTimeout > 0)
            {
                try
                {
                    connection.getSocket().setSoTimeout(savedTimeout);
                }
                catch (Exception e)
                {
                }
            }
        }
    }


    /**
     * Reset the object data
     */
    public void reset() {
        // The column list is cleared too, so the next load reads the table's metadata again unless
        // setColumns is called.
        super.reset();
        
        this.sourceColumns = null;
    }


    /**
     * Return true if a specific option is set.
     *@param option The option to check.
     *@return A boolean value indicating whether the option is set.
     *
     */
    private final boolean isOptionSet(int option) {
        // Tests every bit of option against rowMode. With rowMode 34 (2 and 32), option 2 gives 2
        // & 34 = 2 and is set, while option 16 gives 0 and is not.
        return (option == (option & rowMode));
    }

    /**
     * Build the INSERT BULK statement for the mapped columns.
     * @param tableName Name of the table.
     * @return the INSERT BULK statement.
     */
    private final String isCompleteLine(String tableName) {

        StringBuffer sql = new StringBuffer();
        sql.append("INSERT BULK ");
        sql.append(tableName);
        sql.append('(');

        RpcResultHolder column;
        boolean firstColumnInserted = true;
        // Only columns whose columnMap entry is not -1 are listed, so the null targetColumns
        // entries of left-out columns are never read.
        for (int i = 0; i < this.targetColumns.length; i++) {

            column = targetColumns[i];

            if (this.columnMap[i] != -1)
            {
	            if (!firstColumnInserted)
	            {
	                sql.append(", ");
	            }
	
	            sql.append('[');
	            sql.append(((ColumnInfo) column).name);
	            sql.append(']');
	            sql.append(' ');
	
	
	            // First the type name: in nvarcharMode codes -89 and -81 become nvarchar, or
	            // nvarchar(max) above precision 4000; otherwise the column's own typeName is used.
	            switch (column.sqlType) {
	                case -89:
	                case -81:
	                	if (nvarcharMode)
	                	{
	                		if (column.precision > 4000)
	                			sql.append("nvarchar(max)");
	                		else
	                			sql.append("nvarchar");
	                	} else
	                		sql.append(((ColumnInfo) column).typeName);
	                     break;
	                
	                // Code 35 in nvarcharMode gives ntext, or nvarchar(max) when precision is
	                // 65535.
	                case 35:
	                	if (nvarcharMode)
	                	{
	                		if (column.precision != 65535)
	                			sql.append("ntext");
	                		else
	                			sql.append("nvarchar(max)");
	                	} else
	                    sql.append(((ColumnInfo) column).typeName);
	                    break;

	                case 36:
	                case 98:
	                	sql.append("varchar");
	                	break;

	                case 40:
	                case 41:
	                case 42:
	                case 43:
	                    // Codes 40 to 43 are declared as nvarchar up to TDS level 3, and the
	                    // second switch adds their precision.
	                    if (tdsConnection.getTdsLevel() <= 3)
	                        sql.append("nvarchar");
	                    else
	                        sql.append(((ColumnInfo) column).typeName);
	                    break;

	                default:
	                	// Other types use the metadata type name with any " identity" suffix
	                	// removed, so "int identity" becomes "int"; pos > 0 leaves a name that
	                	// starts with it untouched.
	                	String typeName = ((ColumnInfo) column).typeName;
	                	int pos = typeName.indexOf(" identity");
	                	if (pos > 0)
	                		typeName = typeName.substring(0, pos);
	                	sql.append(typeName);
	                    break;
	
	            }
	
	            // Then the length suffix. For -89 with precision 5000 in nvarcharMode the name is
	            // already nvarchar(max) and nothing is added; with precision 100 the result is
	            // nvarchar(100).
	            switch (column.sqlType) {
	                case -91:
	                    if (column.precision != 65535)
	                    {
	                        sql.append('(');
	                        sql.append(column.precision);
	                        sql.append(')');
	                    }
	                    break;
	
	                case -89:
	                	if (column.precision != 65535 && !(nvarcharMode && column.precision > 4000))
	                	{
	                        sql.append('(');
	                        sql.append(column.precision);
	                        sql.append(')');
	                	}
	                    break;

	                case -83:
	                    sql.append('(');
	                    sql.append(column.precision);
	                    sql.append(')');
	                    break;

	                case -81:
	                	if (nvarcharMode && column.precision > 4000)
	                		break;
	                    sql.append('(');
	                    sql.append(column.precision);
	                    sql.append(')');
	                    break;
	
	                // Codes -25 and -17 append half the precision, so 200 gives (100); -25 adds
	                // nothing at 65535.
	                case -25:
	                    if (column.precision != 65535)
	                    {
	                        sql.append('(');
	                        sql.append(column.precision / 2);
	                        sql.append(')');
	                    }
	                    break;
	
	                case -17:
	                    sql.append('(');
	                    sql.append(column.precision / 2);
	                    sql.append(')');
	                    break;

	                // Codes 36 and 98 are always declared as varchar(8000).
	                case 36:
	                case 98:
	                    sql.append('(');
	                    sql.append(8000);
	                    sql.append(')');
	                    break;

	                case 40:
	                case 41:
	                case 42:
	                case 43:
	                    if (tdsConnection.getTdsLevel() <= 3)
	                    {
		                	sql.append('(');
		                    sql.append(column.precision);
		                    sql.append(')');
	                    }
	                	break;
	
	                // Precision 18 and scale 4 give (18,4).
	                case 106:
	                case 108:
	                    // Precision and scale
	                	sql.append('(');
	                    sql.append(((ColumnInfo) column).precision);
	                    sql.append(',');
	                    sql.append(((ColumnInfo) column).scale);
	                    sql.append(')');
	                    break;
	
	                default:
	                	break;
	            }
	            // A column with a rawString gets it as its COLLATE clause.
	            if (column.rawString != null)
	            {
	            	sql.append(" COLLATE ");
	            	sql.append(column.rawString);
	            }
	            if (firstColumnInserted)
	                firstColumnInserted = false;
	        }
       }
       sql.append(')');
       // Options 16, 2, 64 and 32 become WITH hints in that order, so rowMode 66 gives " with
       // (TABLOCK, KEEP_NULLS)"; option 1 adds nothing here.
       if (this.isOptionSet(16) ||
               this.isOptionSet(2) ||
               this.isOptionSet(64) ||
               this.isOptionSet(32)) {
           boolean found = false;
           sql.append(" with (");
           if (this.isOptionSet(16)) {
               sql.append("CHECK_CONSTRAINTS");
               found = true;
           }
           if (this.isOptionSet(2)) {
               if (found) {
                   sql.append(", ");
               }
               sql.append("TABLOCK");
               found = true;
           }
           if (this.isOptionSet(64)) {
               if (found) {
                   sql.append(", ");
               }
               sql.append("KEEP_NULLS");
               found = true;
           }
           if (this.isOptionSet(32)) {
               if (found) {
                   sql.append(", ");
               }
               sql.append("FIRE_TRIGGERS");
           }
           sql.append(")");
       }
       return sql.toString();
    }

   
    
    /**
     * Sends the INSERT BULK statement as its own request ahead of a batch's rows, with no
     * statement attached; the request object is created on first use and reused after that.
     */
    private final void initRequest(java.lang.String query)
    throws SQLException
    {
        if (bulkRequest == null)
        {
            bulkRequest = new TdsBulkRequest(tdsConnection, packetReader, packetWriter);
        }
        bulkRequest.setQuery(query);
        bulkRequest.setStatement((SQLServerStatementImpl)null);
        bulkRequest.configure(3, errorHandler);
        bulkRequest.execute();
    }

}
