/*
 * Shows today's step count and the steps left to a 5000-step goal. On resume it opens the walk5000
 * database, starts StepService if the shared running flag is unset, and binds to it; on pause it
 * unbinds. Once connected, the service's step callback posts a message to a Handler. The Handler
 * loads the single stored Walk5000Model row, zeroes it when the day of the year has changed, adds
 * one step, saves it and refreshes the two text views.
 */
package com.jaltevex.walk5000;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltevex.JALTEVEX;
import com.jaltevex.ExitAppliation;
import com.jaltevex.R;
import com.jaltevex.entity.CommonFields;
import com.jaltevex.ormlite.DatabaseHelper;
import com.jaltevex.ormlite.Walk5000Model;
import com.jaltevex.service.StepService;
import com.jaltevex.util.Android_Method;

/**
 * Shows today's step count against the daily goal of 5000 steps. Step events
 * come from the bound StepService.
 * 
 * @see StepService
 * 
 */
public class WalkActivity extends Activity {
	/**
	 * Set on connection and cleared on disconnection; resetValues only goes through the service
	 * while this is non-null.
	 */
	private StepService mService;
	// dao
	DatabaseHelper dbHelper;
	Walk5000Model walkEntity;
	// end-dao

	private static final String TAG = "WalkActivity";

	/**
	 * Message code used by the step callback and matched in mHandler.
	 */
	private static final int STEPS_MSG = 1;
	private SharedPreferences mSettings;
	private TextView textView_complete;
	private TextView textView_remain;

