/*
 * Parcelable value carried by ICallBack's onLocationChanged; writeToParcel and the Parcel
 * constructor move the four fields in one fixed order, x, y, latitude, longitude, and CREATOR
 * rebuilds the object on the receiving side.
 */
package com.brivitro.parklocation;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 定位结果：园区地图坐标 x、y 与原始经纬度（经 ICallBack 跨进程传递）
 */
public class PLocation implements Parcelable {

    public int x;
    public int y;
    public double latitude;
    public double longitude;

    public PLocation() {
    }

    /**
     * Must read in exactly writeToParcel's order and types; a field added to one and not the other
     * shifts every later value.
     */
    protected PLocation(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PLocation> CREATOR = new Creator<PLocation>() {
        @Override
        public PLocation createFromParcel(Parcel in) {
            return new PLocation(in);
        }

        @Override
        public PLocation[] newArray(int size) {
            return new PLocation[size];
        }
    };
}
