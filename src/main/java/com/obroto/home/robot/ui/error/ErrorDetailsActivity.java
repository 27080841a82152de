/*
 * Shows a details screen for one ErrorEnum. start() checks that the error has a details page and
 * passes the enum to this activity as a JSON string extra. onCreate parses it back before the base
 * activity is created. initView then sets the title from the enum's provider and either lists the
 * provider's items or shows the empty-state layout.
 */
package com.obroto.home.robot.ui.error;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.ErrorDetailAdapter;
import com.obroto.home.robot.base.BackBaseActivity;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class ErrorDetailsActivity extends BackBaseActivity {
    /**
     * Extra key shared by start() and onCreate, so both ends of the JSON round trip read and write
     * the same entry.
     */
    private static final String KEY_JSON_STRING_ErrorEnum = "KEY_JSON_STRING_ErrorEnum";
    private ErrorEnum errorEnum = null;

    @BindView(R.id.ll_error)
    LinearLayout llError;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_top_title)
    TextView tv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra is parsed before super.onCreate runs, so the field is already set for any
        // base-class setup that follows.
        if (getIntent() != null) {
            String json = getIntent().getStringExtra(KEY_JSON_STRING_ErrorEnum);
            errorEnum = JSON.parseObject(json, ErrorEnum.class);
        }
        // Without a parsed ErrorEnum there is nothing to display, so the activity is asked to
        // finish.
        if (errorEnum == null) {
            finish();
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_error_details;
    }

    @Override
    public void initView() {
        tv_title.setText(errorEnum.provider.getName(this));
        // An empty item list swaps the RecyclerView for the ll_error layout.
        if (errorEnum.provider.getItems().isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            llError.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            llError.setVisibility(View.GONE);
            initRecyclerView();
        }
    }

    private void initRecyclerView() {
        ErrorDetailAdapter adapter = new ErrorDetailAdapter();
        Space space = new Space(this);
        space.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(30)));
        // The header view is inflated without a parent. The footer is a full-width 30dp Space that
        // leaves room below the last item.
        adapter.addHeaderView(getLayoutInflater().inflate(R.layout.item_error_details_header, null));
        adapter.addFooterView(space);
        adapter.setList(errorEnum.provider.getItems());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // A null item animator turns off RecyclerView's default change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private final int MARGIN_LEFT_RIGHT = DensityUtil.dp2px(20);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every child view of the list gets a 20dp inset on both sides, while top and
                // bottom keep the superclass values.
                outRect.left = outRect.right = MARGIN_LEFT_RIGHT;
            }
        });
    }

    public static void start(Context context, ErrorEnum errorEnum) {
        if (context == null) {
            return;
        }
        if (errorEnum == null) {
            return;
        }
        // Errors whose provider is Simple or None have no details page, so nothing is launched.
        if (!errorEnum.hasDetailsUI()) {
            return;
        }
        Intent intent = new Intent(context, ErrorDetailsActivity.class);
        intent.putExtra(KEY_JSON_STRING_ErrorEnum, JSON.toJSONString(errorEnum));
        context.startActivity(intent);
    }
}
