/*
 * Carries one advertisement record: contact details, category, status, location names and ids, map
 * coordinates and an image URL. Gson maps each field by its @SerializedName, and three fields have
 * Java names that differ from their keys: StateId comes from FkProvince, CityId from FkCity and
 * JobId from FkJobCategory. The constructor takes fifteen values but none of these three ids, so
 * an object built by hand holds 0 for them until the matching setter runs. Every accessor is a
 * plain read or write with no validation.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class AdvertiseItem {

    @SerializedName("Title")
    private String Title;

    @SerializedName("Mobile")
    private String Mobile;

    @SerializedName("Phone")
    private String Phone;

    @SerializedName("Email")
    private String Email;

    /**
     * PkAdvertise is the only long the constructor sets; StateId, CityId and JobId are left to
     * Gson or the setters.
     */
    @SerializedName("PkAdvertise")
    private long PkAdvertise;

    /**
     * Category, city and province appear twice, as names in JobCategory, City and Province and as
     * ids in JobId, CityId and StateId; setting one form does not update the other.
     */
    @SerializedName("JobCategory")
    private String JobCategory;

    @SerializedName("AdvertiseStatus")
    private String AdvertiseStatus;

    /**
     * The key FkProvince fills StateId, so getStateId and setStateId work on the value sent under
     * that key.
     */
    @SerializedName("FkProvince")
    private long StateId;

    @SerializedName("FkCity")
    private long CityId;

    @SerializedName("FkJobCategory")
    private long JobId;

    @SerializedName("City")
    private String City;

    @SerializedName("Address")
    private String Address;

    @SerializedName("Province")
    private String Province;

    @SerializedName("Description")
    private String Description;

    /**
     * Coordinates stay Strings, so the caller must parse them into numbers and handle null or
     * blank text.
     */
    @SerializedName("Latitude")
    private String Latitude;

    @SerializedName("Longitude")
    private String Longitude;

    @SerializedName("IsMapActive")
    private boolean IsMapActive ;

    @SerializedName("ImageUrl")
    private String ImageUrl;

    /**
     * The parameter order differs from the field order: advertiseStatus follows jobCategory, and
     * city comes before address and province. These are all Strings, so a misplaced argument still
     * compiles.
     */
    public AdvertiseItem(String title, String mobile, String phone, String email, long pkAdvertise,  String jobCategory,   String advertiseStatus,
                        String city,  String address, String province, String description,
                         String latitude, String longitude, boolean isMapActive, String imageUrl) {
        Title = title;
        Mobile = mobile;
        Phone = phone;
        Email = email;
        PkAdvertise = pkAdvertise;
        JobCategory = jobCategory;
        AdvertiseStatus=advertiseStatus;
        City = city;
        Address = address;
        Province = province;
        Description = description;
        Latitude = latitude;
        Longitude = longitude;
        IsMapActive=isMapActive;
        ImageUrl=imageUrl;
    }

    public String getAdvertiseStatus() {
        return AdvertiseStatus;
    }

    public void setAdvertiseStatus(String advertiseStatus) {
        AdvertiseStatus = advertiseStatus;
    }

    public  String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl( String imageUrl) {
        ImageUrl = imageUrl;
    }

    public long getCityId() {
        return CityId;
    }

    public void setCityId(long cityId) {
        CityId = cityId;
    }

    public long getJobId() {
        return JobId;
    }

    public void setJobId(long jobId) {
        JobId = jobId;
    }

    public long getStateId() {
        return StateId;
    }

    public void setStateId(long stateId) {
        StateId = stateId;
    }

    public String getAddress() {
        return Address;
    }
    public void setAddress(String address) {
        Address = address;
    }
    public String getCity() {
        return City;
    }
    public void setCity(String city) {
        City = city;
    }
    public String getDescription() {
        return Description;
    }
    public void setDescription(String description) {
        Description = description;
    }
    public String getEmail() {
        return Email;
    }
    public void setEmail(String email) {
        Email = email;
    }
    public String getJobCategory() {
        return JobCategory;
    }
    public void setJobCategory(String jobCategory) {
        JobCategory = jobCategory;
    }
    public String getLatitude() {
        return Latitude;
    }
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
    public String getLongitude() {
        return Longitude;
    }
    public void setLongitude(String longitude) {
        Longitude = longitude;
    }
    public String getMobile() {
        return Mobile;
    }
    public void setMobile(String mobile) {
        Mobile = mobile;
    }
    public boolean isMapActive() {
        return IsMapActive;
    }
    public void setMapActive(boolean mapActive) {
        IsMapActive = mapActive;
    }
    public long getPkAdvertise() {
        return PkAdvertise;
    }
    public void setPkAdvertise(long pkAdvertise) {
        PkAdvertise = pkAdvertise;
    }
    public String getPhone() {
        return Phone;
    }
    public void setPhone(String phone) {
        Phone = phone;
    }
    public String getProvince() {
        return Province;
    }
    public void setProvince(String province) {
        Province = province;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
}
