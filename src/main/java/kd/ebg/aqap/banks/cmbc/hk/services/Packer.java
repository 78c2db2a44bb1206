/*
 * Builds the JSON request envelope that the balance and detail services send, and supplies the
 * endpoint path they post to. createMessage puts a service-specific body under a CMBC root object,
 * together with a version, the transaction code, and a header holding the local client time and
 * the configured clientId and userId.
 */
package kd.ebg.aqap.banks.cmbc.hk.services;

import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.string.StringUtils;

public class Packer {

    public static String getURL() {
        String url = RequestContextUtils.getBankParameterValue("URL");
        // A missing or empty URL bank parameter falls back to the fixed servlet path; a configured
        // value is trimmed before use.
        if (StringUtils.isEmpty(url)) {
            return "/weblogic/servlets/EService/CSM/E2B/E2BSignServlet";
        }
        return url.trim();
    }

    public static String createMessage(String transCode, JSONObject xDataBody) {
        JSONObject CMBC = new JSONObject();
        JSONObject root = new JSONObject();
        root.put("version", "100");
        root.put("trnCode", transCode);
        CMBC.put("CMBC", root);
        JSONObject requestHeader = new JSONObject();
        requestHeader.put("dtClient", LocalDateTime.now().format
                (DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        requestHeader.put("clientId", RequestContextUtils.getBankParameterValue("clientId"));
        requestHeader.put("userId", RequestContextUtils.getBankParameterValue("userId"));
        root.put("requestHeader", requestHeader);
        root.put("xDataBody", xDataBody);
        return CMBC.toJSONString();
    }
}
