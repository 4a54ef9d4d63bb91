/*
 * Places a photo with one Matrix that both the step methods and the touch gestures change in
 * place, so every change builds on the previous placement. Single-finger moves translate the
 * photo. Once a second finger lands, changes in pinch distance scale it about the fingers'
 * midpoint.
 */
package com.mirodor.aimeishow.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 人物照片定位: 图片只由矩阵摆放, 可按步移动/旋转/缩放, 也可单指拖动、双指缩放。
 * getImageMatrix()即当前摆放矩阵。
 */
public class MFTTouchImageView2 extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private final Matrix matrix = new Matrix();
	private int touchMode = NONE;
	private final PointF lastPoint = new PointF();
	private final PointF midPoint = new PointF();
	private float lastDistance;

	public MFTTouchImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw the image with the matrix exactly as set.
		setScaleType(ScaleType.MATRIX);
	}

	/** 设置人物的摆放矩阵(复制其值) */
	public void setPeopMatrix(Matrix peopMatrix) {
		matrix.set(peopMatrix);
		setImageMatrix(matrix);
	}

	/** 平移(像素) */
	public void move(int dx, int dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	/** 绕视图中心旋转(度, 正数为顺时针) */
	public void rotate(int degrees) {
		// Rotation and zoom pivot on the view centre, which is (0,0) before layout.
		matrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	/** 以视图中心缩放 */
	public void zoom(float scale) {
		matrix.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = DRAG;
			lastPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pinching starts only when the second finger lands; a third finger doesn't reset it.
			if (event.getPointerCount() == 2) {
				touchMode = ZOOM;
				lastDistance = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == DRAG) {
				// Moves by the change since the last event, then stores this point as the new
				// reference.
				matrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
				lastPoint.set(event.getX(), event.getY());
				setImageMatrix(matrix);
			} else if (touchMode == ZOOM && event.getPointerCount() >= 2) {
				float dist = distance(event);
				// Zero distances are skipped, so the ratio never divides by zero or scales to
				// nothing.
				if (lastDistance > 0 && dist > 0) {
					midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					// The ratio of the new spread to the previous one: 220px after 200px scales by
					// 1.1.
					float scale = dist / lastDistance;
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					setImageMatrix(matrix);
				}
				lastDistance = dist;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Drag does not resume after a pinch until all fingers are lifted.
			touchMode = NONE;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchMode = NONE;
			break;
		default:
			break;
		}
		// Consuming every event keeps the following moves and ups coming to this view.
		return true;
	}

	private float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
