package com.elbebex.launcher.brand;

public final class PluginInfo {

    /**
     * the download url of plugin
     */
    private String url;

    /**
     * the human-readable version name of the plugin
     */
    private String versionName;

    /**
     * the version code of the plugin, part of the downloaded file name
     */
    private int versionCode;

    /**
     * the expected md5 of the plugin file
     */
    private String md5;

    /**
     * the package name of plugin
     */
    private String packageName;

    public final String getUrl() {
        return url;
    }

    public final int getVersionCode() {
        return versionCode;
    }

    public final String getMd5() {
        return md5;
    }

    /**
     * @param url
     *           the url to set
     */
    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param versionName
     *           the versionName to set
     */
    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * @param versionCode
     *           the versionCode to set
     */
    public final void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * @param md5
     *           the md5 to set
     */
    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * @param pkgName
     *           the packageName to set
     */
    public final void setPackageName(String pkgName) {
        this.packageName = pkgName;
    }

}
