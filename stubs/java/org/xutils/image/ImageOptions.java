/*
 * Stand-in for xUtils3's org.xutils.image.ImageOptions: how x.image().bind shows a picture (size,
 * corner radius, crop, scale types, loading and failure pictures), built by its Builder.
 */
package org.xutils.image;

import android.widget.ImageView;

public class ImageOptions {
    private int width;
    private int height;
    private int radius;
    private boolean crop;
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;
    private int loadingDrawableId;
    private int failureDrawableId;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isCrop() {
        return crop;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public int getLoadingDrawableId() {
        return loadingDrawableId;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        /** Glide shows the placeholder in the view's own scale type: no effect here. */
        public Builder setPlaceholderScaleType(ImageView.ScaleType placeholderScaleType) {
            // xUtils3's Builder keeps this scale type in the options it builds; this stub drops
            // the argument, and ImageOptions has no field for it.
            return this;
        }

        public Builder setLoadingDrawableId(int loadingDrawableId) {
            options.loadingDrawableId = loadingDrawableId;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        /** Glide plays GIFs: no effect here. */
        public Builder setIgnoreGif(boolean ignoreGif) {
            // xUtils3's Builder keeps this flag in the options; this stub drops it.
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
