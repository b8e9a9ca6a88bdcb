/*
 * Sends a Mac value and a MessageId under those JSON keys; getIMEI and setIMEI read and write Mac,
 * and MessageId is set only by the constructor.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class FCMDelivery {

    @SerializedName("Mac")
    private String Mac ;

    @SerializedName("MessageId")
    private String MessageId ;

    public FCMDelivery(String mac, String messageId) {
        Mac = mac;
        MessageId = messageId;
    }

    public String getIMEI() {
        return Mac ;
    }

    public void setIMEI(String IMEI) {
        this.Mac = IMEI;
    }
}
