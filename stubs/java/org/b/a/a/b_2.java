// Stand-in for an obfuscated library view type that scrolls horizontally by itself; JKViewPager lets such children take the drag.
package org.b.a.a;

public interface b_2 {
}
