package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvora.datamanager.R;

import unnamed.ByteUnits;
import unnamed.TrafficProvider;

/**
 * Pie hole is a chart members list.
 * 
 */
public class PieHole extends LinearLayout {

	/**
	 * Current member label.
	 */
	private TextView label;

	/**
	 * Current member traffic amount.
	 */
	private TextView trafficAmount;

	/**
	 * Constructs PieHole object.
	 * 
	 * @param context
	 *            application context.
	 * @param attrs
	 *            XMl defined attributes.
	 */
	public PieHole(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		// binding views
		View rootView = LayoutInflater.from(context).inflate(R.layout.pie_hole, this);
		label = (TextView) rootView.findViewById(R.id.label);
		trafficAmount = (TextView) rootView.findViewById(R.id.traffic_amount);

		// grabbing focus
		label.requestFocus();
	}

	/**
	 * Force focus to label view.
	 */
	public void focusLabel() {
		label.requestFocus();
	}

	/**
	 * Override of onMeasure method, imply custom measurements
	 * 
	 * @see android.view.View#onMeasure(int, int)
	 * @param widthMeasureSpec
	 *            width of the view.
	 * @param heightMeasureSpec
	 *            height of the view.
	 * 
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Set view size
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view takes only half of the width it is offered but the full height.
		setMeasuredDimension(width / 2, height);
	}

	/**
	 * Setting current selected entry.
	 * 
	 * @param entry
	 *            Chart entry.
	 */
	public void setSelectedSector(final ChartEntry entry) {
		this.setVisibility(View.VISIBLE);
		// Entry data is either a NamedAmount or a TrafficProvider; any other type causes a
		// ClassCastException in the else branch.
		if (entry.getData() instanceof NamedAmount) {
			NamedAmount namedChartAmount = (NamedAmount) entry.getData();
			label.setText(namedChartAmount.name);
			trafficAmount.setText(ByteUnits.formatBytes(getContext(), namedChartAmount.amount, true));
		} else {
			// processing data.
			TrafficProvider provider = (TrafficProvider) entry.getData();

			String consumerLabel = provider.getConsumer().getLabel();

			// An empty or null consumer label falls back to the "unknown" string.
			consumerLabel = TextUtils.isEmpty(consumerLabel) ? getContext().getString(R.string.unknown) : consumerLabel;
			// Set info
			label.setText(consumerLabel);

			// Set traffic value
			trafficAmount.setText(ByteUnits.formatBytes(getContext(), provider.getTotals().getTotalBytes(), true));
		}
	}
}
