/*
 * Holds one entry of the list that Methods.GetMyAdvertise returns, a request whose only input is
 * the authorization header. Gson fills each field from the JSON key in its annotation. It shares
 * the key, title and image with PreAdvertiseListItem but carries expiry and status in place of
 * category and location.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class PreMyAdvertiseListItem {

    @SerializedName("PkAdvertise")
    private long PkAdvertise;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Image")
    private String Image;

    @SerializedName("Expire")
    private String Expire;

    @SerializedName("Status")
    private String Status;

    public PreMyAdvertiseListItem(long pkAdvertise,
                                  String title,
                                  String image,
                                  String expire,
                                  String status) {
        PkAdvertise = pkAdvertise;
        Title = title;
        Image = image;
        Expire = expire;
        Status = status;
    }

    public String getExpire() {
        return Expire;
    }

    public String getImage() {
        return Image;
    }

    public long getPkAdvertise() {
        return PkAdvertise;
    }

    public String getStatus() {
        return Status;
    }

    public String getTitle() {
        return Title;
    }

    public void setExpire(String expire) {
        Expire = expire;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setPkAdvertise(long pkAdvertise) {
        PkAdvertise = pkAdvertise;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
