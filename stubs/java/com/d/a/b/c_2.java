// Stand-in for the obfuscated Universal-Image-Loader DisplayImageOptions: holds the real options.
package com.d.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class c_2 {
    final DisplayImageOptions real;

    private c_2(DisplayImageOptions real) {
        this.real = real;
    }

    /** DisplayImageOptions.Builder */
    public static class a_2 {
        /**
         * Only four settings can be set here; the rest keep the Builder defaults, such as
         * IN_SAMPLE_POWER_OF_2 scaling.
         */
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** cacheInMemory */
        public a_2 a(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** cacheOnDisk */
        public a_2 b(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        /** considerExifParams */
        public a_2 c(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /** imageScaleType */
        public a_2 a(com.d.a.b.a.d scaleType) {
            builder.imageScaleType(scaleType.real);
            return this;
        }

        /** build */
        public c_2 a() {
            return new c_2(builder.build());
        }
    }
}
