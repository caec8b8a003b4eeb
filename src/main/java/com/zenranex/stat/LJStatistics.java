/*
 * Reports daily activity and character creation for one game to a statistics server over HTTP GET,
 * through one eagerly created instance. init stores the game id, channel and signing key, and
 * captures the IP, a device-info string and a device id once. onLogin and onRegister then set the
 * platform, role and server fields that every later request reuses. Activity is sent at most once
 * per calendar day, gated by isTimeEnable, while a register request goes out on every onRegister
 * call that has a game id and role id.
 */
package com.zenranex.stat;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.UUID;

public class LJStatistics {
	private final String URL_ACT_D = "http://billingtest.gamestat.example/api/open/Active.ashx";
	private final String URL_ACT = "http://billing.gamestat.example/api/open/Active.ashx";
	private final String URL_REG_D = "http://testdata.gamestat.example/api/OnCreateChar.ashx";
	private final String URL_REG = "http://data.gamestat.example/api/OnCreateChar.ashx";
	
	private String mGameId;
	private String mLogKey;
	
	private String mPlatformId;
	private String mRoleId;
	private String mRoleName;
	private String mServerId;
	private String mChannel;
	
	private String mIp;
	private String mDeviceId;
	private String mDeviceInfo;
	
	private static LJStatistics stat = new LJStatistics();
	public static LJStatistics getInstance() {
		return stat;
	}
	
	public void init(Context ctx, String ldGameId, String channel, String logKey) {
		mGameId = ldGameId;
		mChannel = channel;
		mLogKey = logKey;
		
		mIp = DeviceInfo.getIP();
		// Joins Android ID, Wi-Fi MAC and IMEI with "|"; any part can be "" (Wi-Fi off gives
		// "id||imei"), so the parts are identified by position.
		mDeviceInfo = DeviceInfo.getAndroidID(ctx) + "|" + DeviceInfo.getWlanMac(ctx) + "|" + DeviceInfo.getIMEI(ctx);
		mDeviceId = DeviceID.getDeviceID(ctx);
	}
	
	public void onLogin(Context ctx, String platformId, String roleId, String roleName, String serverId) {
		mPlatformId = platformId;
		mRoleId = roleId;
		mRoleName = roleName;
		mServerId = serverId;
		
		doStat(ctx);
	}
	
	public void onRegister(Context ctx, String platformId, String roleId, String roleName, String serverId) {
		mPlatformId = platformId;
		mRoleId = roleId;
		mRoleName = roleName;
		mServerId = serverId;
		
		if ((mGameId != null && !mGameId.equals("")) && (mRoleId != null && !mRoleId.equals(""))) {
			sendData(URL_REG);
		}
	}
	
	/**
	 * Reuses the role fields from the last onLogin or onRegister, so nothing is sent on resume
	 * before a role is known.
	 */
	public void onResume(Context ctx) {
		doStat(ctx);
	}
	
	private void doStat(Context ctx) {
		// isTimeEnable is evaluated last, so short-circuiting means the stored date is updated
		// only once the game and role checks pass.
		if ((mGameId != null && !mGameId.equals("")) && (mRoleId != null && !mRoleId.equals("")) && isTimeEnable(ctx)) {
			sendData(URL_ACT);
		}
	}
	
	private void sendData(String url) {
		// A fresh UUID per request keeps signatures distinct within the same second; Time is whole
		// seconds, so 12345 ms becomes "12".
		String serialNo = UUID.randomUUID().toString();
		String time = System.currentTimeMillis() / 1000 + "";
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GameId", mGameId);
		params.put("SerialNo", serialNo);
		params.put("Time", time);
		// The signature is the MD5 of key, game id, serial number and time concatenated in exactly
		// that order.
		params.put("Sign", Utils.getMD5(mLogKey + mGameId + serialNo +time));
		
		params.put("PlatformId", mPlatformId);
		params.put("RoleId", mRoleId);
		params.put("ServerId", mServerId);
		params.put("SelfChannel", mChannel);
		
		params.put("Ip", mIp);
		params.put("DeviceId", mDeviceId);
		params.put("DeviceInfo", mDeviceInfo);
		
		HttpTask.doGet(url, params, new HttpTask.HttpListener() {
			@Override
			public void onResponse(String data) {
				Log.d("STAT", "" + data);
			}
		});
	}
	
	private boolean isTimeEnable(Context ctx) {
		boolean ret = false;
		
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		ConfigTool cfgTool = new ConfigTool();
		// On first run nothing is stored, so all three read as 0 and the year branch below returns
		// true.
		cfgTool.load(ctx);
		
		// A stored date later than today returns false and keeps that date, so reports pause until
		// the clock passes it.
		if (cfgTool.getYear() > year) {
			//stored date is later than today
		} else if (cfgTool.getYear() < year) {
			//new year
			cfgTool.setYear(year);
			cfgTool.setMonth(month);
			cfgTool.setDay(day);
			// The date is saved before the request is sent, so the day counts as reported whether
			// or not the request succeeds.
			cfgTool.save(ctx);
			
			ret = true;
		} else {
			if (cfgTool.getMonth() > month) {
				//stored date is later than today
			} else if (cfgTool.getMonth() < month) {
				//new month
				cfgTool.setYear(year);
				cfgTool.setMonth(month);
				cfgTool.setDay(day);
				cfgTool.save(ctx);
				
				ret = true;
			} else {
				// Same year and month: stored day 10 with today 11 saves 11 and returns true,
				// while stored day 11 returns false.
				if (cfgTool.getDay() >= day) {
					//already sent today, or stored date is later than today
				} else {
					//new day
					cfgTool.setYear(year);
					cfgTool.setMonth(month);
					cfgTool.setDay(day);
					cfgTool.save(ctx);
					
					ret = true;
				}
			}
		}
		
		return ret;
	}
}
