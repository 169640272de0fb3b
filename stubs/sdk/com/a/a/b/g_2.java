// Stand-in for com.a.a.b.g_2, an obfuscated copy of UIL's ImageLoader; hands on to the real UIL
// 1.9.5 singleton.
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    /** getInstance */
    public static g_2 a() {
        return INSTANCE;
    }

    /** init */
    public void a(h config) {
        ImageLoader.getInstance().init(config.config);
    }

    /** destroy */
    public void d() {
        ImageLoader.getInstance().destroy();
    }
}
