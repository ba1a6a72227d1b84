/*
 * Checks StartProcess and BootReceiver under Robolectric by reading the shadow application's
 * queues of started services and activities. StartProcess finishes inside onCreate. Its
 * startService() stores the period and threshold in the "idata-wifidata" preferences and passes
 * them as extras to WifiService. A boot broadcast launches StartProcess unless bStartAtBoot is
 * false.
 */
package com.android.wifimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartProcessTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private StartProcess create() {
		return Robolectric.buildActivity(StartProcess.class).create().get();
	}

	/**
	 * getNextStartedService removes the intent it returns, so a call after each startService()
	 * sees only that call's intent.
	 */
	private void assertStarted(int sec, int threshold) {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.idatachina.wifiService", started.getAction());
		assertEquals(sec, started.getIntExtra("idata_time_sec1", 0));
		assertEquals(threshold, started.getIntExtra("idata_threshoild1", 0));
	}

	@Test
	public void finishesWithoutTheVendorCode() {
		// Only create() has run, so the finishing must happen inside onCreate.
		ActivityController<StartProcess> controller = Robolectric.buildActivity(StartProcess.class).create();
		assertTrue(controller.get().isFinishing());
		assertNull(shadowOf(app).getNextStartedService());
		// Being destroyed leaves the process, and so the service, running.
		assertTrue(controller.destroy().get().isDestroyed());
	}

	@Test
	public void startsTheServiceWithStoredValues() {
		StartProcess activity = create();
		// Nothing is stored yet, so this call itself writes 5 and 12. The next lines read them
		// back with a default of 0, so a missing key would fail.
		activity.startService();
		SharedPreferences data = app.getSharedPreferences("idata-wifidata", 0);
		assertEquals(5, data.getInt("idata_time_sec1", 0));
		assertEquals(12, data.getInt("idata_threshoild1", 0));
		assertStarted(5, 12);

		// The values that the main screen's Start saved.
		data.edit().putInt("idata_time_sec1", 7).putInt("idata_threshoild1", -70).commit();
		activity.startService();
		assertStarted(7, -70);
	}

	private Intent boot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered on the main looper, so the looper is idled before the
		// started-activity queue is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void bootStartsStartProcessUnlessAutoStartIsOff() {
		Intent started = boot();
		assertEquals(StartProcess.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bStartAtBoot", false).commit();
		// The first boot() already took its activity off the queue, so null here means the second
		// broadcast started nothing.
		assertNull(boot());
	}
}
