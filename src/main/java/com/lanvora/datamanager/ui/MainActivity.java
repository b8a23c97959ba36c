/*
 * Hosts the main pager and its title indicator, and holds two values that other views read: the
 * selected date and the set of network types. While the activity is resumed it is registered on
 * the application's event bus, and the two subscriber methods replace those values. Traffic types
 * are written to preferences in onPause and read back in onResume and onRestoreInstanceState. The
 * selected date and the current page go through the instance-state bundle.
 */
package com.lanvora.datamanager.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.app.TrafficPreferences;
import com.lanvora.datamanager.app.TrafficStatsApplication;
import com.lanvora.datamanager.ui.view.InternalDate;
import com.lanvora.datamanager.ui.view.ScrollableViewPager;
import com.viewpagerindicator.PageIndicator;

import java.util.HashSet;
import java.util.Set;

import unnamed.NetworkType;
import unnamed.MainPagerAdapter;
import unnamed.TrafficTypesChangedEvent;
import unnamed.TimeSpanChangedEvent;
import unnamed.Logger;
import unnamed.Subscribe;

public class MainActivity extends ActionBarActivity {

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ScrollableViewPager viewPager;

    private TrafficStatsApplication trafficApp;
    private TrafficPreferences preferences;

    private InternalDate selectedDate = new InternalDate();

    /**
     * Sized to the number of NetworkType values, the most it can hold.
     */
    private Set trafficTypes = new HashSet(NetworkType.values().length);

    /**
     * Seeds MOBILE as the default, which stays in place whenever the saved set is empty.
     */
    public MainActivity() {
        trafficTypes.add(NetworkType.MOBILE);
    }

    /**
     * An empty saved set is ignored, so the current types, at first just MOBILE, are kept.
     */
    private void restoreTrafficTypes() {
        Set set = preferences.loadTrafficTypes();
        if(!set.isEmpty())
            trafficTypes = set;
    }

    private void setupViews() {
        Logger.trace();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        setContentView(R.layout.activity_main);
        MainPagerAdapter adapter = new MainPagerAdapter(this, getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        ScrollableViewPager pager = viewPager = (ScrollableViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Passing false lets the pager and its parents keep intercepting touch events for swiping.
        pager.requestDisallowInterceptTouchEvent(false);

        PageIndicator indicator = (PageIndicator)findViewById(R.id.titles);
        indicator.setViewPager(pager);
    }

    private void openRatePage() {
        TrafficStatsApplication.launchIntent(MainActivity.this,
                new Intent(Intent.ACTION_VIEW, buildRateUri()));
    }

    /**
     * getPackageInfo throws NameNotFoundException when com.android.vending is not installed, and
     * that case falls back to the http details page. Either way the query is id plus this app's
     * package name.
     */
    private Uri buildRateUri() {
        String packageName = getPackageName();
        String rateUrl;
        try {
            getPackageManager().getPackageInfo(
                    "com.android.vending", 0
            );
            rateUrl = "market://details?id=" + packageName;
        } catch(PackageManager.NameNotFoundException e) {
            rateUrl = "http://play.google.com/store/apps/details?id=" + packageName;
        }
        return Uri.parse(rateUrl);
    }

    public InternalDate getSelectedDate() {
        return selectedDate;
    }

    public synchronized Set getTrafficTypes() {
        return trafficTypes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trafficApp = (TrafficStatsApplication) getApplication();
        preferences = new TrafficPreferences(this);
        trafficApp.activityCreated();
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true and is cleared only by the default branch, so unknown item ids return
        // false.
        boolean handled = true;
        switch(item.getItemId()) {
        default:
            handled = false;
            break;

        case R.id.menu_about:
            startActivity(new Intent(MainActivity.this, AboutActivity.class));
            break;

        case R.id.menu_rate_us:
            openRatePage();
            break;
        }
        return handled;
    }


    @Override
    protected void onPause() {
        // Event delivery to this activity stops first, and only then are the types written to
        // preferences.
        trafficApp.getEventBus().unregister(this);
        preferences.saveTrafficTypes(trafficTypes);
        trafficApp.activityPaused();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreTrafficTypes();

        // Keys must match those written in onSaveInstanceState. A null date keeps the date this
        // activity already holds.
        InternalDate date = (InternalDate)savedInstanceState
                .getParcelable("internal_date_key");
        if(date != null)
            selectedDate = date;

        // getInt gives 0 when the key is missing, which selects the first page.
        viewPager.setCurrentItem(savedInstanceState.getInt("current_page_key"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onRestoreInstanceState on a restore, so the types are read from preferences a
        // second time here.
        restoreTrafficTypes();

        trafficApp.getEventBus().register(this);
        trafficApp.activityResumed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("internal_date_key", selectedDate);
        outState.putInt("current_page_key", viewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the event's InternalDate object itself. DateIntervalPanel picks it up later through
     * getSelectedDate.
     */
    @Subscribe
    public void onTimeSpanChanged(TimeSpanChangedEvent event) {
        selectedDate = event.getTimeSpan();
    }

    @Subscribe
    public void onTrafficTypesSelectionChanged(TrafficTypesChangedEvent event) {
        // Replaces the whole set with the event's set, which onPause then saves.
        trafficTypes = event.getTypes();
    }
}
