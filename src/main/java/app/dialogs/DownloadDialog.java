/*
 * Downloads an update APK into a fixed folder on external storage while showing percentage
 * progress, then asks the system to open the file with the package installer. startDownload shows
 * the dialog and runs ApkDownloadTask. The task's background step first connects to the URL, reads
 * the size with a HEAD request, and then streams the body to disk, publishing progress as strings.
 * It records its outcome in status, and onPostExecute reads that field rather than its return
 * value to choose between launching the installer and closing with an error toast. The user cannot
 * cancel the dialog at any point.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import app.media.AppUtils;
import app.media.Constants;
import app.media.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadDialog extends LoadingDialog {
    private ProgressBar progressBar;
    private TextView countText, titleText;
    private ApkDownloadTask downloadTask;
    private Context context;
    private LinearLayout loadingLayout;
    private ProgressWheel progressWheel;

    public DownloadDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert_download, null);
        setView(view);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.context = context;
        // One task per dialog: an AsyncTask can be executed only once, so a second startDownload
        // on the same instance throws IllegalStateException.
        downloadTask = new ApkDownloadTask();
        countText = ButterKnife.findById(view, R.id.tvCount);
        titleText = ButterKnife.findById(view, R.id.tvDialogTitle);
        progressWheel = ButterKnife.findById(view, R.id.GetProgressData);
        loadingLayout = ButterKnife.findById(view, R.id.UpdateLoading);
        progressBar = ButterKnife.findById(view, R.id.progressBar);
        // Progress is tracked as a whole percentage from 0 to 100.
        progressBar.setMax(100);
        titleText.setText("0%");
    }

    public void startDownload(String address) {
        show();
        progressWheel.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        titleText.setText("در حال دریافت بروزرسانی");
        downloadTask.execute(address);
    }

    private class ApkDownloadTask extends AsyncTask<String, String, String> {
        /**
         * Set to S when the copy loop finishes and to E on any exception; onPostExecute treats
         * every value other than S as failure.
         */
        private String status = "";

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                URL url = new URL(sUrl[0]);
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(true);
                    connection.connect();
                    connection.disconnect();
                    String storageDirPatch = "/sdcard/Android/" + Constants.altDataDir;

                    HttpURLConnection connection2 = (HttpURLConnection) url.openConnection();
                    connection2.setRequestMethod("HEAD");
                    // getContentLength returns -1 when the server sends no length, which turns off
                    // progress reporting in the copy loop.
                    long sizeOfFile = connection2.getContentLength();
                    connection2.disconnect();

                    // The body comes from a separate request opened by openStream, not from either
                    // connection above.
                    input = new BufferedInputStream(url.openStream());
                    File versionDir = new File(storageDirPatch, "Version");
                    if (!versionDir.exists()) {
                        versionDir.mkdirs();
                    }
                    File outFile = new File(versionDir, "KolangUpdate.apk");
                    output = new FileOutputStream(outFile);
                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        total += count;
                        if (sizeOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / (sizeOfFile)));
                        output.write(buffer, 0, count);
                    }
                    status = "S";
                } catch (Exception e) {
                    Log.d(Constants.appName, e.getMessage() + "");
                    status = "E";
                } finally {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                }
                // Returned even when the inner block failed; success is signalled only through
                // status.
                return "KolangUpdate.apk";
            } catch (Exception e) {
                status = "E";
                return null;
            }
        }


        @Override
        protected void onPostExecute(String aVoid) {
            if (status.equals("S")) {
                try {
                    dismissDialog();
                    String filePatch = "/sdcard/Android/" + Constants.altDataDir + "Version/" + "KolangUpdate.apk";
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setDataAndType(Uri.fromFile(new File(filePatch)),
                            "application/vnd.android.package-archive");
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Any failure here, such as no app handling the intent, is only logged; the
                    // dialog has already been dismissed.
                    Raysaz.context.startActivity(promptInstall);
                } catch (Exception e) {
                    Log.d(Constants.appName, e.getMessage() + " " + "Error");
                }
            } else {
                dismissDialog();
                AppUtils.showToast(Constants.errorMessage);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            progressBar.setProgress(Integer.parseInt(progress[0]));
            countText.setText(progressBar.getProgress() + "%");
        }
    }
}
