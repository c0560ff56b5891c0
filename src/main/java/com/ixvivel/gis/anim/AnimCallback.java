/*
 * Declares an empty interface with no methods, so any class can implement it.
 */
package com.ixvivel.gis.anim;

public interface AnimCallback {
}
