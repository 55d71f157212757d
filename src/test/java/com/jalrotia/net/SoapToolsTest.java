/*
 * Calls SoapTools.GetJsonDataFromWS against the local test server in three cases: a normal answer,
 * an injected HTTP 500 and a 200 whose body is not JSON. The last two must yield null.
 */
package com.jalrotia.net;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.jalrotia.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 服务器出错或返回的不是 JSON 时，GetJsonDataFromWS 返回 null。 */
@RunWith(RobolectricTestRunner.class)
public class SoapToolsTest extends AppTestSupport {

	@Test
	public void serverErrorOrNonJsonResultGivesNull() throws Exception {
		SoapTools tools = new SoapTools("", server.url(), "Company.asmx");
		// A normal call returns non-null first, so the later nulls come from the injected
		// failures.
		assertNotNull(tools.GetJsonDataFromWS("GetCompany", null));
		// 服务器 500
		server.failWith("GetCompany", 500, "Internal Server Error");
		assertNull(tools.GetJsonDataFromWS("GetCompany", null));
		// 结果不是 JSON
		server.failWith("TestConnect", 200, "not json");
		assertNull(tools.GetJsonDataFromWS("TestConnect", null));
		// The non-JSON request still reached the server, so that null comes from parsing the reply
		// and not from a failed send.
		assertNotNull(AppTestSupport.params(server, "TestConnect"));
	}
}
