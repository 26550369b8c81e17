// Stand-in for the obfuscated Glide 3 StringSignature: is the real one.
package com.bumptech.glide.h;

import com.bumptech.glide.signature.StringSignature;

public class b_2 extends StringSignature {
    public b_2(String signature) {
        super(signature);
    }
}
