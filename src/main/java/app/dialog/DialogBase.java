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
        this.alert = new DialogController(getContext(), this, getWindow());
    }

    public static int resolveDialogTheme(Context context, int resid) {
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
        DialogController a = this.alert;
        setContentView(a.alertDialogLayoutId);
        Window window = a.window;
        View parentPanel = window.findViewById(R.id.parentPanel);
        ViewGroup topPanel = DialogController.resolveContainer(null, parentPanel.findViewById(R.id.topPanel));
        ViewGroup contentPanel = DialogController.resolveContainer(null, parentPanel.findViewById(R.id.contentPanel));
        ViewGroup buttonPanel = DialogController.resolveContainer(null, parentPanel.findViewById(R.id.buttonPanel));

        // title and icon
        View titleTemplate = window.findViewById(R.id.title_template);
        if (a.customView != null) {
            topPanel.addView(a.customView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            titleTemplate.setVisibility(View.GONE);
        } else {
            a.iconView = window.findViewById(android.R.id.icon);
            if (!TextUtils.isEmpty(a.title) && a.showTitle) {
                a.titleView = window.findViewById(R.id.alertTitle);
                a.titleView.setText(a.title);
                if (a.iconId != 0) {
                    a.iconView.setImageResource(a.iconId);
                } else if (a.icon != null) {
                    a.iconView.setImageDrawable(a.icon);
                } else {
                    a.iconView.setVisibility(View.GONE);
                }
            } else {
                titleTemplate.setVisibility(View.GONE);
                a.iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
            }
        }

        // message, or the list in its place
        a.scrollView = contentPanel.findViewById(R.id.scrollView);
        a.messageView = contentPanel.findViewById(android.R.id.message);
        if (a.message != null) {
            a.messageView.setText(a.message);
        } else {
            a.messageView.setVisibility(View.GONE);
            a.scrollView.removeView(a.messageView);
            if (a.listView != null) {
                ViewGroup scrollParent = (ViewGroup) a.scrollView.getParent();
                int index = scrollParent.indexOfChild(a.scrollView);
                scrollParent.removeViewAt(index);
                scrollParent.addView(a.listView, index, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                contentPanel.setVisibility(View.GONE);
            }
        }

        // buttons (an empty text hides its button; no button hides the panel)
        a.positiveButton = window.findViewById(android.R.id.button1);
        a.negativeButton = window.findViewById(android.R.id.button2);
        a.neutralButton = window.findViewById(android.R.id.button3);
        boolean shown = showButton(a.positiveButton, a.positiveButtonText);
        shown = showButton(a.negativeButton, a.negativeButtonText) | shown;
        shown = showButton(a.neutralButton, a.neutralButtonText) | shown;
        if (!shown) {
            buttonPanel.setVisibility(View.GONE);
        }

        // list
        if (a.listView != null && a.listAdapter != null) {
            a.listView.setAdapter(a.listAdapter);
            if (a.checkedItem > -1) {
                a.listView.setItemChecked(a.checkedItem, true);
                a.listView.setSelection(a.checkedItem);
            }
        }
    }

    private boolean showButton(Button button, CharSequence text) {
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
