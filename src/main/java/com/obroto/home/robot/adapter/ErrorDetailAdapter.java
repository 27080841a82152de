package com.obroto.home.robot.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obroto.home.robot.R;
import com.obroto.home.robot.ui.error.provider.ErrorItem;
import com.obroto.home.robot.utils.UiUtil;

import java.util.List;

public class ErrorDetailAdapter extends BaseQuickAdapter<ErrorItem, BaseViewHolder> {
    public ErrorDetailAdapter(int layoutResId, List<ErrorItem> data) {
        super(layoutResId, data);
    }

    public ErrorDetailAdapter() {
        super(R.layout.item_error_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, ErrorItem item) {
        String title = "";
        String desc = "";
        // A resource id of 0 means there is no text. The title then stays empty and its view is
        // hidden.
        if (item.titleRes != 0) {
            title = UiUtil.getString(item.titleRes);
        }
        if (item.descRes != 0) {
            desc = UiUtil.getString(item.descRes);
        }
        helper.setText(R.id.tvTitle, title);
        helper.setText(R.id.tvSummary, desc);
        helper.setGone(R.id.tvTitle, TextUtils.isEmpty(title));
        helper.setGone(R.id.tvSummary, TextUtils.isEmpty(desc));
        // The image is set only when there is an icon. The visibility call below runs every time,
        // so a recycled row loses an old image.
        if (item.iconRes != 0) {
            helper.setImageResource(R.id.image, item.iconRes);
        }
        helper.setGone(R.id.image, item.iconRes == 0);
    
        // The bottom radius shows only on the last item, found by looking up the item's position
        // in the data.
        helper.setGone(R.id.bottomRadius, getItemPosition(item) != getData().size() - 1);
    }
}
