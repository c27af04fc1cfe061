package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import app.web.main.WebViewActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way Android does, with Robolectric as its host: the Application from the manifest, then
 * WebViewActivity from its launcher intent (or from a VIEW intent with -Dstart.url=http(s)://...), runs the main
 * looper, prints what the screen holds and writes target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        standin.StandInServer.start(18080);
        String url = System.getProperty("start.url", "");
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // the kernel view is built 10 ms after onCreate; the licence check answers from a background thread
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen of " + activity.getClass().getName());
        System.out.println("web view: " + describeWebViews(root));
        System.out.println("address bar: \"" + activity.urlInput.getText() + "\"");
        System.out.println("top bar: " + shown(activity.findViewById(shell.app.R.id.e2))
                + ", bottom bar: " + shown(activity.findViewById(shell.app.R.id.d8))
                + ", selector: " + shown(activity.findViewById(shell.app.R.id.d9))
                + ", download panel: " + shown(activity.findViewById(shell.app.R.id.d7)));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StringBuilder texts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("dialog: " + texts);
            }
        }
        File out = new File(System.getProperty("screenshot.dir", "target"), "../start.png").getCanonicalFile();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog top = ShadowDialog.getLatestDialog();
        if (top != null && top.isShowing()) {
            View dialogView = top.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((root.getWidth() - dialogView.getWidth()) / 2f, (root.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("window picture: " + out);
    }

    private static String shown(View view) {
        return view != null && view.isShown() ? "shown" : "hidden";
    }

    private static String describeWebViews(View view) {
        if (view instanceof WebView) {
            if (!view.isShown()) {
                return "";
            }
            String kernel = view.getParent() instanceof com.tencent.smtt.sdk.WebView
                    ? "X5 kernel (" + view.getParent().getClass().getName() + ")"
                    : "system kernel (" + view.getClass().getName() + ")";
            return kernel + " loaded " + shadowOf((WebView) view).getLastLoadedUrl() + "; ";
        }
        StringBuilder found = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.append(describeWebViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
