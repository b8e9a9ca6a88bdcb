package app.media;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.callevel.kolang.Application.Utility.Raysaz;

/**
 * Alert dialog whose construction, show and dismiss each also call Raysaz.clearMemory().
 */
public class LoadingDialog extends AlertDialog {

    protected LoadingDialog(@NonNull Context context) {
        super(context);
        Raysaz.clearMemory();
    }

    public void showDialog() {
        this.show();
        Raysaz.clearMemory();
    }

    public void dismissDialog() {
        this.dismiss();
        Raysaz.clearMemory();
    }
}
