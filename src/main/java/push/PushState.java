package push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

import app.media.Constants;

/**
 * Fetches a push message's image off the UI thread, then posts its notification with that image.
 * The message id is kept in messageId, which the screens opened afterwards report with
 * NotifyClicked.
 */
public class PushState extends AsyncTask<Void, Void, Bitmap> {
    public static String messageId;
    private Context context;
    private String title;
    private String message;
    private String image;

    public PushState(Context context, String title, String message, String image, String event, String eventTitle, String eventId, String messageId) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.image = image;
        PushState.messageId = messageId;
    }

    /**
     * An image that cannot be fetched gives null, and the notification is posted without it.
     */
    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            InputStream input = new URL(image).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            Log.d(Constants.appName, e.getMessage() + " Push Image");
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        PushToken.post(context, title, message, bitmap);
    }
}
