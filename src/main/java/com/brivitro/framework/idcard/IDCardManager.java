/*
 * Eager singleton holding two plain public fields. Callers assign appKey and listener before a
 * scan, and a later assignment replaces the earlier listener.
 */
package com.brivitro.framework.idcard;

/**
 * Process-wide holder of the ID card scan settings: the vendor app key handed to the scan screen
 * and the listener IDCardEmptyActivity reports to (it clears the listener after each result).
 */
public class IDCardManager {
    private static final IDCardManager instance = new IDCardManager();

    public String appKey;
    public IDCardListener listener;

    public static IDCardManager getInstance() {
        return instance;
    }

    private IDCardManager() {
    }

    public interface IDCardListener {
        void onSuccess(IDCardBean bean);

        void onError(int code, String msg);
    }
}
