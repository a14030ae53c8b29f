// Stand-in for com.tangxiaolv.telegramgallery.GalleryConfig: what GalleryActivity lets the user pick.
package com.tangxiaolv.telegramgallery;

import java.io.Serializable;

/**
 * Builder fills one config object, and build() returns that same instance, so later builder calls
 * still change it.
 */
public class GalleryConfig implements Serializable {
    int limitPickPhoto = 1;
    boolean singlePhoto;
    String hintOfPick;
    String[] filterMimeTypes;

    public static class Build {
        private final GalleryConfig config = new GalleryConfig();

        public Build limitPickPhoto(int limit) {
            config.limitPickPhoto = limit;
            return this;
        }

        public Build singlePhoto(boolean single) {
            config.singlePhoto = single;
            return this;
        }

        public Build hintOfPick(String hint) {
            config.hintOfPick = hint;
            return this;
        }

        /** File name extensions ("jpg", "png", ...) of the images listed. */
        public Build filterMimeTypes(String[] types) {
            config.filterMimeTypes = types;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
