package sah.photo.video.music.lovecallerid.SplashExit.modal;

/**
 * One of the maker's apps: its name and its store link.
 */
public class AppList {
    /**
     * Both fields stay null until set. The parser sets them from app_name and app_link.
     */
    private String appName;
    private String appUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }
}
