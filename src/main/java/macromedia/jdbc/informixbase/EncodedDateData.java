package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 *                     EncodedDateData
 *
 */
public class EncodedDateData extends BaseData
{
   private static String footprint = "$Revision: #2 $";
    
   private byte[] bytes;
      private boolean wrapStreams = true;

/**
 * EncodedDateData: constructor.
 */
   public EncodedDateData()
   {
      super();
      // Every instance begins with this wire type; populate sets it back to this value as well.
      this.type = 0x67;

   }

/**
 * setWrapStreams: setter for wrapStreams.
 * This method enables/disables the wrapping of returned InputStream objects.
 * When the wrapStreams flag is set to true, created InputStream objects
 * are wrapped in an object that limits sequential read operations.
 * When set to false, the returned streams won't be wrapped.
 *
 * @param wrappedStreams The value for wrapStreams.
 */
   public void setWrapEnabled(boolean wrappedStreams)
   {
      wrapStreams = wrappedStreams;
   }


/**
 * populate: I add the passed in BaseData object's attributes to myself.
 *
 * @param value A BaseData object.
 */
   public void populate(BaseData value) throws SQLException
   {

      super.populate(value); //Add base attr's.

      if (this.isNull == false) //The base says it's not null
      {

         if (!(value instanceof EncodedDateData))
         {
            String errStr = "It is a development-time error to call 'populate' with this BaseData object.";
            String errState = "HY000";
            throw new SQLException(errStr, errState);
         }
         else
         {
            EncodedDateData urbd = (EncodedDateData) value;
            // The byte array is shared with the source object and not copied.
            bytes = urbd.bytes;
         }
      }

      // This restores the date type code after the base populate, even when the value is null.
      this.type = 0x67;
   }

/**
 * loadFromRow: I load the value from the first column of the row and set the null flag.
 */
   protected void loadFromParams() throws SQLException
   {
      // The column value must be a byte array or null; any other type makes the cast throw.
      bytes = (byte[]) params[0]; // first column holds the value.

      if (bytes == null)
      {
         this.isNull = true;
      }
      else
      {
         this.isNull = false;
      }

   }

/**
 * setNull: set the marker that says the value of the instance is null.
 * @param type The type of the data this instance represents. This must match dataType.
 */

   public void setNull(int type) throws SQLException
   {

      // A mismatched type is a programming error and is rejected before any state changes.
      if (this.type != type)
      {
         String errStr = "It is a development-time error to specify this type to 'setNull' on this BaseData object.";
         String errState = "HY000";
         throw new SQLException(errStr, errState);
      }

      isNull = true;
      this.type = type;
      bytes = null;
      paramsPending = false;
      params = null; 
   }

/**
 * setToNull: set the marker that the value of the instance object is null and clear
 * the loaded row.
 */

   public void clear()
   {
      isNull = true;

      bytes = null; //Try to help with Garbage Collection

      paramsPending = false;
      params = null;
   }


/**
 * setBytes: set the receiver to an array of bytes that is to be passed to the wire Type that
 * is set.
 */

   public void setBytes(byte[] passedBytes, int passedLength, int wireType) throws SQLException
   {
      this.type = wireType;
      paramsPending = false;
      params = null;
      // passedLength is ignored; this class reads only the array, so its own length is what
      // counts.
      if (passedBytes == null)
      {
         isNull = true;
         bytes = null;
      }
      else
      {
         isNull = false;
	 bytes = passedBytes;
      }
   }


/**
 * setValue: sets the value of the receiver.
 * @notes The wireValue must match what the wireType is supposed to be.
 */

   public void setObject(int wireType, Object wireValue) throws SQLException
   {
      this.type = wireType;
      paramsPending = false;
      params = null;

      if (wireValue == null)
      {
         isNull = true;
         bytes = null;
      }
      else
      {
         isNull = false;
	 // The cast fails with ClassCastException for anything that is not a byte array, and that
	 // failure is not turned into an SQLException here.
	 bytes = (byte[]) wireValue;
      }
   }


/**
 * getObject: get the decoded value as a DateTimeValue.
 */
   public Object getObject() throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         // Decoding happens on every call; no decoded value is kept in a cache.
         return decodeDateTime(bytes);
      }
   }


