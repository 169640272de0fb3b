// Stand-in for com.a.a.b.a.h, an obfuscated copy of UIL's QueueProcessingType; each constant names
// the real UIL 1.9.5 one.
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum h {
    FIFO(QueueProcessingType.FIFO),
    LIFO(QueueProcessingType.LIFO);

    public final QueueProcessingType type;

    h(QueueProcessingType type) {
        this.type = type;
    }
}
