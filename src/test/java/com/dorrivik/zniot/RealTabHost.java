/*
 * Registered as shadows, these classes implement no methods, so TabHost and TabSpec calls reach
 * the framework code, while ShadowViewGroup keeps its view-group shadowing.
 */
package com.dorrivik.zniot;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric's own TabHost shadows keep tabs to themselves; these empty ones let the real TabHost run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
