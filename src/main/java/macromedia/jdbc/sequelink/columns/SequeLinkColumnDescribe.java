/*
 * Gathers one column's metadata, either from the server's VariableDescriptor array, read by fixed
 * slot index, or from an existing BaseColumn. The first constructor derives every value once, in
 * order, while the array is held, then drops the array, so the private _get and _is helpers work
 * only during construction. Display size and precision are computed from type, length, scale and
 * sign rather than read directly. An optional remap rewrites FLOAT or DOUBLE descriptions as
 * NUMERIC before anything else is derived.
 */
package macromedia.jdbc.sequelink.columns;

import java.io.IOException;
import java.sql.Types;

import macromedia.jdbc.sequelink.SequeLinkImplConnection;
import macromedia.jdbc.slbase.BaseColumn;
import macromedia.sequelink.describe.VariableDescriptor;
import macromedia.sequelink.ssp.SspOutputStream;

public class SequeLinkColumnDescribe
{
    /**
     * These shared, static descriptors only carry fixed Integer values that mapORANumber0ToNumeric
     * writes into the describe array.
     */
    static final PseudoVariableDescriptor PVD_1 = 
        new PseudoVariableDescriptor( 1 );

    static final PseudoVariableDescriptor PVD_2 = 
        new PseudoVariableDescriptor( 2 );

    static final PseudoVariableDescriptor PVD_127 = 
        new PseudoVariableDescriptor( 127 );

    static final PseudoVariableDescriptor PVD_Minus127 = 
        new PseudoVariableDescriptor( -127 );

    // ---- Begin instance variables ------

    SequeLinkImplConnection implCon;

    /**
     * The array is valid only inside the first constructor; it is set to null at the end, so a
     * later call to any private helper would fail.
     */
    private VariableDescriptor[] describe;

    private int type;
    private int length;
    private String catalogName;
    private int displaySize;
    private String encoding;
    private String label;
    private String name;
    private int position;
    private int precision;
    private int scale;
    private String schemaName;
    private String tableName;
    private String typeName;
    private boolean autoIncrement;
    private boolean caseSensitive;
    private boolean currency;
    private boolean definitelyWritable;
    private int nullable;
    private boolean readOnly;
    private int searchable;
    private boolean signed;
    private boolean writable;

    public SequeLinkColumnDescribe(SequeLinkImplConnection implCon,
        VariableDescriptor[] describe, int index, boolean fixORANumber0)
    {
        this.implCon = implCon;
        position = index;

        this.describe = describe;

        // The type is read first because the remap decision depends on it; once the slots are
        // rewritten, the type is read again so that it and every later derivation see the new
        // slots.
        type = _getType();
        if(fixORANumber0 && (type == Types.FLOAT || type == Types.DOUBLE))
        {
            // This writes into the caller's array itself, since the reference is stored as given,
            // so the caller sees the rewritten slots afterwards.
            mapORANumber0ToNumeric();
            type = _getType();
        }

        // Everything below reads the possibly remapped slots, so this step must follow the remap.
        length = _getLength();
        catalogName = _getCatalogName();
        displaySize = _getDisplaySize();
        encoding = _getEncoding();
        label = _getLabel();
        name = _getName();
        precision = _getPrecision();
        scale = _getScale();
        schemaName = _getSchemaName();
        tableName = _getTableName();
        typeName = _getTypeName();

        autoIncrement = _isAutoIncrement();
        caseSensitive = _isCaseSensitive();
        currency = _isCurrency();
        definitelyWritable = _isDefinitelyWritable();
        nullable = _isNullable();
        readOnly = _isReadOnly();
        searchable = _isSearchable();
        signed = _isSigned();
        writable = _isWritable();

        // The array reference is dropped here, which is why the getters return fields rather than
        // reading slots.
        this.describe = null;
    }

    public SequeLinkColumnDescribe(SequeLinkImplConnection implCon, 
        BaseColumn baseColumn, int columnNum)
    {
        this.implCon = implCon;
        position = columnNum;
        type = baseColumn.type;
        catalogName = baseColumn.catalogName;
        displaySize = baseColumn.displaySize;
        // Columns copied from a BaseColumn carry no encoding, so the empty string is used here.
        encoding = "";
        label = baseColumn.label;
        name = baseColumn.name;
        precision = baseColumn.precision;
        scale = baseColumn.scale;
        schemaName = baseColumn.schemaName;
        tableName = baseColumn.tableName;
        typeName = baseColumn.typeName;
        autoIncrement = baseColumn.isAutoIncrement;
        caseSensitive = baseColumn.isCaseSensitive;
        currency = baseColumn.isCurrency;
        definitelyWritable = baseColumn.isDefinitelyWritable;
        nullable = baseColumn.isNullable;
        readOnly = baseColumn.isReadOnly;
        searchable = baseColumn.isSearchable;
        signed = baseColumn.isSigned;
        writable = baseColumn.isWritable;

        // For character types precision is replaced by display size, so a VARCHAR with displaySize
        // 50 reports precision 50 whatever the BaseColumn held.
        if(type == Types.VARCHAR || 
            type == Types.CHAR ||
            type == Types.LONGVARCHAR)
        {
            precision = displaySize;
        }
    }

