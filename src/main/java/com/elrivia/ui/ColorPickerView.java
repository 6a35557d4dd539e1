/*
 * Draws a circular slider whose track runs clockwise from just left of the bottom, round the top,
 * to just right of it. It fills the track up to the current angle with a sweep gradient, places a
 * thumb bitmap on it, and turns touches on the ring into a 0–100 progress value. setCTT switches
 * between two modes: each keeps its own angle, thumb position and progress in the CTT or
 * brightness fields, and init rebuilds the paints with that mode's colours. onTouchEvent projects
 * the finger onto the track radius and measures it as an angle from the bottom, the same way
 * getPOSAngle does, clamped to 32–328. It reports the progress to the registered
 * ColorChangeInterface and an optional Handler, then invalidates so onDraw repaints from the
 * stored fields. Size and stroke width come only from the attribute constructor, which sets them
 * before calling init.
 */
package com.elrivia.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lorletro.jiawei.R;

/**
 * onDraw builds its shaders, paints and rects on every frame, which is what the DrawAllocation
 * lint check would otherwise flag.
 */
@SuppressLint("DrawAllocation") 
public class ColorPickerView extends View {
	public boolean debug = false;
    private final String TAG="ColorPicker";
	
	/**
	 * Thumb image, drawn with its top-left corner myoffsetcenter pixels above and left of the
	 * thumb point.
	 */
	public Bitmap bmp;

	private Paint mPaint;
	public Paint mCenterPaint;
	private Paint mRectPaint;
	private Paint mLinePaint;
	private Paint mbigPaint;
	private Paint mbigWPaint;
	
	/**
	 * Three stops whose first and last colours match, so the sweep gradient that starts at 3
	 * o'clock has no visible seam.
	 */
	private int[] mCircleColors;
	private int[] mRectColors;
    public    int mInitialColor = 0x00ff0000;

	private boolean downInCircle;
	private boolean downInRect;
	private boolean highlightCenter;
	private boolean highlightCenterLittle;

	public int alpha = 0x00;
	public int red   = 0x00;
	public int green = 0x00;
	public int blue  = 0x00;

	/**
	 * Inner margin used by inColorCircle; it becomes 200 instead of 160 when the myoffsetcenter
	 * attribute exceeds 840.
	 */
	private int mysetcenter = 160;
	/**
	 * View size in pixels; onDraw and onTouchEvent treat half of each as the ring centre.
	 */
	private int mWidth, mHeight;
	/**
	 * Radius of the track's centre line, derived in init from mWidth and the stroke width.
	 */
	private float r;
	private float centerRadius;
	private float rectLeft;
	private float rectTop;
	private float rectRight;
	private float rectBottom;

	/**
	 * Stroke width of the track arcs, read from the myprogress attribute.
	 */
	private int myprogress;
	private int   myoffsetcenter;

	/**
	 * Last touch point projected onto the circle of radius r, relative to the view centre.
	 */
	private float addrX = 0;
	private float addrY = 0;
	/**
	 * Thumb point for CTT mode; addrXB/addrYB hold the brightness thumb, so each mode keeps its
	 * position across setCTT.
	 */
	private float addrXCTT = 0;
	private float addrYCTT = 0; 
	private float addrXB = 0;
	private float addrYB = 0; 
  	
	
	/**
	 * Angle in degrees measured clockwise on screen from straight down (left is 90, top 180, right
	 * 270); touch input clamps it to 32–328, the two ends of the track.
	 */
	public float  angle      = 0;
	/**
	 * Brightness mode starts at the right-hand end of the track, CTT mode at the left-hand end
	 * (32).
	 */
	public float  brightnessAngle = 328;
	public float  CTTAngle = 32;
	/**
	 * progress is the truncated form of fprogress; both map 32–328 degrees onto 0–100.
	 */
	public int    progress   = 0;
	public float  fprogress  = 0;
	public float  CTTfprogress = 0;
	public float  Bfprogress = 100;
	/**
	 * Selects which colour set init uses and which angle, thumb and progress fields onDraw and
	 * onTouchEvent read and write.
	 */
	private boolean isCTT=false;
 	public ColorChangeInterface myColorChangeInterface;
 	public Handler mHandler;
	private long oldtime=0;
	private float oldangle=0;
	/**
	 * Cleared when a touch leaves the ring or enters the bottom gap, which stops the rest of that
	 * drag; ACTION_DOWN and ACTION_UP set it again.
	 */
	private boolean isDown = true;
  	
