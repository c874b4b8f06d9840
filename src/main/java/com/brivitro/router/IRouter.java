package com.brivitro.router;

import com.brivitro.router.annotation.RouterMeat;

import java.util.HashMap;

/**
 * Route registrar. The classes com.brivitro.zmas.router.ZRouter$$... implement it with a public
 * no-argument constructor; LogisticsCenter loads them by name.
 */
public interface IRouter {

    /**
     * Puts this registrar's routes, keyed by scheme://host/path.
     */
    void addRouter(HashMap<String, RouterMeat> routers);
}
