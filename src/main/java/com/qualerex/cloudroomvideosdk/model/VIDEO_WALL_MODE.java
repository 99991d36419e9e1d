package com.qualerex.cloudroomvideosdk.model;

import android.util.Log;

/**
 * 视频分割窗口布局方法类型
 */
public enum  VIDEO_WALL_MODE {
	VLO_1v1_M(0),//1 1-to-1 conference mode 一对一模式
	VLO_WALL1_M(1),//1 video 全屏显示效果
	VLO_WALL2(2),//2 video 横向排为一列
	VLO_WALL4(4),//4 video 2X2 四宫格布局
	VLO_WALL5_M(5),//5 video 第一个视频窗口比其他的大，第一个居上布局
	VLO_WALL6_M(6),//6 video 第一个视频窗口比其他的大，第一个偏右上，一行三个窗口
	VLO_WALL9(9),//9 video 3X3 九宫格布局
	VLO_WALL13_M(13),//13 video 第一个视频窗口比其他的大,第一个偏左上，一行四个窗口
	VLO_WALL16(16),//16 video 4X4 十六宫格布局
	VLO_WALL25(25),//25 video 5X5 二十五宫格布局
	VLO_WALL27_M(27),//27 video 第一个视频窗口比其他的大,第一个居中，一行四个窗口
	VLO_WALL33_M(33),//33 video 第一个视频窗口比其他的大,第一个居中，一行六个窗口
	VLO_WALL36(36); //36 video 6X6 三十六宫格布局
	 /**
     * 枚举类型值
     * @param value 枚举类型值
     */
	private VIDEO_WALL_MODE(int value){
		//value must have value>=0
		this.value = value;
	}
    /**
     * 获取枚举类型值
     * @return 枚举类型值
     */
	private int value(){
		return this.value;
	}
	private int value = 0;

	/**供JNI调用, 切勿删除**/
	private int VIDEO_WALL_MODE_value(){
		return this.value();
	}

    /**
     * Get视频分割窗口布局方法类型
     * @param i 视频分割窗口布局方法类型值
     * @return  视频分割窗口布局方法类型
     */
	private static VIDEO_WALL_MODE valueOf(int i){
		// Returns the exact match, else the last mode whose value is below i, which relies on the
		// constants being declared in ascending order. Example: 7 gives VLO_WALL6_M, 40 gives
		// VLO_WALL36, and 0 or less gives VLO_1v1_M.
		VIDEO_WALL_MODE last = VLO_1v1_M;
		for(VIDEO_WALL_MODE val:values()){

			if(val.value() == i){
				last = val;
				break;
			}

			if(val.value() < i){
				last = val;
			}
		}

		Log.d("", "VIDEO_WALL_MODE valueOf:" + i + " mode:" + last);

		return last;
	}

}
