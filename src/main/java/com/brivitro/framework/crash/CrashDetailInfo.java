/*
 * Holds the details of one crash report as plain public fields for the device, app, memory,
 * storage, stack trace and user, with no methods, so callers fill and read the fields directly.
 * Most text fields start as empty strings, so an unset field is empty rather than null;
 * useDuration has no initializer and stays null until set, and createTime stays 0.
 */
package com.brivitro.framework.crash;

/**
 * Memory and storage sizes are kept as strings, so the type itself fixes no unit or format for
 * them.
 */
public class CrashDetailInfo {

    /**
     * 	appKey
     */
    public String zmasAppKey = "";

    /**
     * ROM信息
     */
    public String rom = "";

    /**
     * 发生异常的线程
     */
    public String thread = "";

    /**
     * 崩溃包Identifier
     */
    public String bundleId = "";

    /**
     * 崩溃app版本号
     */
    public String appVersion = "";

    /**
     * 崩溃CPU类型
     */
    public String cpu = "";

    /**
     * 手机型号
     */
    public String model = "";

    /**
     * 手机系统版本
     */
    public String osVersion = "";

    /**
     * 发生异常的时间
     */
    public long createTime;

    /**
     * 堆栈信息
     */
    public String traceDetail = "";

    /**
     * 主要崩溃类型
     */
    public String crashType = "";

    /**
     * Reason text for the crash, stored apart from crashType and defaulting to empty.
     */
    public String crashReason = "";

    /**
     * 崩溃地址
     */
    public String crashAddress = "";

    /**
     * 手机网络环境
     */
    public String netWork = "";

    /**
     * 手机可用内存
     */
    public String availableMemory = "";

    /**
     * 手机总内存
     */
    public String totalMemory = "";

    /**
     * 手机可用磁盘空间
     */
    public String availableStorage = "";

    /**
     * 手机总磁盘空间
     */
    public String totalStorage = "";

    /**
     * 手机可用sdcard空间
     */
    public String availableSDCard = "";

    /**
     * 手机SDCard总空间
     */
    public String totalSDCard = "";

    /**
     * SDK版本号
     */
    public String sdkVersion = "1.1";

    /**
     * 当前用户ID
     */
    public String userId = "";

    /**
     * 是否被Root
     */
    public boolean isRoot;

    /**
     * 使用时长
     */
    public String useDuration;

    /**
     * 发生crash的类型
     */
    public CrashTypeEnum type = CrashTypeEnum.JAVA;

}
