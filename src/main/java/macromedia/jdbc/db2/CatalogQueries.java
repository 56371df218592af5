package macromedia.jdbc.db2;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.DatabaseMetaDataRequest;
import macromedia.jdbc.db2base.TypeInfo;
import macromedia.jdbc.db2base.TypeInfoList;

/**
 * Builds the catalog type-info rows for one connection. Which rows appear, and their sizes and
 * flags, depend on drdaConnection's productId, versionMajor, versionMinor and fixPack.
 */
public class CatalogQueries {

    private static String footprint = "$Revision: #10 $";
    private boolean orderByEnabled = false;

    public String catalogName = null;
    private DB2ImplConnection connection;

    public static String unionAll = " UNION ALL ";
    public static String union = " UNION ";

    private String catalogSchema;
    private String catalog;
    public boolean dirty;
    private String currentUser;

    private Short minScale = null;
    private Short maxScale = null;
    private Short minLength = null;
    private Short maxLength = null;

    /**
     * Reads drdaConnection and settings from conn straight away, so both must already be set. conn
     * must also be a ConnectionHolder, or the cast below throws ClassCastException.
     */
    CatalogQueries(DB2ImplConnection conn, String cSchema, String cat) {
        connection = conn;
        // dirty starts true for every server and is cleared only for productId 3 or 8.
        dirty = true;
        if ( connection.drdaConnection.productId == 3 || connection.drdaConnection.productId == 8) {
            dirty = false;
        }
        catalogSchema = cSchema;
        catalog = cat;


        if (connection.alternateId == null)
        {
            currentUser = connection.password.toUpperCase();
        }
        else
        {
            currentUser = connection.alternateId.toUpperCase();
        }


        // These four fields end up as the dataType codes of the graphic rows in buildTypeInfo, not
        // as scales or lengths. In legacy mode they are the java.sql.Types codes CHAR 1, VARCHAR
        // 12, LONGVARCHAR -1 and CLOB 2005. Otherwise they are NCHAR -15, NVARCHAR -9,
        // LONGNVARCHAR -16 and NCLOB 2011. So GRAPHIC reports as CHAR or as NCHAR depending on
        // this setting.
        if(((ConnectionHolder)connection).settings.useLegacyCharTypes() )
        {
            minScale = new Short ((short) 1);
            maxScale= new Short ((short) 12);
            minLength= new Short((short)-1);
            maxLength= new Short((short)2005);
        }
        else
        {
            minScale = new Short ((short) -15);
            maxScale= new Short ((short) -9);
            minLength= new Short((short)-16);
            maxLength= new Short((short)2011);
        }

    }

