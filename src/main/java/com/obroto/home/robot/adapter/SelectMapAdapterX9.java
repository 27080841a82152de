/*
 * Shows a list of maps, each drawn as a mini map view. When isX802 is false and there is at least
 * one map, a final row offers a new map. A row whose bean has no coordinate list is a saved map:
 * its stored data is parsed on an RxJava single-thread scheduler and the result is drawn back on
 * the view's thread. A row with a coordinate list is a newly built map that has not been saved
 * yet; it is drawn directly, with bounds from updateSlamX8. setSelectMapId sets which map is
 * marked as in use.
 */
package com.obroto.home.robot.adapter;

import android.text.TextUtils;

import com.obroto.home.robot.R;
import com.obroto.home.robot.base.BaseQuickAdapter;
import com.obroto.home.robot.base.BaseViewHolder;
import com.obroto.home.robot.bean.Coordinate;
import com.obroto.home.robot.bean.MapDataBean;
import com.obroto.home.robot.bean.SaveMapBean;
import com.obroto.home.robot.bean.SaveMapDataInfoBean;
import com.obroto.home.robot.utils.DataUtils;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.obroto.home.robot.utils.TimeUtil;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.Utils;
import com.obroto.home.robot.view.MapViewX9;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SelectMapAdapterX9 extends BaseQuickAdapter<SaveMapBean, BaseViewHolder> {

    /**
     * When true, no new map row is added and its layout is not registered.
     */
    private boolean isX802;


    /**
     * Compared with each row's map id to mark the map in use; it is 0 until setSelectMapId is
     * called.
     */
    private long selectMapId;
    private static int TYPE_ROBOT = 1;
    private static int TYPE_ADD = 2;

    public SelectMapAdapterX9(int layoutId, List<SaveMapBean> data, boolean isX802) {
        super(data);
        this.isX802 = isX802;
        if (!isX802) {
            addItemType(TYPE_ADD, R.layout.layout_item_new_map);
        }
        addItemType(TYPE_ROBOT,layoutId);
    }

    @Override
    public int getItemCount() {
        // With no maps there are no rows at all, not even the new map row. With 2 maps and isX802
        // false there are 3 rows, and row 2 is the new map row.
        if (data.size() == 0) {
            return 0;
        } else {
            if (isX802) {
                return data.size();
            } else {
                return data.size() + 1;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isX802)
            return TYPE_ROBOT;
        if (position < data.size())
            return TYPE_ROBOT;
        else
            return TYPE_ADD;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final int position) {
        LogUtils.d("SelectMapAdapter","convert position:  "+position);

        if (getItemViewType(position) == TYPE_ADD) {
            helper.addOnClickListener(R.id.tv_new_map);
        } else {
            boolean isUsedMap = selectMapId == data.get(position).getMapId();
            List<Coordinate> coordinateList =  data.get(position).getNewMapList();
            final MapViewX9 view = (MapViewX9) helper.getView(R.id.mv_save_map);
            // Each bind makes a fresh token and stores it in the view's tag. The async callback
            // draws only if the tag still holds this token, which stops a recycled view from
            // getting another row's map.
            final Object bindToken = new Object();
            view.setTag(bindToken);
            // The map id is formatted as a time value.
            helper.setText(R.id.tv_save_map_time, Utils.generateTime(data.get(position).getMapId(), TimeUtil.getDateFormFullBar()));



            if (coordinateList == null){
                // Parsing happens on the one shared thread of Schedulers.single, so different rows
                // are parsed one after another. Since onSuccess runs on that thread, the drawing
                // is posted back to the view.
                view.post(()-> Single.create((SingleOnSubscribe<MapDataBean>) emitter ->
                        emitter.onSuccess(DataUtils.parseSaveMapDataX9(data.get(position).getMapData()))).
                        subscribeOn(Schedulers.single())
                        .subscribe(new SingleObserver<MapDataBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(MapDataBean bean) {
                                view.post(() -> {
                                // The list may have shrunk while parsing, so the position is
                                // checked again before data is read, and the view must still show this row.
                                if(bean != null && data.size()>position && view.getTag() == bindToken) {
                                    // The bounds are set before the coordinates are drawn. The
                                    // charge point and the gates are drawn only when the parsed
                                    // info has a charge point.
                                    view.setMiniMap(true);
                                    view.updateSlam(bean.getMinX(),bean.getMaxX(),bean.getMinY(),bean.getMaxY());
                                    view.drawMap(bean.getCoordinates(), data.get(position).getMapId());
                                    SaveMapDataInfoBean mapDataInfoBean = DataUtils.parseSaveMapInfo(data.get(position).getMapDataInfo(), true);
                                    if(mapDataInfoBean != null && mapDataInfoBean.getChargePoint()!=null) {
                                        view.drawChargePort(mapDataInfoBean.getChargePoint().x,mapDataInfoBean.getChargePoint().y, true);
                                        view.getmGateHelper().drawGate(mapDataInfoBean.getGates());
                                    }
                                }
                                });
                            }
                            // A failed parse is ignored, and the view keeps whatever it last drew.
                            @Override
                            public void onError(Throwable e) {

                            }
                        }));
                // Saved map rows show the edit, apply, delete and rename controls, and hide the
                // save button.
                helper.setVisible(R.id.tv_edit_this_map, true);
                helper.setVisible(R.id.tv_apply_this_map,true);
                helper.setVisible(R.id.iv_delete_map,true);
                helper.setVisible(R.id.iv_edit_map_name,true);
                helper.setVisible(R.id.v_used_map,isUsedMap);
                helper.setGone(R.id.tv_save_map,false);
                helper.setSelect(R.id.tv_apply_this_map,isUsedMap);
                helper.setText(R.id.tv_apply_this_map, UiUtil.getString(isUsedMap ? R.string.map_already_use_map : R.string.map_apply_this_map));
                // The stored name is used unless it is empty or the literal text "null"; otherwise
                // a generic current map or history map label is shown.
                if(!TextUtils.isEmpty(data.get(position).getMapName()) && !"null".equals(data.get(position).getMapName()))
                    helper.setText(R.id.tv_map_name,data.get(position).getMapName());
                else
                    helper.setText(R.id.tv_map_name, UiUtil.getString(isUsedMap ? R.string.map_current_map : R.string.map_history_map));

                helper.addOnClickListener(R.id.tv_apply_this_map);
                helper.addOnClickListener(R.id.iv_delete_map);
                helper.addOnClickListener(R.id.tv_edit_this_map);
                helper.addOnClickListener(R.id.iv_edit_map_name);

            }else {
                // A new map is drawn from its coordinates in memory, after the view is laid out,
                // with its bounds computed by updateSlamX8.
                view.post(()->{
                    updateSlamX8(coordinateList,view);
                    // Index 0 of the array is used as x and index 1 as y.
                    int[] charge = data.get(position).getNewMapChargePort();
                    view.drawChargePort(charge[0], charge[1], true);
                    view.drawMap(coordinateList, data.get(position).getMapId());
                });
                // An unsaved map shows only its save and delete controls.
                helper.setGone(R.id.tv_edit_this_map, false);
                helper.setGone(R.id.tv_apply_this_map,false);
                helper.setGone(R.id.iv_edit_map_name,false);
                helper.setVisible(R.id.v_used_map,false);
                helper.setVisible(R.id.iv_delete_map,true);
                helper.setVisible(R.id.tv_save_map,true);
                helper.setText(R.id.tv_map_name,R.string.select_save_map_new_map);
                helper.setText(R.id.tv_save_map,R.string.select_map_save_map);
                helper.addOnClickListener(R.id.tv_save_map);
                helper.addOnClickListener(R.id.iv_delete_map);
            }
        }

    }
    /**
     * The bounds start at 0, so they always include the origin. Points of type 0 are skipped. For
     * example, the points (5,3) and (-2,8) give minX -2, maxX 5, minY 0 and maxY 8. With fewer
     * than 2 points the view's bounds are left as they were.
     */
    public void updateSlamX8(List<Coordinate> coordinateList, MapViewX9 mapView){
        if(coordinateList == null || coordinateList.size()<2)
            return;
        int minX = 0,maxX = 0,minY = 0,maxY = 0;
        for (int i = 0;i<coordinateList.size();i++) {
            Coordinate coordinate = coordinateList.get(i);
            if(coordinate.getType() == 0)
                continue;
            int x = coordinate.getX();
            int y = coordinate.getY();
            if(minX > x){
                minX = x;
            }
            if(maxX < x){
                maxX = x;
            }
            if(minY > y){
                minY = y;
            }
            if(maxY < y){
                maxY = y;
            }
        }

        mapView.updateSlam(minX,maxX,minY,maxY);
    }
    /**
     * Only stores the id, so the list has to be refreshed before the marks change.
     */
    public void setSelectMapId(long mapId) {
        this.selectMapId = mapId;

    }
}
