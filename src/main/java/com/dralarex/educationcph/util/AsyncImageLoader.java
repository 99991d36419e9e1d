package com.dralarex.educationcph.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.dralarex.educationcph.MainApp;
import com.dralarex.educationcph.dao.ConfigDao;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  单例 优先从内存取图片，没有的话，再开线程，从SD卡取，还是没有的话，从网上获取。
 */

public class AsyncImageLoader implements Handler.Callback {

	private static final String LOADER_THREAD_NAME = "AsyncImageLoader";

	/**
	 * Type of message sent by the UI thread to itself to indicate that some
	 * photos need to be loaded.
	 */
	private static final int MESSAGE_REQUEST_LOADING = 1;

	/**
	 * Type of message sent by the loader thread to indicate that some photos
	 * have been loaded.
	 */
	private static final int MESSAGE_PHOTOS_LOADED = 2;

	/**
	 * A soft cache for photos.
	 */
	private final ConcurrentHashMap<String, BitmapHolder> mBitmapCache = new ConcurrentHashMap<String, AsyncImageLoader.BitmapHolder>();

	/**
	 * //清空缓存
	 * @param id
	 */
	public void clear(long id){
		 mBitmapCache.remove(String.valueOf(id));
	}

	/**
	 * A map from ImageView to the corresponding photo IDimageview 对应 图片名称
	 */
	private final ConcurrentHashMap<ImageView, String> mPendingRequests = new ConcurrentHashMap<ImageView, String>();

	/**
	 * Handler for messages sent to the UI thread. UI线程 Handler messages
	 */
	private final Handler mMainThreadHandler = new Handler(this);

	/**
	 * Thread responsible for loading photos from the SD card or the network. Created upon the
	 * first request.下载图片线程
	 */
	private LoaderThread mLoaderThread;

	/**
	 * A gate to make sure we only send one instance of MESSAGE_REQUEST_LOADING at
	 * a time
	 */
	private boolean mLoadingRequested;

	/**
	 * Flag indicating if the image loading is paused.
	 */
	private boolean mPaused;

	private IFinishedAnimCallback callBack;

	/**
	 * Static, so the default image from the latest getInstance call applies to every user of the
	 * shared instance.
	 */
	private static int mDefaultResourceId;

	private static AsyncImageLoader instance;

	private AsyncImageLoader(Context context, int defaultResId) {
		mDefaultResourceId = defaultResId;
	}

	/**
	 * Creates the single instance lazily under a lock on ConfigDao.class. Later calls only replace
	 * the default resource id.
	 */
	public static AsyncImageLoader getInstance(int defaultResId) {
		synchronized (ConfigDao.class) {
			if (instance == null) {
				instance = new AsyncImageLoader(MainApp.getContext(),
						defaultResId);
			} else {
				mDefaultResourceId = defaultResId;
			}
		}
		return instance;
	}

	/**
	 * 开启线程加载图片
	 * @param view
	 * @param url
	 */
	public void loadPhoto(ImageView view, String url, IFinishedAnimCallback mcallback) {
		// Only one callback is kept. The latest caller's callback is notified for every view later
		// finished in processLoadedImages.
		this.callBack = mcallback;

		// Dropping the pending request stops a later batch load from overwriting the default image
		// on this view.
		if (TextUtils.isEmpty(url)) {
			if (mDefaultResourceId != 0) {
				view.setImageResource(mDefaultResourceId);
			}
			mPendingRequests.remove(view);
			if (null != callBack)
				callBack.finishedLoaded(view);
			return;
		}

		if (loadCachedPhoto(view, url)) {
			Log.d("AsyncImageLoader", "LOAD C:" + url);
			mPendingRequests.remove(view);
			if (null != callBack)
				callBack.finishedLoaded(view);
			return;
		}
		Log.d("AsyncImageLoader", "LOAD A:" + url);
		// On a memory miss, the task tries the disk file first. It queues a network load only if
		// that file is missing.
		new LoadImageAsync(url, view).execute(0);
	}

	public void loadThumbnail(ImageView view, String url) {

		if (TextUtils.isEmpty(url)) {
			if (mDefaultResourceId != 0) {
				view.setImageResource(mDefaultResourceId);
			}
			mPendingRequests.remove(view);
			return;
		}

		if (loadCachedPhoto(view, url)) {
			Log.d("AsyncImageLoader", "LOAD C:" + url);
			mPendingRequests.remove(view);
			return;
		}
		Log.d("AsyncImageLoader", "LOAD A:" + url);
		new LoadImageAsync(url, view).execute(0);
	}

