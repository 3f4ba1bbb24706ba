/*
 * Runs a step counter as a bound service. StepDetector reads the accelerometer and calls onStep
 * for each step it detects. onStep increments mSteps, copies the value to a shared static field
 * and notifies the one registered callback. The count is read from the "state" preferences in
 * onCreate and written back in onDestroy, so it survives restarts of the service. A broadcast on
 * the SPEC_POST action with spec "stopWalkService", as sent by Android_Method.sendSpecBroadCast,
 * stops the service.
 */
package com.jaltevex.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.jaltevex.entity.CommonFields;
import com.jaltevex.walk5000.StepListener;

/**
 * 计步服务：从加速度传感器数步数，每走一步通知一次注册的页面（ICallback.stepsChanged），
 * 当前步数放在CommonFields.mStepValue，并存在"state"中。收到"stopWalkService"特殊广播时停止。
 */
public class StepService extends Service implements StepListener {

	/**
	 * 页面接收计步数据的接口。
	 */
	public interface ICallback {
		/**
		 * Of these methods, the service itself calls only stepsChanged.
		 */
		public void stepsChanged(int value);
		public void paceChanged(int value);
		public void distanceChanged(float value);
		public void speedChanged(float value);
		public void caloriesChanged(float value);
	}

	/**
	 * 绑定时交给页面，用来取得本服务。
	 */
	public class StepBinder extends Binder {
		public StepService getService() {
			return StepService.this;
		}
	}

	private final IBinder mBinder = new StepBinder();
	private SensorManager mSensorManager;
	private StepDetector mStepDetector;
	/**
	 * Only one callback is held; a later registerCallback replaces it, and passing null stops
	 * notifications.
	 */
	private ICallback mCallback;
	private int mSteps;

	private BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("stopWalkService".equals(intent.getStringExtra("spec"))) {
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mSteps = getSharedPreferences("state", Context.MODE_PRIVATE).getInt("steps", 0);
		// The detector must exist before reloadSettings, which sets its sensitivity.
		mStepDetector = new StepDetector(this);
		reloadSettings();
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(mStepDetector,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		registerReceiver(mStopReceiver, new IntentFilter("com.jaltevex.SPEC_POST"));
	}

	@Override
	public void onDestroy() {
		// The receiver and the sensor listener are removed before the count is saved, so no step
		// arrives after the value has been written.
		unregisterReceiver(mStopReceiver);
		mSensorManager.unregisterListener(mStepDetector);
		SharedPreferences.Editor state = getSharedPreferences("state", Context.MODE_PRIVATE).edit();
		state.putInt("steps", mSteps);
		state.commit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void registerCallback(ICallback cb) {
		mCallback = cb;
	}

	/**
	 * 重新读取设置（灵敏度，缺省2米/秒²）。
	 */
	public void reloadSettings() {
		// The preference is stored as a string; a value that is not a number makes Float.valueOf
		// throw NumberFormatException.
		mStepDetector.setSensitivity(Float.valueOf(PreferenceManager
				.getDefaultSharedPreferences(this).getString("sensitivity", "2")));
		passValue();
	}

	/**
	 * 步数清零，不通知页面。
	 */
	public void resetValues() {
		// Only the in-memory count is cleared; the preference keeps the old value until onDestroy
		// writes it.
		mSteps = 0;
		passValue();
	}

	@Override
	public void onStep() {
		mSteps++;
		passValue();
		if (mCallback != null) {
			mCallback.stepsChanged(mSteps);
		}
	}

	@Override
	public void passValue() {
		CommonFields.mStepValue = mSteps;
	}

	/**
	 * 加速度的大小比重力高出灵敏度时记一步；回落到重力以下、且与上一步相隔0.25秒以上才记下一步。
	 */
	static class StepDetector implements SensorEventListener {
		/**
		 * 0.25 s in nanoseconds, the unit of SensorEvent.timestamp, which limits counting to four
		 * steps per second.
		 */
		private static final long MIN_STEP_NANOS = 250000000L;
		private StepListener mListener;
		private float mSensitivity;
		private boolean mRaised;
		private long mLastStep;

		StepDetector(StepListener listener) {
			mListener = listener;
		}

		void setSensitivity(float sensitivity) {
			mSensitivity = sensitivity;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0], y = event.values[1], z = event.values[2];
			// Example: a reading with magnitude 12.3 m/s² gives a rise of about 2.49, which is
			// above the default sensitivity of 2, so a step is counted.
			float rise = (float) Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
			// mRaised prevents counting the same peak twice; mLastStep starts at 0 for the time
			// check of the first peak.
			if (!mRaised && rise > mSensitivity && event.timestamp - mLastStep >= MIN_STEP_NANOS) {
				mRaised = true;
				mLastStep = event.timestamp;
				mListener.onStep();
			} else if (mRaised && rise < 0) {
				mRaised = false;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	}
}
