/*
 * Calls every method of AccountService, KaoqingService and PersonalWorkService against the test
 * server. After each call, sent() checks that exactly one new request went out with the expected
 * service file, method name and parameter key set, and that the reply has data and visitTime. Some
 * calls also check a parameter value or the ids the server returned for paging. The sent counter
 * ties each call to one request, so the calls within a test must run in the order written.
 */
package com.jalrotia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalrotia.AppTestSupport;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 各服务类的每个方法：发出的服务文件、方法名和参数键，返回服务器的 JSON。 */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest extends AppTestSupport {

	/**
	 * Company code used in every call; the test server's company list reports the same code.
	 */
	private static final String C = "TX001";
	/**
	 * Page size passed to the paged methods; short because their size parameter is a short.
	 */
	private static final short S = 10;
	/**
	 * Running count of requests this test expects the server to have received; a new test instance
	 * starts it at zero.
	 */
	private int sent;

	/** 每次调用只发一个请求：服务文件、方法名、参数键都对，且返回 data 和 visitTime。 */
	private JSONObject sent(JSONObject result, String service, String method, String keys) throws Exception {
		assertTrue(method, result != null && result.has("data") && result.has("visitTime"));
		List<JSONObject> requests = server.requests();
		// Incrementing before comparing means a call that sent two requests, or none, fails here.
		assertEquals(method, ++sent, requests.size());
		JSONObject last = requests.get(sent - 1);
		assertEquals(service + " " + method, last.getString("service") + " " + last.getString("method"));
		JSONObject params = last.getJSONObject("params");
		Set<String> got = new TreeSet<>();
		for (Iterator<?> it = params.keys(); it.hasNext();) {
			got.add(it.next().toString());
		}
		// An empty key list is mapped to an empty set because "".split(",") yields one empty
		// string, which would expect a key named "".
		assertEquals(method, new TreeSet<>(keys.isEmpty() ? Arrays.<String>asList() : Arrays.asList(keys.split(","))), got);
		return params;
	}

	/**
	 * Collects the id of each row in data into a JSON array string, for example ["1","2"].
	 */
	private static String ids(JSONObject result) throws Exception {
		JSONArray ids = new JSONArray();
		for (int i = 0; i < result.getJSONArray("data").length(); i++) {
			ids.put(result.getJSONArray("data").getJSONObject(i).getString("id"));
		}
		return ids.toString();
	}

	@Test
	public void accountServiceSendsEachMethod() throws Exception {
		AccountService s = new AccountService(server.url());
		sent(s.testConnect(), "Company.asmx", "TestConnect", "");
		JSONObject r = s.getCompany();
		sent(r, "Company.asmx", "GetCompany", "");
		assertEquals(C, r.getJSONArray("data").getJSONObject(0).getString("comp_code"));
		r = s.getEmpInfo("1002", "654321", "wlan", C);
		// The password goes out as given, and the reply's first row carries the employee id.
		assertEquals("654321", sent(r, "Login.asmx", "SignIn", "company,code,password,netName").getString("password"));
		assertEquals(1002, r.getJSONArray("data").getJSONObject(0).getInt("user_empid"));
		sent(s.getCloundID(1002), "EmpBaseInfo.asmx", "GetCloundID", "globalEmpID");
		sent(s.uploadFaceImage(1002, "c1", new byte[] { 1, 2 }), "EmpBaseInfo.asmx", "UploadFaceImage",
				"globalEmpID,strCloundID,strImageBuffer");
		sent(s.getMobileModules(), "EmpBaseInfo.asmx", "GetMobileModules", "");
		sent(s.savePhoneClientID(1002, "tk", "cid"), "EmpBaseInfo.asmx", "saveTokenClientID",
				"globalEmpId,strToken,strClientID");
	}

	@Test
	public void kaoqingServiceSendsEachMethod() throws Exception {
		KaoqingService s = new KaoqingService(server.url());
		sent(s.testConnect(), "Company.asmx", "TestConnect", "");
		sent(s.getWifiName(1002), "EmpBaseInfo.asmx", "GetWifiName", "globalEmpID");
		// The card number is c1 and "1,2" is the location string; each argument lands under its
		// own key, and the employee name is checked by value.
		JSONObject p = sent(s.uploadDakaImage(C, 1002, "c1", "李娜", "1,2", "总部", new byte[] { 1 }),
				"KQRecord.asmx", "UploadDakaImage", "company,empId,cardNo,locationPosition,strImageBuffer,address,empName");
		assertEquals("李娜", p.getString("empName"));
	}

	@Test
	public void personalWorkServiceSendsEachMethod() throws Exception {
		PersonalWorkService s = new PersonalWorkService(server.url());
		// The trailing comma lets the method-specific keys be appended directly.
		String page = "company,pageIndex,size,";
		// 新闻类型 1 的两条，第二页每页一条
		JSONObject r = s.getNewsList(S, 1, 1002, C, "1");
		sent(r, "News.asmx", "GetNews", page + "globalEmpId,type");
		assertEquals("[\"1\",\"2\"]", ids(r));
		// With page size 1, page 2 holds only the second item, and pageIndex goes out as the
		// string "2".
		r = s.getNewsList((short) 1, 2, 1002, C, "1");
		assertEquals("2", sent(r, "News.asmx", "GetNews", page + "globalEmpId,type").getString("pageIndex"));
		assertEquals("[\"2\"]", ids(r));
		sent(s.getAnnouncementList(S, 1, 1002, C, "1"), "Notice.asmx", "GetNotice", page + "globalEmpId,type");
		// The type-list methods use the lowercase key globalempid, while the list methods use
		// globalEmpId; the key check tells them apart.
		sent(s.getAnnouncementTypeList(S, 1, C, 1002), "Notice.asmx", "GetNoticeType", page + "globalempid");
		sent(s.updateAnnouncementCount("1", 1002, C), "Notice.asmx", "UpdateUnreadNotice", "company,id,globalEmpId");
		sent(s.getNewsTypeList(S, 1, C, 1002), "News.asmx", "getNewsType", page + "globalempid");
		sent(s.updateNewsCount("1", 1002, C), "News.asmx", "UpdateUnreadNews", "company,id,globalEmpId");
		sent(s.getMonthNewsList(S, 1, 1002, C), "News.asmx", "GetMonthNews", page + "globalEmpId");
		sent(s.updateMonthNewsCount("1", 1002, C), "News.asmx", "UpdateUnreadMonthNews", "company,id,globalEmpId");
		sent(s.updateManagerBoxCount("1", 1002, C, "李娜"), "EmpBaseInfo.asmx", "updateLettersCount",
				"company,id,globalEmpId,globalEmpName");
		sent(s.getTongZhiTypeList(S, 1, C, 1002), "TongZhi.asmx", "GetTongZhiType", page + "globalempid");
		sent(s.getPersonalNoticeList(S, 1, 1002, C, "1"), "TongZhi.asmx", "GetTongZhi", page + "globalEmpId,type");
		sent(s.getPersonalMessageList(S, 1, 1002, C), "Message.asmx", "GetMessages", page + "globalEmpId");
		// Finished and to-do tasks share GetWorkTask and differ only in type: "1" for finished and
		// "0" for to-do.
		assertEquals("1", sent(s.getFinishTaskList(S, 1, 1002, C), "WorkTask.asmx", "GetWorkTask",
				page + "globalEmpId,type").getString("type"));
		assertEquals("0", sent(s.getToDoTaskList(S, 1, 1002, C), "WorkTask.asmx", "GetWorkTask",
				page + "globalEmpId,type").getString("type"));
		sent(s.getByUnreadByModuleCode("t", "m", 1002, C), "EmpBaseInfo.asmx", "GetUnreadNumByModuleCode",
				"company,globalEmpId,moduleCode,time");
		sent(s.updateNoticeCount("1", 1002, C), "TongZhi.asmx", "UpdateTongZhi", "company,id");
		sent(s.getMessageCount(1002, C), "Message.asmx", "GetUnreadMessages", "company,globalEmpId");
		sent(s.updateMessageCount("1", C), "Message.asmx", "UpdateMessage", "company,id");
		sent(s.gettaskCount(1002, C), "WorkTask.asmx", "GetUnreadWorkTask", "company,globalEmpId");
		sent(s.updatetaskCount("1", C), "WorkTask.asmx", "UpdateWorkTask", "company,id");
		// The user code and the code argument are joined with a semicolon into one userCode value:
		// "A100" and "2" give "A100;2".
		assertEquals("A100;2", sent(s.getPersonalAlertList(S, 1, "2", C, "A100"), "EmpBaseInfo.asmx",
				"GetAlertsByUserCode", page + "userCode").getString("userCode"));
		sent(s.getPersonalAlertDetail(7, S, 1, "2", C, "A100"), "EmpBaseInfo.asmx", "GetAlertDetailById",
				page + "id,userCode");
		// The manager flag 1 goes out as "1" under isManager.
		assertEquals("1", sent(s.GetLetters(S, 1, 1002, C, 1), "EmpBaseInfo.asmx", "GetLetters",
				page + "isManager,empId").getString("isManager"));
		sent(s.GetLetterDetail("1", S, 1, 1002, C), "EmpBaseInfo.asmx", "GetLetterDetail", page + "id");
		sent(s.AddLetter("主题", "内容", 1002, C, "李娜"), "EmpBaseInfo.asmx", "AddLetter", "company,subject,msg,empId,empName");
		sent(s.ReplyLetter("1", "回复", 1002, C, "李娜"), "EmpBaseInfo.asmx", "ReplyLetter", "company,id,msg,empId,empName");
		sent(s.getEntertainmentTypeList(S, 1, C, 1002), "Entertainment.asmx", "getEntertainmentType",
				page + "globalempid");
		sent(s.getEntertainmentList(S, 1, C, 1002, "1"), "Entertainment.asmx", "getEntertainmentlist",
				page + "globalempid,type");
		sent(s.getEntertainment(C, 1002, "5"), "Entertainment.asmx", "getEntertainment", "company,globalempid,se_id");
		sent(s.AddEntertainmentEmp(C, "5", 1002, "李娜"), "Entertainment.asmx", "AddEntertainmentEmp",
				"company,se_id,empId,empName");
		sent(s.ConfirmEntertainmentEmp(C, "5", 1002, "李娜"), "Entertainment.asmx", "ConfirmEntertainmentEmp",
				"company,se_id,empId,empName");
	}
}
