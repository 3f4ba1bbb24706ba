/*
 * Boots the back end and asks the package manager for the app's MAIN/LAUNCHER activities. It
 * checks that the requested one is among them, drives it to resumed with Robolectric, and then
 * reads and draws its decor view.
 */
package com.jaltevex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.BackEnd;

/**
 * The start: runs the back end, starts the manifest's launcher (-Dlauncher=class picks the second
 * one) under Robolectric, prints what the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		BackEnd.start();
		// With no launcher property set, com.jaltevex.JALTEVEX is the activity opened.
		String wanted = System.getProperty("launcher", "com.jaltevex.JALTEVEX");
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		String launcher = null;
		for (ResolveInfo ri : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			System.out.println("launcher: " + ri.activityInfo.name);
			if (ri.activityInfo.name.equals(wanted)) launcher = wanted;
		}
		// A name that is not among the printed launchers fails here, before any activity is built.
		if (launcher == null) throw new IllegalArgumentException("no launcher " + wanted);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(launcher);
		// Setting the explicit class name keeps the MAIN/LAUNCHER action and category from the
		// query intent.
		Activity a = Robolectric.buildActivity(c, new Intent(main).setClassName(RuntimeEnvironment.getApplication(), launcher)).setup().get();
		Ui.settle();
		View root = a.getWindow().getDecorView();
		System.out.println("screen " + launcher + ": " + Ui.texts(root));
		// Sized from the laid-out decor view; under the w360dp-h640dp-xhdpi qualifiers, a
		// full-screen decor is 720 by 1280 pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
