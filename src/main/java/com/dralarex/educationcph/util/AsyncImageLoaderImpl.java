/*
 * Loads bitmaps by URL with a soft-reference memory cache, a disk copy and a network download.
 * loadDrawable returns a cached bitmap at once; otherwise it returns null and starts a background
 * task. That task reads the file named by the URL's MD5 plus ".png" in FileUtil.getFileDir(), or
 * downloads and saves it. Back on the main thread the result is cached and passed to the task's
 * back method. The static loadImage helpers tag the ImageView with its URL and show a default
 * image until the callback sets the bitmap.
 */
package com.dralarex.educationcph.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.dralarex.educationcph.dao.ConfigDao;
import com.myron.educationcph.R;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class AsyncImageLoaderImpl {

		public static interface ImageCallback {
			public void imageLoaded(Bitmap imageDrawable, String imageUrl);
		}

		private static final String TAG = "AsyncImageLoaderImpl";

		// 缓存对象(软引用)
		private HashMap<String, SoftReference<Bitmap>> imageCache;
		/**
		 * Holds URLs whose background task is still running, so a URL is never fetched twice at
		 * once.
		 */
		private Vector<String> loadingUrls ;

		private static AsyncImageLoaderImpl instance;

		public AsyncImageLoaderImpl() {
			imageCache = new HashMap<String, SoftReference<Bitmap>>();
			loadingUrls = new Vector<String>();
		}

		public static AsyncImageLoaderImpl getInstance() {
			synchronized (ConfigDao.class) {
				if (instance == null) {
					instance = new AsyncImageLoaderImpl();
				}
			}
			return instance;
		}

		/**
		 * Returns null for a null URL, for a URL that starts with neither "http" nor "ftp", or
		 * while loading is in progress. A cache entry whose soft reference was cleared falls
		 * through and is loaded again.
		 */
		public Bitmap loadDrawable(final LoadImageTask task) {
			String imageUrl = task.getUrl();
			Log.e("AsyncImageLoaderImpl", "URL===" + imageUrl);
			if (imageUrl == null)
				return null;

			if (!imageUrl.startsWith("http") && !imageUrl.startsWith("ftp"))
				return null;

			// 第一级缓存
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				Bitmap drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
			// A second request for an in-flight URL starts no task. Only the first caller's
			// callback receives the bitmap.
			if (loadingUrls.contains(imageUrl)) return null;
			else {
				loadingUrls.add(imageUrl);
				Log.w("AsyncImageLoaderImpl", "list add:" + loadingUrls.size());
			}

			// 从本地文件或网络加载
			new LoadImageAsync(task).execute(0);

			return null;
		}
		
		class LoadImageAsync extends AsyncTask<Object, Void, Bitmap> {
			
			private LoadImageTask task;
			public LoadImageAsync(LoadImageTask task) {
				this.task = task;
			}
			
			@Override
			protected Bitmap doInBackground(Object... arg0) {
				String imageUrl = task.getUrl();
				// 先读取本地保存的图片
				String imageName = StringUtils.getMD5Str(imageUrl) + ".png";
				String path = FileUtil.getFileDir();
				Bitmap bitmap = BitmapUtils.getBitmapFromPath(path + imageName);
				if (bitmap != null) {
					Log.w("AsyncImageLoaderImpl", "list local:" + loadingUrls.size());
					return bitmap;
				} else {
					try {
						Log.d("AsyncImageLoaderImpl", "list try:" + loadingUrls.size());
						bitmap = BitmapUtils.getBitmapFromInternetByUrl(imageUrl);
					} catch (Exception e) {
						Log.e("AsyncImageLoaderImpl", e.getMessage() + ", url=" + imageUrl);
						bitmap = null;
					}
					
					if (bitmap != null) {
						File nomedia = new File(FileUtil.getFileDir() + ".nomedia");
						if (!nomedia.exists()) nomedia.mkdirs();
						
						PictureTools.saveBitmap(bitmap, path, imageName);
					}
					Log.w("AsyncImageLoaderImpl", "list net:" + loadingUrls.size());
					return bitmap;
				}
				
			}
			
			@Override
			protected void onPostExecute(final Bitmap result) {
				// The URL is released even when loading failed, so a later call can retry. A null
				// result is neither cached nor passed on.
				loadingUrls.remove(task.getUrl());
				Log.w("AsyncImageLoaderImpl", "list has:" + loadingUrls.size());
				
				if (result == null) return;
				
				imageCache.put(task.getUrl(), new SoftReference<Bitmap>(result));
				task.back(result);
			}
			
		}
		
		public static void loadImage(final ImageView img, String url, int defaultResId, final View mListView) {
			// The tag lets the callback find the view by URL inside mListView. If a recycled row
			// now carries another URL, findViewWithTag misses and the stale bitmap is dropped.
			img.setTag(url);
			LoadImageTask task = new LoadImageTask(url, null, new ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
					if (mListView == null) {
						img.setImageBitmap(imageDrawable);
					} else {
						ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageDrawable);
						}
					}

				}
			});

			Bitmap drawable = AsyncImageLoaderImpl.getInstance().loadDrawable(task);

			if (drawable == null) {
				// A default id of 0 clears the image instead of showing a placeholder.
				if (defaultResId == 0) img.setImageBitmap(null);
				else img.setImageResource(defaultResId);
			} else {
				img.setImageBitmap(drawable);
			}
		}
		
		public static void loadImage(ImageView img, String url) {
			if (url != null && !url.startsWith("http")) {
				// A relative path such as "a/b.png" becomes the image server address plus
				// "a/b.png". A null URL stays null, so the default head image is shown.
				url = ConfigDao.getInstance().getImgServer() + url;
			}
			Log.e("info",
					"url===" + url);
			AsyncImageLoaderImpl.loadImage(img, url,
					R.drawable.zone_head_default, null);
		}
		
		public static void loadImage(ImageView img, String url, int defaultResId) {
			if (url != null && !url.startsWith("http")) {
					url = ConfigDao.getInstance().getImgServer() + url;
			}
			Log.e("AsyncImageLoaderImpl", "ImgServer ==> " + ConfigDao.getInstance().getImgServer());

			AsyncImageLoaderImpl.loadImage(img, url, defaultResId, null);
		}


}
