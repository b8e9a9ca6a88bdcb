/*
 * Describes one header entry with three advertisement slots, each made of an id, an image URL and
 * a link URL, plus an int Type. Gson fills all ten fields by their @SerializedName keys. The
 * constructor sets only Type, the three ids and the three image URLs, so Url1 to Url3 stay null
 * unless the JSON or a setter supplies them. toString prints only the fields the constructor sets
 * and leaves out the three Url values.
 */
package com.callevel.kolang.Network.Model;

import com.google.gson.annotations.SerializedName;

public class AdvertiseHeaderItem {

    /**
     * Type is passed through as received; nothing here checks which values it may take.
     */
    @SerializedName("Type")
    private int Type ;

    @SerializedName("Advertise1Id")
    private long Advertise1Id ;

    @SerializedName("Advertise2Id")
    private long Advertise2Id ;

    @SerializedName("Advertise3Id")
    private long Advertise3Id ;

    @SerializedName("ImageUrl1")
    private String  ImageUrl1;

    @SerializedName("ImageUrl2")
    private String  ImageUrl2;

    @SerializedName("ImageUrl3")
    private String  ImageUrl3;

    @SerializedName("Url1")
    private String  Url1;

    @SerializedName("Url2")
    private String  Url2;

    @SerializedName("Url3")
    private String  Url3;

    /**
     * Arguments alternate id and image URL for each slot, so slot 2 is advertise2Id and imageUrl2,
     * the fourth and fifth arguments.
     */
    public AdvertiseHeaderItem(int type, long advertise1Id,  String imageUrl1,long advertise2Id,  String imageUrl2,long advertise3Id,  String imageUrl3) {
        Type = type;
        Advertise1Id = advertise1Id;
        ImageUrl1 = imageUrl1;
        Advertise2Id = advertise2Id;
        ImageUrl2 = imageUrl2;
        Advertise3Id = advertise3Id;
        ImageUrl3 = imageUrl3;
    }

    /**
     * With a null image URL the output shows ImageUrl1='null', because string concatenation turns
     * null into the text null.
     */
    @Override
    public String toString() {
        return  "AdvertiseHeaderItem{" +
                "Type=" + Type +
                ", Advertise1Id=" + Advertise1Id +
                ", ImageUrl1='" + ImageUrl1 + '\'' +
                ", Advertise2Id=" + Advertise2Id +
                ", ImageUrl2='" + ImageUrl2 + '\'' +
                ", Advertise3Id=" + Advertise3Id +
                ", ImageUrl3='" + ImageUrl3 + '\'' +
                '}';
    }

    public long getAdvertise1Id() {
        return Advertise1Id;
    }

    public void setAdvertise1Id(long advertise1Id) {
        Advertise1Id = advertise1Id;
    }

    public long getAdvertise2Id() {
        return Advertise2Id;
    }

    public void setAdvertise2Id(long advertise2Id) {
        Advertise2Id = advertise2Id;
    }

    public long getAdvertise3Id() {
        return Advertise3Id;
    }

    public void setAdvertise3Id(long advertise3Id) {
        Advertise3Id = advertise3Id;
    }

    public String getImageUrl1() {
        return ImageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        ImageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return ImageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        ImageUrl2 = imageUrl2;
    }

    public String getImageUrl3() {
        return ImageUrl3;
    }

    public void setImageUrl3(String imageUrl3) {
        ImageUrl3 = imageUrl3;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUrl1() {
        return Url1;
    }

    public void setUrl1(String url1) {
        Url1 = url1;
    }

    public String getUrl2() {
        return Url2;
    }

    public void setUrl2(String url2) {
        Url2 = url2;
    }

    public String getUrl3() {
        return Url3;
    }

    public void setUrl3(String url3) {
        Url3 = url3;
    }
}
