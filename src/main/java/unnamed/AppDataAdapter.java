/*
 * Feeds a ListView with one row per traffic provider: the consumer's icon, a label, a progress bar
 * set against the overall total, and the formatted byte count. Rows are recycled through an
 * AppViewHolder stored as the view's tag. Each holder remembers the filter its progress bar was
 * styled for, so getView restyles a reused row only when the adapter's filter has changed.
 * updateData swaps entries, total and filter together and then asks the list to redraw.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.view.TextProgressBar;

import java.util.List;
import java.util.NoSuchElementException;

public class AppDataAdapter extends BaseAdapter {

    List<TrafficProvider> entries;

    private NetworkTypeSet filter;

    /**
     * Overall traffic for the filter; bindView passes it, together with each row's byte count, to
     * the row's setProgressValues.
     */
    private long total;

    private final Context context;

    public AppDataAdapter(Context aContext, long aTotal, final List<TrafficProvider> aEntries, NetworkTypeSet aFilter) {
        this.entries = aEntries;
        this.filter = aFilter;
        this.context = aContext;
        this.total = aTotal;

        Logger.info("APPS LIST SIZE=" + aEntries.size());
    }

    /**
     * An empty label becomes the system string when the uid is below
     * Process.FIRST_APPLICATION_UID, that is an Android system uid, and the unknown string
     * otherwise; a non-empty label is returned unchanged.
     */
    private String getAppLabel(TrafficConsumer app) {
        String appLabel = app.getLabel();

        if (TextUtils.isEmpty(appLabel) && app.getUid().getValue() < Process.FIRST_APPLICATION_UID) {
            appLabel = context.getResources().getString(R.string.system);
        } else if (TextUtils.isEmpty(appLabel)) {
            appLabel = context.getResources().getString(R.string.unknown);
        }
        return appLabel;
    }

    private void bindView(AppViewHolder holder, int position) {
        TrafficProvider appData = getAppTraffic(position);

        TrafficConsumer app = appData.getConsumer();
        Drawable icon = app.getIcon();
        holder.icon.setImageDrawable(icon);

        String label = getAppLabel(app);
        holder.label.setText(label);

        long bytes = appData.getTotals().getTotalBytes();
        long minValue = total/100;
        holder.progressBar.setProgressValues(bytes-minValue, total, true);
        holder.progressBar.setProgressValues(bytes, total, true);
        holder.description.setText(ByteUnits.formatBytes(context, bytes, true));
    }

    /**
     * Styles the bar for the current filter: a filter with exactly one type picks that type's
     * drawable and end bitmaps, and any other count falls back to the mobile look.
     */
    private void setupProgressBar(AppViewHolder holder) {
        // The bounds are read before the swap and set back on the new drawable, which would
        // otherwise keep the empty bounds a freshly loaded drawable has.
        Rect bounds = holder.progressBar.getProgressDrawable().getBounds();

        Drawable progressDrawable;
        int leftProgress;
        int rightProgress;

        Resources resources = context.getResources();
        if (filter.getTypes().size() == 1) {
            NetworkType type = filter.getTypes().iterator().next();
            switch (type) {
                case MOBILE:
                    progressDrawable = resources.getDrawable(R.drawable.progress_bar_app_mob);
                    leftProgress = R.drawable.bar_app_fill_mob_left;
                    rightProgress = R.drawable.bar_app_fill_mob_right;
                    break;
                case ROAMING:
                    progressDrawable = resources.getDrawable(R.drawable.progress_bar_app_roam);
                    leftProgress = R.drawable.bar_app_fill_roam_left;
                    rightProgress = R.drawable.bar_app_fill_roam_right;
                    break;
                case WIFI:
                    progressDrawable = resources.getDrawable(R.drawable.progress_bar_app_wifi);
                    leftProgress = R.drawable.bar_app_fill_wifi_left;
                    rightProgress = R.drawable.bar_app_fill_wifi_right;
                    break;
                // A single type other than MOBILE, ROAMING or WIFI has no styling and fails here.
                default:
                    throw new NoSuchElementException();
            }
        } else {
            progressDrawable = resources.getDrawable(R.drawable.progress_bar_app_mob);
            leftProgress = R.drawable.bar_app_fill_mob_left;
            rightProgress = R.drawable.bar_app_fill_mob_right;
        }

        holder.progressBar.setProgressDrawable(progressDrawable);
        holder.progressBar.setBitmapResources(leftProgress, rightProgress);
        // Recorded so refreshProgressBar can later tell whether this holder still matches the
        // adapter's filter.
        holder.filter = filter;
        holder.progressBar.getProgressDrawable().setBounds(bounds);
    }

    /**
     * THIS ACTUALLY DOES BIND VIEW
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is nothing to recycle; its bar is styled at once, so
        // the refresh below finds matching filters and does nothing.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_data_list_item2, null);
            AppViewHolder holder = new AppViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.label = (TextView) convertView.findViewById(R.id.label);
            holder.progressBar = (TextProgressBar) convertView.findViewById(R.id.progressBar);
            setupProgressBar(holder);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            convertView.setTag(holder);
        }

        AppViewHolder holder = (AppViewHolder) convertView.getTag();
        // A recycled row may have been styled under an earlier filter, so it is restyled before
        // binding.
        refreshProgressBar(holder);
        bindView(holder, position);
        return convertView;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getAppTraffic(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TrafficProvider getAppTraffic(int position) {
        return entries.get(position);
    }

    /**
     * notifyDataSetChanged makes the list call getView again for visible rows, which picks up a
     * new filter through refreshProgressBar.
     */
    public void updateData(long aTotal, final List<TrafficProvider> aEntries, NetworkTypeSet aFilter) {
        this.entries = aEntries;
        this.filter = aFilter;
        this.total = aTotal;

        notifyDataSetChanged();
    }


    /**
     * Sets the progress bar up again when the holder was set up for another filter.
     */
    public void refreshProgressBar(AppViewHolder holder) {
        // Compares the type sets by value; holder.filter is set here because getView styles every
        // holder before its first refresh.
        if (!holder.filter.getTypes().equals(filter.getTypes())) {
            setupProgressBar(holder);
        }
    }
}
