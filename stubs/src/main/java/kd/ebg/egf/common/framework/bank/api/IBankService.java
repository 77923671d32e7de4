// Stand-in for the receipt platform that loads this plug-in (not the platform itself).
package kd.ebg.egf.common.framework.bank.api;

public interface IBankService {
    String getDeveloper();

    String getBizCode();

    String getBizDesc();
}
