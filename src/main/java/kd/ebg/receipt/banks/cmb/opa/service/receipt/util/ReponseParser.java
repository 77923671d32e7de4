/*
 * Parses the bank's JSON replies for three receipt calls. Each method parses the text, reads
 * response.head and treats resultcode SUC0000 as success. Other codes raise a ReceiptException
 * carrying the code and message, except where a method handles a code itself. On success each
 * method reads response.body. receiptParse turns the csrrcfdfz2 array into ReceiptInfo records.
 * receiptParse_ASYCALHD returns the ctnkeyz2 object and appends any rtndat value to the caller's
 * list. receiptParse_DCTASKID returns the fileurl string. response and head are dereferenced
 * directly, so the reply must contain both objects.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.info.ReceiptInfo;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;
import kd.ebg.receipt.common.utils.PropertiesConstantsUtils;

public class ReponseParser {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(ReponseParser.class);

    public static List<ReceiptInfo> receiptParse(String receiptResponse) {

        JSONObject json = JSONObject.parseObject(receiptResponse);

        JSONObject response = json.getJSONObject("response");
        JSONObject head = response.getJSONObject("head");
        String resultcode = head.getString("resultcode");
        String resultmsg = head.getString("resultmsg");
        if (!"SUC0000".equals(resultcode)) {
            throw new ReceiptException(String.format(ResManager.loadKDString("银行返回错误。错误代码：%1$s，错误描述：%2$s。", "ReponseParser_6", "ebg-receipt-banks-cmb-opa", new Object[0]), resultcode, resultmsg));
        }
        JSONObject body = response.getJSONObject("body");
        JSONArray csrrcfdfz2 = body.getJSONArray("csrrcfdfz2");
        // A missing or empty array is raised as an error rather than returned as an empty list, so
        // a normal return always holds at least one record.
        if (csrrcfdfz2 == null || csrrcfdfz2.size() == 0) {
            throw new ReceiptException(ResManager.loadKDString("响应报文中没有回单数据，请检查交易明细是否存在。", "ReponseParser_2", "ebg-receipt-banks-cmb-opa", new Object[0]));
        }
        // Each array element yields one ReceiptInfo, in array order. filnam, fillen and fildat are
        // copied as strings without checks, so an absent field becomes null in the record.
        List<ReceiptInfo> receiptInfoList = new ArrayList<>(16);
        for (int i = 0; i < csrrcfdfz2.size(); i++) {
            JSONObject object = csrrcfdfz2.getJSONObject(i);
            // 文件名称
            String filnam = object.getString("filnam");
            // 文件长度
            String fillen = object.getString("fillen");
            // 文件生成日期时间
            String fildat = object.getString("fildat");
            ReceiptInfo info = new ReceiptInfo();
            info.setFILNAM(filnam);
            info.setFILLEN(fillen);
            info.setFILDAT(fildat);
            receiptInfoList.add(info);
        }
        log.info("电子回单查询（DCFDFBRT）响应报文-回单数量：{}", receiptInfoList.size());
        return receiptInfoList;
    }

    /**
     * Returns null in two non-success cases, so callers must test for null before using the
     * result. The list argument is an output: the rtndat value of a successful reply is appended
     * to it.
     */
    public static JSONObject receiptParse_ASYCALHD(String receiptResponse, List<String> list) {

        JSONObject json = JSONObject.parseObject(receiptResponse);

        JSONObject response = json.getJSONObject("response");
        JSONObject head = response.getJSONObject("head");
        String resultcode = head.getString("resultcode");
        String resultmsg = head.getString("resultmsg");
        if (!"SUC0000".equals(resultcode)) {
            // The message test runs before the code test and needs a non-empty resultmsg that
            // contains the configured NOT_DATA text. A reply with code DCASY02 also returns null,
            // whatever its message. Any other failure code throws.
            if (EBGStringUtils.isNotEmpty(resultmsg) && resultmsg.contains(PropertiesConstantsUtils.getValue("NOT_DATA"))) {
                return null;
            }
            if (resultcode.equals("DCASY02")) {
                return null;
            }

            throw new ReceiptException(String.format(ResManager.loadKDString("银行返回错误，错误代码：%1$s，错误描述：%2$s。", "ReponseParser_7", "ebg-receipt-banks-cmb-opa", new Object[0]), resultcode, resultmsg));
        }
        JSONObject body = response.getJSONObject("body");
        JSONObject ctnkeyz2 = body.getJSONObject("ctnkeyz2");
        JSONObject asycalhdz1 = body.getJSONObject("asycalhdz1");
        // With no asycalhdz1 data the list is left unchanged, but ctnkeyz2 is still returned.
        // ctnkeyz2 is null if the body lacks it.
        if (asycalhdz1 == null || asycalhdz1.size() == 0) {
            return ctnkeyz2;
        }
        String rtndat = asycalhdz1.getString("rtndat");
        // The value is appended as read, so an asycalhdz1 object without rtndat adds null to the
        // list.
        list.add(rtndat);
        return ctnkeyz2;
    }

    public static String receiptParse_DCTASKID(String receiptResponse) {
        JSONObject json = JSONObject.parseObject(receiptResponse);
        JSONObject response = json.getJSONObject("response");
        JSONObject head = response.getJSONObject("head");
        String resultcode = head.getString("resultcode");
        String resultmsg = head.getString("resultmsg");
        // PRTASYNC is tested before the generic success check. Its message uses the configured
        // BANK_PROCESS text instead of the bank's resultmsg.
        if ("PRTASYNC".equals(resultcode)){
            throw new ReceiptException(String.format(ResManager.loadKDString("银行返回错误，错误代码：%1$s，错误描述：%2$s。","ReponseParser_8","ebg-receipt-banks-cmb-opa",new Object[0]), resultcode, PropertiesConstantsUtils.getValue("BANK_PROCESS")));
        }
        if (!"SUC0000".equals(resultcode)) {
            throw new ReceiptException(String.format(ResManager.loadKDString("银行返回错误，错误代码：%1$s，错误描述：%2$s。","ReponseParser_8","ebg-receipt-banks-cmb-opa",new Object[0]), resultcode, resultmsg));
        }
        JSONObject body = response.getJSONObject("body");
        String fileurl = body.getString("fileurl");
        // A successful code with an empty fileurl is still an error, so the returned URL is never
        // empty.
        if(StringUtils.isEmpty(fileurl)){
            throw new ReceiptException(String.format(ResManager.loadKDString("DCTASKID接口返回错误：%1$s，错误描述：%2$s-fileurl字段为空。","ReponseParser_9","ebg-receipt-banks-cmb-opa",new Object[0]), resultcode, resultmsg));
        }
        return fileurl;
    }
}
