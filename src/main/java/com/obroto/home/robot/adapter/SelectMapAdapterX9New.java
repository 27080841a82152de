/*
 * Binds saved-map rows into a RecyclerView, each with a MapViewX9 preview, a save time, a name and
 * action buttons. A row whose getNewMapList() is null is a stored map: its map data is parsed on
 * an io thread and drawn on the main thread, along with the charge port and gates from its map
 * info. A row with a coordinate list is an unsaved new map: it is drawn directly, with bounds
 * computed by updateSlamX8. setSelectMapId decides which row counts as selected, which affects
 * visibility, labels and the delete icon, and it takes effect only when rows are bound again.
 */
package com.obroto.home.robot.adapter;

import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.aep.sdk.contant.IlifeAli;
import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.utils.DataUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SelectMapAdapterX9New extends BaseQuickAdapter<SaveMapBean, BaseViewHolder> {

    private static int TYPE_ROBOT = 1;

    private boolean isFirstPage;//是否是第一页，选择历史地图那页

    private long selectMapId;//选中作用的地图id
    /**
     * Read only for the selected row: when set, that row's delete icon gets false from setGone.
     */
    private boolean isNewNoSaveMap;
    /**
     * customResId is registered as the layout for the single view type, and isFirstPage is fixed
     * for the adapter's life.
     */
    public SelectMapAdapterX9New(int customResId, List<SaveMapBean> items, boolean isFirstPage) {
        super(items);
        this.isFirstPage = isFirstPage;
        addItemType(TYPE_ROBOT, customResId);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ROBOT;
    }

    @Override
    protected void convert(BaseViewHolder helper, int position) {
        int type = getItemViewType(position);
        // A row is selected when its map id equals selectMapId, which is 0 until setSelectMapId is
        // called.
        boolean isSelect = selectMapId == data.get(position).getMapId();
        if (isFirstPage) {
            // On the first page only rows matching selectMapId keep their size, and every other
            // row collapses to zero size and GONE.
            setVisibility(helper.itemView, isSelect);
        }
        List<Coordinate> mapList = data.get(position).getNewMapList();
        final MapViewX9 view = helper.getView(R.id.mv_save_map);
        // Each bind makes a new token. The async callback draws only if the view's tag is still
        // this token, so a recycled view that was rebound to another row ignores the older parse
        // result.
        final Object bindToken = new Object();
        view.setTag(bindToken);
        //设置地图存储的时间
        helper.setText(R.id.tv_save_map_time, Utils.generateTime(data.get(position).getMapId(), TimeUtil.getDateFormFullBar()));
        // A null coordinate list marks a stored map whose raw map data must first be parsed.
        if (mapList == null) {
            // The parse runs on an io thread and the result arrives on the main thread, where the
            // view is drawn.
            view.post(() -> Single.<MapDataBean>create(emitter -> emitter.onSuccess(
                    DataUtils.parseSaveMapDataX9(data.get(position).getMapData()))).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<MapDataBean>() {

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(MapDataBean bean) {
                            // Any parse or drawing failure is dropped and leaves the preview as it
                            // was, as does a result for a row the view no longer shows.
                            try {
                                if(bean != null && view.getTag() == bindToken){
                                    view.setMiniMap(true);
                                    view.setUnconditionalRecreate(true);
                                    // Bounds from the parsed bean are set before drawMap, the same
                                    // order the new-map branch follows with updateSlamX8.
                                    view.updateSlam(bean.getMinX(), bean.getMaxX(), bean.getMinY(), bean.getMaxY());
                                    view.drawMap(bean.getCoordinates(), data.get(position).getMapId());
                                    SaveMapDataInfoBean mapDataInfo = DataUtils.parseSaveMapInfo(data.get(position).getMapDataInfo(),true);
                                    // The charge port and gates are drawn only when the map info
                                    // parses and has a charge point, so gates are skipped as well
                                    // when the charge point is missing.
                                    if(mapDataInfo != null && mapDataInfo.getChargePoint() != null){
                                        view.drawChargePort(mapDataInfo.getChargePoint(), true,mapDataInfo.getChangeDirection());
                                        view.getmGateHelper().drawGate(mapDataInfo.getGates());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }));
            helper.setVisible(R.id.tv_edit_this_map, true);
            helper.setVisible(R.id.tv_apply_this_map, true);
            // The flag is false only when this row is selected and isNewNoSaveMap is set; every
            // other row passes true.
            helper.setGone(R.id.iv_delete_map,isSelect ? isNewNoSaveMap ? false : true : true);
            helper.setVisible(R.id.iv_edit_map_name, true);
            helper.setVisible(R.id.v_used_map, isSelect);
            helper.setGone(R.id.tv_save_map, false);
            helper.setSelect(R.id.tv_apply_this_map, isSelect);
            if (isFirstPage) {
                helper.setText(R.id.tv_apply_this_map, UiUtil.getString(R.string.custom_clean));
                // On the first page the apply button is relabelled, and its setGone flag is
                // whether the working device reports isV2.
                helper.setGone(R.id.tv_apply_this_map, IlifeAli.getInstance().getWorkingDevice().getDeviceInfo().isV2());
            } else {
                helper.setText(R.id.tv_apply_this_map, UiUtil.getString(isSelect ? R.string.map_already_use_map : R.string.map_apply_this_map));
            }
            // An unnamed map falls back to the current-map or history-map label, depending on
            // whether it is selected.
            if(TextUtils.isEmpty(data.get(position).getMapName())){
                helper.setText(R.id.tv_map_name, UiUtil.getString(isSelect ? R.string.map_current_map : R.string.map_history_map));
            }else{
                helper.setText(R.id.tv_map_name, data.get(position).getMapName());
            }
            helper.addOnClickListener(R.id.tv_apply_this_map);
            helper.addOnClickListener(R.id.iv_delete_map);
            helper.addOnClickListener(R.id.tv_edit_this_map);
            helper.addOnClickListener(R.id.iv_edit_map_name);

        } else {
            view.post(() -> {
                updateSlamX8(mapList, view);
                // The charge port array is read at index 0 as x and index 1 as y, so it needs at
                // least two entries.
                int[] newMapChargePortLocation = data.get(position).getNewMapChargePort();
                Point chargePoint = new Point(newMapChargePortLocation[0], newMapChargePortLocation[1]);
                view.drawChargePort(chargePoint, true,9999);
                view.drawMap(mapList, data.get(position).getMapId());
            });
            // A new-map row hides edit, apply and rename, and shows save and delete.
            helper.setGone(R.id.tv_edit_this_map, false);
            helper.setGone(R.id.tv_apply_this_map, false);
            helper.setGone(R.id.iv_edit_map_name, false);
            helper.setVisible(R.id.v_used_map, false);
            helper.setGone(R.id.iv_delete_map,isSelect ? isNewNoSaveMap ? false : true : true);
            helper.setVisible(R.id.tv_save_map, true);
            helper.setText(R.id.tv_map_name, R.string.select_save_map_new_map);
            helper.setText(R.id.tv_save_map, R.string.select_map_save_map);
            helper.addOnClickListener(R.id.tv_save_map);
            helper.addOnClickListener(R.id.iv_delete_map);
        }
    }

    /**
     * <b>根据地图数据的坐标范围更新X8地图大小</b>
     *
     * @param list       地图数据
     */
    public void updateSlamX8(List<Coordinate> list, MapViewX9 view) {
        // With fewer than two coordinates the view's bounds are left unchanged.
        if (list != null && list.size() >= 2) {
            // The bounds start at 0, so the box always contains the origin. For example, points
            // (3,5) and (-2,8) give minX -2, maxX 3, minY 0 and maxY 8.
            int minX = 0, maxX = 0, minY = 0, maxY = 0;

            for (int i = 0; i < list.size(); i++) {
                Coordinate c = list.get(i);
                // Coordinates of type 0 do not count toward the bounds.
                if (c.getType() != 0) {
                    int x = c.getX();
                    int y = c.getY();
                    if (minX > x) {
                        minX = x;
                    }
                    if (maxX < x) {
                        maxX = x;
                    }
                    if (minY > y) {
                        minY = y;
                    }
                    if (maxY < y) {
                        maxY = y;
                    }
                }
            }
            view.updateSlam(minX, maxX, minY, maxY);
        }
    }

    public void setVisibility(View view, boolean visibility) {
        // The cast assumes the item view carries RecyclerView.LayoutParams, which it does as a
        // RecyclerView item.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (visibility) {
            layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        } else {
            // The size is set to zero as well as GONE, so a collapsed row takes no space.
            layoutParams.height = 0;
            layoutParams.width = 0;
        }
        view.setLayoutParams(layoutParams);
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Only stores the values; rows show the new selection when they are next bound.
     */
    public void setSelectMapId(long mapId,boolean isNewNoSaveMap) {
        selectMapId = mapId;
        this.isNewNoSaveMap = isNewNoSaveMap;
    }
}
