/*
 * Gson target for the config endpoint, nested as ads, app and the dialog types that the app block
 * carries. Promo and Popup extend UpdateInfo, so they share its title, message, image, button and
 * dismissible fields. Lists in App start empty, so a response that omits them leaves empty lists
 * rather than null.
 */
package com.mimeria.abb.api.model.config;

import com.mimeria.abb.api.model.InfoItem;

import java.util.ArrayList;

/** The API's remote config: the menu mode, the ads and the app's sections and prompts. */
public class RemoteConfig {
    /** 1 shows the full menu and search; 0 drops search. */
    public int mode;
    /**
     * Null when the JSON has no ads object.
     */
    public Ads ads;
    public App app;

    public static class Ads {
        public String publisherId;
        public String appId;
        public String bannerId;
        public String interstitialId;
        public String popupInterstitialId;
        /** "url" opens interstitialUrl instead of loading an interstitial. */
        public String interstitialType;
        public String interstitialUrl;
        public int interstitialFrequency;
        public String bannerImageUrl;
        public String bannerLinkUrl;
    }

    public static class App {
        public String privacyUrl;
        public int latestVersionCode;
        /**
         * Gson keeps this empty list when the JSON lacks sections, because App has a no-argument
         * constructor that runs the initializer.
         */
        public ArrayList<InfoItem> sections = new ArrayList<>();
        public Promo promo;
        public UpdateInfo update;
        /**
         * Likewise stays an empty list when no popups are sent.
         */
        public ArrayList<Popup> popups = new ArrayList<>();
    }

    /** A dialog that the config can put in front of the user. */
    public static class UpdateInfo {
        public String title;
        public String message;
        public String imageUrl;
        public String positiveText;
        public String negativeText;
        public boolean dismissible;
    }

    /**
     * Adds only the package name to the shared dialog fields.
     */
    public static class Promo extends UpdateInfo {
        public String packageName;
    }

    /**
     * Inherits the title, message, image, button texts and dismissible flag, and adds the rules
     * for when and how it applies.
     */
    public static class Popup extends UpdateInfo {
        public int id;
        public String skipIfInstalledPackage;
        /** "single" shows it once. */
        public String frequency;
        public Condition condition;
        /** Shown only once billing reports ads on. */
        public boolean deferred;
        /** "app" opens actionTarget's store page, "url" opens actionTarget, "purchase" the purchase dialog. */
        public String actionType;
        public String actionTarget;
    }

    public static class Condition {
        /** "all", "ge" or "le", against versionCode. */
        public String operator;
        public int versionCode;
    }

    /** An entry of the left drawer. */
    public static class MenuEntry {
        public String title;
        public int id;

        public MenuEntry(String title) {
            this.title = title;
        }

        public void setId(int id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return title;
        }
    }
}
