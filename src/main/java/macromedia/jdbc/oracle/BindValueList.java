/*
 * Pools BindValue objects for reuse across executions. clear releases any streams and resets
 * count, but keeps the objects, so a later allocate hands back an earlier BindValue with only ref
 * cleared. The array grows by five slots whenever it is full.
 */
package macromedia.jdbc.oracle;

//********************************************************************
/**
 * A list of BindValue elements, with the special handling of grow(), clear(),
 * allocate(), and size().
 */

public class
BindValueList
   {
   private static String footprint = "$Revision: #2 $";
   /**
    * Contains the binding elements up to count
    */
   public BindValue[] items = null;

   private int count;

   public void clear()
      {
      // clean up streams
      for(int i=0; i < count; i++)
         {
         BindValue value = items[i];
         if( value.stream != null)
            {
            // Release errors are ignored so every remaining stream is still released and set to
            // null.
            try { value.stream.release(false); }
            catch (Exception e) { }
            value.stream = null;
            }
         }

      count = 0;
      }

   public BindValue allocate()
      {
      BindValue value;

      if ( items == null )
         {
         // allocate space for some binding elements initially
         items = new BindValue[5];
         value = new BindValue();
         }
      else if ( count >= items.length )
         {
         // grow sizes the array to count+5, so 5 filled slots become 10.
         grow();
         value = new BindValue();
         }
      else
         {
         value = items[count];
         if ( value == null  )
            {
            value = new BindValue();
            }
         else
            {
            // A reused value keeps its earlier description, flags and buffer; only setup or
            // copyFrom overwrites them.
            value.ref = null;
            }
         }

      items[count++] = value;
      return(value);
      }



   /**
    *  Returns true if size() is 0.
    */
   public boolean isEmpty()
      {
      if (items == null || count == 0)
         return(true);
      else
         return(false);
      }

   public void grow()
      {
      if (items == null)
         {
         items = new BindValue[5];
         }
      else
         {
         // Only the first count entries are copied, so pooled objects beyond count are dropped.
         BindValue[] newItems = new BindValue[count+5];
         for ( int i=0; i < count; i++ )
            {
            newItems[i] = items[i];
            }
         items = newItems;
         }
      }

   public int size()
      {
      if ( items == null )
         return(0);
      else
         return count;
      }
   }
