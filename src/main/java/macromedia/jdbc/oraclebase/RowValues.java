package macromedia.jdbc.oraclebase;

/**
 * RowValues holds the values of one row read through
 * {@link RowMetaDataSource}.
 */
public class RowValues {
    private static String footprint = "$Revision: #1 $";
    
    /**
     * One row's fields; RowMetaDataSource reads label and count as columns 1 and 2, and
     * description and value as columns 3 and 4.
     */
    public String label;
    public Integer count;
    public String description;
    public String value;

} // end of class RowValues
