package com.lanvora.datamanager.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lanvora.datamanager.R;

import org.robolectric.Robolectric;

/**
 * Finds the pages and their views in the running main activity.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Builds the main activity from the manifest and brings it to the front.
     */
    public static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Switches the pager to the page and gives its fragment's view.
     */
    public static View page(MainActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Without smooth scrolling, the page's fragment is added in the next looper pass.
        pager.setCurrentItem(index, false);
        // Runs the pending fragment transaction, so the tagged fragment exists below.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws NullPointerException if the pager has not created this page.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).getView();
    }

    /**
     * The first view of the class in the tree, or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        // Depth-first in child order, and the root itself counts.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        // Throws if the id is absent or not a TextView. Null text becomes "null".
        return String.valueOf(((android.widget.TextView) root.findViewById(id)).getText());
    }
}
