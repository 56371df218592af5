package macromedia.jdbc.informix;

import java.sql.SQLException;

import macromedia.informixutil.Assert;
import macromedia.informixutil.DriverException;
import macromedia.informixutil.PacketInput;
import macromedia.informixutil.Transcoder;
import macromedia.jdbc.informixbase.ConnectionState;
import macromedia.jdbc.informixbase.ErrorBuilder;
import macromedia.jdbc.informixbase.ColumnValue;

/**
 * This class represents information about a column or parameter of an
 * Informix statement.
 * 
 * The Informix type information received from the server, or parsed
 * from a type specification, is mapped to the corresponding JDBC type.
 */
public class ColumnInfo
extends macromedia.jdbc.informixbase.ColumnInfo
{
	private static String footprint = "$Revision: #2 $";
	/** 
	 * value assigned to this column or parameter. It is sent to the
	 * server together with the input type.
	 */
    public Object value;      
    /*
     * The holder the column's value is handed out in (ScrollableCursor.getColumn fills it
     * from value and returns it).
     */ 
    public ColumnValue columnValue;

    /** 
     * a number that identifies the Informix data type of the column that this 
     * object represents.
     */
    public int typeCode;
    
    /** 
     * the extended type id. For the generic variable length and opaque
     * type codes it further identifies the Informix data type.
     */
    public int extType;
    
    /** type name read together with the column description */
    public String localTypeName;
    
    /** length read together with the column description */
    public int length;
    
    /** scale read together with the column description */
    public int scale;
    
    public int encodedSize;  
    
    /** 
     * encoded length of the column. For decimal and money types it holds
     * the precision in the high byte and the scale in the low byte; for
     * datetime and interval types it holds the qualifier.
     */
    public int encodedLength; 
    
    /** 
     * the offset in the described data where the default value
     * of this column starts.
     */ 
    public int dataOffset;

    public int flagBits;       
    
    public int extraFlags;  
       
    /**
     * a reference to the connection for generating exceptions
     */
    ErrorBuilder exceptionFactory;
    
    /**
     * a reference to the session that has decoded this column.
     */
    macromedia.jdbc.informix.sqli.ProtocolSession source;
    
    /**
     * Load data for this column from a protocol session.
     * 
     * @param session the session to read the column description from
     * @throws DriverException if the description cannot be read
     */
	public void loadFrom(macromedia.jdbc.informix.sqli.ProtocolSession session)
    throws DriverException
    {
        // The fields are read in the order the server sends them, so reordering these reads would
        // misalign every field that follows.
        PacketInput buf = session.getInput();
        dataOffset = buf.readShort();
        flagBits = buf.readInt();
        // The low byte of the short is the type code; bit 0x100 marks a column that allows no nulls.
        typeCode = buf.readShort();
        nullable = ((typeCode & 0x100) != 0) ? java.sql.ResultSetMetaData.columnNoNulls : java.sql.ResultSetMetaData.columnNullable;
        typeCode &= 0xff;
        extType = buf.readInt();
		localTypeName = session.readPaddedString();
		// The second padded string is the type name, and applyTypeCode later overwrites it for
		// every supported code.
		super.typeName = session.readPaddedString();
        length = buf.readShort();
        scale = buf.readShort();
        encodedSize = buf.readInt();
        encodedLength = buf.readInt();
		// Each column gets its own value holder on the connection.
		columnValue = new ColumnValue(((ConnectionState)session.getConnection()).connection);  
        exceptionFactory = session.errors;
        source = session;
    }
    
    /**
     * Load data for this column from a protocol session in the
     * "packed" form.
     *
     * @param session the session to read the column description from
     * @throws DriverException if the description cannot be read
     */
    public void loadPacked(macromedia.jdbc.informix.sqli.ProtocolSession session)
    throws DriverException
    {
        PacketInput buf = session.getInput();
        // The packed form has no default-value offset or type names, so dataOffset, localTypeName
        // and typeName keep their previous values.
        dataLength = buf.readLength();
        typeCode = buf.readShort();
        nullable = ((typeCode & 0x100) != 0) ? java.sql.ResultSetMetaData.columnNoNulls : java.sql.ResultSetMetaData.columnNullable;
        typeCode &= 0xff;
        extType = buf.readInt();
        extraFlags = buf.readInt();
        // In the packed form the realized length and scale come straight from the stream rather
        // than from applyTypeCode.
        super.lengthRealized = buf.readShort();
        scaleRealized = buf.readShort();
		columnValue = new ColumnValue(((ConnectionState)session.getConnection()).connection);
        exceptionFactory = session.errors;
    }

    /**
     * Map the Informix type code of this column to a JDBC type and 
     * set the type name, length, precision and scale accordingly.
     * 
     * @param ifxCliCompatibleMode if set, nchar and nvarchar are mapped
     * to CHAR and VARCHAR instead of NCHAR and NVARCHAR.
     * @throws SQLException if the column is an interval.
     */
    public void applyTypeCode(boolean ifxCliCompatibleMode)
    throws SQLException
    {
        String tname = null;
        
        // Codes 43 and 44, which this method writes back into typeCode for lvarchar, blob and
        // clob, have no case here, so calling it again on such a column reaches the default
        // branch.
        switch (typeCode)
        {
            case 0:  // ISCHAR
                super.typeName = "char";
                setSqlType(java.sql.Types.CHAR);
                // For char types the encoded length is the declared character count, so it serves
                // as both precision and length.
                super.precisionRealized = encodedLength;
                super.lengthRealized = encodedLength;
                lengthFixed = false;
                super.isCaseSensitive = true;
                break;
                
            case 1:  // ISINT2
                super.typeName = "smallint";
                setSqlType(java.sql.Types.SMALLINT);
                break;
                
            case 2:  // ISINT4
                super.typeName = "integer";
                setSqlType(java.sql.Types.INTEGER);
                break;
                
            case 3:  // ISFLOAT
                super.typeName = "float";
                setSqlType(java.sql.Types.FLOAT);
                break;
                
            case 4:  // ISREAL
                super.typeName = "smallfloat";
                setSqlType(java.sql.Types.REAL);
                break;
                
            case 5:  // ISDECIMAL
                super.typeName = "decimal";
                setSqlType(java.sql.Types.DECIMAL);
                // The high byte is the precision and the low byte is the scale. For example,
                // 0x0A04 gives length 10, scale 4 and precision 13.
                super.lengthRealized = (encodedLength >> 8) & 0xff;
                scaleRealized = (encodedLength) & 0xff;
                super.precisionRealized = super.lengthRealized + 3;
                break;
                
            case 6:  // ISSERIAL
                super.typeName = "serial";
                setSqlType(java.sql.Types.INTEGER);
                super.isSerial = true;
                isUpdatable = false;
                isGenerated = true;
                break;
                
            case 7:  // ISDATE
                super.typeName = "date";
                setSqlType(java.sql.Types.DATE);
                lengthFixed = false;
                break;
                
            case 8:  // ISMONEY
                super.typeName = "money";
                setSqlType(java.sql.Types.DECIMAL);
                super.lengthRealized = (encodedLength >> 8) & 0xff;
                scaleRealized = (encodedLength) & 0xff;
                super.isMoney = true;
                super.precisionRealized = super.lengthRealized + 3;
                break;
                
            // Datetime sets tname and falls through into the interval case, so tname is still null
            // only for a real interval, which is rejected.
            case 10:  // ISDTIME
                tname = "datetime";
            case 14:  // ISINTERVAL
                // intervals are not supported
                if (tname == null)
                    throw exceptionFactory.newSqlException(InformixLocalMessages.TYPE_NOT_SUPPORTED, new String[] {"interval"});
                    
                int qualDigit, qualDigit1, qualDigit2;
                // The low byte minus the high part gives the start qualifier, and qualDigit2 ends
                // up equal to encodedLength >> 8. For example, 0x0E0A gives qualDigit1 = 10 - 14 =
                // -4 (year) and qualDigit2 = 14 (second), so the type becomes "datetime year to
                // second" with length 25 - 6 = 19.
                qualDigit = (encodedLength) & 0xff;
                qualDigit1 = qualDigit - (encodedLength >> 8);
                qualDigit2 = qualDigit - qualDigit1;

                // the start qualifier
                switch (qualDigit1)
                {
                    case -4:  // 0xFC
                        setSqlType(java.sql.Types.TIMESTAMP);
                        super.typeName = tname + " year";
                        // Each start case adds an offset to qualDigit2 and sets the length of the
                        // full value from that start field to fraction(5). The end switch then
                        // subtracts the fields that are dropped.
                        qualDigit2 += 0;
                        super.lengthRealized = 25;
                        break;

                    case 32:  // 0x20
                        setSqlType(java.sql.Types.TIMESTAMP);
                        super.typeName = tname + " month";
                        qualDigit2 += 4;
                        super.lengthRealized = 20;
                        break;

                    case 66:  // 0x42
                        setSqlType(java.sql.Types.TIMESTAMP);
                        super.typeName = tname + " day";
                        qualDigit2 += 6;
                        super.lengthRealized = 17;
                        break;

                    case 100:  // 0x64
                        setSqlType(java.sql.Types.TIME);
                        super.typeName = tname + " hour";
                        qualDigit2 += 8;
                        super.lengthRealized = 14;
                        break;
                        
                    case 134:  // 0x86
                        setSqlType(java.sql.Types.TIME);
                        super.typeName = tname + " minute";
                        qualDigit2 += 10;
                        super.lengthRealized = 11;
                        break;

                    case 168:  // 0xA8
                        setSqlType(java.sql.Types.TIME);
                        super.typeName = tname + " second";
                        qualDigit2 += 12;
                        super.lengthRealized = 8;
                        break;

                    case 202:  // 0xCA
                        setSqlType(java.sql.Types.TIME);
                        super.typeName = tname + " fraction";
                        qualDigit2 += 14;
                        super.lengthRealized = 5;
                        break;
                    // An unmatched start qualifier leaves the SQL type, type name and length
                    // unchanged.
                    default:
                        break;
                }
                // the end qualifier
                switch (qualDigit2)
                {
                    case 4:
                        super.typeName = super.typeName + " to year";
                        super.lengthRealized -= 21;
                        scaleRealized = 0;
                        break;
                    case 6:
                        super.typeName = super.typeName + " to month";
                        super.lengthRealized -= 18;
                        scaleRealized = 0;
                        break;
                    case 8:
                        super.typeName = super.typeName + " to day";
                        super.lengthRealized -= 15;
                        scaleRealized = 0;
                        // Only "year to day" holds no time part, so it is reported as DATE instead
                        // of TIMESTAMP.
                        if( qualDigit1 == -4)  // year to day
                        	setSqlType(java.sql.Types.DATE);
                        break;
                    case 10:
                        super.typeName = super.typeName + " to hour";
                        super.lengthRealized -= 12;
                        scaleRealized = 0;
                        break;
                    case 12:
                        super.typeName = super.typeName + " to minute";
                        super.lengthRealized -= 9;
                        scaleRealized = 0;
                        break;
                    case 14:
                        super.typeName = super.typeName + " to second";
                        super.lengthRealized -= 6;
                        scaleRealized = 0;
                        break;
                    case 15:
                        super.typeName = super.typeName + " to fraction(1)";
                        super.lengthRealized -= 4;
                        scaleRealized = 1;
                        break;
                    case 16:
                        super.typeName = super.typeName + " to fraction(2)";
                        super.lengthRealized -= 3;
                        scaleRealized = 2;
                        break;
                    case 17:
                        super.typeName = super.typeName + " to fraction(3)";
                        super.lengthRealized -= 2;
                        scaleRealized = 3;
                        break;
                    case 18:
                        super.typeName = super.typeName + " to fraction(4)";
                        super.lengthRealized -= 1;
                        scaleRealized = 4;
                        break;
                    case 19:
                        super.typeName = super.typeName + " to fraction(5)";
                        super.lengthRealized -= 0;
                        scaleRealized = 5;
                        break;
                    default:
                        break;
                }
                lengthFixed = false;
                break;

            case 11:  // ISBYTE
                super.typeName = "byte";
                setSqlType(java.sql.Types.LONGVARBINARY);
                lobKind = 1;
                // Byte and text columns have no fixed upper bound, so the maximum int is reported
                // as both length and precision.
                super.lengthRealized = Integer.MAX_VALUE;
                super.precisionRealized = Integer.MAX_VALUE;
                lengthFixed = false;
                break;
            case 12:  // ISTEXT
                super.typeName = "text";
                setSqlType(java.sql.Types.LONGVARCHAR);
                lobKind = 1;
                super.lengthRealized = Integer.MAX_VALUE;
                super.precisionRealized = Integer.MAX_VALUE;
                lengthFixed = false;
                break;
                
            case 13:  // ISVARCHAR
                super.typeName = "varchar";
                setSqlType(java.sql.Types.VARCHAR);
                super.precisionRealized = encodedLength;
                super.lengthRealized = encodedLength;
                lengthFixed = false;
                super.isCaseSensitive = true;
                break;
                
            case 15: // ISNCHAR
                super.typeName = "nchar";
                if (ifxCliCompatibleMode)
                    setSqlType(java.sql.Types.CHAR);
                else
                    setSqlType(java.sql.Types.NCHAR);
                super.precisionRealized = encodedLength;
                super.lengthRealized = encodedLength;
                super.isCaseSensitive = true;
                lengthFixed = false;
                break;

            case 16: // ISNVARCHAR
                super.typeName = "nvarchar";
                if (ifxCliCompatibleMode)
                    setSqlType(java.sql.Types.VARCHAR);
                else
                    setSqlType(java.sql.Types.NVARCHAR);
                super.precisionRealized = encodedLength;
                super.lengthRealized = encodedLength;
                super.isCaseSensitive = true;
                lengthFixed = false;
                break;
                
            case 17:  // ISINT8
                setSqlType(java.sql.Types.BIGINT);
                super.typeName = "INT8";  

                break;
                
            case 18:  // ISSERIAL8
                super.typeName = "serial8";
                setSqlType(java.sql.Types.BIGINT);
                super.isSerial = true;
                isUpdatable = false;
                isGenerated = true;
                break;
                
            case 40:  // ISVARGEN
                if( extType == 1)  // LVARCHAR
                {
                    super.typeName = "lvarchar";
                    // The code is rewritten to a distinct value so that later processing can tell
                    // lvarchar apart from other generic variable-length types. Other extended ids
                    // leave every field unset.
                    typeCode = 43;  // LVARCHAR
    				setSqlType(java.sql.Types.LONGVARCHAR);
    				super.precisionRealized = 2048;
    				inputType = 10;
    				lengthFixed = false;
                }
                break;

            case 41:     // ISOPQGEN
                if( extType == 5)  // BOOLEAN
                {
                    super.typeName = "boolean";
    				// Boolean received as an opaque type is rewritten to the same code as a native
    				// boolean (45).
    				typeCode = 45;
    				setSqlType(java.sql.Types.BIT);
    				super.lengthRealized = 1;
    				scaleRealized = 0;
    				lengthFixed = false;
                }
                else if( extType == 10)  // BLOB
                {
                    super.typeName = "blob";
    				typeCode = 44;
    				setSqlType(java.sql.Types.BLOB);
    				super.lengthRealized = Integer.MAX_VALUE;
    				super.precisionRealized = Integer.MAX_VALUE;
    				lengthFixed = false;
                }
                else if( extType == 11)  // CLOB
                {
                    super.typeName = "clob";
    				typeCode = 44;
    				setSqlType(java.sql.Types.CLOB);
    				super.lengthRealized = Integer.MAX_VALUE;
    				super.precisionRealized = Integer.MAX_VALUE;
    				lengthFixed = false;
                }
                
                break;
                
            case 45:    // ISBOOLEAN
                super.typeName = "boolean";
				setSqlType(java.sql.Types.BIT);
				super.lengthRealized = 1;
				scaleRealized = 0;
				lengthFixed = false;
                break;
                
            default:
                // Unknown codes fail the assertion and leave the SQL type unset.
                Assert.check("Informix type "+typeCode+" not supported.", false);
                break;
        }
        // what ResultSetMetaData reports: the length (a decimal's digits) and the scale
        precision = (super.lengthRealized != 0) ? super.lengthRealized : super.precisionRealized;
        super.scale = scaleRealized;
    }
    
    
    /** 
     * Decodes the zero terminated default value of this column from the
     * described data. A value starting with '(' is ignored.
     * @param decoder something to decode the data
     */
    public void decodeValue(Transcoder decoder, byte[] rawData)
    {
        // Both fields start out empty, so a decode failure or a value starting with '(' leaves
        // them empty.
        stringValue = "";
        description = "";

        int repeatPos = 0;
        
        // find the terminating zero byte
        for (int i = dataOffset; i < rawData.length; i++)
        {
            if (rawData[i] ==0)
            {
                repeatPos = i;
                break;
            }
        }

        // Decoding errors are ignored, and the column then has no default value.
        try
        {
            stringValue = description = decoder.decode(rawData, dataOffset, (repeatPos-dataOffset) );
        }
        catch (Exception e)
        {
            
        }
        // A value starting with '(' is not treated as a literal default, so it is discarded.
        if( stringValue.length() > 0 && stringValue.charAt(0) == '(')
        {
            stringValue = "";
            description = "";
        }
    }

    /**
     * Parses a string describing the type of the data in a column, sets 
     * the type code from it and calls the applyTypeCode method to further 
     * define the info about the column.
     * 
     * @param typeSpec a string describing the type of the data in a column
     * @param ifxCliCompatibileMode if set, nchar and nvarchar are mapped
     * to CHAR and VARCHAR instead of NCHAR and NVARCHAR.
     */
    public void parseTypeSpec(String typeSpec, boolean ifxCliCompatibileMode)
    throws SQLException
    {
        //
        //  Handles the following varations
        // char(10)
        // varchar(100)
        // decimal(10,4)
        // REFERENCES colname
        // a plain type name
        //
        int pos1 = -1;
        int pos2 = 0;
        int pos3 = 0;
        
        // Matching is done on a lower-case copy, so both type names and the "references" keyword
        // are case-insensitive.
        String lcType = typeSpec.toLowerCase();
        
        if (lcType.startsWith("char"))
        {
            pos1 = lcType.indexOf('(');
            pos2 = lcType.indexOf(')');
            // A char spec must contain both parentheses. Otherwise substring or parseInt throws an
            // unchecked exception.
            encodedLength = Integer.parseInt(lcType.substring(pos1 + 1, pos2));
            super.typeName = "char";
        }
        else if (lcType.startsWith("varchar"))
        {
            pos1 = lcType.indexOf('(');
            pos2 = lcType.indexOf(',');
            pos3 = lcType.indexOf(')');
            // A second number after a comma, as in varchar(100,10), is ignored, and only the
            // maximum length is kept.
            if (pos2 == -1)
                encodedLength = Integer.parseInt(lcType.substring(pos1 + 1, pos3));
            else
                encodedLength = Integer.parseInt(lcType.substring(pos1 + 1, pos2));
                
            super.typeName = "varchar";
        }
        else if (lcType.startsWith("decimal"))
        {
            pos1 = lcType.indexOf('(');
            pos2 = lcType.indexOf(',');
            pos3 = lcType.indexOf(')');
            lengthRealized = 0;
            scaleRealized = 0;

            // Without parentheses the decimal keeps precision 0 and scale 0.
            if( pos1 != -1 || pos3 != -1 )
            {
                if (pos2 == -1)
                {
                    lengthRealized = Integer.parseInt(lcType.substring(pos1 + 1, pos3));
                }
                else
                {
                    lengthRealized = Integer.parseInt(lcType.substring(pos1 + 1, pos2));
                    scaleRealized = Integer.parseInt(lcType.substring(pos2 + 1, pos3));
                }
            }
            // Precision goes in the high byte and scale in the low byte, as applyTypeCode expects.
            // For example, decimal(10,4) gives 10 * 256 + 4 = 2564.
            encodedLength = ((lengthRealized) << 8) + scaleRealized;
            super.typeName = "decimal";
        }
        else if (lcType.startsWith("references"))
        {
            // The keyword "references" is 10 characters long. Only the next four characters are
            // kept as the type name, so "references text" yields "text".
            String lcType2 = lcType.substring(10).trim();
            super.typeName = lcType2.substring(0, 4);
        }
        else
        {
            // For any other spec only the first word is used as the type name, and a length or
            // precision in parentheses directly after it is read as for char and decimal.
            pos1 = lcType.indexOf('(');
            pos2 = lcType.indexOf(' ');
            if (pos1 != -1 && (pos2 == -1 || pos1 < pos2))
            {
                super.typeName = lcType.substring(0, pos1).trim();
                pos2 = lcType.indexOf(',');
                pos3 = lcType.indexOf(')');
                if (pos2 == -1)
                    pos2 = pos3;
                encodedLength = Integer.parseInt(lcType.substring(pos1 + 1, pos2).trim());
                if (super.typeName.equals("money"))
                    encodedLength = (encodedLength << 8) + ((pos2 < pos3) ? Integer.parseInt(lcType.substring(pos2 + 1, pos3).trim()) : 2);
            }
            else if (pos2 == -1)
                super.typeName = lcType;
            else
                super.typeName = lcType.substring(0, pos2);
        }
        /* Set the Informix type code */
        if (super.typeName.equals("char"))
            typeCode = 0;
        else if (super.typeName.equals("varchar"))
            typeCode = 13;
        else if (super.typeName.equals("nchar"))
            typeCode = 15;
        else if (super.typeName.equals("nvarchar"))
            typeCode = 16;
        else if (super.typeName.equals("smallint"))
            typeCode = 1;
        else if (super.typeName.equals("integer") || super.typeName.equals("int"))
            typeCode = 2;
        else if (super.typeName.equals("serial"))
            typeCode = 6;
        else if (super.typeName.equals("int8"))
            typeCode = 17;
        else if (super.typeName.equals("serial8"))
            typeCode = 18;
        else if (super.typeName.equals("smallfloat"))
            typeCode = 4;
        else if (super.typeName.equals("float"))
            typeCode = 3;
        else if (super.typeName.equals("decimal"))
            typeCode = 5;
        else if (super.typeName.equals("money"))
            typeCode = 8;
        else if (super.typeName.equals("text"))
            typeCode = 12;
        else if (super.typeName.equals("byte"))
            typeCode = 11;
        else if (super.typeName.equals("boolean"))
            typeCode = 45;
        else if (super.typeName.equals("clob"))
        {
            typeCode = 41;
            extType = 11;
        } 
        else if (super.typeName.equals("blob"))
        {
            typeCode = 41;
            extType = 10;
        }
        
        // The type code must be set before this call, because applyTypeCode derives every other
        // attribute from it.
        applyTypeCode(ifxCliCompatibileMode);
    }

    /**
     * Gets the date format of the session that decoded this column.
     * Without a DBDATE the server default MDY4/ is cached there.
     */  
    public String getDescription()
    {
        // A column not loaded from a session has no value to report.
        if (null == source)
            return null;
        else if (null == source.dbDate)
            source.dbDate = "MDY4/";
        return source.dbDate;
    }
    
    /**
     * Check to see if this is a char type column.
     * returns:
     *    boolean indicating if this is a char type column.
     */
    final boolean isCharType() 
    {
       if( sqlType == java.sql.Types.CHAR
            || sqlType == java.sql.Types.VARCHAR
            || sqlType == java.sql.Types.LONGVARCHAR
            || sqlType == java.sql.Types.NCHAR
            || sqlType == java.sql.Types.NVARCHAR
            || sqlType == java.sql.Types.LONGNVARCHAR
            || sqlType == java.sql.Types.CLOB
          )
          return true;
        return false;
    }
    
}
