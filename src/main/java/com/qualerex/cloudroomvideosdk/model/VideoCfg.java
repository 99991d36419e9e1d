/*
 * Video capture settings, where -1 marks fps, bitrate and quality bounds as unset; size starts at
 * 640 by 360.
 */
package com.qualerex.cloudroomvideosdk.model;

public class VideoCfg {
    public int fps;//视频采集帧率
    public int maxbps;//最大视频编码比特率(kbps)
    public int minQuality;
    public int maxQuality;
    public Size size;

    public VideoCfg() {
        fps = -1;
        maxbps = -1;
        minQuality = -1;
        maxQuality = -1;
        size = new Size(640, 360);
    }
}
