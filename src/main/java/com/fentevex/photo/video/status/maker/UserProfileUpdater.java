/*
 * Applies an ad configuration sent as JSON. The constructor parses it, stores it in AdsManager,
 * passes the ad unit ids to MyApplication and then starts the shared AdController, which reads
 * AdsManager's enabled state and flags. A string that parses to null changes nothing.
 */
package com.fentevex.photo.video.status.maker;

import com.pribelio.videomaker.photowithmusic.MyApplication;

import app.ads.AdsConfigApi;
import app.ads.AdsManager;
import app.network.model.AdUnitIds;
import app.network.model.AppConfig;

public class UserProfileUpdater {

    public UserProfileUpdater(String jsonString) {
        AppConfig settings = new AdsConfigApi().parseSettings(jsonString);
        if (settings != null) {
            saveUserInfo(settings);
            applyUserInfo(settings.getAdUnitIds());
            AdController ctrl = AdController.instance;
            ctrl.start();
        }
    }

    public void saveUserInfo(AppConfig promt) {
        AdsManager.applyConfig(promt);
    }

    public void applyUserInfo(AdUnitIds keyAdMobIds) {
        MyApplication app = MyApplication.getInstance();
        // On first run the five ids are reported as empty strings. Otherwise they are passed only
        // if present, in the order first, second, fifth, third, fourth.
        if (MyApplication.isFirstRun) {
            app.reportIssue("", "", "", "", "");
        } else if (keyAdMobIds != null) {
            app.reportIssue(keyAdMobIds.getFirstId(), keyAdMobIds.getSecondId(),keyAdMobIds.getFifthId(),
                    keyAdMobIds.getThirdId(),keyAdMobIds.getFourthId());
        }
    }
}
