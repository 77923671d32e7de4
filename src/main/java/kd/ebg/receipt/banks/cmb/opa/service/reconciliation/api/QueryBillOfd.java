/*
 * Fetches the download addresses of the electronic receipt files the bank has prepared under a
 * given issueKey. doBiz packs the request, posts it with PostUtil and parses the reply, in that
 * order. pack sends the request's requestStr as the only issueKey, while the account number and
 * transaction date are used only in log lines. parse accepts the reply only when the head's result
 * code is SUC0000 and then collects the fileUrl of each body record.
 */
package kd.ebg.receipt.banks.cmb.opa.service.reconciliation.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.JsonUtil;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.MsgPacker;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.MsgParser;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.PostUtil;
import kd.ebg.receipt.business.receipt.atom.reconciliation.AbstractBankReconciliationImpl;
import kd.ebg.receipt.business.receipt.atom.reconciliation.IBankReconciliation;
import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.reconciliation.BankReconciliationResponseEB;
import kd.ebg.receipt.common.framework.frame.EBGLogger;
import kd.ebg.receipt.common.framework.receipt.exception.ReceiptException;

/**
 * queryBillOfd 查询电子回单下载文件
 *
 * 按 issueKey 查询电子回单下载文件地址列表
 */
public class QueryBillOfd extends AbstractBankReconciliationImpl implements IBankReconciliation {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryBillOfd.class);

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public String pack(BankReconciliationRequest bankReconciliationRequest) {
        String accNo = bankReconciliationRequest.getAccNo();
        String transDate = LocalDateUtil.formatDate(bankReconciliationRequest.getTransDate(), "yyyyMMdd");

        JSONObject body = new JSONObject();
        JSONArray issueKeyArray = new JSONArray();
        JSONObject issueKeyObj = new JSONObject();

        // The issueKey is taken from getRequestStr rather than from a dedicated field, so whatever
        // string the caller stored there is sent as the key.
        issueKeyObj.put("issueKey", bankReconciliationRequest.getRequestStr());
        issueKeyArray.add(issueKeyObj);
        // The single key is wrapped in a one-element array under CprDirectQueryBillOfdX1.
        body.put("CprDirectQueryBillOfdX1", issueKeyArray);

        // 获取报文头，包含序列号
        JSONObject head = JsonUtil.getHead("queryBillOfd", Sequence.genSequence());
        JSONObject request = JsonUtil.getrequest(head, body);
        logger.info("issueBillOfd请求-明文-{}-{}-：\n{}", accNo, transDate, request.toJSONString());
        // MsgPacker builds the posted message from the plain JSON logged above, using the
        // queryBillOfd function name that also labels the head.
        return MsgPacker.getSendMsg(request, logger, "queryBillOfd");
    }

    @Override
    public BankReconciliationResponseEB parse(BankReconciliationRequest bankReconciliationRequest, String rspStr) {
        // A capacity of 1 is only a starting size; the list grows to match the number of records
        // returned.
        List<String> result = new ArrayList<>(1);

        String accNo = bankReconciliationRequest.getAccNo();
        String transDate = LocalDateUtil.formatDate(bankReconciliationRequest.getTransDate(), "yyyyMMdd");

        String res = MsgParser.getReceMsg(rspStr, logger);
        logger.info("issueBillOfd响应-解密-{}-{}：{}", accNo, transDate, res);

        JSONObject json = JSONObject.parseObject(res);
        JSONObject response = json.getJSONObject("response");
        JSONObject head = response.getJSONObject("head");
        String resultcode = head.getString("resultcode");
        String resultmsg = head.getString("resultmsg");
        // A result code other than SUC0000, or none at all, throws a ReceiptException with the
        // bank's code and message, and no URLs are returned.
        if (!"SUC0000".equals(resultcode)) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误，错误代码：%1$s，错误描述：%2$s。", "", "ebg-receipt-banks-cmb-opa"), resultcode, resultmsg));
        }

        JSONObject body = response.getJSONObject("body");

        JSONArray queryBillOfdZ2Arr = body.getJSONArray("CprDirectQueryBillOfdZ2");

        // URLs are added in the bank's record order. A record without a fileUrl adds a null entry,
        // so three records always give three entries.
        for (int i=0;i<queryBillOfdZ2Arr.size();i++) {
            JSONObject queryBillOfdZ2 = queryBillOfdZ2Arr.getJSONObject(i);
            String fileUrl = queryBillOfdZ2.getString("fileUrl");
            result.add(fileUrl);
        }

        // An empty record array still yields success, carrying an empty list.
        return BankReconciliationResponseEB.success(result);
    }

    @Override
    public BankReconciliationResponseEB doBiz(BankReconciliationRequest request) {
        // Any exception from packing, sending or parsing, including the ReceiptException thrown in
        // parse, is rethrown through EBExceiptionUtil.serviceException.
        try {
            String rqstStr = pack(request);
            String rspStr = PostUtil.sendMsg(rqstStr);
            return parse(request, rspStr);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
