package task;

import android.text.Editable;
import android.text.TextWatcher;

import app.web.main.WebViewActivity;

/**
 * Watches the address bar's edits; the code gives it nothing to do with them.
 */
public final class UrlTextWatcher implements TextWatcher {
    public final Object host;
    public final int kind;

    public UrlTextWatcher(WebViewActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
