/*
 * Collects the picked paths in order. addPath returns this so calls can be chained, and Gson
 * serializes the list as tempFilePaths.
 */
package com.brivitro.framework.webapp.bridge.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片结果：本地图片路径列表
 */
public class ChooseImageBean {

    private final List<String> tempFilePaths = new ArrayList<>();

    public ChooseImageBean addPath(String path) {
        tempFilePaths.add(path);
        return this;
    }
}
