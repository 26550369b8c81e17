// Stand-in for the obfuscated Doodle IDoodleSelectableItem (library not served): an item that can be selected and changed.
package cn.hzw.doodle.a;

public interface e {
    /** getColor */
    b_2 i();

    /** getSize, in screen pixels at the fitted scale */
    float h();

    /** setSize */
    void a(float size);
}
