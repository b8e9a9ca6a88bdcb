/*
 * Holds Seed and Count together with city, job category and province ids as longs, for a request
 * that Gson serializes.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class ParameterSeedAdvertise {

    @SerializedName("Seed")
    private int Seed;

    @SerializedName("Count")
    private int Count;

    /**
     * The field is lower-case cityId, but its key is CityId, which matches the other capitalized
     * keys.
     */
    @SerializedName("CityId")
    private long cityId;

    @SerializedName("JobCategoryId")
    private long JobCategoryId;

    @SerializedName("ProvinceId")
    private long ProvinceId;

    /**
     * Ids come in city, job category, province order, while ParameterSeedAdvancedSearch takes
     * province first; all three are longs, so a swap compiles.
     */
    public ParameterSeedAdvertise(int seed, int count, long cityId, long jobCategoryId, long provinceId) {
        Seed = seed;
        Count = count;
        this.cityId = cityId;
        JobCategoryId = jobCategoryId;
        ProvinceId = provinceId;
    }

    public long getCityId() {
        return cityId;
    }

    public int getCount() {
        return Count;
    }

    public long getJobCategoryId() {
        return JobCategoryId;
    }

    public long getProvinceId() {
        return ProvinceId;
    }

    public int getSeed() {
        return Seed;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public void setCount(int count) {
        Count = count;
    }

    public void setJobCategoryId(long jobCategoryId) {
        JobCategoryId = jobCategoryId;
    }

    public void setProvinceId(long provinceId) {
        ProvinceId = provinceId;
    }

    public void setSeed(int seed) {
        Seed = seed;
    }
}
