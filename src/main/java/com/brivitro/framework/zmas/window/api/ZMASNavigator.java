/*
 * Serves window navigation calls by turning each request's parameters into calls on the
 * NavigationListener registered for the request's context. Stack-level operations (closing several
 * pages, going to main, popping to a registered page) go to the ZMASNavigationManager singleton
 * instead. Every lookup goes through ZMASWindowApiManager, so there is no state here. Most methods
 * answer apiCallBack.onCall(null) at once, whether or not a listener was found. The button and
 * back-action methods answer only from inside the listener callback, so the caller hears back once
 * per press rather than on setup.
 */
package com.brivitro.framework.zmas.window.api;

import android.app.Activity;
import android.graphics.Color;

import com.brivitro.framework.zmas.window.ZMASWindowApiCallBack;
import com.brivitro.framework.zmas.window.api.manager.ZMASWindowApiManager;
import com.brivitro.framework.zmas.window.api.navigation.NavigationListener;
import com.brivitro.framework.zmas.window.api.navigation.ZMASNavigationManager;
import com.brivitro.framework.zmas.window.api.navigation.action.ActionStyle;
import com.brivitro.framework.zmas.window.api.request.ZMASNavigatorBean;
import com.brivitro.framework.zmas.window.api.response.ZMASNavigatorResult;
import com.brivitro.framework.zmas.window.request.ZMASWindowRequest;

public class ZMASNavigator {

    /**
     * 隐藏
     */
    public void navigatorHidden(ZMASWindowRequest<ZMASNavigatorBean.Hidden> request,
                                ZMASWindowApiCallBack<Object> apiCallBack){
        // The listener is looked up per call by the request's context. When none is registered the
        // hide request is dropped, but the caller still gets a normal reply below.
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance().getNavigationListener(request.getContext());
        if (navigationListener != null){
            // The hidden flag goes through unchanged; what true or false means visually is up to
            // the listener.
            navigationListener.onHidden(request.getParams().hidden);
        }
        // The reply carries no data and gives no sign of whether a listener handled the request.
        apiCallBack.onCall(null);
    }

    /**
     * 修改标题
     */
    public void setNavigatorTitle(ZMASWindowRequest<ZMASNavigatorBean.Title> request,
                                ZMASWindowApiCallBack<Object> apiCallBack){
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance().getNavigationListener(request.getContext());
        if (navigationListener != null){
            // The title string is passed as received, null included, so any defaulting is the
            // listener's job.
            navigationListener.setTitle(request.getParams().title);
        }
        apiCallBack.onCall(null);
    }

