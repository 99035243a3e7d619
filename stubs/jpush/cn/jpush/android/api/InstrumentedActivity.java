package cn.jpush.android.api;

import android.app.Activity;

/**
 * Stand-in for the JPush client library's InstrumentedActivity (the push service's SDK is not
 * served here). The library's version reports the activity's lifecycle to its push service; with
 * no push service there is nothing to report, so this is a plain Activity.
 */
public class InstrumentedActivity extends Activity {
}
