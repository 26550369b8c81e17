// Stand-in for the obfuscated Universal-Image-Loader ImageScaleType: names the real one.
package com.d.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum d {
    /**
     * Only IN_SAMPLE_INT; the library's ImageScaleType has more values.
     */
    IN_SAMPLE_INT(ImageScaleType.IN_SAMPLE_INT);

    public final ImageScaleType real;

    d(ImageScaleType real) {
        this.real = real;
    }
}
