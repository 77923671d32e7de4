/*
 * Builds the form body for one bank call. The canonical text of the request JSON is signed with
 * the user's key, and on the SaaS cloud with the platform key as well. The signed JSON is
 * encrypted with the user's symmetric key and the Base64 result becomes the DATA field. MsgParser
 * reuses getSignType, crypt, keyFactory and signature, so both directions use the same algorithms
 * and the same key.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.receipt.banks.cmb.opa.CmbOpaMetaDataImpl;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

/**
 * Packs a request for the bank: signs its canonical text with the user's key (and, on the SaaS
 * cloud, with the platform's RSA key too), encrypts the signed text with the user's symmetric key
 * and builds the form body. The bank login parameter sign_type picks RSA/AES or SM2/SM4.
 */
public class MsgPacker {

    /**
     * The provider object is passed to each getInstance call, so nothing has to be registered in
     * the global Security provider list.
     */
    private static final Provider BC = new BouncyCastleProvider();

    public static String getSendMsg(JSONObject request, EBGLogger logger, String funcode) {
        String signType = getSignType();
        boolean sm = CmbOpaMetaDataImpl.SIGN_TYPE_SM.equals(signType);
        String origStr = JsonUtil.getOrigStr(request, null);
        String sigdat = sign(origStr, GetStore.getRSA(), sm);
        String signedStr;
        if (BankBusinessConfig.isSaasCloud()) {
            // The platform signature is always RSA, whatever sign_type says.
            String paltsigdat = sign(origStr, GetStore.getPlateFormRSA(), false);
            signedStr = JsonUtil.getPlateFromFinallyStr(request, sigdat, paltsigdat);
        } else {
            signedStr = JsonUtil.getFinallyStr(request, sigdat);
        }
        // The ciphertext is Base64 encoded and later URL-encoded, because Base64's plus, slash and
        // equals signs would otherwise be altered when the form body is decoded.
        String data = Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, sm, signedStr.getBytes(StandardCharsets.UTF_8)));
        logger.info("{}请求-签名加密完成，算法：{}", funcode, signType);
        try {
            return "UID=" + RequestContextUtils.getBankParameterValue(CmbOpaMetaDataImpl.LGNNAM) + "&FUNCODE=" + funcode
                    + "&ALG=" + signType + "&DATA=" + URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    static String getSignType() {
        String signType = RequestContextUtils.getBankParameterValue(CmbOpaMetaDataImpl.signType);
        // An empty or missing sign_type means AES. Otherwise the raw value goes into ALG, and only
        // the SM constant switches the algorithms.
        return EBGStringUtils.isEmpty(signType) ? CmbOpaMetaDataImpl.SIGN_TYPE_AES : signType;
    }

    static boolean isSM() {
        return CmbOpaMetaDataImpl.SIGN_TYPE_SM.equals(getSignType());
    }

    /**
     * Encrypts or decrypts with the key text of the aes_key certificate: AES for AES, SM4 for SM.
     */
    static byte[] crypt(int mode, boolean sm, byte[] data) {
        String algorithm = sm ? "SM4" : "AES";
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding", BC);
            // The key is the UTF-8 bytes of the stored key text, so its length must suit the
            // cipher (16, 24 or 32 bytes for AES, 16 for SM4); otherwise init fails and is wrapped
            // as a service exception. ECB with PKCS5 padding rounds the output up to a multiple of
            // 16 bytes, so 20 bytes in give 32 out.
            cipher.init(mode, new SecretKeySpec(GetStore.getAES().getBytes(StandardCharsets.UTF_8), algorithm));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    static KeyFactory keyFactory(boolean sm) throws GeneralSecurityException {
        // Bouncy Castle treats SM2 keys as elliptic-curve keys, hence EC for the SM case.
        return KeyFactory.getInstance(sm ? "EC" : "RSA", BC);
    }

    static Signature signature(boolean sm) throws GeneralSecurityException {
        return Signature.getInstance(sm ? "SM3withSM2" : "SHA256withRSA", BC);
    }

    private static String sign(String text, String privateKey, boolean sm) {
        try {
            Signature signer = signature(sm);
            // The MIME decoder skips line breaks inside the stored key text; the decoded bytes
            // must be a PKCS#8 private key.
            signer.initSign(keyFactory(sm).generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey))));
            signer.update(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
