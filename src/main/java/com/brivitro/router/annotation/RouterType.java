/*
 * Lists the four kinds of target a route entry can point to.
 */
package com.brivitro.router.annotation;

public enum RouterType {

    ACTIVITY, FRAGMENT, HANDLER, PROVIDER

}
