package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;

import shell.res.R;

import input.InputType;
import data.PageItem;

public final class DialogBuilder {
    public int theme;
    public Object params;

    public DialogBuilder(int variant) {
        if (variant != 6) {
            this.theme = 0;
            this.params = InputType.NUMERIC;
            return;
        }
        this.params = new int[10];
    }

    public DialogBuilder(Context context) {
        int resolvedTheme = DialogBase.resolveDialogTheme(context, 0);
        this.params = new AlertParams(new ContextThemeWrapper(context, DialogBase.resolveDialogTheme(context, resolvedTheme)));
        this.theme = resolvedTheme;
    }

    public final DialogBase create() {
        DialogBase dialog = new DialogBase(((AlertParams) this.params).context, this.theme);
        AlertParams alertParams = (AlertParams) this.params;
        View customTitleView = alertParams.customTitleView;
        DialogController alert = dialog.alert;
        if (customTitleView != null) {
            alert.customView = customTitleView;
        } else {
            CharSequence title = alertParams.title;
            if (title != null) {
                alert.title = title;
                TextView titleView = alert.titleView;
                if (titleView != null) {
                    titleView.setText(title);
                }
            }
            Drawable icon = alertParams.icon;
            if (icon != null) {
                alert.icon = icon;
                alert.iconId = 0;
                ImageView iconView = alert.iconView;
                if (iconView != null) {
                    iconView.setVisibility(View.VISIBLE);
                    alert.iconView.setImageDrawable(icon);
                }
            }
        }
        CharSequence message = alertParams.message;
        if (message != null) {
            alert.message = message;
            TextView messageView = alert.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        CharSequence positiveText = alertParams.positiveButtonText;
        if (positiveText != null) {
            alert.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, alertParams.positiveButtonListener);
        }
        CharSequence negativeText = alertParams.negativeButtonText;
        if (negativeText != null) {
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, alertParams.negativeButtonListener);
        }
        if (alertParams.items != null || alertParams.adapter != null) {
            int listLayoutId = alert.listLayoutId;
            ListView listView = (ListView) alertParams.inflater.inflate(listLayoutId, null);
            int itemLayoutId = alertParams.isSingleChoice ? alert.singleChoiceItemLayoutId : alert.listItemLayoutId;
            ListAdapter adapter = alertParams.adapter;
            if (adapter == null) {
                adapter = new ItemAdapter(alertParams.context, itemLayoutId, alertParams.items);
            }
            alert.listAdapter = adapter;
            alert.checkedItem = alertParams.checkedItem;
            if (alertParams.onClickListener != null) {
                listView.setOnItemClickListener(new ItemClickListener(alertParams, 0, alert));
            }
            if (alertParams.isSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            alert.listView = listView;
        }
        ((AlertParams) this.params).getClass();
        dialog.setCancelable(true);
        ((AlertParams) this.params).getClass();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(((AlertParams) this.params).onCancelListener);
        ((AlertParams) this.params).getClass();
        dialog.setOnDismissListener(null);
        if (((AlertParams) this.params).onKeyListener != null) dialog.setOnKeyListener(((AlertParams) this.params).onKeyListener);
        return dialog;
    }

    // Bit 7 of the set mask marks whether slot 7 holds a value
    public final int getInitialWindowSize() {
        return (this.theme & 0x80) != 0 ? ((int[]) this.params)[7] : 65535;
    }

    public final void set(int id, int value) {
        int[] values = (int[]) this.params;
        if (id >= values.length) {
            return;
        }
        this.theme = 1 << id | this.theme;
        values[id] = value;
    }

    public final void setDefaultButton(DialogInterface.OnClickListener onClickListener) {
        ((AlertParams) this.params).positiveButtonText = ((AlertParams) this.params).context.getText(R.string.ak);
        ((AlertParams) this.params).positiveButtonListener = onClickListener;
    }

    public DialogBuilder(int theme, PageItem item) {
        this.theme = theme;
        this.params = new PageItem[]{item};
    }

    public DialogBuilder(int theme, Object[] items) {
        this.theme = theme;
        this.params = items;
    }

    public DialogBuilder(PageItem first, PageItem second) {
        this.theme = 62;
        this.params = new PageItem[]{first, second};
    }
}
