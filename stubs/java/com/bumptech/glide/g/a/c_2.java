// Stand-in for the obfuscated Glide 3 GlideAnimation: the animation a target may run when a resource arrives (none here).
package com.bumptech.glide.g.a;

/**
 * Declares no methods, whereas Glide's GlideAnimation declares animate.
 */
public interface c_2<R> {
}
