/*
 * A single-method contract; the caller supplies the list being filled and keeps it.
 */
package com.brivitro.framework.zrn.annotation.template;

import java.util.List;

/**
 * 注解处理生成的 LegoJavaModule$$xxx 类实现此接口，把所登记的 Java Module 类名加入列表
 */
public interface IReactJavaModule {
    void loadInto(List<String> reactJavaModules);
}
