/*
 * Asks the bank to prepare the electronic receipt files for one account, currency and calendar
 * month, and returns the issueKey the bank gives back for that preparation. doBiz runs three steps
 * in order: pack builds the request, PostUtil sends it, and parse checks the reply head before
 * reading the key from the body. The class keeps no state besides its logger.
 */
package kd.ebg.receipt.banks.cmb.opa.service.reconciliation.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
 * issueBillOfd 下发电子回单下载通知接口
 *
 * 按账号、币种及年月通知银行准备电子回单下载，返回 issueKey
 */
public class IssueBillOfd extends AbstractBankReconciliationImpl implements IBankReconciliation {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(IssueBillOfd.class);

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
        // The date is formatted as yyyyMMdd only so it can be split into year and month below. The
        // day is dropped, so any day in the same month yields the same request.
        String transDate = LocalDateUtil.formatDate(bankReconciliationRequest.getTransDate(), "yyyyMMdd");

        JSONObject body = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject content = new JSONObject();

        content.put("accnbr", accNo);
        content.put("ccynbr", bankReconciliationRequest.getAcnt().getCurrency());
        // Characters 0 to 3 of the yyyyMMdd string are the four-digit year and characters 4 to 5
        // the zero-padded month, so a January date sends month "01", not "1".
        content.put("billYear", transDate.substring(0,4));
        content.put("billMonth", transDate.substring(4,6));
        array.add(content);
        // The single query record is wrapped in a one-element array under CprDirectIssueBillOfdX1.
        body.put("CprDirectIssueBillOfdX1", array);

        // 获取报文头，包含序列号
        JSONObject head = JsonUtil.getHead("issueBillOfd", Sequence.genSequence());
        JSONObject request = JsonUtil.getrequest(head, body);
        logger.info("issueBillOfd请求-明文-{}-{}-：\n{}", accNo, transDate, request.toJSONString());
        // The plain JSON is logged before MsgPacker turns it into the message that doBiz posts,
        // using the same issueBillOfd function name as the head.
        return MsgPacker.getSendMsg(request, logger, "issueBillOfd");
    }

    @Override
    public BankReconciliationResponseEB parse(BankReconciliationRequest bankReconciliationRequest, String rspStr) {
        String accNo = bankReconciliationRequest.getAccNo();
        String transDate = LocalDateUtil.formatDate(bankReconciliationRequest.getTransDate(), "yyyyMMdd");

        String res = MsgParser.getReceMsg(rspStr, logger);
        logger.info("issueBillOfd响应-解密-{}-{}：{}", accNo, transDate, res);

        JSONObject json = JSONObject.parseObject(res);
        JSONObject response = json.getJSONObject("response");
        JSONObject head = response.getJSONObject("head");
        String resultcode = head.getString("resultcode");
        String resultmsg = head.getString("resultmsg");
        // Any result code other than SUC0000, including a missing one, stops parsing with a
        // ReceiptException that carries the bank's code and message.
        if (!"SUC0000".equals(resultcode)) {
            throw new ReceiptException(
                    String.format(ResManager.loadKDString("银行返回错误，错误代码：%1$s，错误描述：%2$s。", "", "ebg-receipt-banks-cmb-opa"), resultcode, resultmsg));
        }

        JSONObject body = response.getJSONObject("body");

        JSONArray issueBillOfdZ1Arr = body.getJSONArray("CprDirectIssueBillOfdZ1");

        // Only the first CprDirectIssueBillOfdZ1 record is read, and any further records are
        // ignored.
        if (!issueBillOfdZ1Arr.isEmpty()) {
            JSONObject issueBillOfdZ1 = issueBillOfdZ1Arr.getJSONObject(0);
            String issueKey = issueBillOfdZ1.getString("issueKey");
            return BankReconciliationResponseEB.success(issueKey);
        }

        // An empty record array still counts as success, just without an issueKey.
        return BankReconciliationResponseEB.success();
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
