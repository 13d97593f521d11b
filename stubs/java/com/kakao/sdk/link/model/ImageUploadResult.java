/*
 * Stand-in for the Kakao SDK's com.kakao.sdk.link.model.ImageUploadResult: where an uploaded image
 * can be fetched (infos.original.url).
 */
package com.kakao.sdk.link.model;

public class ImageUploadResult {
    private final ImageInfos infos;

    public ImageUploadResult(String url) {
        this.infos = new ImageInfos(new ImageInfo(url));
    }

    public ImageInfos getInfos() {
        return infos;
    }

    public static class ImageInfos {
        private final ImageInfo original;

        ImageInfos(ImageInfo original) {
            this.original = original;
        }

        public ImageInfo getOriginal() {
            return original;
        }
    }

    /**
     * Holds only the URL; Kakao's ImageInfo also gives content type, length, width, height.
     */
    public static class ImageInfo {
        private final String url;

        ImageInfo(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
