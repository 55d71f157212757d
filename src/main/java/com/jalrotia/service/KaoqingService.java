/*
 * Sends attendance-related web service calls: a connectivity test, a GetWifiName request keyed by
 * employee ID on EmpBaseInfo.asmx, and a clock-in image upload on KQRecord.asmx. Each method packs
 * its arguments into a JSONObject and hands it to a new SoapTools built on rootUrl. It returns the
 * parsed JSON reply, or null.
 */
package com.jalrotia.service;

import com.jalrotia.net.SoapTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class KaoqingService {
    private String rootUrl = "";

    public KaoqingService(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * 测试接口
     * 
     * @return
     */
    public JSONObject testConnect() {
        SoapTools webS = new SoapTools("", rootUrl, "Company.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("TestConnect", null);
        return jsonD;
    }

    /**
     * 获取WiFi名称
     * 
     * @param globalEmpID
     * @return
     */
    public JSONObject getWifiName(int globalEmpID) {
        JSONObject json = new JSONObject();
        try {
            json.put("globalEmpID", globalEmpID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SoapTools webS = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("GetWifiName", json);
        return jsonD;

    }

    /**
     * 上传打卡头像
     * 
     * @param globalEmpID
     * @return
     */
    public JSONObject uploadDakaImage(String globalCompCode, int globalEmpID, String strCloundID, String globalEmpName,
            String location, String address, byte[] imageBuffer) {
        JSONObject json = new JSONObject();
        try {
            // The parameter names differ from the Java arguments: strCloundID goes out as cardNo,
            // globalEmpID as empId, globalEmpName as empName, and location as locationPosition.
            json.put("company", globalCompCode);
            json.put("empId", globalEmpID);
            json.put("cardNo", strCloundID);
            json.put("locationPosition", location);
            String strImageBuffer = null;
            // Without image bytes, strImageBuffer stays null. Putting null removes the key, so no
            // image parameter is sent.
            if (imageBuffer != null && imageBuffer.length > 0) {
                strImageBuffer = Base64.encode(imageBuffer);
            }
            json.put("strImageBuffer", strImageBuffer);
            json.put("address", address);
            json.put("empName", globalEmpName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SoapTools webS = new SoapTools("", rootUrl, "KQRecord.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("UploadDakaImage", json);
        return jsonD;
    }
}
