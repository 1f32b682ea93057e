package com.welsanor.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.welsanor.R;

/**
 * Universal Image Loader display options: memory and disk cache, a placeholder while loading and on failure.
 */
public class UilUtil {

    public static DisplayImageOptions getDefaultOption() {
        return withPlaceholder(R.drawable.default_error);
    }

    public static DisplayImageOptions getDefaultBusinessOption() {
        return withPlaceholder(R.drawable.default_business);
    }

    public static DisplayImageOptions withPlaceholder(int drawableId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(drawableId)
                .showImageForEmptyUri(drawableId).showImageOnFail(drawableId)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }
}
