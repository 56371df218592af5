/*
 * Drives a native security-token library through a class it reaches only by reflection. The
 * constructor runs its steps in this order: create an instance, ask it for the library name, call
 * init, get a handle from nativeCreate, then pass that handle with the service name and options to
 * nativeInitialize2. deriveToken and cleanup reuse the stored instance and handle. Each failure
 * becomes a CodecException: an exception thrown by the target gives 1049 with the method name, a
 * lookup or access failure gives 1048 with the exception's class name, and anything else gives
 * 1035, or 1000 in cleanup.
 */
package macromedia.sqlserverutil;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;

public class NativeLibrary extends SecurityTokenProvider
{
    private static String footprint="$Revision: #1 $";

  public NativeLibrary(Class nativeClass, String serviceName, int options, String initParameter)
     throws CodecException
  {
    super(serviceName);
    // Use reflection to make an instance of the native library class.
    libraryClass= nativeClass;

    try
    {
      libraryInstance= libraryClass.newInstance();
    }
    catch (Exception ex)
    {
      // Any failure to create the instance, such as the class having no accessible no-argument
      // constructor, is reported as 1048 with the exception's class name.
      throw new CodecException(1048, (ex.getClass()).getName());
    }

    // Ask that instance for the library name
    String libraryName= null;
    try
    {
        libraryName= (String) (libraryClass.getMethod("getLibraryName", null)).invoke(libraryInstance, null);
    }
    catch (Exception ex)
    {
        throw new CodecException(1048, (ex.getClass()).getName());
    }

    // Use that instance to initialise the native library
    try
    {
        // The library name fetched above is used only here, to name the file in the 1037 message
        // when init fails for any reason.
        libraryClass.getMethod("init", new Class[] { stringClass == null ? (stringClass = classForName("java.lang.String")): stringClass }).invoke(libraryInstance, new Object[] { initParameter });
    }
    catch (Exception ex)
    {
       throw new CodecException(1037, libraryName+".dll");
    }
    
    // nativeCreate must return a Long. Its value is the handle that every later native call passes
    // back.
    try
    {
    	// Create the native handle
      nativeHandle= ((Long) (libraryClass.getMethod("nativeCreate", null)).invoke(libraryInstance, null)).longValue();
    }
    catch (InvocationTargetException itex) {
			throw new CodecException((1049), "nativeCreate");
		} catch (Exception ex) {
			if (isFatalReflectionError(ex)) {
				throw new CodecException(1048, (ex.getClass()).getName());
			} else {
				throw new CodecException(1035, ex.getMessage());
			}
		}

    // Initialise the native handle with the service name
    try	
    {
      (libraryClass.getMethod("nativeInitialize2",
                                                new Class[]
                                                {
                                                    Long.TYPE,
																																		stringClass == null ? (stringClass = classForName("java.lang.String")): stringClass,
                                                    Integer.TYPE
                                                })).invoke(libraryInstance, new Object[] { new Long(nativeHandle), serviceName, new Integer(options) });
    } catch (InvocationTargetException itex){
			throw new CodecException(1049, "nativeInitialize2");
		} catch (Exception ex) {
			if (isFatalReflectionError(ex)) {
				throw new CodecException(1048, (ex.getClass()).getName());
			} else {
				throw new CodecException(1035, ex.getMessage());
			}
		}
  }

  /**
   * Passes inputToken, the stored handle and the fixed int argument to nativeGetSecurityToken2 and
   * returns the byte array it gives back. The constructor must have completed first so that
   * nativeHandle is set.
   */
  public byte[] deriveToken(byte[] inputToken)
     throws CodecException
  {
    try
    {
      int b= 2079;
			return (byte[])((libraryClass.getMethod("nativeGetSecurityToken2", new Class[] { Long.TYPE, byteArrayClass == null ? (byteArrayClass= classForName("[B")): byteArrayClass, Integer.TYPE })).invoke(libraryInstance, new Object[] { new Long(nativeHandle), inputToken, new Integer(b) }));
    }
    catch (InvocationTargetException itex){
			throw new CodecException(1049, "nativeGetSecurityToken2");
		} catch (Exception ex) {
			if (isFatalReflectionError(ex)) {
				throw new CodecException(1048, (ex.getClass()).getName());
			} else {
				throw new CodecException(1035, ex.getMessage());
			}
		}
  }

  public void cleanup()
     throws CodecException
  {
    try
    {
        (libraryClass.getMethod("nativeCleanup", new Class[] { Long.TYPE })).invoke(libraryInstance, new Object[] { new Long(nativeHandle) });
    }
    catch (InvocationTargetException itex){
			throw new CodecException(1049, "nativeCleanup");
		} catch (Exception ex) {
			if (isFatalReflectionError(ex))
			{
				throw new CodecException(1048, (ex.getClass()).getName());
			}
			throw new CodecException(1000, ex.getMessage());
		}
  }

  /**
   * Picks out the exceptions that mean the reflective target could not be found, loaded or
   * accessed; callers map these to 1048 and all other failures to a different code.
   */
  static boolean isFatalReflectionError(Exception ex)
  {
    return ex instanceof ClassNotFoundException ||
           ex instanceof IllegalAccessException ||
           ex instanceof InstantiationException ||
           ex instanceof MalformedURLException ||
           ex instanceof NoSuchMethodException;
  }

  // Fields
  // ---------------------------------------------------------------------------------------------------------------
  static Class libraryClass = null;
  Object libraryInstance = null;
  protected long nativeHandle = 0L;
	
	static Class stringClass;
	static Class byteArrayClass;

  /**
   * Loads a class by name to fill the lazily cached stringClass and byteArrayClass fields; "[B" is
   * the JVM name for byte[]. A missing class is rethrown as an unchecked NoClassDefFoundError that
   * carries the original exception as its cause.
   */
  static Class classForName(String className)
  {
    try
    {
      try
      {
							return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
							throw (NoClassDefFoundError) ((new NoClassDefFoundError()).initCause(e));
      }
    }
    finally
    {}
  }
}
