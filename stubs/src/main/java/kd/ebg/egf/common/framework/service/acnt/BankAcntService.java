// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.service.acnt;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.egf.common.model.bank.BankAcnt;

/** The accounts the platform knows, by customer and account number. */
public class BankAcntService {
    private static final BankAcntService INSTANCE = new BankAcntService();
    private final Map<String, BankAcnt> accounts = new ConcurrentHashMap<>();

    public static BankAcntService getInstance() {
        return INSTANCE;
    }

    public void save(String customId, BankAcnt acnt) {
        accounts.put(customId + "/" + acnt.getAccNo(), acnt);
    }

    public BankAcnt selectByCustomIDAndAccNo(String accNo, String customId) {
        return accounts.get(customId + "/" + accNo);
    }
}
