/*
 * Drives WifiJumperMain through its views. Opening fills the period and threshold fields from the
 * "idata-wifidata" preferences, or 1 and -80 when they are absent, and ticks both boxes. The
 * auto-start box writes bStartAtBoot at once, and the enable box sets the flag held by the
 * Aplication object. Start saves both fields, starts WifiService and finishes; Exit stops the
 * service and finishes; the about button shows a version dialog. Each open() builds a fresh
 * activity, so a value seen after reopening came from stored state, not from the earlier instance.
 */
package com.android.wifimanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class WifiJumperMainTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private WifiJumperMain open() {
		// setup() takes the activity through create, start and resume, so its views exist and
		// their listeners are attached before any click.
		return Robolectric.buildActivity(WifiJumperMain.class).setup().get();
	}

	private static String text(WifiJumperMain a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	private static CheckBox box(WifiJumperMain a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void opensWithSavedValues() {
		WifiJumperMain a = open();
		assertEquals("                          WIFI Manager", a.getTitle().toString());
		assertEquals("1", text(a, R.id.set_sec));
		assertEquals("-80", text(a, R.id.sw_Thresholds));
		assertTrue(box(a, R.id.auto_start).isChecked());
		assertTrue(box(a, R.id.progress_start).isChecked());

		// The values are stored after the first screen opened, so only the second open() can show
		// 7 and -65.
		app.getSharedPreferences("idata-wifidata", 0).edit()
				.putInt("idata_time_sec1", 7).putInt("idata_threshoild1", -65).commit();
		a = open();
		assertEquals("7", text(a, R.id.set_sec));
		assertEquals("-65", text(a, R.id.sw_Thresholds));
	}

	@Test
	public void opensA3mainOnKB188V100() {
		// With this device code the screen still opens with the same -80 threshold and a ticked
		// auto-start box.
		ShadowSystemProperties.override("persist.idata.device.code", "KB188V100");
		WifiJumperMain a = open();
		assertEquals("-80", text(a, R.id.sw_Thresholds));
		assertTrue(box(a, R.id.auto_start).isChecked());
	}

	@Test
	public void autoStartIsStoredAndShown() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		box(open(), R.id.auto_start).setChecked(false);
		// The default passed is the opposite of the expected value, so the check fails if
		// unticking wrote nothing.
		assertFalse(prefs.getBoolean("bStartAtBoot", true));
		CheckBox reopened = box(open(), R.id.auto_start);
		assertFalse(reopened.isChecked());
		reopened.setChecked(true);
		assertTrue(prefs.getBoolean("bStartAtBoot", false));
	}

	@Test
	public void enableSetsTheFlag() {
		box(open(), R.id.progress_start).setChecked(false);
		// The flag lives on the application object, which outlives the activity, so the reopened
		// screen reads it back and shows the box unticked.
		assertEquals(0, ((Aplication) app).GetEnableFlag());
		assertFalse(box(open(), R.id.progress_start).isChecked());
	}

	@Test
	public void startSavesValuesAndStartsTheService() {
		WifiJumperMain a = open();
		((EditText) a.findViewById(R.id.set_sec)).setText("3");
		((EditText) a.findViewById(R.id.sw_Thresholds)).setText("-70");
		a.findViewById(R.id.buttonstart).performClick();

		SharedPreferences data = app.getSharedPreferences("idata-wifidata", 0);
		assertEquals(3, data.getInt("idata_time_sec1", 0));
		assertEquals(-70, data.getInt("idata_threshoild1", 0));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(WifiService.class.getName(), started.getComponent().getClassName());
		assertEquals("com.idatachina.wifiService", started.getAction());
		assertEquals(3, started.getIntExtra("idata_time_sec1", 0));
		assertEquals(-70, started.getIntExtra("idata_threshoild1", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void startWithAnEmptyFieldKeepsTheLoadedValue() {
		WifiJumperMain a = open();
		((EditText) a.findViewById(R.id.set_sec)).setText("");
		// Start still saves and starts the service; the emptied field leaves in place the period
		// loaded at open, which is 1.
		a.findViewById(R.id.buttonstart).performClick();
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("idata_time_sec1", 0));
	}

	@Test
	public void exitStopsTheService() {
		WifiJumperMain a = open();
		// Exit both stops the service and finishes the screen.
		a.findViewById(R.id.buttonExit).performClick();
		assertEquals(WifiService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() {
		open().findViewById(R.id.bottonabout).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Wifi Manager", dialog.getTitle().toString());
		assertEquals("Versions:1.0.2\n", dialog.getMessage().toString());
	}
}
