package com.brivitro.framework.zmas.cat.constants;

/**
 * webSocket 数据: callers fill it; it goes into the record only through its JSON form.
 */
public class WSCatModel {
}
