/*
 * Keeps a year, month and day in memory and persists them as ints in the private SharedPreferences
 * file "time_cfg". load replaces the fields with the stored values, using 0 for any missing key,
 * and save writes all three with a blocking commit. The setters change only memory until save is
 * called. LJStatistics uses it to remember the last date it reported activity.
 */
package com.zenranex.stat;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigTool {
	private final String TIME_CFG = "time_cfg";
	private final String YEAR = "year";
	private final String MONTH = "month";
	private final String DAY = "day";
	
	private int mYear = 0;
	private int mMonth = 0;
	private int mDay = 0;
	
	public void load(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(TIME_CFG, Context.MODE_PRIVATE);
		mYear = sharedPref.getInt(YEAR, 0);
		mMonth = sharedPref.getInt(MONTH, 0);
		mDay = sharedPref.getInt(DAY, 0);
	}
	
	public void save(Context ctx) {
		SharedPreferences sharedPref = ctx.getSharedPreferences(TIME_CFG, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPref.edit();
		ed.putInt(YEAR, mYear);
		ed.putInt(MONTH, mMonth);
		ed.putInt(DAY, mDay);
		ed.commit();
	}
	
	public int getYear() {
		return mYear;
	}
	
	public int getMonth() {
		return mMonth;
	}
	
	public int getDay() {
		return mDay;
	}
	
	public void setYear(int n) {
		mYear = n;
	}
	
	public void setMonth(int n) {
		mMonth = n;
	}
	
	public void setDay(int n) {
		mDay = n;
	}
}
