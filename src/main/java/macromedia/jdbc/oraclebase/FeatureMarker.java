package macromedia.jdbc.oraclebase;

/**
 * Marker interface without members.
 */
interface FeatureMarker
{
}