	private Utils mUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_walk);
		getWindow()
				.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.walkRoot);
		TextView tView = (TextView) findViewById(R.id.textView1);
		String titleString = "每日5000步";

		Android_Method.AutoBackground(this, layout, R.drawable.bkcolor,
				R.drawable.bkcolor);
		tView.setText(titleString);

		mUtils = Utils.getInstance();
		// 添加activity到管理类中
		ExitAppliation.getInstance().addActivity(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_walk, menu);
		return true;
	}

	// Only step changes are forwarded to the UI
	private StepService.ICallback mCallback = new StepService.ICallback() {
		// Forwards the count as arg1 to mHandler, so the views are changed on the Handler's
		// thread; setStepTip does not read arg1.
		public void stepsChanged(int value) {
			mHandler.sendMessage(mHandler.obtainMessage(STEPS_MSG, value, 0));
		}

		public void paceChanged(int value) {
		}

		public void distanceChanged(float value) {
		}

		public void speedChanged(float value) {
		}

		public void caloriesChanged(float value) {
		}
	};

	private int step = 0;

	/**
	 * Built without a Looper argument, so it runs messages on the thread that creates the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STEPS_MSG:
				setStepTip(msg);
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();

		DatabaseHelper.modelType = "walk5000";
		dbHelper = DatabaseHelper.getDatabaseHelper(this);

		mSettings = PreferenceManager.getDefaultSharedPreferences(this);

		// Looked up on each resume after setContentView in onCreate, so the views exist before the
		// service can deliver steps.
		textView_complete = (TextView) findViewById(R.id.textView_complete);
		textView_remain = (TextView) findViewById(R.id.textView_remain);

		// Both branches bind; only the first also starts the service, so it keeps running after
		// onPause unbinds.
		if (!CommonFields.mIsRunning) {
			startStepService();
			bindStepService();
		} else {
			bindStepService();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (CommonFields.mIsRunning) {
			unbindStepService();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void startStepService() {
		// The shared flag is set before starting, so a later resume only binds and does not start
		// the service again.
		if (!CommonFields.mIsRunning) {
			Log.i(TAG, "[SERVICE] Start");
			CommonFields.mIsRunning = true;
			startService(new Intent(WalkActivity.this, StepService.class));
		}
	}

	private void bindStepService() {
		Log.i(TAG, "[SERVICE] Bind");
		// The two flags are distinct bits, so adding them gives the same value as a bitwise OR.
		bindService(new Intent(WalkActivity.this, StepService.class),
				mConnection, Context.BIND_AUTO_CREATE + Context.BIND_DEBUG_UNBIND);
	}

	private void unbindStepService() {
		Log.i(TAG, "[SERVICE] Unbind");
		unbindService(mConnection);
	}

	private void stopStepService() {
		Log.i(TAG, "[SERVICE] Stop");
		if (mService != null) {
			Log.i(TAG, "[SERVICE] stopService");
			stopService(new Intent(WalkActivity.this, StepService.class));
		}
		CommonFields.mIsRunning = false;
	}

	/**
	 * Resets the counted values, through the service if it is bound and
	 * running, otherwise in the UI and the saved state.
	 * 
	 * @param resetSavedState
	 *            if set, the saved state is reset to zero as well
	 */
	private void resetValues(boolean resetSavedState) {
		if (mService != null && CommonFields.mIsRunning) {
			mService.resetValues();
		} else {
			// Manually reset the UI ...
			textView_complete.setText("0");

			// And make sure the service will start counting at zero the next it
			// is
			// started
			SharedPreferences state = getSharedPreferences("state", Context.MODE_PRIVATE);
			SharedPreferences.Editor stateEditor = state.edit();
			if (resetSavedState) {
				stateEditor.putInt("steps", 0);
				stateEditor.putInt("pace", 0);
				stateEditor.putFloat("distance", 0);
				stateEditor.putFloat("speed", 0);
				stateEditor.putFloat("calories", 0);
				stateEditor.commit();
			}
		}
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Registering mCallback here is what lets step events reach this activity.
			mService = ((StepService.StepBinder) service).getService();
			// We want to know step events
			mService.registerCallback(mCallback);
			mService.reloadSettings();

		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	// 返回
	public void title_back(View v) {
		// Clears the shared notification jump marker before returning to the JALTEVEX activity.
		CommonFields.notificationJump = 0;
		Android_Method.backToActivity(WalkActivity.this, JALTEVEX.class);
	}

	/**
	 * 设置提醒内容
	 */
	private void setStepTip(Message msg) {
		setStep();
		textView_complete.setText("完成 " + walkEntity.getStep() + " 步");
		// Example: a stored count of 4998 gives 2 remaining; a count of 5000 or more gives zero or
		// less, and the goal-reached text is shown.
		int remainStep = 5000 - walkEntity.getStep();

		if (remainStep <= 0) {
			textView_remain.setText("目标已达成");
		} else {
			textView_remain.setText("还剩 " + remainStep + " 步");
		}

	}

	/**
	 * 计算步数，跨天时清零
	 */
	private void setStep() {
		try {
			String preYearDay = "";
			// Day changes follow the Asia/Hong_Kong time zone, not the device's zone.
			Time localTime = new Time("Asia/Hong_Kong");
			localTime.setToNow();
			int yearDay = localTime.yearDay;
			String yearDayString = String.valueOf(yearDay);

			// On the first run the day is saved and preYearDay stays empty, so the check below
			// treats it as a new day and resets the count.
			if (Android_Method.LoadUserDate("yearDay") != null
					&& Android_Method.LoadUserDate("yearDay") != "") {
				preYearDay = Android_Method.LoadUserDate("yearDay");
			} else {
				Android_Method.SaveUserDate("yearDay", yearDayString);
			}

			// Only the first row of the walk table is used; when the table is empty a new model is
			// made, and createOrUpdate stores it.
			walkEntity = dbHelper.getWalkDao().queryBuilder().queryForFirst();
			System.out.println("walkEntity:" + walkEntity);
			if (walkEntity == null) {
				walkEntity = new Walk5000Model();
			}
			// Example: a stored day of 45 and a current day of 46 set the step to 0, reset the
			// service or saved values and save 46, so this call counts step 1.
			if (!yearDayString.equals(preYearDay)) {
				walkEntity.setStep(0);
				resetValues(true);
				Android_Method.SaveUserDate("yearDay", yearDayString);
			}
			// Each callback adds exactly one step, whatever count the service reports.
			walkEntity.setStep(walkEntity.getStep() + 1);
			dbHelper.getWalkDao().createOrUpdate(walkEntity);

		} catch (Exception e) {
			// Failures are printed and swallowed, so setStepTip goes on to show whatever
			// walkEntity then holds.
			e.printStackTrace();
		}

	}

}
