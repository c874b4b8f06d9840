/*
 * Holds a read-only description of one API method: the class that owns it, the method's name, and
 * flags saying whether it is an event API and whether it is called synchronously. build is a
 * shorthand for the constructor.
 */
package com.brivitro.framework.zmas.window.annotation;

import lombok.Getter;

public class ApiMeat {

    @Getter
    private Class<?> apiClass;

    @Getter
    private String methodName;

    /**
     * 是否是事件api
     */
    @Getter
    private boolean event;

    /**
     * 是否是同步调用
     */
    @Getter
    private boolean sync;

    public ApiMeat(Class<?> apiClass, String methodName, boolean event, boolean sync) {
        this.apiClass = apiClass;
        this.methodName = methodName;
        this.event = event;
        this.sync = sync;
    }

    public static ApiMeat build(Class<?> apiClass, String methodName, boolean event, boolean sync){

        return new ApiMeat(apiClass, methodName, event, sync);
    }
}
