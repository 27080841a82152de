/*
 * Shows a message history, with sent and received messages in different layouts. Each message's
 * text has its links made clickable and is shown with its creation time in minutes.
 */
package com.obroto.home.robot.adapter;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.bean.RecordDetailBean;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.utils.IdentifyUrlUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordDetailsAdapter extends BaseQuickAdapter<RecordDetailBean, BaseViewHolder> {

    private static int TYPE_SEND = 1;
    private static int TYPE_RECEIVE = 2;

    public RecordDetailsAdapter(List<RecordDetailBean> data) {
        super(data);
        addItemType(TYPE_SEND, R.layout.item_send);
        addItemType(TYPE_RECEIVE, R.layout.item_receive);
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind comes straight from the bean, so it has to be 1 or 2 to match a layout
        // registered in the constructor.
        return data.get(position).getType();
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        RecordDetailBean bean = data.get(position);
        ((TextView)helper.getView(R.id.tv_message)).setMovementMethod(LinkMovementMethod.getInstance());
        helper.setText(R.id.tv_message, IdentifyUrlUtil.identifyUrl(bean.getContent(), Color.BLUE));
        helper.setText(R.id.tv_time, generateTime(bean.getGmtCreate()));
        // Only sent messages get the avatar background.
        if(helper.getItemViewType() == TYPE_SEND) {
            helper.setBackgroundRes(R.id.image_avatar, R.drawable.ic_avatar);
        }
    }

    /**
     * Treats time as milliseconds since the epoch and formats it in the default locale and time
     * zone, creating a new formatter on each call.
     */
    public String generateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }
}
