/*
 * Static helpers that query the Android connectivity and Wi-Fi services to report whether a
 * network is up, what type it is, the local IP and MAC addresses, and details of the joined Wi-Fi
 * access point. getConnectedNetType is the shared classifier: isNetworkConnected and the
 * pre-Gingerbread branch of getLocalMacAddress both build on the string it returns. On newer
 * systems the MAC lookup goes through getLocalIpAddress, then the matching NetworkInterface, then
 * byte2hex. ip2String and ip2Int convert between packed integer addresses and dotted text, but
 * they use opposite byte orders.
 */
package com.jalrotia.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkConnect {
	/**
	 * Codes returned by getAPNType. That method returns -1 when there is no active network, or
	 * when the network is neither mobile nor Wi-Fi.
	 */
	public static final int CMNET = 3;
	public static final int CMWAP = 2;
	public static final int WIFI = 1;

	/**
	 * 获取网络连接状态
	 * @param context
	 * @return
	 */
	public static Boolean isNetworkConnected(Context context){
		// True exactly when getConnectedNetType reports "wifi" or "mobile", which are its only
		// non-empty results. So an available network that is connected or still connecting counts
		// as connected.
		Boolean hasNet = false;
		String type = getConnectedNetType(context);
		if(!type.equals("")){
			if(type.equals("wifi")){
				hasNet = true;
			}else if(type.equals("mobile")){
				hasNet = true;
			}
		}
		return hasNet;
	}
	/**
	 * 如果是WIFI，直接返回Address的IP，如果是流量，则通过网卡判断
	 * @return
	 */
	public static String getLocalIpAddress() {  
		try {  
			// Returns the first address that is IPv4, not loopback and not link-local, in the
			// order the interfaces and their addresses are enumerated. Returns null when no
			// address qualifies or when the interface list cannot be read.
			for (Enumeration<NetworkInterface> en = NetworkInterface  
					.getNetworkInterfaces(); en.hasMoreElements();) {  
				NetworkInterface intf = en.nextElement();  
				for (Enumeration<InetAddress> enumIpAddr = intf  
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
					InetAddress inetAddress = enumIpAddr.nextElement();  
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils
									.isIPv4Address(inetAddress.getHostAddress()) && !inetAddress.isLinkLocalAddress()) {  
						return inetAddress.getHostAddress();   
					}   
				}   
			}   

		} catch (SocketException ex) {

		}   
		return null;   
	} 
	/**
	 * 获取本机设备的MAC地址
	 * @return
	 */
	public static String getLocalMacAddress(Context context){
		String macAddress;
		//判断Android版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
		{
			macAddress = getLocalMacAddressFromIp();
		}
		else
		{
			if (getConnectedNetType(context).equals("wifi"))
			{
				macAddress = getLocalMacAddressFromWifi(context);
			}
			else
			{
				macAddress = tryGetLocalMacAddressByOpenWifi(context);
			}
		}

		return macAddress;
	}
	/**
	 * get MAC high version
	 * @return
	 */
	@SuppressLint("NewApi")
	public static String getLocalMacAddressFromIp(){
		String mac_s = "";
		try
		{
			// Returns "" rather than null when there is no usable IP or when any step throws,
			// including a null hardware address reaching byte2hex.
			String ip = getLocalIpAddress();
			if (ip != null)
			{
				byte[] mac;
				NetworkInterface ne;
				InetAddress ia;
				ia = InetAddress.getByName(ip);
				if (ia != null)
				{
					ne = NetworkInterface.getByInetAddress(ia);
					mac = ne.getHardwareAddress();

					mac_s = byte2hex(mac);
				}
			}
		}
		catch (Exception e)
		{
		}

		return mac_s;
	}	
	/**
	 * Each byte is masked to 0..255 and written as two lowercase hex digits plus a colon, and the
	 * trailing colon is then cut off. For example, {0x0A, (byte)0xFF} gives "0a:ff". An empty
	 * array produces no colon, so lastIndexOf gives -1 and substring throws.
	 */
	public static String byte2hex(byte[] b){
		StringBuffer hs = new StringBuffer(b.length);
		int len = b.length;
		for (int n = 0; n < len; n++)
		{
			String stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() == 1)
			{
				hs = hs.append("0").append(stmp).append(":");
			}
			else
			{
				hs = hs.append(stmp).append(":");
			}
		}
		return hs.toString().substring(0, hs.toString().lastIndexOf(":"));
	}
	/**
	 * 获取WIFI下设备MAC
	 * @return
	 */
	public static String getLocalMacAddressFromWifi(Context context){
		String macAddress = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null)
		{
			WifiInfo info = wifi.getConnectionInfo();
			// Stays null when the Wi-Fi service is not available.
			macAddress = info.getMacAddress();
		}           
		return macAddress;
	}
	/**
	 * 尝试通过Wifi获取  MAC
	 * @return
	 */
	public static String tryGetLocalMacAddressByOpenWifi(Context context){
		String macAddress = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null)
		{
			// Remembers the prior state, so that Wi-Fi switched on here can be turned off again
			// afterwards.
			boolean wasEnabled = wifi.isWifiEnabled();
			wifi.setWifiEnabled(true);
			// Polls up to 10 times, 500 ms apart, because the adapter may not report a MAC right
			// after being enabled. This blocks the calling thread for up to about five seconds.
			for (int i = 0; i < 10; i++)
			{
				WifiInfo _info = wifi.getConnectionInfo();
				if (_info != null)
				{
					macAddress = _info.getMacAddress();
					if (macAddress != null)
					{
						// 获取SUCCESS
						break;
					}
				}
				// 等待500
				SystemClock.sleep(500);
			}
			// 原来关闭的网卡才关闭
			if (!wasEnabled)
			{
				wifi.setWifiEnabled(false);
			}
		}   
		return macAddress;
	}

	/**
	 * 获取WIFI下服务器的IP
	 * @return
	 */
	public static String getWifiServerIPAddress(Context ctx)
	{	
		String serverIpAddress = null;

		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null)
		{
			Boolean isWifiEnabled = wifi.isWifiEnabled();
			if (isWifiEnabled){
				DhcpInfo dhcpInfo = wifi.getDhcpInfo();
				// A serverAddress of 0 means no DHCP server is known, so null is returned.
				// Otherwise the packed address is converted by ip2String.
				if(dhcpInfo !=null && dhcpInfo.serverAddress!=0){
					serverIpAddress = ip2String(dhcpInfo.serverAddress);
				}
			}
		}   
		return serverIpAddress;  
	}

	/**
	 * 获取WIFI下服务器的MAC
	 * @return
	 */
	public static String getWifiServerMacAddress(Context ctx)
	{	
		String serverMacAddress = null;
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null)
		{
			Boolean isWifiEnabled = wifi.isWifiEnabled();
			if (isWifiEnabled){
				WifiInfo wifiInfo = wifi.getConnectionInfo();
				if(wifiInfo !=null){
					// The BSSID is the MAC of the access point the device is joined to.
					serverMacAddress = wifiInfo.getBSSID();
				}
			}
		}   
		return serverMacAddress;  
	}

	/**
	 * 获取WIFI信息
	 * @return  <uses-permission	android:name="android.permission.ACCESS_WIFI_STATE"/>
	 */
	public static String getWifiName(Context context){
		String wifiName = null;	
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi != null)
		{
			Boolean isWifiEnabled = wifi.isWifiEnabled();
			if (isWifiEnabled){
				WifiInfo info = wifi.getConnectionInfo();
				if(info !=null){
					wifiName = info.getSSID();
				}
			}
		}   
		return wifiName;
	}


	/**
	 * 获得网络状态
	 * @param context
	 * @return
	 */
	public static String getConnectedNetType(Context context) {
		// When the active network is available and connected or connecting, returns "wifi" for
		// Wi-Fi and "mobile" for any other type. Every other case, including having no active
		// network, gives "".
		String type = "";
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		//判断网络是否可用
		if (networkInfo != null && networkInfo.isAvailable())
		{
			//获取当前连接的状态
			NetworkInfo.State state = networkInfo.getState();
			//检查当前网络连接状态的类型
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {//判断是否是wifi连接状态
				if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
					type = "wifi";
				}

			} else {//判断是否是流量连接状态
				if (NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state) {
					type = "mobile";
				}
			}
		}else{
			type = "";
		}
		return type;
	}

	/**
	  *   获得当前使用的接入点的类型 
	  * @param   context 
	  *            上下文 
	  * @return   当前连接的是wap或net还是wifi 
	 */
	@SuppressLint("DefaultLocale")
	public int getAPNType(Context context){
	    // Mobile networks are told apart by their extra info: "cmnet" in any case gives CMNET, and
	    // anything else, including null, gives CMWAP. Wi-Fi gives WIFI, and all other types keep
	    // -1.
	    int netType = -1;
	    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    
	    if (networkInfo == null) {
	            return netType;
	    }
	    
	   int nType = networkInfo.getType();
	    if (nType == ConnectivityManager.TYPE_MOBILE) {
	            if ("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())) {
	                    netType = CMNET;
	            } else {
	                    netType = CMWAP;
	            }
	   } else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
	   }
	   return netType;
	}
	/**
	 * 判断是否有可用的移动网络或WIFI
	 * @param context
	 * @return true: wap ot net  false: no net
	 */
	public static boolean GetNetType(Context context) {
		final ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}
		boolean bRet = false;
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			int subType = networkInfo.getSubtype();
			// Every mobile subtype, whether listed or not, reaches a branch that sets true. So the
			// result is true for any active mobile or Wi-Fi network and false otherwise.
			switch (subType) {
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				bRet = true;
				break;
			default:
				// LTE 等较新的移动网络也可用
				bRet = true;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			bRet = true;
		}
		return bRet;
	}   

	public static String ip2String(int ip){
		// The lowest byte becomes the first octet, matching the packed DHCP addresses passed in
		// here. For example, 0x0101A8C0 gives 192.168.1.1.
		int ip4 = (ip >> 24) & 0xff ;
		int ip3 = (ip >> 16) & 0xff ;
		int ip2 = (ip >> 8) & 0xff ;
		int ip1 = ip & 0x00ff;     
		StringBuilder sb = new StringBuilder();
		sb.append(ip1).append(".").append(ip2).append(".").append(ip3).append(".").append(ip4);
		return sb.toString();
	}	

	public static long ip2Int(String ip)
	{		  
		String[] items=ip.split("\\.");  
		return Long.valueOf(items[0])<<24  
				|Long.valueOf(items[1])<<16  
				|Long.valueOf(items[2])<<8  
				|Long.valueOf(items[3]);  
	}

}
