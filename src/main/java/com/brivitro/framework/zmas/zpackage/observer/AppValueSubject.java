/*
 * Notifies every registered observer by calling onUpdate, and logs and skips any exception so one
 * failing observer does not stop the rest.
 */
package com.brivitro.framework.zmas.zpackage.observer;

import com.brivitro.framework.zmas.manager.ZMASManager;

public class AppValueSubject extends Subject {

    @Override
    public void notifyObserver() {
        for (Object observer : observers) {
            try {
                ((Observer) observer).onUpdate();
            } catch (Exception e) {
                ZMASManager.logger.error("[ZMAS_Package]","值改变监听", e);
            }
        }
    }
}
