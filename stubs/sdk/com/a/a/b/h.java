// Stand-in for com.a.a.b.h, an obfuscated copy of UIL's ImageLoaderConfiguration. It holds the real
// UIL 1.9.5 configuration.
package com.a.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class h {
    final ImageLoaderConfiguration config;

    h(ImageLoaderConfiguration config) {
        this.config = config;
    }
}
