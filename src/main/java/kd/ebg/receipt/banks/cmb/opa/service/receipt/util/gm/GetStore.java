/*
 * Loads key material for the current request from the certificate repositories and returns it as a
 * string. getAES and getRSA look up per-user certificates by a literal key type plus the bank
 * login ID and custom ID of the request context. getBank and getPlateFormRSA look up platform
 * certificates by the context's bank version ID and a literal name. Each method then unwraps the
 * stored content with getCipherInfo and decrypts it with DesUtil.decryptProxyCert. It then turns
 * the bytes into text through getKey. All four need a request context to be set, and each throws a
 * localized service exception when its lookup finds no certificate.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.model.CertInfo;
import kd.ebg.receipt.common.model.repository.CertRepository;
import kd.ebg.receipt.common.model.repository.UserCertRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

public class GetStore {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(GetStore.class);

    /***
     * @Description AES私钥证书
     * @return String
     */
    public static String getAES() {

        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        // The literal aes_key selects the certificate, scoped to the current request's bank login
        // ID and custom ID, so each login can hold its own key.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("aes_key", RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取AES私钥证书失败，请先配置AES私钥证书。","GetStore_0","ebg-receipt-banks-cmb-opa",new Object[0]));
        }

        // The stored content is a cipher wrapper; getCipherInfo supplies both the decoded bytes
        // and the cipher version that the decryption step needs.
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());

        // The certificate's own customID and certID go in with the bytes and version, and the
        // result is the plain key file content.
        byte[] fileContent = DesUtil.decryptProxyCert(
                cipherInfo.getFileBytes(),
                certInfo.getCustomID(),
                cipherInfo.getCipherVersion(),
                certInfo.getCertID()
        );

        return getKey(fileContent);
    }

    /***
     * @Description 银行公钥证书
     * @return String
     */
    public static String getBank() {

        CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
        // Platform certificates depend only on the bank version ID and the literal name, not on
        // the login, so every login of that bank version gets the same public certificate.
        CertInfo certInfo = certRepository.findPlateFormCertByBankVersionIDAndBankConfigID(RequestContextUtils.getRequestContext().getBankVersionID(), "plateForm_public_certInfo");
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书失败，联系银企云管理员配置银行公钥证书。","GetStore_1","ebg-receipt-banks-cmb-opa",new Object[0]));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(
                cipherInfo.getFileBytes(),
                certInfo.getCustomID(),
                cipherInfo.getCipherVersion(),
                certInfo.getCertID()
        );
        return getKey(fileContent);
    }

    /***
     * @Description RSA私钥证书
     * @return String
     */
    public static String getRSA() {

        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        // Same lookup as getAES, with rsa_key selecting the user's RSA certificate instead.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("rsa_key", RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取RSA私钥证书失败，请先配置RSA私钥证书。","GetStore_2","ebg-receipt-banks-cmb-opa",new Object[0]));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(
                cipherInfo.getFileBytes(),
                certInfo.getCustomID(),
                cipherInfo.getCipherVersion(),
                certInfo.getCertID()
        );
        return getKey(fileContent);
    }

    /***
     * @Description 平台私钥证书
     * @return String
     */
    public static String getPlateFormRSA() {

        CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
        // Same platform lookup as getBank, with the private-certificate literal selecting a
        // different record.
        CertInfo certInfo = certRepository.findPlateFormCertByBankVersionIDAndBankConfigID(RequestContextUtils.getRequestContext().getBankVersionID(), "plateForm_private_certInfo");
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书失败，联系银企云管理员配置平台级RSA私钥证书。","GetStore_3","ebg-receipt-banks-cmb-opa",new Object[0]));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(
                cipherInfo.getFileBytes(),
                certInfo.getCustomID(),
                cipherInfo.getCipherVersion(),
                certInfo.getCertID()
        );
        return getKey(fileContent);
    }

    /**
     * Decodes the wrapper's Base64 cipher data and stores the bytes back into the CipherInfo,
     * mutating it before returning it.
     */
    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = security.getCipherInfo(data);
        // Version 0 uses java.util.Base64's basic decoder, which throws IllegalArgumentException
        // on any character outside the Base64 alphabet, such as a line break. Other versions use
        // commons-codec decodeBase64, which skips such characters.
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(java.util.Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }

    /**
     * Byte-to-text conversion, including the character set, is left entirely to
     * StringUtils.byteToString.
     */
    private static String getKey(byte[] fileContent) {
        return StringUtils.byteToString(fileContent);
    }
}
