package com.zenvolio.simple.ad.util;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class ImageLoader {

    private final static int MAX_CACHE_SIZE = 24;
    /**
     * Created on the thread that builds the loader. loadAndDisplayImage posts to it, so build the
     * loader on the UI thread.
     */
    private final Handler handler = new Handler();
    private File imageCacheDir;
    private ImageHolderCache cache;

    /**
     * @param imageCacheDir Directory to store cached images.
     * @param cacheSize     Maximum number of image holders kept in the cache
     */
    public ImageLoader(final File imageCacheDir, final int cacheSize) {
        this.imageCacheDir = imageCacheDir;
        cache = new ImageHolderCache(cacheSize);
    }


    public ImageLoader(final File imageCacheDir) {
        this(imageCacheDir, MAX_CACHE_SIZE);
    }


    /**
     * Returns the cached bitmap or null. On a miss it starts a background download and refreshes
     * the adapter afterwards. The Handler below binds to the calling thread's Looper, so this must
     * run on a Looper thread.
     */
    public synchronized Bitmap getBitmapFromCacheOrDownload(final String url, final BaseAdapter adapter){

        if ( url == null || url.isEmpty()) return null;

        Bitmap result = null;
        ImageHolder imageHolder = cache.find(url);
        if(imageHolder != null && (imageHolder.bitmap != null || imageHolder.isLoading)){
            result = imageHolder.getBitmap();
        }
        else {


            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    adapter.notifyDataSetChanged();

                }
            };


            Thread thread = new Thread(){
                @Override
                public void run() {

                    handler.obtainMessage(1, ImageLoader.this.fetchBitmap(url, cache));
                    // This only triggers notifyDataSetChanged. The adapter's next call finds the
                    // bitmap the thread stored in the holder. While the holder is loading, later
                    // calls return null without starting another download; after a failed one,
                    // the next call starts a new download.
                    handler.sendEmptyMessage(100);
                }
            };
            thread.start();

        }
        return result;
    }




    /**
     * Universal image loader
     *
     * @param url       Source
     * @param imageView Single context image carrier
     */
    public void loadAndDisplayImage(final String url, final ImageView imageView) {
        // Each call starts its own thread. A failed fetch sets null, which clears the view.
        Thread loaderThread = new Thread() {

            @Override
            public void run() {
                final Bitmap bitmap = fetchBitmap(url, cache);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        };
        loaderThread.start();
    }

    /**
     * The dialog is shown after the image is set, even when the fetch returned null.
     */
    public void loadAndDisplayImage(final String url, final ImageView imageView, final AlertDialog adb) {
        Thread loaderThread = new Thread() {

            @Override
            public void run() {
                final Bitmap bitmap = fetchBitmap(url, cache);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                        adb.show();
                    }
                });
            }
        };
        loaderThread.start();
    }


    /**
     * Loads and store bitmapData in cache
     */
    public Bitmap fetchBitmap(String url, ImageHolderCache cache) {
        ImageHolder imageHolder = getImageHolder(url, cache);
        if (imageHolder == null) return null; // If image holder is null, just return null

        /* It's a new holder, just fetch it from network */
        if (imageHolder.bitmap == null && imageHolder.isLoading == false) {
            imageHolder.isLoading = true;
            try{
                /* Fetch image drawable */
                URL imageUrl = new URL(url);
                URLConnection connection = imageUrl.openConnection();
                connection.setUseCaches(true);

                // Replaces the process-wide default ResponseCache on every download, so it affects
                // all URLConnections. It is set before getInputStream() so this request can use
                // it.
                ResponseCache.setDefault(new ImageResponseCache());

                InputStream in = connection.getInputStream();
                Drawable drawable = Drawable.createFromStream(in, "src");
                in.close();
                imageHolder.isLoading = false;

                /* Save it to data cache */
                if (drawable != null) {
                    // A drawable that is not a BitmapDrawable throws ClassCastException, which the
                    // catch turns into null.
                    imageHolder.bitmap = ((BitmapDrawable) drawable).getBitmap();
                    return imageHolder.bitmap;
                }
            } catch (Exception e){
                // Leaves the holder empty so a later call retries the download.
                imageHolder.bitmap = null;
                imageHolder.isLoading = false;
                Log.e("ImageLoader: ",
                            "Catch Exception: fetchBitmap failed. url = " + url,
                            e);
                e.printStackTrace();
                return null;
            }

        } else if (imageHolder.bitmap != null) {
            return imageHolder.bitmap;
        }
        return null;
    }


    /**
     * Returns information about image source
     *
     * @param src   Source
     * @param cache Information & data cache
     */
    public ImageHolder getImageHolder(String src, final ImageHolderCache cache) {
        // Null or empty src returns null without touching the cache. On first sight an empty
        // holder is cached, so later lookups find it rather than start a new one.
        ImageHolder imageHolder = null;
        if (src != null && src.length() > 0) {
            imageHolder = cache.find(src);
            if (imageHolder == null) {
                imageHolder = new ImageHolder();
                imageHolder.src = src;
                cache.put(imageHolder);
                imageHolder.bitmap = null;
                imageHolder.isLoading = false;
            }
        }
        return imageHolder;
    }


    public static class ImageHolder {
        private String src = null;
        private Bitmap bitmap = null;
        private boolean isLoading = false;

        public ImageHolder() {
        }

        public ImageHolder(String src, Bitmap bitmap, boolean isLoading) {
            this.src = src;
            this.bitmap = bitmap;
            this.isLoading = isLoading;
        }

        public String getSrc() {
            return src;
        }

        public Bitmap getBitmap(){
            return bitmap;
        }
        public boolean isLoading(){
            return isLoading;
        }

    }

    /**
     * Files are named from the whole URL, host and query included. escape() URL-encodes it, so
     * two different URLs never share a file.
     */
    private class ImageResponseCache extends ResponseCache {
        @Override
        public CacheResponse get(URI uri, String s, Map<String, List<String>> stringListMap) throws IOException {
            // Work out what file this resource could be cached in to
            final File cacheFile = new File(imageCacheDir, escape(uri.toString()));
            if (cacheFile.exists()) {
                // The image exists in the cache; return a CacheResponse which references the file
                return new CacheResponse() {
                    @Override
                    public Map<String, List<String>> getHeaders() throws IOException {
                        return null;
                    }

                    @Override
                    public InputStream getBody() throws IOException {
                        // Get an inputstream for the cached file and return it
                        return new FileInputStream(cacheFile);
                    }
                };
            } else {
                // Not in cache
                return null;
            }
        }

        @Override
        public CacheRequest put(URI uri, URLConnection urlConnection) throws IOException {
            // Work out what file this resource should be cached in to
            final File cacheFile = new File(imageCacheDir, escape(uri.toString()));
            return new CacheRequest() {
                @Override
                public OutputStream getBody() throws IOException {
                    // Return an outputstream pointing to the file
                    return new FileOutputStream(cacheFile);
                }

                @Override
                public void abort() {
                    // Delete the cache file if something goes wrong
                    cacheFile.delete();
                }
            };
        }

        private String escape(String unescapedString) throws IOException {
            return URLEncoder.encode(unescapedString, "UTF-8");
        }
    }

}
