package com.zenvolio.simple.ad.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.concurrent.atomic.AtomicBoolean;

import launch.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void anAdapterIsToldWhenItsImageHasArrived() throws Exception {
        StubServer.start("stubs/data");
        String url = "http://banners.adserver.example/images/yellow.png";
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication().getCacheDir());
        AtomicBoolean changed = new AtomicBoolean();
        BaseAdapter adapter = new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int position) { return url; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) { return null; }
        };
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed.set(true);
            }
        });

        assertNull(loader.getBitmapFromCacheOrDownload(url, adapter));
        assertTrue(Device.runUntil(changed::get, 5000));
        assertNotNull(loader.getBitmapFromCacheOrDownload(url, adapter));
    }

    @Test
    public void theHolderCacheDropsTheLeastRecentlyUsed() {
        ImageHolderCache cache = new ImageHolderCache(2);
        ImageLoader.ImageHolder a = new ImageLoader.ImageHolder("a", null, false);
        cache.put(a);
        cache.put(new ImageLoader.ImageHolder("b", null, false));
        cache.find("a");
        cache.put(new ImageLoader.ImageHolder("c", null, false));
        assertSame(a, cache.find("a"));
        assertNull(cache.find("b"));
        assertNotNull(cache.find("c"));
    }
}
