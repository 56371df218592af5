package macromedia.jdbc.db2base;

/**
 * Whoever follows the rows of a result cursor; ResultSetBase hands it on to the cursor it reads
 * from. No member is called on it yet.
 */
public interface ResultListener {
}
