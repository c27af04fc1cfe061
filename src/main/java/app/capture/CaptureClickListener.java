package app.capture;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.web.main.StringCodec;
import com.syderix.scanner.screens.activity.FlashlightActivity;

public final class CaptureClickListener implements View.OnClickListener {

    public final int action;
    public final FlashlightActivity activity;

    public CaptureClickListener(FlashlightActivity flashlightActivity, int which) {
        this.action = which;
        this.activity = flashlightActivity;
        tag();
    }

    public static String tag()
    {
        return "knoxon6ejk2hke3n";
    }

    // Decodes Base64, takes the part after the separator and unescapes quotes and line breaks;
    // returns the input unchanged when it cannot be decoded or split.
    public static String unwrap(String str) {
        String value;
        try {
            Looper.getMainLooper();
            byte[] bytes = Base64.decode(str, 0);
            Collections.emptyList();
            String result = new String(bytes);
            tag();
            String separator = "a\u016b\u010d";
            String separatorCopy = "a\u016b\u010d";
            consume(separator, separatorCopy);
            String[] split = result.split("a\u016b\u010d");
            Looper.getMainLooper();
            value = split[1];
        } catch (Exception unused) {
            tag();
            return str;
        }
        SystemClock.uptimeMillis();
        tag();
        String quote = "\\'";
        String quoteCopy = "\\'";
        consume(quote, quoteCopy);
        tag();
        VelocityTracker.obtain();
        value = value.replace("\\'", "'");
        Parcel.obtain();
        tag();
        tag();
        value = value.replace("\\n", "\n");
        Locale.getDefault();
        tag();
        String carriageReturn = "\\r";
        String carriageReturnCopy = "\\r";
        consume(carriageReturn, carriageReturnCopy);
        tag();
        VelocityTracker.obtain();
        value = value.replace("\\r", "");
        Calendar.getInstance();
        tag();
        return value;
    }

    public static void consume(String first, String second) {}

    @Override
    public final void onClick(View view) {
        int which = this.action;
        FlashlightActivity activity = this.activity;
        switch (which) {
            case 0:
                activity.finish();
                tag();
                return;
            case 1:
                FlashlightActivity flashlightActivity = this.activity;
                boolean flashOn = flashlightActivity.flashOn;
                flashOn ^= true;
                flashlightActivity.flashOn = flashOn;
                flashlightActivity.toggleFlash();
                tag();
                return;
            default:
                tag();
                String encodedAction = "ZmTEj2HFq8SNeDVUSG1zU0g3cCtJWmNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMa2RGVkY5RFQwNVVSVTVVN3ArSVpjU0R4NWpIbXNTSmHFq8SNx5xlxI8=";
                String encodedActionCopy = "ZmTEj2HFq8SNeDVUSG1zU0g3cCtJWmNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMa2RGVkY5RFQwNVVSVTVVN3ArSVpjU0R4NWpIbXNTSmHFq8SNx5xlxI8=";
                consume(encodedAction, encodedActionCopy);
                String intentAction = StringCodec.decodeString(unwrap("ZmTEj2HFq8SNeDVUSG1zU0g3cCtJWmNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMa2RGVkY5RFQwNVVSVTVVN3ArSVpjU0R4NWpIbXNTSmHFq8SNx5xlxI8="));
                Intent intent = new Intent(intentAction);
                tag();
                String encodedType = "x5jHlsSRYcWrxI13N2xqeEludW40aGx4SU5wYldGblpTOHE3cCtJWmNTRFk4ZVd4SXM9YcWrxI1jYcSR";
                String encodedTypeCopy = "x5jHlsSRYcWrxI13N2xqeEludW40aGx4SU5wYldGblpTOHE3cCtJWmNTRFk4ZVd4SXM9YcWrxI1jYcSR";
                consume(encodedType, encodedTypeCopy);
                intent.setType(StringCodec.decodeString(unwrap("x5jHlsSRYcWrxI13N2xqeEludW40aGx4SU5wYldGblpTOHE3cCtJWmNTRFk4ZVd4SXM9YcWrxI1jYcSR")));
                tag();
                String encodedTitle = "ZGLEk2HFq8SNWmNlWXhJdnVuNGhseElQcGdJbm1pNm5rdW96bnU3VG5vSUhsbTc3bmlZZnVuNGhseElObVk4U05hxavEje6fiO6fiMST";
                String encodedTitleCopy = "ZGLEk2HFq8SNWmNlWXhJdnVuNGhseElQcGdJbm1pNm5rdW96bnU3VG5vSUhsbTc3bmlZZnVuNGhseElObVk4U05hxavEje6fiO6fiMST";
                consume(encodedTitle, encodedTitleCopy);
                String chooserTitle = StringCodec.decodeString(unwrap("ZGLEk2HFq8SNWmNlWXhJdnVuNGhseElQcGdJbm1pNm5rdW96bnU3VG5vSUhsbTc3bmlZZnVuNGhseElObVk4U05hxavEje6fiO6fiMST"));
                Intent chooser = Intent.createChooser(intent, chooserTitle);
                int requestCode = 100;
                activity.startActivityForResult(chooser, requestCode);
                tag();
                return;
        }
    }
}
