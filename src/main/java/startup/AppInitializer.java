package startup;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.FirebaseApp;

/**
 * Sets up the libraries the screens need before the first one opens: Fresco for
 * SimpleDraweeView, and the default FirebaseApp, read from the google_app_id, google_api_key,
 * project_id and gcm_defaultSenderId strings, as no init provider runs for it here.
 */
public class AppInitializer {

    public static void init(Context context) {
        Fresco.initialize(context);
        // Returns the app already made when called again, and null when the strings are missing.
        FirebaseApp.initializeApp(context);
    }
}