	public void loadHead(ImageView view, String url) {
		if (TextUtils.isEmpty(url)) {
			if (mDefaultResourceId != 0) {
				view.setImageResource(mDefaultResourceId);
			}
			mPendingRequests.remove(view);
			return;
		}
		if (loadCachedPhoto(view, url)) {
			Log.d("AsyncImageLoader", "LOAD C:" + url);
			mPendingRequests.remove(view);
			return;
		}
		Log.d("AsyncImageLoader", "LOAD A:" + url);
		new LoadImageAsync(url, view).execute(0);
	}

	public void removeCache(String url) {
		mBitmapCache.remove(url);
	}

	/**
	 * 加载图片
	 * Tries to load the photo from cache.  Returns true if loaded, false otherwise.
	 */
	private boolean loadCachedPhoto(ImageView view, String photoId) {
		// A missing holder is created as NEEDED. LOADED with no reference marks an earlier failure
		// and shows the default. LOADED with a cleared soft reference falls through and is reset
		// to NEEDED, so it is fetched again.
		BitmapHolder holder = mBitmapCache.get(photoId);
		if(holder == null){
			holder = new BitmapHolder();
			mBitmapCache.put(photoId, holder);
		}else if (holder.state == BitmapHolder.LOADED) {
			if (holder.bitmapRef == null) { // 加载失败，显示默认图片
				if (mDefaultResourceId != 0) {
					view.setImageResource(mDefaultResourceId);
				}
				// Clearing the tag makes a still-running LoadImageAsync for this view fail its tag
				// check.
				view.setTag(null);
				return true;
			}
			Bitmap bitmap = holder.bitmapRef.get();
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
				return true;
			}
		}
		if (mDefaultResourceId != 0) {
			view.setImageResource(mDefaultResourceId);
		}
		// Any miss leaves the holder NEEDED, which is the only state obtainPhotoIdsToLoad picks
		// up.
		holder.state = BitmapHolder.NEEDED;
		return false;
	}

	/**
	 * The loader thread is discarded. The next MESSAGE_REQUEST_LOADING creates a new one.
	 */
	public void stop() {
		pause();
		if (mLoaderThread != null) {
			mLoaderThread.quit();
			mLoaderThread = null;
		}
		mPendingRequests.clear();
		mBitmapCache.clear();
	}

	public void clear() {
		mPendingRequests.clear();
		mBitmapCache.clear();
	}

	/**
	 * Temporarily stops loading photos.
	 */
	public void pause() {
		mPaused = true;
	}

	/**
	 * Resumes loading photos.
	 */
	public void resume() {
		mPaused = false;
		if(!mPendingRequests.isEmpty()){
			requestLoading();
		}
	}

	/**
	 * Sends a message to this thread itself to start loading images.  If the current
	 * view contains multiple image views, all of those image views will get a
	 * chance to request their respective photos before any of those requests are executed.
	 * This allows us to load images in bulk.
	 * 发送图片加载开始图标
	 */
	private void requestLoading() {
		// The gate is reset in handleMessage, so many calls before the main handler runs produce a
		// single message.
		if (!mLoadingRequested) {
			mLoadingRequested = true;
			mMainThreadHandler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
		}
	}

	/**
	 * Processes requests on the main thread.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
			case MESSAGE_REQUEST_LOADING: {
				// The gate is reset even while paused. The request is then dropped, and resume
				// must send it again.
				mLoadingRequested = false;
				if (!mPaused) {
					if (mLoaderThread == null) {
						mLoaderThread = new LoaderThread(); //图片加载线程
						mLoaderThread.start();
					}

					mLoaderThread.requestLoading();
				}
				return true;
			}

			case MESSAGE_PHOTOS_LOADED: { //图片加载完
				// While paused, views are not updated. Pending requests stay queued for resume.
				if (!mPaused) {
					processLoadedImages();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes over pending loading requests and displays loaded photos.  If some of the
	 * photos still haven't been loaded, sends another request for image loading.
	 */
	private void processLoadedImages() {
		// The ConcurrentHashMap iterator tolerates concurrent changes and supports remove during
		// the loop.
		Iterator<ImageView> iterator = mPendingRequests.keySet().iterator();
	    while (iterator.hasNext()) {
			ImageView view = iterator.next();
			String url = mPendingRequests.get(view);
			boolean loaded = loadCachedPhoto(view, url);
	        if (loaded) {  //动画提示
	            iterator.remove();
                if (null != callBack)
                    callBack.finishedLoaded(view);
            }
	    }

		// Loading is requested again while any view still waits. Each pass only loads holders in
		// NEEDED state.
		if (!mPendingRequests.isEmpty()) {
			requestLoading();
		}
	}

	/**
	 * Stores the supplied bitmap in cache.
	 */
	private void cacheBitmap(String photoId, Bitmap bitmap) {
		// While paused, the holder keeps its LOADING state. The next loadCachedPhoto for that URL
		// resets it to NEEDED, so it is fetched again.
		if (mPaused) {
			return;
		}

		BitmapHolder holder = mBitmapCache.get(photoId);
		if (holder == null) {
			holder = new BitmapHolder();
			mBitmapCache.put(photoId, holder);
		}

		// LOADED with a null bitmap marks a failed load. loadCachedPhoto then shows the default
		// image instead of retrying.
		holder.state = BitmapHolder.LOADED;
		if (bitmap != null) {
			holder.bitmapRef = new SoftReference<Bitmap>(bitmap);
		}
	}

	/**
	 * Populates an array of photo IDs that need to be loaded.
	 */
	private void obtainPhotoIdsToLoad(ArrayList<String> photoIds, ArrayList<String> photoIdsAsStrings) {
		photoIds.clear();
		photoIdsAsStrings.clear();

		/*
		 * Since the call is made from the loader thread, the map could be
		 * changing during the iteration. That's not really a problem:
		 * ConcurrentHashMap will allow those changes to happen without throwing
		 * exceptions. Since we may miss some requests in the case of
		 * concurrent change, we will need to check the map again once loading
		 * is complete.
		 */
		Iterator<String> iterator = mPendingRequests.values().iterator();
		while (iterator.hasNext()) {
			String photoId = iterator.next();
			BitmapHolder holder = mBitmapCache.get(photoId);
			// Switching to LOADING keeps the next pass from taking the same URL again.
			if (holder != null && holder.state == BitmapHolder.NEEDED) {
				// Assuming atomic behavior
				holder.state = BitmapHolder.LOADING;
				photoIds.add(photoId);
				photoIdsAsStrings.add(photoId);
			}
		}
	}

	/**
	 * The thread that performs loading of photos from the SD card or the network.
	 */
	private class LoaderThread extends HandlerThread implements Handler.Callback {
		/**
		 * Both lists are used only on this thread and are refilled on every pass.
		 */
		private final ArrayList<String> mUrls = new ArrayList<String>();
		private final ArrayList<String> mPhotoIdsAsStrings = new ArrayList<String>();
		private Handler mLoaderThreadHandler;

		public LoaderThread() {
			super(LOADER_THREAD_NAME);
		}

		/**
		 * Sends a message to this thread to load requested photos.
		 */
		public void requestLoading() {
			// The handler is created lazily on the thread's looper. The thread is always started
			// before this is called.
			if (mLoaderThreadHandler == null) {
				mLoaderThreadHandler = new Handler(getLooper(), this);
			}
			mLoaderThreadHandler.sendEmptyMessage(0);
		}

		/**
		 * Receives the above message, loads photos and then sends a message
		 * to the main thread to process them.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			loadPendingPhotos();
			return true;
		}

		private void loadPendingPhotos() {
			obtainPhotoIdsToLoad(mUrls, mPhotoIdsAsStrings);

			int count = mUrls.size();
			if (count == 0) {
				return;
			}

			// Remove loaded images from the queue.
			for (int i = 0; i < count; i++) {
				// Reads from the second list because mUrls shrinks as each URL is removed.
				String imageUrl = mPhotoIdsAsStrings.get(i);
				Bitmap bitmap = loadThumbnailDrawable(imageUrl);
				cacheBitmap(imageUrl, bitmap);
				mUrls.remove(imageUrl);
				// One message per image lets each view update as soon as its bitmap is cached.
				mMainThreadHandler.sendEmptyMessage(MESSAGE_PHOTOS_LOADED);
			}

			// Remaining photos were queried but not loaded.
			count = mUrls.size();
			for (int i = 0; i < count; i++) {
				cacheBitmap(mUrls.get(i), null);
			}

		}
	}

	class LoadImageAsync extends AsyncTask<Object, Void, Bitmap> {
		private String url;
		private ImageView view;

		public LoadImageAsync(String url, ImageView view) {
			this.url = url;
			this.view = view;
			// The tag records the URL this view last asked for. onPostExecute shows the bitmap
			// only if the tag is unchanged.
			view.setTag(url);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap bitmap = loadLocalFile(url);
			if (bitmap != null) {
				return bitmap;
			}
			// 本地没有，交给下载线程从网上获取: a new holder waits in the state the loader thread takes up.
			mBitmapCache.put(url, new BitmapHolder());
			mPendingRequests.put(view, url);
			if (!mPaused) {
				requestLoading();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				// String.valueOf turns a null tag into "null", so a cleared tag never matches.
				String tag = String.valueOf(view.getTag());
				if (tag != null && tag.equals(url)) {
					view.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Maintains the state of a particular photo.
	 */
	private static class BitmapHolder {
		/**
		 * NEEDED is 0, so a new holder starts as NEEDED.
		 */
		private static final int NEEDED = 0;
		private static final int LOADING = 1;
		private static final int LOADED = 2;

		int state;
		SoftReference<Bitmap> bitmapRef;
	}

	private Bitmap loadThumbnailDrawable(String url) {
		Bitmap bitmap = null;
		try {
			// The disk name is the MD5 of the URL plus ".png". loadLocalFile, saveBitmapAsUrl and
			// getPathFromUrl use the same naming, so all four must stay in step.
			String imageName = StringUtils.getMD5Str(url) + ".png";
			String path = getFileDir();
			bitmap = BitmapUtils.getBitmapFromPath(path + imageName);
			if (bitmap != null) {
				return bitmap;
			} else {
				bitmap = BitmapUtils.getBitmapFromInternetByUrl(url);
				// 保存图片
				PictureTools.saveBitmap(bitmap, path, imageName);
				return bitmap;
			}
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
		return null;
	}

	/**
	 * Returns true when no decodable local file exists. As a side effect, the result is also
	 * cached.
	 */
	public boolean localFileState(String url){
		Bitmap bitmap = loadLocalFile(url);
		if(bitmap == null){
			return true ;
		}else{
			return false ;
		}
	}

	private Bitmap loadLocalFile(String url) {
		String imageName = StringUtils.getMD5Str(url) + ".png";
		Bitmap bitmap = BitmapUtils.getBitmapFromPath(getFileDir() + imageName);
		cacheBitmap(url,bitmap);
		return bitmap;
	}

	public static String getFileDir() {// TODO:改为系统图片目录
		File f = Environment.getExternalStorageDirectory();
		String path = null;
		if (null != f) {
			path = f.getAbsolutePath() + "/chinaStory/";
		} else {
			// With no external storage directory the path prefix is empty.
			path = "";
		}
		return path;
	}

	public static String getVolleyCacheDir(){
		return FileUtil.getDiskCacheDir("volley_cache") + "/";
	}

	public interface IFinishedAnimCallback {
		void finishedLoaded(ImageView imgView);
	}

    public void saveMyAvatar(Bitmap bitmap) {}

	public void saveBitmapAsUrl(String imgPath, Bitmap bitmap) {
		try {
			String imageName = StringUtils.getMD5Str(imgPath) + ".png";
			String path = getFileDir();
			// 保存图片
			PictureTools.saveBitmap(bitmap, path, imageName);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
	}

	public static String saveCompressBitmapAsUrl(String imgPath, Bitmap bitmap) {
		String imageName = null;
		String path = null;
		try {
			imageName = StringUtils.getMD5Str(imgPath) + ".png";
			path = getFileDir();
			// 保存图片
			PictureTools.saveBitmap(bitmap, path, imageName);
		} catch (Exception e) {
			Log.d("Exception", e.toString());
		}
		// If an exception occurs before a part is set, that part appears as "null" in the returned
		// string.
		return (path + imageName);
	}
	//转化为本地图片路劲
	public static String getPathFromUrl(String imgPath) {
		String imageName = StringUtils.getMD5Str(imgPath) + ".png";

		String path = getFileDir();
		return (path + imageName);
	}

}