    /**
     * 是否禁用系统右滑手势
     */
    public void setDisablePanGR(ZMASWindowRequest<ZMASNavigatorBean.PanGR> request,
                                ZMASWindowApiCallBack<Object> apiCallBack){
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance().getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Forwards the flag for the swipe-back gesture as given.
            navigationListener.setDisablePanGR(request.getParams().disablePanGR);
        }
        apiCallBack.onCall(null);
    }

    /**
     * 关闭当前页面
     */
    public void dismissActivity(ZMASWindowRequest<ZMASNavigatorBean.DisMiss> request,
                                      ZMASWindowApiCallBack<Object> apiCallBack){
        // A positive count closes that many pages through the navigation manager, e.g. numbers = 2
        // asks it to finish two. Zero or a negative count takes the else branch and closes only
        // the page owning this request's listener.
        if (request.getParams().numbers > 0){
            ZMASNavigationManager.getInstance().finish(request.getParams().numbers);
        }else {
            // With no listener for this context, a count of zero closes nothing, yet the caller
            // still gets onCall(null).
            NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                    .getNavigationListener(request.getContext());
            if (navigationListener != null){
                navigationListener.onClose();
            }
        }
        apiCallBack.onCall(null);
    }

    /**
     * 关闭当前页面
     */
    public void closeActivity(ZMASWindowRequest<Object> request,
                                      ZMASWindowApiCallBack<Object> apiCallBack){
        // Behaves like dismissActivity with a count of zero, but takes no parameters.
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            navigationListener.onClose();
        }
        apiCallBack.onCall(null);
    }

    /**
     * 标题颜色
     */
    public void titleColor(ZMASWindowRequest<ZMASNavigatorBean.TitleColor> request,
                            ZMASWindowApiCallBack<Object> apiCallBack){
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            try {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A string it
                // rejects throws, and the Throwable catch turns that into a printed stack trace
                // with the title color unchanged.
                navigationListener.setTitleColor(Color.parseColor(request.getParams().color));
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        // The reply is sent even when parsing failed, so the caller can't tell a bad color string
        // from a good one.
        apiCallBack.onCall(null);
    }

    /**
     * 标题颜色背景色
     */
    public void backgroundColor(ZMASWindowRequest<ZMASNavigatorBean.BackgroundColor> request,
                            ZMASWindowApiCallBack<Object> apiCallBack){
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            try {
                // Same parsing and catch-all as titleColor, applied to the bar's background.
                navigationListener.setBackgroundColor(Color.parseColor(request.getParams().color));
            }catch (Throwable throwable){
                throwable.printStackTrace();
            }
        }
        apiCallBack.onCall(null);
    }

    /**
     * 左侧按钮
     */
    public void leftButton(ZMASWindowRequest<ZMASNavigatorBean.NavigatorItem> request,
                               ZMASWindowApiCallBack<Object> apiCallBack){
        ZMASNavigatorBean.NavigatorItem params = request.getParams();
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Copies the item's image URL, size and text into a new ActionStyle that the listener
            // uses to build the button.
            ActionStyle actionStyle = new ActionStyle();
            actionStyle.url = params.imageUrl;
            // imageWidth wins when non-zero, otherwise imageW is used. For example imageWidth 0
            // with imageW 24 gives 24, and imageWidth 32 with imageW 24 gives 32.
            actionStyle.width = params.imageWidth != 0 ? params.imageWidth : params.imageW;
            // Height follows the same rule: imageHeight if non-zero, else imageH.
            actionStyle.height = params.imageHeight != 0 ? params.imageHeight : params.imageH;
            actionStyle.text = params.text;
            // No reply is sent at setup. The lambda calls onCall(null) each time the listener
            // reports a press, so one request can answer many times. With no listener there is
            // never a reply.
            navigationListener.setLeftButton(actionStyle, () -> apiCallBack.onCall(null));
        }
    }

    /**
     * 右侧按钮
     */
    public void rightButton(ZMASWindowRequest<ZMASNavigatorBean.NavigatorItem> request,
                           ZMASWindowApiCallBack<Object> apiCallBack){
        ZMASNavigatorBean.NavigatorItem params = request.getParams();
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            ActionStyle actionStyle = new ActionStyle();
            actionStyle.url = params.imageUrl;
            actionStyle.width = params.imageWidth != 0 ? params.imageWidth : params.imageW;
            actionStyle.height = params.imageHeight != 0 ? params.imageHeight : params.imageH;
            actionStyle.text = params.text;
            // Same mapping and per-press reply as leftButton, for the right side.
            navigationListener.setRightButton(actionStyle, () -> apiCallBack.onCall(null));
        }
    }

    /**
     * 左侧添加按钮
     */
    public void addLeftButton(ZMASWindowRequest<ZMASNavigatorBean.NavigatorItem> request,
                               ZMASWindowApiCallBack<Object> apiCallBack){
        ZMASNavigatorBean.NavigatorItem params = request.getParams();
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            ActionStyle actionStyle = new ActionStyle();
            actionStyle.url = params.imageUrl;
            actionStyle.width = params.imageWidth != 0 ? params.imageWidth : params.imageW;
            actionStyle.height = params.imageHeight != 0 ? params.imageHeight : params.imageH;
            actionStyle.text = params.text;
            // The style is built as in leftButton but handed to addLeftButton instead of
            // setLeftButton. Any difference between adding and replacing is up to the listener.
            navigationListener.addLeftButton(actionStyle, () -> apiCallBack.onCall(null));
        }
    }

    /**
     * 右侧添加按钮
     */
    public void addRightButton(ZMASWindowRequest<ZMASNavigatorBean.NavigatorItem> request,
                           ZMASWindowApiCallBack<Object> apiCallBack){
        ZMASNavigatorBean.NavigatorItem params = request.getParams();
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            ActionStyle actionStyle = new ActionStyle();
            actionStyle.url = params.imageUrl;
            actionStyle.width = params.imageWidth != 0 ? params.imageWidth : params.imageW;
            actionStyle.height = params.imageHeight != 0 ? params.imageHeight : params.imageH;
            actionStyle.text = params.text;
            // Right-side counterpart of addLeftButton, with the same width and height fallback.
            navigationListener.addRightButton(actionStyle, () -> apiCallBack.onCall(null));
        }
    }

    /**
     * 左侧多个按钮
     */
    public void leftButtons(ZMASWindowRequest<ZMASNavigatorBean.LeftButtons> request,
                            ZMASWindowApiCallBack<ZMASNavigatorResult> apiCallBack){
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){

            // A null datas array is allowed and turns into an empty style array.
            ZMASNavigatorBean.NavigatorItem [] buttons = request.getParams().datas;
            // Starts empty so the listener always gets a non-null array, even when no items were
            // sent.
            ActionStyle [] actionStyles = new ActionStyle[0];
            if (buttons != null){
                actionStyles = new ActionStyle[buttons.length];
                for (int count = 0; count < buttons.length; count++){
                    // Each element is read without a null check, so every entry in datas must be
                    // non-null.
                    ZMASNavigatorBean.NavigatorItem params = buttons[count];
                    ActionStyle actionStyle = new ActionStyle();
                    actionStyle.url = params.imageUrl;
                    actionStyle.width = params.imageWidth != 0 ? params.imageWidth : params.imageW;
                    actionStyle.height = params.imageHeight != 0 ? params.imageHeight : params.imageH;
                    actionStyle.text = params.text;
                    actionStyles[count] = actionStyle;
                }
            }
            // Each press answers with a ZMASNavigatorResult whose buttonIndex is the index the
            // listener reports, so the caller can tell which of the sent buttons was tapped.
            navigationListener.setLeftButtons(actionStyles, (index, button) -> {
                ZMASNavigatorResult resultInfo = new ZMASNavigatorResult();
                resultInfo.buttonIndex = index;
                apiCallBack.onCall(resultInfo);
            });
        }
    }

    /**
     * 右侧多个按钮
     */
    public void rightButtons(ZMASWindowRequest<ZMASNavigatorBean.RightButtons> request,
                            ZMASWindowApiCallBack<ZMASNavigatorResult> apiCallBack){
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){

            // Same null handling and per-element mapping as leftButtons, for the right side.
            ZMASNavigatorBean.NavigatorItem [] buttons = request.getParams().datas;
            ActionStyle [] actionStyles = new ActionStyle[0];
            if (buttons != null){
                actionStyles = new ActionStyle[buttons.length];
                for (int count = 0; count < buttons.length; count++){
                    ZMASNavigatorBean.NavigatorItem params = buttons[count];
                    ActionStyle actionStyle = new ActionStyle();
                    actionStyle.url = params.imageUrl;
                    actionStyle.width = params.imageWidth != 0 ? params.imageWidth : params.imageW;
                    actionStyle.height = params.imageHeight != 0 ? params.imageHeight : params.imageH;
                    actionStyle.text = params.text;
                    actionStyles[count] = actionStyle;
                }
            }
            // Reports the pressed button's index on every tap, as in leftButtons.
            navigationListener.setRightButtons(actionStyles, (index, button) -> {
                ZMASNavigatorResult resultInfo = new ZMASNavigatorResult();
                resultInfo.buttonIndex = index;
                apiCallBack.onCall(resultInfo);
            });
        }
    }

    /**
     * 设置单标题
     */
    public void setSingleName(ZMASWindowRequest<ZMASNavigatorBean.SingleName> request,
                             ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Only app_name is read from the SingleName parameters.
            navigationListener.setSingleName(request.getParams().app_name);
        }
        apiCallBack.onCall(null);
    }

    public void toMain(ZMASWindowRequest<ZMASNavigatorBean.PopToRoot> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        // Works on the navigation manager's page stack, not on a listener, and makes no call on
        // apiCallBack.
        ZMASNavigationManager.getInstance().toMain();
    }

    public void removePage(ZMASWindowRequest<ZMASNavigatorBean.RemoveFrontPage> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        // The request context is cast to Activity, so it must be one or the cast throws. The count
        // of pages is passed on together with that activity.
        ZMASNavigationManager.getInstance().finish((Activity) request.getContext(),
                request.getParams().numbers);
    }

    public void registerPage(ZMASWindowRequest<ZMASNavigatorBean.RegisterPage> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        // Records the requesting Activity under the given id, which popToPage can later be pointed
        // at. The context must be an Activity here as well.
        ZMASNavigationManager.getInstance().registerPage((Activity) request.getContext(), request.getParams().id);
    }

    public void popToPage(ZMASWindowRequest<ZMASNavigatorBean.PopToPage> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        // Passes the target id and the contain flag to the navigation manager. No reply is sent
        // through apiCallBack.
        ZMASNavigationManager.getInstance().popToPage(request.getParams().id, request.getParams().contain);
    }

    public void addToFloatingWindows(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Forwards the request with no parameters, and replies whether or not a listener
            // exists.
            navigationListener.addToFloatingWindows();
        }
        apiCallBack.onCall(null);
    }

    public void setBackAction(ZMASWindowRequest<Object> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Replaces any immediate reply with one sent each time the listener fires the back
            // action. With no listener, nothing is ever sent.
            navigationListener.setBackAction(() -> apiCallBack.onCall(null));
        }
    }

    public void setAttributedTitle(ZMASWindowRequest<ZMASNavigatorBean.ZNavigatorItem> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Hands the whole parameter object to the listener without reading it here.
            navigationListener.setAttributedTitle(request.getParams());
        }
        apiCallBack.onCall(null);
    }

    public void setCustomLeftButtons(ZMASWindowRequest<ZMASNavigatorBean.ZNavigatorItemButtons> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // The custom item set is passed whole, and each press is reported back with the
            // listener's buttonIndex in a ZMASNavigatorResult.
            navigationListener.setCustomLeftButtons(request.getParams(), (buttonIndex, button) -> {
                ZMASNavigatorResult resultInfo = new ZMASNavigatorResult();
                resultInfo.buttonIndex = buttonIndex;
                apiCallBack.onCall(resultInfo);
            });
        }
    }

    public void setCustomRightButtons(ZMASWindowRequest<ZMASNavigatorBean.ZNavigatorItemButtons> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Right-side counterpart of setCustomLeftButtons, with the same per-press result.
            navigationListener.setCustomRightButtons(request.getParams(), (buttonIndex, button) -> {
                ZMASNavigatorResult resultInfo = new ZMASNavigatorResult();
                resultInfo.buttonIndex = buttonIndex;
                apiCallBack.onCall(resultInfo);
            });
        }
    }

    public void setSystemButton(ZMASWindowRequest<ZMASNavigatorBean.SystemBarButtonParams> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Passes the system button parameters straight through and replies at once.
            navigationListener.setSystemButton(request.getParams());
        }
        apiCallBack.onCall(null);
    }

    public void replaceURL(ZMASWindowRequest<ZMASNavigatorBean.ReplaceURL> request, ZMASWindowApiCallBack<Object> apiCallBack) {
        NavigationListener navigationListener = ZMASWindowApiManager.getInstance()
                .getNavigationListener(request.getContext());
        if (navigationListener != null){
            // Forwards the replacement parameters unchanged. The reply only confirms dispatch, not
            // that anything was loaded.
            navigationListener.replaceURL(request.getParams());
        }
        apiCallBack.onCall(null);
    }
}
