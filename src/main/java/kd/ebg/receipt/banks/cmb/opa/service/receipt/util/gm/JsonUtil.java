/*
 * Builds and serializes the JSON request envelope for bank calls. getHead builds the head block,
 * and getrequest nests head, body and optional device info under request. getrequest also adds a
 * signature block whose sigdat holds the placeholder __signature_sigdat__. getOrigStr serializes
 * with the placeholder restored. getFinallyStr and getPlateFromFinallyStr write real signature
 * values into that same signature object before serializing. serialJsonOrdered writes object keys
 * in sorted order at every nesting level, so equal content gives identical text whatever the
 * insertion order. getJsonStr instead uses fastjson's own output with whitespace removed.
 */
package kd.ebg.receipt.banks.cmb.opa.service.receipt.util.gm;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.receipt.banks.cmb.opa.BankBusinessConfig;
import kd.ebg.receipt.banks.cmb.opa.service.DeviceInfo;
import kd.ebg.receipt.common.framework.context.RequestContextUtils;

public class JsonUtil {
    /**
     * reqid is a 17-digit millisecond timestamp followed by seq; seq "01" gives a 19-character id.
     * userid comes from the lgnnam bank parameter of the current request.
     */
    public static JSONObject getHead(String code, String seq) {
        JSONObject head = new JSONObject();
        head.put("funcode", code);
        String datestr = DateTimeUtils.format(new Date(),"yyyyMMddHHmmssSSS");
        head.put("reqid", datestr + seq);
        String loginName = RequestContextUtils.getBankParameterValue("lgnnam");
        head.put("userid",loginName);
        // insplat is added only when the SaaS cloud setting is on; otherwise the head has three
        // keys.
        if (BankBusinessConfig.isSaasCloud()) {
            head.put("insplat", "KINGDEE");
        }
        return head;
    }
    
    public static JSONObject getSignature() {
        JSONObject signature = new JSONObject();
        signature.put("sigdat","__signature_sigdat__");
        // sigtim records when the signature block was built, not when the signature is computed.
        signature.put("sigtim", DateUtil.formatDateTime(new Date()));
        return signature;
    }
    
    public static JSONObject getrequest(JSONObject head,JSONObject body) {
        JSONObject request = new JSONObject();
        JSONObject object = new JSONObject();
        // exthdr is included only when device info is non-empty, so the request object has either
        // two or three keys.
        if (!DeviceInfo.getDeviceInfo().isEmpty()) {
            object.put("exthdr", DeviceInfo.getDeviceInfo());
        }
        object.put("body", body);
        object.put("head", head);
        // The result has the shape {request:{exthdr?,body,head},signature:{sigdat,sigtim}}.
        request.put("request", object);
        request.put("signature", getSignature());
        return request;
    }
    
    public static String getJsonStr(JSONObject request) {
        // \s also matches newlines, so every whitespace character is removed, including those
        // inside string values: "a b" becomes "ab".
        return request.toJSONString().replaceAll("\\n","").replaceAll("\\s","");
    }

    /**
     * Writes into the request's own signature object, so the request keeps this sigdat after the
     * call.
     */
    public static String getFinallyStr(JSONObject request,String data) {
        JSONObject signature = request.getJSONObject("signature");
        signature.put("sigdat",data);
        return serialJsonOrdered(request);
    }
    /**
     * The temporary key starts with y, so it sorts after sigdat and sigtim. After the text rename,
     * paltsigdat therefore appears last rather than first, where its own name would sort. The
     * replace acts on every occurrence of the temporary key in the text.
     */
    public static String getPlateFromFinallyStr(JSONObject request,String sigdat,String paltsigdat) {
        JSONObject signature = request.getJSONObject("signature");
        signature.put("sigdat",sigdat);
        signature.put("ypaltsigdatabcdefgflag",paltsigdat);
        String str =  serialJsonOrdered(request);
        return str.replace("ypaltsigdatabcdefgflag","paltsigdat");
    }




    /**
     * Resetting sigdat to the placeholder restores the unsigned text, even after getFinallyStr has
     * stored a real signature in the same object.
     */
    public static String getOrigStr(JSONObject request,String data) {
        JSONObject signature = request.getJSONObject("signature");
        signature.put("sigdat", "__signature_sigdat__");
        return serialJsonOrdered(request);
    }

