/*
 * Finds the compiled bytes of a native bridge class next to this loader's own class file, whether
 * in a directory or inside a jar, and defines that class in this loader. It takes its own .class
 * resource URL, replaces its own class path inside that URL with the bridge's path, reads the
 * whole file into memory and calls defineClass. Any exception along the way gives null, and the
 * finally block closes whatever was opened.
 */
package macromedia.sqlserverutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class NativeBridgeClassLoader extends ClassLoader
{
    public NativeBridgeClassLoader() {
    }
	
    /**
     * Reads the bytes of com.ellefen.util.UtilType2DLLInterface from the same directory or jar as
     * this class and defines it in this loader. Returns null on any failure.
     */
    public Class loadNativeBridgeClass() 
	{
		InputStream stream;
		JarFile jarFile = null;
        
		stream = null;
		int availableBytes = 0;
		byte[] buffer = null;
        
		try 
		{
            final String s = this.getClass().getName();
            // The simple name is the text after the last '.', and getResource resolves it relative
            // to this class's package.
            final String substring = s.substring(s.lastIndexOf(46) + 1);
            final URL resource = this.getClass().getResource(String.valueOf(substring) + ".class");
            final String string = String.valueOf(s.replace('.', '/')) + ".class";
            final String string2 = resource.toString();
            
            if (string2.startsWith("file:/")) 
			{
                // For a directory location, the 'file:/' prefix is dropped and this class's own
                // path is replaced by the bridge's path, which gives the sibling file; the file's
                // length sizes the buffer.
                final String replaceAll = string2.substring(6).replaceAll(string, "com/ellefen/util/UtilType2DLLInterface.class");
                final File file = new File(replaceAll);
                stream = new FileInputStream(file);
                availableBytes = (int)file.length();
            } 
			else 
			{
                if (!string2.startsWith("jar:file:/")) 
				{
                    return null;
                }
				
				// Example: 'jar:file:/C:/lib/x.jar!/…' loses its first 10 chars and becomes
				// 'C:/lib/x.jar!/…'. 'jar!' is found at index 9, so the jar path ends at index 12
				// ('C:/lib/x.jar') and the entry name starts at index 14, after '!/'.
				final String substring2 = string2.substring(10);
                final int index = substring2.indexOf("jar!");
                final String substring3 = substring2.substring(0, index + 3);
                final String replaceAll2 = substring2.substring(index + 5).replaceAll(string, "com/ellefen/util/UtilType2DLLInterface.class");
                jarFile = new JarFile(substring3);
                final ZipEntry entry = jarFile.getEntry(replaceAll2);
                stream = jarFile.getInputStream(entry);
                availableBytes = (int)entry.getSize();
            }
			
            buffer = new byte[availableBytes];
            int offset = 0;
            // Reads repeat until the buffer holds every byte that the file length or entry size
            // promised, because one read may return fewer.
            while (offset < availableBytes)
			{
                final int read = stream.read(buffer, offset, buffer.length - offset);
                if (read > 0)
				{
                    offset += read;
                }
            }
            
			return this.defineClass("com.ellefen.util.UtilType2DLLInterface", buffer, 0, buffer.length);
        } 
		catch (Exception ex) 
		{
            return null;
        } 
		finally 
		{
            try 
			{
                if (stream != null) 
				{
                    stream.close();
                }
            } 
			catch (Exception ex2) 
			{
			}
            
			try 
			{
                if (jarFile != null) 
				{
                    jarFile.close();
                }
            } 
			catch (Exception ex3) 
			{
            }
        }
    }
}
