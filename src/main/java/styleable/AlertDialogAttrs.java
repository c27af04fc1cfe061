package styleable;

import shell.res.R;

public final class AlertDialogAttrs {
    public static final int[] ALERT_DIALOG = {
            android.R.attr.layout,
            R.attr.buttonIconDimen,
            R.attr.buttonPanelSideLayout,
            R.attr.listItemLayout,
            R.attr.listLayout,
            R.attr.multiChoiceItemLayout,
            R.attr.showTitle,
            R.attr.singleChoiceItemLayout
    };
}
