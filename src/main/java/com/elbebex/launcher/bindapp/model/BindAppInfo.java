package com.elbebex.launcher.bindapp.model;

/**
 * The app a bind-app guide page offers: its image, its slogans and its package.
 */
public class BindAppInfo {
    public String imageUrl;
    public String sloganMain;
    public String sloganSub;
    public String packageName;
}
