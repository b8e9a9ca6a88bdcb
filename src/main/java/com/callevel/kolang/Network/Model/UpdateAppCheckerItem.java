/*
 * Response of Methods.UpdateApp, which Gson fills from the Ver, Url and Description keys.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class UpdateAppCheckerItem {
    /**
     * Kept as text; nothing here parses it or compares it as a version number.
     */
    @SerializedName("Ver")
    private String Ver;

    @SerializedName("Url")
    private String Url;

    @SerializedName("Description")
    private String Description;

    public UpdateAppCheckerItem(String ver, String url, String description) {
        Ver = ver;
        Url = url;
        Description = description;
    }

    public String getDescription() {
        return Description;
    }

    public String getUrl() {
        return Url;
    }

    public String getVer() {
        return Ver;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

}
