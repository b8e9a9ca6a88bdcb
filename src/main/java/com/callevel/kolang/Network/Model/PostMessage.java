/*
 * Carries a name, an email and a message text under the JSON keys Name, Email and Message.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class PostMessage {

    @SerializedName("Name")
    private String Name ;

    @SerializedName("Email")
    private String Email ;

    @SerializedName("Message")
    private String Message ;

    /**
     * All three arguments are Strings, in name, email, message order; nothing here checks that the
     * email is well formed or that the text is non-empty.
     */
    public PostMessage(String name, String email, String message) {
        Name = name;
        Email = email;
        Message = message;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
