/*
 * Lists past cleaning records, each row showing a start time from the record's task id, the
 * cleaned area, the cleaning time and a map image loaded with Glide. Tapping a row's button passes
 * its position to OnHistoryDeleteListener; tapping the image opens a full-screen dialog showing
 * the same image. A relative image URL gets the server prefix from Constants before loading, and
 * the same check runs again in the preview. One SimpleDateFormat, one Date and one dialog are
 * created once and reused for every row, so rows must be drawn on a single thread.
 */
package app.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryMapAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SweepRecord> records;
    /**
     * Created on the first preview and kept; each later preview inflates new content into the same
     * dialog.
     */
    private Dialog previewDialog;
    private View previewView;
    private ImageView previewImage;
    private ImageLoader imageLoader;

    private SimpleDateFormat dateFormat;
    /**
     * Reused for every row by setTime instead of allocating a Date per bind.
     */
    private Date date;

    public interface OnHistoryDeleteListener {
        void onDelete(int index);
    }
    private OnHistoryDeleteListener deleteListener;

    public HistoryMapAdapter(Context context, ArrayList<SweepRecord> maps, ImageLoader imageLoader) {
        this.context = context;
        this.records = maps;
        this.imageLoader = imageLoader;
        // Formats in the device's default time zone and locale, as the pattern names no zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        date = new Date(0);
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryMapViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new HistoryMapViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.history_map_list_item, null);
            holder.mapImage = (ImageView)view.findViewById(R.id.history_map_item_map_image);
            holder.nameText = (TextView)view.findViewById(R.id.history_map_item_name_text);
            holder.areaText = (TextView)view.findViewById(R.id.history_map_item_clean_area_text);
            holder.timeText = (TextView)view.findViewById(R.id.history_map_item_clean_time_text);
            holder.deleteButton = (Button)view.findViewById(R.id.history_map_item_enable_button);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (HistoryMapViewHolder)view.getTag();
        }

        SweepRecord record = records.get(position);

        // The stored total is scaled by 0.01 and shown with two decimals, so 1234 becomes 12.34.
        double area = record.getTotalArea() * 0.01;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        String tempStr = decimalFormat.format(area);

        long taskId = record.getTaskId();
        record.getCleanRate();
        // The task id is read as seconds since the epoch and multiplied by 1000 for Date, so
        // 1700000000 maps to 1700000000000 ms.
        date.setTime(taskId * 1000L);
        String dateStr = dateFormat.format(date);
        holder.nameText.setText(dateStr);

        holder.areaText.setText(tempStr);
        // A cleaning time of 0 is shown as 1, so a finished record never shows zero.
        holder.timeText.setText(String.valueOf(record.getCleanTime() == 0 ? 1 : record.getCleanTime()));
        imageLoader.getBitmap(AppCache.did, taskId);

        String imageUrl = record.getSweepImgUrl();
        // Only URLs without an http or https scheme get the server prefix; a full URL is used as
        // given.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (!imageUrl.toLowerCase().startsWith("http://") && !imageUrl.toLowerCase().startsWith("https://")) {
                imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
            }
            Log.i("HistoryMapListAdapter", "HistoryDetail: imageUrl -->> " + imageUrl);
            Glide.with(context).load(imageUrl).into(holder.mapImage);
        } else {
            // Loading null through Glide cancels any request still bound to a recycled ImageView
            // before the image is cleared, so an earlier row's map cannot show up late.
            Glide.with(context).load((String) null).into(holder.mapImage);
            holder.mapImage.setImageDrawable(null);
        }

        // Listeners are set again on each bind so a recycled row reports its current position and
        // URL.
        bindClickListeners(holder, position, imageUrl);
        return view;
    }

    /**
     * The URL passed here has already been prefixed in getView, so the check in showPreview leaves
     * it unchanged.
     */
    private void bindClickListeners(HistoryMapViewHolder holder, int position, String imageUrl) {
        // 删除按钮
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
        // 地图预览
        holder.mapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview(position, imageUrl);
            }
        });
    }

    /**
     * Shows the record's image full screen; taps while the dialog is already showing do nothing.
     */
    private void showPreview(int position, String imageUrl) {
        if (previewDialog == null) {
            previewDialog = new AlertDialog.Builder(context, R.style.Theme_Light_Dialog).create();
        }

        // The dialog must be shown before setContentView on its window, because an AlertDialog
        // sets up its window content when first shown and would replace the view.
        if (!previewDialog.isShowing()) {
            previewDialog.show();
            previewView = View.inflate(context, R.layout.dialog_show_image, null);
            previewDialog.getWindow().setContentView(previewView);

            // FILL_PARENT on both sides stretches the dialog window to the whole screen.
            WindowManager.LayoutParams params = previewDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.FILL_PARENT;
            previewDialog.getWindow().setAttributes(params);

            previewImage = (ImageView) previewView.findViewById(R.id.iv_dialog_image);

            previewDialog.setCancelable(true);

            // Tapping the image closes the preview; setCancelable also lets back close it.
            previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (previewDialog != null) {
                        previewDialog.dismiss();
                    }
                }
            });

            long taskId = records.get(position).getTaskId();
            LogUtils.i("HistoryMapListAdapter", "taskId : " + taskId);
            imageLoader.getBitmap(AppCache.did, taskId);

            // An empty URL leaves the preview image blank.
            if (!TextUtils.isEmpty(imageUrl)) {
                if (!imageUrl.toLowerCase().startsWith("http://") && !imageUrl.toLowerCase().startsWith("https://")) {
                    imageUrl = Constants.HTTP_SERVER_URL + imageUrl;
                }
                Log.i("HistoryMapListAdapter", "HistoryDetail: imageUrl -->> " + imageUrl);
                Glide.with(context).load(imageUrl).into(previewImage);
            }
        }
    }

    public void setDeleteListener(OnHistoryDeleteListener listener) {
        this.deleteListener = listener;
    }

    class HistoryMapViewHolder {
        ImageView mapImage;
        TextView nameText;
        TextView areaText;
        TextView timeText;
        Button deleteButton;
    }
}
