// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.services.receipt;

/** The platform's store of receipt data; the plug-in only looks it up. */
public class EBCReceiptInfoJsonService {
}
