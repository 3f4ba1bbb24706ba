/*
 * Compile-time stand-in for the answer thread com.jaltevex.jyzx.DepartAnswerActivity, which stays
 * out of the build (a pom exclude) until issue [4/6] brings it in: the member's questions (咨询查看)
 * open it, and compiling the real one would pull in the whole app through DepartQaActivity and
 * DYYX_MAIN. A blank screen. It sits outside a package folder so the pom exclude of the real one
 * misses it. Delete this file when src/main/java/com/jaltevex/jyzx/DepartAnswerActivity.java joins
 * the build.
 */
package com.jaltevex.jyzx;

import android.app.Activity;

public class DepartAnswerActivity extends Activity {
}
