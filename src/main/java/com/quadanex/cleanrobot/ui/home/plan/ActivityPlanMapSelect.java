/*
 * Lets the user pick one stored map and at least one of its rooms for a cleaning plan, then
 * returns the choice to the caller. onCreate loads the map list from one of two sources chosen by
 * AppCache.deviceType, with type 12 using the A2 beans and RoomSelectAdapter and other types
 * PlanMapSelectAdapter. It finds the page of the map id from the intent, seeds that map with the
 * preselected rooms and fills in map names. currentPosition is shared by the pager listener, the
 * arrow buttons, the save button and updateMapView. Save hands back the selected room ids and page
 * index with result code 1.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.adapter.PlanMapSelectAdapter;

import app.mapselect.RoomSelectAdapter;

public class ActivityPlanMapSelect extends BaseActivity {
    private static final String TAG = "ActivityPlanMapSelect";

    private TextView mapNameText;
    private TextView saveText;
    private ViewPager mapViewPager;
    private LinearLayout pointLayout;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private PlanMapSelectAdapter mapPagerAdapter;
    /**
     * Adapter for deviceType 12, built from memoryMapsA2; the other adapter serves every other
     * device type.
     */
    private RoomSelectAdapter mapPagerAdapterA2;
    private List<MemoryMap> memoryMaps;//300V的memoryMapList
    private List<com.mivevo.a2.bean.MemoryMap> memoryMapsA2;//A2的memoryMapList
    /**
     * Index of the shown map page, kept in step with the pager by onPageSelected and the arrow
     * buttons, and used to index whichever map list is loaded.
     */
    private int currentPosition = 0;
    private String currentMapName;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_map_select);
        mapNameText = (TextView) findViewById(R.id.map_select_name_text);
        saveText = (TextView) findViewById(R.id.plan_map_save_text);
        mapViewPager = (ViewPager) findViewById(R.id.plan_map_view_pager);
        pointLayout = (LinearLayout) findViewById(R.id.plan_map_point_layout);
        leftArrow = (ImageView) findViewById(R.id.plan_map_left_imageview);
        rightArrow = (ImageView) findViewById(R.id.plan_map_right_imageview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_map_save_text:
                Intent intent = new Intent();

                ArrayList<Byte> list;
                // The room list comes from the adapter of the current device type for the shown
                // page; an empty selection is refused with a toast and the screen stays open.
                if (AppCache.deviceType == 12) {
                    list = mapPagerAdapterA2.getRoomSelectList(currentPosition);
                } else {
                    list = mapPagerAdapter.getRoomSelectList(currentPosition);
                }
                if (list.size() == 0) {
                    RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                    return;
                }
                Log.e(TAG, "onClick: " + list);
                intent.putExtra("SelectRoom", list);
                intent.putExtra("Position", currentPosition);
                // The caller receives result code 1 with SelectRoom (room ids as bytes) and
                // Position (page index).
                setResult(1, intent);
                finish();
                break;
            case R.id.plan_map_left_imageview:
                // Clamped at the first page; setCurrentItem then fires onPageSelected, which
                // refreshes the name and dots.
                currentPosition--;
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                mapViewPager.setCurrentItem(currentPosition);
                break;
            case R.id.plan_map_right_imageview:
                // Clamped to the last index of whichever list is loaded, so a tap on the last page
                // stays on it.
                currentPosition++;
                if (memoryMapsA2 != null && currentPosition > memoryMapsA2.size() -1) {
                    currentPosition = memoryMapsA2.size() - 1;
                }
                if (memoryMaps != null && currentPosition > memoryMaps.size() -1) {
                    currentPosition = memoryMaps.size() - 1;
                }
                mapViewPager.setCurrentItem(currentPosition);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 12 loads A2 maps from the local cache, other types deserialise the "memoryMap"
        // object, and type 4 then replaces that with the in-memory AppCache list.
        if (AppCache.deviceType != 12){
            memoryMaps = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        } else {
            memoryMapsA2 = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(this);
        }
        if (AppCache.deviceType == 4 ){
            memoryMaps = AppCache.mMemoryMapList;
        }

        Intent intent = getIntent();
        // The intent must carry MapId as an Integer; the cast unboxes it, so a missing value
        // throws here.
        int mapId = (int) intent.getExtras().get("MapId");
        List<Byte> selectedList = (List<Byte>) intent.getExtras().get("SelectRoomsId");
        Log.i(TAG, "onCreate:MapId " + mapId + " , SelectRoomsId: " + selectedList);
        // Copying into a set drops duplicate room ids; a null list gives an empty set.
        Set<Byte> selectedSet = new HashSet<>();
        if (null != selectedList) {
            for (int i = 0; i < selectedList.size(); i++) {
                selectedSet.add(selectedList.get(i));
            }
        }

        try {
            if (null != memoryMapsA2) {
                for (int i = 0; i < memoryMapsA2.size(); i++) {
                    com.mivevo.a2.bean.MemoryMap memoryMap = memoryMapsA2.get(i);
                    // The page whose map id matches the intent becomes the start page and gets the
                    // preselected rooms; if none matches, the start stays at page 0.
                    if (mapId == memoryMap.getmMapId()) {
                        currentPosition = i;
                        memoryMap.setmRoomSet(selectedSet);
                    }

                    // Each map takes its name from the plan map entry with the same head id,
                    // falling back to the default map name when that entry's name is empty; a map
                    // with no matching entry keeps its own name.
                    List<CleanPlanInfo.MapInfo> mapInfoList = memoryMap.getCleanPlanInfo().getMapList();
                    for (int j = 0; j < mapInfoList.size(); j++) {
                        if (mapInfoList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                            String planMapName = mapInfoList.get(j).getMapName();

                            if (!TextUtils.isEmpty(planMapName)) {
                                memoryMap.setMapName(planMapName);
                            } else {
                                memoryMap.setMapName(getString(R.string.home_map_name));
                            }
                            break;
                        }
                    }
                }

                mapPagerAdapterA2 = new RoomSelectAdapter(this);
                mapPagerAdapterA2.initRoomSets(currentPosition, memoryMapsA2);
                mapViewPager.setAdapter(mapPagerAdapterA2);
                mapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Switching pages updates the shared index, name and dots, then asks the
                        // adapter to clear the room selection for the new page.
                        currentPosition = position;
                        updateMapView();
                        mapPagerAdapterA2.clearRoomSelection(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        }catch (Exception e){}
        // Same steps as the A2 block but with the non-A2 bean types and PlanMapSelectAdapter;
        // memoryMaps is only loaded for device types other than 12.
        if (memoryMaps != null) {
            for (int i = 0; i < memoryMaps.size(); i++) {
                MemoryMap memoryMap = memoryMaps.get(i);
                if (mapId == memoryMap.getmMapId()) {
                    currentPosition = i;
                    memoryMap.setmRoomSet(selectedSet);
                }

                List<com.mivevo.bean.CleanPlanInfo.MapInfo> mapInfoList = memoryMap.getCleanPlanInfo().getMapList();
                for (int j = 0; j < mapInfoList.size(); j++) {
                    if (mapInfoList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                        String planMapName = mapInfoList.get(j).getMapName();

                        if (!TextUtils.isEmpty(planMapName)) {
                            memoryMap.setMapName(planMapName);
                        } else {
                            memoryMap.setMapName(getString(R.string.home_map_name));
                        }
                        break;
                    }
                }
            }

            Log.e(TAG, "onCreate: mMemoryMapList-->>.mMemoryMapList " + memoryMaps.size() + ",  " + memoryMaps);
            mapPagerAdapter = new PlanMapSelectAdapter(this);
            mapPagerAdapter.setMapList(currentPosition, memoryMaps);
            mapViewPager.setAdapter(mapPagerAdapter);
            mapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    updateMapView();
                    mapPagerAdapter.clearRoomList(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        // A non-null mapPagerAdapterA2 means the A2 path ran, so the preselected rooms go to the A2
        // adapter.
        if (mapPagerAdapterA2 != null){
            // Passes the intent's map id and room list so the start page shows them as selected.
            mapPagerAdapterA2.setCurrentRoomSelection(currentPosition, mapId, selectedList);
        }else if (mapPagerAdapter != null) {
            mapPagerAdapter.setCurrentMapRoomSet(currentPosition, mapId, selectedList);
        }
        // Sets the name and dots for the start page directly rather than waiting for the pager
        // listener.
        updateMapView();
        mapViewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void setListeners() {
        saveText.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
    }

    /**
     * Rebuilds the dots from scratch: one square dot of device_list_point_size per map with the
     * layout margin on both sides, the dot at currentPosition using the selected shape. The count
     * comes from the list chosen by deviceType.
     */
    public void updatePointLayout() {
        pointLayout.removeAllViews();
        int pageNum = 0;
        if (AppCache.deviceType == 12) {
            pageNum = memoryMapsA2.size();
        } else {
            pageNum = memoryMaps.size();
        }
        for (int i = 0; i < pageNum; i++) {
            View tip = new ImageView(this);
            LinearLayout.LayoutParams layoutParams;
            final int mSize = this.getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            final int maxMargin = this.getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            if (i == currentPosition) {
                tip.setLayoutParams(new ViewGroup.LayoutParams(
                        mSize, mSize));
                layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                mSize, mSize));
                tip.setBackgroundResource(R.drawable.shape_tip_selected);
            } else {
                tip.setLayoutParams(new ViewGroup.LayoutParams(
                        mSize, mSize));
                layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                mSize, mSize));
                tip.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            layoutParams.leftMargin = maxMargin;
            layoutParams.rightMargin = maxMargin;
            pointLayout.addView(tip, layoutParams);
        }
    }

    /**
     * 根据切换地图要对应修改地图名称和引导点
     */
    private void updateMapView() {
        // The non-A2 list wins whenever it has entries; otherwise the A2 list is read when loaded.
        LogUtils.i(TAG, "updateView mMapList : " + memoryMaps);
        if (memoryMaps != null && !memoryMaps.isEmpty()) {
            // currentPosition must be a valid index into the list read here.
            currentMapName = memoryMaps.get(currentPosition).getMapName();
            mapNameText.setText(currentMapName);
            updatePointLayout();
        } else if (memoryMapsA2 != null) {
            currentMapName = memoryMapsA2.get(currentPosition).getMapName();
            mapNameText.setText(currentMapName);
            updatePointLayout();
        }
    }
}