	public void setOnColorChangeInterface(ColorChangeInterface monColorChangeInterface){
		myColorChangeInterface = monColorChangeInterface;
	}
    /**
     * Receives the integer and fractional progress after each accepted down or move.
     */
    public interface ColorChangeInterface {
        void colorChange(int progress, float fprogress);
    }
	/**
	 * Rebuilds paints, colours and the thumb bitmap for the new mode; thumb positions already set
	 * are kept, because init only fills in those still at y = 0.
	 */
	public void setCTT(boolean isCTT){
		this.isCTT = isCTT;
		init();
		invalidate();
	}
	public boolean getCTT(){
		return this.isCTT;
	}
	
	public float getCTTAngle() {
		return CTTAngle;
	}
	/**
	 * The filled arc follows this value on the next draw, but between the two ends the thumb is
	 * drawn at addrXCTT/addrYCTT, which only touch input updates; no redraw is requested here.
	 */
	public void setCTTAngle(float cTTAngle) {
		CTTAngle = cTTAngle;
	}
	public float getAngle() {
		return angle;
	}
	public void setAngle(float angle) {
		this.angle = angle;
	}
	public float getBrightnessAngle() {
		return brightnessAngle;
	}
	public void setBrightnessAngle(float brightnessAngle) {
		this.brightnessAngle = brightnessAngle;
	}
	public void setHandler(Handler Handler) {
		mHandler = Handler;
	}

	
	@Override
	protected void onDraw(Canvas canvas) {
		// Moves the origin to the view centre so every arc, circle and thumb coordinate below is
		// relative to the ring centre.
		canvas.translate(mWidth/2, mHeight/2);
        if (highlightCenter || highlightCenterLittle) {
        	int centerColor = mCenterPaint.getColor();
        	mCenterPaint.setStyle(Paint.Style.STROKE);
        	if (highlightCenter) {
        		mCenterPaint.setAlpha(0xFF);
        	} else if (highlightCenterLittle) {
        		mCenterPaint.setAlpha(0x90);
        	}
        	mCenterPaint.setStyle(Paint.Style.FILL);
        	mCenterPaint.setColor(centerColor);
        }
	    // A grey full-length track is drawn first, so the coloured arc drawn later covers only the
	    // progress part.
	    int[ ] mColors = new int[] {
	    		0xffc1c0bf,0xffc1c0bf
	    };
	    //设置着色器，SweepGradient(type类型)，参考点x，y,颜色的数组，级别
	    Shader shader = new SweepGradient(0, 0 , mColors, null);
	    Paint mp = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mp.setShader(shader);
	    mp.setStyle(Paint.Style.STROKE);
	    mp.setStrokeWidth(myprogress);

	    // Canvas angles start at 3 o'clock, so 122 equals the touch angle 32 plus 90; a sweep of
	    // angle-32 ends exactly at the touch angle, e.g. 180 gives a 148-degree arc ending at the
	    // top.
	    canvas.drawArc(new RectF(-r, -r, r, r), 122, 296.5f, false, mp);
		/**** 颜色渐进***/
	    Paint red = new Paint();
	    Shader mCircleShader = new SweepGradient(0, 0, mCircleColors, null);
		Paint mCPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCPaint.setShader(mCircleShader);
		red = new Paint(Paint.ANTI_ALIAS_FLAG);
		red.setColor(0xffc1c0bf);
		// Round end caps: the fixed point with positive x gets the grey track colour, and the
		// mirrored point with negative x gets the gradient.
		canvas.drawCircle((float)(r*Math.sin(65.4)), (float)(-r*Math.cos(65.4)), (mPaint.getStrokeWidth()/2), red);
		canvas.drawCircle((float)(-r*Math.sin(65.4)), (float)(-r*Math.cos(65.4)), (mPaint.getStrokeWidth()/2), mCPaint);
		if(isCTT){
	        canvas.drawArc(new RectF(-r, -r, r, r), 122, CTTAngle-32, false, mPaint);
	        // At or beyond either clamp limit, the thumb snaps to the matching fixed end point
	        // instead of the last projected touch point.
	        if(CTTAngle>=328){
				canvas.drawBitmap(bmp, (float)(r*Math.sin(65.4))-myoffsetcenter, (float)(-r*Math.cos(65.4))-myoffsetcenter, null);
	        }
	        else if(CTTAngle<=32){
				canvas.drawBitmap(bmp, (float)(-r*Math.sin(65.4))-myoffsetcenter, (float)(-r*Math.cos(65.4))-myoffsetcenter, null);
	        }
	        else{
	        	canvas.drawBitmap(bmp, addrXCTT-myoffsetcenter, addrYCTT-myoffsetcenter, null);
	        }
		}
		else{
	        canvas.drawArc(new RectF(-r, -r, r, r), 122, brightnessAngle-32, false, mPaint);
	        if(brightnessAngle>=328){
				canvas.drawBitmap(bmp, (float)(r*Math.sin(65.4))-myoffsetcenter, (float)(-r*Math.cos(65.4))-myoffsetcenter, null);
	        }
	        else if(brightnessAngle<=32){
				canvas.drawBitmap(bmp, (float)(-r*Math.sin(65.4))-myoffsetcenter, (float)(-r*Math.cos(65.4))-myoffsetcenter, null);
	        }
	        else{
	        	canvas.drawBitmap(bmp, addrXB-myoffsetcenter, addrYB-myoffsetcenter, null);
	        }
		}
		super.onDraw(canvas);
	}

