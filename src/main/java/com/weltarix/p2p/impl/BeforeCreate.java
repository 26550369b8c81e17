/*
 * Annotation with no members, used only as a marker.
 */
package com.weltarix.p2p.impl;

public @interface BeforeCreate {
}
