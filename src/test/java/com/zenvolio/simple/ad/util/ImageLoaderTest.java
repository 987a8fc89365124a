/*
 * Drives ImageLoader against the shared StubServer data and against a local server that serves one
 * PNG for every path and records each request it gets. A first lookup must return null while the
 * download runs, and the adapter's observer must be told once the image lands. A failed download
 * must not be remembered, and URLs that differ only in separators or query must each get their own
 * fetch. ImageHolderCache must evict its least recently used holder. Every wait goes through
 * Device.runUntil, which pumps the main looper so posted work can run.
 */
package com.zenvolio.simple.ad.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import launch.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    private HttpServer server;
    /**
     * Scheme, host and chosen port, set once the server has started; each test URL appends a path
     * to it.
     */
    private String base;
    /** The requests the image server got, as "path?query". */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** Serves yellow.png for any path, but answers 503 to the first request for /flaky.png. */
    @Before
    public void startImageServer() throws Exception {
        // The path is relative, so the tests must run with the project root as the working
        // directory.
        byte[] png = Files.readAllBytes(Paths.get("stubs/data/adserver/images/yellow.png"));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // The request is recorded before this check, so a count of 1 marks the first
            // /flaky.png. That one gets 503, and the second, with a count of 2, gets 200.
            boolean fail = exchange.getRequestURI().getPath().equals("/flaky.png")
                    && requests.stream().filter(r -> r.startsWith("/flaky.png")).count() == 1;
            // A length of -1 tells HttpServer that no body follows, which is why only an empty
            // array is written on failure.
            exchange.sendResponseHeaders(fail ? 503 : 200, fail ? -1 : png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(fail ? new byte[0] : png);
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopImageServer() {
        server.stop(0);
    }

    /** A one-item list adapter showing url; changed is set whenever it is told its data changed. */
    private static BaseAdapter adapterShowing(String url, AtomicBoolean changed) {
        BaseAdapter adapter = new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return url; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return null; }
        };
        // BaseAdapter.notifyDataSetChanged calls onChanged on every registered observer, so
        // changed records that call.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed.set(true);
            }
        });
        return adapter;
    }

    @Test
    public void anAdapterIsToldWhenItsImageHasArrived() throws Exception {
        StubServer.start("stubs/data");
        String url = "http://banners.adserver.example/images/yellow.png";
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication().getCacheDir());
        AtomicBoolean changed = new AtomicBoolean();
        BaseAdapter adapter = adapterShowing(url, changed);

        // Nothing is cached yet, so the first lookup returns null. The wait below lets the
        // download finish and its notification run on the main looper.
        assertNull(loader.getBitmapFromCacheOrDownload(url, adapter));
        assertTrue(Device.runUntil(changed::get, 5000));
        // After the notification, the same lookup must return the downloaded bitmap.
        assertNotNull(loader.getBitmapFromCacheOrDownload(url, adapter));
    }

    @Test
    public void anAdapterImageThatFailedOnceIsFetchedAgain() throws Exception {
        String url = base + "/flaky.png";
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication().getCacheDir());
        AtomicBoolean changed = new AtomicBoolean();
        BaseAdapter adapter = adapterShowing(url, changed);
        // In round 1 the server answers 503, and the adapter must still be notified. In round 2
        // the lookup must return null again and fetch anew, this time getting 200.
        for (int fetch = 1; fetch <= 2; fetch++) {
            // Cleared at the start of each round, so the wait sees only this round's notification.
            changed.set(false);
            assertNull(loader.getBitmapFromCacheOrDownload(url, adapter));
            assertTrue(Device.runUntil(changed::get, 5000));
        }
        assertNotNull(loader.getBitmapFromCacheOrDownload(url, adapter));
    }

    @Test
    public void imagesThatShareAPathAreCachedApart() throws Exception {
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication().getCacheDir());
        // the first fetch puts in this loader's disk cache, the second fills it
        for (String url : new String[] {"/a/b.png", "/a/b.png", "/a.b.png", "/a/b.png?v=2"}) {
            // A fresh one-slot holder cache for each fetch keeps the in-memory cache from
            // answering, so every lookup reaches the loader's own caching.
            assertNotNull(loader.fetchBitmap(base + url, new ImageHolderCache(1)));
        }
        // Every fetch, the repeated /a/b.png included, must reach the server, in order. A URL
        // answered from another URL's cache entry would be missing from this list.
        assertEquals(List.of("/a/b.png", "/a/b.png", "/a.b.png", "/a/b.png?v=2"), requests);
    }

    @Test
    public void theHolderCacheDropsTheLeastRecentlyUsed() {
        ImageHolderCache cache = new ImageHolderCache(2);
        ImageLoader.ImageHolder a = new ImageLoader.ImageHolder("a", null, false);
        cache.put(a);
        cache.put(new ImageLoader.ImageHolder("b", null, false));
        // Finding a makes it the most recently used holder, so putting c at capacity 2 evicts b
        // instead of a.
        cache.find("a");
        cache.put(new ImageLoader.ImageHolder("c", null, false));
        assertSame(a, cache.find("a"));
        assertNull(cache.find("b"));
        assertNotNull(cache.find("c"));
    }
}
