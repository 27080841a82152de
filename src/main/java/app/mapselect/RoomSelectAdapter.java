/*
 * Pages through maps in a ViewPager where the user picks rooms on each map. initRoomSets must be
 * called first: it sets the map list and builds one room-id set per page. bindMapItem hands that
 * set to a fresh GlobalView, and the view's room listener then edits the set as rooms are toggled.
 * Views are also kept by map head id, so clearRoomSelection can push one page's set to the view of
 * the map recorded by setCurrentRoomSelection and reset the rest. getRoomSelectList copies a
 * page's set out for the caller.
 */
package app.mapselect;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util2.RobotMapApi;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MapHeadInfo;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.a2.glview.GlobalView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RoomSelectAdapter extends PagerAdapter {
    private List<MemoryMap> memoryMaps;
    private LayoutInflater inflater;
    private Context context;
    private Set<Byte> selectedRoomIds;
    /**
     * One set per index of memoryMaps; the sets outlive the page views, so selections survive a
     * page being destroyed and recreated.
     */
    private List<Set<Byte>> roomSetList;
    /**
     * Keyed by map head id; binding a page whose id is already present replaces the earlier view.
     */
    private Map<Integer, GlobalView> viewsByMapId;
    /**
     * Map head id set by setCurrentRoomSelection; clearRoomSelection gives the room set only to
     * the view with this id.
     */
    private int mapId;

    public RoomSelectAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        selectedRoomIds = new HashSet<>();
        roomSetList = new ArrayList<>();
        viewsByMapId = new HashMap<>();
    }

    /**
     * Returns null until initRoomSets has built at least one set. Otherwise it copies the set at
     * index into a new list in HashSet iteration order. index must be below the number of maps.
     */
    public ArrayList<Byte> getRoomSelectList(int index) {
        Log.e("PlanMapSelectAdapter", "getRoomSelectList:11 ---  postion " +index +" ," +roomSetList);
        if (roomSetList.size() < 1) {
            return null;
        }
        ArrayList<Byte> arrayList = new ArrayList<>();

        Set<Byte> strings = roomSetList.get(index);
        for (Byte aBoolean : strings) {
            arrayList.add(aBoolean);
        }
        return arrayList;
    }



    /*******************以下是adapter需要的接口********************/
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return memoryMaps == null ? 0 : memoryMaps.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE forces every page to be rebuilt on notifyDataSetChanged, which rebinds the
        // views and registers them in viewsByMapId again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LogUtils.d("PlanMapSelectAdapter", "instantiateItem position : " + position);
        if (memoryMaps == null || memoryMaps.size() == 0 || position >= memoryMaps.size()) {
            LogUtils.e("PlanMapSelectAdapter", "mList : " + memoryMaps);
            return null;
        }
        MemoryMap memoryMap = memoryMaps.get(position);
        if (memoryMap == null) {
            LogUtils.i("PlanMapSelectAdapter", "info is null");
            return null;
        }
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.plan_map_select_list_item, null);

        // bindMapItem indexes roomSetList by position, so initRoomSets must have run with this
        // same list.
        bindMapItem((FrameLayout) layout.findViewById(R.id.map_select_layout), position, memoryMap.getMapHeadInfo(), memoryMap.getCleanPlanInfo());

        container.addView(layout);
        return layout;
    }


    /*****************************以下是map数据相关操作******************************/
    public void initRoomSets(int index,List<MemoryMap> memoryMaps) {
        // Replaces the map list and rebuilds roomSetList with one set per map. Only the map at
        // index gets a copy of its stored rooms, and all others start empty. Example: three maps
        // and index 1 give [{}, {rooms of map 1}, {}]. An index outside the list leaves every set
        // empty.
        this.memoryMaps = memoryMaps;
        roomSetList.clear();
        for (int i = 0; i < memoryMaps.size(); i++) {
            Set<Byte> setList = new HashSet<>();
            Set<Byte> mRoomSet = null;
            if (i == index){
                mRoomSet = this.memoryMaps.get(index).getmRoomSet();
            }
            Log.e("PlanMapSelectAdapter", "initMap: 11 setList  ---- "+mRoomSet + " , "+index );
            if (mRoomSet != null) {
                for (Byte mapRoomId : mRoomSet) {
                    setList.add(mapRoomId);
                }
            }
            roomSetList.add(setList);
        }

        Log.i("PlanMapSelectAdapter", "initMap setList: " + roomSetList);
    }

    public void setCurrentRoomSelection(int mapIndex,int mMapId,  List<Byte> setRoomSet) {
        Log.e("PlanMapSelectAdapter", "setCurrentMapRoomSet: " + setRoomSet+" ,mapId " + mMapId);
        // A null or empty list returns early, keeping the previous selection and mapId.
        if (setRoomSet == null || setRoomSet.size() < 1) {
            return;
        }
        // The list is copied into a set, so duplicate ids collapse.
        selectedRoomIds.clear();
        for (int j = 0; j < setRoomSet.size(); j++) {
            selectedRoomIds.add(setRoomSet.get(j));
        }

        mapId = mMapId;
    }
    public void clearRoomSelection(int index){
        // Does nothing before initRoomSets has built any set.
        if (roomSetList.size() < 1){
            return;
        }
        memoryMaps.get(index).getmMapId();
        Log.e("PlanMapSelectAdapter", "clearRoomList: --- mRoomSetList "+roomSetList );
        Log.e("PlanMapSelectAdapter", "clearRoomList: --------------position " +index+" ,mMapId  "+mapId);
        // Only the view whose map head id equals mapId gets the set at index, and every other
        // bound view has its edits reset. For example, with views for ids 3 and 5 and mapId 5,
        // view 5 is given roomSetList[index] and view 3 is reset.
        for (int i : viewsByMapId.keySet()) {
            Log.e("PlanMapSelectAdapter", "clearRoomList: "+i);
            if (i == mapId){
                viewsByMapId.get(i).setMapSelectRoom(roomSetList.get(index));
            }else {
                viewsByMapId.get(i).resetEdits();
            }
        }

    }


    /**************布局操作相关*******************/
    private void bindMapItem(final FrameLayout layout, final int position,
                             final MapHeadInfo headInfo, final CleanPlanInfo cleanPlanInfo) {
        new RobotMapApi();
        // Without headInfo the page stays empty and is neither rendered nor registered in
        // viewsByMapId.
        if (headInfo == null) {
            return;
        }

        // Each binding creates a fresh GlobalView and places it directly in the frame.
        final GlobalView globalView = new GlobalView(context);
        if (layout.getChildCount() != 0) {
            layout.removeAllViews();
        }
        layout.addView(globalView);

        viewsByMapId.put(headInfo.getMapHeadId(), globalView);
        // This is the same set object held in roomSetList, so the renderer and the room listener
        // below both use one shared set.
        Set<Byte> roomSet = roomSetList.get(position);
        Log.e("PlanMapSelectAdapter", "initMap: 333   ---- roomSet: "+roomSet);
        // Setup runs on an io thread; the emitted string carries nothing and only triggers
        // showRenderedMap on the main thread.
        Observable.create((ObservableEmitter<String> e) -> renderMap(globalView,headInfo,cleanPlanInfo,roomSet,e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((s) -> {
                    showRenderedMap(globalView,s);
                });
        Log.e("PlanMapSelectAdapter", "initMap: ------------------ "+roomSet);
        globalView.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte id, boolean set) {
                Log.e("PlanMapSelectAdapter", "setSelect:  roomId "+id +" , select； " +set);
                // Toggling a room adds or removes its id in this page's set, which
                // getRoomSelectList later reads.
                if (set){
                    roomSetList.get(position).add(id);

                    Log.e("PlanMapSelectAdapter", "setSelect: true "+String.valueOf(roomSet));
                }else {
                    roomSetList.get(position).remove(id);
                }
            }

            @Override
            public void clickRoomRect(int[] coords, byte mapRoomId, int mapId) {
            }
        });
        Log.i("PlanMapSelectAdapter", "initMap: mRoomSetList " + roomSetList);

    }
    private void renderMap(GlobalView globalView,MapHeadInfo headInfo, CleanPlanInfo cleanPlanInfo,
                           Set<Byte> roomSet, ObservableEmitter<String> e)  throws Exception{
        globalView.setCleanMode(28);
        globalView.setMapHead(headInfo);
        globalView.updateCleanPlan(cleanPlanInfo);
        globalView.setMapSelectRoom(roomSet);
        globalView.requestRender();
        // Waits two seconds on the io thread before emitting, so reLocate runs no sooner than that
        // after setup.
        pause(2000);
        e.onNext("");
    }

    private static void showRenderedMap(GlobalView globalView,String s) throws Exception {
        globalView.setBackground(null);
        globalView.reLocate();

    }
    /**
     * An interrupt is printed and swallowed, so the wait just ends early.
     */
    private void pause(long milliSeconds) {
        try {
            Thread.sleep(milliSeconds);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }
}
