/*
 * Drives signed requests through the running test gateway in both signing modes, and checks the
 * canonical JSON text and the optional device header that go into a request. exchange() follows
 * the full path. JsonUtil builds a DCTASKID request, MsgPacker signs and packs it, PostUtil posts
 * it, and MsgParser unpacks the reply after checking the bank's signature. Each test that talks to
 * the gateway calls Gateway.join first to set the mode. The canonical-text test needs no gateway.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.receipt.banks.cmb.opa.Gateway;
import kd.ebg.receipt.banks.cmb.opa.service.DeviceInfo;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.model.CertInfo;
import kd.ebg.receipt.common.model.repository.CertRepository;
import kd.ebg.receipt.common.utils.SpringContextUtil;

class MessagesTest {
    /**
     * Used only as the log target handed to MsgPacker and MsgParser.
     */
    private static final EBGLogger LOGGER = EBGLogger.getInstance().getLogger(MessagesTest.class);

    private static String exchange(String signType) {
        JSONObject body = new JSONObject();
        // The gateway knows no such task, so a request that passed its signature check comes back
        // as ERRTASK rather than a result.
        body.put("taskid", "no-such-task");
        String msg = MsgPacker.getSendMsg(JsonUtil.getrequest(JsonUtil.getHead("DCTASKID", "1"), body), LOGGER, "DCTASKID");
        // The packed message is form text: a fixed UID, the function code, ALG equal to the mode
        // Gateway.join set, then DATA.
        assertTrue(msg.startsWith("UID=N002000001&FUNCODE=DCTASKID&ALG=" + signType + "&DATA="), msg);
        // Returns the reply as JSON text; if the reply's signature fails to verify, it throws
        // instead (see the bad-signature test).
        return MsgParser.getReceMsg(PostUtil.sendMsg(msg), LOGGER);
    }

    @Test
    void gatewayAcceptsBothSignaturesInAesAndSmMode() throws Exception {
        for (String signType : new String[]{"AES", "SM"}) {
            Gateway.join(signType);
            // a failed signature check answers ERRSIGN or ERRPSIGN; this one got as far as the task lookup
            JSONObject head = JSONObject.parseObject(exchange(signType)).getJSONObject("response").getJSONObject("head");
            assertEquals("ERRTASK", head.getString("resultcode"), signType);
        }
    }

    @Test
    void answerWithABadSignatureIsRefused() throws Exception {
        Gateway.join("AES");
        // A fresh RSA key that the gateway never signs with, so verifying its reply against it
        // must fail.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String otherKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        // Stored as the platform public key; the value is Base64 of the key's Base64 text, two
        // layers, and "c" and "bank" fill the other CertInfo fields.
        SpringContextUtil.getBean(CertRepository.class).save("CMB_OPA", "plateForm_public_certInfo",
                new CertInfo(Base64.getEncoder().encodeToString(otherKey.getBytes(StandardCharsets.US_ASCII)), "c", "bank"));
        // The failed check surfaces as a plain RuntimeException carrying the fixed
        // verification-failure message asserted next.
        RuntimeException e = assertThrows(RuntimeException.class, () -> exchange("AES"));
        assertEquals("银行响应报文验签失败。", e.getMessage());
    }

    @Test
    void canonicalTextSortsKeysAndPutsThePlatformSignatureLast() {
        // Keys are sorted at every depth, including objects inside arrays ({b,a} becomes {a,b},
        // {d,c} becomes {c,d}), and the escaped quote in "x\"y" is kept as written.
        assertEquals("{\"a\":{\"c\":3,\"d\":[{\"e\":\"x\\\"y\"}]},\"b\":1}",
                JsonUtil.serialJsonOrdered(JSONObject.parseObject("{\"b\":1,\"a\":{\"d\":[{\"e\":\"x\\\"y\"}],\"c\":3}}")));
        JSONObject request = JSONObject.parseObject("{\"request\":{},\"signature\":{\"sigtim\":\"t\",\"sigdat\":\"old\"}}");
        // With null as its second argument, getOrigStr sorts the keys and replaces the old sigdat
        // with the placeholder __signature_sigdat__; this is the text that gets signed.
        assertEquals("{\"request\":{},\"signature\":{\"sigdat\":\"__signature_sigdat__\",\"sigtim\":\"t\"}}", JsonUtil.getOrigStr(request, null));
        // Here S fills sigdat, and paltsigdat is appended after the sorted keys instead of being
        // sorted in with them.
        assertEquals("{\"request\":{},\"signature\":{\"sigdat\":\"S\",\"sigtim\":\"t\",\"paltsigdat\":\"P\"}}",
                JsonUtil.getPlateFromFinallyStr(request, "S", "P"));
    }

    @Test
    void deviceHeaderCarriesOnlyTheSetFields() throws Exception {
        Gateway.join("AES");
        // With no device parameters in the thread's context, the request carries no exthdr key at
        // all.
        assertFalse(JsonUtil.getrequest(new JSONObject(), new JSONObject()).getJSONObject("request").containsKey("exthdr"));
        // Device values are read from the bank parameters of the current thread's EBContext.
        EBContext.getContext().getBankParameters().put(DeviceInfo.DEVICE_IP, "10.0.0.8");
        EBContext.getContext().getBankParameters().put(DeviceInfo.DEVICE_MAC, "309C23779B4B");
        JSONObject exthdr = JsonUtil.getrequest(new JSONObject(), new JSONObject()).getJSONObject("request").getJSONObject("exthdr");
        // Only the two fields that were set appear, under the names ipVal and macVal.
        assertEquals("{\"ipVal\":\"10.0.0.8\",\"macVal\":\"309C23779B4B\"}", JsonUtil.serialJsonOrdered(exthdr));
    }
}
