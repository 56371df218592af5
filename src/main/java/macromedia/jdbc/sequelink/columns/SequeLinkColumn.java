/*
 * Serves as the base for result columns bound to a statement. The constructor copies metadata from
 * a SequeLinkColumnDescribe into BaseColumn fields, resolves a transliterator for the column's
 * encoding, lets the subclass pick its wire type and size in setBindInfo, and creates one reusable
 * BaseData. writeDefinitionOn sends the bind definition. readObjectAndIndicatorFrom reads each
 * row's indicator and routes it to the subclass's readDataFromStream or readNull, which buffer
 * values for getData.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.jdbc.slbase.BaseColumn;
import macromedia.jdbc.slbase.BaseData;
import macromedia.sequelink.ctxt.stmt.StatementContext;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.SspInputStream;
import macromedia.sequelink.ssp.SspOutputStream;
import macromedia.sequelink.variables.Variable;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

public abstract class SequeLinkColumn extends BaseColumn
    implements Variable
{
    private SequeLinkColumnDescribe describe;
    protected int position;    
    /**
     * sqlnkType and sqlnkSize are filled by setBindInfo and sent by writeDefinitionOn.
     */
    protected int sqlnkType;
    protected int sqlnkSize;
    /**
     * Subclasses that check this field treat 0 as no cap on the bind size.
     */
    protected int maxFieldSize;
    protected UtilTransliterator ut;
    protected String encoding;

    /**
     * A single instance is reused by every getData call on this column.
     */
    protected BaseData myBaseData;
    protected StatementContext stmtCtxt;

    SequeLinkColumn (StatementContext stmtCtxt,
        SequeLinkColumnDescribe columnDescribe, int maxFieldSize,
        int baseDataType)
        throws SQLException
    {
        this.stmtCtxt = stmtCtxt;
        this.describe = columnDescribe;
        // The position is sent first in the bind definition.
        position  = columnDescribe.getPosition();

        this.maxFieldSize = maxFieldSize;

        type = columnDescribe.getType();
        this.baseDataType = baseDataType;

        catalogName = columnDescribe.getCatalogName();
        displaySize = columnDescribe.getDisplaySize();
        label = columnDescribe.getLabel();

        name = columnDescribe.getName();
        typeName = columnDescribe.getTypeName();
        precision = columnDescribe.getPrecision();
        scale = columnDescribe.getScale();
        schemaName = columnDescribe.getSchemaName();
        tableName = columnDescribe.getTableName();
        isAutoIncrement = columnDescribe.isAutoIncrement();
        isCaseSensitive = columnDescribe.isCaseSensitive();
        isCurrency = columnDescribe.isCurrency();
        isDefinitelyWritable = columnDescribe.isDefinitelyWritable();
        isNullable = columnDescribe.isNullable();
        isReadOnly = columnDescribe.isReadOnly();
        isWritable = columnDescribe.isWritable();
        isSearchable = columnDescribe.isSearchable();
        isSigned = columnDescribe.isSigned();

        // The encoding must be set before the next line, because _getTransliterator looks the
        // transliterator up by this field.
        encoding = columnDescribe.getEncoding();
        ut =_getTransliterator();

        // This call runs inside the superclass constructor, before subclass field initializers and
        // assignments such as implCon, so overrides may use only fields already set above, such as
        // precision, maxFieldSize and stmtCtxt.
        setBindInfo();
        myBaseData = new BaseData(baseDataType, null, 
            columnDescribe.implCon.getConnection());
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public boolean isLong() 
    {
        return false;
    }

    public boolean isPseudo()
    {
        return false;
    }

    private UtilTransliterator _getTransliterator()
        throws SQLException
    {
        return stmtCtxt.getSsp().getTransliterator(encoding);
    }

    public UtilTransliterator getTransliterator()
    {
        return null;
    }

    protected abstract void setBindInfo ()
        throws SQLException;

    //
    // macromedia.sequelink.variables.Variable
    // 

    public void writeDefinitionOn( SspOutputStream sspo )
        throws IOException, UtilException
    {
        // Fields go out in this fixed order. Type and size come from setBindInfo, while precision
        // and scale come from the describe data; the xActual, direction and name values are the
        // same for every column.
        sspo.writeSSPInt32( position ); // position

        sspo.writeSSPEnum( sqlnkType ); // sspType

        sspo.writeSSPEnum( 0 );  // xActual

        sspo.writeSSPEnum( 1 ); // direction

        sspo.writeSSPInt32( sqlnkSize ); // size

        sspo.writeSSPString( "" ); // name

        sspo.writeSSPInt32( precision ); // precision

        sspo.writeSSPInt32( scale ); // scale
    }

    public void writeObjectAndIndicatorOn( SspOutputStream sspo )
        throws IOException
    {
        // Result columns are only read, so any attempt to write a value raises InternalError.
        throw new InternalError(getClass().getName()+
            " writeObjectAndIndicatorOn");
    }

    public void readObjectAndIndicatorFrom( SspInputStream sspi )
        throws IOException, UtilException
    {
        // The indicator selects the branch: 0 or any positive value, and also -2, read data; -1
        // and every other negative value store a null row.
        int indicator =  sspi.readSSPIndicator();

        // -2 means data follows with unknown total length
        if(indicator > -1 || indicator == -2)
            readDataFromStream( sspi );
        else 
            readNull();
    }

    protected abstract void readDataFromStream( SspInputStream sspi )
        throws IOException, UtilException;

    protected abstract void readNull();

    public abstract BaseData getData( int type, int index, DiagnosticList diagList )
        throws SQLException;

    public abstract void clearData();
    /**
     * These hooks do nothing by default; subclasses may override them.
     */
    public void cacheData(int index, DiagnosticList diagList) throws SQLException{};
    public void clearCache(){};
    public void cleanUp(){};
}
