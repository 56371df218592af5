/*
 * Loads a native authentication library once per JVM and exposes its native entry points. init
 * picks the library name from the os.arch property and loads it either from the library search
 * path or from a given directory. The other native methods take a long handle, returned by
 * nativeCreate, as their first argument.
 */
package com.ellefen.util;

import java.io.File;

public class UtilType2DLLInterface {

	private static String footprint = "$Revision: #1 $";
			
	/**
	 * The flag is static, so it is shared by all instances. It is set only after a load succeeds,
	 * so a failed load leaves it false and a later init can try again.
	 */
	static boolean loaded = false;

	private final static String DLLVersionNumber = "05";
	private final static String type2DLLName	= "DDJDBCAuth" + DLLVersionNumber;

	private final static String type2DLL64Name	= "DDJDBC64Auth" + DLLVersionNumber;
	private final static String type2DLLx64Name	= "DDJDBCx64Auth" + DLLVersionNumber;

	// this method must be called before any other of the native methods
	public void init(String path) {
		if (loaded)
			return;
		if (path == null || path.length() == 0) {
			// With no path, System.loadLibrary searches java.library.path and adds the platform's
			// own prefix and suffix to the bare name.
			System.loadLibrary(getLibraryName());
		} else {
			// With a path, System.load needs a full file name. The ".dll" suffix is added by hand,
			// and a separator is added only when the path lacks one.
			if (path.endsWith(File.separator))
				System.load(path + getLibraryName()	+ ".dll");
			else
				System.load(path + File.separatorChar + getLibraryName() + ".dll");
		}
		loaded = true;
	}
	
	public String getLibraryName(){
		// "ia64" and "amd64" get their own names. Any other value, such as "x86", falls back to
		// the base name.
		if (System.getProperty("os.arch").equals("ia64"))
			return type2DLL64Name;
		else if (System.getProperty("os.arch").equals("amd64"))
			return type2DLLx64Name;
		return type2DLLName;
	}

	native public long nativeCreate();
	native public void nativeInitialize2(long instanceData, String iniFileName, int timeout)
								throws Exception;
	native public void nativeInitialize(long instanceData, String iniFileName) 
								throws Exception;
	native public byte[] nativeGetSecurityToken(long instanceData, byte[] buffer) 
								throws Exception;
	native public byte[] nativeGetSecurityToken2(long instanceData, byte[] buffer, int timeout)
		                        throws Exception;
	native public void nativeCleanup(long instanceData) 
								throws Exception;

}
