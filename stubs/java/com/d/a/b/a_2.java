// Stand-in for the obfuscated Universal-Image-Loader DefaultConfigurationFactory: hands on to the real one.
package com.d.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

public class a_2 {
    /** createFileNameGenerator: the default (hash code) file names. */
    public static com.d.a.a.a.b.a_2 b() {
        final FileNameGenerator generator = DefaultConfigurationFactory.createFileNameGenerator();
        return new com.d.a.a.a.b.a_2() {
            @Override
            public String a(String imageUri) {
                return generator.generate(imageUri);
            }
        };
    }
}
