/*
 * Asks the bank for the result of an asynchronous receipt print task (DCTASKID), identified by a
 * task id. doBiz runs pack, PostUtil.sendMsg and parse in turn, and turns any exception into a
 * service exception. pack builds a body holding the task id and a qwenab field that depends on the
 * running parameter is_unique. It joins that body to a head with a fresh sequence and passes the
 * result to MsgPacker. parse decodes the reply through MsgParser and returns it as success.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.api;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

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
import kd.ebg.receipt.common.framework.context.RequestContextUtils;
import kd.ebg.receipt.common.framework.frame.EBGLogger;

// 回单异步打印结果查询（DCTASKID）
public class DcTaskIdRequestImpl extends AbstractBankReceiptImpl implements IBankReceipt {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DcTaskIdRequestImpl.class);

    public String pack(BankReceiptRequest bankReceiptRequest) {
        String accNo = bankReceiptRequest.getAccNo();
        // Here the request string is the task id rather than a receipt type.
        String taskId = bankReceiptRequest.getRequestStr();
        // The formatted date is used only in the log lines; the body carries no date.
        String transDate = LocalDateUtil.formatDate(bankReceiptRequest.getTransDate(), "yyyy-MM-dd");
        JSONObject body = new JSONObject();
        body.put("taskid", taskId);
        // qwenab stays empty unless is_unique is exactly "true"; Objects.equals copes with a
        // missing parameter, and values like "TRUE" or "yes" leave it empty.
        body.put("qwenab", "");
        if (Objects.equals(RequestContextUtils.getRunningParam("is_unique"), "true")) {
            body.put("qwenab", "false");
        }
        JSONObject head = JsonUtil.getHead("DCTASKID", Sequence.genSequence());
        JSONObject request = JsonUtil.getrequest(head, body);
        logger.info("回单异步打印结果查询-DCTASKID-请求-明文-{}-{}-：\n{}", accNo, transDate, request.toJSONString());
        return MsgPacker.getSendMsg(request, logger, "DCTASKID");
    }

    public BankReceiptResponseEB parse(BankReceiptRequest bankReceiptRequest, String responseStr) {
        String accNo = bankReceiptRequest.getAccNo();
        String transDate = LocalDateUtil.formatDate(bankReceiptRequest.getTransDate(), "yyyy-MM-dd");
        String res = MsgParser.getReceMsg(responseStr, logger);
        logger.info("回单异步打印结果查询-（DCTASKID）响应-解密-{}-{}：{}", accNo, transDate, res);
        // The decoded text is returned as success without checking it, so the caller must
        // interpret the task status itself.
        return BankReceiptResponseEB.success(res);
    }

    public String getDeveloper() {
        return "XY";
    }

    public String getBizCode() {
        return "DCTASKID";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("回单异步打印结果查询-DCTASKID。", "DcTaskIdRequestImpl_0", "ebg-receipt-banks-cmb-opa", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        //设置HTTP通讯的http-header
        super.configFactory(factory);
        // The header is set after the parent configuration has run.
        factory.setHttpHeader("Content-Type","application/x-www-form-urlencoded");

    }

    @Override
    public BankReceiptResponseEB doBiz(BankReceiptRequest request) {
        try {
            String rqstStr = this.pack(request);
            String rspStr = PostUtil.sendMsg(rqstStr);
            return this.parse(request, rspStr);
        } catch (Exception e) {
            // Exceptions from any of the three steps come out as one service-exception type.
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
