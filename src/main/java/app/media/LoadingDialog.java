package app.media;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.R;

/**
 * Alert dialog whose construction, show and dismiss each also call Raysaz.clearMemory(). Used
 * directly it is a message dialog: an icon and a text over submit and cancel buttons.
 */
public class LoadingDialog extends AlertDialog {

    public LoadingDialog(@NonNull Context context) {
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

    public void show(String text, int iconRes) {
        showMessage(text, iconRes);
    }

    /**
     * Shows the dialog with the alert_message layout as its content, so subclasses that set their
     * own view are not affected unless they call this. Both buttons close the dialog until a
     * caller sets its own listener on R.id.bSubmit or R.id.bCancel.
     */
    public void showMessage(String text, int iconRes) {
        showDialog();
        setContentView(R.layout.alert_message);
        ((ImageView) findViewById(R.id.imgMessage)).setImageResource(iconRes);
        ((TextView) findViewById(R.id.tvMessage)).setText(text);
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        };
        findViewById(R.id.bSubmit).setOnClickListener(closeListener);
        findViewById(R.id.bCancel).setOnClickListener(closeListener);
    }

    public void close() {
        dismissDialog();
    }
}
