/*
 * Hands cursor operations to another CursorLink set through setDelegate. Most methods tolerate a
 * missing delegate by doing nothing or returning 0, false or null. setContext, the blob and clob
 * stream methods and isEnabled call the delegate directly, so setDelegate must be called before
 * them. Subclasses may override notifyPosition, which is empty here.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

public abstract class DelegatingResultStream extends CursorLink
{
   private static String footprint = "$Revision: #1 $";

   protected CursorLink delegate;
   /**
    * Stored for subclasses; nothing in this class reads it.
    */
   protected ResultSetHandle handle;
   
   
   public void setDelegate(CursorLink delegate)
   {
      this.delegate = delegate;
   }

   
   public void setHandle(ResultSetHandle handle)
   {
      this.handle = handle;
   }

   
   /**
    * Package-level hook that does nothing here.
    */
   void notifyPosition(int position) {}

   
   public void flush()
      throws SQLException 
   {
      if (delegate != null)
         delegate.flush();
   }
   

   /**
    * Keeps the context on this link as well as on the delegate, so both hold the same
    * StatementContext.
    */
   public void setContext(StatementContext context)
   {
      this.context = context;
      delegate.setContext(context);
   }
   
   
   public void open()
      throws SQLException
   {
      if (delegate != null)
         delegate.open();
   }
   

   public void close()
      throws SQLException
   {
      if (delegate != null)
         delegate.close();
   }
   

   /**
    * Returns 0 as the state when no delegate is set.
    */
   public int getState()
   {
      if (delegate != null)
         return delegate.getState();
      else
         return 0;
   }
   

   public int getCount()
   {
      if (delegate != null)
         return delegate.getCount();
      else
         return 0;
   }
   

   public int getFlags()
   {
      if (delegate != null)
         return delegate.getFlags();
      else
         return 0;
   }
   

   public void setMode(int mode)
   {
      if (delegate != null)
         delegate.setMode(mode);
   }
   

   public boolean isSupported(int feature)
      throws SQLException
   {
      if (delegate != null)
         return delegate.isSupported(feature);
      else
         return false;
   }
   

   public boolean isReady()
      throws SQLException
   {
      if (delegate != null)
         return delegate.isReady();
      else
         return false;
   }
   

   /**
    * Returns null when no delegate is set, so callers must handle a missing value.
    */
   public BaseData getColumnValue(int offset, int amount)
      throws SQLException
   {
      if (delegate != null)
         return delegate.getColumnValue(offset, amount);
      else
         return null;
   }


   /**
    * This method and the three after it pass the file and value straight through, with no null
    * check on the delegate.
    */
   public void writeBlob(RandomAccessFile from, BlobBase value)
      throws SQLException, IOException 
   {
      delegate.writeBlob(from, value);
   }
   
   
   public BlobBase readBlob(RandomAccessFile from)
      throws SQLException, IOException
   {
      return delegate.readBlob(from);
   }

   
   public void writeClob(RandomAccessFile from, ClobBase value)
      throws SQLException, IOException 
   {
      delegate.writeClob(from, value);
   }
   
   
   public ClobBase readClob(RandomAccessFile from)
      throws SQLException, IOException 
   {
      return delegate.readClob(from);
   }

   
   /**
    * Protected so subclasses can query which features the delegate has enabled.
    */
   protected boolean isEnabled(int feature)
      throws SQLException
   {
      return delegate.isEnabled(feature);
   }

}
