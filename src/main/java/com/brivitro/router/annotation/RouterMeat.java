/*
 * Holds one route entry: the kind of target, its flags, and either the target's names or its
 * loaded class. The two name-based constructors set the simple and full class names and leave
 * destination null. The third constructor, also reached through build, takes the class directly
 * and leaves both names null.
 */
package com.brivitro.router.annotation;

/**
 * 路由元素
 */
public class RouterMeat {

    private RouterType type;
    private Class<?> destination;
    /**
     * Zero unless a constructor or setFlags supplies it; the first constructor leaves it at 0.
     */
    private int flags;
    private String simpleName;
    /**
     * Set only by the name-based constructors, and there is no setter for it.
     */
    private String className;

    public RouterMeat(String simpleName, String className, RouterType type){
        this.simpleName = simpleName;
        this.className = className;
        this.type = type;
    }

    public RouterMeat(String simpleName, String className, int flags, RouterType type){
        this.simpleName = simpleName;
        this.className = className;
        this.flags = flags;
        this.type = type;
    }

    public RouterMeat(RouterType type, Class<?> destination, int flags) {
        this.type = type;
        this.destination = destination;
        this.flags = flags;
    }

    public String getClassName() {
        return className;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public void setDestination(Class<?> destination) {
        this.destination = destination;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public RouterType getType() {
        return type;
    }

    public void setType(RouterType type) {
        this.type = type;
    }

    public static RouterMeat build(RouterType type, Class<?> destination, int flags) {
        return new RouterMeat(type, destination, flags);
    }

}
