// Stand-in for com.a.a.a.a.b.c, an obfuscated copy of UIL's Md5FileNameGenerator; it is the real
// UIL 1.9.5 class.
package com.a.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
