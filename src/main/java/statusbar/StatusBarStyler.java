package statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Styles the status bar of an activity's window: its colour, light or dark icons, and a tint
 * colour drawn over content laid out behind it. Each call is skipped below the API level that
 * supports it.
 */
public class StatusBarStyler {
    private Activity activity;
    private boolean tintEnabled;

    public StatusBarStyler(Activity activity) {
        this.activity = activity;
    }

    /**
     * true gives dark icons for a light status bar, from API 23.
     */
    public void setLightStatus(boolean light) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setUiFlags(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
        }
    }

    public void setStatusColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * With the tint on, the content is laid out behind the status bar, which then shows the tint
     * colour over it.
     */
    public void setTintEnabled(boolean enabled) {
        tintEnabled = enabled;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setUiFlags(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, enabled);
        }
    }

    public void setTintColor(int color) {
        if (tintEnabled) {
            setStatusColor(color);
        }
    }

    private void setUiFlags(int flags, boolean on) {
        View decor = activity.getWindow().getDecorView();
        int current = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? current | flags : current & ~flags);
    }
}
