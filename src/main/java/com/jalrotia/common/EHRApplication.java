package com.jalrotia.common;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EHRApplication extends Application {

    // 弱引用：销毁的界面不因这里的登记而留在内存中
    private Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    // 各个模块的新消息数量（未读数、今天新增数量、今日被删除数量）
    private Hashtable<String,List<Integer>> hashModulesNewMsgNum = new Hashtable<String,List<Integer>>();

    // 记录各个模块最后一次查询的时间。
    private Hashtable<String,String> hashModulesLastQueryTime = new Hashtable<String,String>();

	private String globalCompCode = "";
	private String globalCompName = "";
	private int globalUserId = 0;
	private String globalUserCode = "";
	private String globalUserPassword = "";
	private String globalUserType = "";
	private int    isManager = 0;
	private int globalEmpId = 0;
	private String globalEmpCode = "";
	private String globalEmpName = "";
	private String globalDept = "";
	private String globalDeptName = "";
	private String globalZhiWei = "";
	private String globalZhiWeiName = "";
	private String globalZhiWu = "";
	private String globalZhiWuName = "";
	private String globalPhotoSRC = "";
	private String globalCardNo = "";
	private String globalFinger = "";
	private String globalClientID = "";
    private String globalPydate = "";
    private String globalState = "";

	private String globalPhoneToken = "";
	private String globalPhoneClientID = "";
	private Boolean globalIsPush = false;

	private int newMessageNum = 0;

	private String serverUrl = "";
    List<Cookie> cookies = null;

    private String location;
	private String locationAddress;

	public void addActivity(Activity activity){
		activities.add(activity);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		for(Activity activity:activities){
			activity.finish();
		}

		System.exit(0);
	}

	public int getNewMessageNum() {
		return newMessageNum;
	}

	public void setNewMessageNum(int newMessageNum) {
		this.newMessageNum = newMessageNum;
	}

	/**
	 * 是否使用X5内核浏览器
	 */
	private boolean istbsx5 = false;
	public boolean getIsTbsX5() {
		return istbsx5;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
			@Override
			public void onViewInitFinished(boolean isX5) {
				istbsx5 = isX5;
				Log.d("app"," onViewInitFinished is " + istbsx5);
			}

			@Override
			public void onCoreInitFinished() {

			}
		};
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	public void setServerUrl(String rootUrl) {
		serverUrl = rootUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

    /**
     * 获取访问服务器时返回的cookie，以便保持会话
     */
    public List<Cookie> getSessionCookie(){
        return cookies;
    }

    /**
     * 记录访问服务器时返回的cookie，以便保持会话
     */
    public void setSessionCookie(List<Cookie> _cookies){
        cookies = _cookies;
    }

    /**
     * 获取位置坐标
     */
    public String getLocation() {
        return location;
    }

    /**
     * 设置位置坐标
     */
    public void setLocation(String _location) {
        location = _location;
    }

	/**
	 * 获取位置地址
	 */
	public String getLocationAddress() {
		return locationAddress;
	}

	/**
	 * 设置位置地址
	 */
	public void setLocationAddress(String _locationAddress) {
		locationAddress = _locationAddress;
	}

	public void setIsManager(int isManager) {
		this.isManager = isManager;
	}
	public int getIsManager() {
		return isManager;
	}
	public void setGlobalCompCode(String globalCompCode) {
		this.globalCompCode = globalCompCode;
	}
	public String getGlobalCompCode() {
		return globalCompCode;
	}
	public void setGlobalCompName(String globalCompName) {
		this.globalCompName = globalCompName;
	}
	public String getGlobalCompName() {
		return globalCompName;
	}
	public void setGlobalUserId(int globalUserId) {
		this.globalUserId = globalUserId;
	}
	public int getGlobalUserId() {
		return globalUserId;
	}
	public void setGlobalUserCode(String globalUserCode) {
		this.globalUserCode = globalUserCode;
	}
	public String getGlobalUserCode() {
		return globalUserCode;
	}
	public void setGlobalUserPassword(String globalUserPwd) {
		this.globalUserPassword = globalUserPwd;
	}
	public String getGlobalUserPassword() {
		return this.globalUserPassword;
	}
	public void setGlobalUserType(String globalUserType) {
		this.globalUserType = globalUserType;
	}
	public String getGlobalUserType() {
		return this.globalUserType;
	}
	public void setGlobalEmpId(int globalEmpId) {
		this.globalEmpId = globalEmpId;
	}
	public int getGlobalEmpId() {
		return this.globalEmpId;
	}
	public void setGlobalEmpCode(String globalEmpCode) {
		this.globalEmpCode = globalEmpCode;
	}
	public String getGlobalEmpCode() {
		return this.globalEmpCode;
	}
	public void setGlobalEmpName(String globalEmpName) {
		this.globalEmpName = globalEmpName;
	}
	public String getGlobalEmpName() {
		return this.globalEmpName;
	}
	public void setGlobalDept(String globalDept) {
		this.globalDept = globalDept;
	}
	public String getGlobalDept() {
		return this.globalDept;
	}
	public void setGlobalDeptName(String globalDeptName) {
		this.globalDeptName = globalDeptName;
	}
	public String getGlobalDeptName() {
		return this.globalDeptName;
	}
	public void setGlobalZhiWei(String globalZhiWei) {
		this.globalZhiWei = globalZhiWei;
	}
	public String getGlobalZhiWei() {
		return this.globalZhiWei;
	}
	public void setGlobalZhiWeiName(String globalZhiWeiName) {
		this.globalZhiWeiName = globalZhiWeiName;
	}
	public String getGlobalZhiWeiName() {
		return this.globalZhiWeiName;
	}
	public void setGlobalZhiWu(String globalZhiWu) {
		this.globalZhiWu = globalZhiWu;
	}
	public String getGlobalZhiWu() {
		return this.globalZhiWu;
	}
	public void setGlobalZhiWuName(String globalZhiWuName) {
		this.globalZhiWuName = globalZhiWuName;
	}
	public String getGlobalZhiWuName() {
		return this.globalZhiWuName;
	}
	public void setGlobalPhotoSRC(String globalSRC) {
		globalPhotoSRC = globalSRC;
	}
	public String getGlobalPhotoSRC() {
		return this.globalPhotoSRC;
	}
	public void setGlobalCardNo(String globalCardNo) {
		this.globalCardNo = globalCardNo;
	}
	public String getGlobalCardNo() {
		return this.globalCardNo;
	}
	public void setGlobalFinger(String globalFinger) {
		this.globalFinger = globalFinger;
	}
	public String getGlobalFinger() {
		return this.globalFinger;
	}
	public void setGlobalClientID(String globalClientID) {
		this.globalClientID = globalClientID;
	}
	public String getGlobalClientID() {
		return this.globalClientID;
	}
    public String getGlobalPydate() {
        return this.globalPydate;
    }
    public void setGlobalPydate(String globalPydate) {
        this.globalPydate = globalPydate;
    }
    public String getGlobalState() {
        return this.globalState;
    }
    public void setGlobalState(String globalState) {
        this.globalState = globalState;
    }



	public String getGlobalPhoneToken()
	{
		return this.globalPhoneToken;
	}
	public void setGlobalPhoneToken(String globalPhoneToken)
	{
		this.globalPhoneToken = globalPhoneToken;
	}
	public String getGlobalPhoneClientID()
	{
		return this.globalPhoneClientID;
	}
	public void setGlobalPhoneClientID(String globalPhoneClientID)
	{
		this.globalPhoneClientID = globalPhoneClientID;
	}
	public Boolean getGlobalIsPush()
	{
		return this.globalIsPush;
	}
	public void setGlobalIsPush(Boolean globalIsPush)
	{
		this.globalIsPush = globalIsPush;
	}

	/**
	 * 获取当前需要检查的模块，即hashModulesNewMsgNum中记录的所有模块。
	 */
	public List<String> getCheckModules(){
        List<String> listModule = new ArrayList<String>();
        Set<String> set = hashModulesNewMsgNum.keySet();
        Iterator<String> it = set.iterator(); // 获得Key的Iterator
        while(it.hasNext())
        {
            String moduleCode = it.next(); // 获得Key的值
            listModule.add(moduleCode);
        }
		return listModule;
	}

    /**
     * 记录各个模块的查询时间，作为每个模块下次查询新数据的起始时间。
     */
    public void setModulesLastQueryTime(List<String> listModules,String time){
        for(String module : listModules){
            hashModulesLastQueryTime.put(module,time);
        }
    }

    /**
     * 返回某个模块的最后查询时间，如果没有，则返回null。
     */
    public String getModuleLastQueryTime(String moduCode){
        return hashModulesLastQueryTime.containsKey(moduCode)?hashModulesLastQueryTime.get(moduCode):null;
    }

    /**
     * 返回整个应用的最后查询时间table
     */
    public Hashtable<String,String> getModulesLastQueryTime(){
        return hashModulesLastQueryTime;
    }

	/**
	 * 正数累加到今天新增数量，负数累加到今日被删除数量。
	 */
	public void setModulePlusOrMinusNum(String moduCode,int plusOrMinusNum){
		if(hashModulesNewMsgNum.containsKey(moduCode)){
			if(plusOrMinusNum!=0){
				List<Integer> listNum = hashModulesNewMsgNum.get(moduCode);
				if(plusOrMinusNum>0){
					listNum.set(1,listNum.get(1)+plusOrMinusNum);
				}
				else{
					listNum.set(2,(listNum.get(2)+plusOrMinusNum));
				}
				hashModulesNewMsgNum.put(moduCode,listNum);
			}
		}
	}

	/**
	 * 读取各个模块的未读数
	 */
	public void setModulesNewMsgNum(JSONArray modules){

        if(modules!=null&&modules.length()>0) {
            for (int i = 0; i < modules.length(); i++) {
                try {
                    JSONObject obj = modules.getJSONObject(i);
                    String moduCode = obj.getString("modu_code");
                    int unreadNum = obj.getInt("unreadnum");
                    if(unreadNum>0)
                        setModuleNewMsgNum(moduCode,unreadNum,0,0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
	}

	/**
	 * 设置某个模块今日的新消息数量（未读数、今天新增数量、今日被删除数量）
	 */
	public void setModuleNewMsgNum(String moduCode,int unreadnum,int plusnum,int minusnum){

        // 记录到hashModulesNewMsgNum，此后该模块成为需要检查的模块。
		List<Integer> listNum = new ArrayList<Integer>();
		listNum.add(unreadnum);
		listNum.add(plusnum);
		listNum.add(minusnum);

		hashModulesNewMsgNum.put(moduCode, listNum);
	}

	/**
	 * 获取某个模块今日的新消息数量
	 */
	public List<Integer> getModuleNewMsgNum(String moduCode){
        List<Integer> listNum = null;
        if(hashModulesNewMsgNum.containsKey(moduCode)) {
            listNum = hashModulesNewMsgNum.get(moduCode);
        }
		return listNum;
	}

	/**
	 * 获取某个模块当前的未读数（会根据本地消息处理情况自动调整）
	 */
	public int getUnReadNumOfModule(String moduCode){
		List<Integer> listNum = getModuleNewMsgNum(moduCode);
		int unReadNum = 0;
		if(listNum!=null){
			unReadNum = listNum.get(0)+listNum.get(1)+listNum.get(2);
		}
		if(unReadNum<0){
			unReadNum = 0;
		}
		return unReadNum;
	}

	/**
	 * 获取当前发生未读消息数量变化了的模块
	 */
	public Hashtable<String,List<Integer>> getChangedNumModule(List<String> listCheckModules){
        // hastable 不允许key或值为空
		Hashtable<String,List<Integer>> hashModules = new Hashtable<String,List<Integer>>();
        int modulesSize = listCheckModules.size();
        for(int i=0;i<modulesSize;i++){
            String moduCode = listCheckModules.get(i);
			List<Integer> listNum = getModuleNewMsgNum(moduCode);
			int numPlus = listNum.get(1);
			int numMinus = listNum.get(2);

			if((numPlus+numMinus)!=0){
				hashModules.put(moduCode,listNum);
			}
		}
		return hashModules;
	}

	/**
	 * 修改因为消息被查看而引起未读消息数量发生变化的模块
	 */
    public void updateModulesNewMsgNum(JSONArray modules,Hashtable<String,List<Integer>> hashChangedModule){
        if(modules!=null) {
			Set<String> set = hashChangedModule.keySet();
			Iterator<String> it = set.iterator(); // 获得Key的Iterator
			while(it.hasNext())
			{
				String moduleCode = it.next(); // 获得Key的值
				List<Integer> listNum = hashChangedModule.get(moduleCode);
				int nowNum = (listNum.get(0)+listNum.get(1)+listNum.get(2));
				if(nowNum<0){
					nowNum=0;
				}
				for (int i = 0; i < modules.length(); i++) {
					try {
						JSONObject obj = modules.getJSONObject(i);
						String moduCode = obj.getString("modu_code");
						if(moduCode.equals(moduleCode)) {
							obj.put("unreadnum", nowNum);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// 未读数设为nowNum，新增和删除数量清零。
				setModuleNewMsgNum(moduleCode,nowNum,0,0);
			}
        }
    }
}
