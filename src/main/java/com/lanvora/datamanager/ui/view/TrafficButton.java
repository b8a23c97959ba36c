package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanvora.datamanager.R;

import unnamed.ByteUnits;
import unnamed.NetworkType;

/**
 * TrafficButton selects a network type. The color of the selection strip is
 * taken from the network type.
 * 
 */
public class TrafficButton extends LinearLayout {

	private static final int[] typeColors = {
			R.color.mobile_label, R.color.wi_fi_label,
			R.color.roaming_label
	};

	private NetworkType trafficType;

	private ToggleButton toggleButton;
	private TextView valueText;
	private View underline;
	/**
	 * Listener for button type selection.
	 */
	private TrafficTypeListener trafficTypeListener;
	private boolean selected;

	public TrafficButton(final Context context, AttributeSet attrs) {
		super(context, attrs);

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.traffic_button, this);

		applyAttributes(attrs, rootView);
	}

	/**
	 * Changes button appearance on state changed.
	 */
	private void updateState() {
		toggleButton.setChecked(selected);
		// change appearance
		if (selected) {
			underline.setBackgroundColor(getResources().getColor(
					typeColors[trafficType.ordinal()]));
		} else {
			underline.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		}
	}

	/**
	 * Reading attributes defined in layout XML description.
	 * 
	 * @param attributeSet
	 *            Array of {@link TrafficButton} attributes.
	 * @param rootView
	 *            root view which got attributes.
	 */
	private void applyAttributes(final AttributeSet attributeSet, View rootView) {
		bindViews(rootView);

		Context context = getContext();
		TypedArray controlAttributes = context
				.obtainStyledAttributes(attributeSet,
						R.styleable.TrafficButton);
		try {
			// button icon
			Drawable drawable = controlAttributes.getDrawable(R.styleable.TrafficButton_buttonBackground);

			toggleButton.setBackgroundDrawable(drawable);

			selected = controlAttributes.getBoolean(R.styleable.TrafficButton_buttonSelected, false);

			// network type
			int trafficTypeCode = controlAttributes.getInteger(
					R.styleable.TrafficButton_buttonTrafficType, NetworkType.MOBILE.ordinal());

			// The integer attribute is an ordinal of NetworkType; typeColors must stay in the same
			// order as that enum.
			trafficType = NetworkType.values()[trafficTypeCode];

			// This is called during construction, when no listener can be set yet, so it only
			// draws the state read from XML.
			setSelected(selected);
		} finally {
			// recycle attributes accessor
			controlAttributes.recycle();
		}
	}

	/**
	 * Grabs child views.
	 * 
	 * @param rootView
	 *            root of view tree.
	 */
	private void bindViews(View rootView) {
		this.toggleButton = (ToggleButton) rootView.findViewById(R.id.button);
		this.valueText = (TextView) rootView.findViewById(R.id.traffic_value);
		this.underline = rootView.findViewById(R.id.underline);
	}

	/**
	 * Unlike setSelected, this bypasses the listener entirely.
	 */
	public void setSelectedState(boolean selected) {
		this.selected = selected;
		updateState();
	}

	/**
	 * Returns selected state of current button
	 * 
	 * @return true if it selected.
	 */
	@Override
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets {@link TrafficTypeListener} for processing one-selection policy.
	 * 
	 * @param listener
	 *            Listener object
	 */
	public void setOnTrafficTypeSelectListener(
			final TrafficTypeListener listener) {
		this.trafficTypeListener = listener;
	}

	/**
	 * Changes current button selection state.
	 * 
	 * @param selected
	 *            flag of selection.
	 */
	@Override
	public void setSelected(final boolean selected) {
		// Without a listener, the field is not assigned here and only the current state is
		// redrawn.
		if (this.trafficTypeListener != null) {
			// Deselecting is allowed only when the listener agrees, which lets the listener keep
			// at least one type selected.
			if (selected || this.trafficTypeListener.canDeselect(trafficType)) {
				this.selected = selected;
				if (this.selected) {
					trafficTypeListener.onTrafficTypeSelected(trafficType);
				} else {
					trafficTypeListener.onTrafficTypeDeselected(trafficType);
				}
			} else {

				// A refused deselect keeps the button selected and returns early, without updating
				// the visual state.
				this.selected = true;
				return;
			}
		}
		updateState();
	}

	/**
	 * Sets traffic value.
	 * 
	 * @param value
	 *            Value to provide init to traffic value label.
	 */
	public void setTrafficAmount(long value) {
		final String text = ByteUnits.formatBytes(getContext(), value, false);
		valueText.setText(text);
	}
}
