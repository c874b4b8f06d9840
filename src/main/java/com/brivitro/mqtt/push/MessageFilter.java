/*
 * Remembers recently seen message ids so callers can detect duplicates, holding them in insertion
 * order in a list whose own lock guards every read and write.
 */
package com.brivitro.mqtt.push;

import com.brivitro.framework.push.PushLog;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {

    public static int mMaxSize = 250;
    private final List<String> mMessageIds = new ArrayList<>();

    public void add(String messageId) {
        PushLog.d("MessageFilter, add called and messageId=" + messageId);
        synchronized (mMessageIds) {
            if (!mMessageIds.contains(messageId)) {
                mMessageIds.add(messageId);
                // The cap is static, so it applies to all instances; with 250, the 251st distinct
                // id evicts the oldest, keeping the list at 250.
                if (mMessageIds.size() > mMaxSize) {
                    mMessageIds.remove(0);
                }
            }
        }
    }

    public void remove(String messageId) {
        PushLog.d("MessageFilter, remove called and messageId=" + messageId);
        synchronized (mMessageIds) {
            mMessageIds.remove(messageId);
        }
    }

    public void clear() {
        PushLog.d("MessageFilter, clear called");
        synchronized (mMessageIds) {
            mMessageIds.clear();
        }
    }

    public boolean contains(String messageId) {
        PushLog.d("MessageFilter, contains called and messageId=" + messageId);
        synchronized (mMessageIds) {
            return mMessageIds.contains(messageId);
        }
    }
}