    // ---- Begin getter methods to satisfy accessor methods ----

    public int getLength()
    {
        return length;
    }

    public int getType()
    {
        return type;
    }

    public String getCatalogName()
    {
        return catalogName;
    }

    public int getDisplaySize()
    {
        return displaySize;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public String getLabel()
    {
        return label;
    }

    public String getName()
    {
        return name;
    }

    public int getPosition()
    {
        return position;
    }

    public int getPrecision()
    {
        return precision;
    }

    public int getScale()
    {
        return scale;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public boolean isAutoIncrement()
    {
        return autoIncrement;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public boolean isCurrency()
    {
        return currency;
    }

    public boolean isDefinitelyWritable()
    {
        return definitelyWritable;
    }

    public int isNullable()
    {
        return nullable;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    public int isSearchable()
    {
        return searchable;
    }

    public boolean isSigned()
    {
        return signed;
    }

    public boolean isWritable()
    {
        return writable;
    }

    //------------------------------------------------
    // private methods

    private int _getLength()
    {
        // Length is the raw size in slot 5; display size and precision for many types are derived
        // from it.
        return ((Integer)describe[5].getInfo()).intValue();
    }

    private int _getType()
    {
        // The raw SQL type comes from slot 12, and the codes -8, -9 and -10 are folded into CHAR,
        // VARCHAR and LONGVARCHAR so that later switches treat them as character columns.
        int sqlType = ((Integer)describe[12].getInfo()).intValue();

        if(sqlType == -8)
        {
            sqlType = Types.CHAR;
        } 
        else if(sqlType == -9)
        {
            sqlType = Types.VARCHAR;
        } 
        else if(sqlType == -10)
        {
            sqlType = Types.LONGVARCHAR;
        }

        return sqlType;
    }

    private String _getCatalogName()
    {
        return (String)describe[2].getInfo();
    }

    private int _getDisplaySize()
    {
        int displaySize;
        // Types not listed below get a display size of 0.
        switch(_getType())
        {
        default:
            displaySize = 0;
            break;

        case Types.BIT:
            displaySize = 1;
            break;

        case Types.TINYINT:
            displaySize = _isSigned() ? 4 : 3;
            break;

        case Types.BIGINT:
            displaySize = 20;
            break;

        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.BLOB:
            // 2 times the length to allow for
            // possible hex encoding
            displaySize = _getLength() * 2;
            // A negative result from that overflow is clamped to Integer.MAX_VALUE.
            if(displaySize < 0) 
                displaySize = Integer.MAX_VALUE;
            break;

        case Types.CHAR:
        case Types.LONGVARCHAR:
        case Types.VARCHAR:
        case Types.CLOB: 
            displaySize = _getLength(); 
            break;

        case Types.NUMERIC:
        case Types.DECIMAL:
        {
            // These values are derived, not raw. Precision 10 with scale 2 gives 11, and 12 if
            // signed; precision 5 with scale 5 gives 7; a scale of -2 gives precision + 2.
            int precision = _getPrecision();
            int scale = _getScale();
            if(scale > 0)
            {
                if(scale < precision)
                    displaySize = precision + 1; // allow for decimal point
                else
                    displaySize = scale + 2; // allow for leading zero and decimal point
            } 
            else
            {
                displaySize = precision - scale;
            }
            
            if(_isSigned()) 
                displaySize++;
            break;
        }

        case Types.INTEGER:
            displaySize = _isSigned() ? 11 : 10;
            break;

        case Types.SMALLINT:
            displaySize = _isSigned() ? 6 : 5;
            break;

        case Types.FLOAT:
        case Types.DOUBLE:
            displaySize = 22;
            break;

        case Types.REAL:
            displaySize = 13;
            break;

        case Types.TIME:
            displaySize = 8;
            break;

        case Types.TIMESTAMP:
            displaySize = _getLength();
            // A timestamp is never shown narrower than 19 characters, so a length of 16 reports
            // 19.
            if(displaySize < 19)
                displaySize = 19;
            break;

        case Types.DATE:
            displaySize = 10;
            break;
        }

        return displaySize;
    }

    private String _getLabel()
    {
        String label = (String)describe[4].getInfo();
        // An empty label falls back to the column name.
        if(label.length() == 0)
            label = _getName();
        return label;
    }

    private String _getName()
    {
        return (String)describe[6].getInfo();
    }

    private String _getTypeName()
    {
        return (String)describe[13].getInfo();
    }

    private int _getPrecision()
    {
        int precision;
        switch(_getType())
        {
        default:
            precision = 0;
            break;

        case Types.BIT:
            precision = 1;
            break;

        case Types.TINYINT:
            precision = 3;
            break;

        case Types.BIGINT:
            precision = _isSigned() ? 19 : 20;
            break;

        case Types.INTEGER:
            precision = 10;
            break;

        case Types.SMALLINT:
            precision = 5;
            break;

        case Types.LONGVARBINARY:
        case Types.VARBINARY:
        case Types.BINARY:
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.BLOB:
        case Types.CLOB:
            precision = _getLength();
            break;

        case Types.NUMERIC:
        case Types.DECIMAL:
        {
            // The length is trimmed to a digit count. Length 12 with scale 2 loses 2 when signed,
            // giving 10, or 1 when unsigned; with scale 0 it loses 1 only when signed; a negative
            // scale always loses 1.
            precision = _getLength();
            int scale = _getScale();
            if(scale > 0)
            {
                if(_isSigned())
                    precision -= 2;
                else
                    precision--; // to allow for decimal point
            } 
            else if(scale == 0)
            {
                if(_isSigned())
                    precision--;
            } 
            else // scale < 0
            {
                precision--;
            }
            break;
        }

        case Types.FLOAT:
        case Types.DOUBLE:
            precision = 15;
            break;

        case Types.REAL:
            precision = 7;
            break;

        case Types.TIME:
            precision = 8;
            break;

        case Types.TIMESTAMP:
            precision = _getLength();
            break;

        case Types.DATE:
            precision = 10;
            break;
        }
        return precision;
    }

    private int _getScale()
    {
        return ((Integer)describe[8].getInfo()).intValue();
    }

    private String _getSchemaName()
    {
        return (String)describe[9].getInfo();
    }

    private String _getTableName()
    {
        return (String)describe[11].getInfo();
    }

    private boolean _isAutoIncrement()
    {
        int i = ((Integer)describe[0].getInfo()).intValue();
        // Slot 0 equal to 1 means true; any other value means false.
        return i == 1;
    }

    private boolean _isCaseSensitive()
    {
        int i = ((Integer)describe[1].getInfo()).intValue();
        return i == 1;
    }

    private boolean _isCurrency()
    {
        int i = ((Integer)describe[3].getInfo()).intValue();
        return i == 1;
    }

    private boolean _isDefinitelyWritable()
    {
        // Slot 15 feeds three flags. Exactly 1 makes the column definitely writable, 0 makes it
        // read-only, and any nonzero value makes it writable, so 2 is writable but neither
        // read-only nor definitely writable.
        int i = ((Integer)describe[15].getInfo()).intValue();
        return i == 1;
    }

    private int _isNullable()
    {
        // The nullability code from slot 7 is returned as is, not converted to a boolean.
        return ((Integer)describe[7].getInfo()).intValue();
    }

    private boolean _isReadOnly()
    {
        int i = ((Integer)describe[15].getInfo()).intValue();
        return i == 0;
    }

    private boolean _isWritable()
    {
        int i = ((Integer)describe[15].getInfo()).intValue();
        return i != 0;
    }

    private int _isSearchable()
    {
        int i = ((Integer)describe[10].getInfo()).intValue();
        // Server codes 0 to 3 become 1 to 4, and any other value also becomes 1.
        switch(i)
        {
        default:
            i = 1;
            break;

        case 0:
            i = 1;
            break;

        case 1:
            i = 2;
            break;

        case 2:
            i = 3;
            break;

        case 3:
            i = 4;
            break;
        }

        return i;
    }

    private boolean _isSigned()
    {
        int i = ((Integer)describe[14].getInfo()).intValue();
        // A column counts as signed when slot 14 is 0, and as unsigned for any other value.
        return i == 0;
    }

    private String _getEncoding()
    {
        // Arrays with fewer than 17 slots have no encoding entry, so the empty string is returned.
        if(describe.length < 17)
            return "";
        else
            return (String)describe[16].getInfo();
    }

    //
    // describe the column as NUMERIC with
    // precision 127 and scale -127
    //

    private void mapORANumber0ToNumeric()
    {
        // These slots are replaced: currency becomes true, length 127, scale -127, and type 2,
        // which is Types.NUMERIC. Derived precision is then 127 - 1 = 126, and display size is 126
        // + 127 = 253, or 254 when signed.
        describe[3] = PVD_1;
        describe[5] = PVD_127;
        describe[8] = PVD_Minus127;
        describe[12] = PVD_2;
    }

    //-------------------------------------------------
    static class PseudoVariableDescriptor extends VariableDescriptor
    {
        PseudoVariableDescriptor(String msg)
        {
            object = msg;
        }

        PseudoVariableDescriptor(int i)
        {
            object = Integer.valueOf(i);
        }

        /**
         * Pseudo descriptors only supply values set in the inherited object field; writing one
         * always throws IOException.
         */
        public void writeObjectOn(SspOutputStream sspOutputStream) throws IOException
        {
            throw new IOException();
        }
    }

}
