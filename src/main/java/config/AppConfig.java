package config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;
import java.util.Properties;

import app.web.main.WebViewActivity;
import app.webview2.AppConfigTable;
import shell.app.R;
import sign.SignDialogListener;

/**
 * The app's settings. load() reads assets/config.properties: each key is the name of a field below; a key the file
 * does not give keeps the field's value (its default unless set since).
 */
public final class AppConfig {
    public static String homeUrl = "";                   // one address, or "a,b,c": one is picked at random
    public static boolean useX5WebView = false;
    public static boolean pullToRefresh = false;
    public static boolean longPressDisabled = false;
    public static boolean optionalSettingsDisabled = false;
    public static boolean fullScreen = false;
    public static String statusBarColor = "";            // "#rrggbb", or "" to leave it
    public static String screenOrientation = "";
    public static boolean allowScreenshot = true;
    public static boolean showTopBar = true;
    public static boolean showBottomNav = true;
    public static boolean showSelector = false;
    public static boolean autoKernel = false;
    public static boolean showHint = false;
    public static boolean backNavigation = true;
    public static boolean exitDialog = false;
    public static String umengKey = "";
    public static boolean requestPermissions = false;
    public static String permissionFlags = "";           // four booleans, "true,false,true,false"
    public static boolean allowExternalLinks = true;
    public static boolean showNotice = false;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeClosable = true;
    public static boolean statisticsEnabled = false;
    public static String statisticsUrl = "";
    public static boolean statisticsLocation = false;
    public static boolean signCheck = false;
    public static String signId = "";
    public static String signUrl = "";
    public static String allowedHosts = "";              // comma list, "" = all
    public static String customScript = "";
    public static boolean baseScriptDisabled = false;
    public static boolean extraScriptEnabled = false;
    public static String themeColor = "";
    public static boolean menuEnabled = true;
    public static boolean nativeVideo = false;
    public static boolean showPopup = false;
    public static String userAgent = "";                 // "" = the kernel's own
    public static boolean cacheEnabled = true;
    /**
     * load never sets this field, because it fills only String and boolean fields.
     */
    public static SharedPreferences sharedPreferences;   // made by the web view setup

    public static void load(Context context) {
        Properties read = new Properties();
        try (InputStream in = context.getAssets().open("config.properties")) {
            read.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            // AppConfigTable also keeps its earlier contents.
            return;   // no file: every setting keeps its value
        }
        // The table receives every key in the file, including keys that name no field.
        synchronized (AppConfigTable.values) {
            AppConfigTable.values.clear();
            AppConfigTable.values.putAll(read);
        }
        // getFields returns public fields only. Private fields can never be set from the file.
        for (Field field : AppConfig.class.getFields()) {
            String value = read.getProperty(field.getName());
            // A key that names no field is ignored here, but it stays in AppConfigTable.
            if (value == null || !Modifier.isStatic(field.getModifiers())) continue;
            try {
                // Values are trimmed. A boolean is true only for "true" in any letter case, so
                // "1", "yes" or a typo all give false. Fields of other types are left alone.
                if (field.getType() == String.class) field.set(null, value.trim());
                else if (field.getType() == boolean.class) field.setBoolean(null, Boolean.parseBoolean(value.trim()));
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /** Hex SHA-256 of the app's first signing certificate; null when it has none, so that it matches no stored value. */
    public static String getSignature(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) return null;
            // The digest is 32 bytes, which become a 64-character lowercase hex string.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            // The mask keeps each byte in 0..255, so each byte gives exactly two digits. For
            // example, -1 becomes "ff".
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Licence check: asks the licence server at signUrl, off the main thread, about signId and this copy's signature.
     * Anything but an acceptance (HTTP 200) blocks the app with a dialog that cannot be dismissed; its only button asks
     * again.
     */
    public static void verifySignature(final Context context, final String signId, final String signUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays false on any exception, so a timeout or a missing network also produces
                // the blocking dialog.
                boolean accepted = false;
                try {
                    String query = "signId=" + URLEncoder.encode(signId, "UTF-8")
                            + "&signature=" + URLEncoder.encode(Objects.toString(getSignature(context), ""), "UTF-8");
                    HttpURLConnection connection = (HttpURLConnection) new URL(
                            signUrl + (signUrl.contains("?") ? "&" : "?") + query).openConnection();
                    // Connecting and reading get 5 s each, so an unreachable server counts as a
                    // refusal within about 10 s.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // Only 200 is an acceptance. Any other code, 204 included, counts as a
                    // refusal.
                    accepted = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    connection.disconnect();
                } catch (Exception ignored) {
                }
                if (accepted) return;
                // context must be a WebViewActivity. It is cast here and cast again for the retry
                // listener.
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No dialog is shown for an activity that is finishing, because its window
                        // is going away.
                        if (activity.isFinishing()) return;
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                        alertDialog.setMessage(activity.getString(R.string.sign_message));
                        alertDialog.setTitle(activity.getString(R.string.sign_title));
                        // With cancelable set to false, neither the back key nor an outside touch
                        // closes the dialog.
                        alertDialog.setCancelable(false);
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.sign_retry),
                                new SignDialogListener((WebViewActivity) activity, signId, signUrl));
                        alertDialog.show();
                    }
                });
            }
        }).start();
    }

    /** Writes the payload of a base64 data URL ("data:...;base64,XXXX", or just XXXX) to path. */
    public static void saveDataUrl(String base64Data, String path) throws IOException {
        // With no comma, indexOf gives -1 and the whole string is the payload. For example,
        // "data:image/png;base64,AAAA" gives "AAAA".
        String payload = base64Data.substring(base64Data.indexOf(',') + 1);
        byte[] bytes;
        try {
            // Malformed base64 is rethrown as IOException, so callers handle a single exception
            // type.
            bytes = Base64.decode(payload, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        // The file is opened only after decoding succeeds, so bad input leaves no file behind. An
        // existing file at path is overwritten.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
