/*
 * Draws a 3 by 3 grid of dots as a preview of a gesture pattern, using the active bitmap for dots
 * whose ids appear in the given digit string and the normal bitmap for the rest. initView loads
 * and scales both bitmaps, initPoints computes each dot's two top-left positions from the view
 * width, and onDraw paints them. Positions are computed by the first setGesturePwd or onDraw call
 * that finds width at 0, and are reused afterwards.
 */
package com.selroza.library.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.jd.jrbt.R;
import com.selroza.library.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function 手势密码提示VIew
 */

public class GesturePasswordTipView extends View {

	private Bitmap defaultBitmap= null; // 默认的图片
	private int defaultBitmapRadius = 0; // 默认图片半径
	private Bitmap selectedBitmap = null; // 选中后的
	private int selectedBitmapDiameter = 0; // 选中的图案直径
	private int selectedBitmapRadius = 0; // 选中图案半径
	/**
	 * After initPoints, index i holds the point with id i, 0 to 8 in row-major order.
	 */
	private PointInfo[] mPoints = new PointInfo[9];

	private int width = 0;
	private Context mContext = null;

	public GesturePasswordTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public GesturePasswordTipView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	/**
	 * 根据输入密码设置选中区域
	 * 
	 * @param tmpPwd
	 */
	public void setGesturePwd(StringBuffer tmpPwd) {
		List<Integer> mlist = new ArrayList<Integer>();
		for (int i = 0; i < tmpPwd.length(); i++) {
			// Each character must be a digit or parseInt throws NumberFormatException; ids run 0
			// to 8, so a digit 9 selects nothing and repeated digits select the same dot once.
			mlist.add(Integer.parseInt(tmpPwd.substring(i, i + 1)));
		}
		// Before the first layout getWidth returns 0, so width stays 0 and positions are computed
		// again on a later call.
		if (width == 0) { // 尚未绘制过：先获取尺寸数据，初始化Points
			width = getWidth();
			initPoints(mPoints);
		}
		for (int i = 0; i < mPoints.length; i++) {
			if (mlist.contains(mPoints[i].id)) {
				mPoints[i].selected = true;
			} else {
				mPoints[i].selected = false;
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (width == 0) { // 获取尺寸数据，初始化Points
			width = getWidth();
			initPoints(mPoints); // 初始化圆心
		}
		drawNinePoint(canvas); // 9个原始点
		super.onDraw(canvas);
	}

	@Override
	protected void onAttachedToWindow() { // 附加到窗口时调用此函数
		super.onAttachedToWindow();
		// initView only fills in bitmaps or the array that are still null, so attaching again does
		// not decode the resources a second time.
		initView();
	}

	/**
	 * 初始化每个点的x,y坐标
	 * 
	 * @param point
	 *            （长度为9）
	 */

	private void initPoints(PointInfo[] point) {
		int length = point.length;
		// 获取间隔,间隔=(宽度-3个图案直径)/4
		int mSpaceWidth = ((width - selectedBitmapDiameter * 3)) / 4;
		int selectedX = mSpaceWidth; // 初始第一个左边x坐标
		int selectedY = 0;
		// The normal dot is offset by the difference of the two radii so it sits centred in the
		// selected dot's cell; with equal bitmap widths the offset is 0.
		int defaultX = mSpaceWidth + selectedBitmapRadius - defaultBitmapRadius;
		int defaultY = 0 + selectedBitmapRadius - defaultBitmapRadius;
		for (int i = 0; i < length; i++) {
			// Rows start at y 0 with no top gap and step by diameter plus gap, so with the numbers
			// above rows sit at y 0, 83 and 166.
			if (i == 3 || i == 6) { // 每3个后要换行
				selectedY += selectedBitmapDiameter + mSpaceWidth;
				selectedX = mSpaceWidth;
				defaultX = mSpaceWidth + selectedBitmapRadius - defaultBitmapRadius;
				defaultY += selectedBitmapDiameter + mSpaceWidth;
			}
			point[i] = new PointInfo(i, defaultX, defaultY, selectedX, selectedY);
			selectedX += selectedBitmapDiameter + mSpaceWidth;
			defaultX += selectedBitmapDiameter + mSpaceWidth;

		}
	}

	/**
	 * 初始化图片
	 */
	private void initView() {
		if (this.defaultBitmap == null) {
			Bitmap bml = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_previewdot_normal);
			// The same factor is applied on both axes, so each bitmap becomes 11 dp wide in pixels
			// and keeps its aspect ratio.
			float sx = (float) DensityUtils.dpToPx(mContext, 11.0F) / bml.getWidth();
			Matrix matrixl = new Matrix();
			matrixl.postScale(sx, sx);
			this.defaultBitmap = Bitmap.createBitmap(bml, 0, 0, bml.getWidth(), bml.getHeight(), matrixl, true);
			this.defaultBitmapRadius = this.defaultBitmap.getWidth() / 2;
		}
		if (this.selectedBitmap == null) {
			Bitmap bmr = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_previewdot_active);
			float sx = (float) DensityUtils.dpToPx(mContext, 11.0F) / bmr.getWidth();
			Matrix matrixr = new Matrix();
			matrixr.postScale(sx, sx);
			this.selectedBitmap = Bitmap.createBitmap(bmr, 0, 0, bmr.getWidth(), bmr.getHeight(), matrixr, true);
			// The selected bitmap's width sets the cell size used to lay out both kinds of dot.
			this.selectedBitmapDiameter = this.selectedBitmap.getWidth();
			this.selectedBitmapRadius = selectedBitmapDiameter / 2;
		}
		if (mPoints == null) {
			mPoints = new PointInfo[9];
		}
	}

	private void drawNinePoint(Canvas canvas) { // 绘制起始9个点
		for (PointInfo point : mPoints) {
			if (point != null) {
				// Selected and normal dots use separate stored coordinates, so each bitmap is
				// placed according to its own size.
				if (point.selected) { // 被选中的点和没有选中的点的x,y不同
					canvas.drawBitmap(selectedBitmap, point.selectedX, point.selectedY, null);
				} else {
					canvas.drawBitmap(defaultBitmap, point.defaultX, point.defaultY, null);
				}
			}
		}
	}

	/**
	 * 这个类表示初始点的坐标信息，每个点有2中状态：被选中，默认状态
	 */
	private class PointInfo {
		public PointInfo(int id, int defaultX, int defaultY, int selectedX, int selectedY) {
			super();
			this.id = id;
			this.defaultX = defaultX;
			this.defaultY = defaultY;

			this.selectedX = selectedX;
			this.selectedY = selectedY;
		}

		/**
		 * Equals the point's index in mPoints and is matched against the digits passed to
		 * setGesturePwd.
		 */
		private int id; // 对应当前点的id，用于标识和其他点的关联关系
		private boolean selected; // 是否被选中

		private int defaultX = 0;
		private int defaultY = 0;
		private int selectedX = 0;
		private int selectedY = 0;

	}
}
