/*
 * String constants used as intent extra keys, plus two broadcast action names for badge-count
 * updates: a general one and a second action string.
 */
package com.brivitro.shortcutbadger.impl;

/**
 * define some Intent module's extras keys
 *
 */
public interface IntentConstants {

    /**
     * 下单后的label
     */
    String SELECT_ORDER_LABEL = "select_order_label";

    /**
     * 是否从扣货清收跳转过来
     */
    String IS_ChangeFrom_KHQS = "changefromkhqs";

    String DEFAULT_INTENT_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    String DEFAULT_OREO_INTENT_ACTION = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    /**
     * 配货界面KEY
     */
    String ALLOCATE_WARE = "allocateware";
}
