/*
 * Static entry points for the feedback feature. Each method gets the FeedBackManager singleton
 * through getInstance() and passes its one argument, or none, straight through. The option types,
 * extra params, menu callback and floating-window flag are therefore held in that shared manager,
 * not in this class.
 */
package com.brivitro.framework.zmas;

import com.brivitro.framework.zmas.feedback.FeedBackManager;

import java.util.List;
import java.util.Map;

public class ZMASFeedback {

    public static void setOpinionTypes(List<String> opinionTypeList) {
        FeedBackManager.getInstance().setOpinionTypeList(opinionTypeList);
    }

    public static void startPage() {
        FeedBackManager.getInstance().startFeedback();
    }

    public static void setExtraParams(Map<String, Object> args) {
        FeedBackManager.getInstance().setExtraParams(args);
    }

    public static void setFeedbackMenuCallback(FeedBackManager.FeedbackMenuCallback feedbackMenuCallback){
        FeedBackManager.getInstance().setFeedbackMenuCallback(feedbackMenuCallback);
    }

    public static void setFeedBackFloatingWindowClosed(boolean feedBackFloatingWindowClosed){
        FeedBackManager.getInstance().setFeedBackFloatingWindowClosed(feedBackFloatingWindowClosed);
    }

}
