/*
 * Keeps one Transliterator per charset name, creating it on first request through
 * Transliterator.getTransliterator with the stored Properties and returning that same instance for
 * later requests with an equal name. releaseCodecs calls resetBuffers on each cached codec but
 * leaves it in the cache.
 */
package macromedia.sqlserverutil;

import java.util.Properties;
import java.util.Vector;

//
// cache of char encoders/decoders
//
public class TransliteratorCache 
{
    private static String footprint = "$Revision: #2 $";

    public TransliteratorCache (int sizeOfDatumSlice, Properties props)
    {
        entries = new Vector (sizeOfDatumSlice);
        this.props = props;
    }

    /**
     * Names match by exact, case-sensitive comparison in a linear scan, in the order codecs were
     * added.
     */
    public Transliterator getCodec (String name) throws CodecException
    {
        // try and find it among the already instantiated objects
        //
        for (int i = 0; i < entries.size(); i++)
        {
            CacheEntry entry = (CacheEntry)entries.elementAt (i);

            if (name.compareTo (entry.name) == 0)
                return entry.codec;
        }

        // create it
        //
        Transliterator codec = Transliterator.getTransliterator(name, props);

        // A null from the factory is returned without being cached, so a later call with that name
        // tries to create it again.
        if (codec != null)
        {
            CacheEntry entry = new CacheEntry();

            entry.name = name;
            entry.codec = codec;

            entries.addElement (entry);
        }

        return codec;
    }

    public void releaseCodecs()
    {
        for (int i = 0; i < entries.size(); i++)
        {
            CacheEntry entry = (CacheEntry)entries.elementAt (i);
            
            // The codec stays cached; only its buffers are reset.
            entry.codec.resetBuffers();
        }
    }

    /* package */
    Vector entries;

    /* package */
    Properties props;

    private class CacheEntry
    {
        String name;
        Transliterator codec;
    }

}
