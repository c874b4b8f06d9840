/*
 * Describes a page route request that can pass through an Android Parcel. It holds a path, a host,
 * three parameter maps and a list of callback method names. writeToParcel stores the three maps as
 * fastjson strings between two plain strings and a string array. The Parcel constructor reads them
 * back in exactly that order, so the two methods must change together.
 */
package com.brivitro.router;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.Map;

public class RouterRequest implements Parcelable {

    /**
     * 路由路径
     */
    public String path;

    /**
     * 外链参数
     */
    @Deprecated
    public String host;

    /**
     * 内置数据参数
     */
    public Map<String, String> params;

    /**
     * 外置传参
     */
    @Deprecated
    public Map<String, Object> extParams;

    /**
     * native native调用传参
     */
    public Map<String, Object> nativeParams;

    /**
     * 符合约定的Activity上执行的callback方法得列表
     */
    public String[] callBackMethods;

    public RouterRequest() {
    }

    /**
     * The read order must mirror writeToParcel field for field. Inserting or moving a field on
     * only one side shifts every later value into the wrong field.
     */
    protected RouterRequest(Parcel in) {
        path = in.readString();
        host = in.readString();
        // Each map is parsed into a raw Map, so nested values come back as whatever types fastjson
        // builds, not the objects that were written.
        params = JSON.parseObject(in.readString(), Map.class);
        extParams = JSON.parseObject(in.readString(), Map.class);
        nativeParams = JSON.parseObject(in.readString(), Map.class);
        callBackMethods = in.createStringArray();
    }

    @Override
    public String toString() {
        return "RouterRequest{" +
                "path='" + path + '\'' +
                ", host='" + host + '\'' +
                ", params=" + params +
                ", extParams=" + extParams +
                ", nativeParams=" + nativeParams +
                ", callBackMethods=" + Arrays.toString(callBackMethods) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(host);
        dest.writeString(JSON.toJSONString(params));
        dest.writeString(JSON.toJSONString(extParams));
        dest.writeString(JSON.toJSONString(nativeParams));
        // createStringArray in the constructor reads this array back, so callBackMethods stays the
        // last field written.
        dest.writeStringArray(callBackMethods);
    }

    public static final Creator<RouterRequest> CREATOR = new Creator<RouterRequest>() {
        @Override
        public RouterRequest createFromParcel(Parcel in) {
            return new RouterRequest(in);
        }

        @Override
        public RouterRequest[] newArray(int size) {
            return new RouterRequest[size];
        }
    };
}
