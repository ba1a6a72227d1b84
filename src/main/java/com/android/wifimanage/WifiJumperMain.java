/*
 * Settings screen for the Wi-Fi service. It loads the interval in seconds and the signal threshold
 * from the shared preference file into two text fields. The start button parses the fields, saves
 * them back and starts the service with them as extras. The exit button stops the service, and
 * both buttons close the screen. The auto-start box stores a boolean in the default preferences,
 * and the enable box sets the flag held on the Application object.
 */
package com.android.wifimanage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

public class WifiJumperMain extends Activity implements View.OnClickListener {
	private CheckBox mBox_autostart,mBox_enable;
	private Button buttonStart,bottonexit,bottonabout;
	public EditText  timeset,valueset; 
	int time_sec,value_threshoilds;	
	Aplication aplication;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both layouts must define every view id looked up below, or findViewById returns null and
		// setting the listeners throws.
		if(SystemProperties.get("persist.idata.device.code", ""). equals("KB188V100"))
			setContentView(R.layout.a3main);
		else
			setContentView(R.layout.main);	
		 setTitle("                          WIFI Manager");
		aplication =(Aplication) this.getApplication();
		mBox_autostart = (CheckBox) findViewById(R.id.auto_start);
		mBox_enable = (CheckBox) findViewById(R.id.progress_start);
		bottonabout = (Button) findViewById(R.id.bottonabout);
		buttonStart = (Button) findViewById(R.id.buttonstart);
		bottonexit = (Button) findViewById(R.id.buttonExit);
		bottonabout.setOnClickListener(this);
		buttonStart.setOnClickListener(this);
		bottonexit.setOnClickListener(this);
		timeset = (EditText) findViewById(R.id.set_sec);
		valueset = (EditText) findViewById(R.id.sw_Thresholds);
	    // Runs before the change listeners are attached, so loading the boxes' initial state does
	    // not write anything back.
	    LoadcheckedState();
	   
		mBox_autostart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	        {
	          // This key is read with a default of true, so the box starts checked until it is
	          // first unchecked.
	          SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WifiJumperMain.this).edit();
	          editor.putBoolean("bStartAtBoot", isChecked);
	          editor.commit();
	          
	        }
	      });
		mBox_enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
	    {
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	        {
                // The flag is held only on the Application object, so a new process starts it at 1
                // again.
                if(isChecked)
                	aplication.SetEnableFlag(1);
                else
                	aplication.SetEnableFlag(0);
	          
	        }
	      });
	}
	private void LoadcheckedState()
	{
	    if(aplication.GetEnableFlag() == 1)
	        mBox_enable.setChecked(true);
	    else
	    	 mBox_enable.setChecked(false);
	    
	     SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	 
	     mBox_autostart.setChecked(preferences.getBoolean("bStartAtBoot", true));
	     SharedPreferences sharedata = getSharedPreferences("idata-wifidata", MODE_PRIVATE);

		  // With nothing saved, the fields show 1 second and -80, the defaults WifiService.onStart
		  // also uses, not the 5 and 12 that StartProcess writes.
		  time_sec = sharedata.getInt("idata_time_sec1", 1);
		  value_threshoilds = sharedata.getInt("idata_threshoild1", -80);
		  timeset.setText(Integer.toString(time_sec));
		  valueset.setText(Integer.toString(value_threshoilds));
	}
	public void onClick(View v) {
        switch (v.getId()) {
		case R.id.buttonstart:
			startService();
			// The service was started in the foreground and keeps running after this screen
			// closes.
			finish();
			break;
		case R.id.buttonExit:
			// Stops the service whether or not it is running, then closes the screen.
			stopService();
			finish();
			break;
		case R.id.bottonabout:
			askForAbout();
			break;
		default:
			break;
		}		
	}
	
	/**
	 * The OK handler is empty because the positive button closes the dialog by itself. The dialog
	 * cannot be cancelled with the back key.
	 */
	public void askForAbout() {
		new AlertDialog.Builder(this)
		.setTitle("Wifi Manager")
		.setMessage("Versions:1.0.2\n")
		.setPositiveButton("OK", new DialogInterface.OnClickListener () {
			public void onClick(DialogInterface dialog, int which) {
			}
		}
		)
		.setCancelable( false )
		.show();	
	}
	public void startService() {
        Intent i = new Intent(this,WifiService.class);
        // Empty or non-numeric text such as "" or "-" keeps the value that the field was loaded with.
        int threshold = value_threshoilds, seconds = time_sec;
        try { threshold = Integer.parseInt(valueset.getText().toString()); } catch (NumberFormatException e) { }
        try { seconds = Integer.parseInt(timeset.getText().toString()); } catch (NumberFormatException e) { }
        // WifiService.onStart reads the extras only when the action matches this string exactly.
        i.setAction("com.idatachina.wifiService");
        i.putExtra("idata_threshoild1",threshold);
        i.putExtra("idata_time_sec1",seconds);
        // The values sent are the values saved, so the next load of this screen shows them, and
        // StartProcess passes them on at its next start.
        SharedPreferences.Editor data = getSharedPreferences("idata-wifidata", MODE_PRIVATE).edit();
		data.putInt("idata_threshoild1",threshold);	
		data.putInt("idata_time_sec1",seconds);
		data.commit();
        startService(i);
	}
	
	private void stopService() {
        Intent i = new Intent(this, WifiService.class);
        stopService(i);
    }
	

	/**
	 * Adds no items to the menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
