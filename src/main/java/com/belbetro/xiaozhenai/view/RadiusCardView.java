/*
 * Gives a MaterialCardView four corners that each take their own radius. The constructor removes
 * the card's built-in corner radius and background and reads the four radii from attributes.
 * onDraw then clips the canvas to a rounded rectangle built from them before the card draws.
 */
package com.belbetro.xiaozhenai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.google.android.material.card.MaterialCardView;
import com.belbetro.xiaozhenai.R;

public class RadiusCardView extends MaterialCardView {

  private float radiusTopLeft, radiusTopRight, radiusBottomRight, radiusBottomLeft;

  public RadiusCardView(Context context) {
    this(context, null);
  }

  public RadiusCardView(Context context, AttributeSet attrs) {
    this(context, attrs, R.attr.materialCardViewStyle);
  }

  public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    //去掉自带圆角，背景设为透明，圆角由onDraw裁剪
    setRadius(0);
    // Indices are read by position, so 0 to 3 must follow the attribute order in the
    // RadiusCardView styleable; a corner left unset defaults to 0 and stays square.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
    radiusTopLeft = ta.getDimension(2, 0);
    radiusTopRight = ta.getDimension(3, 0);
    radiusBottomRight = ta.getDimension(1, 0);
    radiusBottomLeft = ta.getDimension(0, 0);
    // A ColorDrawable with no color set is transparent, and it replaces the card's background.
    setBackground(new ColorDrawable());
  }

  private RectF getRectF() {
    Rect rect = new Rect();
    // getDrawingRect includes the scroll offset, so the clip follows the visible area.
    getDrawingRect(rect);
    return new RectF(rect);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    Path path = new Path();
    RectF rectF = getRectF();
    float[] radiusBuffer = new float[8];
    // addRoundRect takes an x and a y radius for each corner in the order top-left, top-right,
    // bottom-right, bottom-left; equal x and y give each corner a circular arc.
    radiusBuffer[0] = radiusBuffer[1] = radiusTopLeft;
    radiusBuffer[2] = radiusBuffer[3] = radiusTopRight;
    radiusBuffer[4] = radiusBuffer[5] = radiusBottomRight;
    radiusBuffer[6] = radiusBuffer[7] = radiusBottomLeft;
    path.addRoundRect(rectF, radiusBuffer, Path.Direction.CW);
    // INTERSECT keeps only what lies inside the rounded path, so anything super.onDraw paints is
    // cut off at the corners.
    canvas.clipPath(path, Region.Op.INTERSECT);
    super.onDraw(canvas);
  }

}
