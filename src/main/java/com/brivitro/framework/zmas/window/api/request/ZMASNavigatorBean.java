/*
 * Holds plain parameter objects for navigation-bar and page-stack requests, with one nested static
 * class per request. Each class has only public fields and no constructors, accessors or checks,
 * so whatever fills them decides every value. Unset fields keep Java defaults: null for strings
 * and arrays, 0 for ints and false for booleans. Buttons come in two shapes: LeftButtons and
 * RightButtons hold NavigatorItem arrays under datas, while ZNavigatorItemButtons holds
 * ZNavigatorItem arrays under data.
 */
package com.brivitro.framework.zmas.window.api.request;

/**
 * 导航栏相关参数
 */
public class ZMASNavigatorBean {


    //设置title
    public static class Title{
        public String title;
    }

    //设置标题颜色
    public static class TitleColor{
        public String color;
    }

    //设置背景色
    public static class BackgroundColor{
        public String color;
    }

    public static class DisMiss{
        public int numbers;
    }

    //禁止侧滑返回
    public static class PanGR{
        public boolean disablePanGR;
    }

    //设置导航栏隐藏
    public static class Hidden{
        public boolean hidden;
    }

    //设置导航栏左右按钮
    public static class LeftButtons{
        public NavigatorItem[] datas;
    }

    public static class RightButtons{
        public NavigatorItem[] datas;
    }

    public static class NavigatorItem{
        public String imageUrl;
        public int imageWidth;
        public int imageHeight;
        @Deprecated
        public int imageW;
        @Deprecated
        public int imageH;
        public String text;
    }

    public static class SingleName{
        public String app_name;
    }

    public static class RemoveFrontPage{

        public int numbers;
    }

    public static class PopToRoot{

        public boolean animated;
    }

    public static class RegisterPage{
        public String id;
    }

    public static class PopToPage{
        public String id;
        public boolean contain;
    }

    public static class ZNavigatorItemButtons{

        public ZNavigatorItem[] data;
    }

    /**
     * The four parts are separate objects that stay null unless filled, so a reader must check
     * each one before using its fields.
     */
    public static class ZNavigatorItem{
        public Icon icon;
        public Layout layout;
        public Text text;
        public Badge badge;
        public static class Icon{
            public String url;
            public int width;
            public int height;
            public int maxWidthPercent;
        }
        public static class Layout{
            public String style;
            public int space;
        }
        public static class Text{
            public String value;
            public String color;
        }
        public static class Badge{
            public String type;
            public String value;
        }
    }

    public static class ReplaceURL{
        public String url;
    }

    public static class SystemBarButtonParams{
        public boolean hidden;
        public String id;
    }

}
