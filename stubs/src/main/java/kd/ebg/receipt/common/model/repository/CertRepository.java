// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.model.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.model.CertInfo;

/** The platform's keys for a bank version, kept in memory. */
public class CertRepository {
    private final Map<String, CertInfo> certs = new ConcurrentHashMap<>();

    public void save(String bankVersionId, String bankConfigId, CertInfo certInfo) {
        certs.put(bankVersionId + "/" + bankConfigId, certInfo);
    }

    public CertInfo findPlateFormCertByBankVersionIDAndBankConfigID(String bankVersionId, String bankConfigId) {
        return certs.get(bankVersionId + "/" + bankConfigId);
    }
}
