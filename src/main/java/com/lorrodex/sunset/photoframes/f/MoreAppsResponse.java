/*
 * Gson model for a list of apps stored under the JSON key MoreApps1. Each AppInfo entry carries
 * the app_name, app_url, app_icon and integer newone_apps values. If the key is missing, the list
 * stays null. AppInfo is an inner, serializable class.
 */
package com.lorrodex.sunset.photoframes.f;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MoreAppsResponse {

    @SerializedName("MoreApps1")
    private List<AppInfo> apps;

    public List<AppInfo> getApps() {
        return apps;
    }

    public class AppInfo implements Serializable {
        @SerializedName("app_name")
        private String name;
        @SerializedName("app_url")
        private String url;
        @SerializedName("app_icon")
        private String icon;
        @SerializedName("newone_apps")
        private int newOne;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getIcon() {
            return icon;
        }

        public int getNewOne() {
            return newOne;
        }
    }
}
