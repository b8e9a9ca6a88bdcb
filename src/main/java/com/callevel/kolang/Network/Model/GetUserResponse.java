/*
 * Maps a user record with name, family, tag, an int Type and a Message through Gson keys of the
 * same names.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class GetUserResponse {

    @SerializedName("Name")
    private String Name ;

    @SerializedName("Family")
    private String Family ;

    @SerializedName("Tag")
    private String Tag ;

    /**
     * Type is an int taken as received; a missing key yields 0.
     */
    @SerializedName("Type")
    private int Type ;

    @SerializedName("Message")
    private String Message ;

    /**
     * The argument order is message, family, name, tag, type, which is not the field order, and
     * the first four are Strings, so mixing them up compiles.
     */
    public GetUserResponse(String message, String family, String name, String tag, int type) {
        Message = message;
        Family = family;
        Name = name;
        Tag = tag;
        Type = type;
    }

    public String getFamily() {
        return Family;
    }

    public void setFamily(String family) {
        Family = family;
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

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
