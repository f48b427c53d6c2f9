// Stand-in for the ad-placing library (com.admob) classes that the app does not hold: it adds no
// ad; lists keep just their own items.
package com.admob.core;

/** An ad placed in a list row. */
public interface Ad {
    void destroy();
}
