/*
 * Exercises the static NetworkConnect helpers against Robolectric's ConnectivityManager and
 * WifiManager shadows. Each test swaps the active NetworkInfo or the DHCP info and reads back what
 * the helpers derive. This covers the connected type name, the APN category, usability of an LTE
 * link and the WiFi server address, along with the address and hex conversions.
 */
package com.jalrotia.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** 网络工具：地址换算、网络类型、WiFi 下 DHCP 服务器的地址。 */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectTest {
	/**
	 * JUnit makes a new test instance per test method, so this always refers to the application of
	 * the current test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void addressConversions() {
		// DhcpInfo 的整数是小端序
		assertEquals("192.168.0.1", NetworkConnect.ip2String(0x0100A8C0));
		// ip2Int reads the dotted form most-significant byte first and returns a long, because
		// 0xC0A80001 is above Integer.MAX_VALUE.
		assertEquals(0xC0A80001L, NetworkConnect.ip2Int("192.168.0.1"));
		// Bytes become two-digit lowercase hex joined by colons: 0x0a becomes "0a" and 0xff
		// becomes "ff", not a negative value.
		assertEquals("0a:ff", NetworkConnect.byte2hex(new byte[] { 0x0a, (byte) 0xff }));
	}

	@Test
	public void connectedNetTypeIsWifiMobileOrNone() {
		// This relies on Robolectric's default active network being a connected one before any
		// shadow change.
		assertTrue(NetworkConnect.isNetworkConnected(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		assertArrayEquals(new String[] { "wifi", "mobile", "" }, new String[] {
				netType(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED),
				netType(cm, ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED),
				netType(cm, ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED) });
		// With no active network at all, the type name is the empty string, the same as for a
		// disconnected one.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("", NetworkConnect.getConnectedNetType(app));
		assertFalse(NetworkConnect.isNetworkConnected(app));
	}

	@Test
	public void apnTypeTellsWifiNetAndWapApart() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		int[] types = new int[4];
		// Case 0 is WiFi, cases 1 and 2 are mobile with net and wap extra info, and case 3 is
		// mobile with no extra info.
		String[] extras = { null, "CMNET", "cmwap", null };
		for (int i = 0; i < 4; i++) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					i == 0 ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			info.setExtraInfo(extras[i]);
			shadowOf(cm).setActiveNetworkInfo(info);
			types[i] = new NetworkConnect().getAPNType(app);
		}
		// WiFi, net and wap must map to three distinct APN types.
		assertEquals(3, new HashSet<>(Arrays.asList(types[0], types[1], types[2])).size());
		// 移动网络没有附加信息时按 wap 处理
		assertEquals(types[2], types[3]);
	}

	@Test
	public void lteMobileNetworkIsUsable() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// The subtype passed to newInstance is the mobile network type that GetNetType inspects.
		assertTrue(NetworkConnect.GetNetType(app));
	}

	/**
	 * Installs a fresh active NetworkInfo of the given type and state, with the detailed state
	 * matched to it, and returns the type name the helper reports.
	 */
	private String netType(ConnectivityManager cm, int type, NetworkInfo.State state) {
		NetworkInfo.DetailedState detail = state == NetworkInfo.State.CONNECTED
				? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
		return NetworkConnect.getConnectedNetType(app);
	}

	@Test
	public void wifiServerAddressIsTheDhcpServer() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0100A8C0; // 192.168.0.1
		// The device's own address differs from the server address, so the result shows the helper
		// reads serverAddress and not ipAddress.
		dhcp.ipAddress = 0x6400A8C0; // 192.168.0.100，本机
		shadowOf(wifi).setDhcpInfo(dhcp);
		assertEquals("192.168.0.1", NetworkConnect.getWifiServerIPAddress(app));
	}
}
