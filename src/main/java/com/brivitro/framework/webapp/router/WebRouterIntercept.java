/*
 * Rewrites routes that start with the web router prefix, then opens them with global interception
 * turned off. It merges the caller's params and takes the page URL from the "url" param, or from
 * the route's own "url" query parameter when that param is empty. Display settings are then copied
 * from the page URL's query into the params: first zt_-prefixed names mapped onto zmini_ keys,
 * then zmini_ names, which win on conflict. A true _poplayer on either URL sends the route to the
 * pop scheme and forwards the pop query parameters; otherwise a true zmini_enabled param adds the
 * mini transition and encore animations.
 */
package com.brivitro.framework.webapp.router;

import android.text.TextUtils;

import com.brivitro.framework.webapp.R;
import com.brivitro.framework.webapp.WebProvider;
import com.brivitro.framework.webapp.log.WebLog;
import com.brivitro.router.util.BoolUtils;
import com.brivitro.framework.webapp.util.UriUtils;
import com.brivitro.router.GlobalRouterIntercept;
import com.brivitro.router.ZRouter;
import com.brivitro.router.ZRouterClient;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 路由全局拦截
 */
public class WebRouterIntercept implements GlobalRouterIntercept {

    @Override
    public boolean onIntercept(String routerUrl, ZRouterClient client) {
        if (isWebAppRouter(routerUrl)) {
            // The caller's params are copied so they can be extended without changing the client's
            // own map.
            Map<String, Object> output = new HashMap<>();
            if (client != null && client.getParams() != null) {
                output.putAll(client.getParams());
            }
            // The cast assumes any "url" param is a String.
            String webViewUrl = (String) output.get("url");
            if (TextUtils.isEmpty(webViewUrl)) {
                webViewUrl = UriUtils.getQueryParameter(routerUrl, "url");
                output.put("url", webViewUrl);
            }
            // When neither source gives a URL, no page-level settings are read.
            if (webViewUrl != null) {
                // Order matters because putAll overwrites. Page settings replace caller params
                // with the same key, and zmini_ values replace mapped zt_ values; for example,
                // zt_show_menu=false with zmini_show_menu=true gives true.
                output.putAll(parseOldParams(webViewUrl));
                output.putAll(parseParams(webViewUrl));
            }
            ZRouterClient.Builder builder = new ZRouterClient.Builder();
            // The reopened route in the non-pop case still starts with the web router prefix, so
            // with global interception on it would match isWebAppRouter again.
            builder.client(client)
                    .params(output)
                    .enableGlobalIntercept(false);
            //判断是否是弹层
            if (isPopView(routerUrl) || isPopView(webViewUrl)) {
                // Only the prefix text is swapped, so the route's own query string is kept. For
                // example, webRouter + "?a=1" becomes the pop route + "?a=1".
                routerUrl = routerUrl.replace(WebProvider.getInstance().getWebRouter(), "zmas://com.brivitro.webapp/pop");
                // Each pop setting is copied from the page URL only when it is present there, so a
                // pop flag found only on the route is not added twice.
                if (UriUtils.containsQueryParameter(webViewUrl, "_poplayer"))
                    routerUrl = UriUtils.appendQueryParameter(routerUrl, "_poplayer", UriUtils.getQueryParameter(webViewUrl, "_poplayer"));
                if (UriUtils.containsQueryParameter(webViewUrl, "_alpha"))
                    routerUrl = UriUtils.appendQueryParameter(routerUrl, "_alpha", UriUtils.getQueryParameter(webViewUrl, "_alpha"));
                if (UriUtils.containsQueryParameter(webViewUrl, "_poplayerUrl"))
                    routerUrl = UriUtils.appendQueryParameter(routerUrl, "_poplayerUrl", UriUtils.getQueryParameter(webViewUrl, "_poplayerUrl"));
                WebLog.d("WebApp is popStyle");
            } else if (BoolUtils.isTrue(output.get("zmini_enabled"))) {
                WebLog.d("WebApp is miniStyle");
                builder.transitionAnim(R.anim.anim_zmas_transition_enter, R.anim.anim_zmas_transition_exit)
                        .encoreAnim(R.anim.anim_zmas_encore_enter, R.anim.anim_zmas_encore_exit);
            }
            // The route opened here is the rewritten one when pop style applied, and the original
            // route otherwise.
            ZRouter.open(routerUrl, builder.build());
            return true;
        }
        return false;
    }

    private boolean isWebAppRouter(String routerUrl) {
        if (routerUrl == null) return false;
        // A plain prefix match, so any route beginning with the web router string counts, whatever
        // follows it.
        return routerUrl.startsWith(WebProvider.getInstance().getWebRouter());
    }

    private boolean isPopView(String webViewUrl) {
        // A missing or empty URL, or a _poplayer value that BoolUtils does not treat as true,
        // means not a pop view.
        return  !TextUtils.isEmpty(webViewUrl) && BoolUtils.isTrue(UriUtils.getQueryParameter(webViewUrl, "_poplayer"));
    }

