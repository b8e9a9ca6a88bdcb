/*
 * Groups the header entries and the advertisement list of one response, with a Type flag that
 * records which list a setter set last.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdvertiseListItem {

    @SerializedName("AdvertiseHeader")
    private List<AdvertiseHeaderItem> AdvertiseHeader;

    @SerializedName("PreAdvertiseList")
    private List<PreAdvertiseListItem> PreAdvertiseList;

    /**
     * Type has no annotation, so Gson uses the field name Type as its key; the constructor leaves
     * it false.
     */
    private boolean Type;

    public AdvertiseListItem(List<AdvertiseHeaderItem> advertiseHeader, List<PreAdvertiseListItem> preAdvertiseList) {
        AdvertiseHeader = advertiseHeader;
        PreAdvertiseList = preAdvertiseList;
    }

    public List<AdvertiseHeaderItem> getAdvertiseHeader() {
        return AdvertiseHeader;
    }

    /**
     * Calling setAdvertiseHeader and then setPreAdvertiseList leaves Type false, so the order of
     * calls decides the flag.
     */
    public void setAdvertiseHeader(List<AdvertiseHeaderItem> advertiseHeader) {
        AdvertiseHeader = advertiseHeader;
        Type=true;
    }

    public List<PreAdvertiseListItem> getPreAdvertiseList() {
        return PreAdvertiseList;
    }

    public void setPreAdvertiseList(List<PreAdvertiseListItem> preAdvertiseList) {
        PreAdvertiseList = preAdvertiseList;
        Type=false;
    }

    public boolean isType() {
        return Type;
    }

    public void setType(boolean type) {
        Type = type;
    }
}
