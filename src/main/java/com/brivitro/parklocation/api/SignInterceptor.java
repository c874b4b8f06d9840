/*
 * Adds a signature to every outgoing OkHttp request. The request's parameters are flattened into a
 * string, the current millisecond timestamp is put in front, and a gateway key from Constants is
 * appended; the result is MD5-hashed and Base64-encoded. The timestamp and the signature go into
 * headers next to a fixed namespace header, and the rebuilt request continues down the chain. GET
 * query parameters, POST form fields and raw JSON bodies are covered; any other request is signed
 * with an empty parameter string.
 */
package com.brivitro.parklocation.api;

import android.text.TextUtils;
import android.util.Base64;

import com.brivitro.parklocation.contants.Constants;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 网络签名验证
 */
public class SignInterceptor implements Interceptor {

    //签名header
    private static final String SIGN="x-sign";
    //时间戳header
    private static final String TIMESTAMP="x-timestamp";
    //namespace header
    private static final String SERVER_NP="x-zop-ns";
    //服务名称
    private static final String SERVER_APP_NAME="zto-location-server";
    //提交 json
    private static final String TYPE_JSON="json";
    //POST
    private static final String METHOD_POST="POST";
    //GET
    private static final String METHOD_GET="GET";

    /**
     * One timestamp string is used for both the signed text and the header; generating it twice
     * could make the two differ.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取请求
        Request request=chain.request();
        //获取请求参数拼接
        String params= joinBodyString(request);
        //时间戳
        String timestamp= System.currentTimeMillis()+"";
        //待加密串
        String waitSign=timestamp+params+ Constants.getGetWayKey();
        //构建新的请求
        Request.Builder builder=request.newBuilder();
        builder.addHeader(TIMESTAMP,timestamp);
        builder.addHeader(SIGN,calcSign(waitSign));
        // header replaces any existing namespace value, while addHeader above appends, so
        // timestamp or sign headers already present would be repeated rather than replaced.
        builder.header(SERVER_NP,SERVER_APP_NAME);
        return chain.proceed(builder.build());
    }

    /**
     * 拼装请求参数（用于加密）
     */
    private String joinBodyString(Request request){
        StringBuffer params=new StringBuffer();
        RequestBody body=request.body();
        //get
        if(METHOD_GET.equals(request.method())){
            HttpUrl httpUrl=request.url().newBuilder().build();
            // Parameters are joined in the order the set yields them, and queryParameter returns
            // only the first value of a repeated name; for example, ?id=5&v=a gives id=5&v=a.
            Set<String> paramNames=httpUrl.queryParameterNames();
            if(paramNames ==null||paramNames.isEmpty()){
                return "";
            }else{
                for(String name:paramNames){
                    String value=httpUrl.queryParameter(name);
                    params.append("&");
                    params.append(name);
                    params.append("=");
                    params.append(value);
                }
                //去除开头的&
                params.deleteCharAt(0);
            }
        }
        //post 支持form与json
        if(METHOD_POST.equals(request.method())){
            //form
            if(body instanceof FormBody){
                FormBody _body=(FormBody) body;
                for(int i=0;i<_body.size();i++){
                    params.append("&");
                    params.append(_body.name(i));
                    params.append("=");
                    params.append(_body.value(i));
                }
                //移除开头&
                params.deleteCharAt(0);
            }else if(isJsonType(body)){
                // JSON bodies are signed as their raw text, not as name-value pairs.
                params.append(jsonBody2String(request));
            }
        }
        return params.toString();
    }

    /**
     * 获取签名
     */
    private String calcSign(String waitSign){
        try {
            // Returns the digest as Base64 without line breaks, or an empty string if MD5 is
            // unavailable; getBytes uses the platform default charset.
            MessageDigest digest=MessageDigest.getInstance("MD5");
            byte[] md5Byte= digest.digest(waitSign.getBytes());
            return Base64.encodeToString(md5Byte,Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 是否是json 提交
     */
    private boolean isJsonType(RequestBody body){
        // Only the subtype is compared, so application/json; charset=utf-8 counts as JSON whatever
        // its type or parameters.
        if(body.contentType()==null){
            return false;
        }
        MediaType type=body.contentType();
        String subType= type.subtype();
        if(TextUtils.isEmpty(subType)){
            return false;
        }
        return TYPE_JSON.equals(subType);
    }

    private String jsonBody2String(Request request){
        Request _request=request.newBuilder().build();
        Buffer buffer=new Buffer();
        try {
            // Writes the body into an in-memory buffer; if writing fails, whatever was written
            // before the failure is returned.
            _request.body().writeTo(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.readUtf8();
    }
}
