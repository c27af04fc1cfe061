package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import android.widget.ListView;
import androidx.core.widget.NestedScrollView;

import shell.res.R;

import styleable.AlertDialogAttrs;

public final class DialogController {
    public final int listLayoutId;
    public final ButtonClickListener buttonHandler;
    public final Context context;
    public final DialogBase dialog;
    public final int singleChoiceItemLayoutId;
    public final int listItemLayoutId;
    public final int alertDialogLayoutId;
    public TextView messageView;
    public Button negativeButton;
    public Message negativeButtonMessage;
    public Drawable negativeButtonIcon;
    public CharSequence negativeButtonText;
    public Button neutralButton;
    public Message neutralButtonMessage;
    public Drawable neutralButtonIcon;
    public CharSequence neutralButtonText;
    public ListView listView;
    public Button positiveButton;
    public Message positiveButtonMessage;
    public Drawable positiveButtonIcon;
    public CharSequence positiveButtonText;
    public final Window window;
    public NestedScrollView scrollView;
    public int iconId;
    public Drawable icon;
    public View customView;
    public final int buttonIconDimen;
    public CharSequence title;
    public TextView titleView;
    public final DialogMessageHandler messageHandler;
    public ListAdapter listAdapter;
    public final boolean showTitle;
    public int checkedItem;
    public ImageView iconView;
    public CharSequence message;

    public DialogController(Context context, DialogBase dialog, Window window) {
        this.iconId = 0;
        this.checkedItem  = -1;
        this.buttonHandler = new ButtonClickListener(0, this);
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        this.messageHandler = new DialogMessageHandler(dialog);

        TypedArray a = context.obtainStyledAttributes(null, AlertDialogAttrs.ALERT_DIALOG, R.attr.ae, 0);
        this.alertDialogLayoutId = a.getResourceId(0, 0);
        a.getResourceId(2, 0);
        this.listLayoutId = a.getResourceId(4, 0);
        a.getResourceId(5, 0);
        this.singleChoiceItemLayoutId = a.getResourceId(7, 0);
        this.listItemLayoutId = a.getResourceId(3, 0);
        this.showTitle = a.getBoolean(6, true);
        this.buttonIconDimen = a.getDimensionPixelSize(1, 0);
        a.recycle();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void updateScrollIndicators(View content, View indicatorUp, View indicatorDown) {
        if (indicatorUp != null) {
            indicatorUp.setVisibility(content.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        }
        if (indicatorDown != null) {
            indicatorDown.setVisibility(content.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public static ViewGroup resolveContainer(View custom, View defaultView) {
        ViewGroup container;
        if (custom == null) {
            if (defaultView instanceof ViewStub) {
                container = (ViewGroup) ((ViewStub) defaultView).inflate();
            } else {
                container = (ViewGroup) defaultView;
            }
        } else {
            if (defaultView != null) {
                ViewParent defaultParent = defaultView.getParent();
                if (defaultParent instanceof ViewGroup) {
                    ((ViewGroup) defaultParent).removeView(defaultView);
                }
            }
            if (custom instanceof ViewStub) {
                container = (ViewGroup) ((ViewStub) custom).inflate();
            } else {
                container = (ViewGroup) custom;
            }
        }
        return container;
    }

    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message message = null;
        if (listener != null) {
            message = messageHandler.obtainMessage(whichButton, listener);
        }
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveButtonText = text;
                this.positiveButtonMessage = message;
                this.positiveButtonIcon = null;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeButtonText = text;
                this.negativeButtonMessage = message;
                this.negativeButtonIcon = null;
                return;
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralButtonText = text;
                this.neutralButtonMessage = message;
                this.neutralButtonIcon = null;
                return;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }
}
