/*
 * Turns the bank's answer into verified plain JSON text. The Base64 body is decrypted with the
 * same symmetric key and algorithm choice MsgPacker uses. The signature in signature.sigdat is
 * then checked with the bank's public key over the text JsonUtil.getOrigStr builds from the
 * decrypted JSON.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

/**
 * Reads the bank's answer: decrypts it with the same key and algorithm as MsgPacker, then checks
 * the bank's signature over its canonical text.
 */
public class MsgParser {

    public static String getReceMsg(String response, EBGLogger logger) {
        boolean sm = MsgPacker.isSM();
        byte[] plain = MsgPacker.crypt(Cipher.DECRYPT_MODE, sm, Base64.getMimeDecoder().decode(response));
        String res = new String(plain, StandardCharsets.UTF_8);
        JSONObject json = JSONObject.parseObject(res);
        String sigdat = json.getJSONObject("signature").getString("sigdat");
        boolean verified;
        try {
            Signature verifier = MsgPacker.signature(sm);
            verifier.initVerify(MsgPacker.keyFactory(sm).generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(GetStore.getBank()))));
            verifier.update(JsonUtil.getOrigStr(json, null).getBytes(StandardCharsets.UTF_8));
            verified = verifier.verify(Base64.getMimeDecoder().decode(sigdat));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        // A failed verification logs the whole decrypted answer and then raises the localized
        // message, so a caller never receives unverified text.
        if (!verified) {
            logger.info("银行响应报文验签失败：{}", res);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行响应报文验签失败。", "MsgParser_0", "ebg-receipt-banks-cmb-opa", new Object[0]));
        }
        return res;
    }
}
