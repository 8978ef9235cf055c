package com.selroza.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jd.jrbt.R;
import com.selroza.library.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码View：按下、滑动选中点，抬起时把选中点的序号（0-8）交给mMoveUpListener
 */
public class GesturePasswordView extends View {

	/** 手势抬起监听 **/
	public MoveUpListener mMoveUpListener;

	public interface MoveUpListener {
		/**
		 * @param gesturePwd 依次选中的点的序号，每个点一位数字0-8
		 */
		void onMoveUp(StringBuffer gesturePwd);
	}

	/** 错误状态显示时长 **/
	private static final long ERROR_SHOW_TIME = 1000;

	private Bitmap normalSource = null; // 默认图片（原图）
	private Bitmap activeSource = null; // 选中图片（原图）
	private Bitmap errorSource = null; // 错误图片（原图）
	private Bitmap normalBitmap = null;
	private Bitmap activeBitmap = null;
	private Bitmap errorBitmap = null;

	private float[] pointX = new float[9]; // 9个点的圆心
	private float[] pointY = new float[9];
	private int radius = 0; // 点的半径

	private List<Integer> selected = new ArrayList<Integer>(); // 依次选中的点
	private float moveX = 0;
	private float moveY = 0;
	private boolean moving = false;
	private boolean hide = false; // 是否隐藏轨迹
	private boolean error = false; // 是否错误状态

	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			clearGesture();
		}
	};

	public GesturePasswordView(Context context) {
		super(context);
		initView(context);
	}

	public GesturePasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		normalSource = BitmapFactory.decodeResource(getResources(), R.drawable.guessturecircle_normal);
		activeSource = BitmapFactory.decodeResource(getResources(), R.drawable.guessturecircle_active);
		errorSource = BitmapFactory.decodeResource(getResources(), R.drawable.guessturecircle_error);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(DensityUtils.dpToPx(context, 3.0F));
	}

	/**
	 * 是否隐藏手势轨迹
	 */
	public void setHide(boolean hide) {
		this.hide = hide;
		invalidate();
	}

	/**
	 * 显示错误状态，片刻后清除
	 */
	public void setError() {
		error = true;
		removeCallbacks(clearTask);
		postDelayed(clearTask, ERROR_SHOW_TIME);
		invalidate();
	}

	private void clearGesture() {
		removeCallbacks(clearTask);
		selected.clear();
		error = false;
		moving = false;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int side = Math.min(w, h);
		float cell = side / 3.0F;
		float left = (w - side) / 2.0F;
		float top = (h - side) / 2.0F;
		for (int i = 0; i < 9; i++) {
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
		int diameter = Math.max(1, (int) (cell * 0.7F));
		radius = diameter / 2;
		normalBitmap = Bitmap.createScaledBitmap(normalSource, diameter, diameter, true);
		activeBitmap = Bitmap.createScaledBitmap(activeSource, diameter, diameter, true);
		errorBitmap = Bitmap.createScaledBitmap(errorSource, diameter, diameter, true);
	}

	/**
	 * 触点所在的点，没有返回-1
	 */
	private int pointAt(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i];
			float dy = y - pointY[i];
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				clearGesture();
				moving = true;
				selectAt(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (moving) {
					selectAt(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (moving) {
					selectAt(x, y);
					moving = false;
					StringBuffer gesturePwd = new StringBuffer();
					for (Integer id : selected) {
						gesturePwd.append(id);
					}
					if (gesturePwd.length() > 0 && mMoveUpListener != null) {
						mMoveUpListener.onMoveUp(gesturePwd);
					}
					if (!error) { // 错误状态由clearTask稍后清除
						clearGesture();
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				clearGesture();
				break;
			default:
				break;
		}
		return true;
	}

	private void selectAt(float x, float y) {
		moveX = x;
		moveY = y;
		int id = pointAt(x, y);
		if (id >= 0 && !selected.contains(id)) {
			selected.add(id);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (normalBitmap == null) {
			return;
		}
		boolean showPath = !hide;
		if (showPath && !selected.isEmpty()) {
			linePaint.setColor(getResources().getColor(error ? R.color.set_error : R.color.set_white));
			for (int i = 1; i < selected.size(); i++) {
				int from = selected.get(i - 1);
				int to = selected.get(i);
				canvas.drawLine(pointX[from], pointY[from], pointX[to], pointY[to], linePaint);
			}
			if (moving) {
				int last = selected.get(selected.size() - 1);
				canvas.drawLine(pointX[last], pointY[last], moveX, moveY, linePaint);
			}
		}
		for (int i = 0; i < 9; i++) {
			Bitmap bitmap = normalBitmap;
			if (showPath && selected.contains(i)) {
				bitmap = error ? errorBitmap : activeBitmap;
			}
			canvas.drawBitmap(bitmap, pointX[i] - radius, pointY[i] - radius, null);
		}
	}
}
