// Stand-in for com.a.a.b.j, an obfuscated copy of UIL's ImageLoaderConfiguration.Builder; hands
// every call on to the real UIL 1.9.5 builder.
package com.a.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class j {
    private final ImageLoaderConfiguration.Builder builder;

    public j(Context context) {
        builder = new ImageLoaderConfiguration.Builder(context);
    }

    /** defaultDisplayImageOptions */
    public j a(d_2 options) {
        builder.defaultDisplayImageOptions(options.options);
        return this;
    }

    /** threadPriority */
    public j a(int priority) {
        builder.threadPriority(priority);
        return this;
    }

    /** denyCacheImageMultipleSizesInMemory */
    public j a() {
        builder.denyCacheImageMultipleSizesInMemory();
        return this;
    }

    /** diskCacheFileNameGenerator */
    public j a(com.a.a.a.a.b.c generator) {
        builder.diskCacheFileNameGenerator(generator);
        return this;
    }

    /** tasksProcessingOrder */
    public j a(com.a.a.b.a.h order) {
        builder.tasksProcessingOrder(order.type);
        return this;
    }

    /** build */
    public h b() {
        return new h(builder.build());
    }
}
