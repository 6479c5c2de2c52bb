/*
 * Lets the user pan an ImageView with one finger and pinch-zoom it with two by editing a Matrix.
 * At each gesture start the image's current matrix is copied into currentMatrix. Each move
 * rebuilds matrix from that copy plus the translation or scale since the start, so changes do not
 * pile up from one event to the next. matrix is applied to the view after every event.
 */
package com.brarerio.system.listener;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class OnTounchListenerLing implements View.OnTouchListener{

	private ImageView mImageView;
	/**
	 * 0 means no active gesture; otherwise it holds MOVE_DRAG or MOVE_SCALE.
	 */
	private int mode = 0;
	private static int MOVE_DRAG = 1;//拖拽
	private static int MOVE_SCALE = 2;//缩放
	private Context mContext;

	public OnTounchListenerLing(ImageView imageView, Context mContext
			) {
		mImageView = imageView;
		this.mContext=mContext;
	}

	/*********************** 缩放 start ********************************/
	private PointF pointF = new PointF();// 拖动
	private Matrix matrix = new Matrix();// 需要改变得矩阵
	private Matrix currentMatrix = new Matrix();// 记录原始图片
	private float startDis;// 两点距离
	private PointF middlePoint;// 两点中间位置

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Masking drops the pointer-index bits, so second-finger down and up events match the
		// POINTER cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = MOVE_DRAG;
				currentMatrix.set(mImageView.getImageMatrix());
				pointF.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				if(mode == MOVE_DRAG){//拖动使用
					float dx = event.getX() - pointF.x;
					float dy = event.getY() - pointF.y;
					matrix.set(currentMatrix);
					matrix.postTranslate(dx, dy);
				}else if(mode == MOVE_SCALE){
					float endDis = getDistance(event);// 结束距离
					if(endDis > 10f){
						// Scale is the ratio of current to starting finger distance: starting at
						// 100 px and now at 150 px gives 1.5, applied around the midpoint recorded
						// at the second touch.
						float simpleSize = endDis / startDis;
						matrix.set(currentMatrix);
						matrix.postScale(simpleSize, simpleSize, middlePoint.x,
								middlePoint.y);
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mImageView.setScaleType(ImageView.ScaleType.MATRIX);
				startDis = getDistance(event);
				// Below 10 px the fingers are nearly together and the later ratio would divide by
				// a tiny startDis, so the mode stays on dragging.
				if(startDis > 10f){
					// only scale once a usable distance and midpoint exist
					mode = MOVE_SCALE;
					middlePoint = mid(event);
					currentMatrix.set(mImageView.getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting either finger ends the gesture; the remaining finger moves nothing until
				// a fresh ACTION_DOWN.
				mode = 0;
				break;
		}
		mImageView.setImageMatrix(matrix);
		// Returning true consumes ACTION_DOWN, which the view needs in order to keep receiving the
		// rest of the gesture.
		return true;
	}

	/**
	 * 两点的距离
	 */
	private float getDistance(MotionEvent event) {
		// Uses pointers 0 and 1 only, so a third finger is ignored; fingers at (0,0) and (30,40)
		// give 50.
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两点的中点
	 */
	private PointF mid(MotionEvent event) {
		// Uses the same two pointers; fingers at (0,0) and (30,40) give (15,20).
		float midX = (event.getX(1) + event.getX(0)) / 2;
		float midY = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(midX, midY);
	}
	/*********************** 缩放 end ********************************/
}