	/**
	 * Every event is first tested against the ring band and the bottom gap; only events passing
	 * both reach the down/move/up handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
	    float x = event.getX() - mWidth/2;
	    float y = event.getY() - mHeight/2;
	    // The hit band runs half a stroke either side of r, widened further by the margins inside
	    // inColorCircle.
	    boolean inCircle = inColorCircle(x, y, r + mPaint.getStrokeWidth()/2, r - mPaint.getStrokeWidth()/2);
	    boolean inCenter = inCenter(x, y, centerRadius);
	    boolean inRect   = inRect(x, y);
	    float myangle	 = getPOSAngle(x, y);
	    // Returning false on ACTION_DOWN means the view is not sent the rest of that gesture.
	    if(!inCircle){
	    	isDown = false;
	    	result = false;
	    	return  result;
	    }
	    else if( myangle <=28 || myangle >=338){
	    	isDown = false;
	    	result = false;
	    	return  result;
	    }

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:			        	
            isDown = true;
            downInCircle = inCircle;
            downInRect = inRect;
            highlightCenter = inCenter;
            /****down的时候，设置辅助点的坐标点在手指触控处****/
            addrX = (r/((float) Math.sqrt(x*x+y*y))*x);
            addrY = (r/((float) Math.sqrt(x*x+y*y))*y);
            // Adjacent quadrant tests overlap on the axes and the later test wins, so straight
            // down gives 360 rather than 0.
            if( addrX <= 0 && addrY >= 0){
            	angle = (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
            }
            if( addrX <= 0 && addrY <= 0 ){
            	angle = 180 - (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
            }
            if( addrX >= 0 && addrY <= 0 ){
            	angle = 180 + (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
            }
            if( addrX >= 0 && addrY >= 0){
            	angle = 360 - (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
            }
            // Clamping to 32–328 keeps the angle inside the drawn track, whose sweep is 296
            // degrees.
            if(angle >328){
            	angle = 328;
            }
            if(angle <32){
            	angle = 32;
            }
            // The fprogress stored here is the value from the previous gesture; the fall-through
            // into ACTION_MOVE recomputes it and stores it again.
            if(isCTT){
            	CTTAngle = angle;
        		addrXCTT = addrX ;
        		addrYCTT   = addrY ;
        		CTTfprogress = fprogress;
            }
            else{  
            	brightnessAngle = angle;
        		addrXB = addrX ;
        		addrYB   = addrY ;
        		Bfprogress = fprogress;
            }
            // falls through so the touched position is applied like a move
		case MotionEvent.ACTION_MOVE:

			// A drag that earlier left the ring or entered the gap stays ignored until the next up
			// or down.
			if (!isDown) {
	            result = false;
	            return result;
	        }

	        if(downInCircle){
		            float cosDegree = (float) Math.atan2(y, x);
		            float unit = (float) (cosDegree / (2 * Math.PI));
		            if (unit < 0) {
		                unit += 1;
		            }
		            /*如果拖动的点和手指触控的点不重合，即辅助点的坐标点不等于手指点击的坐标点，则重新给它赋值*/
		            addrX = (r/((float) Math.sqrt(x*x+y*y))*x);
		            addrY = (r/((float) Math.sqrt(x*x+y*y))*y);
		            /*判断拖动的点的坐标并且重设角度*/
                    if( addrX <= 0 && addrY >= 0){
		            	angle = (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
		            }
		            if( addrX <= 0 && addrY <= 0 ){
		            	angle = 180 - (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
		            }
		            if( addrX >= 0 && addrY <= 0 ){
		            	angle = 180 + (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
		            }
		            if( addrX >= 0 && addrY >= 0){
		            	angle = 360 - (float) Math.abs(Math.toDegrees(Math.atan(addrX/addrY)));
		            }
		            if(angle >328){
		            	angle = 328;
		            	if(angle>340)
		            	{
		            	     isDown = false;	
		            	     return false; 
		            	}
		            }
		            if(angle <32){
		            	angle = 32;
		            	if(angle < 20)
		            	{
		            		isDown = false;
		            		return false;
		            	}
		            }
	            }
		            // Linear map of the clamped angle: 32 gives 0, 180 gives 100*148/296 = 50, and
		            // 328 gives 100.
		            progress   = (int)(100*(angle-32)/296);
		            fprogress  = (100*(angle-32)/296);
		            if(progress>=100){
		            	progress = 100;
		            }
		            if(fprogress >=100){
		            	fprogress = 100;
		            }
		            // There is no null check, so a listener must be set with
		            // setOnColorChangeInterface before the first accepted touch.
		            myColorChangeInterface.colorChange(progress,fprogress);
		            // Message 1 is sent with no data; a receiver has to read the public progress
		            // fields itself.
		            if(mHandler!=null)
		            mHandler.sendEmptyMessage(1);
		            if(isCTT){
		            	CTTAngle = angle;
		        		addrXCTT = addrX ;
		        		addrYCTT   = addrY ;
		        		CTTfprogress = fprogress;
		            }
		            else{  
		            	brightnessAngle = angle;
		        		addrXB = addrX ;
		        		addrYB   = addrY ;
		        		Bfprogress = fprogress;
		            }
                invalidate();
                result = true;

		    break;
		// Re-enables dragging for the next gesture, provided the lift itself happens on the ring
		// outside the gap.
		case MotionEvent.ACTION_UP:
            isDown = true;
		    result = true;
		    
		    break;
		default:
		    result = true;
		    break;
        }
        return result;
        }
	/**
	 * The stored sizes are passed in place of the parent's specs; plain pixel counts carry
	 * UNSPECIFIED mode bits, so the default measurement falls back to the minimum size init sets
	 * from those same fields.
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(mWidth, mHeight);
	}

	public ColorPickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Only this constructor reads the size attributes, and they have to be set before init derives
     * r from them.
     */
    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.MyView);
		// Width, height and stroke width default to 1000, and the bitmap offset defaults to 50.
		mWidth  = (int) ta.getDimension(R.styleable.MyView_mywidth, 1000);
		mHeight = (int) ta.getDimension(R.styleable.MyView_myheight, 1000);
		myprogress = (int) ta.getDimension(R.styleable.MyView_myprogress, 1000);
		myoffsetcenter = ta.getInteger(R.styleable.MyView_myoffsetcenter, 50);
		ta.recycle();
		if(myoffsetcenter>840){
			mysetcenter = 200;
		}
	    Log.e("22", "mywidth = "+ mWidth +"myheight = "+ mHeight +"myprogress ="+ myprogress);
        init();
    }

    /**
     * Sizes and stroke width stay 0 in this constructor and the one-argument one, so init computes
     * r as 0.
     */
    public ColorPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Dividing out π, it accepts x²+y² below out*(out+140) and above in*(in-mysetcenter), each
     * widened by 100/π; e.g. out 400, in 300, mysetcenter 160 accept distances of about 205–465.
     */
    private boolean inColorCircle(float x, float y, float outRadius, float inRadius) {
	    Log.e("", " outRadius = "+outRadius+" inRadius = "+inRadius);
	    double outCircle = Math.PI * (outRadius + 140) * outRadius;
	    double inCircle = Math.PI * (inRadius - mysetcenter ) * inRadius;
	    double fingerCircle = Math.PI * ( x*x + y*y ); 
	    return fingerCircle < outCircle + 100 && fingerCircle > inCircle - 100;
	}

	/**
	 * Ignores its arguments and reports every point as inside, so each ACTION_DOWN sets
	 * highlightCenter.
	 */
	private boolean inCenter(float x, float y, float centerRadius) {
		return true;
	}
	

	/**
	 * Inclusive bounds test against the rect fields, in the same centre-relative coordinates as
	 * the touch.
	 */
	private boolean inRect(float x, float y) {
		return x <= rectRight && x >= rectLeft && y <= rectBottom && y >= rectTop;
	}

	 /**
	  * Spreads unit 0..1 evenly over the colour stops and blends the two neighbours; with three
	  * stops, 0.75 gives p = 1.5, so stops 1 and 2 mixed half and half. It also writes the public
	  * alpha/red/green/blue fields.
	  */
	 private int interpCircleColor(int colors[], float unit) {
	        if (unit <= 0) {
	            return colors[0];
	        }
	        if (unit >= 1) {
	            return colors[colors.length - 1];
	        }

	        float p = unit * (colors.length - 1);
	        int i = (int)p;
	        p -= i;

	        // now p is just the fractional part [0...1) and i is the index
	        int c0 = colors[i];
	        int c1 = colors[i+1];
	        alpha = ave(Color.alpha(c0), Color.alpha(c1), p);
	         red = ave(Color.red(c0), Color.red(c1), p);
	         green = ave(Color.green(c0), Color.green(c1), p);
	         blue  = ave(Color.blue(c0) ,Color.blue(c1) ,p);

	        return Color.argb(alpha, red, green, blue);
	    }

	    /**
	     * Negative unit blends stops 0 to 1 and non-negative blends stops 1 to 2, each scaled by
	     * rectRight; e.g. rectRight 100, unit -50 gives p = 0.5. The returned colour and the
	     * public alpha always have alpha 0.
	     */
	    private int interpRectColor(int colors[], float unit) {
	        int c0, c1;
	        float p;
	        if (unit < 0) {
	            c0 = colors[0];
	            c1 = colors[1];
	            p = (unit + rectRight) / rectRight;
	        } else {
	            c0 = colors[1];
	            c1 = colors[2];
	            p = (unit) / rectRight;
	        }

	        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
	        int r = ave(Color.red(c0), Color.red(c1), p);
	        int g = ave(Color.green(c0), Color.green(c1), p);
	        int b = ave(Color.blue(c0), Color.blue(c1), p);
	        alpha = 0x00;
	        red = r;
	        green = g;
	        blue = b;

	        return Color.argb(alpha, r, g, b);
	    }

	    /**
	     * Linear interpolation rounded to the nearest int, e.g. s 0, d 255, p 0.5 gives 128.
	     */
	    private int ave(int s, int d, float p) {
	        return s + Math.round(p * (d - s));
	    }

    /**
     * Each call sets the minimum size, picks the mode's colours, decodes the thumb bitmap and
     * rebuilds every paint, so setCTT can call it again at any time.
     */
    private void init() {
    	setMinimumHeight(mHeight);
    	setMinimumWidth(mWidth);
    	if(isCTT){
    		mCircleColors = new int[] {
    	            0xFF7FC6E6, 0xFFFCFAA4 , 0xFF7FC6E6
    	    };
    	}
    	else{
    		mCircleColors = new int[] {
    	            0xFFFBF310, 0xFFF6C624, 0xFFFBF310
    	    };
    	}
        	bmp = BitmapFactory.decodeResource(getResources(),R.drawable.seekbar_btn);
 		    //设置着色器，SweepGradient(type类型)，参考点x，y,颜色的数组，级别
 		    Shader s= new SweepGradient(0, 0 , mCircleColors, null);
 		    // Main track paint; onDraw strokes the filled progress arc with it, and its stroke
 		    // width also sizes the end caps and the touch hit band.
 		    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
 		    mPaint.setShader(s);			
 		    mPaint.setStyle(Paint.Style.STROKE);
 		    mPaint.setStrokeWidth(myprogress);
		    // mWidth/2 is integer division; e.g. width 600 and stroke 40 give 300*0.96 - 20 = 268.
		    r=mWidth/2*0.96f - mPaint.getStrokeWidth()*0.5f;
		    // y = 0 marks a point not yet placed, so repeated init calls leave earlier touch
		    // positions alone.
		    if(addrY==0)
		    {
			      addrY = (float) (-r*Math.cos(65.4));
			      addrX = (float) (r*Math.sin(65.4));
		    }
		    if(addrYCTT==0){
				      addrYCTT = (float) (-r*Math.cos(65.4));
				      addrXCTT = (float) (-r*Math.sin(65.4));
			}
		    if(addrYB==0){
			      addrYB = (float) (-r*Math.cos(65.4));
			      addrXB = (float) (r*Math.sin(65.4));
			}
		    /***********mbigPaint*********/
		    //将长度为三的整型数组载入颜色中
		    int[ ] mRadialColor = new int[] {
		    		0x08000000,0x03000000, 0x08000000
		    };
		    //设置着色器，SweepGradient(type类型)，参考点x，y,颜色的数组，级别
		    Shader mRadialGradient = new SweepGradient(0, 0 , mRadialColor, null );
		    // Translucent shadow ring, 20 pixels wider than the track.
		    mbigPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    mbigPaint.setShader(mRadialGradient);
		    mbigPaint.setStyle(Paint.Style.STROKE);
		    mbigPaint.setStrokeWidth(myprogress + 20);
		    /***********mbigWPaint*********/
		    int[ ] mWRadialColor = new int[] {
		    		0xffc1c0bf,0xffc1c0bf
		    };
		    //设置着色器，SweepGradient(type类型)，参考点x，y,颜色的数组，级别
		    Shader mWRadialGradient = new SweepGradient(0, 0 , mWRadialColor, null);
		    mbigWPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    mbigWPaint.setShader(mWRadialGradient);
		    mbigWPaint.setStyle(Paint.Style.STROKE);
		    mbigWPaint.setStrokeWidth(myprogress);
		    /***********这就是一个中间小圆点*********/
		    mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		    mCenterPaint.setColor(Color.TRANSPARENT);
		    mCenterPaint.setStrokeWidth(1);
		    // One thousandth of the inner edge radius of the track.
		    centerRadius = (r - mPaint.getStrokeWidth()/2)*0.001f;
	}
    
    /**
     * Uses the same projection and quadrant rules as onTouchEvent without touching any state. At
     * the exact centre the projection is NaN, every test fails, and 0 is returned, which the
     * caller treats as the bottom gap.
     */
    private float getPOSAngle(float x, float y){
    	float mAngle = 0;
    	float maddrX = (r/((float) Math.sqrt(x*x+y*y))*x);
    	float maddrY = (r/((float) Math.sqrt(x*x+y*y))*y);
        if( maddrX <= 0 && maddrY >= 0){
        	mAngle = (float) Math.abs(Math.toDegrees(Math.atan(maddrX/maddrY)));
        }
        if( maddrX <= 0 && maddrY <= 0 ){
        	mAngle = 180 - (float) Math.abs(Math.toDegrees(Math.atan(maddrX/maddrY)));
        }
        if( maddrX >= 0 && maddrY <= 0 ){
        	mAngle = 180 + (float) Math.abs(Math.toDegrees(Math.atan(maddrX/maddrY)));
        }
        if( maddrX >= 0 && maddrY >= 0){
        	mAngle = 360 - (float) Math.abs(Math.toDegrees(Math.atan(maddrX/maddrY)));
        }
        return mAngle;
    }

}
