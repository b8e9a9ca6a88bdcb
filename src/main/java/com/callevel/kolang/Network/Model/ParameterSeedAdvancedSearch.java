/*
 * Collects search filters for a request: Seed and Count as ints, plus province, city and job ids
 * and a name as Strings, each sent by Gson under its annotated key.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class ParameterSeedAdvancedSearch {

    @SerializedName("Seed")
    private int Seed;

    @SerializedName("Count")
    private int Count;

    /**
     * The ids are Strings here, so an id can be null, which the long ids in ParameterSeedAdvertise
     * cannot be.
     */
    @SerializedName("ProvinceId")
    private String ProvinceId;

    @SerializedName("CityId")
    private String CityId;

    @SerializedName("JobId")
    private String JobId;

    /**
     * Name has no getter or setter, so the constructor fixes it and only serialization reads it.
     */
    @SerializedName("Name")
    private String Name;

    public ParameterSeedAdvancedSearch(int seed, int count, String provinceId, String cityId, String jobId, String name) {
        Seed = seed;
        Count = count;
        ProvinceId = provinceId;
        CityId = cityId;
        JobId = jobId;
        Name = name;
    }

    public String getCityId() {
        return CityId;
    }

    public int getCount() {
        return Count;
    }

    public String getJobId() {
        return JobId;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public int getSeed() {
        return Seed;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setJobId(String jobId) {
        JobId = jobId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public void setSeed(int seed) {
        Seed = seed;
    }
}
