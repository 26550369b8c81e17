// Stand-in for the obfuscated Glide 3 SquaringDrawable: shows a drawable as a square of the given side.
package com.bumptech.glide.g.b;

import com.bumptech.glide.d.d.b.b_2;

public class i extends b_2 {
    public i(b_2 wrapped, int side) {
        super(wrapped, side);
    }
}
