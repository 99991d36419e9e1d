/*
 * Shows one user's video stream on a GL texture view and pulls its frames on demand. setUsrVideoId
 * and its two shorthands pick the stream and quality, derive the camera ID that incoming
 * notifications must match, and ask the helper to update watched videos. notifyVideoData posts the
 * view's VideoDataRunnable to the main handler only on a match. The runnable fetches the newest
 * frame, skips repeated timestamps and draws it, deferring the draw through FrameRunnable when a
 * format change resets the texture. Attach and detach add and remove the view from the helper, and
 * clearMessage drops pending frame posts.
 */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.util.AttributeSet;

import com.qualerex.cloudroomvideosdk.model.RawFrame;
import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;
import com.qualerex.cloudroomvideosdk.model.UsrVideoId;
import com.qualerex.cloudroomvideosdk.model.VIDEO_FORMAT;

/**
 * 视频显示控件类
 */
public class VideoUIView  extends CRGLTextureView{
    /**
     * Not final, because setUsrVideoId appends the current video ID so log lines name the stream.
     */
    private String TAG = CLASS_NAME;
    private static final String CLASS_NAME = "VideoUIView";

    private UsrVideoId mUsrVideoId = null;//视频设备ID
    private int mQualityLevel = 1;  //设定的视频质量
    /**
     * Recomputed by makeBatVideoID on every change of ID or quality; notifyVideoData compares
     * incoming video IDs against this value, not the raw videoID.
     */
    private short mBatVideoID = -1; //实际想看的视频对应的cam显示序号

    private VideoDataRunnable mVideoDataRunnable = null;
    /**
     * Kept on the view rather than the runnable, so a runnable created for a new stream still
     * compares against the last drawn format.
     */
    private VIDEO_FORMAT lastFramefmt = null;

    /**
     * 视频显示控件类构造函数
     * @param context  应用系统上下文
     *
     */
    public VideoUIView(Context context) {
        super(context);
    }


