/*
 * Holds this bank version's id and localized name, an underscore separator, and the two receipt
 * file formats both as plain strings and as multi-language bridge values.
 */
package kd.ebg.receipt.banks.cmb.opa.constants;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public interface CmbCmpConstants {
    String VERSION_ID = "CMB_OPA";
    String VERSION_NAME = ResManager.loadKDString("招商银行无前置机版", "CmbCmpConstants_0", "ebg-receipt-banks-cmb-opa", new Object[0]);

    String RECEIPTSEPERATOR = "_";
    String PDF = "PDF";
    String OFD = "OFD";

    MultiLangEnumBridge PDF_NAME = new MultiLangEnumBridge(PDF, null, null);
    MultiLangEnumBridge OFD_NAME = new MultiLangEnumBridge(OFD, null, null);
}
