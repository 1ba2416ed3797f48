/*
 * Jackson model of one release in a releases listing, keeping only its tag and its assets' names
 * and download URLs.
 */
package com.gluonhq.updater.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GithubRelease {

    @JsonProperty("tag_name")
    private String tagName;
    private List<Asset> assets;

    /**
     * Drops one leading v, so tag v1.10.0 gives 1.10.0 while 1.2.0 stays as is; a missing tag_name
     * throws NullPointerException.
     */
    public String getTagVersion() {
        return tagName.startsWith("v") ? tagName.substring(1) : tagName;
    }

    public List<Asset> getAssets() {
        return assets;
    }

    public static class Asset {

        private String name;
        @JsonProperty("browser_download_url")
        private String browserDownloadURL;

        public String getName() {
            return name;
        }

        public String getBrowserDownloadURL() {
            return browserDownloadURL;
        }
    }
}
