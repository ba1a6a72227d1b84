/*
 * Holds three integer settings in memory on the app's Application object: an enable flag starting
 * at 1, seconds starting at 5 and a threshold starting at 12. Each has a getter and setter pair
 * that reads or replaces it.
 */
package com.android.wifimanage;

import android.app.Application;

public class Aplication extends Application {
	int enable_flag =1,time_sec =5,value_threshoilds = 12;
	boolean isFirst = true;
	public void SetEnableFlag(int flag)
	{
		enable_flag = flag;
	}
	public int GetEnableFlag()
	{
		return enable_flag; 	
	}
	public void SetTime_secFlag(int time_sec)
	{
		this.time_sec = time_sec;
	}
	public int GetTime_secFlag()
	{
		return time_sec; 	
	}
	public void SetValue_threshoildsFlag(int value_threshoilds)
	{
		this.value_threshoilds = value_threshoilds;
	}
	public int GetValue_threshoildsFlag()
	{
		return value_threshoilds; 	
	}

}
