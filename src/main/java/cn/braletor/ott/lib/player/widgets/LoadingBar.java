/*
 * Animates a loading bar: a fixed track bitmap with a highlight bitmap that slides right 60 px
 * every 80 ms on a background thread, wraps to the left, and fades in and out across its travel.
 * startLoading starts the thread and stopLoading ends it through the volatile isrun flag.
 */
package cn.braletor.ott.lib.player.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.player.R;
import cn.braletor.ott.lib.wigdets.CTextView;

public class LoadingBar extends CTextView {
	private Bitmap bmp_b, bmp_c;
	private Paint paint ;
	
	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		bmp_b = BitmapFactory.decodeResource(getResources(),
				R.drawable.player_pre_1);
		bmp_c = BitmapFactory.decodeResource(getResources(),
				R.drawable.player_pre_2);
	}
	
	String name = "";
	public void setName(String name){
		this.name = name;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAlpha(255);
		// The track bitmap is stretched to the full width, between y = getRelPx(5) and
		// getRelPx(8).
		canvas.drawBitmap(bmp_b,
				new Rect(0, 0, bmp_b.getWidth(), bmp_b.getHeight()),
				new Rect(0, getRelPx(5), getWidth(), getRelPx(8)), paint);
		
		// Alpha is 0 at the left, peaks near 255 mid-travel and falls again. For example, with w =
		// getWidth() - bmp_c.getWidth() = 600 and offsetX 300, the result is (300*255/600)*2 = 254
		// by integer division. Past w the highlight is drawn at a fixed alpha of 20.
		if(offsetX > getWidth() - bmp_c.getWidth()){
			paint.setAlpha(20);
		}else{
			paint.setAlpha((((getWidth() - bmp_c.getWidth())/2-Math.abs(offsetX -((getWidth() - bmp_c.getWidth())/2)))*255/(getWidth() - bmp_c.getWidth()))*2);
		}
		
		
		canvas.drawBitmap(bmp_c, new Rect(0, 0, bmp_c.getWidth(), bmp_c.getHeight()),
				new Rect(offsetX,getRelPx( 5), offsetX+bmp_c.getWidth(), getRelPx(8)), paint);
		
		super.onDraw(canvas);
	}
	private int offsetX = 0;
	private volatile boolean isrun = false;
	private int speed = 60;
	
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			while (isrun) {
				offsetX += speed;
				// offsetX wraps to 0 once past the width. It is written by this thread and read by
				// onDraw.
				if(offsetX>getWidth()){
					offsetX= 0;
				}
				postInvalidate();
				try {
					Thread.sleep(80);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	public void startLoading(){
		// Clearing the flag and sleeping one frame gives a loop from an earlier call the chance to
		// stop before the new thread starts. The sleep blocks the caller.
		isrun = false;
		try {
			Thread.sleep(80);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		isrun = true;
		new Thread(runnable).start();
	}
	public void stopLoading(){
		isrun = false;
	}
	
	public int getRelPx(int value){
		return  DisplayUtils.getPxOnHDpi(value);
	}

}
