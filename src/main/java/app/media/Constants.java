/*
 * Shared mutable statics: data-directory paths, key strings for province, city, job category and
 * user values, a default connection error message, and the Uri of the last camera capture. A write
 * to any of them anywhere changes it for every reader.
 */
package app.media;

import android.net.Uri;

public class Constants {
    /**
     * Null until AppUtils.createImagePickerIntent first sets it, and replaced on each later call.
     */
    public static Uri pendingImageUri;
    public static String appName = "KolangApp";
    /**
     * MediaFileHelper puts its camera folder under this path.
     */
    public static String dataDir = "/data/data/com.callevel.kolang/";

    public static String provinceIdKey = "dngvkdflvndfklvnldfv";
    public static String provinceNameKey = "fbmdfl;jdfljgl;fd dfb";
    public static String cityIdKey = "vfdmvlknfdkvlndfklvnflb;fdsb;f";
    public static String cityNameKey = "vdfmnklvndfklvkldf";
    public static String jobCategoryNameKey = "fnghfdgfdkvnkfdnvlsh;lsgffd";
    public static String jobCategoryIdKey = "vdmlkvnskln; hrewhquiwehq u uiqwgriugqw fg";
    public static String userNameKey = "vmdklfmfkldnbklfdbnkl;fd;j k;lj ";
    public static String userTokenKey = "vmfdgsklfjgklsjh;trhj;jhfdkj;k nb;hrhg ehgfhjhsgfe";
    public static String userEmailKey = "vmfksdjvhsugieaghihrdskl;h dighfdi hg;hfd;ghfdg;hg;hgjhfdjgdg";
    public static String altDataDir = "/data/com.callevel.kolang/";
    public static String dataDir_old = "com.callevel.kolang/";
    public static String errorMessage = "خطا در اتصال به اینترنت";

    public Constants() { }
}
