package com.lanvora.datamanager.ui.view;

import android.content.Context;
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

/**
 * Tab button.
 * 
 */
public class TabButton extends RelativeLayout {

	private boolean checked;

	private Drawable unselectedIcon;
	private Drawable selectedIcon;

	private View bottomStrip;
	private ImageView icon;
	private TextView label;

	public TabButton(final Context context, AttributeSet attrs) {
		super(context, attrs);

		View rootView = LayoutInflater.from(context)
				.inflate(R.layout.tab_button, this);

		applyAttributes(context, attrs, rootView);
	}

	/**
	 * Sets attributes to {@link TabButton} defined in XML layout.
	 * 
	 * @param context
	 *            application context.
	 * @param attrs
	 *            attributes.
	 * @param rootView
	 */
	private void applyAttributes(final Context context, AttributeSet attrs,
			View rootView) {
		// bind view for manipulation
		bindViews(rootView);

		TypedArray controlAttributes = context.obtainStyledAttributes(attrs,
				R.styleable.TabButton);

		try {
			// applying values
			int color = controlAttributes.getColor(R.styleable.TabButton_tabStripColor, Color.BLACK);
			unselectedIcon = controlAttributes.getDrawable(R.styleable.TabButton_tabUnselectedIcon);
			selectedIcon = controlAttributes.getDrawable(R.styleable.TabButton_tabSelectedIcon);
			String text = controlAttributes.getString(R.styleable.TabButton_tabText);
			checked = controlAttributes.getBoolean(R.styleable.TabButton_tabChecked, false);

			// display view after reading attrs
			bottomStrip.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
			bottomStrip.setBackgroundColor(color);
			icon.setImageDrawable(checked ? selectedIcon : unselectedIcon);
			label.setText(text);
		} finally {
			// recycle attributes accessor
			controlAttributes.recycle();
		}

		setClickable(true);
	}

	/**
	 * Gives a reference to views merged with {@link TabButton} from
	 * {@link R.layout.tab_button}.
	 * 
	 * @param rootView
	 *            merged root view.
	 */
	private void bindViews(View rootView) {
		this.bottomStrip = rootView.findViewById(R.id.bottom_strip);
		this.icon = (ImageView) rootView.findViewById(R.id.icon);
		this.label = (TextView) rootView.findViewById(R.id.text);
	}

	/**
	 * 
	 * Return if button is selected.
	 * 
	 * @return boolean cheked state.
	 */
	@Override
	public boolean isSelected() {
		// Reports the checked flag rather than the View's own selected state.
		return checked;
	}

	/**
	 * 
	 * Set selected state of this button.
	 * 
	 * @param selected
	 *            to set the value.
	 */
	@Override
	public void setSelected(final boolean selected) {
		// Only the strip and icon change; the View's own selected state is not updated.
		checked = selected;

		bottomStrip.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
		icon.setImageDrawable(selected ? selectedIcon : unselectedIcon);
	}
}
