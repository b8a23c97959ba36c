/*
 * Panel of mobile, Wi-Fi and roaming toggle buttons that keeps a set of selected network types in
 * step with them. A click flips a button's selection. The buttons report back through the
 * TrafficTypeListener methods, which update the set, post a TrafficTypesChangedEvent and notify
 * the optional conditions listener. The starting selection comes from the hosting context, which
 * must be a MainActivity.
 */
package com.lanvora.datamanager.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.MainActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.ConditionsChangedListener;
import unnamed.Logger;
import unnamed.NetworkType;
import unnamed.TrafficTypesChangedEvent;

public class TrafficPanel extends LinearLayout implements View.OnClickListener, TrafficTypeListener {

    private Set selectedTypes;
    private TrafficButton mobButton;
    private TrafficButton wifiButton;
    private TrafficButton roamButton;
    private TrafficButton[] buttons;

    private ConditionsChangedListener conditionsListener;

    public TrafficPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectedTypes = new HashSet(NetworkType.values().length);
        initViews(LayoutInflater.from(context).inflate(R.layout.traffic_panel, this));
    }

    private void initViews(View rootView) {
        mobButton = (TrafficButton) rootView.findViewById(R.id.mob_traffic_type);
        wifiButton = (TrafficButton) rootView.findViewById(R.id.wifi_traffic_type);
        roamButton = (TrafficButton) rootView.findViewById(R.id.roam_traffic_type);

        // setTrafficTypesSelected indexes this array by NetworkType ordinal, so each slot must
        // hold the button for the type with that ordinal.
        buttons = new TrafficButton[3];
        buttons[0] = mobButton;
        buttons[1] = wifiButton;
        buttons[2] = roamButton;

        //register listeners
        mobButton.setOnClickListener(this);
        wifiButton.setOnClickListener(this);
        roamButton.setOnClickListener(this);

        mobButton.setOnTrafficTypeSelectListener(this);
        wifiButton.setOnTrafficTypeSelectListener(this);
        roamButton.setOnTrafficTypeSelectListener(this);

        //init the state
        if (mobButton.isSelected()) {
            selectedTypes.add(NetworkType.MOBILE);
        }

        if (wifiButton.isSelected()) {
            selectedTypes.add(NetworkType.WIFI);
        }

        if (roamButton.isSelected()) {
            selectedTypes.add(NetworkType.ROAMING);
        }

        MainActivity act = (MainActivity) getContext();
        setTrafficTypesSelected(act.getTrafficTypes());
    }

    @Override
    public void onTrafficTypeSelected(NetworkType type) {
        boolean typeWasSelected = selectedTypes.contains(type);

        // The event is posted only when the set actually grew, but the conditions listener is told
        // either way.
        selectedTypes.add(type);

        if (!typeWasSelected) {
            TrafficTypesChangedEvent event = new TrafficTypesChangedEvent(selectedTypes);
            event.post();
        }

        if (conditionsListener != null) {
            conditionsListener.onConditionsChanged();
        }
    }

    @Override
    public void onTrafficTypeDeselected(NetworkType type) {
        // Unlike selection, deselection always posts the event, even when the type was not in the
        // set.
        selectedTypes.remove(type);

        if (conditionsListener != null) {
            conditionsListener.onConditionsChanged();
        }

        TrafficTypesChangedEvent event = new TrafficTypesChangedEvent(selectedTypes);
        event.post();
    }

    @Override
    public boolean canDeselect(NetworkType type) {
        // The type is ignored and only the count matters: {MOBILE, WIFI} gives true, {WIFI} gives
        // false.
        return selectedTypes.size() > 1;
    }

    public Set getSelectedTypes() {
        Logger.debug("SELECTED TYPES: "+Arrays.toString(selectedTypes.toArray()));
        // Returns the live set rather than a copy, so changes made by callers alter the panel's
        // selection.
        return selectedTypes;
    }

    @Override
    public void onClick(View v) {
        TrafficButton btn = (TrafficButton) v;
        boolean selected = btn.isSelected();

        btn.setSelected(!selected);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only click handling is toggled: clicks on the buttons are ignored while disabled. This
        // method never calls setEnabled on the buttons themselves.
        mobButton.setOnClickListener(enabled ? this : null);
        wifiButton.setOnClickListener(enabled ? this : null);
        roamButton.setOnClickListener(enabled ? this : null);

        super.setEnabled(enabled);
    }

    public void setMobTraffic(long traffic) {
        mobButton.setTrafficAmount(traffic);
    }

    public void setOnConditionsChangedListener(ConditionsChangedListener conditionsListener) {
        this.conditionsListener = conditionsListener;
    }

    public void setRoamTraffic(long traffic) {
        roamButton.setTrafficAmount(traffic);
    }

    public void setTrafficTypesSelected(Set types) {
        // Keeps the caller's set object itself, so later selections and deselections modify that
        // same set.
        selectedTypes = types;

        NetworkType[] values = NetworkType.values();
        for (NetworkType nt : values) {
            boolean isSelected = types.contains(nt);

            buttons[nt.ordinal()].setSelectedState(isSelected);
        }

        if  (conditionsListener != null) {
            conditionsListener.onConditionsChanged();
        }
    }

    public void setWifiTraffic(long traffic) {
        wifiButton.setTrafficAmount(traffic);
    }
}
