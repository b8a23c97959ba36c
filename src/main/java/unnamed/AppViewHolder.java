/*
 * Holds one list row's views and the filter its progress bar was styled for.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.lanvora.datamanager.ui.view.TextProgressBar;

final class AppViewHolder {
    ImageView icon;
    TextView label;
    TextProgressBar progressBar;
    TextView description;
    NetworkTypeSet filter;
}
