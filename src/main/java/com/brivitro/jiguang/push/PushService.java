/*
 * Subclasses JPush's JCommonService without adding anything to it.
 */
package com.brivitro.jiguang.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
