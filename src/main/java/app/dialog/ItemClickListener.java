package app.dialog;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final AlertParams params;
    public final int kind;
    public final DialogController alert;

    public ItemClickListener(AlertParams params, int kind, DialogController alert) {
        this.params = params;
        this.kind = kind;
        this.alert = alert;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The caller's listener gets the tapped position first. Only a list that is not
        // single-choice then closes the dialog.
        this.params.onClickListener.onClick(this.alert.dialog, position);
        if (!this.params.isSingleChoice) {
            this.alert.dialog.dismiss();
        }
    }
}
