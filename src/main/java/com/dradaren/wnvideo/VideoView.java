/*
 * Shows one user's video inside a RelativeLayout together with a nickname label. setUsrVideoId
 * binds a user to the inner video view, then updates visibility from that user's video status in
 * the meeting and sets the label text. Whenever the outer view changes size or layout, the inner
 * video view is resized to the largest 720:1280 (portrait) or 1280:720 (landscape) frame that
 * fits. mUserLayout marks when the view sets those sizes itself, so onLayout does not start
 * another resize.
 */
package com.dradaren.wnvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualerex.cloudroomvideosdk.QualerexVideoMeeting;
import com.qualerex.cloudroomvideosdk.VideoUIView;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VSTATUS;

/**
 * 封装显示一个视频的父组件。
 */
class VideoView extends RelativeLayout {
	private static final String TAG = "VideoView";
	
	protected static Handler mMainHandler = new Handler();

	private VideoUIView mVideoUIView = null;
	private TextView mNickNameTV = null;
	/**
	 * True only while updateVideoUIViewSize assigns new layout params; onLayout skips resizing
	 * while it is set.
	 */
	private boolean mUserLayout = false;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Inflates the layout into this view and binds no user at first, which hides the video and the
	 * label, then gives the label and the background view software layers.
	 */
	private void init() {
		inflate(getContext(), R.layout.layout_videoview, this);

		mVideoUIView = (VideoUIView)findViewById(R.id.view_yuv_video);
		mNickNameTV = (TextView)findViewById(R.id.tv_nickname);
		setUsrVideoId(null);

		// 使用软件绘制层
		mNickNameTV.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		findViewById(R.id.view_video_back).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 设置要显示的用户视频
	 */
	public void setUsrVideoId(UsrVideoId usidVideo) {
		mVideoUIView.setUsrVideoId(usidVideo, 2);

		// Visibility is updated before the label text so both follow the new user; postInvalidate
		// asks for a redraw and may be called from any thread.
		updateVideoState();

		updateNickname();
		postInvalidate();
	}

	/**
	 * Video and label are shown only when a user is bound and the meeting reports VOPEN or
	 * VOPENING for that user; any other status, or no user, hides both.
	 */
	void updateVideoState() {
		UsrVideoId usidVideo = mVideoUIView.getUsrVideoId();

		boolean bVidoeOpen = (usidVideo != null);
		if (bVidoeOpen) {
			VSTATUS vstatus = QualerexVideoMeeting.getInstance().getVideoStatus(usidVideo.userId);
			bVidoeOpen = (vstatus==VSTATUS.VOPEN) || (vstatus==VSTATUS.VOPENING);
		}

		mVideoUIView.setVisibility(bVidoeOpen ? View.VISIBLE : View.GONE);
		mNickNameTV.setVisibility(bVidoeOpen ? View.VISIBLE : View.GONE);
	}

	/**
	 * The local user sees the "me" string, and others see their nickname, or their user ID when
	 * the nickname is empty; with no user bound, the previous text stays.
	 */
	void updateNickname() {
		UsrVideoId usidVideo = mVideoUIView.getUsrVideoId();
		if (null == usidVideo)
			return;

		String myUserId = QualerexVideoMeeting.getInstance().getMyUserID();
		String userId = usidVideo.userId;
		String nickName = QualerexVideoMeeting.getInstance().getNickName(userId);

		if (myUserId.equals(userId))
			nickName = getContext().getString(R.string.me);
		else {
			if (TextUtils.isEmpty(nickName))
				nickName = userId;
		}
		mNickNameTV.setText(nickName);
	}

	void savePic() {
		// Slashes in the label become underscores so a nickname cannot add path segments; the
		// millisecond timestamp gives repeated captures different names.
		String fileNamePrefix = mNickNameTV.getText().toString().replace('/', '_');
		mVideoUIView.savePicToFile("/sdcard/MeetingTestDemo/" + fileNamePrefix + System.currentTimeMillis()+".jpg", Bitmap.CompressFormat.JPEG);
	}

	public UsrVideoId getUsrVideoId() {
		return mVideoUIView.getUsrVideoId();
	}

	/**
	 * 设置画面的填充模式。
	 * @param type 画面填充模式。
	 */
	public void setScaleType(int type) {
		// Resizes the inner view first, then passes the mode on to it.
		updateVideoUIViewSize(type);
		mVideoUIView.setScaleType(type);
	}

	/**
	 * 重置 SurfaceView
	 */
	public void resetSufaceView() {
		// Hides and reshows the video view only when it is visible; a hidden view stays hidden.
		if(mVideoUIView.getVisibility() == View.VISIBLE){
			mVideoUIView.setVisibility(View.INVISIBLE);
			mVideoUIView.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * Fits the orientation's ratio inside this view: in portrait a 1080x1080 view has ratio 1.0,
	 * above 0.5625, so the width becomes (int)(1080*0.5625)=607 and the height stays 1080. Returns
	 * early if the video view already has that size.
	 */
	private void updateVideoUIViewSize(int type) {
		final int videoUIViewSizeW = getWidth();
		final int videoUIViewSizeH = getHeight();

		float videoUIViewWDivideH;

		final int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			videoUIViewWDivideH=720.0f/1280;
		}else{
			videoUIViewWDivideH=1280.0f/720;
		}

		int resultW=videoUIViewSizeW;
		int resultH=videoUIViewSizeH;
		if(videoUIViewWDivideH>0){
			if((float)videoUIViewSizeW/(float)videoUIViewSizeH > videoUIViewWDivideH){
				resultW=(int)(videoUIViewSizeH*videoUIViewWDivideH);
			}else{
				resultH=(int)(videoUIViewSizeW/videoUIViewWDivideH);
			}
			
			if(resultW == mVideoUIView.getWidth() && resultH == mVideoUIView.getHeight())return;
		}
		
		if(mVideoUIView.getWidth() == resultW && mVideoUIView.getHeight() == resultH)return;
		
		mUserLayout=true;
		RelativeLayout.LayoutParams videoUIViewParams = (RelativeLayout.LayoutParams)mVideoUIView.getLayoutParams();
        videoUIViewParams.width = resultW;
        videoUIViewParams.height = resultH;
        mVideoUIView.setLayoutParams(videoUIViewParams);
        mUserLayout=false;
	}

	@Override
	protected void onSizeChanged (int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateVideoUIViewSize(mVideoUIView.getScaleType());
	}

	@Override
	protected void onLayout(boolean bChanged, int l, int t, int r, int b) {
		super.onLayout(bChanged, l, t, r, b);
		// Resizes only when the bounds changed and the change did not come from this view setting
		// the sizes itself.
		if(bChanged && !mUserLayout){
			updateVideoUIViewSize(mVideoUIView.getScaleType());
		}
	}
}
