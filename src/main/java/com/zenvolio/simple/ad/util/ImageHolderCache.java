/*
 * A bounded cache of image holders keyed by source URL, with every access synchronized on the
 * instance.
 */
package com.zenvolio.simple.ad.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Contains informaion about items
 */
public class ImageHolderCache {
    private final LinkedHashMap<String, ImageLoader.ImageHolder> cache;
    private final int size;


    public ImageHolderCache(final int maxCahceSize) {
        size = maxCahceSize;
        // Access order plus removeEldestEntry evicts the least recently used holder once size is
        // exceeded; with size 2, put A, put B, find A, then put C drops B.
        cache =  new LinkedHashMap<String, ImageLoader.ImageHolder>( size + 1 /** initial capacity*/, 1.0f /** loadFactor */, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, ImageLoader.ImageHolder> eldest) {
                return size() > ImageHolderCache.this.size;
            }
        };
    }


    public synchronized ImageLoader.ImageHolder find(final String src){
        return cache.get(src);
    }


    public synchronized void put(ImageLoader.ImageHolder value) {
        cache.put(value.getSrc(), value);
    }
}
