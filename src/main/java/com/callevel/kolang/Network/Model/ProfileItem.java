/*
 * Carries the user profile both ways: Methods.GetProfile decodes it from a response and
 * Methods.EditProfile sends it as the JSON request body. Gson maps each field to the key in its
 * annotation.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class ProfileItem {

    /**
     * These fields are public, so code can skip the getters and setters; both routes touch the
     * same values.
     */
    @SerializedName("Email")
    public String Email;

    @SerializedName("Name")
    public String Name;

    @SerializedName("Family")
    public String Family;

    @SerializedName("Mobile")
    public String Mobile;

    public ProfileItem(String email,
                       String name,
                       String family,
                       String mobile) {
        Email = email;
        Name = name;
        Family = family;
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public String getFamily() {
        return Family;
    }

    public String getMobile() {
        return Mobile;
    }

    public String getName() {
        return Name;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setFamily(String family) {
        Family = family;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public void setName(String name) {
        Name = name;
    }
}
