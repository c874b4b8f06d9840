/*
 * Version record for one bundle that converts to and from JSON through JsonUtil and is Parcelable,
 * so it can travel in Android Intents or Bundles. copyOf copies all eight fields from another
 * instance. writeToParcel and the Parcel constructor must read and write the fields in the same
 * order.
 */
package com.brivitro.framework.zrn.cache.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitro.framework.tools.JsonUtil;

public class RnVersionResult implements Parcelable {
    public String androidUrl;
    public String appKey;
    public String iosUrl;
    public boolean preLoad;
    public long updateTime;
    public String versionCode;
    public String versionDesc;
    public String previousCacheFile;
    public RnVersionResult() {
    }

    public static RnVersionResult fromJson(String json) {
        return JsonUtil.fromJson(json, RnVersionResult.class);
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }

    /**
     * Overwrites all eight fields of this object; a null source leaves it unchanged.
     */
    public void copyOf(RnVersionResult result) {
        if (result == null) {
            return;
        }
        this.androidUrl = result.androidUrl;
        this.appKey = result.appKey;
        this.iosUrl = result.iosUrl;
        this.preLoad = result.preLoad;
        this.updateTime = result.updateTime;
        this.versionCode = result.versionCode;
        this.versionDesc = result.versionDesc;
        this.previousCacheFile = result.previousCacheFile;
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<RnVersionResult> CREATOR = new Creator<RnVersionResult>() {
        @Override
        public RnVersionResult createFromParcel(Parcel in) {
            return new RnVersionResult(in);
        }

        @Override
        public RnVersionResult[] newArray(int size) {
            return new RnVersionResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor exactly, and any new field must be added to
        // both methods and to copyOf.
        dest.writeString(this.androidUrl);
        dest.writeString(this.appKey);
        dest.writeString(this.iosUrl);
        // Parcel is written here without a boolean writer, so the flag is stored as byte 1 or 0
        // and read back as != 0.
        dest.writeByte(this.preLoad ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updateTime);
        dest.writeString(this.versionCode);
        dest.writeString(this.versionDesc);
        dest.writeString(this.previousCacheFile);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a mismatch would silently shift
     * values between fields.
     */
    protected RnVersionResult(Parcel in) {
        this.androidUrl = in.readString();
        this.appKey = in.readString();
        this.iosUrl = in.readString();
        this.preLoad = in.readByte() != 0;
        this.updateTime = in.readLong();
        this.versionCode = in.readString();
        this.versionDesc = in.readString();
        this.previousCacheFile = in.readString();
    }

    @Override
    public String toString() {
        return "RnVersionResult{" +
                "androidUrl='" + androidUrl + '\'' +
                ", appKey='" + appKey + '\'' +
                ", iosUrl='" + iosUrl + '\'' +
                ", preLoad=" + preLoad +
                ", updateTime=" + updateTime +
                ", versionCode='" + versionCode + '\'' +
                ", versionDesc='" + versionDesc + '\'' +
                ", previousCacheFile='" + previousCacheFile + '\'' +
                '}';
    }
}
