/*
 * Shows one image full screen with pinch zoom from PhotoViewAttacher, either downloaded through
 * Universal Image Loader when the mode is 0 or read from a local path for any other mode. The URL
 * and mode come from the arguments in onCreate, the views are built in onCreateView, and loading
 * starts in onActivityCreated once those views exist. A tap closes the hosting activity with a
 * fade. In mode 0 a long press asks whether to save, copies the loader's cached file through
 * FileUtil, and asks a second time before overwriting a file of the same name.
 */
package com.dralarex.educationcph.ui.custom.viewpager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dralarex.educationcph.ui.custom.CustomDialog;
import com.dralarex.educationcph.ui.custom.photoview.PhotoViewAttacher;
import com.dralarex.educationcph.util.BitmapUtils;
import com.dralarex.educationcph.util.DevUtils;
import com.dralarex.educationcph.util.FileUtil;
import com.dralarex.educationcph.util.ToastUtil;
import com.myron.educationcph.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

public class ImageDetailFragment extends Fragment {

    /**
     * A network URL in mode 0, otherwise a local file path passed to readBitmapFromFile.
     */
    private String mImageUrl;
    /**
     * 0 means network load with saving allowed; any other value means a local file.
     */
    private int getWay;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	/**
	 * Overwrite confirmation; like mSaveDialog it is built on first use and then reused, and its
	 * listener reads the field.
	 */
	private Dialog mDialog;
	private Dialog mSaveDialog;
	
	/**
	 * The keys "url" and "get_way" must match the ones read back in onCreate.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, int getWay) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putInt("get_way", getWay);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ImageLoader is a process-wide singleton, so every page of the pager calls init on the
		// same instance.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
		ImageLoader.getInstance().init(config);
		// Without arguments the URL is null and the mode falls back to 0.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
		getWay = getArguments() != null ? getArguments().getInt("get_way") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		// The attacher must exist before its tap and long-press listeners are set on it below.
		mAttacher = new PhotoViewAttacher(mImageView);
		
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A single tap anywhere closes the whole activity, not just this page.
				getActivity().finish();
				getActivity().overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(getWay==0){
					confirmSavePicture();
				}
				// Returning false reports the long press as not consumed.
				return false;
			}
		}
		);
		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Needs mImageView, progressBar and mAttacher, which onCreateView has already set.
		if(getWay==0){
			ImageLoader.getInstance().displayImage(mImageUrl, mImageView, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					String message = null;
					switch (failReason.getType()) {
					case IO_ERROR:
						message = "下载错误";
						break;
					case DECODING_ERROR:
						message = "图片无法显示";
						break;
					case NETWORK_DENIED:
						message = "网络有问题，无法下载";
						break;
					case OUT_OF_MEMORY:
						message = "图片太大无法显示";
						break;
					case UNKNOWN:
						message = "未知的错误";
						break;
					}
					// A page already closed has no activity to show the message in.
					if (getActivity() != null) {
						Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
					}

					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					progressBar.setVisibility(View.GONE);
					// Recomputes the zoom matrix for the size of the image that just arrived.
					mAttacher.update();
				}
			});
		}else{
			// Reads the bitmap synchronously, passing the screen width as the size argument, with
			// no progress bar or error message.
			mImageView.setImageBitmap(BitmapUtils.readBitmapFromFile(mImageUrl, DevUtils.getScreenWidth()));
		}
		
	}
	private void savePicture(){
		// A null or empty URL does nothing.
		if(mImageUrl!=null && !TextUtils.isEmpty(mImageUrl)){
			// Used only in the success message; FileUtil picks the real target.
			String savePath = FileUtil.getSDPath()+File.separator+"DCIM";
			// The source is the loader's disk-cache file for this URL, and false does not
			// overwrite, so an existing copy gives E_TARGET_EXIST. The overwrite dialog repeats
			// the call with true.
			int res = FileUtil.checkAndCopyFile(FileUtil.getAsyncDiskPath(mImageUrl), false);
			// Result codes not listed show nothing; E_TARGET_EXIST asks whether to overwrite.
			switch (res) {
			case FileUtil.E_NULL://保存成功
				ToastUtil.showLongToast(getActivity(), "图片已保存到"+savePath);
				break;
			case FileUtil.E_SDCARD_NULL:
				ToastUtil.showLongToast(getActivity(), "SD卡不存在或SD卡已满");
				break;
			case FileUtil.E_TARGET_DIR_NULL:
				ToastUtil.showLongToast(getActivity(), "SD卡不存在或SD卡已满");
				break;
			case FileUtil.E_TARGET_EXIST://同名文件
				confirmOverwritePicture();
				break;
			case FileUtil.E_OTHER:
				ToastUtil.showLongToast(getActivity(), "SD卡不存在或SD卡已满");
				break;
			}
		}
	}
	
	private void confirmSavePicture(){
		if(mSaveDialog == null){
			mSaveDialog = CustomDialog.creatCustomDialog(getActivity(), "保存图片", "是否要保存图片？", "保存", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mSaveDialog.dismiss();
					// Only the left button saves; any other click just closes the dialog.
					if(which==CustomDialog.BUTTON_LEFT){
						savePicture();
					}
				}
			});
		}
		mSaveDialog.show();
	}
	
	private void confirmOverwritePicture(){
		if(mDialog == null){
			mDialog = CustomDialog.creatCustomDialog(getActivity(), "保存图片", "有同名图片,是否要覆盖原图片?", "覆盖", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mDialog.dismiss();
					if(which==CustomDialog.BUTTON_LEFT){
						// Only success is reported; any other result code closes the dialog
						// silently.
						String savePath = FileUtil.tPath;
						int res = FileUtil.checkAndCopyFile(FileUtil.getAsyncDiskPath(mImageUrl), true);
						if(res==FileUtil.E_NULL){
							ToastUtil.showLongToast(getActivity(), "图片已保存到"+savePath);
						}
					}
				}
			});
		}
		mDialog.show();
	}
	

	@Override
	public void onDestroy() {
		// Only mode 1 clears the image here, releasing the bitmap read from the file; in mode 0
		// the loader supplied the bitmap.
		if(getWay==1){
			mImageView.setImageBitmap(null);
			System.gc();
		}
		super.onDestroy();
		
	}

}
