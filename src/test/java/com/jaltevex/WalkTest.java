/*
 * Checks the step counter end to end. setUp creates StepService directly and registers its binder,
 * so that WalkActivity's bindService receives that same service. reading() then pushes fake
 * accelerometer events through the shadow SensorManager to the registered listeners. After
 * Ui.settle, the tests read the activity's labels, the stored Walk5000Model row and
 * CommonFields.mStepValue. setUp also clears the static step state and the ORMLite helper, so each
 * test starts counting from zero.
 */
package com.jaltevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.format.Time;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.ormlite.DatabaseHelper;
import com.jaltevex.ormlite.Walk5000Model;
import com.jaltevex.service.StepService;
import com.jaltevex.util.Android_Method;
import com.jaltevex.walk5000.WalkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The step counter: the service counts accelerometer steps, WalkActivity shows and stores them per day. */
@RunWith(RobolectricTestRunner.class)
public class WalkTest {

	private Application app;
	private Sensor accelerometer;
	private ServiceController<StepService> service;
	/** Sensor time: nanoseconds since boot. */
	private long time = 60000000000L;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Gives Android_Method the context it needs before any SaveUserDate call.
		Android_Method.setContext(app);
		// Cleared so that the assertTrue in eachStepShowsAndIsStoredForTheDay shows that opening
		// the activity set it.
		CommonFields.mIsRunning = false;
		CommonFields.mStepValue = 0;
		// Drops any helper cached by an earlier test, so DatabaseHelper builds a new one.
		OpenHelperManager.setHelper(null);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The service can only listen once the shadow manager holds an accelerometer.
		shadowOf(sensors()).addSensor(accelerometer);
		// The service the activity starts and binds: its binder is what bindService hands back.
		service = Robolectric.buildService(StepService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, StepService.class), service.get().onBind(null));
	}

	@After
	public void tearDown() {
		OpenHelperManager.setHelper(null);
	}

	private SensorManager sensors() {
		return (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	}

	/** One accelerometer reading of the given size, 100 ms after the last. */
	private void reading(float magnitude) {
		// 100,000,000 ns is 100 ms.
		time += 100000000L;
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, magnitude }).setTimestamp(time).build());
	}

	/** A walking step: the acceleration peaks above gravity, then falls below it. */
	private void step() {
		reading(13f);
		reading(8f);
		reading(9.8f);
	}

	private WalkActivity open() {
		WalkActivity a = Robolectric.buildActivity(WalkActivity.class).setup().get();
		Ui.settle();
		return a;
	}

	private String text(WalkActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int stored(WalkActivity a) throws Exception {
		// Reads the step field of the first stored row; the tests keep a single day's row.
		return DatabaseHelper.getDatabaseHelper(a).getWalkDao().queryForAll().get(0).getStep();
	}

	@Test
	public void eachStepShowsAndIsStoredForTheDay() throws Exception {
		Time today = new Time("Asia/Hong_Kong");
		today.setToNow();
		// Stores today's day of the year, so the first step counts toward today instead of
		// starting a new day.
		Android_Method.SaveUserDate("yearDay", String.valueOf(today.yearDay));
		WalkActivity a = open();
		assertTrue(CommonFields.mIsRunning);
		// Before any step the label is empty.
		assertEquals("", text(a, R.id.textView_complete));

		step();
		step();
		reading(12f); // a bump that never falls back below gravity is one step, not two
		reading(12.5f);
		Ui.settle();

		// Two step() calls and one bump make 3; 5000 minus 3 leaves 4997.
		assertEquals("完成 3 步", text(a, R.id.textView_complete));
		assertEquals("还剩 4997 步", text(a, R.id.textView_remain));
		assertEquals(3, stored(a));
		assertEquals(3, CommonFields.mStepValue);
	}

	@Test
	public void theCountStartsAgainOnANewDayAndTheGoalIsReachedAt5000() throws Exception {
		WalkActivity a = open();
		step();
		Ui.settle();
		DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(a);
		Walk5000Model m = helper.getWalkDao().queryForAll().get(0);
		// Sets the stored count to 4999, so the next step reaches the 5000 goal.
		m.setStep(4999);
		helper.getWalkDao().update(m);

		step();
		Ui.settle();
		assertEquals("完成 5000 步", text(a, R.id.textView_complete));
		assertEquals("目标已达成", text(a, R.id.textView_remain));

		// the stored day is another one: the next step is the first of today
		Android_Method.SaveUserDate("yearDay", "400");
		step();
		Ui.settle();
		// The count starts again at 1 and overwrites the stored row.
		assertEquals("完成 1 步", text(a, R.id.textView_complete));
		assertEquals(1, stored(a));
	}

	@Test
	public void theExitBroadcastStopsTheService() {
		open();
		// Sends the "stopWalkService" broadcast; the service must then stop itself.
		Android_Method.sendSpecBroadCast(app, "stopWalkService");
		Ui.settle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}
}
