// Stand-in for the AndroidSwipeLayout library's com.daimajia.swipe.util.Attributes (not served):
// the open-rows mode of SwipeItemRecyclerMangerImpl.
package com.daimajia.swipe.util;

public class Attributes {

    /** Single: opening a row closes the others. Multiple: several rows may stay open. */
    public enum Mode {
        Single, Multiple
    }
}
