package app.network.model;

import json.FieldKey;

/**
 * Promoted app entry. appId is mapped from JSON but has no getter, so only name, link and icon are
 * readable.
 */
public class AppPromotion {
    @FieldKey("appId")
    private int appId;
    @FieldKey("appName")
    private String appName;
    @FieldKey("appUrl")
    private String appUrl;
    @FieldKey("appIcon")
    private String appIcon;

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
