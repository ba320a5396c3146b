/*
 * Stand-in for the JPush client's activity base class.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
