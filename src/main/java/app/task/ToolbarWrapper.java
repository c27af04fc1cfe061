package app.task;

import android.view.View;
import android.view.Window;

/** The toolbar state read by ActionClickListener mode 1. */
public class ToolbarWrapper {
    public View toolbar;
    public CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuPrepared;
}
