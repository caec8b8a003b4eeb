/*
 * Collects device identifiers, network state and build details through static helpers that share
 * no state. Each method catches its own exceptions, prints the stack trace and returns a fallback
 * instead of throwing: an empty string for text, false for booleans. LJStatistics combines getIP,
 * getAndroidID, getWlanMac and getIMEI into the fields it reports.
 */
package com.zenranex.stat;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfo {
	/**
	 * Returns "" when the Wi-Fi manager is missing or Wi-Fi is switched off; otherwise it returns
	 * whatever the connection info reports as the MAC address.
	 */
	public static String getWlanMac(Context context){
		String macAddress = "";
	    try {
	        WifiManager wifiMgr = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	        if(wifiMgr != null && wifiMgr.isWifiEnabled()){
	        	WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
	        	if(wifiInfo != null){
	        		macAddress = wifiInfo.getMacAddress();
	        	}
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return macAddress;
	}
	
	/**
	 * NewApi lint warnings are suppressed for this method; the address is read only when a default
	 * adapter exists and Bluetooth is enabled, otherwise "" is returned.
	 */
	@SuppressLint("NewApi")
	public static String getBluetoothMac(Context context) {
		String macAddress = "";
	    try {
	    	BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()){
	        	macAddress = bluetoothAdapter.getAddress(); 
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return macAddress;
	}
	
	public static String getIP() {
		try {
		    // Walks the interfaces and their addresses in enumeration order and returns the first
		    // address that is neither loopback nor link-local, which may be IPv4 or IPv6; "" if
		    // none qualifies.
		    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
		        NetworkInterface intf = en.nextElement();
		        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
		            InetAddress inetAddress = enumIpAddr.nextElement();
		            if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
		                return inetAddress.getHostAddress();
		            }
		        }
		    }
		    return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public static String getIpByWifi(Context context)
	{
		// Returns "" for a null context, a missing manager, disabled Wi-Fi or absent connection
		// info.
		if(null == context) 
	    {
	        return "";
	    }
	 
	    try
	    {
	        WifiManager wifi_service = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	        if(null == wifi_service)
	        {
	        	return "";
	        }
	 
	        if(!wifi_service.isWifiEnabled())
	        {
	            return "";
	        }
	 
	        WifiInfo wifiinfo = wifi_service.getConnectionInfo();
	        if(null == wifiinfo)
	        {
	            return "";
	        }
	 
	        int ipAddress = wifiinfo.getIpAddress();
	        // The int is read with its lowest byte as the first octet, taking bytes from low to
	        // high, so 0x0101A8C0 yields 192.168.1.1.
	        int[] ip_bytes = new int[] { ipAddress & 0xFF, (ipAddress >> 0x08) & 0xFF, (ipAddress >> 0x10) & 0xFF, (ipAddress >> 0x18) & 0xFF };
	        return new StringBuilder().append(ip_bytes[0]).append('.').append(ip_bytes[1]).append('.').append(ip_bytes[2]).append('.').append(ip_bytes[3]).toString();
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	        return "";
	    }
	}
	
	public static String getAndroidID(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		    e.printStackTrace();
		    return "";
		}
	}
	
	public static String getIMEI(Context context){
		String imei = null;
	    try {
	    	// A null device id is turned into "", and any exception also gives "", so callers
	    	// never receive null from this method.
	    	imei = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		    if(imei == null){
		    	imei = "";
		    }
	    } catch (Exception e) {
	        e.printStackTrace();
	        imei = "";
	    }

	    return imei;
	}
	
	public static boolean isConnectInternet(Context context) {  
	    boolean connect = false;
	    
	    try {
	        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo info = connectivityManager.getActiveNetworkInfo();  
	        // Checks isAvailable on the active network, whereas isConnectWifi checks isConnected;
	        // with no active network the result is false.
	        if (info != null) {  
	            connect = info.isAvailable();  
	        } 
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    return connect;  
	}
	
	public static boolean isConnectWifi(Context context){
		boolean connect = false;
	    try {
	        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo info = connectivityManager.getActiveNetworkInfo();  
	        // True only when the active network is of Wi-Fi type and reports isConnected.
	        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {  
	            connect = info.isConnected();  
	        }
	    } catch (Exception e) {
	        e.printStackTrace();  
	    }
	    return connect;
	}
	
	public static boolean isConnect3G(Context context){
		boolean connect = false;
	    try {  
	        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        if (conMgr != null)  
	        {  
	            NetworkInfo info = conMgr.getActiveNetworkInfo();  
	            // Any active network of type TYPE_MOBILE returns true, without checking its
	            // connection state or generation.
	            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
	            	connect = true;
	            }
	            else{
	            	connect = false;
	            }
	        }  
	    } catch (Exception e) {
	        e.printStackTrace();  
	    }
	    return connect;
	}
	
	public static boolean isGpsEnabled(Context context) {
		boolean gpsEnable = false;  
		
	    try {
	        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
	        if (locationManager != null)  
	        {  
	        	// Reports only whether the GPS provider is enabled; a missing location manager
	        	// leaves the result false.
	        	gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
	        } 
	    } catch (Exception e) {
	        e.printStackTrace();  
	 
	    } 
	    
	    return gpsEnable;
	}
	
	/** True only when the active network is a connected Wi-Fi network, as isConnectWifi checks. */
	public static boolean isWifiEnabled(Context context) {
		return isConnectWifi(context);
	}
	
	public static String getOSVersion(){
	    String osVersion = "";
	    try {
	    	// A null or empty release string gives ""; brand and model below follow the same
	    	// pattern.
	    	if (Build.VERSION.RELEASE != null && !Build.VERSION.RELEASE.isEmpty()){
	    		osVersion = Build.VERSION.RELEASE;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return osVersion;
	}
	
	public static String getPhoneBrand() {
		String brand = "";
	    try {
	    	if(Build.BRAND != null && !Build.BRAND.isEmpty()){
	            brand = Build.BRAND;
	        }
	    } catch (Exception e) {
	       e.printStackTrace();
	    }
	    return brand;
	}
	
	public static String getPhoneModel() {
		String model = "";
	    try {
	        if(Build.MODEL != null && !Build.MODEL.isEmpty()){
	        	model = Build.MODEL;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return model;
	}

	public static String getAppVersionName(Context context) {
		String versionName = "";
	    try {
	        PackageManager packageManager = context.getPackageManager();
	        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
	        // Looks up this app's own package with no flags; a null or empty versionName, or a
	        // failed lookup, gives "".
	        if(packageInfo.versionName != null && packageInfo.versionName.length() > 0){
	            versionName = packageInfo.versionName;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return versionName;
	}
}
