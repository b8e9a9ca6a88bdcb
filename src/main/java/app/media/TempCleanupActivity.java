package app.media;

import androidx.appcompat.app.AppCompatActivity;

import com.callevel.kolang.Application.Utility.Raysaz;

import java.io.File;

/**
 * Clears Raysaz memory at each lifecycle step and deletes the temp, camera and Pictures/Kolang
 * folders when the task's root screen finishes, as other screens may still use them.
 */
public class TempCleanupActivity extends AppCompatActivity {

    /**
     * Built once at class load, so later changes to Constants.dataDir do not reach it.
     */
    private static String tempDir = Constants.dataDir + "Temp/";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
        Raysaz.clearMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && isTaskRoot()) {
            AppUtils.deleteRecursively(new File(tempDir));
            AppUtils.deleteRecursively(new File("/data/data/com.callevel.kolang/camera"));
            AppUtils.deleteRecursively(new File("/sdcard/Pictures/Kolang"));
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
        Raysaz.clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Raysaz.clearMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Raysaz.clearMemory();
    }
}
