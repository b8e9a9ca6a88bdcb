/*
 * Names and creates media files: camera copies under Constants.dataDir/camera and public output
 * files in a folder under Pictures. createMediaFile builds each name from a timestamp with
 * one-second resolution, so two calls in the same second give the same path. copyToCameraFile
 * copies the file behind a Uri into a new camera file and returns that file's path.
 */
package app.media;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaFileHelper {

    static int IMAGE_TYPE = 1;
    private static int VIDEO_TYPE = 2;

    private static File createMediaFile(int type, File root) {
        File imageFile = null;
        // Uses the pattern yyyyMMdd_HHmmss in the default locale; a type other than image or video
        // gives a null file.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if(type == IMAGE_TYPE)
            imageFile = new File(root.getPath() + File.separator + "IMG_" + timestamp + ".jpg");
        else if(type == VIDEO_TYPE)
            imageFile = new File(root.getPath() + File.separator + "VID_" + timestamp + ".mp4");
        return imageFile;
    }

    private static void ensureDirectory(File folder) {
        if(!folder.exists()) {
            folder.mkdirs();
        }
    }

    private static File getCameraFile(int type) {
        File root = new File(Constants.dataDir, "camera");
        if(!root.exists()) {
            root.mkdirs();
        }
        return createMediaFile(type, root);
    }

    /**
     * Always produces an image name in the Pictures/Kolang folder, which is created if missing;
     * any other type is named as IMAGE_TYPE.
     */
    public static File getOutputFile(int type) {
        File mediaFile = null;
        if(type == IMAGE_TYPE) {
            mediaFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kolang");
            ensureDirectory(mediaFile);
        } else {
            return getOutputFile(IMAGE_TYPE);
        }
        return createMediaFile(IMAGE_TYPE, mediaFile);
    }

    public static Uri getOutputUri(int type) {
        return Uri.fromFile(getOutputFile(type));
    }

    public static String copyToCameraFile(Uri uri) {
        // Only a Uri whose path is a real filesystem path can be copied; otherwise opening the
        // source throws and the catch block runs.
        File source = new File(uri.getPath());
        File dest = new File(getCameraFile(IMAGE_TYPE).getPath());
        InputStream ins = null;
        OutputStream os = null;
        try {
            dest.createNewFile();
            ins = new FileInputStream(source);
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int length;
            // Copies 1 KB at a time until read returns -1 at the end of the stream.
            while ((length = ins.read(buffer)) > 0){
                os.write(buffer, 0, length);
            }
        } catch (Exception e) {
            // A failed copy leaves no file at the returned path, so nothing empty or partial is used
            dest.delete();
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                // A failure while closing shows the message with " 2" appended, and the
                // destination path is still returned.
                AppUtils.showToast(e.getMessage() + " 2");
            }
        }
        return dest.getPath();
    }
}
