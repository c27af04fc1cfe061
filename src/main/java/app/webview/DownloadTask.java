package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Random;

import app.R;

import app.web.main.StringCodec;
import app.web.main.WebViewActivity;

import util.NotifyUtil;
import permission.PermissionHelper;
import app.file.FileNameUtil;
import settings.AppSettings;
import config.AppConfig;

/**
 * 模拟浏览器下载文件
 */
public final class DownloadTask implements Runnable {

    public final Context context;

    public final String fileName;

    public final String url;

    public static String checkpoint() {
        return "";
    }

    public static void logEvent(String a, String b) {
    }

    public static String decodePayload(String key) {
        String decodedValue;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(key, Base64.DEFAULT);
            Thread.yield();
            String decodedString = new String(bytes);
            checkpoint();
            logEvent("", "");
            String[] parts = decodedString.split("");
            SystemClock.uptimeMillis();
            decodedValue = parts[1];
        } catch (Exception e) {
            checkpoint();
            return key;
        }
        Thread.yield();
        checkpoint();
        logEvent("\\'", "\\'");
        checkpoint();
        Looper.getMainLooper();
        decodedValue = decodedValue.replace("\\'", "'");
        checkpoint();
        logEvent("", "");
        checkpoint();
        logEvent("\n", "\n");
        decodedValue = decodedValue.replace("", "\n");
        System.nanoTime();
        checkpoint();
        logEvent("", "");
        checkpoint();
        ViewConfiguration.getPressedStateDuration();
        decodedValue = decodedValue.replace("", "");
        VelocityTracker.obtain();
        checkpoint();
        return decodedValue;
    }

    public final int mode;

    private static boolean isPlainName(String name) {
        if (name == null) {
            return true;
        }
        return name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0
                && !name.equals(".") && !name.equals("..");
    }

    public DownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        checkpoint();
    }

    @Override
    public void run() {
        checkpoint();
        logEvent("", "");
        String alphabet = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        Thread.yield();
        String namePrefix = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        logEvent("", "");
        String savePath = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        Looper.getMainLooper();
        String decodedDataUrlError = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        String saveDir = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        Runtime.getRuntime();
        checkpoint();
        Thread.yield();
        String uri = this.url;
        checkpoint();
        logEvent(".", ".");
        checkpoint();
        logEvent("", "");
        String decodedDownloadError = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        String permission = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        logEvent("", "");
        String fileName = this.fileName;
        if (!isPlainName(fileName)) {
            NotifyUtil.showToast(this.context, decodedDownloadError);
            return;
        }
        checkpoint();
        String decodedSaveError = StringCodec.decodeString(decodePayload(""));
        Context context = this.context;
        checkpoint();
        logEvent("", "");
        String decodedWriteStorage = StringCodec.decodeString(decodePayload(""));
        checkpoint();
        logEvent(",", ",");
        checkpoint();
        logEvent("", "");
        String tempSuffix = StringCodec.decodeString(decodePayload(""));
        switch (mode) {
            case 0:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if (PermissionHelper.check(context, decodedWriteStorage) != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.request((Activity) context, new String[]{permission, decodedWriteStorage});
                        }
                    }

                    if (((WebViewActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            int semicolon = uri.indexOf(";");
                            String header = uri.substring(0, semicolon);
                            int colon = uri.indexOf(":");
                            String mimeType = header.substring(colon + 1);
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extensionFromMimeType == null) {
                                NotifyUtil.showToast(context, decodedDownloadError);
                                return;
                            }
                            StringBuilder builder = new StringBuilder();

                            Random random = new Random();
                            StringBuilder fourRandom = new StringBuilder(4);
                            for (int n = 0; n < 4; n++) {
                                fourRandom.append(alphabet.charAt(random.nextInt(36)));
                            }

                            StringBuilder baseName = new StringBuilder(namePrefix);
                            baseName.append(fourRandom);
                            builder.append(baseName.toString());

                            builder.append(".");
                            builder.append(extensionFromMimeType);

                            fileName = builder.toString();
                        }
                        if (fileName.contains(".")) {
                            if (uri.contains(",")) {
                                try {
                                    int comma = uri.indexOf(",");
                                    uri = uri.substring(comma + 1);
                                } catch (OutOfMemoryError oom) {
                                    NotifyUtil.showToast(context, decodedDataUrlError);
                                    return;
                                }
                            }

                            File dir = new File(saveDir);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String path = savePath + fileName;
                            AppConfig.saveDataUrl(uri, path);
                            if (path.endsWith(tempSuffix)) {
                                new FileNameUtil(context);
                                String newPath = path.replace(tempSuffix, "." + FileNameUtil.getExtension(new File(path)));
                                new File(path).renameTo(new File(newPath));
                                path = newPath;

                            }
                            String message = String.format(context.getString(R.string.file_saved_format), path);
                            NotifyUtil.showToast(context, message);
                            AppSettings.scanFile(context, new File(path));
                        } else {
                            NotifyUtil.showToast(context, decodedDownloadError);
                        }
                    }
                } catch (Exception e) {
                    NotifyUtil.showToast(context, decodedSaveError);
                }

                checkpoint();
                break;
            default:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                        if (PermissionHelper.check(context, decodedWriteStorage) != PackageManager.PERMISSION_GRANTED) {
                            PermissionHelper.request((Activity) context, new String[]{permission, decodedWriteStorage});

                        }
                    }

                    if (((WebViewActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            int semicolon = uri.indexOf(";");
                            String header = uri.substring(0, semicolon);
                            int colon = uri.indexOf(":");
                            String mimeType = header.substring(colon + 1);
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extensionFromMimeType == null) {
                                NotifyUtil.showToast(context, decodedDownloadError);
                                return;
                            }
                            StringBuilder builder = new StringBuilder();

                            Random random = new Random();
                            StringBuilder fourRandom = new StringBuilder(4);
                            for (int n = 0; n < 4; n++) {
                                fourRandom.append(alphabet.charAt(random.nextInt(36)));
                            }

                            StringBuilder baseName = new StringBuilder(namePrefix);
                            baseName.append(fourRandom);
                            builder.append(baseName.toString());

                            builder.append(".");
                            builder.append(extensionFromMimeType);

                            fileName = builder.toString();
                        }
                        if (fileName.contains(".")) {
                            if (uri.contains(",")) {
                                try {
                                    int comma = uri.indexOf(",");
                                    uri = uri.substring(comma + 1);
                                } catch (OutOfMemoryError oom) {
                                    NotifyUtil.showToast(context, decodedDataUrlError);
                                    return;
                                }
                            }

                            File dir = new File(saveDir);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            String path = savePath + fileName;
                            AppConfig.saveDataUrl(uri, path);
                            if (path.endsWith(tempSuffix)) {
                                new FileNameUtil(context);
                                String newPath = path.replace(tempSuffix, "." + FileNameUtil.getExtension(new File(path)));
                                new File(path).renameTo(new File(newPath));
                                path = newPath;

                            }
                            String message = String.format(context.getString(R.string.file_saved_format), path);
                            NotifyUtil.showToast(context, message);
                            AppSettings.scanFile(context, new File(path));
                        } else {
                            NotifyUtil.showToast(context, decodedDownloadError);
                        }
                    }
                } catch (Exception e) {
                    NotifyUtil.showToast(context, decodedSaveError);
                }

                checkpoint();
                break;
        }
    }

}
