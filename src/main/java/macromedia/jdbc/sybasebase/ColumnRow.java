/*
 * Holds one column's name, type, remarks and default as public fields.
 */
package macromedia.jdbc.sybasebase;

public class ColumnRow {

    private static String footprint = "$Revision: #1 $";
	
	 public String columnName;
     public Integer columnType;

     public String columnRemarks;
     public String columnDefault;

}
