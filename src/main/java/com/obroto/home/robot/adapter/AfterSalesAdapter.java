package com.obroto.home.robot.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.bean.AfterSalesBean;

import java.util.List;

public class AfterSalesAdapter extends BaseQuickAdapter<AfterSalesBean.ContactInfo, BaseViewHolder> {
    String[] regions;
    String type;
    List<AfterSalesBean.ContactInfo> contactInfos;


    public AfterSalesAdapter(Context context, int layoutResId, List<AfterSalesBean.ContactInfo> contactInfos) {
        super(layoutResId, contactInfos);
        this.contactInfos = contactInfos;
        regions = context.getResources().getStringArray(R.array.array_regions);
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        // Region names come from array_regions by row position, so that array needs at least as
        // many entries as contactInfos, in the same order.
        holder.setText(R.id.tv_region, regions[position]);
        // An empty or null phone hides the whole area_contact1 block, and the phone time is not
        // set.
        if (TextUtils.isEmpty(contactInfos.get(position).getContactPhone())) {
            holder.getView(R.id.area_contact1).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.area_contact1).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_telNum, contactInfos.get(position).getContactPhone());
            holder.setText(R.id.tv_phone_time, contactInfos.get(position).getPhoneTime());
        }

        holder.setText(R.id.tv_email, contactInfos.get(position).getContactEmail());
        // Taps on the phone number and the email go to the adapter's child click listener.
        holder.addOnClickListener(R.id.tv_telNum);
        holder.addOnClickListener(R.id.tv_email);

    }

    public void setCurType(String type) {
        this.type = type;
    }

}
