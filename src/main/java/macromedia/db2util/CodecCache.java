package macromedia.db2util;

import java.util.Properties;
import java.util.Vector;

/**
 * Keeps one Codec per encoding name, found by a linear search. The cache is not synchronized, and
 * codecs hold shared buffers, so it should be used by one thread.
 */
public class CodecCache
{
    private static String footprint = "$Revision: #2 $";

    private class CacheEntry
    {
        String name;
        AbstractCodec codec;
    }
    
    Vector entries;
    Properties properties;

    public CodecCache(int initialEntries, Properties props)
    {
        entries = new Vector(initialEntries);
        properties = props;
    }
    
    public AbstractCodec getCodec(String encoding) throws CodecException
    {
        // does the named entry exist in the cache?
        // if so, return it
        for (int index = 0; index < entries.size(); index++)
        {
            CacheEntry ce = (CacheEntry) entries.elementAt(index);
            if (encoding.compareTo(ce.name) == 0)
            {
                return ce.codec;
            }
        }

        // nope; not in the cache! create a new instance, add it
        // to the vector and then return it
        AbstractCodec newInstance = AbstractCodec.getInstance(encoding, properties);
        if (newInstance != null)
        {
            CacheEntry ce = new CacheEntry();
            ce.name = encoding;
            ce.codec = newInstance;
            entries.addElement(ce);
        }
        return newInstance;
    }

    /**
     * Codecs stay in the cache; only their buffers are shrunk back to the default size.
     */
    public void releaseAll()
    {
        for (int index = 0; index < entries.size(); index++)
        {
            CacheEntry ce = (CacheEntry) entries.elementAt(index);
            ce.codec.ensureDefaultCapacity();
        }
    }
}
