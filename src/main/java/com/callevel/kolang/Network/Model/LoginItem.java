/*
 * Pairs an email and a password and exposes them to Gson under the keys Email and Password; no
 * format or emptiness check is made before they are serialized.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class LoginItem {

    @SerializedName("Email")
    private String Email;

    @SerializedName("Password")
    private String Password;

    public LoginItem(String email, String password) {
        Email = email;
        Password = password;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }
}
