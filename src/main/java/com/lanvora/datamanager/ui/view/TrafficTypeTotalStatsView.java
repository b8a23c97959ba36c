package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvora.datamanager.R;

import unnamed.ByteUnits;
import unnamed.NetworkType;

/**
 * It's using to display the certain traffic type statistics, e.g. for mobile data or wi-fi
 * It shows data amount and its icon and title.<p/>
 *
 * TrafficTypeTotalStatsView supports styleable attributes for the icon, the top strip color,
 * the container background drawable or color (the drawable wins) and the traffic type to show.
 */
public class TrafficTypeTotalStatsView extends RelativeLayout {

    private TextView amountView;
    private TextProgressBar progress;
    private View topStrip;
    private TextView titleView;
    private ImageView typeIcon;
    private View container;

    /**
     * Creates new TrafficTypeView using XML attributes
     * @param context Context to use
     * @param attrs Layout attributes
     */
    public TrafficTypeTotalStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.traffic_type_total_stats, this);

        applyAttributes(attrs, rootView);
    }

    /**
     * Attributes: the icon, the top strip colour (red by default), the container colour (0 by
     * default), the container drawable and the traffic type ordinal (MOBILE by default).
     */
    private void applyAttributes(AttributeSet attrs, View rootView) {
        bindViews(rootView);

        Context context = getContext();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TrafficTypeTotalStatsView);

        try {
            int defaultColor = Color.RED;
            int topStripColor = array.getColor(R.styleable.TrafficTypeTotalStatsView_statsStripColor, defaultColor);

            Drawable containerDrawable = array.getDrawable(R.styleable.TrafficTypeTotalStatsView_statsContainerDrawable);
            int containerColor = array.getColor(R.styleable.TrafficTypeTotalStatsView_statsContainerColor, 0);

            Drawable imgSrc = array.getDrawable(R.styleable.TrafficTypeTotalStatsView_statsIcon);

            int type = array.getInteger(R.styleable.TrafficTypeTotalStatsView_statsTrafficType, NetworkType.MOBILE.ordinal());

            //now initialize the views
            topStrip.setBackgroundColor(topStripColor);

            // When both a container drawable and a container colour are set, the drawable is used.
            if (containerDrawable != null) {
                container.setBackgroundDrawable(containerDrawable);
            }
            else {
                container.setBackgroundColor(containerColor);
            }

            typeIcon.setImageDrawable(imgSrc);

            // The type attribute is read as an ordinal. A value outside the NetworkType range
            // throws ArrayIndexOutOfBoundsException.
            NetworkType networkType = NetworkType.values()[type];
            applyTrafficType(networkType);
        }
        finally {
            // The TypedArray is recycled even if reading or applying the attributes throws.
            array.recycle();
        }
    }

    private void bindViews(View rootView) {
        progress = (TextProgressBar) rootView.findViewById(R.id.progressBar);
        // This is looked up on the view itself rather than on rootView. Inflating with this as the
        // root makes both lookups search the same tree.
        topStrip = findViewById(R.id.top_strip);
        amountView = (TextView) rootView.findViewById(R.id.traffic_amount);
        typeIcon = (ImageView) rootView.findViewById(R.id.traffic_type_icon);
        titleView = (TextView) rootView.findViewById(R.id.traffic_type_title);
        container = rootView.findViewById(R.id.container);
    }

    /**
     * Each traffic type has its own title, pair of fill bitmaps and progress drawable. Any other
     * value throws IllegalArgumentException.
     */
    private void applyTrafficType(NetworkType networkType) {
        Resources res = getResources();

        String title;
        Drawable progressBarBackground;
        int leftFillRes;
        int rightFillRes;

        switch (networkType) {
            case MOBILE: {
                title = res.getString(R.string.title_mobile);

                leftFillRes = R.drawable.bar_fill_mob_left;
                rightFillRes = R.drawable.bar_fill_mob_right;
                progressBarBackground = res.getDrawable(R.drawable.progress_bar_mob);
            } break;

            case WIFI: {
                title = res.getString(R.string.title_wi_fi);

                leftFillRes = R.drawable.bar_fill_wifi_left;
                rightFillRes = R.drawable.bar_fill_wifi_right;
                progressBarBackground = res.getDrawable(R.drawable.progress_bar_wifi);
            } break;

            case ROAMING: {
                title = res.getString(R.string.title_roaming);

                leftFillRes = R.drawable.bar_fill_roam_left;
                rightFillRes = R.drawable.bar_fill_roam_right;
                progressBarBackground = res.getDrawable(R.drawable.progress_bar_roam);
            } break;

            default: throw new IllegalArgumentException();
        }

        titleView.setText(title);

        progress.setBitmapResources(leftFillRes, rightFillRes);
        progress.setProgressDrawable(progressBarBackground);
    }

    /**
     * Resets the view to its initial state
     */
    public void reset() {
        amountView.setText("");
        progress.resetProgress();
    }

    /**
     * Sets new new totals and updates the view accordingly
     * @param used Amount of bytes used total
     * @param total Total amount of bytes available
     * @param animate If <code>true</code> then will show progress change using animation.
     *                In other case will just set new progress and update the view
     */
    public void setTotals(long used, long total, boolean animate) {
        // The text shows only the used amount, formatted into byte units. The total only affects
        // the progress bar.
        String amount = ByteUnits.formatBytes(getContext(), used, true);
        amountView.setText(amount);

        if (animate) {
            progress.setProgressAnimated(used, total);
        }
        else {
            progress.setProgressValues(used, total, true);
        }
    }

}
