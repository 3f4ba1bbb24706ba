package com.jaltevex;

import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/** Test helper: lets the app's worker threads answer, and reads what a screen shows. */
public class Ui {

	/** Runs the main looper until no worker thread of the app is alive and nothing is queued. */
	public static void settle() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.isAlive() && t.getName().startsWith("Thread-")) busy = true;
			}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) return;
			try { Thread.sleep(20); } catch (InterruptedException e) { return; }
		}
	}

	/** The texts of the visible TextViews (buttons included) under a view. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** Runs a step with the back end unreachable: the proxy points at a closed port, then back. */
	public static void offline(Runnable step) {
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1");
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	/** Whether drawing row i of the list tells the list that its data changed (each such change lays it out again). */
	public static boolean bindNotifies(ListView list, int i) {
		boolean[] changed = { false };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			public void onChanged() { changed[0] = true; }
		});
		list.getAdapter().getView(i, null, list);
		return changed[0];
	}
}
