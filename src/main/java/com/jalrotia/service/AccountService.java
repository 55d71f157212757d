/*
 * Wraps the account-related web service calls: a connectivity test, a company lookup, sign-in, and
 * fetching or storing per-employee device and face-image data. Each method packs its arguments
 * into a JSONObject and creates a SoapTools with the default namespace for the matching .asmx file
 * under rootUrl. It then returns the server's JSON reply, or null when the call or parsing fails.
 */
package com.jalrotia.service;

import com.jalrotia.net.SoapTools;

import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class AccountService {
    /**
     * Server base address; SoapTools appends /MobileService/ and the service file name to it.
     */
    private String rootUrl = "";

    public AccountService(String rootUrl) {
        this.rootUrl = rootUrl;
    }

    /**
     * 测试接口
     * 
     * @return
     */
    public JSONObject testConnect() {
        SoapTools webS = new SoapTools("", rootUrl, "Company.asmx");
        // A null parameter object sends the method with no SOAP properties.
        JSONObject jsonD = webS.GetJsonDataFromWS("TestConnect", null);
        return jsonD;
    }

    /**
     * 获取公司
     * 
     * @return
     */
    public JSONObject getCompany() {
        SoapTools webS = new SoapTools("", rootUrl, "Company.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("GetCompany", null);
        return jsonD;
    }

    /**
     * 员工登录
     * 
     * @param account
     * @param password
     * @return
     */
    public JSONObject getEmpInfo(String account, String password, String netName, String globalCompCode) {
        JSONObject json = new JSONObject();
        try {
            // These keys are sent as SOAP parameter names, so they must match the server method's
            // parameters exactly. A failed put is only logged, and the request still goes out with
            // the keys added so far.
            json.put("company", globalCompCode);
            json.put("code", account);
            json.put("password", password);
            json.put("netName", netName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SoapTools webS = new SoapTools("", rootUrl, "Login.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("SignIn", json);
        return jsonD;

    }
    
    /**
     * 手机管理
     * @param globalEmpID
     * @return
     */
    public JSONObject getCloundID(int globalEmpID) {
        JSONObject json = new JSONObject();
        try {
            json.put("globalEmpID", globalEmpID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SoapTools webS = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("GetCloundID", json);
        return jsonD;

    }

    /**
     * 上传头像
     * 
     * @param globalEmpID
     * @return
     */
    public JSONObject uploadFaceImage(int globalEmpID, String strCloundID, byte[] imageBuffer) {
        JSONObject json = new JSONObject();
        try {
            json.put("globalEmpID", globalEmpID);
            json.put("strCloundID", strCloundID);
            String strImageBuffer = null;
            // A null or empty buffer leaves strImageBuffer null. Putting null into a JSONObject
            // removes the key, so the parameter is then left out of the request.
            if (imageBuffer != null && imageBuffer.length > 0) {
                strImageBuffer = Base64.encode(imageBuffer);
            }
            json.put("strImageBuffer", strImageBuffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SoapTools webS = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("UploadFaceImage", json);
        return jsonD;

    }
    /**
     * 获取手机模块
     * 
     * @return
     */
    public JSONObject getMobileModules(){
    	JSONObject json = new JSONObject();
        SoapTools webS = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
        // An empty JSONObject, like null, produces a request with no parameters.
        JSONObject jsonD = webS.GetJsonDataFromWS("GetMobileModules", json);
    	return jsonD;
    }
 
    /**
     * 存储ClientId
     * @param globalEmpID
     * @param phoneToken
     * @param clientID
     * @return
     */
    public JSONObject savePhoneClientID(int globalEmpID, String phoneToken, String clientID){
    	JSONObject json = new JSONObject();
    	try {
            // This call names the employee parameter globalEmpId, unlike the globalEmpID used by
            // the other EmpBaseInfo methods. The names are sent unchanged.
            json.put("globalEmpId", globalEmpID);
            json.put("strToken", phoneToken);
            json.put("strClientID", clientID);
    	} catch (JSONException e) {
            e.printStackTrace();
        }
        SoapTools webS = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
        JSONObject jsonD = webS.GetJsonDataFromWS("saveTokenClientID", json);
    	return jsonD;
    }

}