    /**
     * 视频显示控件类构造函数
     * @param context  应用系统上下文
     * @param attrs    布局元素属性集
     *
     */
    public VideoUIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 视频显示控件类构造函数
     * @param context  应用系统上下文
     * @param attrs    布局元素属性集
     * @param defStyleAttr  默认属性
     *
     */
    public VideoUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 视频显示控件类构造函数
     * @param context  应用系统上下文
     * @param attrs    布局元素属性集
     * @param defStyleAttr  默认属性
     * @param defStyleRes  默认属性
     *
     */
    public VideoUIView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     *  当将VideoUIView控件关联到窗口时添加的处理方法
     *
     *  当此视图附加到窗口时，由framework调用该方法
     *
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SDKUIHelper.getInstance().addVideoUIView(this);
    }

    /**
     *  当将VideoUIView控件被窗口分离时移除的处理方法
     *
     * 当此视图被从窗口移除时，由framework调用该方法
     *
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SDKUIHelper.getInstance().removeVideoUIView(this);
    }
    @Override
    /**
     * 设置控件显示状态
     * @param visibility 视频控件显示状态
     *
     */
    public void setVisibility(int visibility) {
        // Returning early on an unchanged value keeps repeated calls from clearing the picture and
        // rebuilding the watch list.
        if(getVisibility() == visibility){
            return;
        }
        clear();
        SDKUIHelper.getInstance().updateWatchVideos();
        super.setVisibility(visibility);
    }
    /**
     * 获取当前显示的设备视频ID
     * @return 返回当前显示的设备视频ID
     */
    public UsrVideoId getUsrVideoId(){
        return mUsrVideoId;
    }

    /**
     * 获取当前显示的视频质量
     * @return 返回当前显示的视频质量
     */
    public int getQualityLevel(){
        return mQualityLevel;
    }

    short getCamID(){
        return  mBatVideoID;
    }
    /**
     * 需要显示的视频设备和视频质量
     * @param usrVideoId  视频显示的设备视频ID
     * @param qualityLevel  视频显示设定的视频质量
     *
     */
    public void setUsrVideoId(UsrVideoId usrVideoId, int qualityLevel ) {
        // Nothing changes when the quality is equal and the IDs are both null or equal, so
        // repeated calls with the same stream are cheap.
        if (mQualityLevel == qualityLevel  && ((mUsrVideoId == null && usrVideoId == null) ||(mUsrVideoId != null && mUsrVideoId.equals(usrVideoId)))){
            return;
        }
        if (usrVideoId == null) {
            clear();
            mVideoDataRunnable = null;
        } else if (!usrVideoId.equals(mUsrVideoId)) {
            clear();
            mVideoDataRunnable = new VideoDataRunnable(usrVideoId);
        }
        mUsrVideoId = usrVideoId;
        // The local user's own stream is always forced to quality 1, so asking for quality 3 on it
        // yields mBatVideoID equal to its plain videoID.
        mQualityLevel = usrVideoId == null|| !usrVideoId.userId.equals(QualerexVideoMeeting.getInstance().getMyUserID())?qualityLevel:1;
        // Must follow the quality assignment, since makeBatVideoID reads getQualityLevel().
        mBatVideoID = makeBatVideoID();
        if (usrVideoId == null) {
            clear();
            TAG = CLASS_NAME;
        }else {
            TAG = CLASS_NAME + ":" + usrVideoId.toString();
        }
        // Called last, after ID, quality and camera ID all hold their new values.
        SDKUIHelper.getInstance().updateWatchVideos();
    }

    // 质量等级2~3时，视频ID按等级偏移100的倍数
    private short makeBatVideoID(){
        short videoID;
        if (mUsrVideoId != null) videoID = mUsrVideoId.videoID;
        else videoID = -1;

        int qualityLevel = getQualityLevel();
        // Quality 2 or 3 moves the ID by 100 per level above 1: videoID 2 at quality 3 gives 202,
        // and no stream (-1) at quality 2 gives -101; any other quality leaves the ID as is.
        if(qualityLevel > 1 && qualityLevel <= 3){
            if(videoID >= 0)videoID += (qualityLevel-1)*100;
            else videoID =  (short) (-1 - (qualityLevel-1)*100);
        }
        return videoID;
    }
    /**
     * 需要显示的视频设备和视频质量
     * @param usrVideoId   视频显示的设备视频ID
     *
     */
    public void setUsrVideoId(UsrVideoId usrVideoId) {
        setUsrVideoId(usrVideoId, mQualityLevel);
    }

    /**
     * 需要显示的视频质量
     * @param qualityLevel  视频显示的质量
     *
     */
    public void setQualityLevel(int qualityLevel) {
        // With no stream set, the quality is stored unchanged and applies when a stream is later
        // chosen.
        setUsrVideoId(mUsrVideoId, qualityLevel);
    }

    @Override
    protected ScreenShareImg getDrawingImg() {
        // Null means nothing to draw, either because no stream is set or because the RGB fetch
        // failed.
        if (mUsrVideoId == null) {
            return null;
        }
        ScreenShareImg img = new ScreenShareImg();
        if (!QualerexVideoMeeting.getInstance().getVideoRGBImg(mUsrVideoId, img)) {
            return null;
        }
        return img;
    }

    void notifyVideoData(UsrVideoId usrVideoId, long frmInc) {
        boolean isupdate = false;
        if (mUsrVideoId != null && usrVideoId != null &&  mVideoDataRunnable != null) {
            // Matching on mBatVideoID means a view at quality 2 on videoID 2 reacts only to
            // notifications carrying 102.
            if (usrVideoId != null && usrVideoId.userId.equals(mUsrVideoId.userId) && usrVideoId.videoID == mBatVideoID) {
                isupdate =  true;
            }
        }
        if (isupdate) {
            // The same runnable object is posted each time, so clearMessage can remove every
            // pending post in one call.
            mMainHandler.post(mVideoDataRunnable);
        }
    }

    @Override
    protected void clearMessage() {
        if (mVideoDataRunnable != null) {
            mMainHandler.removeCallbacks(mVideoDataRunnable);
        }
    }

    private final class VideoDataRunnable implements Runnable{
        private UsrVideoId usrVideoId = null;
        private long lastFrameTime = 0;
        /**
         * Reused frame buffer: handed to getVideoImg through frame.dat and replaced only when a
         * frame of a different byte length arrives.
         */
        private byte[] dataBytes = null;

        VideoDataRunnable(UsrVideoId usrVideoId) {
            this.usrVideoId = usrVideoId;
        }

        public void run() {
            if (usrVideoId == null) {
                return;
            }

            // Hidden views skip fetching; notifications keep arriving but each one ends here.
            if (getVisibility() != VISIBLE) {
                return;
            }

            RawFrame frame = new RawFrame();
            frame.dat = dataBytes;
            if (!QualerexVideoMeeting.getInstance().getVideoImg(usrVideoId, frame)) {
                return;
            }

            if ((frame.dat == null || frame.dat.length <= 0)) {
                return;
            }
            // An equal frame time means this frame was already drawn.
            if (lastFrameTime == frame.frmTime) return;
            if (dataBytes == null || frame.dat.length != dataBytes.length) {
                dataBytes = frame.dat;
            }
            lastFrameTime = frame.frmTime;

            // The first frame, with no previous format, is drawn directly; only a later format
            // switch resets the texture.
            boolean needSaveFmt = lastFramefmt != null && lastFramefmt != frame.fmt;
            if(needSaveFmt){
                resetTextureView();
            }
            lastFramefmt = frame.fmt;
            if(needSaveFmt){
                // Posting runs update on a later main-loop pass, after resetTextureView has taken
                // effect.
                mMainHandler.post(new FrameRunnable(frame));
            }else{
                update(frame.dat, frame.frameWidth, frame.frameHeight, frame.fmt, frame.frmTime);
            }

        }
    }

    private final class FrameRunnable implements Runnable{
        private RawFrame frame = null;

        FrameRunnable(RawFrame frame) {
            this.frame = frame;
        }
        public void run() {
            update(frame.dat, frame.frameWidth, frame.frameHeight, frame.fmt, frame.frmTime);
        }
    }
}
