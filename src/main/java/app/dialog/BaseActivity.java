package app.dialog;

import android.app.Activity;

/** Base of the scanner screen: a plain Activity. */
public class BaseActivity extends Activity {
}
