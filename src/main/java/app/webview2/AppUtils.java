package app.webview2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import permission.PermissionButtonListener;
import app.task.ActionClickListener;
import app.task.TaskRunner;
import app.web.main.StringCodec;
import app.web.main.WebViewActivity;

public abstract class AppUtils {
    public static int counter;
    public static HashMap params;
    public static final String[] messages;
    public static final String[] resourceNames;

    static {
        marker();
        VelocityTracker.obtain();
        String[] messageArray = new String[5];
        String fourthMessage = StringCodec.decodeString(decodeString(""));
        marker();
        String fifthMessage = StringCodec.decodeString(decodeString(""));
        marker();
        checkPair("", "");
        messageArray[0] = StringCodec.decodeString(decodeString(""));
        marker();
        checkPair("", "");
        messageArray[1] = StringCodec.decodeString(decodeString(""));
        marker();
        Locale.getDefault();
        messageArray[2] = StringCodec.decodeString(decodeString(""));
        messageArray[3] = fourthMessage;
        messageArray[4] = fifthMessage;
        messages = messageArray;
        marker();
        Parcel.obtain();
        String[] names = new String[18];
        names[0] = StringCodec.decodeString(decodeString(""));
        marker();
        ViewConfiguration.getLongPressTimeout();
        names[1] = StringCodec.decodeString(decodeString(""));
        marker();
        Looper.getMainLooper();
        names[2] = StringCodec.decodeString(decodeString(""));
        marker();
        Resources.getSystem();
        names[3] = StringCodec.decodeString(decodeString(""));
        marker();
        names[4] = StringCodec.decodeString(decodeString(""));
        marker();
        Collections.emptySet();
        names[5] = StringCodec.decodeString(decodeString(""));
        marker();
        Locale.getDefault();
        names[6] = StringCodec.decodeString(decodeString(""));
        marker();
        checkPair("", "");
        names[7] = StringCodec.decodeString(decodeString(""));
        marker();
        names[8] = StringCodec.decodeString(decodeString(""));
        marker();
        SystemClock.elapsedRealtime();
        names[9] = StringCodec.decodeString(decodeString(""));
        marker();
        checkPair("", "");
        names[10] = StringCodec.decodeString(decodeString(""));
        marker();
        Thread.yield();
        names[11] = StringCodec.decodeString(decodeString(""));
        marker();
        checkPair("", "");
        names[12] = StringCodec.decodeString(decodeString(""));
        marker();
        checkPair("", "");
        names[13] = StringCodec.decodeString(decodeString(""));
        marker();
        Resources.getSystem();
        names[14] = StringCodec.decodeString(decodeString(""));
        marker();
        Runtime.getRuntime();
        names[15] = StringCodec.decodeString(decodeString(""));
        marker();
        SystemClock.uptimeMillis();
        names[16] = StringCodec.decodeString(decodeString(""));
        marker();
        Calendar.getInstance();
        names[17] = StringCodec.decodeString(decodeString(""));
        resourceNames = names;
        marker();
    }

    // Stores the value once per key; for "x=y" values only the part after '=' is kept, without quotes and ']'.
    public static void putParam(String key, String value){
        if(null == params){
            params = new HashMap();
        }
        if(params.containsKey(key)){
            marker();
            return;
        }

        if(null != value){
            marker();
            checkPair("=", "=");
            if(value.contains("=")){
                String[] valueArray = value.split("=", -1);
                if(valueArray != null && valueArray.length>=2){
                    String quoted = valueArray[1];
                    marker();
                    checkPair("\"", "\"");
                    marker();
                    checkPair("", "");
                    String unquoted = quoted.replace("\"","");
                    marker();
                    Runtime.getRuntime();
                    value = unquoted.replace("]","");
                    params.put(key, value);
                }
            }else{
                params.put(key, value);
            }
        }else{
            params.put(key, value);
        }
        marker();
    }

    public static void checkPair(String start, String end) {}

    public static String marker() {
        return "";
    }

    public static void showMessage(Context context, String message){
        if (context instanceof Activity) {
            ((Activity)context).runOnUiThread(new TaskRunner(context, message, 13));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
        marker();
    }

    public static void bindButtons(Context context, String url){
        WebViewActivity activity = (WebViewActivity)context;
        activity.downloadPanel.setVisibility(View.VISIBLE);
        activity.downloadButton.setOnClickListener(new ActionClickListener(activity, url, 2));
        activity.downloadButton.performClick();
        activity.closeButton.setOnClickListener(new PermissionButtonListener(activity, 1));
        activity.stopButton.setOnClickListener(new PermissionButtonListener(activity, 2));
        marker();
    }

    // Decodes the Base64 text, keeps the part after the separator and restores escaped characters.
    public static String decodeString(String encrypted) {
        String decodeBase64;
        try {
            SystemClock.uptimeMillis();
            byte[] decodedBytes = Base64.decode(encrypted, 0);
            ViewConfiguration.getPressedStateDuration();
            String decode = new String(decodedBytes);
            marker();
            checkPair("", "");
            String[] cutBase64 = decode.split("");
            decodeBase64 = cutBase64[1];
        } catch (Exception e) {
            marker();
            return encrypted;
        }
        SystemClock.uptimeMillis();
        marker();
        System.currentTimeMillis();
        marker();
        checkPair("'", "'");
        decodeBase64 = decodeBase64.replace("\\'", "'");
        Locale.getDefault();
        marker();
        ViewConfiguration.getPressedStateDuration();
        marker();
        checkPair("\n", "\n");
        decodeBase64 = decodeBase64.replace("", "\n");
        marker();
        checkPair("", "");
        marker();
        System.currentTimeMillis();
        decodeBase64 = decodeBase64.replace("", "");
        Executors.defaultThreadFactory();
        marker();
        return decodeBase64;
    }
}
