/*
 * Builds JSON request bodies for an employee's notices, news, messages, tasks, alerts, letters and
 * entertainment events, and sends each one through SoapTools to a named method of an .asmx
 * service, returning the response object unchanged. The root URL given to the constructor is the
 * only state, and every call reads it. Each method builds a new JSONObject, creates its own
 * SoapTools and makes one remote call, so the methods do not depend on each other or on call
 * order. Every request carries the company code under company, and paged lists add pageIndex and
 * size.
 */
package com.jalrotia.service;

import com.jalrotia.net.SoapTools;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalWorkService {

	/**
	 * Set once by the constructor and read by every request method when it builds its SoapTools;
	 * nothing else writes it.
	 */
	private String rootUrl = "";

	public PersonalWorkService(String url) {
		// No check is made on url; whatever is given, including null, is stored and handed to each
		// SoapTools as is.
		rootUrl = url;
	}

	// 获取通告列表
	public JSONObject getAnnouncementList(Short pagesize, Integer currentPage,
			int globalEmpId, String globalCompCode, String type) {
		// Keys are added in order inside one try block. If a put throws, the keys after it are
		// skipped, the stack trace is printed, and the request is still sent with the keys already
		// added. With org.json, putting a null value removes the key rather than storing it, so a
		// null pagesize or currentPage leaves size or pageIndex out of the body.
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
			json.put("globalEmpId", globalEmpId); // Id
			json.put("type", type); // 类型

		} catch (JSONException e) {

			e.printStackTrace();
		}
		// A new SoapTools is made on every call. The service file name and the method name passed
		// below must match the server exactly, including case, as in "getNewsType" and "GetNews".
		SoapTools st = new SoapTools("", rootUrl, "Notice.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetNotice", json);
		// The response is returned without inspection, so callers must check its contents
		// themselves.
		return json2;
	}

	// 获取通告类型列表
	public JSONObject getAnnouncementTypeList(Short pagesize,
			Integer currentPage, String globalCompCode,
			int emp_id) {
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码

			// The employee key is spelled globalempid here, all in lower case, while the list
			// calls use globalEmpId. Each spelling is sent exactly as written, so keep each one as
			// it is for its server method.
			json.put("globalempid", emp_id); // Id
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// The type list and the announcement list share Notice.asmx and differ only in the method
		// name and the keys sent.
		SoapTools st = new SoapTools("", rootUrl, "Notice.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetNoticeType", json);
		return json2;
	}

	// 更新/修改通告未读条数
	public JSONObject updateAnnouncementCount(String id, int globalEmpId,
			String globalCompCode) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			// The id is sent as a String, while the employee id is an int. The news and month news
			// update calls below send the same three keys.
			json.put("id", id); // Id
			json.put("globalEmpId", globalEmpId); // Id
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "Notice.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("UpdateUnreadNotice", json);
		return json2;
	}

	// 获取新闻分类
	public JSONObject getNewsTypeList(Short pagesize, Integer currentPage,
			String globalCompCode, int globalempid) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			// Lower-case globalempid, as in the announcement type call.
			json.put("globalempid", globalempid);
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "News.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("getNewsType", json);
		return json2;
	}

	// 获取新闻列表
	public JSONObject getNewsList(Short pagesize, Integer currentPage,
			int globalEmpId, String globalCompCode, String type) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
			json.put("globalEmpId", globalEmpId);
			json.put("type", type); // 类型

		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "News.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetNews", json);
		return json2;
	}

	// 更新/修改新闻未读条数
	public JSONObject updateNewsCount(String id, int globalEmpId,
			String globalCompCode) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			json.put("id", id);
			json.put("globalEmpId", globalEmpId); // Id
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "News.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("UpdateUnreadNews", json);
		return json2;
	}

	// 获取月度新闻列表
	public JSONObject getMonthNewsList(Short pagesize, Integer currentPage,
			int globalEmpId, String globalCompCode) {
		// Unlike getNewsList, no type key is sent, so this request is narrowed only by company,
		// employee and paging.
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
			json.put("globalEmpId", globalEmpId);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "News.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetMonthNews", json);
		return json2;
	}

	// 更新/修改月度新闻未读条数
	public JSONObject updateMonthNewsCount(String id, int globalEmpId,
			String globalCompCode) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			json.put("id", id);
			json.put("globalEmpId", globalEmpId);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "News.asmx");
		// UpdateUnreadNews and UpdateUnreadMonthNews get identical bodies, so only the method name
		// decides which unread count the server changes.
		JSONObject json2 = st.GetJsonDataFromWS("UpdateUnreadMonthNews", json);
		return json2;
	}
	
	// 更新/修改经理信箱未读条数
		public JSONObject updateManagerBoxCount(String id, int globalEmpId,
				String globalCompCode, String globalEmpName) {
			// This unread update goes to EmpBaseInfo.asmx rather than a module service, and unlike
			// the other unread updates it also sends the employee name.
			JSONObject json = new JSONObject();
			try {

				json.put("company", globalCompCode); // 对应公司码
				json.put("id", id);
				json.put("globalEmpId", globalEmpId);
				json.put("globalEmpName", globalEmpName);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
			JSONObject json2 = st.GetJsonDataFromWS("updateLettersCount", json);
			return json2;
		}

	// 获取通知分类
	public JSONObject getTongZhiTypeList(Short pagesize, Integer currentPage,
			String globalCompCode, int emp_id) {
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码

			json.put("globalempid", emp_id); // Id
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// Notice types come from TongZhi.asmx, a separate service from the Notice.asmx
		// announcement calls above.
		SoapTools st = new SoapTools("", rootUrl, "TongZhi.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetTongZhiType", json);
		return json2;
	}

	// 获取通知列表
	public JSONObject getPersonalNoticeList(Short pagesize,
			Integer currentPage, int globalEmpId, String globalCompCode,
			String tzType) {
		// tzType goes under the same type key that the announcement and news lists use.
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			json.put("globalEmpId", globalEmpId); // Id
			json.put("type", tzType); // 类型
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "TongZhi.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetTongZhi", json);
		return json2;
	}
	// 获取信息列表
		public JSONObject getPersonalMessageList(Short pagesize,
				Integer currentPage, int globalEmpId, String globalCompCode) {
			// No type key is sent, so messages are selected by employee and paged only.
			JSONObject json = new JSONObject();
			try {
				json.put("company", globalCompCode); // 对应公司码
				json.put("globalEmpId", globalEmpId); // Id
                json.put("pageIndex", currentPage);//页码
                json.put("size", pagesize);//每页数量
               
			} catch (JSONException e) {

				e.printStackTrace();
			}
			SoapTools st = new SoapTools("", rootUrl, "Message.asmx");
			JSONObject json2 = st.GetJsonDataFromWS("GetMessages", json);
			return json2;
		}

	// 获取已完成任务
	public JSONObject getFinishTaskList(Short pagesize, Integer currentPage,
			int globalEmpId, String globalCompCode) {
		JSONObject json = new JSONObject();
		try {
			// The task type is a fixed string: "1" here and "0" in getToDoTaskList. Both go to the
			// same GetWorkTask method with otherwise identical keys, so this value alone tells the
			// two lists apart.
			json.put("type", "1"); // 任务类型
			json.put("company", globalCompCode); // 对应公司码
			json.put("globalEmpId", globalEmpId); // Id
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "WorkTask.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetWorkTask", json);
		return json2;
	}

	// 获取待办任务
	public JSONObject getToDoTaskList(Short pagesize, Integer currentPage,
			int globalEmpId, String globalCompCode) {
		JSONObject json = new JSONObject();
		try {
			// "0" selects to-do tasks, as opposed to the "1" sent by getFinishTaskList.
			json.put("type", "0"); // 任务类型
			json.put("company", globalCompCode); // 对应公司码
			json.put("globalEmpId", globalEmpId); // Id
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "WorkTask.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetWorkTask", json);
		return json2;
	}

	// 根据模块编码和时间获取未读数量
	public JSONObject getByUnreadByModuleCode(String timeInterval,
			String moduleCode, int globalEmpId, String globalCompCode) {
		// timeInterval is passed through under the key time without parsing, so its format must
		// already be the one the server expects.
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			json.put("globalEmpId", globalEmpId); // Id
			json.put("moduleCode", moduleCode);
			json.put("time", timeInterval);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetUnreadNumByModuleCode", json);
		return json2;
	}

	// 更新/修改通知未读条数
	public JSONObject updateNoticeCount(String id, int globalEmpId,
			String globalCompCode) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			 json.put("id", id);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "TongZhi.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("UpdateTongZhi", json);
		return json2;
	}

	// 获取信息数量
	public JSONObject getMessageCount(int globalEmpId, String globalCompCode) {
		// The unread message count takes no paging keys; only company and employee id are sent.
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			json.put("globalEmpId", globalEmpId);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "Message.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetUnreadMessages", json);
		return json2;

	}

	// 更新/修改信息未读数量
	public JSONObject updateMessageCount(String id, String globalCompCode) {
		// The body holds only company and the message id.
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			json.put("id", id);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "Message.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("UpdateMessage", json);
		return json2;

	}

	// 获取任务未读数量
	public JSONObject gettaskCount(int globalEmpId, String globalCompCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			json.put("globalEmpId", globalEmpId);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "WorkTask.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetUnreadWorkTask", json);
		return json2;

	}

	// 更新/修改任务未读数量
	public JSONObject updatetaskCount(String id, String globalCompCode) {
		// The body has the same shape as updateMessageCount: only company and id.
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			json.put("id", id);

		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "WorkTask.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("UpdateWorkTask", json);
		return json2;

	}

	// 获取个人预警列表

	public JSONObject getPersonalAlertList(Short pagesize,
			Integer currentPage, String globalUserType, String globalCompCode,
			String globalUserCode) {

		JSONObject json = new JSONObject();
		try {
			// The userCode key sent next joins the user code and user type with a semicolon.
			// Because this is string concatenation, a null part is sent as the text "null".
			json.put("company", globalCompCode); // 对应公司码
			// 用户编码;用户类型
			json.put("userCode", globalUserCode + ";" + globalUserType);
            // For example, user code A1 and user type 2 give the userCode value A1;2.
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetAlertsByUserCode", json);
		return json2;
	}

	// 获取个人预警详情

	public JSONObject getPersonalAlertDetail(Integer ID, Short pagesize,
			Integer currentPage, String globalUserType, String globalCompCode,
			String globalUserCode) {

		// Sends the alert ID plus userCode built the same way as in getPersonalAlertList. A null
		// ID removes the id key instead of sending it, because org.json drops null values.
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			// 预警ID
			json.put("id", ID); // Id
			// 用户编码;用户类型
			json.put("userCode", globalUserCode + ";" + globalUserType);
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetAlertDetailById", json);
		return json2;
	}
	
	//获取信件列表
	public JSONObject GetLetters(Short pagesize,
			Integer currentPage, int globalEmpId, String globalCompCode,
			int isManager) {
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			
			// isManager is sent as text rather than as a JSON number like the other ints: 1
			// becomes "1" and 0 becomes "0".
			json.put("isManager", String.valueOf(isManager)); // 是否主管
			
			// The letter calls use the key empId for the employee, not globalEmpId as most other
			// calls here do.
			json.put("empId", globalEmpId); // Id
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetLetters", json);
		return json2;
	}
	//获取信件对话
	public JSONObject GetLetterDetail(String ID, Short pagesize,
			Integer currentPage, int globalEmpId, String globalCompCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			// The letter id is a String and is passed through as given.
			json.put("id", ID); // Id
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("GetLetterDetail", json);
		return json2;
	}
	//员工添加信件
	public JSONObject AddLetter(String subject, String msg, int globalEmpId,
			String globalCompCode, String globalEmpName) {
		// Subject and message text are sent as given, with no length or empty check before the
		// call.
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			json.put("subject", subject);
			json.put("msg", msg);
			json.put("empId", globalEmpId);
			json.put("empName",globalEmpName);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("AddLetter", json);
		return json2;
	}
	//主管回复信件
	public JSONObject ReplyLetter(String id, String msg, int globalEmpId,
			String globalCompCode, String globalEmpName) {
		// The body matches AddLetter except that id takes the place of subject, which ties the
		// reply to an existing letter.
		JSONObject json = new JSONObject();
		try {
			json.put("company", globalCompCode); // 对应公司码
			json.put("id", id);
			json.put("msg", msg);
			json.put("empId", globalEmpId);
			json.put("empName",globalEmpName);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "EmpBaseInfo.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("ReplyLetter", json);
		return json2;
	}

	// 获取娱乐活动分类
	public JSONObject getEntertainmentTypeList(Short pagesize,
			Integer currentPage, String globalCompCode, int globalempid) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			// Lower-case globalempid, as in the other type list calls.
			json.put("globalempid", globalempid);
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "Entertainment.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("getEntertainmentType", json);
		return json2;
	}

	// 获取娱乐活动列表
	public JSONObject getEntertainmentList(Short pagesize,
			Integer currentPage, String globalCompCode, int globalempid,String  type) {
		JSONObject json = new JSONObject();
		try {

			json.put("company", globalCompCode); // 对应公司码
			json.put("globalempid", globalempid);
            json.put("pageIndex", currentPage);//页码
            json.put("size", pagesize);//每页数量
            // type is a String passed straight through; a null value drops the key from the body.
            json.put("type", type);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		SoapTools st = new SoapTools("", rootUrl, "Entertainment.asmx");
		JSONObject json2 = st.GetJsonDataFromWS("getEntertainmentlist", json);
		return json2;
	}

	// 获取娱乐活动内容
		public JSONObject getEntertainment(String globalCompCode, int globalempid,String se_id) {
			JSONObject json = new JSONObject();
			try {

				json.put("company", globalCompCode); // 对应公司码
				json.put("globalempid", globalempid);
            	// se_id keeps the same underscore spelling in getEntertainment,
            	// AddEntertainmentEmp and ConfirmEntertainmentEmp.
            	json.put("se_id", se_id);
			} catch (JSONException e) {

				e.printStackTrace();
			}
			SoapTools st = new SoapTools("", rootUrl, "Entertainment.asmx");
			JSONObject json2 = st.GetJsonDataFromWS("getEntertainment", json);
			return json2;
		}
	
	//参加
		public JSONObject AddEntertainmentEmp(String globalCompCode,String se_id, int globalEmpId,String empName){
			// Joining and confirming send identical bodies to Entertainment.asmx, with the
			// employee id and name. Only the method name, AddEntertainmentEmp or
			// ConfirmEntertainmentEmp, differs.
			JSONObject json = new JSONObject();
			try {
				json.put("company", globalCompCode); // 对应公司码
				json.put("se_id", se_id);
				json.put("empId", globalEmpId);
				json.put("empName",empName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapTools st = new SoapTools("", rootUrl, "Entertainment.asmx");
			JSONObject json2 = st.GetJsonDataFromWS("AddEntertainmentEmp", json);
			return json2;

		}
		
		   //确认参加
		public JSONObject ConfirmEntertainmentEmp(String globalCompCode,String se_id, int globalEmpId,String empName){
			// The keys are the same as in AddEntertainmentEmp; the server method name is what
			// makes this call a confirmation.
			JSONObject json = new JSONObject();
			try {
				json.put("company", globalCompCode); // 对应公司码
				json.put("se_id", se_id);
				json.put("empId", globalEmpId);
				json.put("empName",empName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SoapTools st = new SoapTools("", rootUrl, "Entertainment.asmx");
			JSONObject json2 = st.GetJsonDataFromWS("ConfirmEntertainmentEmp", json);
			return json2;

		}

}
