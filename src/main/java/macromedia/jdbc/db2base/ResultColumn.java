package macromedia.jdbc.db2base;

import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * The description of one result column, as the implementation fills it from the server's
 * describe (DrdaResultSet.getColumnDescriptors) and the statement completes it with the names
 * (DB2ImplStatement.applyColumnNames); sqlType is the java.sql.Types code and flags the type given
 * to setNull when the column is written back (UpdatableResultSet).
 */
public class ResultColumn
{
    private static String footprint = "$Revision: #1 $";

    /** The column name. */
    public String columnName;
    /** The column label; null when it is the name. */
    public String columnLabel;
    /** The table the column comes from. */
    public String tableName;
    /** The schema of that table. */
    public String schemaName;
    public String typeName;
    public int sqlType;
    public int flags;
    public int precision;
    public int scale;
    /**
     * Stays unknown until the describe sets it.
     */
    public int nullable = ResultSetMetaData.columnNullableUnknown;
    public int nullableType;
    public boolean updatable;
    public boolean autoCommit;
    public boolean escaped;
    public boolean hasResultSet;
    public boolean forced;
    public String packageName;
    public String collectionId;
    /** The codec of the column's text. */
    public macromedia.db2util.AbstractCodec codec;
    public String sqlText;
    public String sqlPrefix;
    public String sqlSuffix;
    /** The character set the column's text is sent in; null for the connection's. */
    public String charsetName;

    public ResultColumn()
    {
    }

    /**
     * A column of the given java.sql.Types type, named after its type (the element of an array).
     */
    public ResultColumn(int sqlType)
    {
        this.sqlType = sqlType;
        // flags starts as the type itself, which is the type setNull gets when the column is
        // written back.
        this.flags = sqlType;
        this.typeName = SqlType.getName(sqlType);
    }

    /**
     * The codec of the column's text: its own, else the one of its character set chosen with the
     * connection's codec options; null when neither is known.
     */
    public macromedia.db2util.AbstractCodec getConverter(java.util.Properties options)
    {
        // The column's own codec always wins; the character set is looked up only when there is
        // none.
        if (codec == null && charsetName != null)
        {
            try
            {
                // The codec found is not stored in codec, so each call looks it up again.
                return macromedia.db2util.AbstractCodec.getInstance(charsetName, options);
            }
            catch (macromedia.db2util.CodecException e)
            {
            }
        }
        // A character set with no codec ends here too, and the result is then null.
        return codec;
    }

    /** The scale written back with a parameter of this column (0 for none). */
    public int getFlags()
    {
        return scale;
    }

    public String getCharsetName()
    {
        // With no character set of its own, this kind reports "UTF-8".
        return (charsetName != null) ? charsetName : getProductName();
    }

    /** The encoding this kind of descriptor reports; the DB2 subclasses name theirs. */
    public String getProductName()
    {
        return "UTF-8";
    }

    public String getColumnName()
    {
        // A missing name reads as "", so getColumnLabel never returns null.
        return (columnName != null) ? columnName : "";
    }

    public String getColumnLabel()
    {
        // An empty label counts as none.
        return (columnLabel != null && columnLabel.length() > 0) ? columnLabel : getColumnName();
    }

    /** The display size the type allows, from its precision. */
    public int getDisplaySize()
    {
        // Integer sizes are the longest value with its sign: TINYINT -128 is 4, SMALLINT -32768 is
        // 6, INTEGER -2147483648 is 11, BIGINT -9223372036854775808 is 20.
        switch (sqlType)
        {
        case Types.BIT:
        case Types.BOOLEAN:
            return 1;
        case Types.TINYINT:
            return 4;
        case Types.SMALLINT:
            return 6;
        case Types.INTEGER:
            return 11;
        case Types.BIGINT:
            return 20;
        case Types.REAL:
            return 13;
        case Types.FLOAT:
        case Types.DOUBLE:
            return 22;
        case Types.DECIMAL:
        case Types.NUMERIC:
            // Room for a sign and a decimal point: precision 5 gives 7.
            return precision + 2;
        case Types.DATE:
            // DATE is yyyy-mm-dd (10), TIME is hh:mm:ss (8), and TIMESTAMP is yyyy-mm-dd
            // hh:mm:ss.ffffff (26).
            return 10;
        case Types.TIME:
            return 8;
        case Types.TIMESTAMP:
            return 26;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
        case Types.BLOB:
            // Two characters per byte: precision 10 gives 20.
            return precision * 2;
        default:
            return precision;
        }
    }

    public boolean isSigned()
    {
        // Only the numeric types are signed; BIT and BOOLEAN are not.
        switch (sqlType)
        {
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.REAL:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.DECIMAL:
        case Types.NUMERIC:
            return true;
        default:
            return false;
        }
    }

    public boolean isCaseSensitive()
    {
        // Only the character and XML types compare case-sensitively.
        switch (sqlType)
        {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
        case Types.CLOB:
        case Types.NCHAR:
        case Types.NVARCHAR:
        case Types.LONGNVARCHAR:
        case Types.NCLOB:
        case Types.SQLXML:
            return true;
        default:
            return false;
        }
    }

    /** The Java class getObject returns for the type. */
    public String getClassName()
    {
        switch (sqlType)
        {
        case Types.BIT:
        case Types.BOOLEAN:
            return "java.lang.Boolean";
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return "java.lang.Integer";
        case Types.BIGINT:
            return "java.lang.Long";
        case Types.REAL:
            return "java.lang.Float";
        case Types.FLOAT:
        case Types.DOUBLE:
            return "java.lang.Double";
        case Types.DECIMAL:
        case Types.NUMERIC:
            return "java.math.BigDecimal";
        case Types.DATE:
            return "java.sql.Date";
        case Types.TIME:
            return "java.sql.Time";
        case Types.TIMESTAMP:
            return "java.sql.Timestamp";
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            // "[B" is the JVM class name of byte[].
            return "[B";
        case Types.BLOB:
            return "java.sql.Blob";
        case Types.CLOB:
            return "java.sql.Clob";
        case Types.NCLOB:
            return "java.sql.NClob";
        case Types.SQLXML:
            return "java.sql.SQLXML";
        case Types.ROWID:
            return "java.sql.RowId";
        default:
            // Every other type, the character types among them, is read as a String.
            return "java.lang.String";
        }
    }
}
