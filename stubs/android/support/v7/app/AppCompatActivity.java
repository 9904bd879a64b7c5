/*
 * Stand-in for the Android support library's AppCompatActivity, which is not served here.
 * It is the platform Activity, and hands getSupportActionBar() on to the platform's action bar.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
