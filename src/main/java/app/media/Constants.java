package app.media;

import android.net.Uri;

/**
 * Mutable static values shared across the app. dataDir ends in a slash because callers append
 * names directly, as in "Temp/".
 */
public class Constants {
    /**
     * Set by createImagePickerIntent before the chooser opens.
     */
    public static Uri pendingImageUri;
    public static String appName = "KolangApp";
    public static String dataDir = "/data/data/com.callevel.kolang/";

    public static String payloadOne = "dngvkdflvndfklvnldfv";
    public static String payloadTwo = "fbmdfl;jdfljgl;fd dfb";
    public static String payloadThree = "vfdmvlknfdkvlndfklvnflb;fdsb;f";
    public static String payloadFour = "vdfmnklvndfklvkldf";
    public static String payloadFive = "fnghfdgfdkvnkfdnvlsh;lsgffd";
    public static String payloadSix = "vdmlkvnskln; hrewhquiwehq u uiqwgriugqw fg";
    public static String payloadSeven = "vmdklfmfkldnbklfdbnkl;fd;j k;lj ";
    public static String payloadEight = "vmfdgsklfjgklsjh;trhj;jhfdkj;k nb;hrhg ehgfhjhsgfe";
    public static String payloadNine = "vmfksdjvhsugieaghihrdskl;h dighfdi hg;hfd;ghfdg;hg;hgjhfdjgdg";
    public static String altDataDir = "/data/com.callevel.kolang/";
    public static String dataDir_old = "com.callevel.kolang/";
    public static String errorMessage = "خطا در اتصال به اینترنت";

    public Constants() { }
}
