/*
 * Builds, sends and decodes an ASYCALHD request that asks the bank for the electronic receipts of
 * one account on one date. doBiz calls pack, PostUtil.sendMsg and parse in that order, and wraps
 * any exception as a service exception. pack either reuses a ready-made JSON body from the
 * request's params map under "body", or builds one from the account, the transaction date and the
 * request string. It then joins that body to a head carrying a fresh sequence and passes the
 * result to MsgPacker. parse only decodes the reply through MsgParser and reports it as success.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.frame.Sequence;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.JsonUtil;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.MsgPacker;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.MsgParser;
import kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm.PostUtil;
import kd.ebg.receipt.business.receipt.atom.AbstractBankReceiptImpl;
import kd.ebg.receipt.business.receipt.atom.IBankReceipt;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptRequest;
import kd.ebg.receipt.business.receipt.bank.frontProxy.BankReceiptResponseEB;
import kd.ebg.receipt.common.core.utils.EBGStringUtils;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

// 电子回单异步查询（ASYCALHD）
public class AsyCalHdRequestImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    /**
     * One static logger is shared by every call and is also handed to MsgPacker and MsgParser.
     */
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(AsyCalHdRequestImpl.class);

    public String pack(BankReceiptRequest bankReceiptRequest) {
        String accNo = bankReceiptRequest.getAccNo();
        // For this business code the request string carries the receipt type (rrcflg), not a task
        // id.
        String rrcflg = bankReceiptRequest.getRequestStr();
        // The single formatted date fills both begdat and enddat, so the query covers exactly one
        // day, for example a trans date of the 5th of March giving "...-03-05" for both.
        String transDate = LocalDateUtil.formatDate(bankReceiptRequest.getTransDate(), "yyyy-MM-dd");
        JSONObject body = new JSONObject();
        Map<String, Object> paramMap = bankReceiptRequest.getParamsMap();
        // A caller-supplied body replaces all of the fields below as it stands; a value under
        // "body" that is not a JSONObject fails the cast, and doBiz rethrows that failure as a
        // service exception.
        if (paramMap.containsKey("body")) {
            body = (JSONObject)paramMap.get("body");
        } else {
            // primod comes from the running parameter "primod" and falls back to "PDF" when that
            // parameter is empty.
            String primod = RequestContextUtils.getRunningParam("primod");
            if (EBGStringUtils.isEmpty(primod)) {
                primod = "PDF";
            }
            body.put("primod", primod);// 文件格式
            body.put("eacnbr", accNo);// 专属账号
            body.put("begdat", transDate);// 起始日期
            body.put("enddat", transDate);// 结束日期
            body.put("rrcflg", rrcflg);// 回单类型
            // Empty strings leave the amount and transaction-code filters unset while keeping the
            // keys present in the body.
            body.put("begamt", "");// 最小额
            body.put("endamt", "");// 最大额
            body.put("rrccod", "");// 交易代码
        }
        // Each call generates a new sequence for the head, so a retry never reuses an earlier
        // request's sequence.
        JSONObject head = JsonUtil.getHead("ASYCALHD", Sequence.genSequence());
        JSONObject request = JsonUtil.getrequest(head,body);
        logger.info("电子回单异步查询（ASYCALHD）请求-明文-{}-{}-：\n{}", accNo, transDate, request.toJSONString());
        // The plaintext is logged before packing; only the packed string returned here is sent.
        return MsgPacker.getSendMsg(request, logger, "ASYCALHD");
    }

    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String receiptResponse) {
        String accNo = bankReceiptRequest.getAccNo();
        String transDate = LocalDateUtil.formatDate(bankReceiptRequest.getTransDate(), "yyyy-MM-dd");
        String res = MsgParser.getReceMsg(receiptResponse, logger);
        logger.info("电子回单异步查询（ASYCALHD）响应-解密-{}-{}：{}", accNo, transDate, res);
        // Any decoded reply counts as success, so whatever the bank returned is passed on to the
        // caller unchecked.
        return BankReceiptResponseEB.success(res);
    }

    public String getDeveloper() {
        return "xy";
    }

    public String getBizCode() {
        return "ASYCALHD";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("电子回单异步查询（ASYCALHD）请求。", "AsyCalHdRequestImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The parent configuration runs first, and the form-urlencoded content type is set after
        // it.
        super.configFactory(factory);
        //设置HTTP通讯的http-header
        factory.setHttpHeader("Content-Type","application/x-www-form-urlencoded");
    }

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        try {
            String rqstStr = this.pack(request);
            String rspStr = PostUtil.sendMsg(rqstStr);
            return this.parse(request, rspStr);
        } catch (Exception e) {
            // Failures in packing, sending or parsing all reach the caller as this single
            // service-exception type.
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
