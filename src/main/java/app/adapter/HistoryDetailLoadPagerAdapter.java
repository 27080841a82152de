/*
 * Shows one sweep record per ViewPager page, with its start time and a map bitmap looked up by
 * task id, and opens a full-screen dialog where that bitmap can be pinch-zoomed. instantiateItem
 * builds each page and sets a click that calls showDialog. showDialog inflates the dialog layout
 * and hands off to setupDialogImage. setupDialogImage fills the image and defers initImageView's
 * measuring until layout, when computeInitialScale and applyInitialMatrix fit and center the
 * picture. The scale listener then changes the shared matrix using the view size, image size and
 * scale limits saved at that point, so zooming depends on that layout pass having run first.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HistoryDetailLoadPagerAdapter extends PagerAdapter {
    private Context context;
    private List<SweepRecord> records;
    /**
     * Map bitmaps keyed by task id. A key mapped to null marks a failed load, and a bitmap with a
     * 200 by 200 area marks an empty map (see instantiateItem).
     */
    private HashMap<Integer, Bitmap> bitmaps;
    /**
     * Like the page view fields below, this is overwritten on each instantiateItem call, so it
     * refers to the page built last, which the pager may have built ahead of the visible one.
     */
    private SweepRecord currentRecord;
    private LayoutInflater inflater;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ImageView detailImage, dialogImage, loadImage;
    private TextView timeText, loadText;
    private long taskId;
    private View loadingLayout, itemLayout, dialogView;
    /**
     * Image matrix of the dialog picture; applyInitialMatrix rebuilds it on each dialog layout,
     * and pinch zooming then changes it in place.
     */
    private Matrix matrix;
    private Dialog dialog;
    /**
     * The dialog image view's size and the bitmap's intrinsic size, captured in onGlobalLayout and
     * used by the fit scale and the zoom bounds.
     */
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;
    private Drawable drawable;
    private float initialScale;
    private float maxScale;
    private float minScale;

    public HistoryDetailLoadPagerAdapter(Context context, List<SweepRecord> records, HashMap<Integer, Bitmap> bitmaps) {
        this.context = context;
        this.records = records;
        this.bitmaps = bitmaps;
        inflater = LayoutInflater.from(context);
        // Both detectors are created once and reused for every dialog showing; they get events
        // only through the touch listener set in setupDialogImage.
        scaleDetector = new ScaleGestureDetector(this.context, new DialogScaleListener());
        gestureDetector = new GestureDetector(new DialogGestureListener());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        Log.i("MapPagerAdapter", "instantiateItem position : " + position + " " +
                ",mInfoList  " + records.size() + " ,mBitmapMap  " + bitmaps.size());

        if (records.size() == 0 && position >= records.size()) {
            return null;
        }

        currentRecord = records.get(position);
        if (currentRecord == null) {
            Log.i("MapPagerAdapter", "mCurrentInfo is null");
            return null;
        }

        // Inflated without a parent; the container adds it below, and the view itself is returned
        // as the page key, which isViewFromObject compares by identity.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.history_detail_item_gd, null);
        loadingLayout = layout.findViewById(R.id.ll_load);
        detailImage = (ImageView) layout.findViewById(R.id.history_detail_image);
        timeText = (TextView) layout.findViewById(R.id.history_detail_time_text);
        loadImage = (ImageView) layout.findViewById(R.id.iv_load);
        loadText = (TextView) layout.findViewById(R.id.tv_load);
        itemLayout = layout.findViewById(R.id.rl_item);
        timeText.setText(formatBeginTime(currentRecord));
        taskId = currentRecord.getTaskId();
        // Scans the keys for one equal to this record's task id; the Integer key is unboxed and
        // widened to compare with the long. When no key matches, neither branch runs and the views
        // keep their layout defaults.
        for (Integer key : bitmaps.keySet()) {
            if (taskId == key) {
                Bitmap bitmap = bitmaps.get(key);
                if (bitmap != null) {
                    int area = getArea(bitmap);
                    LogUtils.i("MapPagerAdapter", "instantiateItem: bitmap:" + area);
                    // Only the area is checked, so any bitmap of exactly 40,000 pixels, such as
                    // 200 by 200 or 100 by 400, is shown as the empty-map placeholder in the
                    // loading area instead of the detail image.
                    if (area == 200 * 200) {
                        detailImage.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.VISIBLE);
                        loadText.setText(context.getString(R.string.empty_map));
                        loadImage.setImageBitmap(bitmap);
                    } else {
                        detailImage.setVisibility(View.VISIBLE);
                        detailImage.setImageBitmap(bitmap);
                        loadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A key that is present with a null value counts as a failed load and shows
                    // the fail icon and text.
                    detailImage.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadText.setText(context.getString(R.string.load_fail));
                    loadImage.setImageResource(R.drawable.ic_image_loadfail);
                }
                break;
            }
        }
        // The captured position, not currentRecord, picks the record the dialog shows, because
        // currentRecord changes as other pages are built.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(position);
            }
        });
        container.addView(layout);
        return layout;
    }

    private void showDialog(int position) {
        // The dialog is created once and reused, but its content view is inflated fresh on every
        // showing.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.Theme_Light_Dialog).create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // Content is set after show(), because AlertDialog installs its own layout when it is
            // first created during show(); setting it afterwards replaces that layout.
            dialogView = View.inflate(context, R.layout.dialog_show_image, null);
            dialog.getWindow().setContentView(dialogView);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            setupDialogImage(position);
        }
    }

    /**
     * The view has no size until it is laid out, so its width, height and drawable are read in a
     * one-time global layout callback.
     */
    private void initImageView() {
        dialogImage.setScaleType(ImageView.ScaleType.MATRIX);
        ViewTreeObserver vto = dialogImage.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the fit runs once per dialog showing, not on every later layout
                // pass.
                dialogImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                viewWidth = dialogImage.getWidth();
                viewHeight = dialogImage.getHeight();
                drawable = dialogImage.getDrawable();
                // With no bitmap (the fail case) it stops here, so the image sizes, scale limits
                // and matrix keep whatever an earlier showing left.
                if (drawable == null) {
                    return;
                }
                imageWidth = drawable.getIntrinsicWidth();
                imageHeight = drawable.getIntrinsicHeight();
                computeInitialScale();
                applyInitialMatrix();
            }
        });
    }

    /**
     * Moves the image center onto the view center, then scales about that center so it stays
     * centered. Example: a 400 by 600 view, an 800 by 400 image and scale 0.5 give dx = -200 and
     * dy = 100; after scaling the image spans x 0 to 400 and y 200 to 400.
     */
    private void applyInitialMatrix() {
        int dx = viewWidth / 2 - imageWidth / 2;
        int dy = viewHeight / 2 - imageHeight / 2;
        matrix = new Matrix();
        matrix.postTranslate(dx, dy);
        matrix.postScale(initialScale, initialScale, viewWidth / 2, viewHeight / 2);
        dialogImage.setImageMatrix(matrix);
    }

    /**
     * Replaces the map for later lookups only; pages already built keep the bitmap they were
     * given.
     */
    public void setBitmaps(HashMap<Integer, Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    /**
     * Begin time is in seconds, so it is multiplied by 1000 for Date. Only the time of day is
     * shown, in the device's default time zone and locale.
     */
    private String formatBeginTime(SweepRecord record) {
        String format = "HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        long time = record.getBeginTime();
        String strTime = dateFormat.format(new Date(time * 1000));
        return context.getString(R.string.history_begin_time) + strTime;
    }

    private int getArea(Bitmap bitmap) {
        return bitmap.getWidth() * bitmap.getHeight();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Must run after showDialog has assigned dialogView, since every view is looked up from it.
     */
    private void setupDialogImage(int position) {
        dialogImage = dialogView.findViewById(R.id.iv_dialog_image);
        View load = dialogView.findViewById(R.id.ll_load);
        View loadFail = dialogView.findViewById(R.id.ll_load_fail);
        // Looks the bitmap up with get instead of the key scan in instantiateItem; a missing key
        // and a null value both show the fail layout.
        Bitmap bitmap = bitmaps.get(records.get(position).getTaskId());
        if (bitmap != null) {
            dialogImage.setVisibility(View.VISIBLE);
            loadFail.setVisibility(View.GONE);
            dialogImage.setImageBitmap(bitmap);
        } else {
            dialogImage.setVisibility(View.GONE);
            loadFail.setVisibility(View.VISIBLE);
        }
        // Measuring is only queued here, so the matrix, sizes and scale limits are not set yet
        // when this method returns.
        initImageView();
        // Touches are taken on the loading container, not on the image, and each event goes to
        // both detectors; returning true keeps the rest of each gesture coming to this view.
        load.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                scaleDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Picks a scale that fits the whole image inside the view and keeps its aspect ratio. Example:
     * a 100 by 50 image in a 400 by 600 view takes the last branch, min(12, 4) = 4, so it is
     * enlarged four times. When either image side equals the view's, no branch matches and the
     * scale stays 1.
     */
    private void computeInitialScale() {
        if (drawable == null) {
            return;
        }
        float scale = 1.0f;
        if (imageWidth > viewWidth && imageHeight < viewHeight) { //图片宽大于控件宽 缩小图片
            scale = viewWidth * 1.0f / imageWidth;
        } else if (imageHeight > viewHeight && imageWidth < viewWidth) { //图片高大于控件高 缩小图片
            scale = viewHeight * 1.0f / imageHeight;
        } else if (imageHeight > viewHeight && imageWidth > viewWidth) { //图片宽高大于控件宽高 缩小图片
            scale = Math.min(viewHeight * 1.0f / imageHeight, viewWidth * 1.0f / imageWidth);
        } else if (imageHeight < viewHeight && imageWidth < viewWidth) { //图片宽高小于控件宽高 放大图片
            scale = Math.min(viewHeight * 1.0f / imageHeight, viewWidth * 1.0f / imageWidth);
        }
        initialScale = scale;
        // Pinch zoom stays between half and five times the fit scale; a fit of 0.5 gives limits of
        // 0.25 and 2.5.
        maxScale = scale * 5;
        minScale = scale * 0.5f;
    }

    private class DialogScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (dialogImage.getDrawable() == null) {
                return true;
            }

            float scaleFactor = detector.getScaleFactor();
            float currentScale = getCurrentScale();
            float status = currentScale * scaleFactor;
            // A step that would cross a limit is cut so it lands exactly on it. Example: current
            // scale 2.0, max 2.5 and factor 1.5 would give 3.0, so the factor becomes 1.25. Steps
            // moving back toward the range are left alone.
            if (status >= maxScale && scaleFactor > 1.0f) {
                scaleFactor = maxScale / currentScale;
            }
            if (status <= minScale && scaleFactor < 1.0f) {
                scaleFactor = minScale / currentScale;
            }
            // Scaling about the fingers' focus point can move the image off center or open gaps at
            // the edges; the translation worked out below corrects that.
            matrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            RectF mappedRect = getMappedRect(matrix);
            float deltaX = 0.0F;
            float deltaY = 0.0F;
            // When the image is at least as tall as the view, a gap at the top or bottom is closed
            // by shifting the image back to that edge.
            if (mappedRect.height() >= viewHeight) {
                if (mappedRect.top > 0) {
                    deltaY = -mappedRect.top;
                }
                if (mappedRect.bottom < viewHeight) {
                    deltaY = viewHeight - mappedRect.bottom;
                }
            }
            if (mappedRect.width() >= viewWidth) {
                if (mappedRect.left > 0) {
                    deltaX = -mappedRect.left;
                }
                if (mappedRect.right < viewWidth) {
                    deltaX = viewWidth - mappedRect.right;
                }
            }
            // A side smaller than the view is centered instead: viewWidth / 2 - right + width / 2
            // equals the view center minus the image center, with the view half taken by integer
            // division.
            if (mappedRect.width() < viewWidth) {
                deltaX = viewWidth / 2 - mappedRect.right;
                deltaX += mappedRect.width() / 2;
            }
            if (mappedRect.height() < viewHeight) {
                deltaY = viewHeight / 2 - mappedRect.bottom;
                deltaY += mappedRect.height() / 2;
            }
            matrix.postTranslate(deltaX, deltaY);
            dialogImage.setImageMatrix(matrix);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Reads only the X scale; the matrix gets only uniform scales and translations, so it equals
     * the Y scale.
     */
    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Maps the image bounds through the matrix to get the picture's on-screen rectangle; returns
     * null if no drawable was captured.
     */
    private RectF getMappedRect(Matrix matrix) {
        RectF rectF = new RectF();
        if (drawable == null) {
            return null;
        }
        rectF.set(0, 0, imageWidth, imageHeight);
        matrix.mapRect(rectF);
        return rectF;
    }

    private class DialogGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.i("MapPagerAdapter", "onDown: ");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.i("MapPagerAdapter", "onSingleTapUp: " + dialog);
            if (dialog != null && dialog.isShowing()) {
                Log.i("MapPagerAdapter", "onSingleTapUp: ");
                dialog.dismiss();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls the view's content with scrollBy, apart from the zoom matrix, so the edge
            // correction in onScale does not limit it.
            dialogImage.scrollBy((int) distanceX, (int) distanceY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
