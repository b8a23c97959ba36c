/*
 * Stand-in for appcompat-v7's ActionBar, which no registry here serves: the setters the app calls,
 * forwarded to the platform action bar.
 */
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar platformBar;

    ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        platformBar.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        platformBar.setDisplayShowTitleEnabled(showTitle);
    }
}
