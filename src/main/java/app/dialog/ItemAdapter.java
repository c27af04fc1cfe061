package app.dialog;

import android.content.Context;
import android.widget.ArrayAdapter;

public final class ItemAdapter extends ArrayAdapter<CharSequence> {
    public ItemAdapter(Context context, int resource, CharSequence[] objects) {
        // Each item's text goes into the view with id text1 inside the given layout.
        super(context, resource, android.R.id.text1, objects);
    }
}
