/*
 * Runs a draggable overlay button that floats above other windows for as long as the service
 * lives. onCreate builds the window once: it picks a window type by platform level, inflates a
 * layout found by name, adds it to the WindowManager and centres the button on the left edge,
 * halfway down the display. Every later move, from setPosition or a drag, rewrites the shared
 * wmParams and pushes it with updateViewLayout. A tap calls IxvizaSdk.showUserCenter, and onBind
 * hands out a MsgBinder built on this instance so callers can reach show, hide and setPosition.
 */
package com.ixviza.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class FloatViewService extends Service
{
    private WindowManager mWindowManager;
    /**
     * Current window placement; because gravity is LEFT|TOP, x and y are pixel offsets from the
     * top-left corner.
     */
    private WindowManager.LayoutParams wmParams;
    private Button mFloatView;
    private LinearLayout mFloatLayout;

    private int _moveTimes = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        createFloatView();
    }

    /**
     * INVISIBLE keeps the window attached and sized, so show and hide only change drawing; both
     * need onCreate to have set mFloatLayout.
     */
    public void show() {
        mFloatLayout.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mFloatLayout.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("InflateParams")
    private void createFloatView()
    {
        wmParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager)getApplication().getSystemService(WINDOW_SERVICE);

        // Below KitKat the window uses TYPE_PHONE, up to Android 7.1 TYPE_TOAST, and from Android
        // 8 TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        else {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window underneath.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LayoutInflater inflater = LayoutInflater.from(getApplication());
        Resources resources = getResources();
        String layoutId = getPackageName() + ":layout/hw_float_bobble";
        // getIdentifier returns 0 when no resource has this name, so the host package must ship
        // this layout and the float_id button.
        int viewId = resources.getIdentifier(layoutId, null, null);
        mFloatLayout = (LinearLayout)inflater.inflate(viewId, null);
        mWindowManager.addView(mFloatLayout, wmParams);

        String btnFloatId = getPackageName() + ":id/float_id";
        int idFloat = resources.getIdentifier(btnFloatId, null, null);
        mFloatView = (Button)mFloatLayout.findViewById(idFloat);

        // Idle alpha is 50 of 255; ACTION_DOWN raises it to 255 and ACTION_UP restores 50.
        mFloatView.getBackground().setAlpha(50);  //透明度


        // Measuring with UNSPECIFIED gives the button a measured size before any layout pass,
        // which setPosition needs to centre it.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int height = mWindowManager.getDefaultDisplay().getHeight();
        // With a 100x100 button on a 1920-pixel-high display, wmParams becomes x = -50, y = 910.
        setPosition(0, height/2);

        //设置监听浮动窗口的触摸移动
        mFloatView.setOnTouchListener(new View.OnTouchListener()
        {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event)
            {
               boolean isShowUserCenter = false;
               // The tap threshold is in raw pixels, not scaled by density.
               final int touchSlop = 10;

               switch (event.getAction()) {
               case MotionEvent.ACTION_DOWN:
                   mFloatView.getBackground().setAlpha(255);
                   // The gesture start and the window origin at that moment are kept in the
                   // listener's own fields.
                   lastX = (int)event.getRawX();
                   lastY = (int)event.getRawY();
                   paramX = wmParams.x;
                   paramY = wmParams.y;
                   _moveTimes = 0;
                   break;

               case MotionEvent.ACTION_UP:
                   mFloatView.getBackground().setAlpha(50);

                   int totalX = ((int)event.getRawX()) - lastX;
                   int totalY = ((int)event.getRawY()) - lastY;
                   // Down at (200,500) and up at (205,508) moves 5 and 8, both under 10, so it
                   // counts as a tap; up at (200,520) is a drag.
                   if (Math.abs(totalX) < touchSlop && Math.abs(totalY) < touchSlop) {
                        IxvizaSdk.getInstance().showUserCenter();
                        isShowUserCenter = true;
                   }
                   break;

               case MotionEvent.ACTION_MOVE:
                   int dx = (int)event.getRawX() - lastX;
                   int dy = (int)event.getRawY() - lastY;
                   // The offset is measured from the ACTION_DOWN point, not the previous event, so
                   // rounding does not pile up during a drag.
                   wmParams.x = paramX + dx;
                   wmParams.y = paramY + dy;
                   //更新悬浮球控件位置
                   mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                   break;
               }

               // True only for an ACTION_UP that counted as a tap; otherwise false lets the
               // Button's own touch handling run as well.
               return isShowUserCenter;
            }

            private int lastX, lastY;
            private int paramX, paramY;

        });
    }

    public void setPosition(int x, int y) {
        // Puts the button's centre at (x, y) by subtracting half its measured size.
        wmParams.x = x - mFloatView.getMeasuredWidth() / 2;
        wmParams.y = y - mFloatView.getMeasuredHeight() / 2;
        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Null when createFloatView never got as far as inflating, so nothing was added to remove.
        if (mFloatLayout != null) {
            //移除悬浮球
            mWindowManager.removeView(mFloatLayout);
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each bind gets a new binder over this same service instance.
        return new MsgBinder(this);
    }
}
