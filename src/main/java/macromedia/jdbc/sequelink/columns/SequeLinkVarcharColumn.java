/*
 * Buffers one character column's values per row, decoding each string from the SSP stream with the
 * column's own transliterator. readDataFromStream and readNull append in arrival order, getData
 * reads an entry back by row index, and clearData empties the buffer. With the four-argument
 * constructor the buffer can be a RepeatedStringArray, used through the same add, get and reset
 * calls as a plain ObjectArray.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.sequelink.utilities.ObjectArray;
import macromedia.jdbc.sequelink.utilities.RepeatedStringArray;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

public class SequeLinkVarcharColumn extends SequeLinkColumn
{

    private ObjectArray array;
    
    public SequeLinkVarcharColumn(StatementContext stmtCtxt, SequeLinkColumnDescribe colDesc, int maxFieldSize) throws SQLException
    {
        super(stmtCtxt, colDesc, maxFieldSize, BaseData.STRING);
        array = new ObjectArray();
    }

    // stores the values in a RepeatedStringArray when requested
    public SequeLinkVarcharColumn(StatementContext stmtCtxt, SequeLinkColumnDescribe colDesc, int maxFieldSize,boolean useRepeatedStrings) throws SQLException
    {
        super(stmtCtxt, colDesc, maxFieldSize, BaseData.STRING);
        if(useRepeatedStrings) {
            array = new RepeatedStringArray();
        } else {
            array = new ObjectArray();
        }
    }

    @Override
	protected void setBindInfo()
    {
        sqlnkType = 4;
        sqlnkSize = precision;
        // A maxFieldSize of 0 leaves the size at the precision; otherwise the smaller value is
        // bound, e.g. precision 255 with maxFieldSize 50 binds 50.
        if (maxFieldSize != 0) {
            sqlnkSize = Math.min(sqlnkSize, maxFieldSize);
        }
    }
    
    // reads the string with this column's transliterator, restoring the stream's own afterwards
    private String readString( SspInputStream in ) throws IOException, UtilException {
        UtilTransliterator  utOld = in.getTransliterator();
        // When the stream already uses this column's transliterator, it reads directly and skips
        // the swap.
        if ( utOld == ut )
	        return in.readSSPString();

        try {
            in.setTransliterator( ut );
	        return in.readSSPString();
        } finally {
            // Restoring in finally returns the shared stream to its previous transliterator even
            // when the read throws, so later reads on the stream are not decoded with this
            // column's setting.
            in.setTransliterator( utOld );
        }
    }

    @Override
	protected void readDataFromStream (SspInputStream in)
        throws IOException, UtilException
    {
        array.add(readString( in ));
    }
    
    protected void readNull()
    {
        array.add(null);
    }

    public BaseData getData(int targetType, int seqnum, DiagnosticList messageList) throws SQLException
    {
        // Null rows from readNull come back as a null string; targetType is not consulted, and the
        // value is always handed over as a string.
        myBaseData.setString((String)array.get(seqnum));
        return myBaseData;
    }

    public void clearData()
    {
        array.reset();
    }
}
