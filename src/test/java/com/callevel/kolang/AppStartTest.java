/*
 * Checks that the app starts under Robolectric with Raysaz as its application and databaseHelper
 * set, that ActAbout shows its text, and that every activity the package manager lists for the app
 * can be created.
 */
package com.callevel.kolang;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.callevel.kolang.Application.Activity.ActAbout;
import com.callevel.kolang.Application.Activity.ActMain;
import com.callevel.kolang.Application.Utility.Raysaz;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppHarness {

    @Test
    public void appStartsAndAboutShowsItsText() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Raysaz);
        assertNotNull(Raysaz.databaseHelper);
        ActAbout about = start(ActAbout.class, new Intent());
        TextView text = about.findViewById(R.id.tvText);
        assertTrue(text.getText().toString().contains("با سلام خدمت هموطنان عزیز"));
    }

    @Test
    public void everyActivityOfTheManifestIsCreated() throws Exception {
        // The list comes from the package info with GET_ACTIVITIES, so it follows the manifest
        // rather than a list kept in the test.
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.callevel.kolang", PackageManager.GET_ACTIVITIES).activities;
        // A lower bound keeps an empty or cut-short list from letting the loop below pass without
        // checking anything.
        assertTrue(activities.length >= 18);
        for (ActivityInfo info : activities) {
            // One shared set of extras goes to every screen, so each gets an Id, Name, Type and
            // message fields whether it reads them or not.
            Intent intent = new Intent()
                    .putExtra("Id", 1L).putExtra("Name", "x").putExtra("Type", "Add")
                    .putExtra("MessageText", "").putExtra("MessageType", "warning");
            Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
            // ActMain alone also gets the version extras.
            if (type == ActMain.class) intent.putExtra("Ver", "1.0").putExtra("Description", "").putExtra("AppUrl", "");
            // Passing info.name as the message names the activity whose creation returned null.
            assertNotNull(info.name, start(type, intent));
        }
    }
}
