// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.framework.services.reconciliation;

/** The platform's store of statement files; the plug-in only looks it up. */
public class ReconciliationDownloadListDetailService {
}
