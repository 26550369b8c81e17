// Stand-in for the obfuscated AndroidWM Watermark (library not served): holds the image with the watermark drawn on it.
package com.g.a;

import android.graphics.Bitmap;

public class a_2 {
    private final Bitmap output;

    a_2(Bitmap output) {
        this.output = output;
    }

    /** getOutputImage */
    public Bitmap a() {
        return output;
    }
}