/**
 * getBytes: Get the value as an array of bytes.
 */
   public byte[] getBytes() throws SQLException
   {
    // Unlike the other getters, this returns the stored array directly, even when the null flag is
    // set.
    return bytes;
   }

/**
 * getBytes: Get the value as an array of bytes. Truncate the retrieved bytes so that the number of
 * bytes returned is maxsize.
 */
   public byte[] getBytes(int maxSize, macromedia.informixutil.Transcoder converter, ErrorBuilder eb) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         byte [] theBytes = null;
	 try
         {
            theBytes = bytes;

            //    If the passed in byte array length is larger than maxSize,
            //    then we must truncate to just maxSize bytes.
            if ((maxSize != -1) && (theBytes.length > maxSize))
            {
                    byte[] newBytes = new byte[maxSize];
                    System.arraycopy(theBytes, 0, newBytes, 0, maxSize);
                    return newBytes;
            }
            return theBytes;
         }
         catch (Exception ex)
      	 {
            if (ex instanceof SQLException)
            {
                    throw (SQLException) ex;
            }
            else
            {
                    throw eb.newSqlException(6024);
            }
         }
      }
   }



/**
 * getString: Get the value as a String.
 */
   public String getString() throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      return decodeDateTime(bytes).toString();
   }
	
/**
 * getString: Get the value as a String. Truncate the retrieved string so that the number of
 * bytes returned is maxsize.
 */
   public String getString(int maxSize, ErrorBuilder eb) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         String theString = null;
         try
         {
            theString = decodeDateTime(bytes).toString();
 
            //If the passed in string length is larger than maxSize,
            //then we must truncate to just maxSize bytes.
            if ((maxSize != -1) && (theString.length() > maxSize))
            {
                theString = theString.substring(0, maxSize);
            }
            return theString;
	 }
	 catch (Exception ex)
         {
            if (ex instanceof SQLException)
            {
                    throw (SQLException) ex;
            }
            else
            {
                    throw eb.newSqlException(6024);
            }
         }
      }
   }


/**
 * getDate: get the value as a SQL DATE
 */

   public Date getDate(int maxSize, ErrorBuilder eb) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         try
	 {
            DateTimeValue valueAsDateTime = decodeDateTime(bytes);

            // The Date constructor wants the year counted from 1900, so the legacy year is passed.
            return new Date(
                                    valueAsDateTime.getLegacyYear(),
                                    valueAsDateTime.getMonth(),
                                    valueAsDateTime.getDay());
         }
	 catch (Exception ex)
	 {
            if (ex instanceof SQLException)
            {
            	 throw (SQLException) ex;
            }
            else
            {
                 throw eb.newSqlException(6024);
            }
         }
      }
   }

////////////////////////////////////////////////////////////////////////////////////
//getDate: Get the value as a SQL DATE using the passed in Calendar object.
////////////////////////////////////////////////////////////////////////////////////
   public Date getDate(int maxLength, Calendar passedCal, ErrorBuilder eb) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         try
	 {
           // Unlike the overload without a Calendar, this path decodes with the passed Calendar
           // directly.
           return decodeSqlDate(passedCal, bytes);
         }
         catch (Exception ex)
	 {
            if (ex instanceof SQLException)
            {
            	 throw (SQLException) ex;
            }
            else
            {
            	 throw eb.newSqlException(6024);
            }
         }
      }
  }

/**
 * getTime: get the value as a SQL TIME
 */

   public Time getTime(int maxSize, ErrorBuilder eb) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         try
	 {

            DateTimeValue aValue = decodeDateTime(bytes);

            // The Time keeps only hour, minute and second; any fraction is dropped.
            return new Time(aValue.getHour(),
                            aValue.getMinute(),
                            aValue.getSecond());
	
	 }
	 catch (Exception ex)
	 {
            if (ex instanceof SQLException)
            {
            	throw (SQLException)ex;
            }
            else
            {
            	throw eb.newSqlException(6024);
            }		
	 }
      }
   }

