/*
 * Holds one advertisement summary that Gson fills from JSON, each field bound to the key in its
 * annotation. Both search calls in Methods return lists of it. The no-argument constructor leaves
 * every field unset for reflective filling, while the full constructor builds an entry in code.
 * Getters and setters do no checks, so any string may be null.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class PreAdvertiseListItem {

    @SerializedName("PkAdvertise")
    private long PkAdvertise;

    @SerializedName("Title")
    private String Title;

    @SerializedName("Image")
    private String Image;

    @SerializedName("CategoryName")
    private String CategoryName;

    @SerializedName("Location")
    private String Location;

    public PreAdvertiseListItem() {
    }

    public PreAdvertiseListItem(long pkAdvertise,
                                String title,
                                String image,
                                String categoryName,
                                String location) {
        PkAdvertise = pkAdvertise;
        Title = title;
        Image = image;
        CategoryName = categoryName;
        Location = location;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getImage() {
        return Image;
    }

    public String getLocation() {
        return Location;
    }

    public long getPkAdvertise() {
        return PkAdvertise;
    }

    public String getTitle() {
        return Title;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public void setPkAdvertise(long pkAdvertise) {
        PkAdvertise = pkAdvertise;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
