/*
 * Static state and helpers with no instance; permissionGranted and the progress dialog are shared
 * by every screen. The progress calls form one sequence. showProgressDialog replaces any dialog
 * still open, setProgressMessage sets the text that updateProgress puts before each percentage,
 * and dismissProgress closes and forgets the dialog. Progress calls made while no dialog is open
 * do nothing.
 */
package com.cyrelia.lansaro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.request.RequestOptions;
import com.cyrelia.dpandstatus.R;

import java.io.File;

/**
 * Helpers shared by the screens: the storage grant, the network check, Glide options, the app's
 * picture folder, shareable file uris, the download progress dialog and the unzip command.
 */
public class AppUtils {
    /** Set by the screens that ask for storage; saving checks it. */
    public static boolean permissionGranted = false;
    /** The DCIM folder, and media store bucket, that the app saves into. */
    public static final String folderName = "DpAndStatus";

    /**
     * At most one dialog at a time; null when none is open.
     */
    private static ProgressDialog progressDialog;
    /**
     * Kept apart from the dialog so updateProgress can rebuild the full text. It survives
     * dismissProgress, so a later dialog reuses it until it is set again.
     */
    private static String progressMessage = "";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline; only a
        // connected active network gives true.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static RequestOptions getRequestOptions() {
        return new RequestOptions().placeholder(R.drawable.loadingsticker).error(R.drawable.loadingsticker);
    }

    /** A content uri that other apps may read, through the app's FileProvider. */
    public static Uri getFileUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider". It must match the one the app's
        // FileProvider is declared with, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static File getDownloadFolder(Context context) {
        // Gives DCIM/DpAndStatus on shared storage; the context is not used, and the folder is not
        // created here.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folderName);
    }

    public static void showProgressDialog(Activity activity, int style) {
        // Closing any old dialog first keeps one on screen. Max 100 lets setProgress take
        // percentages directly, and a non-cancelable dialog stays open until dismissProgress.
        dismissProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(style);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void setProgressMessage(String message) {
        progressMessage = message;
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    /** percentage is a whole number as text, such as "25". */
    public static void updateProgress(String percentage) {
        if (progressDialog != null) {
            // For "25" with the message "Downloading", the bar is set to 25 and the text reads
            // "Downloading 25%". Text that is not a whole number makes parseInt throw
            // NumberFormatException.
            progressDialog.setProgress(Integer.parseInt(percentage));
            progressDialog.setMessage(progressMessage + " " + percentage + "%");
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already hidden, so later progress updates are ignored.
        progressDialog = null;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** The p7zip command that extracts zipPath into directory, overwriting what is there. */
    public static String getUnzipCommand(String zipPath, String directory) {
        // For zipPath /a/p.zip and directory /a/p this gives 7z x '/a/p.zip' '-o/a/p' -aoa. The
        // single quotes keep a path with spaces as one argument.
        return "7z x '" + zipPath + "' '-o" + directory + "' -aoa";
    }
}
