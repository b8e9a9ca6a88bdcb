/*
 * ORMLite entity mapped to the "Advert" table, one row per advertisement with contact details,
 * location text and a map flag. Each column is a private field reached through a getter and setter
 * pair. ORMLite builds instances through the implicit no-argument constructor and fills the fields
 * by reflection.
 */
package com.callevel.kolang.Database.Model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "Advert")
public class Advert {
    /**
     * Id is the primary key and is supplied by the caller, not generated, so it must be set before
     * saving; two adverts with the same Id cannot both be stored.
     */
    @DatabaseField(id = true, dataType = DataType.LONG, uniqueIndex = true)
    private long Id;
    /**
     * With no columnName given, ORMLite uses the field name as the column name, so renaming any of
     * these fields changes the column it reads and writes in existing tables.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String Name;
    @DatabaseField(dataType = DataType.STRING)
    private String JobCategory;
    @DatabaseField(dataType = DataType.STRING)
    private String Phone;
    @DatabaseField(dataType = DataType.STRING)
    private String Mobile;
    @DatabaseField(dataType = DataType.STRING)
    private String Email;
    @DatabaseField(dataType = DataType.STRING)
    private String Address;
    @DatabaseField(dataType = DataType.STRING)
    private String Description;
    @DatabaseField(dataType = DataType.STRING)
    private String ImageUrl;
    @DatabaseField(dataType = DataType.STRING)
    private String State;
    @DatabaseField(dataType = DataType.STRING)
    private String City;
    /**
     * Coordinates are kept as text, so callers must parse them before using them as numbers.
     */
    @DatabaseField(dataType = DataType.STRING)
    private String Latitude;
    @DatabaseField(dataType = DataType.STRING)
    private String Longitude;
    /**
     * Stored as a boolean column; its accessors drop the "Is" prefix, as isMapActive and
     * setMapActive.
     */
    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean IsMapActive;

    public long getId() {
        return this.Id;
    }

    public void setId(long Id) {
        this.Id = Id;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getJobCategory() {
        return this.JobCategory;
    }

    public void setJobCategory(String JobCategory) {
        this.JobCategory = JobCategory;
    }

    public String getPhone() {
        return this.Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getMobile() {
        return this.Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getEmail() {
        return this.Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getAddress() {
        return this.Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getDescription() {
        return this.Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getImageUrl() {
        return this.ImageUrl;
    }

    public void setImageUrl(String ImageUrl) {
        this.ImageUrl = ImageUrl;
    }

    public String getState() {
        return this.State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getCity() {
        return this.City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public boolean isMapActive() {
        return this.IsMapActive;
    }

    public void setMapActive(boolean MapActive) {
        IsMapActive = MapActive;
    }

    public String getLatitude() {
        return this.Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return this.Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }
}
