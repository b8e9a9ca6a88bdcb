/*
 * Maps one city entry from JSON through Gson, with a name, a numeric id and a Center flag.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class CityViewModel {

    @SerializedName("Name")
    private String Name;

    @SerializedName("Id")
    private long Id;

    /**
     * Center is a boxed Boolean, so it is null when the JSON omits it or holds null, and unboxing
     * getCenter() into a boolean then throws NullPointerException.
     */
    @SerializedName("Center")
    private Boolean Center;

    public CityViewModel(Boolean center, long id, String name) {
        Center = center;
        Id = id;
        Name = name;
    }

    public Boolean getCenter() {
        return Center;
    }

    public void setCenter(Boolean center) {
        Center = center;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
