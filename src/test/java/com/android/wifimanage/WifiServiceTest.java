/*
 * Runs WifiService by hand under Robolectric and reads its effects off the fake WifiManager. A
 * configured network "home" is added before each test, so an SSID of "home" after a step means
 * reconnect() ran, while a newly made WifiInfo reports UNKNOWN_SSID. When started with the service
 * action, the service goes foreground with a notification that opens WifiJumperMain. It polls
 * every time_sec seconds and reconnects when Wi-Fi is down or the signal is below
 * value_threshoild. Other actions leave its settings alone, and destroying it ends polling and
 * unregisters its Wi-Fi state receiver.
 */
package com.android.wifimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {
	private static final String ACTION = "com.idatachina.wifiService";
	private static final String HOME = "\"home\"";
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	/**
	 * Kept so that destroy() acts on the same service that start() built.
	 */
	private ServiceController<WifiService> controller;

	@Before
	public void addNetwork() {
		// reconnect() joins this network, so an SSID of "home" shows that it was called.
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = HOME;
		wifi.enableNetwork(wifi.addNetwork(config), true);
	}

	private static Intent intent(String action, int sec, int threshold) {
		return new Intent(RuntimeEnvironment.getApplication(), WifiService.class).setAction(action)
				.putExtra("idata_time_sec1", sec).putExtra("idata_threshoild1", threshold);
	}

	// As on a device, the start arguments are queued before the first poll runs.
	private WifiService start(Intent i) {
		controller = Robolectric.buildService(WifiService.class, i);
		WifiService service = controller.get();
		// onCreate and onStartCommand run back to back with no idling between them, so time_sec
		// and value_threshoild are set before any poll. idle(0) then runs only what is due at
		// once.
		service.onCreate();
		service.onStartCommand(i, 0, 1);
		idle(0);
		return service;
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private void wifiUpWithSignal(int rssi) {
		// Wi-Fi must read as connected in ConnectivityManager and carry an RSSI in the connection
		// info. The fresh WifiInfo also resets the SSID to UNKNOWN_SSID, so a later "home" can
		// only come from reconnect().
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setRssi(rssi);
		shadowOf(wifi).setConnectionInfo(info);
	}

	private void broadcastWifiState() {
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idle(0);
	}

	private String ssid() {
		return wifi.getConnectionInfo().getSSID();
	}

	@Test
	public void runsAsTheStartButtonStartsIt() {
		WifiService service = start(intent(ACTION, 5, -80));
		Notification n = shadowOf(service).getLastForegroundNotification();
		assertEquals(6530, shadowOf(service).getLastForegroundNotificationId());
		assertEquals(R.drawable.notice, n.icon);
		assertEquals("Wifi Manager", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(WifiJumperMain.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The first poll found Wi-Fi down and reconnected.
		assertEquals(HOME, ssid());

		// Each poll hands the receiver the sticky Wi-Fi state, so the signal is checked every poll.
		wifiUpWithSignal(-85);
		app.sendStickyBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		assertEquals(WifiManager.UNKNOWN_SSID, ssid());
		// Nothing has been idled yet, so the SSID still reads UNKNOWN_SSID. After five seconds the
		// poll has seen -85, below the -80 threshold, and reconnected.
		idle(5);
		assertEquals(HOME, ssid());
	}

	@Test
	public void restartWithNoIntentPollsWithTheDefaults() {
		WifiService service = start(null);
		// With a null intent the service falls back to a one-second period and a -80 threshold.
		assertEquals(1, service.time_sec);
		assertEquals(-80, service.value_threshoild);
	}

	@Test
	public void keepsWifiAtTheThresholdAndIgnoresOtherActions() {
		wifiUpWithSignal(-80);
		WifiService service = start(intent(ACTION, 5, -80));
		// An action other than the service's leaves the 5 and -80 from the first start unchanged,
		// even though this intent carries 9 and -50.
		service.onStartCommand(intent("other", 9, -50), 0, 2);
		assertEquals(5, service.time_sec);
		assertEquals(-80, service.value_threshoild);
		broadcastWifiState();
		// At -80 the signal equals the threshold, so neither the first poll nor this broadcast
		// reconnected, and the SSID is still the one wifiUpWithSignal left.
		assertEquals(WifiManager.UNKNOWN_SSID, ssid());
	}

	@Test
	public void registersOnceAndDestroyStopsPollingAndUnregisters() {
		WifiService service = start(intent(ACTION, 5, -80));
		idle(10);
		// Ten seconds covers two more polls at five seconds, yet only one receiver is registered,
		// so polling does not add a new receiver each time.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)).size());
		// Resets the SSID to UNKNOWN_SSID while Wi-Fi still reads as down, so any poll after
		// destroy would reconnect and show "home".
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		controller.destroy();
		assertTrue(shadowOf(service).isForegroundStopped());
		idle(5);
		assertEquals(WifiManager.UNKNOWN_SSID, ssid());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)));
	}
}
