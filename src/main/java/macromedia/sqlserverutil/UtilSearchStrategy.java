package macromedia.sqlserverutil;

/**
 * Provides a search like String.indexOf() over char or byte arrays that
 * also takes an escape character.
 **/
public
interface UtilSearchStrategy
{
    /**
     * Both indexOf overloads take escAny as an int, so the escape value is passed widened from
     * char or byte.
     */
    String footprint = "$Revision: #1 $";

    /**
     * Searches source for the pattern target.
     *
     * @param   source  the characters being searched
     * @param   target  the pattern being searched for
     * @param   escAny  the escape character
     * @return  the index of the first occurrence of target in source
     * @throws  CodecException
     */
    public abstract
    int
    indexOf(char[] source,
            char[] target,
            int    escAny)
      throws CodecException;

    /**
     * Searches source for the pattern target.
     *
     * @param   source  the bytes being searched
     * @param   target  the pattern being searched for
     * @param   escAny  the escape character
     * @return  the index of the first occurrence of target in source
     * @throws  CodecException
     */
    
    public abstract
    int
    indexOf(byte[] source,
            byte[] target,
            int    escAny)
      throws CodecException;

    /**
     * Searches source for target starting at index fromIndex; returns the index of the first
     * occurrence at or after fromIndex, or -1.
     */
    public abstract
    int
    search(char[] source,
           char[] target,
           int    fromIndex)
      throws CodecException;

    public abstract
    int
    search(byte[] source,
           byte[] target,
           int    fromIndex)
      throws CodecException;
}
