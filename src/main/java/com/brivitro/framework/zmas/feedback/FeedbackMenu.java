/*
 * Public fields for one extra row of the screenshot prompt, plus a one-method callback the row
 * runs when it is clicked.
 */
package com.brivitro.framework.zmas.feedback;

/**
 * A custom row of the screenshot prompt: icon url (empty hides the icon), text and click action.
 */
public class FeedbackMenu {
    public String url;
    public String text;
    public MenuItemClickListener menuItemClickListener;

    public interface MenuItemClickListener {
        void onClick();
    }
}
