/*
 * Stand-in for GalleryPick's ImageLoader: how a gallery grid shows a picture. The stand-in hands
 * picking to the system's picker, which shows its own pictures, so it keeps the loader only.
 */
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
