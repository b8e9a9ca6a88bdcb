/*
 * Bundles a Firebase Cloud Messaging token with app and device details for registration, and Gson
 * sends each String under the key in its @SerializedName. The constructor sets all eight fields,
 * and each getter and setter works on one field. An object can therefore be built whole, or
 * changed one value at a time before it is sent.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class FCMRegister {

    /**
     * The Java field is FCMToken but the JSON key is FcmToken. Renaming the field leaves the key
     * unchanged, while editing the annotation changes what the receiver sees.
     */
    @SerializedName("FcmToken")
    private String FCMToken ;

    @SerializedName("Api")
    private String Api ;

    /**
     * Package is a legal field name because Java reserves only the lower-case package.
     */
    @SerializedName("Package")
    private String Package ;

    @SerializedName("DeviceManufacturer")
    private String DeviceManufacturer ;

    @SerializedName("DeviceName")
    private String DeviceName ;

    @SerializedName("DeviceModel")
    private String DeviceModel ;

    @SerializedName("OperatorName")
    private String OperatorName ;

    /**
     * Mac is sent under the same key that FCMDelivery uses for its own Mac value.
     */
    @SerializedName("Mac")
    private String Mac ;

    /**
     * The second argument is stored in Api and sent under "Api". package_ has a
     * trailing underscore because package is a Java keyword. All eight arguments are Strings, so
     * any two can be swapped without a compile error.
     */
    public FCMRegister(String FCMToken, String api, String package_, String deviceManufacturer, String deviceName, String deviceModel, String operatorName, String mac) {
        this.FCMToken = FCMToken;
        this.Api = api;
        this.Package = package_;
        this.DeviceManufacturer = deviceManufacturer;
        this.DeviceName = deviceName;
        this.DeviceModel = deviceModel;
        this.OperatorName = operatorName;
        this.Mac = mac;
    }

    public String getApi() {
        return Api;
    }

    public void setApi(String api) {
        Api = api;
    }

    public String getDeviceManufacturer() {
        return DeviceManufacturer;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        DeviceManufacturer = deviceManufacturer;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        DeviceModel = deviceModel;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getFCMToken() {
        return FCMToken;
    }

    public void setFCMToken(String FCMToken) {
        this.FCMToken = FCMToken;
    }

    public String getMac() {
        return Mac;
    }

    public void setMac(String mac) {
        Mac = mac;
    }

    public String getOperatorName() {
        return OperatorName;
    }

    public void setOperatorName(String operatorName) {
        OperatorName = operatorName;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }
}
