package task;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.media.Constants;

/**
 * Downloads the bytes at the given URL off the UI thread. Callers override onPostExecute, which
 * gets the bytes, or null when the download failed.
 */
public class GifDownloadTask extends AsyncTask<String, Void, byte[]> {

    @Override
    protected byte[] doInBackground(String... urls) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            input.close();
            connection.disconnect();
            return output.toByteArray();
        } catch (Exception e) {
            Log.d(Constants.appName, e.getMessage() + " Gif Download");
            return null;
        }
    }
}
