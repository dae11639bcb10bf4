package com.elvotia.apper_street;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: running the main looper, waiting for the server or the loading, finding a list. */
public final class Screens {

    private Screens() {
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper (and real time, for the API stand-in) until the condition holds, up to 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            idle(50);
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** Whether the activity's loading dialog (tagged "tag", as the app shows it) is closed. */
    public static Callable<Boolean> loadingClosed(final FragmentActivity activity) {
        return () -> activity.getSupportFragmentManager().findFragmentByTag("tag") == null;
    }

    public static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
