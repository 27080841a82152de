/*
 * Shows bitmaps on a SurfaceView by drawing them on a background thread that runs its own Looper.
 * Surface creation starts that thread. run() prepares the Looper, publishes it and a handler
 * through volatile fields, and loops until surfaceDestroyed quits it. setBitmap can be called from
 * any thread: it wraps the bitmap in a message for that handler, and the render thread draws it
 * stretched to the view's full size.
 */
package com.quadanex.cleanrobot.ui.train.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.WeakHandler;

public class BitmapSurfaceView extends SurfaceView implements Runnable{

    private final static int MSG_SHOWBITMAP = 2;

    private SurfaceHolder holder;
    /**
     * Written by the render thread and read by callers of setBitmap on other threads, hence
     * volatile.
     */
    private volatile WeakHandler handler;
    private volatile boolean running;
    /**
     * Kept so that surfaceDestroyed, on the UI thread, can quit the render thread's loop.
     */
    private volatile Looper looper;
    private Canvas canvas;
    private double percent;

    public BitmapSurfaceView(Context context) {
        super(context);
        init();
    }

    public BitmapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BitmapSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.holder = getHolder();
        this.holder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Each surface creation starts a new render thread, and surfaceDestroyed ends it.
                // The handler that setBitmap posts to is assigned only once this thread runs; until
                // then setBitmap only logs and drops the frame.
                running = true;
                Thread thread = new Thread(BitmapSurfaceView.this);
                thread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Clearing the flag stops a thread that has not yet built its handler; quitting
                // the Looper ends Looper.loop() in a thread that already has.
                running = false;
                Looper renderLooper = looper;
                if (renderLooper != null) renderLooper.quit();
            }
        });
    }

    public void setBitmap(Bitmap bitmap){
        // The handler is read once into a local so that the null check and the send use the same
        // reference even if the render thread replaces the field meanwhile.
        WeakHandler renderHandler = this.handler;
        if(bitmap != null && renderHandler != null){
            Message msg = new Message();
            msg.what = MSG_SHOWBITMAP;
            msg.obj = bitmap;
            renderHandler.sendMessage(msg);
        }
        else {
            LogUtils.e("BitmapSurfaceView", "GetDeviceSSIDIP->bitmap:" + bitmap);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        // The Looper is published before the running check, so a surfaceDestroyed that races with
        // start-up still finds a Looper to quit.
        this.looper = Looper.myLooper();
        // If the surface was destroyed before this point, the thread ends without creating a
        // handler or entering the loop.
        if (!running) return;
        this.handler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MSG_SHOWBITMAP){
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) drawBitmap(bitmap);
                }
                return false;
            }
        });
        Looper.loop();
    }

    private void drawBitmap(Bitmap bitmap) {
        Log.d("BitmapSurfaceView", "drawBitmap: " + percent);
        // lockCanvas returns null when the surface is not available; that frame is then skipped.
        this.canvas = this.holder.lockCanvas();
        if (this.canvas != null) {
            try {

                this.canvas.drawColor(Color.TRANSPARENT, PorterDuff. Mode.CLEAR);
                Matrix matrix = new Matrix();

                // Width and height are scaled independently so the bitmap fills the view exactly,
                // without keeping its aspect ratio. Example: a 640x480 bitmap in a 1280x720 view
                // gets factors 2.0 and 1.5.
                matrix.postScale((float) getWidth() / bitmap.getWidth(),
                        (float) getHeight() / bitmap.getHeight());

                this.canvas.drawBitmap(bitmap, matrix, new Paint());
                Log.d("BitmapSurfaceView", "width: " + bitmap.getWidth());
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Posting in finally releases the locked canvas even when drawing throws, so the
                // next lockCanvas can succeed.
                this.holder.unlockCanvasAndPost(this.canvas);
            }
        }
    }

    public void setPercent(double percent){
        this.percent = percent;
    }

}
