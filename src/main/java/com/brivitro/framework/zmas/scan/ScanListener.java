package com.brivitro.framework.zmas.scan;

/**
 * Result callback used when the scanner is started in listener mode (START_TYPE other than 0).
 */
public interface ScanListener {

    /**
     * 扫码成功返回结果
     *
     * @param result 结果
     */
    void onResult(String result, int scanType, int source);


    /**
     * 扫码成功返回结果 及 图片路径
     *
     * @param result   结果
     * @param codeType 编码类型
     * @param source   来源 (0：单码;1：多码或图片)
     * @param path     本地路径
     */
    default void onResult(String result, int codeType, int source, String path) {
    }

    /**
     * 扫码失败
     *
     * @param type 失败类型
     */
    void onFail(@ScanFailType int type);


}
