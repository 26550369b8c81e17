/*
 * Parcelable device record used to pass a device between components. writeToParcel and the Parcel
 * constructor must handle the nine strings in the same order, because fields are matched by
 * position rather than by name. Fields without a default stay null, and Parcel carries null
 * strings through as null.
 */
package com.cjj.facepass.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FPDeviceData
  implements Parcelable
{
  /**
   * Lets Android rebuild devices and device arrays from a Parcel; it delegates to the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<FPDeviceData> CREATOR = new Parcelable.Creator()
  {
    public FPDeviceData createFromParcel(Parcel paramAnonymousParcel) {
      return new FPDeviceData(paramAnonymousParcel);
    }
    
    public FPDeviceData[] newArray(int paramAnonymousInt) {
      return new FPDeviceData[paramAnonymousInt];
    }
  };
  public String address = "";
  public String brandId;
  public String brandName;
  public String deviceId = "";
  public String deviceName;
  public String shopId;
  public String shopName;
  public String sn;
  /**
   * A device built with the no-arg constructor starts with state "1"; a parceled one takes
   * whatever was written.
   */
  public String state = "1";
  
  public FPDeviceData() {}
  
  /**
   * Read order must mirror writeToParcel exactly; inserting or moving one field shifts every later
   * value into the wrong field.
   */
  public FPDeviceData(Parcel paramParcel)
  {
    this.deviceId = paramParcel.readString();
    this.deviceName = paramParcel.readString();
    this.sn = paramParcel.readString();
    this.address = paramParcel.readString();
    this.brandId = paramParcel.readString();
    this.brandName = paramParcel.readString();
    this.shopId = paramParcel.readString();
    this.shopName = paramParcel.readString();
    this.state = paramParcel.readString();
  }
  
  public int describeContents()
  {
    // Zero means the parcel carries no file descriptors.
    return 0;
  }
  
  public void writeToParcel(Parcel paramParcel, int paramInt) {
    paramParcel.writeString(this.deviceId);
    paramParcel.writeString(this.deviceName);
    paramParcel.writeString(this.sn);
    paramParcel.writeString(this.address);
    paramParcel.writeString(this.brandId);
    paramParcel.writeString(this.brandName);
    paramParcel.writeString(this.shopId);
    paramParcel.writeString(this.shopName);
    paramParcel.writeString(this.state);
  }
  
  
}
