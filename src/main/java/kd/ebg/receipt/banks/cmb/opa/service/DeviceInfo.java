/*
 * Collects six client device values from bank parameters in the current request context and
 * returns them as a JSON object, keyed by the same names they were read under.
 */
package kd.ebg.receipt.banks.cmb.opa.service;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DeviceInfo {
    public static final String DEVICE_IP = "ipVal";
    public static final String DEVICE_MAC = "macVal";
    public static final String DEVICE_CPU_ID = "cpuInfo";
    public static final String DEVICE_MACHINE_NAME = "cmpName";
    public static final String DEVICE_MOTHERBOARD_ID = "mbId";
    public static final String DEVICE_MB_MANUFACTURER = "mbMf";
    /**
     * Each key constant is used twice, as the bank parameter name to read and as the JSON key to
     * write, so renaming one changes both sides.
     */
    public static JSONObject getDeviceInfo() {
        String device_ip= RequestContextUtils.getBankParameterValue(DEVICE_IP);
        String device_mac=RequestContextUtils.getBankParameterValue(DEVICE_MAC);
        String device_cpu_id=RequestContextUtils.getBankParameterValue(DEVICE_CPU_ID);
        String device_machine_name=RequestContextUtils.getBankParameterValue(DEVICE_MACHINE_NAME);
        String device_motherboard_id=RequestContextUtils.getBankParameterValue(DEVICE_MOTHERBOARD_ID);
        String device_mb_manufacturer=RequestContextUtils.getBankParameterValue(DEVICE_MB_MANUFACTURER);
        JSONObject deviceInfo = new JSONObject();
        // Null or empty values are left out rather than written as blanks, so when no parameter is
        // set the result is an empty object, never null.
        if (StringUtils.isNotEmpty(device_ip)){
            deviceInfo.put(DEVICE_IP,device_ip);
        }
        if (StringUtils.isNotEmpty(device_mac)){
            deviceInfo.put(DEVICE_MAC,device_mac);
        }
        if (StringUtils.isNotEmpty(device_cpu_id)){
            deviceInfo.put(DEVICE_CPU_ID,device_cpu_id);
        }
        if (StringUtils.isNotEmpty(device_machine_name)){
            deviceInfo.put(DEVICE_MACHINE_NAME,device_machine_name);
        }
        if (StringUtils.isNotEmpty(device_motherboard_id)){
            deviceInfo.put(DEVICE_MOTHERBOARD_ID ,device_motherboard_id);
        }
        if (StringUtils.isNotEmpty(device_mb_manufacturer)){
            deviceInfo.put(DEVICE_MB_MANUFACTURER,device_mb_manufacturer);
        }
        return deviceInfo;
    }
}
