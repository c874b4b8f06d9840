/*
 * Carries a fragment route path and string parameters across Android Parcel boundaries. The
 * parameter map is written as one fastjson string and parsed back into a Map when the object is
 * rebuilt through CREATOR.
 */
package com.brivitro.router;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class RouterFragmentRequest implements Parcelable {

    /**
     * 路由路径
     */
    public String path;

    /**
     * 内置数据参数
     */
    public Map<String, String> params;


    public RouterFragmentRequest() {
    }

    protected RouterFragmentRequest(Parcel in) {
        path = in.readString();
        // Reads in the same order writeToParcel writes: path first, then the JSON text of params.
        params = JSON.parseObject(in.readString(), Map.class);
    }

    @Override
    public String toString() {
        return "RouterRequest{" +
                "path='" + path + '\'' +
                ", params=" + params +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // Serialises the whole map to a single JSON string so the Parcel holds only strings,
        // whatever the map's contents.
        dest.writeString(JSON.toJSONString(params));
    }

    /**
     * Parcelable requires this static CREATOR so Android can rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<RouterFragmentRequest> CREATOR = new Creator<RouterFragmentRequest>() {
        @Override
        public RouterFragmentRequest createFromParcel(Parcel in) {
            return new RouterFragmentRequest(in);
        }

        @Override
        public RouterFragmentRequest[] newArray(int size) {
            return new RouterFragmentRequest[size];
        }
    };
}
