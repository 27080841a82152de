/*
 * Shows one sweep record per ViewPager page, with its start time and a sweep image that Glide
 * loads from a URL into the page's image view. instantiateItem builds each page, turning a
 * relative image path into a full URL on the server base. destroyItem removes pages through the UI
 * thread of the activity the adapter holds. The nested scale and gesture listeners and the matrix
 * helpers work on the dialog image, matrix and size fields.
 */
package app.adapter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryDetail;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class HistoryDetailPagerAdapter extends PagerAdapter {
    private ActivityHistoryDetail activity;
    private ArrayList<SweepRecord> records;
    /**
     * Bitmaps keyed by task id; the adapter keeps them, but its pages take their image from the
     * record's URL.
     */
    private HashMap<Integer, Bitmap> bitmaps;
    private SweepRecord currentRecord;
    private LayoutInflater inflater;
    private ImageView detailImage, dialogImage;
    private TextView timeText;
    private Matrix matrix;
    private Dialog dialog;
    private int viewWidth;
    private int viewHeight;
    private int imageWidth;
    private int imageHeight;
    private Drawable drawable;
    private float maxScale;
    private float minScale;

    public HistoryDetailPagerAdapter(ActivityHistoryDetail activity, ArrayList<SweepRecord> records,
                                     HashMap<Integer, Bitmap> bitmaps) {
        this.activity = activity;
        this.records = records;
        this.bitmaps = bitmaps;
        inflater = LayoutInflater.from(activity);
        new ScaleGestureDetector(activity, new ScaleListener());
        new GestureDetector(new GestureListener());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        final ViewPager viewPager = (ViewPager) container;
        // runOnUiThread runs the removal at once when called on the UI thread and posts it to that
        // thread otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.removeView(view);
            }
        });
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d("MapPagerAdapter", "instantiateItem position : " + position + " " +
                ",mInfoList  " + records.size() + " ,mBitmapMap  " + bitmaps.size());

        if (records.size() == 0 && position >= records.size()) {
            return null;
        }

        currentRecord = records.get(position);
        if (currentRecord == null) {
            LogUtils.i("MapPagerAdapter", "mCurrentInfo is null");
            return null;
        }

        // Inflated without a parent; the container adds it below, and the returned view is the
        // page key that isViewFromObject compares by identity.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.history_detail_item, null);
        detailImage = (ImageView) layout.findViewById(R.id.history_detail_image);
        timeText = (TextView) layout.findViewById(R.id.history_detail_time_text);
        timeText.setText(formatBeginTime(currentRecord));
        currentRecord.getTaskId();
        String url = currentRecord.getSweepImgUrl();
        // A null or empty URL starts no load and leaves the image view as inflated.
        if (!TextUtils.isEmpty(url)) {
            if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
                url = Constants.HTTP_SERVER_URL + url;
            }
            Log.i("MapPagerAdapter", "HistoryDetail: imageUrl -->> " + url);
            // Glide loads in the background, bound to the activity's lifecycle, and sets the image
            // when the download completes.
            Glide.with(activity).load(url).into(detailImage);
        }
        detailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        container.addView(layout);
        return layout;
    }

    private String formatBeginTime(SweepRecord record) {
        String format = "HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        long time = record.getBeginTime();
        // Begin time is in seconds, so it is multiplied by 1000 as a long for Date; only the time
        // of day is shown, in the device's default zone.
        String strTime = dateFormat.format(new Date(time * 1000L));
        return activity.getString(R.string.history_begin_time) + strTime;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (dialogImage.getDrawable() == null) {
                return true;
            }

            float scaleFactor = detector.getScaleFactor();
            float currentScale = getCurrentScale();
            float status = currentScale * scaleFactor;
            // A step that would cross maxScale or minScale is cut so the resulting scale lands
            // exactly on the limit; for example, current 2.0, max 2.5 and factor 1.5 give factor
            // 1.25.
            if (status >= maxScale && scaleFactor > 1.0f) {
                scaleFactor = maxScale / currentScale;
            }
            if (status <= minScale && scaleFactor < 1.0f) {
                scaleFactor = minScale / currentScale;
            }
            matrix.postScale(scaleFactor, scaleFactor,
                    detector.getFocusX(), detector.getFocusY());
            RectF mappedRect = getMappedRect(matrix);
            float deltaX = 0.0F;
            float deltaY = 0.0F;
            // After scaling about the focus point, a side at least as large as the view is pushed
            // back to close edge gaps, and a smaller side is centered; the view half uses integer
            // division.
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
     * Reads the X scale only, which equals the Y scale while the matrix gets only uniform scales
     * and translations.
     */
    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Returns the image bounds mapped through the matrix, or null when no drawable was captured.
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

    private class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap closes the dialog only when it exists and is showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls the image view's content, apart from the zoom matrix.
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
