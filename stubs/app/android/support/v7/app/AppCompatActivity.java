package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/** Stand-in for the Android support library's AppCompatActivity, which no reachable registry serves. */
public class AppCompatActivity extends Activity {

    /** Makes the toolbar this activity's action bar, as the framework's setActionBar does. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
