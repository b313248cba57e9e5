/*
 * Stand-in for the support library's AppCompatActivity, which is served only as an AAR with
 * resources of its own: here it is a plain Activity, enough for MainActivity to run.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
