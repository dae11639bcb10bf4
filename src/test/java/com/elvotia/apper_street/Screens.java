package com.elvotia.apper_street;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.services.api.Api;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: running the main looper, waiting for the server or the loading, finding a list,
 * a server that answers with an error.
 */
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

    /** Points the app's next requests at a server on this machine answering each with this status and body; counts them. */
    public static HttpServer answering(final int code, String body, final AtomicInteger calls) throws IOException {
        final byte[] out = body.getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            calls.incrementAndGet();
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.setProperty(Api.API_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/api/");
        return server;
    }
}
