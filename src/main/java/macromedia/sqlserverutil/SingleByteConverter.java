/*
 * Converts between Java chars and a single-byte code page using a 256-entry table that gives the
 * char for each byte value. From that table it derives a direct byte map for chars below U+0100, a
 * sorted array of the higher chars with their bytes for binary search, and a default byte for any
 * char with no mapping. The derived arrays are computed once per key and kept in a static cache.
 * Later instances for the same key share the very same arrays, so nothing may change them after
 * they are built. Decoding indexes charTable directly; decodeReader yields chars, and decodeStream
 * yields each decoded char as two big-endian bytes.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;

// Single-byte code page charset handler.
public class SingleByteConverter extends CharsetConverter
{
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Indexed by a char value 0–255 and gives its byte; entries for chars absent from the table
     * hold defaultByte.
     */
    private byte[] lowByteMap;
    /**
     * 256 entries: the char that each byte value decodes to.
     */
    private char[] charTable;
    /**
     * Parallel to highChars after sorting: highIndexMap[k] is the byte that decodes to
     * highChars[k].
     */
    private byte[] highIndexMap;
    /**
     * Table chars with a nonzero high byte, sorted in ascending order for binary search.
     */
    private char[] highChars;
    private int highCount;
    /**
     * Written in place of any char the table does not contain.
     */
    private byte defaultByte;
    /**
     * One-slot holder that receives the byte count from encodeCounted inside encode.
     */
    private int[] lengthScratch;
    /**
     * Keyed by code page id, shared by all instances and used under the class lock. Two
     * constructors running at once may both build and store an entry.
     */
    private static HashMap tableCache;
    /**
     * Handed from decodeReader or decodeStream to the stream object they create, while the
     * instance lock is held.
     */
    private InputStream source;

    // Constructor: load table from resource file.
    public SingleByteConverter(String codepageId) throws UtilException
	{
        final SingleByteConverter.CacheEntry entry;
        synchronized (SingleByteConverter.class)
		{
            if (tableCache == null) 
			{
                tableCache = new HashMap();
            }

            entry = (SingleByteConverter.CacheEntry) tableCache.get(codepageId);
        }
        // A cached entry supplies every derived array, so the resource is not read again for this
        // key.
        if (entry != null) 
		{
            this.restoreFromCache(entry);
        } 
		else 
		{
            InputStream inputStream = null;
            this.charTable = new char['\u0100'];
            // The resource named by the code page id is found relative to ResourceAnchor; a failed
            // privileged action and a missing resource both give UtilException 1005.
            final ResourceLoader loader = new ResourceLoader(new ResourceAnchor().getClass(), codepageId);
			try 
			{
                inputStream = loader.openStream();
            } 
			catch (PrivilegedActionException e) 
			{
                throw new UtilException(1005, codepageId);
            }
			
            if (inputStream == null) 
			{
                throw new UtilException(1005, codepageId);
            }
			
            // Order matters: buildTables needs the charTable and defaultByte that loadTable fills,
            // and cacheTable stores what buildTables produced.
            this.loadTable(inputStream, codepageId);
            this.buildTables();
            this.cacheTable(codepageId);
			
            // Close failures are ignored, since the tables are already built and cached.
            try 
			{
                inputStream.close();
            } 
			catch (Exception ex) 
			{}
        }
        this.init();
    }

    // Constructor: caller-provided 256-entry unicode table and default byte.
    public SingleByteConverter(String codepageKey, final char[] charTable, final byte defaultByte) throws UtilException 
	{
        final SingleByteConverter.CacheEntry entry;
        synchronized (SingleByteConverter.class)
		{
            if (SingleByteConverter.tableCache == null) 
			{
                SingleByteConverter.tableCache = new HashMap<String, SingleByteConverter.CacheEntry>();
            }
		
            entry = (SingleByteConverter.CacheEntry) SingleByteConverter.tableCache.get(codepageKey);
        }
        // An existing entry for the key wins, and the charTable and defaultByte arguments are then
        // ignored.
        if (entry != null) 
		{
            this.restoreFromCache(entry);
        } 
		else 
		{
            if (charTable.length != 256) 
			{
                throw new UtilException(1008, "ctor 2");
            }
            // The caller's array is kept by reference and also stored in the cache, so it must not
            // be changed afterwards.
            this.charTable = charTable;
            this.defaultByte = defaultByte;
            this.buildTables();
            this.cacheTable(codepageKey);
        }
        this.init();
    }

    // Static cache lookup.
    public static SingleByteConverter findCached(final String key) throws UtilException 
	{
        synchronized (SingleByteConverter.class)
		{
            if (SingleByteConverter.tableCache == null) 
			{
                return null;
            }
            if (SingleByteConverter.tableCache.get(key) == null) 
			{
                return null;
            }
        }
		
        // The lock is released before construction; the first constructor then finds the entry and
        // restores it instead of reading a resource.
        return new SingleByteConverter(key);
    }

    // Load charTable from byte stream.
    private final void loadTable(final InputStream inputStream, final String s) throws UtilException 
	{
        try 
		{
            // The resource holds exactly 513 bytes: 256 big-endian char values, then the default
            // byte. A short read or any trailing byte becomes UtilException 1008.
            for (int i = 0; i < 256; ++i) 
			{
                final int high = inputStream.read();
                if (high == -1) 
				{
                    throw new IOException();
                }
                final int low = inputStream.read();
                if (low == -1) 
				{
                    throw new IOException();
                }
                // Example: bytes 0x01 0x52 give char U+0152 for byte value i.
                this.charTable[i] = (char)((high << 8) + low);
            }
            final int default1 = inputStream.read();
            if (default1 == -1) 
			{
                throw new IOException();
            }
            this.defaultByte = (byte)default1;
            if (inputStream.read() != -1) 
			{
                throw new IOException();
            }
        } 
		catch (IOException ex) 
		{
            throw new UtilException(1008, s);
        }
    }

    // Build lookup tables for single-byte encoding and decoding.
    private final void buildTables() 
	{
        this.highCount = 0;
        this.lowByteMap = new byte[256];
        // First pass: every slot starts at defaultByte, and the high chars are counted so the
        // arrays can be sized.
        for (int i = 0; i < 256; ++i) 
		{
            this.lowByteMap[i] = this.defaultByte;
			
            if ((this.charTable[i] & 0xFF00) != 0x0) 
			{
                ++this.highCount;
            }
        }
		
        this.highIndexMap = new byte[this.highCount];
        this.highChars = new char[this.highCount];
        this.highCount = 0;
        for (int i = 0; i < 256; ++i) 
		{
            final char c = this.charTable[i];
            if ((c & '\uff00') == 0x0) 
			{
                // A low char maps straight back to its byte value; if two byte values decode to
                // the same low char, the later one wins.
                this.lowByteMap[c] = (byte)i;
            } 
			else 
			{
                this.highChars[this.highCount] = c;
                this.highIndexMap[this.highCount] = (byte)i;
                ++this.highCount;
            }
        }
		
        // These unsorted copies keep each high char paired with its byte before highChars is
        // sorted.
        final char[] array = new char[this.highCount];
        for (int i = 0; i < this.highCount; ++i) 
		{
            array[i] = this.highChars[i];
        }
        final byte[] array2 = new byte[this.highCount];
        for (int i = 0; i < this.highCount; ++i) 
		{
            array2[i] = this.highIndexMap[i];
        }
        Arrays.sort(this.highChars);
		
        // Each byte moves to the sorted position of its char. Example: byte 0x80 → U+2000 and byte
        // 0x81 → U+1000 sort to highChars [U+1000, U+2000] and highIndexMap [0x81, 0x80].
        for (int i = 0; i < this.highCount; ++i) 
		{
            final int binarySearch = Arrays.binarySearch(this.highChars, array[i]);
            this.highIndexMap[binarySearch] = array2[i];
        }
    }
	
	/**
	 * Holds references to an instance's derived arrays without copying them, so every converter
	 * restored from one entry shares them.
	 */
	private class CacheEntry 
	{
		byte[] lowByteMap;
		char[] charTable;
		byte[] highIndexMap;
		char[] highChars;
		int highCount;
		byte defaultByte;

		private CacheEntry() 
		{}
	}
	
	// Store derived tables in static cache.
    private final void cacheTable(final Object o) 
	{
        final SingleByteConverter.CacheEntry value = new SingleByteConverter.CacheEntry();
        value.lowByteMap = this.lowByteMap;
        value.charTable = this.charTable;
        value.highIndexMap = this.highIndexMap;
        value.highChars = this.highChars;
        value.highCount = this.highCount;
        value.defaultByte = this.defaultByte;
        synchronized (SingleByteConverter.class)
		{
            SingleByteConverter.tableCache.put(o, value);
        }
    }

    // Copy tables back from a cache entry.
    private final void restoreFromCache(final SingleByteConverter.CacheEntry cacheEntry) 
	{
        this.lowByteMap = cacheEntry.lowByteMap;
        this.charTable = cacheEntry.charTable;
        this.highIndexMap = cacheEntry.highIndexMap;
        this.highChars = cacheEntry.highChars;
        this.highCount = cacheEntry.highCount;
        this.defaultByte = cacheEntry.defaultByte;
    }

    /**
     * Binary search over the sorted highChars; a miss returns defaultByte, so an unmappable char
     * never fails.
     */
    private final byte lookupByte(final char c) 
	{
        final int binarySearch = Arrays.binarySearch(this.highChars, c);
		
        if (binarySearch >= 0) 
		{
            return this.highIndexMap[binarySearch];
        }
		
        return this.defaultByte;
    }

    @Override
    public boolean hasTable() 
	{
        return true;
    }

    @Override
    public int minBytesPerChar() 
	{
        return 1;
    }

    @Override
    public int maxBytesPerChar() 
	{
        return 1;
    }

    @Override
    public byte[] encode(final String s) throws UtilException 
	{
        if (this.lengthScratch == null) 
		{
            this.lengthScratch = new int[1];
        }
		
        // encodeCounted returns the shared byte scratch, which can be longer than the string; with
        // one byte per char, s.length() is the count of bytes to keep.
        return BufferUtil.truncate(this.encodeCounted(s, this.lengthScratch), s.length());
    }

    // Encode a char range into byte array.
    private final void encodeChars(final char[] array, final byte[] array2, final int n) 
	{
        for (int i = 0; i < n; ++i) 
		{
            final char c = array[i];
            // Chars below U+0100 index lowByteMap directly, so 'A' (0x41) reads lowByteMap[0x41];
            // all other chars go through the binary search.
            if ((c & 0xFF00) == 0x0) 
			{
                array2[i] = this.lowByteMap[c];
            } 
			else 
			{
                array2[i] = this.lookupByte(c);
            }
        }
    }

    // Map bytes in place through the low-byte encoding table.
    private final void mapBytes(final byte[] array, final int n) 
	{
        for (int i = 0; i < n; ++i) 
		{
            // Each input byte is taken as a char in U+0000–U+00FF and replaced in place by its
            // code page byte, so 0xE9 becomes lowByteMap[0xE9].
            array[i] = this.lowByteMap[array[i] & 0xFF];
        }
    }

    @Override
    public byte[] encodeCounted(final String s, final int[] array) throws UtilException 
	{
        final int length = s.length();
        this.ensureScratch(length);
        s.getChars(0, length, this.charScratch, 0);
        this.encodeChars(this.charScratch, this.byteScratch, length);
        array[0] = length;
        // The returned array is this converter's scratch buffer. Only its first array[0] bytes are
        // valid, and only until the next call that uses the scratch.
        return this.byteScratch;
    }

    @Override
    public void transcodeStream(InputStream inputStream, int i, final OutputStream outputStream) throws UtilException 
	{
        this.ensureScratch(this.scratchSize);
        try 
		{
            while (i > 0) 
			{
                final int min = Math.min(i, this.scratchSize);
                final int read = inputStream.read(this.byteScratch, 0, min);
                // Running out of input before i bytes have been read is UtilException 1002; each
                // chunk is at most scratchSize bytes.
                if (read == -1) 
				{
                    throw new UtilException(1002);
                }
                this.mapBytes(this.byteScratch, read);
                outputStream.write(this.byteScratch, 0, read);
                i -= read;
            }
        } 
		catch (IOException ex) 
		{
            throw UtilException.fromMessage(ex.getMessage());
        }
    }

    @Override
    public void transcodeReader(Reader classBuffer, int i, final OutputStream outputStream) throws UtilException 
	{
        this.ensureScratch(this.scratchSize);
        try 
		{
            while (i > 0) 
			{
                final int min = Math.min(i, this.scratchSize);
                final int read = classBuffer.read(this.charScratch, 0, min);
                if (read == -1) 
				{
                    throw new UtilException(1002);
                }
                // Chars from the reader are encoded into byteScratch at one byte per char, so
                // exactly read bytes are written.
                this.encodeChars(this.charScratch, this.byteScratch, read);
                outputStream.write(this.byteScratch, 0, read);
                i -= read;
            }
        } 
		catch (IOException ex) 
		{
            throw UtilException.fromMessage(ex.getMessage());
        }
    }

    // Decode bytes into characters written at an output offset.
    private final void decodeRange(final byte[] array, final char[] array2, final int n, int n2) 
	{
        int i = 0;
        // Unrolled by ten: with n2 = 23 the block loop runs twice and the tail loop handles the
        // last 3 bytes. Input is read from index 0, and output is written from offset n.
        for (int remaining = n2; remaining >= 10; remaining -= 10) 
		{
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
        }
        while (i < n2) 
		{
            array2[i + n] = this.charTable[array[i] & 0xFF];
            ++i;
        }
    }

    // Decode bytes and write each character as two big-endian bytes at offset.
    private final void encodeRange(final byte[] array, final byte[] array2, int n, int n2) {
        // The output needs 2·n2 bytes from offset n; a byte that decodes to U+0152 writes 0x01 and
        // then 0x52.
        for (int i = 0; i < n2; ++i) {
            final char c = this.charTable[array[i] & 0xFF];
            array2[n++] = (byte)(c >> 8);
            array2[n++] = (byte)c;
        }
    }

    // Decode bytes read from an input offset into characters.
    private final void decodeFrom(final byte[] array, final int n, final char[] array2, int n2) {
        int i = 0;
        // Same unrolled scheme as decodeRange, but here the offset n applies to the input and the
        // output starts at 0.
        for (int remaining = n2; remaining >= 10; remaining -= 10) {
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
        }
        while (i < n2) {
            array2[i] = this.charTable[array[i + n] & 0xFF];
            ++i;
        }
    }

    // Decode bytes into characters, both starting at index 0.
    private final void decodeInto(final byte[] array, final char[] array2, int n) {
        int i = 0;
        int remaining = n;
        while (remaining >= 10) {
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
            remaining -= 10;
        }
        while (i < n) {
            array2[i] = this.charTable[array[i] & 0xFF];
            ++i;
        }
    }

    @Override
    public String decode(final byte[] array, final int n, final int n2) throws UtilException {
        if (n2 == 0) {
            return CharsetConverter.EMPTY_STRING;
        }
        this.ensureScratch(n2);
        // An offset of 0 takes the variant without offset arithmetic. Both variants fill
        // charScratch from index 0, and the String constructor copies it, so the scratch can be
        // reused.
        if (n == 0) {
            this.decodeInto(array, this.charScratch, n2);
        } else {
            this.decodeFrom(array, n, this.charScratch, n2);
        }
        return new String(this.charScratch, 0, n2);
    }

    @Override
    public synchronized Reader decodeReader(final InputStream source) throws UtilException {
        // Synchronized so that the source stored in the field is the one the new reader copies in
        // its initializer.
        this.source = source;
        return new Reader() {
            private InputStream source = SingleByteConverter.this.source;
            private byte[] byteBuffer;
            
            @Override
            public int read() throws IOException {
                final int read = this.source.read();
                if (read == -1) {
                    return -1;
                }
                return SingleByteConverter.this.charTable[read & 0xFF];
            }
            
            @Override
            public int read(final char[] array, final int n, final int n2) throws IOException {
                // The byte buffer grows to the requested char count and is reused. Bytes read
                // equal chars produced, and a 0 or -1 from the source is returned unchanged.
                if (this.byteBuffer == null || this.byteBuffer.length < n2) {
                    this.byteBuffer = new byte[n2];
                }
                final int read = this.source.read(this.byteBuffer, 0, n2);
                if (read > 0) {
                    SingleByteConverter.this.decodeRange(this.byteBuffer, array, n, read);
                    return read;
                }
                return read;
            }
            
            @Override
            public void close() throws IOException {
                this.source.close();
            }
        };
    }

    @Override
    public synchronized InputStream decodeStream(final InputStream inputStream, final int n) throws UtilException {
        this.source = inputStream;
        return new InputStream() {
            private InputStream source = SingleByteConverter.this.source;
            private byte[] byteBuffer;
            
            @Override
            public int read() throws IOException {
                throw new IOException("Single byte reads are not supported by this InputStream derivative");
            }
            
            @Override
            public int read(final byte[] array, int n, final int n2) throws IOException {
                // Only whole chars are produced, so the even count is halved for the byte read: a
                // request for 9 becomes 8, at most 4 bytes are read, and 3 bytes read return 6.
                final int n3 = n2 & 0xFFFFFFFE;
                if (n3 == 0) {
                    return 0;
                }
                if (this.byteBuffer == null || this.byteBuffer.length < n3 / 2) {
                    this.byteBuffer = new byte[n3 / 2];
                }
                final int read = this.source.read(this.byteBuffer, 0, n3 / 2);
                if (read > 0) {
                    SingleByteConverter.this.encodeRange(this.byteBuffer, array, n, read);
                    return read << 1;
                }
                return read;
            }
            
            @Override
            public void close() throws IOException {
                this.source.close();
            }
        };
    }
}
