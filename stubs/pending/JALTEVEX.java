/*
 * Compile-time stand-in for the log-in screen com.jaltevex.JALTEVEX, which stays out of the build
 * (a pom exclude) until issue [6/6] brings it in: the member centre and the step counter name it,
 * and compiling the real one would pull in the whole app through DYYX_MAIN. A blank screen.
 * It sits outside a package folder so the pom exclude of the real one misses it.
 * Delete this file when src/main/java/com/jaltevex/JALTEVEX.java joins the build.
 */
package com.jaltevex;

import android.app.Activity;

public class JALTEVEX extends Activity {
}
