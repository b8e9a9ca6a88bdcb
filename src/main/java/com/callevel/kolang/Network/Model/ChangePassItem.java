/*
 * Pairs the current and the new password under the JSON keys CurrentPassword and NewPassword for
 * sending as JSON; no comparison or length check is made here.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class ChangePassItem {

    @SerializedName("CurrentPassword")
    private String CurrentPassword;

    @SerializedName("NewPassword")
    private String NewPassword;

    /**
     * The current password comes first; both are Strings, so swapping them compiles.
     */
    public ChangePassItem(String currentPassword, String newPassword) {
        CurrentPassword = currentPassword;
        NewPassword = newPassword;
    }

    public String getCurrentPassword() {
        return CurrentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        CurrentPassword = currentPassword;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}
