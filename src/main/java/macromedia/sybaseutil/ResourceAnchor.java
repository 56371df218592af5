package macromedia.sybaseutil;

/**
 * Its package locates the codec tables and transliteration.properties.
 */
public class ResourceAnchor 
{
  /**
   * Keep this class in the package of those resources; moving it moves the lookup.
   */
  private static String footprint = "$Revision: #1 $";
}