    // Builds one row per data type supported by the connected server and version.
    public TypeInfoList buildTypeInfo(DatabaseMetaDataRequest request) {
        // The request argument is never read. The rows depend only on the connection's product and
        // version fields.
        Short S_0 = new Short((short) 0);
        Short S_1 = new Short((short) 1);
        Short S_2 = new Short((short) 2);
        Short S_3 = new Short((short) 3);
        TypeInfoList resultSet = new TypeInfoList();
        TypeInfo rowValues;

        // BIGINT is left out only for productId 3 below version 9.1. For example, 9.0 is left out
        // and 9.1 or 10.x is included. bigintSqlRadix becomes 3 under the same thresholds SqlRadix
        // uses further down: productId 8 at fix pack 11, productId 9 at fix pack 13, other
        // products from 9.8. On productId 3 it stays 2.
        boolean bigintTypeSupported = true;
        Short bigintSqlRadix = S_2;

        if ( connection.drdaConnection.productId == 3) {
            if (connection.drdaConnection.versionMajor > 9 )
            {
                bigintTypeSupported = true;
            }
            else if ((connection.drdaConnection.versionMajor == 9 ) &&
                     (connection.drdaConnection.versionMinor >= 1))
            {
                bigintTypeSupported = true;
            }
            else
            {
                bigintTypeSupported = false;
            }
        }
        else if ( connection.drdaConnection.productId == 8) {
            if (connection.drdaConnection.fixPack >= 11){
                bigintSqlRadix = S_3;
            }
        } else if (connection.drdaConnection.productId == 9){
            bigintTypeSupported = true;
            if (connection.drdaConnection.fixPack >= 13){
                bigintSqlRadix = S_3;
            }
        }
        else
        {
            bigintTypeSupported = true;
            if ((connection.drdaConnection.versionMajor > 9) ||
                ((connection.drdaConnection.versionMajor == 9 ) &&
                 (connection.drdaConnection.versionMinor >= 8)))
            {
                bigintSqlRadix = S_3;
            }
        }

        if (bigintTypeSupported)
        {
            rowValues = new TypeInfo();
            rowValues.columnName = "BIGINT";
            // dataType codes in this method are java.sql.Types values; -5 is BIGINT.
            rowValues.dataType = new Short((short) -5);
            rowValues.columnSize = new Integer(19);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = null;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = bigintSqlRadix;
            rowValues.sqlDataTypeFlag = Boolean.FALSE;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = Boolean.FALSE;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = new Short((short) 0);
            rowValues.sqlDatetimeSub = new Short((short) 0);
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // This one flag controls both the VARBINARY row and the BINARY row further down. Both
        // appear only for productId 3 at version 9.1 or later.
        boolean varbinaryTypeSupported = true;
        if ( connection.drdaConnection.productId == 3) {

            if (connection.drdaConnection.versionMajor > 9 )
            {
                varbinaryTypeSupported = true;
            }
            else if ((connection.drdaConnection.versionMajor == 9 ) &&
                     (connection.drdaConnection.versionMinor >= 1))
            {
                varbinaryTypeSupported = true;
            }
            else
            {
                varbinaryTypeSupported = false;
            }
        }
        else
        {
            varbinaryTypeSupported = false;
        }

        if (varbinaryTypeSupported)
        {
            rowValues = new TypeInfo();
            rowValues.columnName = "VARBINARY";
            rowValues.dataType = new Short((short) -3);
            rowValues.columnSize = new Integer(32704);
            rowValues.tableCat = "VARBINARY(X\'";
            rowValues.tableSchem = "\')";
            rowValues.tableName = "(Max length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // The defaults are the values used for productId 3. productId 8 raises them only above fix
        // pack 2. All other products switch styleLFB to 1 and pick the VARCHAR FOR BIT DATA length
        // by major version. For example, major 7 gives 32704 and major 8 gives 32762, while CHAR
        // FOR BIT DATA stays 254.
        int lfbLength = 32698;
        int vbLength = 32698;
        int cbLength = 254;
        Short styleLFB = S_3;
        if (connection.drdaConnection.productId == 3)
        {
            ;
        }
        else if (connection.drdaConnection.productId == 8)
        {
            if  (connection.drdaConnection.fixPack >  2 ) {

                lfbLength = 32739;
                vbLength = 32739;
                cbLength = 32765;
            }
        }
        else
        {

            styleLFB = S_1;
            lfbLength = 32700;
            if (connection.drdaConnection.versionMajor <= 7)
            {
                vbLength = 32704;
            }
            else
            {


                vbLength = 32762;
            }
        }

        rowValues = new TypeInfo();;
        rowValues.columnName = "LONG VARCHAR FOR BIT DATA";
        // -4 is Types.LONGVARBINARY. Its size is lfbLength from the branch above.
        rowValues.dataType = new Short((short) -4);
        rowValues.columnSize = new Integer(lfbLength);
        rowValues.tableCat = "X\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = styleLFB;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        rowValues = new TypeInfo();;
        rowValues.columnName = "VARCHAR() FOR BIT DATA";
        // This row reports Types.VARBINARY (-3) even on servers that also get the separate
        // VARBINARY row.
        rowValues.dataType = new Short((short) -3);
        rowValues.columnSize = new Integer(vbLength);
        rowValues.tableCat = "X\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(Max length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = S_3;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        if (varbinaryTypeSupported)
        {
            rowValues = new TypeInfo();;
            rowValues.columnName = "BINARY";
            rowValues.dataType = new Short((short) -2);
            rowValues.columnSize = new Integer(255);
            rowValues.tableCat = "BINARY(X\'";
            rowValues.tableSchem = "\')";
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);;
        }

        rowValues = new TypeInfo();;
        rowValues.columnName = "CHAR() FOR BIT DATA";
        // This row and the BINARY row share Types.BINARY (-2). Only this one is emitted on every
        // server.
        rowValues.dataType = new Short((short) -2);
        rowValues.columnSize = new Integer(cbLength);
        rowValues.tableCat = "X\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = S_3;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // ROWID is listed only for productId 3, or for productId 8 above fix pack 2. It is
        // reported as Types.BINARY with size 40 and, unlike the other rows, sqlDataTypeFlag TRUE.
        boolean ROWIDTypeSupported = false;
        if ( connection.drdaConnection.productId == 3) {
            ROWIDTypeSupported = true;
        }
        else if ( connection.drdaConnection.productId == 8) {
            if (connection.drdaConnection.fixPack >  2 ) {
                ROWIDTypeSupported = true;
            }
        }
        else
        {
            ROWIDTypeSupported = false;
        }

        if (ROWIDTypeSupported)
        {
            rowValues = new TypeInfo();
            rowValues.columnName = "ROWID";
            rowValues.dataType = new Short((short) -2);
            rowValues.columnSize = new Integer(40);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = "not null generated always";
            rowValues.decimalDigits = S_0;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = S_0;
            rowValues.sqlDataTypeFlag = Boolean.TRUE;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = Boolean.FALSE;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // The LONG VARCHAR length is 32704 on productId 3. On productId 8 it is 32698 up to fix
        // pack 2 and 32700 after that. All other products get 32700 and switch styleLV to 1.
        int lvLength = 32700;
        Short styleLV = S_3;
        if (connection.drdaConnection.productId == 3)
        {
            lvLength = 32704;
        }
        else if (connection.drdaConnection.productId == 8)
        {
            if  (connection.drdaConnection.fixPack <=  2 ) {
                lvLength = 32698;
            }
        }
        else
        {
            styleLV = S_1;
        }

        rowValues = new TypeInfo();;
        rowValues.columnName = "LONG VARCHAR";
        rowValues.dataType = new Short((short) -1);
        rowValues.columnSize = new Integer(lvLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = styleLV;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // CHAR length is 255 on productId 3, 32765 on productId 8 above fix pack 2, and 254
        // everywhere else.
        int cLength = 254;
        if ( connection.drdaConnection.productId == 3) {
            cLength = 255;
        }
        else if ( connection.drdaConnection.productId == 8) {
            if  (connection.drdaConnection.fixPack >  2 ) {

                cLength = 32765;
            }
        }


        rowValues = new TypeInfo();
        rowValues.columnName = "CHAR";
        rowValues.dataType = new Short((short) 1);
        rowValues.columnSize = new Integer(cLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = S_3;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // This value is shared by NUMERIC, DECIMAL, DECFLOAT, INTEGER, SMALLINT, FLOAT, REAL and
        // DOUBLE. It follows the same version rule as bigintSqlRadix. productId 3 always keeps 2.
        Short SqlRadix = S_2;
        if ( connection.drdaConnection.productId == 8) {
            if (connection.drdaConnection.fixPack >= 11){
                SqlRadix = S_3;
            }
        } else if ( connection.drdaConnection.productId != 3) {
            if ( connection.drdaConnection.productId == 9){
                if (connection.drdaConnection.fixPack >= 13){
                    SqlRadix = S_3;
                }
            } else if ((connection.drdaConnection.versionMajor > 9) ||
                     ((connection.drdaConnection.versionMajor == 9 ) &&
                     (connection.drdaConnection.versionMinor >= 8)))
            {
                SqlRadix = S_3;
            }
        }

        rowValues = new TypeInfo();;
        rowValues.columnName = "NUMERIC";
        rowValues.dataType = new Short((short) 2);
        // 31 is the precision reported for both NUMERIC and DECIMAL. sqlDatetimeSub repeats it,
        // while sqlDataType is 0.
        rowValues.columnSize = new Integer(31);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = "(Precision, scale)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 31);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new TypeInfo();;
        rowValues.columnName = "DECIMAL";
        rowValues.dataType = new Short((short) 3);
        rowValues.columnSize = new Integer(31);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = "(Precision, scale)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 31);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        // DECFLOAT requires major 6 on productId 8, version 9.1 on productId 3, and version 9.3 on
        // any other product. For example, 9.2 is left out on other products but included on
        // productId 3.
        boolean DECFLOATTypeSupported = false;
        if ( connection.drdaConnection.productId == 8) {
            if (connection.drdaConnection.versionMajor >= 6)
            {

                DECFLOATTypeSupported = true;
            }
        }
        else if ( connection.drdaConnection.productId == 3) {

            if (connection.drdaConnection.versionMajor > 9 )
            {
                DECFLOATTypeSupported = true;
            }
            else if ((connection.drdaConnection.versionMajor == 9 ) &&
                     (connection.drdaConnection.versionMinor >= 1))
            {
                DECFLOATTypeSupported = true;
            }
            else
            {
                DECFLOATTypeSupported = false;
            }
        }
        else if ((connection.drdaConnection.versionMajor > 9) ||
                          ((connection.drdaConnection.versionMajor == 9) &&
                           (connection.drdaConnection.versionMinor >= 3))){
            DECFLOATTypeSupported = true;
        }else {
                DECFLOATTypeSupported = false;
        }
        if (DECFLOATTypeSupported)
        {
            rowValues = new TypeInfo();;
            rowValues.columnName = "DECFLOAT";
            // DECFLOAT has no Types code of its own here. It is reported as Types.DECIMAL (3) with
            // precision 34, so two rows share dataType 3.
            rowValues.dataType = new Short((short) 3);
            rowValues.columnSize = new Integer(34);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = "(Precision)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            rowValues.numPrecRadix = SqlRadix;
            rowValues.sqlDataTypeFlag = Boolean.FALSE;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = Boolean.FALSE;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = new Short((short) 0);
            rowValues.sqlDatetimeSub = new Short((short) 0);
            rowValues.charOctetLength = new Integer(10) ;
            resultSet.addRow(rowValues);
        }
        rowValues = new TypeInfo();;
        rowValues.columnName = "INTEGER";
        rowValues.dataType = new Short((short) 4);
        rowValues.columnSize = new Integer(10);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 0);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new TypeInfo();;
        rowValues.columnName = "SMALLINT";
        rowValues.dataType = new Short((short) 5);
        rowValues.columnSize = new Integer(5);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) 0);
        rowValues.sqlDatetimeSub = new Short((short) 0);
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new TypeInfo();;
        rowValues.columnName = "FLOAT";
        rowValues.dataType = new Short((short) 6);
        rowValues.columnSize = new Integer(15);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new TypeInfo();;
        rowValues.columnName = "REAL";
        rowValues.dataType = new Short((short) 7);
        rowValues.columnSize = new Integer(7);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        // REAL is the one row whose remarks differ from its column name.
        rowValues.remarks = "FLOAT(4)";
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        rowValues = new TypeInfo();;
        rowValues.columnName = "DOUBLE";
        rowValues.dataType = new Short((short) 8);
        rowValues.columnSize = new Integer(15);
        rowValues.tableCat = null;
        rowValues.tableSchem = null;
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlRadix;
        rowValues.sqlDataTypeFlag = Boolean.FALSE;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = Boolean.FALSE;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = new Integer(10) ;
        resultSet.addRow(rowValues);

        // Every branch below ends with vcStyle at 3. Only the length varies: 32698 by default,
        // 32739 on productId 8 above fix pack 2, and for other products 32704 up to major 7, else
        // 32762.
        int vcLength = 32698;
        Short vcStyle = S_1;
        if ( connection.drdaConnection.productId == 3) {
            vcStyle = S_3;
        }
        else if ( connection.drdaConnection.productId == 8)
        {
            vcStyle = S_3;
            if  (connection.drdaConnection.fixPack >  2 ) {

                vcLength = 32739;
            }
        }
        else
        {


            if (connection.drdaConnection.versionMajor <= 7)
            {
                vcLength = 32704;
            }
            else
            {
                vcLength = 32762;
            }
            vcStyle = S_3;
        }

        rowValues = new TypeInfo();;
        rowValues.columnName = "VARCHAR";
        rowValues.dataType = new Short((short) 12);
        rowValues.columnSize = new Integer(vcLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(Max length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = vcStyle;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // This is used by DATE, TIME and TIMESTAMP. Unlike SqlRadix, it stays 2 on productId 8 at
        // any fix pack, as well as on productId 3.
        Short SqlTime = S_2;
        if ( connection.drdaConnection.productId != 3 && connection.drdaConnection.productId != 8) {
            if ( connection.drdaConnection.productId == 9){
                if (connection.drdaConnection.fixPack >= 13){
                    SqlTime = S_3;
                }
            } else if ((connection.drdaConnection.versionMajor > 9) ||
                     ((connection.drdaConnection.versionMajor == 9 ) &&
                     (connection.drdaConnection.versionMinor >= 8)))
            {
                SqlTime = S_3;
            }
        }

        rowValues = new TypeInfo();;
        rowValues.columnName = "DATE";
        rowValues.dataType = new Short((short) 91);
        // 10 is the length of yyyy-mm-dd.
        rowValues.columnSize = new Integer(10);
        rowValues.tableCat = "{d \'";
        rowValues.tableSchem = "\'}";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlTime;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        rowValues = new TypeInfo();;
        rowValues.columnName = "TIME";
        rowValues.dataType = new Short((short) 92);
        // 8 is the length of hh:mm:ss.
        rowValues.columnSize = new Integer(8);
        rowValues.tableCat = "{t \'";
        rowValues.tableSchem = "\'}";
        rowValues.tableName = null;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlTime;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // By default the size is 26, the length of yyyy-mm-dd hh:mm:ss.ffffff (10 + 1 + 8 + 1 +
        // 6), with 6 in both sqlDataType and sqlDatetimeSub. productId 3 from major 10 allows 12
        // fractional digits: 10 + 1 + 8 + 1 + 12 gives size 32, with sqlDataType 0, sqlDatetimeSub
        // 12 and tableName "scale".
        int tsPrecision = 6;
        int tsScale = 6;
        int tsVal = 26;
        String tsString = null;
        if ( connection.drdaConnection.productId == 3 ) {
          if  (connection.drdaConnection.versionMajor >= 10 ) {
              tsPrecision = 0;
              tsScale = 12;
              tsVal = 32;
              tsString = "scale";
          }
        }
        rowValues = new TypeInfo();;
        rowValues.columnName = "TIMESTAMP";
        rowValues.dataType = new Short((short) 93);
        rowValues.columnSize = new Integer(tsVal);
        rowValues.tableCat = "{ts \'";
        rowValues.tableSchem = "\'}";
        rowValues.tableName = tsString;
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.FALSE;
        rowValues.numPrecRadix = SqlTime;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = new Short((short) tsPrecision);
        rowValues.sqlDatetimeSub = new Short((short) tsScale);
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // Only productId 3 at major 10 or later gets this row. productId 8 keeps the initial
        // false, and the else branch sets false again for the rest.
        boolean TstzTypeSupported = false;
        if ( connection.drdaConnection.productId == 3 ) {
          if  (connection.drdaConnection.versionMajor >= 10 ) {
              TstzTypeSupported = true;
          }
        } else if ( connection.drdaConnection.productId != 8)
        {
            TstzTypeSupported = false;
        }

        if (TstzTypeSupported) {
            rowValues = new TypeInfo();;
            rowValues.columnName = "TIMESTAMP WITH TIME ZONE";
            rowValues.tableCat = "{ts \'";
            rowValues.tableSchem = "\'}";
            rowValues.tableName = "scale";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.FALSE;
            // Here numPrecRadix is fixed at 2 rather than taken from SqlTime.
            rowValues.numPrecRadix = S_2;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.charOctetLength = null ;
            rowValues.sqlDataType = new Short((short) 0);
            rowValues.sqlDatetimeSub = new Short((short) 12);
            // When the connection fetches this type as a timestamp, it is described as
            // Types.TIMESTAMP with size 32, the same as the TIMESTAMP row. Otherwise it is
            // described as Types.VARCHAR with size 38.
            if (connection.fetchTswtzAsTimestamp)
            {
                rowValues.dataType = new Short((short) 93);
                rowValues.columnSize = new Integer(32);
            }
            else
            {
                rowValues.dataType = new Short((short) 12);
                rowValues.columnSize = new Integer(38);
            }
            resultSet.addRow(rowValues);
        }

        // BLOB is left out on productId 8 up to fix pack 2, and on other products (not 3) up to
        // major 7. jdbcTypeToColumn is 3 only on productId 8.
        boolean blobTypeSupported = true;
        Short jdbcTypeToColumn = S_1;
        if ( connection.drdaConnection.productId == 3) {
            ;
        }
        else if ( connection.drdaConnection.productId == 8) {
            jdbcTypeToColumn = S_3;
            if (connection.drdaConnection.fixPack <=  2 ) {
                blobTypeSupported = false;
            }
        }
        else if (connection.drdaConnection.versionMajor <= 7)
        {
            blobTypeSupported = false;
        }
        if (blobTypeSupported) {
            rowValues = new TypeInfo();;
            rowValues.columnName = "BLOB";
            rowValues.dataType = new Short((short) 2004);
            // 2147483647 is Integer.MAX_VALUE (2^31 - 1), the largest size an Integer column size
            // can hold.
            rowValues.columnSize = new Integer(2147483647);
            rowValues.tableCat = null;
            rowValues.tableSchem = null;
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = jdbcTypeToColumn;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // CLOB is always listed. Under exactly the conditions that drop BLOB, its size falls from
        // 2147483647 to 32700 instead of the row being removed.
        int lobLength = 2147483647;
        Short styleCLOB = S_1;
        if ( connection.drdaConnection.productId == 3) {
            ;
        }
        else if ( connection.drdaConnection.productId == 8) {
            styleCLOB = S_3;
            if (connection.drdaConnection.fixPack <=  2 ) {
                lobLength = 32700;
            }
        }
        else if (connection.drdaConnection.versionMajor <= 7)
        {
            lobLength = 32700;
        }

        rowValues = new TypeInfo();;
        rowValues.columnName = "CLOB";
        rowValues.dataType = new Short((short) 2005);
        rowValues.columnSize = new Integer(lobLength);
        rowValues.tableCat = "\'";
        rowValues.tableSchem = "\'";
        rowValues.tableName = "(length)";
        rowValues.decimalDigits = S_1;
        rowValues.nullableFlag = Boolean.TRUE;
        rowValues.numPrecRadix = styleCLOB;
        rowValues.sqlDataTypeFlag = null;
        rowValues.isNullableFlag = Boolean.FALSE;
        rowValues.isAutoIncrement = null;
        rowValues.remarks = rowValues.columnName;
        rowValues.sqlDataType = null;
        rowValues.sqlDatetimeSub = null;
        rowValues.charOctetLength = null ;
        resultSet.addRow(rowValues);

        // On productId 3 the defaults apply: all four graphic rows, GRAPHIC length 127, literal
        // prefix G'. On productId 8 the prefix becomes a plain quote and GRAPHIC length 16352. On
        // other products all four rows depend on graphicTypesAvailable and graphicTypesEnabled
        // both being true.
        boolean gClobTypesSupported = true;
        boolean dbclobTypeSupported = true;
        String dbclobString = "(length)";
        Short dbclobSqlRadix = S_1;

        int gLength = 127;
        Short gSqlRadix = S_3;
        String cLit = "G\'";
        String cPref = "\'";
        if ( connection.drdaConnection.productId != 3) {
            if ( connection.drdaConnection.productId == 8) {
                dbclobSqlRadix = S_3;
                cLit = "\'";
                gLength = 16352;
                // Above fix pack 2 the DBCLOB tableName becomes "(length) CCSID 13488". At fix
                // pack 2 or lower only the DBCLOB row is dropped; GRAPHIC, VARGRAPHIC and LONG
                // VARGRAPHIC are still emitted.
                if ( connection.drdaConnection.fixPack > 2 ) {
                    dbclobString = dbclobString + " CCSID 13488";
                }
                else
                {
                    dbclobTypeSupported = false;
                }
            } else
            {
            // When graphic types are enabled, GRAPHIC length rises from 127 to 16352 and LONG
            // VARGRAPHIC numPrecRadix becomes 1. When they are not, none of the four graphic rows
            // is added.
            if (connection.drdaConnection.graphicTypesAvailable  && connection.drdaConnection.graphicTypesEnabled)
            {
                gLength = 16352;
                gSqlRadix = S_1;
            } else {
                gClobTypesSupported = false;
            }
            }
        }
        if (gClobTypesSupported)
        {
            if (dbclobTypeSupported)
            {
            rowValues = new TypeInfo();;
            rowValues.columnName = "DBCLOB";
            // maxLength holds a Types code, 2005 or 2011, set in the constructor from
            // useLegacyCharTypes.
            rowValues.dataType = ( Short ) maxLength;
            rowValues.columnSize = new Integer(2147483647);
            rowValues.tableCat = "\'";
            rowValues.tableSchem = "\'";
            rowValues.tableName = dbclobString;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = dbclobSqlRadix;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
            }

            rowValues = new TypeInfo();;
            rowValues.columnName = "GRAPHIC";
            // minScale holds a Types code, 1 or -15, set in the constructor.
            rowValues.dataType = ( Short ) minScale;
            rowValues.columnSize = new Integer(gLength);
            rowValues.tableCat = cLit;
            rowValues.tableSchem = cPref;
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);

            rowValues = new TypeInfo();;
            rowValues.columnName = "VARGRAPHIC";
            // maxScale holds a Types code, 12 or -9, set in the constructor. VARGRAPHIC length is
            // 16352 on every server that lists it.
            rowValues.dataType = ( Short ) maxScale;
            rowValues.columnSize = new Integer(16352);
            rowValues.tableCat = cLit;
            rowValues.tableSchem = cPref;
            rowValues.tableName = "(length)";
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = S_3;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);

            rowValues = new TypeInfo();;
            rowValues.columnName = "LONG VARGRAPHIC";
            // minLength holds a Types code, -1 or -16, set in the constructor.
            rowValues.dataType = ( Short ) minLength;
            rowValues.columnSize = new Integer(16352);
            rowValues.tableCat = cLit;
            rowValues.tableSchem = cPref;
            rowValues.tableName = null;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = gSqlRadix;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        // XML requires fix pack 16 on productId 8. Every other product, productId 3 included,
        // needs version 9.1 or later.
        boolean XmlTypeSupported = false;
        if ( connection.drdaConnection.productId == 8)
        {
            if (connection.drdaConnection.fixPack >= 16 )
            {
                XmlTypeSupported = true;
            }
        }
        else if (connection.drdaConnection.versionMajor > 9 )
        {
                XmlTypeSupported = true;
        }
        else if ((connection.drdaConnection.versionMajor == 9 ) &&
                 (connection.drdaConnection.versionMinor >= 1))
        {
                XmlTypeSupported = true;
        }
        if (XmlTypeSupported)
        {
            rowValues = new TypeInfo();;
            rowValues.columnName = "XML";
            // The code comes from the connection rather than a constant. The cast keeps only the
            // low 16 bits, so a value outside -32768..32767 would wrap.
            rowValues.dataType = new Short ((short) connection.xmlDescribeType);
            rowValues.columnSize = new Integer(2147483647);
            rowValues.tableCat = "\'";
            rowValues.tableSchem = "\'";
            rowValues.tableName = null;
            rowValues.decimalDigits = S_1;
            rowValues.nullableFlag = Boolean.TRUE;
            rowValues.numPrecRadix = S_0;
            rowValues.sqlDataTypeFlag = null;
            rowValues.isNullableFlag = Boolean.FALSE;
            rowValues.isAutoIncrement = null;
            rowValues.remarks = rowValues.columnName;
            rowValues.sqlDataType = null;
            rowValues.sqlDatetimeSub = null;
            rowValues.charOctetLength = null ;
            resultSet.addRow(rowValues);
        }

        return resultSet;
    }

}
