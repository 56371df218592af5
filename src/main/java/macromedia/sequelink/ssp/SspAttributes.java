package macromedia.sequelink.ssp;

import macromedia.sequelink.net.NetAttributes;

/**
 * Connection attributes the SSP layer reads: the network ones.
 */
public interface SspAttributes extends NetAttributes {
}
