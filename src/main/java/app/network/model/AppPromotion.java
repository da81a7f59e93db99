/*
 * Gson model of one promoted app: a numeric id, a name, a link and an icon string, with getters
 * for all but the id.
 */
package app.network.model;

import com.google.gson.annotations.SerializedName;

public class AppPromotion {
    @SerializedName("appId")
    private int appId;
    @SerializedName("appName")
    private String appName;
    @SerializedName("appUrl")
    private String appUrl;
    @SerializedName("appIcon")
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
