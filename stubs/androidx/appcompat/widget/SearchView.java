// Stand-in for androidx.appcompat's SearchView. appcompat is not on the classpath, and its real class
// keeps the fields that SearchDropdownLayoutListener and UrlFocusListener read to itself; this
// stand-in creates and holds just those, under appcompat's names.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {
    public View mDropDownAnchor;
    public View mSearchPlate;
    public boolean mIconifiedByDefault;
    public AutoCompleteTextView mSearchSrcTextView;
    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        // Builds bare views; appcompat inflates its full search layout instead.
        LinearLayout plate = new LinearLayout(context);
        mSearchSrcTextView = new AutoCompleteTextView(context);
        plate.addView(mSearchSrcTextView);
        mSearchPlate = plate;
        mDropDownAnchor = new View(context);
        addView(mSearchPlate);
        addView(mDropDownAnchor);
        mIconifiedByDefault = true;
    }
}
