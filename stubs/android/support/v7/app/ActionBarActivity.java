/*
 * Stand-in for appcompat-v7's ActionBarActivity, which no registry here serves: a FragmentActivity
 * whose support action bar is the platform's own action bar.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

    public ActionBar getSupportActionBar() {
        // Never null, unlike appcompat, which gives null when there is no action bar.
        return new ActionBar(getActionBar());
    }
}
