// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.receipt.common.model.repository;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.model.CertInfo;

/** The keys a customer uploaded for a bank login, kept in memory. */
public class UserCertRepository {
    private final Map<String, CertInfo> certs = new ConcurrentHashMap<>();

    public void save(String bankConfigId, String bankLoginId, String customId, CertInfo certInfo) {
        certs.put(bankConfigId + "/" + bankLoginId + "/" + customId, certInfo);
    }

    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigId, String bankLoginId, String customId) {
        return certs.get(bankConfigId + "/" + bankLoginId + "/" + customId);
    }
}
