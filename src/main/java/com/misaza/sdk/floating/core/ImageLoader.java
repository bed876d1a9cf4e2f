/*
 * Shows remote images in ImageViews, serving repeats from an in-memory LRU cache keyed by URL. On
 * a miss it downloads on an AsyncTask, caches any decoded bitmap, and sets it on the view only if
 * the view still carries that URL as its tag.
 */
package com.misaza.sdk.floating.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {
    private LruCache<String, Bitmap> memoryCache;

    public ImageLoader() {
        // The cap is a quarter of the heap limit. Because sizeOf reports each bitmap's byte count,
        // the cap is measured in bytes rather than in entries.
        memoryCache = new LruCache<String, Bitmap>((int) Runtime.getRuntime().maxMemory() / 4) {
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    private Bitmap downloadBitmap(String imagePath) {
        Bitmap bitmap = null;
        URL url = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            url = new URL(imagePath);
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(new BufferedInputStream(is));
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Released on every path, an error status or a failed read too.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    private void cacheBitmap(String imageName, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key, so two concurrent downloads of one URL leave
        // the earlier result cached.
        if (memoryCache.get(imageName) == null) {
            memoryCache.put(imageName, bitmap);
        }
    }

    public void displayImage(ImageView imageView, String imagePath) {
        Bitmap bitmap = memoryCache.get(imagePath);
        if (bitmap == null) {
            // Before this call the caller must set the view's tag to imagePath, since the task
            // compares against the tag and a null tag throws there.
            new ImageLoadTask(imageView, imagePath).execute(new String[]{imagePath});
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }


    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        private String url;

        public ImageLoadTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        /**
         * Runs off the main thread. A failed download returns null, which is not cached, so the
         * next display retries.
         */
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = downloadBitmap(params[0]);
            String imageName = params[0];
            if (bitmap != null) {
                cacheBitmap(imageName, bitmap);
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Skips views whose tag changed while loading, such as recycled list rows. A null
            // result clears the image.
            if (imageView.getTag().equals(url)) {
                imageView.setImageBitmap(result);
            }
        }
    }
}
