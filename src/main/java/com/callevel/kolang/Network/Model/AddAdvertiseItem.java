/*
 * Holds the fields of a new advertisement for Gson, which reads and writes each field under the
 * key in its @SerializedName, so the JSON keys, not the Java names, are what the other side sees.
 * The constructor fills all eleven fields. Each getter or setter reads or replaces one value, with
 * no check on empty, null or range.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class AddAdvertiseItem {

    @SerializedName("Title")
    private String Title;

    @SerializedName("Mobile")
    private String Mobile;

    @SerializedName("Phone")
    private String Phone;

    @SerializedName("Email")
    private String Email;

    /**
     * Category and city are sent as numeric ids; a long that is never set stays 0, and that 0
     * still goes out in the JSON.
     */
    @SerializedName("FkJobCategory")
    private long FkJobCategory;

    @SerializedName("FkCity")
    private long FkCity;

    @SerializedName("Description")
    private String Description;

    /**
     * Coordinates are kept as text, so no number format is applied or checked before sending.
     */
    @SerializedName("Latitude")
    private String Latitude;

    @SerializedName("Address")
    private String Address;

    /**
     * The Java field is lower-case, but the JSON key is still Longitude because the annotation
     * sets the name.
     */
    @SerializedName("Longitude")
    private String longitude;

    @SerializedName("IsMapActive")
    private boolean IsMapActive ;

    /**
     * Address comes between latitude and longitude in the parameter list; all three are Strings,
     * so swapping them compiles without error.
     */
    public AddAdvertiseItem(String title, String mobile, String phone, String email, long fkJobCategory,
                            long fkCity, String description, String latitude, String address, String longitude,boolean isMapActive) {
        Title = title;
        Mobile = mobile;
        Phone = phone;
        Email = email;
        FkJobCategory = fkJobCategory;
        FkCity = fkCity;
        Description = description;
        Latitude = latitude;
        Address = address;
        this.longitude = longitude;
        this.IsMapActive=isMapActive;
    }

    public String getAddress() {
        return Address;
    }
    public void setAddress(String address) {
        Address = address;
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
    public long getFkCity() {
        return FkCity;
    }
    public void setFkCity(long fkCity) {
        FkCity = fkCity;
    }
    public long getFkJobCategory() {
        return FkJobCategory;
    }
    public void setFkJobCategory(long fkJobCategory) {
        FkJobCategory = fkJobCategory;
    }
    public String getLatitude() {
        return Latitude;
    }
    public void setLatitude(String latitude) {
        Latitude = latitude;
    }
    public String getLongitude() {
        return longitude;
    }
    public void setLongitude(String longitude) {
        this.longitude = longitude;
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
    public String getPhone() {
        return Phone;
    }
    public void setPhone(String phone) {
        Phone = phone;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        Title = title;
    }
}
