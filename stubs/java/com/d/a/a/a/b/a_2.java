// Stand-in for the obfuscated Universal-Image-Loader FileNameGenerator.
package com.d.a.a.a.b;

public interface a_2 {
    /** generate: the cache file name for the image uri. */
    String a(String imageUri);
}
