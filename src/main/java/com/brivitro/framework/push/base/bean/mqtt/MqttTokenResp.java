/*
 * Holds the reply to an MQTT token request. It carries the broker IP and port, the client and user
 * IDs, the login token with its lifetime in minutes, and a success flag with an error message.
 * Fields are private and are exposed through getters only.
 */
package com.brivitro.framework.push.base.bean.mqtt;

/**
 * <p>
 * Token<br/>
 * <br/>
 */

public class MqttTokenResp {

    /**
     * token 过期时间/分钟
     */
    private int expireTime;
    /**
     * 客户端ID
     */
    private String clientId;
    /**
     * mqtt服务器端口
     */
    private int port;
    /**
     * mqtt服务器IP
     */
    private String ip;
    /**
     * 用户ID
     */
    private String userId;
    /**
     * mqtt服务器登录凭证
     */
    private String token;
    /**
     * 获取token成功标志
     */
    private boolean status;
    /**
     * 获取token请求异常消息
     */
    private String errorMsg;

    public int getExpireTime() {
        return expireTime;
    }

    public String getClientId() {
        return clientId;
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Success flag of the token request; when it is false, errorMsg carries the request's error
     * text, as its field comment states.
     */
    public boolean isStatus() {
        return status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Lists all eight fields, the token included; the label reads TokenResp rather than the class
     * name.
     */
    @Override
    public String toString() {
        return "TokenResp{" +
                "expireTime=" + expireTime +
                ", clientId='" + clientId + '\'' +
                ", port=" + port +
                ", ip='" + ip + '\'' +
                ", userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", status=" + status +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
