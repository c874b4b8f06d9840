package com.brivitro.framework.zmas.window.container;

/**
 * @Description: 二次开发可以让 Fragment 或者 Activity 实现此协议
 */
public interface ZMASWindowContainerProtocol {

    /**
     * 分组模块
     */
    default String getModuleId() {
        // A null return means the container belongs to no module group. Implementers override this
        // only when they need grouping.
        return null;
    }

}
