/*
 * Contract for an updatable asset: its versions, per-platform installer URL and comparison.
 */
package com.gluonhq.updater.asset;

import com.gluonhq.updater.model.Target;

public interface BaseAsset {

    String currentVersion();
    String latestVersion();
    String assetURL(final Target target);
    int compareVersions();
}
