/*
 * Starts the Wi-Fi service when a system property equals one fixed value, then closes without
 * showing a screen. Before starting, it fills in default seconds and threshold values in the
 * shared preference file if needed. It then passes the pair to the service as intent extras.
 */
package com.android.wifimanage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;

public class StartProcess extends Activity{
	Aplication aplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aplication = (Aplication)getApplication();
		String DEV_NUM = SystemProperties.get("persist.idata.app.code", "");
		Log.d("012",DEV_NUM);
		// Any other value, including the empty default for an unset property, skips the service
		// and only closes.
		if(DEV_NUM.equals("www.device-vendor.example"))
			{
				startService();
				finish();
			}
		else
		{
		     finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
        
    }
	
	
	public void startService() {
        Intent i = new Intent(this,WifiService.class);
		SharedPreferences sharedata = getSharedPreferences("idata-wifidata", MODE_PRIVATE);
		int time_sec = sharedata.getInt("idata_time_sec1", 0);
		int value_threshoilds = sharedata.getInt("idata_threshoild1", 0);

		// Both reads default to 0, so a first run writes threshold 12 and 5 seconds. A stored pair
		// where only one value is zero is passed on unchanged.
		if(time_sec ==0 && value_threshoilds ==0){
			 SharedPreferences.Editor data = getSharedPreferences("idata-wifidata", MODE_PRIVATE).edit();
			 data.putInt("idata_threshoild1",12);
			 data.putInt("idata_time_sec1",5);
			 // commit writes to disk before returning, so the values are stored before the service
			 // is started.
			 data.commit();
			 time_sec = 5;
			 value_threshoilds = 12;
		}
	    i.setAction("com.idatachina.wifiService");
        i.putExtra("idata_threshoild1", value_threshoilds);
        i.putExtra("idata_time_sec1", time_sec);
        startService(i);
    }
}
