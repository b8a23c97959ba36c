/*
 * Shows a title-less list dialog of interval end choices for a DateIntervalPanel. Item clicks are
 * handled by DateIntervalClickListener, which reads this fragment's datePanel.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanvora.datamanager.R;
import com.lanvora.datamanager.ui.view.DateIntervalPanel;

public class DateIntervalDialogFragment extends DialogFragment {

    DateIntervalPanel datePanel;

    /**
     * The panel is kept only as a field, so a dialog recreated by the system after a restart has
     * no panel and closes.
     */
    public static DateIntervalDialogFragment newInstance(DateIntervalPanel panel) {
        DateIntervalDialogFragment dateInterval = new DateIntervalDialogFragment();
        dateInterval.setPanel(panel);
        return dateInterval;
    }

    private void setPanel(DateIntervalPanel panel) {
        datePanel = panel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is not shown and is dismissed at once, so onCreateDialog's result never
        // appears without a panel to update.
        if (datePanel == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dateDialogBuilder = new AlertDialog.Builder(getActivity());
        // The listener receives this fragment, not the panel, so it reads datePanel at click time.
        dateDialogBuilder.setItems(R.array.date_interval, new DateIntervalClickListener(this));
        Dialog dialog = dateDialogBuilder.create();
        dialog.requestWindowFeature(STYLE_NO_TITLE);
        return dialog;
    }
}
