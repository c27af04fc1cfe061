/*
 * Keeps an androidx SearchView's suggestion dropdown aligned with its anchor view. On each layout
 * change of the view it listens to, it recomputes the dropdown's horizontal offset and width from
 * the anchor's width, the search plate's left padding and the dropdown background's padding. When
 * the view is iconified by default, the search icon's width and padding are added as well.
 */
package app.task;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import app.resources.R;

/** Re-positions and re-sizes the {@code SearchView}'s suggestion dropdown
 *  whenever the layout changes.
 */
public final class SearchDropdownLayoutListener implements View.OnLayoutChangeListener {

    public final SearchView searchView;

    public SearchDropdownLayoutListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        SearchView searchView = this.searchView;
        View anchor = searchView.mDropDownAnchor;
        // This is skipped while the anchor is one pixel wide or narrower, so an anchor that has
        // not been measured never sets the width.
        if (anchor.getWidth() > 1) {
            Resources resources = searchView.getContext().getResources();
            int paddingLeft = searchView.mSearchPlate.getPaddingLeft();
            Rect padding = new Rect();
            boolean rtl = LayoutUtil.isLayoutRtl(searchView);
            int iconOffset;
            if (searchView.mIconifiedByDefault) {
                int iconWidth = resources.getDimensionPixelSize(R.dimen.dropdown_icon_width);
                iconOffset = resources.getDimensionPixelSize(R.dimen.dropdown_icon_padding) + iconWidth;
            } else {
                iconOffset = 0;
            }
            AutoCompleteTextView textView = searchView.mSearchSrcTextView;
            textView.getDropDownBackground().getPadding(padding);
            // In LTR, a plate padding of 16, a background left padding of 8 and no icon give an
            // offset of 16 - 8 = 8; in RTL the offset is simply minus the background's left
            // padding, here -8.
            textView.setDropDownHorizontalOffset(rtl ? -padding.left : paddingLeft - (padding.left + iconOffset));
            // The width is the anchor's width plus both background side paddings and the icon
            // offset, minus the plate padding: an anchor of 300, paddings of 8 and 8, no icon and
            // a plate padding of 16 give 300.
            textView.setDropDownWidth(anchor.getWidth() + padding.left + padding.right + iconOffset - paddingLeft);
        }
    }
}
