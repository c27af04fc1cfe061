// Stand-in for androidx.appcompat's SearchView. appcompat is not on the classpath, and its real class
// does not expose the (obfuscated) fields x, r, Q, p, O that SearchDropdownLayoutListener and
// UrlFocusListener read; this stand-in creates and holds just those.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View x;                         // the drop-down anchor
    public View r;                         // the search plate
    public boolean Q;                      // icon shown by default
    public AutoCompleteTextView p;         // the query field
    public View.OnFocusChangeListener O;   // the saved focus listener

    public SearchView(Context context) {
        super(context);
        LinearLayout plate = new LinearLayout(context);
        p = new AutoCompleteTextView(context);
        plate.addView(p);
        r = plate;
        x = new View(context);
        addView(r);
        addView(x);
        Q = true;
    }
}
