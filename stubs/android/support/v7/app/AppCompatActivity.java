// Stand-in for the support library's AppCompatActivity, which no registry here serves.
// The activities call only Activity's own members, so it adds nothing.
package android.support.v7.app;

import android.app.Activity;

/**
 * This extends Activity directly, while the library's class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