    /**
     * Maps zt_-prefixed page query names onto zmini_ keys; zt_nav_title becomes zmini_title. Full
     * screen and show menu become Booleans, and the colour, title and size values stay strings.
     * Empty or missing values add nothing.
     */
    private Map<String, Object> parseOldParams(String url) {
        Map<String, Object> params = new HashMap();
        String zt_full_screen = UriUtils.getQueryParameter(url, "zt_full_screen");
        if (!TextUtils.isEmpty(zt_full_screen)) {
            params.put("zmini_full_screen", BoolUtils.isTrue(zt_full_screen));
        }

        String zt_show_menu = UriUtils.getQueryParameter(url, "zt_show_menu");
        if (!TextUtils.isEmpty(zt_show_menu)) {
            params.put("zmini_show_menu", BoolUtils.isTrue(zt_show_menu));
        }

        String zt_nav_bgcolor = UriUtils.getQueryParameter(url, "zt_nav_bgcolor");
        if (!TextUtils.isEmpty(zt_nav_bgcolor)) {
            params.put("zmini_nav_bgcolor", zt_nav_bgcolor);
        }

        String zt_nav_title = UriUtils.getQueryParameter(url, "zt_nav_title");
        if (!TextUtils.isEmpty(zt_nav_title)) {
            params.put("zmini_title", zt_nav_title);
        }

        String zt_nav_title_color = UriUtils.getQueryParameter(url, "zt_nav_title_color");
        if (!TextUtils.isEmpty(zt_nav_title_color)) {
            params.put("zmini_nav_title_color", zt_nav_title_color);
        }

        String zt_nav_title_size = UriUtils.getQueryParameter(url, "zt_nav_title_size");
        if (!TextUtils.isEmpty(zt_nav_title_size)) {
            params.put("zmini_nav_title_size", zt_nav_title_size);
        }
        return params;
    }

    /**
     * Reads zmini_ page query names under the same keys. The enabled, shared, authorized, show
     * menu and full screen flags become Booleans, and the rest stay strings. A parameter that is
     * present but empty adds nothing, so it leaves any mapped zt_ value in place.
     */
    private Map<String, Object> parseParams(String url) {
        Map<String, Object> params = new HashMap();
        String zmini_name = UriUtils.getQueryParameter(url, "zmini_name");
        if (!TextUtils.isEmpty(zmini_name)) {
            params.put("zmini_name", zmini_name);
        }

        String zmini_icon = UriUtils.getQueryParameter(url, "zmini_icon");
        if (!TextUtils.isEmpty(zmini_icon)) {
            params.put("zmini_icon", zmini_icon);
        }

        String zmini_desc = UriUtils.getQueryParameter(url, "zmini_desc");
        if (!TextUtils.isEmpty(zmini_desc)) {
            params.put("zmini_desc", zmini_desc);
        }

        String zmini_title = UriUtils.getQueryParameter(url, "zmini_title");
        if (!TextUtils.isEmpty(zmini_title)) {
            params.put("zmini_title", zmini_title);
        }

        String zmini_enabled = UriUtils.getQueryParameter(url, "zmini_enabled");
        if (!TextUtils.isEmpty(zmini_enabled)) {
            params.put("zmini_enabled", BoolUtils.isTrue(zmini_enabled));
        }

        String zmini_shared = UriUtils.getQueryParameter(url, "zmini_shared");
        if (!TextUtils.isEmpty(zmini_shared)) {
            params.put("zmini_shared", BoolUtils.isTrue(zmini_shared));
        }

        String zmini_authorized = UriUtils.getQueryParameter(url, "zmini_authorized");
        if (!TextUtils.isEmpty(zmini_authorized)) {
            params.put("zmini_authorized", BoolUtils.isTrue(zmini_authorized));
        }

        String zmini_show_menu = UriUtils.getQueryParameter(url, "zmini_show_menu");
        if (!TextUtils.isEmpty(zmini_show_menu)) {
            params.put("zmini_show_menu", BoolUtils.isTrue(zmini_show_menu));
        }

        String zmini_full_screen = UriUtils.getQueryParameter(url, "zmini_full_screen");
        if (!TextUtils.isEmpty(zmini_full_screen)) {
            params.put("zmini_full_screen", BoolUtils.isTrue(zmini_full_screen));
        }

        String zmini_nav_bgcolor = UriUtils.getQueryParameter(url, "zmini_nav_bgcolor");
        if (!TextUtils.isEmpty(zmini_nav_bgcolor)) {
            params.put("zmini_nav_bgcolor", zmini_nav_bgcolor);
        }

        String zmini_nav_title_color = UriUtils.getQueryParameter(url, "zmini_nav_title_color");
        if (!TextUtils.isEmpty(zmini_nav_title_color)) {
            params.put("zmini_nav_title_color", zmini_nav_title_color);
        }

        String zmini_nav_title_size = UriUtils.getQueryParameter(url, "zmini_nav_title_size");
        if (!TextUtils.isEmpty(zmini_nav_title_size)) {
            params.put("zmini_nav_title_size", zmini_nav_title_size);
        }
        return params;
    }

}