////////////////////////////////////////////////////////////////////////////////////
//getTime: Get the value as a SQL TIME using the passed in Calendar object.
////////////////////////////////////////////////////////////////////////////////////
   public Time getTime(int maxLength, Calendar passedCal, ErrorBuilder eb) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         try
	 {
            // The time is decoded with the passed Calendar and not worked out from getTime.
            return decodeSqlTime(passedCal, bytes);
	 }
	 catch (Exception ex)
	 {
	    if (ex instanceof SQLException)
		{
	    	throw (SQLException) ex;
		}
		else
		{
	    	throw eb.newSqlException(6024);
		}
	 }
      }
  }

	/*
	 * getDateTime(DateTimeValue): get the value as a DateTimeValue.
	 */
	public DateTimeValue getTimestamp(int maxLength, ErrorBuilder eb) throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
		 try
		 {
		    return decodeDateTime(bytes);
		 }
		 catch (Exception ex)
	 	 {
		    if (ex instanceof SQLException)
		    {
		    	throw (SQLException) ex;
		    }
		    else
		    {
		    	throw eb.newSqlException(6024);
		    }
		 }
		}
	}

	/*
	* getTimestamp(DateTimeValue, Calendar): get the value as a DateTimeValue using the given Calendar object.
	*/
	public DateTimeValue getTimestamp(int maxLength, Calendar passedCal, ErrorBuilder eb) throws SQLException
	{
		if (isNull == true)
		{
			return null;
		}
		else
		{
		 try
	     {
			// The Calendar is applied during decoding; the result is not adjusted afterwards.
			return decodeDateTimeWithCalendar(passedCal, bytes);
		 }
	     catch (Exception ex)
		 {
		  	if (ex instanceof SQLException)
			{
				throw (SQLException) ex;
			}
			else
			{
				throw eb.newSqlException(6024);
			}
	     }
		}
	}

/**
 * getBinaryStream: Get the value as an InputStream.
 */
   public InputStream getBinaryStream(int maxSize, BaseConnection conn, ErrorBuilder eb) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         InputStream is;
         try
         {
            is = new ByteArrayInputStream(this.bytes);
            // Every read is tracked against the full array length given here.
            int numBytes = this.bytes.length;

            // With wrapping turned off, the raw ByteArrayInputStream is returned and maxSize is
            // ignored.
            if (is != null && wrapStreams)
            {
                if (!(is instanceof TrackedLobStream))
                {
                        is = new TrackedLobStream(is, numBytes, conn, eb);
                }
                // Setting a limit needs the wrapper, so this sits inside the wrapping branch.
                if (maxSize != -1)
                {
                        ((TrackedLobStream) is).limit = maxSize;
                }
           }
           return is;
         }
         catch (Exception ex)
	 {
            if (ex instanceof SQLException)
            {
            	throw (SQLException) ex;
            }
            else
            {
            	throw eb.newSqlException(6024);
            }
         }
      }
   }

/**
 * getBinaryStream: Get the value as an InputStream.
 */
   public InputStream getBinaryStream(int maxSize, BaseConnection conn, ErrorBuilder eb, boolean wrapStreams) throws SQLException
   {
      if (isNull == true)
      {
         return null;
      }
      else
      {
         InputStream is;
         try
         {
            is = new ByteArrayInputStream(this.bytes);
            int numBytes = this.bytes.length;

            // This tests the wrapStreams argument passed by the caller, not the field.
            if (is != null && wrapStreams)
            {
                if (!(is instanceof TrackedLobStream))
                {
                        is = new TrackedLobStream(is, numBytes, conn, eb);
                }
                // The limit is in bytes, in the same unit as numBytes.
                if (maxSize != -1)
                {
                        ((TrackedLobStream) is).limit = maxSize;
	        }
	    }
            return is;
         }
         catch (Exception ex)
         {
            if (ex instanceof SQLException)
	    {
            	throw (SQLException) ex;
	    }
	    else
	    {
            	throw eb.newSqlException(6024);
	    }
         }
      }
   }

}
