/*
 * Placeholder for com.jaltevex.DYYX_MAIN (the home grid) until issue [6/6] brings the real one into
 * the build: DepartGridActivity names DYYX_MAIN.class, and javac would otherwise compile the real
 * file, which needs every other part. It lies outside the com/jaltevex path so that the real file's
 * compiler exclude doesn't cover it; [6/6] deletes it together with that exclude line.
 */
package com.jaltevex;

import android.app.Activity;

public class DYYX_MAIN extends Activity {
}
