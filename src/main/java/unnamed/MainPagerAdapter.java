/*
 * Supplies the main pager with four fixed pages (totals, application list, pie chart and bar
 * chart) and their titles, matched by index. All fragments are created once in the constructor,
 * and the same instances are returned on every call.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lanvora.datamanager.R;

public class MainPagerAdapter extends FragmentPagerAdapter {

	private final Fragment[] fragments;
	private final String[] titles;
	private final Resources resources;

	public MainPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		resources = context.getResources();

		fragments = new Fragment[] {
				new TotalStatsFragment(),
				new AppTrafficListFragment(),
				new PieChartFragment(),
				new TrafficBarChartFragment() };

		titles = new String[] {
				resources.getString(R.string.page_general_title),
				resources.getString(R.string.page_apps_title),
				resources.getString(R.string.page_pie_chart),
				resources.getString(R.string.page_histogramm) };
	}

	@Override
	public Fragment getItem(int position) {
		// A position at or past the end yields null instead of an index error.
		return position < fragments.length ? fragments[position] : null;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return position < titles.length ? titles[position] : null;
	}

}
