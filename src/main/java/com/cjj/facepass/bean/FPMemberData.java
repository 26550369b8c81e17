/*
 * Parcelable member record carried between components as six strings. writeToParcel and the Parcel
 * constructor use the same field order, so any field added to one must be added at the same
 * position in the other. Every field starts as an empty string, but a parceled null is read back
 * as null.
 */
package com.cjj.facepass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FPMemberData implements Parcelable {
    /**
     * Rebuilds members and member arrays from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<FPMemberData> CREATOR = new Parcelable.Creator()
    {
        public FPMemberData createFromParcel(Parcel paramAnonymousParcel) {
            return new FPMemberData(paramAnonymousParcel);
        }

        public FPMemberData[] newArray(int paramAnonymousInt) {
            return new FPMemberData[paramAnonymousInt];
        }
    };
    public String memberId = "";
    public String memberName = "";
    public String memberType = "";
    public String shopId = "";
    public String shopName = "";
    public String memberTypeName = "";

    public FPMemberData () {}

    /**
     * Reads fields in the order writeToParcel writes them; a mismatch shifts values into the wrong
     * fields.
     */
    public FPMemberData (Parcel paramParcel)
    {
        this.memberId = paramParcel.readString();
        this.memberName = paramParcel.readString();
        this.memberType = paramParcel.readString();
        this.shopId = paramParcel.readString();
        this.shopName = paramParcel.readString();
        this.memberTypeName = paramParcel.readString();
    }

    public int describeContents()
    {
        // Zero means no file descriptors are written.
        return 0;
    }

    public void writeToParcel (Parcel paramParcel, int paramInt)
    {
        paramParcel.writeString(this.memberId);
        paramParcel.writeString(this.memberName);
        paramParcel.writeString(this.memberType);
        paramParcel.writeString(this.shopId);
        paramParcel.writeString(this.shopName);
        paramParcel.writeString(this.memberTypeName);
    }
}
