package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import shell.res.R;

public final class DialogBase extends Dialog {
    public final DialogController alert;

    public DialogBase(Context context, int theme) {
        super(context, resolveDialogTheme(context, theme));
        // Built after super(), so getContext() already carries the resolved theme.
        this.alert = new DialogController(getContext(), this, getWindow());
    }

    public static int resolveDialogTheme(Context context, int resid) {
        // A value whose top 8 bits (the package byte) are 1 or more is a real style id and is used
        // as is. Smaller values fall back to the theme's alertDialogTheme.
        if ((resid >>> 24) >= 1) {
            return resid;
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogController alert = this.alert;
        setContentView(alert.alertDialogLayoutId);
        Window window = alert.window;
        View parentPanel = window.findViewById(R.id.parentPanel);
        ViewGroup topPanel = DialogController.resolveContainer(null, parentPanel.findViewById(R.id.topPanel));
        ViewGroup contentPanel = DialogController.resolveContainer(null, parentPanel.findViewById(R.id.contentPanel));
        ViewGroup buttonPanel = DialogController.resolveContainer(null, parentPanel.findViewById(R.id.buttonPanel));

        // title and icon
        View titleTemplate = window.findViewById(R.id.title_template);
        // A custom title view replaces the whole title template.
        if (alert.customView != null) {
            topPanel.addView(alert.customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleTemplate.setVisibility(View.GONE);
        } else {
            alert.iconView = window.findViewById(android.R.id.icon);
            // The title shows only when it is non-empty and showTitle is set; otherwise the whole
            // top panel is hidden.
            if (!TextUtils.isEmpty(alert.title) && alert.showTitle) {
                alert.titleView = window.findViewById(R.id.alertTitle);
                alert.titleView.setText(alert.title);
                // A resource id wins over a drawable. With neither, the icon hides but the title
                // stays.
                if (alert.iconId != 0) {
                    alert.iconView.setImageResource(alert.iconId);
                } else if (alert.icon != null) {
                    alert.iconView.setImageDrawable(alert.icon);
                } else {
                    alert.iconView.setVisibility(View.GONE);
                }
            } else {
                titleTemplate.setVisibility(View.GONE);
                alert.iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        }

        // message, or the list in its place
        alert.scrollView = contentPanel.findViewById(R.id.scrollView);
        alert.messageView = contentPanel.findViewById(android.R.id.message);
        if (alert.message != null) {
            alert.messageView.setText(alert.message);
        } else {
            // With no message, the text view is dropped. A list then takes the scroll view's place
            // at the same index; without a list the content panel hides.
            alert.messageView.setVisibility(View.GONE);
            alert.scrollView.removeView(alert.messageView);
            if (alert.listView != null) {
                ViewGroup scrollParent = (ViewGroup) alert.scrollView.getParent();
                int index = scrollParent.indexOfChild(alert.scrollView);
                scrollParent.removeViewAt(index);
                scrollParent.addView(alert.listView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }

        // buttons (an empty text hides its button; no button hides the panel)
        alert.positiveButton = window.findViewById(android.R.id.button1);
        alert.negativeButton = window.findViewById(android.R.id.button2);
        alert.neutralButton = window.findViewById(android.R.id.button3);
        boolean shown = showButton(alert.positiveButton, alert.positiveButtonText);
        // The non-short-circuit | sets up every button even after an earlier one was shown.
        shown = showButton(alert.negativeButton, alert.negativeButtonText) | shown;
        shown = showButton(alert.neutralButton, alert.neutralButtonText) | shown;
        if (!shown) {
            buttonPanel.setVisibility(View.GONE);
        }

        // list
        if (alert.listView != null && alert.listAdapter != null) {
            alert.listView.setAdapter(alert.listAdapter);
            // setSelection also scrolls the checked row into view.
            if (alert.checkedItem > -1) {
                alert.listView.setItemChecked(alert.checkedItem, true);
                alert.listView.setSelection(alert.checkedItem);
            }
        }
    }

    private boolean showButton(Button button, CharSequence text) {
        // The listener is attached even to buttons that end up hidden.
        button.setOnClickListener(this.alert.buttonHandler);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return false;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        return true;
    }
}
