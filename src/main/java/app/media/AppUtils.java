/*
 * Static helpers for an Android app: digit normalisation, device identifiers, screen and location
 * queries, input validation, an image chooser intent, recursive file deletion and a custom toast.
 * The device, screen-size, location and toast helpers read Raysaz.context, so it must be set
 * before they are called. createImagePickerIntent builds one gallery and one camera intent per
 * handling app through addPackageIntents. It also writes the camera output Uri into the shared
 * Constants.pendingImageUri field. The toast and its view live in static fields that every
 * showToast call replaces.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.R;

import java.io.File;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppUtils {

    private static Toast toast;
    private static View toastView;

    /**
     * Maps both Persian and Arabic-Indic digits to ASCII and copies every other char unchanged,
     * e.g. "۱٢3a" becomes "123a"; a null input throws at digits.length().
     */
    public static String toEnglishDigits(String digits) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            switch (digits.charAt(i)) {
                case '۰': case '٠': result.append('0'); break;
                case '۱': case '١': result.append('1'); break;
                case '۲': case '٢': result.append('2'); break;
                case '۳': case '٣': result.append('3'); break;
                case '۴': case '٤': result.append('4'); break;
                case '۵': case '٥': result.append('5'); break;
                case '۶': case '٦': result.append('6'); break;
                case '۷': case '٧': result.append('7'); break;
                case '۸': case '٨': result.append('8'); break;
                case '۹': case '٩': result.append('9'); break;
                default: result.append(digits.charAt(i));
            }
        }
        return result.toString();
    }

    public static void setSoftInputAlwaysHidden(Activity context) {
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * "Mac" gives the wlan0 hardware address as uppercase hex with no separators; "Serial" gives
     * getSerialNumber() as text, which is "null" when no serial is found, since "" + null yields
     * that; any other value gives "UnknownDevice". The match is case-sensitive, and a null dType
     * throws.
     */
    public static String getDeviceId(String dType) {
        if (dType.equals("Mac")) {

            // From API 23 the address is read from the network interfaces instead of WifiManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface nif : all) {
                        if (nif.getName().equalsIgnoreCase("wlan0")) {
                            byte[] macBytes = nif.getHardwareAddress();
                            // A wlan0 interface without a hardware address yields "" rather than
                            // the fixed fallback code.
                            if (macBytes == null) {
                                return "";
                            }
                            StringBuilder macAddress = new StringBuilder();
                            for (byte b : macBytes) {
                                // Each byte prints as two hex digits plus ':', so bytes 0x0A,0xFF
                                // give "0A:FF:"; the trailing colon is trimmed and the rest
                                // removed, leaving "0AFF".
                                macAddress.append(String.format("%02X:",b));
                            }
                            if (macAddress.length() > 0) {
                                macAddress.deleteCharAt(macAddress.length() - 1);
                            }
                            return macAddress.toString().replaceAll(":", "");
                        }
                    }
                } catch (Exception ex) {
                    // The same fixed fallback code is returned when enumerating interfaces throws
                    // and, below, when no interface is named wlan0.
                    return toEnglishDigits("02FN00ERDM00");
                }

                return toEnglishDigits("02FN00ERDM00");
            } else {
                // Below API 23 the connection info from WifiManager supplies the address, with
                // colons stripped in the same way.
                WifiManager manager = (WifiManager)(Raysaz.context.getSystemService(Context.WIFI_SERVICE));
                WifiInfo info = manager.getConnectionInfo();
				return toEnglishDigits(info.getMacAddress().replaceAll(":", ""));
            }
        } else if (dType.equals("Serial")) {
            return "" + AppUtils.getSerialNumber();
        }

        return "UnknownDevice";
    }

    public static String getDeviceImei() {
        // Returns the same fixed string on every device; nothing is read from the device.
        return "fffffffffffffff";
    }

    public static String getScreenSizeName() {
        // Masking with SCREENLAYOUT_SIZE_MASK keeps only the size bits; small, normal and
        // undefined sizes all map to "N", so only large and xlarge get their own codes.
        int screenSize = Raysaz.context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        String sizeName;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeName = "L";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeName = "N";
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeName = "N";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeName = "XL";
                break;
            default:
                sizeName = "N";
        }

        return sizeName;
    }

    public static boolean isValidEmail(String target) {
        String EMAIL_PATTERN =
                "^[a-zA-Z0-9_!#$%&'*+/=?`{|}~^.-]+@[a-zA-Z0-9.-]+$";
        java.util.regex.Pattern r = java.util.regex.Pattern.compile(EMAIL_PATTERN);
        java.util.regex.Matcher m = r.matcher(target);
        return m.matches();
    }

    public static boolean isValidPhone(String target) {
        String PHONE_PATTERN =
                "^(?:0098|\\+98|0)[7-9][0-9]{9}$";
        java.util.regex.Pattern r = java.util.regex.Pattern.compile(PHONE_PATTERN);
        java.util.regex.Matcher m = r.matcher(target);
        return m.matches();
    }

    /**
     * Adds one copy of forIntent for each activity that resolves it, pinned with setPackage so the
     * chooser lists every app separately; two activities in one package give two identical copies.
     * It appends to the given list and returns that same list.
     */
    private static List<Intent> addPackageIntents(Context context, List<Intent> intents, Intent forIntent) {
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(forIntent, 0)) {
            String packageName = info.activityInfo.packageName;
            Intent intent = new Intent(forIntent);
            intent.setPackage(packageName);
            intents.add(intent);
        }
        return intents;
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (type == null) {
            type = "image/*";
        }
        return type;
    }

    public static Intent createImagePickerIntent(Context context) {
        List<Intent> intents =  new ArrayList<>();
        Intent internalIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        internalIntent.setType("image/*");
        internalIntent.putExtra("return-data", true);
        // The gallery intent is pointed at the fixed cache file from getTempImageFile.
        internalIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile(context)));
        Intent helperIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        helperIntent.putExtra("return-data", true);
        // Every getOutputUri call builds a new timestamped name, so the name is built once here.
        helperIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaFileHelper.getOutputUri(MediaFileHelper.IMAGE_TYPE));
        // Shared and overwritten on every call, so it holds only the camera Uri of the most
        // recently built chooser.
        Constants.pendingImageUri = helperIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Gallery handlers are added first and camera handlers last, so the last list entry is a
        // camera app whenever one exists.
        intents = AppUtils.addPackageIntents(context, intents, internalIntent);
        intents = AppUtils.addPackageIntents(context, intents, helperIntent);
        Intent chooserIntent = null;
        if (intents.size() > 0) {
            // The last intent becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS; with no handler at all the method returns null, so callers
            // must check for null before starting it.
            chooserIntent = Intent.createChooser(intents.remove(intents.size() - 1),
                    context.getString(R.string.pick_image_intent_text));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        }
        return chooserIntent;
    }

    private static File getTempImageFile(Context context) {
        // The name is fixed, so every call returns the same path; only the parent directories are
        // created, not the file.
        File imageFile = new File(context.getExternalCacheDir(), "tempImage");
        imageFile.getParentFile().mkdirs();
        return imageFile;
    }

    public static boolean hasLocationProvider() {
        LocationManager manager = (LocationManager) Raysaz.context.getSystemService(Context.LOCATION_SERVICE);
        // With empty Criteria and enabledOnly true, the best enabled provider is chosen; the
        // method returns false only when that provider is the passive one.
        String provider = manager.getBestProvider(new Criteria(), true);
        return !LocationManager.PASSIVE_PROVIDER.equals(provider);
    }

    public static void loadImage(SimpleDraweeView sdv, Uri uri) {
        sdv.setImageURI(uri);
    }

    public static int getScreenWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is in pixels for the default display in its current orientation.
        return displayMetrics.widthPixels;
    }

    /**
     * Calls the hidden SystemProperties.get(String) by reflection and tries each key in turn until
     * one gives a non-empty value, then falls back to Build.SERIAL. Any reflection failure is
     * printed, and the result is then null.
     */
    public static String getSerialNumber() {
        String serial = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            String value = (String) get.invoke(c, "gsm.sn1");
            if (value.equals(""))
                value = (String) get.invoke(c, "ril.serialnumber");
            if (value.equals(""))
                value = (String) get.invoke(c, "ro.serialno");
            if (value.equals(""))
                value = (String) get.invoke(c, "sys.serialnumber");
            if (value.equals(""))
                value = Build.SERIAL;

            // Only a non-empty value is used; otherwise the result stays null
            if (!value.equals(""))
                serial = value;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    /**
     * Deletes the children first, because File.delete fails on a non-empty directory. Any
     * exception, including one from a null listFiles result, stops the walk, and its message is
     * shown as a toast. A delete that fails only returns false and is not reported.
     */
    public static void deleteRecursively(java.io.File f) {
        try{
            if(f.isDirectory())
                for (java.io.File c : f.listFiles())
                    deleteRecursively(c);
            f.delete();
        }
        catch (Exception ex) {
            AppUtils.showToast(ex.getMessage());
        }
    }

    public static void showToast(String message) {
        // Each call inflates a new view with no parent and builds a new Toast, replacing the
        // static fields; the toast shows for the long duration, centred vertically.
        toastView = LayoutInflater.from(Raysaz.context).inflate(R.layout.layout_toast, null);
        TextView tv = toastView.findViewById(R.id.tvMessage);
        tv.setText(message);

        toast = new Toast(Raysaz.context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);

        toast.show();
    }
}
