package com.lanvora.datamanager.ui.view;

import unnamed.NetworkType;

/**
 * Callback to give a TrafficPanel's buttons some feedback when some of
 * them are selected or deselected
 */
interface TrafficTypeListener {

    /**
     * Called then user selects some of the TrafficButtons
     * @param type Type of the button selected
     */
    void onTrafficTypeSelected(NetworkType type);

    /**
     * Called then user deselects some of the TrafficButtons
     * @param type Type of the button deselected
     */
    void onTrafficTypeDeselected(NetworkType type);

    /**
     * Called then some of the TrafficButtons tries to get deselected.
     * @param type Type of the button to deselect
     * @return If <code>true</code> then button is allowed to deselect. In other case will do nothing
     */
    boolean canDeselect(NetworkType type);
}
