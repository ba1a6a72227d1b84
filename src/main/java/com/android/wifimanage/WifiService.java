package com.android.wifimanage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;

public class WifiService extends Service{
	
	 private NotificationManager _nm = null;
	 TextView tv;
	 private Handler mHandler;
	 public  int  level;
	 WifiManager  wifi_service ;
	 boolean isConnected;
     int  time_sec = 1,value_threshoild = -80;  
 	 WifiInfo wifiInfo;
	 int mWifiRssi;
 	IntentFilter wifiIntentFilter;
 	int mWifiLevel;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		   _nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		   showNotification();
	   	   wifiIntentFilter = new IntentFilter();
     	   wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);  
			wifi_service = (WifiManager) getSystemService(WIFI_SERVICE);	
			registerReceiver(wifiIntentReceiver, wifiIntentFilter);
	}
	
	 /**
	  * Polling task. When Wi-Fi is down it asks for a reconnect; when connected it refreshes
	  * wifiInfo for the receiver.
	  */
	 private class TimerProcess implements Runnable{
		  @Override
		  public void run() {
			  isConnected =  isWifiConnected(WifiService.this);	
	          if( isConnected){
				     wifiInfo = wifi_service.getConnectionInfo();
	          }
	          else
	        	  wifi_service.reconnect();
			  // Registering again hands the receiver the sticky Wi-Fi state, so it checks the signal
			  // after every pass; the earlier registration goes first so that they do not pile up.
			  unregisterReceiver(wifiIntentReceiver);
			  registerReceiver(wifiIntentReceiver, wifiIntentFilter);  

			  // onDestroy removes the posted task and clears mHandler, so it is not posted again.
			  if (mHandler != null){
				  // The delay is in milliseconds, so time_sec 5 gives 5000. Until onStart sets
				  // time_sec it is 1, the default that onStart also uses.
				  mHandler.postDelayed(this, time_sec*1000);  	
			    }
		  }
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		return  wifiNetworkInfo.isConnected();
	}
	
	@SuppressWarnings("deprecation")
	private void showNotification() {
		Notification nf = new Notification();
		nf.icon = R.drawable.notice;
		nf.tickerText = "Wifi Manager";
		nf.when = System.currentTimeMillis();
		nf.flags |= Notification.FLAG_NO_CLEAR;
		
		// Tapping the notification opens the main screen
		Intent nfIntent = new Intent(this,WifiJumperMain.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, nfIntent, 0);
		nf.setLatestEventInfo(this, "Wifi Manager", "", contentIntent);

		// The notification id must be non-zero. FLAG_NO_CLEAR keeps the user from dismissing it.
		startForeground(6530, nf);
		  // The handler is created on the main thread, so TimerProcess runs there as well.
		  mHandler = new Handler();  
		  mHandler.post(new TimerProcess());

	}
	
	private BroadcastReceiver wifiIntentReceiver = new BroadcastReceiver() { 
		   public void onReceive(Context context, Intent intent) { 
			   //this will be called when wifi state changes. 
		    // isConnected is true only after a pass that also set wifiInfo, so wifiInfo is
		    // non-null here.
		    if(isConnected){
		    	 int cur_Rssi = wifiInfo.getRssi();
		    	Log.d("012",cur_Rssi+"  DDDDDD");
		    	 // A signal below the threshold forces a disconnect and reconnect; for example,
		    	 // -85 < -80 triggers it.
		    	 if(cur_Rssi < value_threshoild){   
		    		 wifi_service.disconnect();
		    		 wifi_service.reconnect();
		    	 }  
		    }
		   } 
		};
	
	@Override
	public void onDestroy() {
		stopForeground(true);
		unregisterReceiver(wifiIntentReceiver);
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null ;
		super.onDestroy();
	}
	
	@Override 
    public void onStart(Intent i, int startId) {
        // Only intents carrying this action update the settings. Any other start leaves the
        // earlier values in place.
        // A sticky restart delivers a null intent, which keeps them too.
        if (i != null && i.getAction().equals("com.idatachina.wifiService")) {
        	time_sec = i.getIntExtra("idata_time_sec1", 1);
        	value_threshoild = i.getIntExtra("idata_threshoild1", -80);
            Log.d("012",Integer.toString(time_sec)+"        "+value_threshoild);
        }
    }

	public class LocalBinder extends Binder {
		WifiService getService() {
			return WifiService.this;
		}
	}
}
