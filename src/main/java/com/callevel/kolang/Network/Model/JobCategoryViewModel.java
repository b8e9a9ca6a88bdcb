/*
 * Maps one job category from JSON keys of the same names, with an id, a name, image text and a
 * HasChild flag.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class JobCategoryViewModel {

    @SerializedName("JobCategoryId")
    private long JobCategoryId;

    @SerializedName("Name")
    private String Name;

    @SerializedName("Image")
    private String Image;

    /**
     * HasChild is a boxed Boolean, so it stays null when the JSON omits it or holds null, and
     * using getHasChild() as a boolean then unboxes it and throws NullPointerException.
     */
    @SerializedName("HasChild")
    private Boolean HasChild;

    public JobCategoryViewModel(long jobCategoryId, String name, String image, Boolean hasChild) {
        JobCategoryId = jobCategoryId;
        Name = name;
        Image = image;
        HasChild = hasChild;
    }

    public Boolean getHasChild() {
        return HasChild;
    }

    public void setHasChild(Boolean hasChild) {
        HasChild = hasChild;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public long getJobCategoryId() {
        return JobCategoryId;
    }

    public void setJobCategoryId(long jobCategoryId) {
        JobCategoryId = jobCategoryId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
