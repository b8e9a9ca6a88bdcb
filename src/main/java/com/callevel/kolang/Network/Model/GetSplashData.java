/*
 * Holds the values read for the splash step: the user's name and family, a barcode flag, an
 * unread-message count, update details and a product count. Gson fills all nine fields by key. The
 * constructor sets only name, family, the barcode flag and the count, so the update fields and
 * CountProduct stay null or false.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class GetSplashData {

    @SerializedName("Name")
    private String Name;

    @SerializedName("Family")
    private String Family;

    @SerializedName("UseBarcode")
    private boolean UseBarcode;

    /**
     * The key CountUnreadMessage fills Count, so getCount returns that figure; a missing key
     * leaves 0.
     */
    @SerializedName("CountUnreadMessage")
    private int Count;

    /**
     * IsUpdate fills Update, which isUpdate reads; Ver, Url and Description sit beside it and stay
     * null when their keys are absent.
     */
    @SerializedName("IsUpdate")
    private boolean Update;

    @SerializedName("Ver")
    private String Ver;

    @SerializedName("Url")
    private String Url;

    @SerializedName("Description")
    private String Description;

    /**
     * CountProduct is text, unlike the int Count, so any arithmetic needs parsing by the caller.
     */
    @SerializedName("CountProduct")
    private String CountProduct;

    public GetSplashData(String name, String family, boolean useBarcode, int count) {
        Name = name;
        Family = family;
        UseBarcode = useBarcode;
        Count = count;
    }

    /**
     * Prints all nine fields, including those the constructor never sets, so values the JSON left
     * out show as null or false.
     */
    @Override
    public String toString() {
        return "GetSplashData{" +
                "Name='" + Name + '\'' +
                ", Family='" + Family + '\'' +
                ", UseBarcode=" + UseBarcode +
                ", Count=" + Count +
                ", Update=" + Update +
                ", Ver='" + Ver + '\'' +
                ", Url='" + Url + '\'' +
                ", Description='" + Description + '\'' +
                ", CountProduct='" + CountProduct + '\'' +
                '}';
    }

    public String getCountProduct() {
        return CountProduct;
    }

    public void setCountProduct(String countProduct) {
        CountProduct = countProduct;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getFamily() {
        return Family;
    }

    public void setFamily(String family) {
        Family = family;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public boolean isUpdate() {
        return Update;
    }

    public void setUpdate(boolean update) {
        Update = update;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public boolean isUseBarcode() {
        return UseBarcode;
    }

    public void setUseBarcode(boolean useBarcode) {
        UseBarcode = useBarcode;
    }
}
