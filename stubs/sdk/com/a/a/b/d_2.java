// Stand-in for com.a.a.b.d_2, an obfuscated copy of Universal Image Loader's DisplayImageOptions
// (mapping in the survey's libraries.md). It holds the real UIL 1.9.5 object.
package com.a.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2 {
    final DisplayImageOptions options;

    d_2(DisplayImageOptions options) {
        this.options = options;
    }
}
