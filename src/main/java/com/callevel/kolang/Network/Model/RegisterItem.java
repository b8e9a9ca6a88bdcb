/*
 * Request body for Methods.RegisterNewUser, where Gson writes each field under the JSON key named
 * in its annotation. The constructor takes email, password, name, family and mobile in that order,
 * which differs from the field order above. Setters allow changing single values before the call
 * is built.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class RegisterItem {

    @SerializedName("Email")
    private String Email;

    /**
     * Sent as-is in the JSON body under Password; nothing here hashes or checks it.
     */
    @SerializedName("Password")
    private String Password;

    @SerializedName("Name")
    private String Name;

    @SerializedName("Family")
    private String Family;

    @SerializedName("Mobile")
    private String Mobile;

    public RegisterItem(String email, String password, String name, String family, String mobile) {
        Email = email;
        Password = password;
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

    public String getPassword() {
        return Password;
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

    public void setPassword(String password) {
        Password = password;
    }
}