    private static JSONObject createJSONObject(){
        JSONObject head= new JSONObject();
        head.put("funcode", "BB1PAYOP");
        head.put("reqid", "20210421111620733f3p3d012");
        head.put("userid", "N002467637");

        JSONObject body = new JSONObject();

        JSONObject bb1paybmx1 = new JSONObject();
        bb1paybmx1.put("busCod", "N02030");
        bb1paybmx1.put("busMod", "00001");


        JSONArray array=new JSONArray();
        array.add(bb1paybmx1);

        body.put("bb1paybmx1", array);


        JSONObject bb1payopx1 = new JSONObject();
        bb1payopx1.put("bnkFlg","Y");
        bb1payopx1.put("ccyNbr", "10");
        bb1payopx1.put("crtAcc", "755915711210412");
        bb1payopx1.put("crtBnk", ResManager.loadKDString("招商银行深圳分行", "JsonUtil_0", "ebg-receipt-banks-cmb-opa", new Object[0]));
        bb1payopx1.put("crtNam", ResManager.loadKDString("企业网银新20161391", "JsonUtil_1", "ebg-receipt-banks-cmb-opa", new Object[0]));
        bb1payopx1.put("dbtAcc", "755915711210105");
        bb1payopx1.put("nusAge", "df");
        bb1payopx1.put("trsAmt", "1.38");
        bb1payopx1.put("yurRef", "f3p3d00t");
        JSONArray array1=new JSONArray();
        array1.add(bb1payopx1);
        body.put("bb1payopx1", array1);

        JSONObject request = new JSONObject();
        request.put("head",head);
        request.put("body",body);

        JSONObject signature = new JSONObject();
        signature.put("sigdat","__signature_sigdat__");
        signature.put("sigtim", "20210421111100");

        JSONObject content=new JSONObject();
        content.put("request",request);
        content.put("signature",signature);
        return content;
    }

    /**
     * Writes compact JSON with no whitespace. JSONObjects recurse, arrays keep element order, and
     * every other value goes through toString with double quotes escaped.
     */
    public static String serialJsonOrdered(JSONObject json) {
        StringBuilder appender = new StringBuilder();
        appender.append("{");
        // TreeSet orders keys by String.compareTo, which compares UTF-16 code units, so "Zeta"
        // comes before "alpha".
        Iterator<String> keys = new TreeSet<>(json.keySet()).iterator();
        boolean isFirstEle = true;
        while(keys.hasNext()) {
            if (!isFirstEle) {
                appender.append(',');
            }
            String key = keys.next();
            Object val = json.get(key);
            //处理不同类型的value
            if (val instanceof JSONObject) {
                appender.append("\"").append(key).append("\":");
                appender.append(serialJsonOrdered((JSONObject)val));
            } else if (val instanceof JSONArray) {
                JSONArray jarray = (JSONArray)val;
                appender.append("\"").append(key).append("\":");
                appender.append("[");
                boolean isFirstArrEle = true;
                for (int i = 0; i < jarray.size(); ++i) {
                    if (!isFirstArrEle) {
                        appender.append(',');
                    }
                    Object obj = jarray.get(i);
                    if (obj instanceof JSONObject) {
                        appender.append(serialJsonOrdered((JSONObject)obj));
                    } else {
                        appender.append(obj.toString().replaceAll("\"", "\\\\\""));
                    }
                    isFirstArrEle = false;
                }
                appender.append("]");

            } else {
                // Strings are wrapped in quotes with each inner quote written as \", so say "hi"
                // becomes "say \"hi\"". Numbers and booleans are written bare, so 1.38 stays 1.38.
                String value = "";
                if (val instanceof String) {
                    value = "\"" + val.toString().replaceAll("\"", "\\\\\"") + "\"";
                } else
                    value = val.toString().replaceAll("\"","\\\\\"");

                appender.append("\"").append(key).append("\":").append(value);
            }
            // Clearing the flag after the first entry puts a comma before each later entry and
            // never after the last.
            isFirstEle = false;
        }
        appender.append("}");
        return appender.toString();
    }

}
