/*
 * Shows an update prompt with the new version, its description and a submit button whose label and
 * action depend on the mode string. showUpdate fills the texts and sets both click handlers, then
 * shows the dialog. Either button dismisses the dialog first. In install mode, submit starts an
 * ACTION_VIEW intent for the APK path with the package-archive MIME type, which asks the system to
 * install it. In any other mode, submit opens a new DownloadDialog for the url. The constructor
 * only inflates alert_update and finds the views, so nothing is shown until showUpdate runs.
 */
package dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;
import com.callevel.kolang.R;

import app.dialogs.DownloadDialog;
import app.media.Constants;
import app.media.LoadingDialog;

import java.io.File;

/**
 * Offers a new version of the app. In "download" mode the submit button hands the url to
 * DownloadDialog; in "install" mode it opens the APK that DownloadDialog saved before.
 */
public class UpdateDialog extends LoadingDialog {
    private TextView versionText, descriptionText, submitText;
    private MaterialRippleLayout submitButton, cancelButton;
    private Context context;

    public UpdateDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert_update, null);
        setView(view);
        this.context = context;
        versionText = ButterKnife.findById(view, R.id.tvUpdateVersion);
        descriptionText = ButterKnife.findById(view, R.id.tvUpdateDescription);
        submitText = ButterKnife.findById(view, R.id.tvUpdateSubmit);
        submitButton = ButterKnife.findById(view, R.id.bUpdateSubmit);
        cancelButton = ButterKnife.findById(view, R.id.bUpdateCancel);
    }

    /**
     * mode must be non-null since equals is called on it, and only the exact string install picks
     * the install path; any other value, such as download, takes the download path.
     */
    public void showUpdate(String description, String version, final String url, final String mode) {
        versionText.setText(context.getString(R.string.update_version, version));
        descriptionText.setText(description);
        // The label uses the same test as the click handler, so the text always matches the
        // action.
        submitText.setText(mode.equals("install") ? R.string.update_install : R.string.update_download);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before acting, so this dialog is not left behind the installer screen
                // or the download dialog.
                dismissDialog();
                if (mode.equals("install")) {
                    // The path DownloadDialog writes the update to.
                    String filePatch = "/sdcard/Android/" + Constants.altDataDir + "Version/" + "KolangUpdate.apk";
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setDataAndType(Uri.fromFile(new File(filePatch)),
                            "application/vnd.android.package-archive");
                    // FLAG_ACTIVITY_NEW_TASK lets the install screen start even when the context
                    // is not an activity.
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(promptInstall);
                } else {
                    // Each tap makes a new DownloadDialog, which takes over from here.
                    new DownloadDialog(context).startDownload(url);
                }
            }
        });
        // Cancel only closes the dialog; no download or install starts.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        showDialog();
    }
}
