package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A province as the server lists it, read from the "Id" and "Name" keys.
 */
public class ProvinceViewModel {

    @SerializedName("Name")
    private String Name;

    @SerializedName("Id")
    private long Id;

    public long getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
