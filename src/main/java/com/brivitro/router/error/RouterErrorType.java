package com.brivitro.router.error;

/**
 * @desc: 路由器错误类型
 */
public enum RouterErrorType {
    // 不是URI路径
    NOT_URI;
}
