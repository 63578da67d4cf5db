/*
 * Parcelable value object holding five strings (name, CId, SId, Id, price) that serves as the
 * child item type of MobileOS groups. The parcel constructor and writeToParcel read and write the
 * fields in the same fixed order, and that order is what makes a round trip rebuild the same
 * values.
 */
package com.fenranix.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryParcelableAdap implements Parcelable {

    /**
     * Android requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CategoryParcelableAdap> CREATOR =
            new Parcelable.Creator<CategoryParcelableAdap>() {
        @Override
        public CategoryParcelableAdap createFromParcel(Parcel in) {
            return new CategoryParcelableAdap(in);
        }
        @Override
        public CategoryParcelableAdap[] newArray(int size) {
            return new CategoryParcelableAdap[size];
        }
    };

    private String CId;
    private String SId;
    private String Id;
    private String price;



    public String getCId() {
        return CId;
    }

    public void setCId(String CId) {
        this.CId = CId;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String SId) {
        this.SId = SId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    private String name;

    /**
     * Must read in the same order writeToParcel writes: name, CId, SId, Id, price. Reordering
     * either side silently swaps values between fields rather than failing.
     */
    public CategoryParcelableAdap(Parcel in) {
        name = in.readString();
        CId = in.readString();
        SId = in.readString();
        Id = in.readString();
        price = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The argument order differs from the parcel order; name is the fourth argument here but the
     * first value in a parcel.
     */
    public CategoryParcelableAdap(String CId,String SId, String Id,String name,String price) {
        this.CId = CId;
        this.SId = SId;
        this.Id = Id;
        this.name = name;
        this.price = price;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(CId);
        dest.writeString(SId);
        dest.writeString(Id);
        dest.writeString(price);
    }
}
