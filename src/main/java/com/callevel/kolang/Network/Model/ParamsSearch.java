/*
 * Sends a Seed, a Count and a Name under those JSON keys, the search parameters without province,
 * city or job ids.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class ParamsSearch {

    @SerializedName("Seed")
    private int Seed;

    @SerializedName("Count")
    private int Count;

    @SerializedName("Name")
    private String Name;

    /**
     * Values are stored as given, with no range check on seed or count.
     */
    public ParamsSearch(int seed, int count, String name) {
        Seed = seed;
        Count = count;
        Name = name;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getSeed() {
        return Seed;
    }

    public void setSeed(int seed) {
        Seed = seed;
    }
}
