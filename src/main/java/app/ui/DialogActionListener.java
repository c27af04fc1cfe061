package app.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import permission.PermissionHelper;

import shell.app.R;

import app.web.main.WebViewActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final int kind;

    public DialogActionListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: // storage dialog (Android 11+): all-files access for this app
                // Opens the settings page for this package only; no result is awaited.
                this.activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.fromParts("package", this.activity.getPackageName(), null)));
                return;
            case 2: // storage dialog (Android 7-10): runtime request, answered with request code 1
                PermissionHelper.request(this.activity, WebViewActivity.lookupKeys);
                return;
            case 3: // upload chooser: camera, files, cancel
                if (which == 0) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The empty image entry is created first so the camera writes into it, and
                    // cameraUri keeps it for the result with code 11.
                    this.activity.cameraUri = this.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, this.activity.cameraUri);
                    this.activity.startActivityForResult(capture, 11);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    // Accepts any type; the chooser lets the user pick the app.
                    pick.setType("*/*");
                    this.activity.startActivityForResult(Intent.createChooser(pick, this.activity.getString(R.string.at)), 10000);
                } else {
                    this.activity.cancelFileCallbacks();
                }
                return;
            case 5: // exit dialog: leave
                this.activity.finish();
                // System.exit ends the whole process after finish, not just this screen.
                System.exit(0);
                return;
            default: // 1 storage refused, 4 exit dialog: stay
                dialog.dismiss();
        }
    }
}
