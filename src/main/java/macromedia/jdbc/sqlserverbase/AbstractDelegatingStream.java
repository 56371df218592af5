/*
 * Wraps another BaseResultRow held in delegate and forwards row and stream calls to it, so a
 * subclass can override only the calls it changes. Reset, close, flush, the position queries,
 * seek, hasFeature, atEnd and getChunk check for a missing delegate and fall back to doing nothing
 * or returning 0, false or null. attach, the file entry and index calls and isAvailable use the
 * delegate without a check, so setDelegate must run before any of them.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

public abstract class AbstractDelegatingStream extends BaseResultRow {
    private static String footprint = "$Revision: #1 $";
    
    /**
     * The wrapped row that every forwarding call reaches; null until setDelegate is called.
     */
    protected BaseResultRow delegate;
    /**
     * Stored by setContext; nothing in this class reads it.
     */
    protected ExecutionContext context;
    /** The delegate's row to go back to when initialized again (restore), -1 when none was saved. */
    protected int savedPosition = -1;
    
    public void setDelegate(BaseResultRow delegate) {
        this.delegate = delegate;
    }
    
    public void setContext(ExecutionContext context) {
        this.context = context;
    }
    
    void setSizeHint(int sizeHint) {
        ;
    }

    public void reset() throws SQLException {        
        if (delegate != null) {
            delegate.reset();
        }
    }
    /**
     * Binds this row and then the delegate to the same statement, so the delegate must already be
     * set.
     */
    public void attach(BaseStatement environment) {
        super.attach(environment);
        delegate.attach(environment);
    }
    
    public void close() throws SQLException {
        if (delegate != null) {
            delegate.close();
        }
    }
    
    public void flush() throws SQLException {
        if (delegate != null) {
            delegate.flush();
        }
    }
    
    /**
     * Without a delegate the position, mark and limit all read as 0.
     */
    public int getPosition() {
        if (delegate != null) {
            return delegate.getPosition();
        }
        return 0;
    }
    
    public int getMark() {
        if (delegate != null) {
            return delegate.getMark();
        }
        return 0;
    }
    
    public int getLimit() {     
        if (delegate != null) {
            return delegate.getLimit();
        }
        return 0;
    }
    
    public void seek(int position) {
        if (delegate != null) {
            delegate.seek(position);
        }
    }
   
    public boolean hasFeature(int feature) throws SQLException {
        if (delegate != null) {
            return delegate.hasFeature(feature);
        }
        return false;
    }
    
    public boolean atEnd() throws SQLException {
        if (delegate != null) {
            return delegate.atEnd();
        }
        return false;
    }
    
    /**
     * Returns null when no delegate is set, so callers must handle a null chunk.
     */
    public BaseData getChunk(int min, int max) throws SQLException {
        if (delegate != null) {
            return delegate.getChunk(min, max);
        }
        return null;
    }
    
    /**
     * The four file calls pass the file straight through; the delegate decides which bytes are
     * read or written.
     */
    public void writeEntry(RandomAccessFile file, BlobAccessor entry) throws SQLException, IOException {
        delegate.writeEntry(file, entry);
    }

    public BlobAccessor readEntry(RandomAccessFile file) throws SQLException, IOException {
        return delegate.readEntry(file);
    }
    
    public void writeIndex(RandomAccessFile file, ClobValue value) throws SQLException, IOException {
        delegate.writeIndex(file, value);
    }

    public ClobValue readIndex(RandomAccessFile file) throws SQLException, IOException {
        return delegate.readIndex(file);
    }
    
    protected boolean isAvailable(int count) throws SQLException {
       return delegate.isAvailable(count);
    }

}
