package cn.gc.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/*
 * 视频播放的 SurfaceView，大小由 Activity_VideoPlay 设置的字段决定
 * */
public class VideoView extends SurfaceView {

	/**
	 * The video's size, set on prepare (1920 wide on 1080 screens) and when the video's size
	 * changes.
	 */
	public int mVideoWidth_SurfaceView = 0;
	public int mVideoHeight_SurfaceView = 0;
	/**
	 * false once the scale key has chosen a size by mSize_flag: 1 is 1280x720, 2 is 1280x500 and 3
	 * the video's size.
	 */
	public boolean mIsDefaultSize = true;
	/**
	 * true until the video is prepared; until then the view fills its parent.
	 */
	public boolean mIsDefaultSize_flag = true;
	public int mSize_flag = 0;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		if (!mIsDefaultSize && mSize_flag == 1) {
			width = 1280;
			height = 720;
		} else if (!mIsDefaultSize && mSize_flag == 2) {
			width = 1280;
			height = 500;
		} else if ((!mIsDefaultSize || !mIsDefaultSize_flag) && mVideoWidth_SurfaceView > 0
				&& mVideoHeight_SurfaceView > 0) {
			width = mVideoWidth_SurfaceView;
			height = mVideoHeight_SurfaceView;
		}
		setMeasuredDimension(width, height);
	}
}
