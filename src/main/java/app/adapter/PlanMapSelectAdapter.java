/*
 * Pages a ViewPager through a list of memory maps, drawing each map on a GlobalView and tracking
 * which rooms the user has selected on each page. setMapList must be called first. It builds
 * roomSetList, one set of room ids per map, which bindMapItem indexes by page position and which
 * each room tap changes. Every GlobalView created is also kept in globalViews under its map head
 * id. clearRoomList later uses that map to push a page's selection to the view matching mapId and
 * to put every other view into delete mode.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;

import app.mapapi.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlanMapSelectAdapter extends PagerAdapter{

    private Context context;
    private List<MemoryMap> mapList;
    private int mapId;
    private Set<Byte> roomSet;
    private LayoutInflater inflater;
    /**
     * One HashSet of selected room ids per page, at the same index as mapList; HashSet keeps a
     * room from being counted twice.
     */
    private List<Set<Byte>> roomSetList;
    /**
     * Live map views keyed by map head id; a page created again for the same id replaces the
     * earlier entry.
     */
    private Map<Integer, GlobalView> globalViews;

    public PlanMapSelectAdapter(Context context){
        this.context = context;

        inflater = LayoutInflater.from(context);
        roomSet = new HashSet<>();
        roomSetList = new ArrayList<>();
        globalViews = new HashMap<>();
    }


    /**
     * Copies the given page's selected room ids into a new list, in HashSet iteration order.
     * Returns null while setMapList has not filled roomSetList.
     */
    public ArrayList<Byte> getRoomSelectList(int position){
        Log.e("PlanMapSelectAdapter", "getRoomSelectList:11 ---  postion " + position + " ," + roomSetList);

        if(roomSetList.size() < 1){
            return null;
        }
        ArrayList<Byte> list = new ArrayList<>();
        for (Byte b : roomSetList.get(position)) {
            list.add(b);
        }
        return list;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public int getCount() {
        return mapList == null ? 0 : mapList.size();
    }

    /**
     * POSITION_NONE makes the ViewPager destroy and rebuild every page on notifyDataSetChanged, so
     * new map lists and selections are redrawn.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d("PlanMapSelectAdapter", "instantiateItem position : " + position);
        View rootView = null;
        // With no usable map for this position, nothing is added to the container and null is
        // returned.
        if (mapList == null || mapList.size() == 0 || position >= mapList.size()) {
            LogUtils.e("PlanMapSelectAdapter", "mList : " + mapList);
        } else {
            MemoryMap memoryMap = mapList.get(position);
            if (memoryMap == null) {
                LogUtils.i("PlanMapSelectAdapter", "info is null");
                return null;
            }
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.plan_map_select_list_item, null);
            FrameLayout layoutContent = view.findViewById(R.id.map_select_layout);
            bindMapItem(layoutContent,position, memoryMap.getMapHeadInfo(), memoryMap.getCleanPlanInfo());
            rootView = view;
            container.addView(view);
        }
        return rootView;
    }

    /**
     * Only the page at position is seeded from its map's own room set; every other page starts
     * empty. For example, with three maps, position 1 and rooms {2,5}, roomSetList becomes [{},
     * {2,5}, {}]. The elements are copied into new sets, so later taps leave the MemoryMap's set
     * unchanged.
     */
    public void setMapList(int position, List<MemoryMap> mapList) {
        this.mapList = mapList;
        roomSetList.clear();
        for(int i = 0; i <  mapList.size(); i++){
            Set<Byte> setList = new HashSet<>();
            Set<Byte> set = null;
            if(i == position){
                set =  this.mapList.get(position).getmRoomSet();
            }
            Log.e("PlanMapSelectAdapter", "initMap: 11 setList  ---- " + set + " , " +position);

            if(set != null){
                for(Byte k: set){
                    setList.add(k);
                }
            }
            roomSetList.add(setList);
        }
        Log.i("PlanMapSelectAdapter", "initMap setList: " + roomSetList);

    }

    public void setCurrentMapRoomSet(int mapindex, int mapId,List<Byte> mapSelectRoomList) {
        Log.e("PlanMapSelectAdapter", "setCurrentMapRoomSet: " + mapSelectRoomList + " ," + "mapId " + mapId);
        // A null or empty list leaves both roomSet and mapId as they were.
        if(mapSelectRoomList != null && mapSelectRoomList.size() >= 1){
            roomSet.clear();
            for(int i = 0; i< mapSelectRoomList.size(); i++){
                roomSet.add(mapSelectRoomList.get(i));
            }
            this.mapId = mapId;
        }

    }

    /**
     * Returns early when no map list has been set. Otherwise the view whose key equals mapId gets
     * this page's selection, and all other views enter delete mode.
     */
    public void clearRoomList(int position){

        if(roomSetList.size() < 1){
            return;
        }
        mapList.get(position).getmMapId();
        Log.e("PlanMapSelectAdapter", "clearRoomList: --- mRoomSetList " + roomSetList);
        Log.e("PlanMapSelectAdapter", "clearRoomList: --------------position " + position + " ,mMapId  " + this.mapId);
        for (int key: globalViews.keySet()){
            Log.e("PlanMapSelectAdapter", "clearRoomList: " + key);
            if(key == this.mapId) {
                globalViews.get(key).setMapSelectRoom(roomSetList.get(position));
            }else{
                globalViews.get(key).setDeleteMode(true);
            }
        }
    }

    /**
     * Returns before creating a view when mapHeadInfo is null, which leaves that page's layout as
     * inflated. The page's selection set must already exist in roomSetList, or get(position)
     * throws.
     */
    private void bindMapItem(FrameLayout layout,int position, final MapHeadInfo mapHeadInfo, CleanPlanInfo cleanPlanInfo) {
        final RobotMapApi robotMapApi = new RobotMapApi();
        if(mapHeadInfo == null){
            return;
        }

        final GlobalView globalView = new GlobalView(context);
        // Clears any earlier map view so the layout holds only one GlobalView.
        if(layout.getChildCount() != 0){
            layout.removeAllViews();
        }
        layout.addView(globalView);
        globalViews.put(mapHeadInfo.getMapHeadId(), globalView);

        final Set<Byte> roomSet = roomSetList.get(position);

        Log.e("PlanMapSelectAdapter", "initMap: 333   ---- roomSet: " + roomSet);

        // The view is set up off the main thread, then after a fixed 2000 ms wait the background
        // is cleared and relocate runs on the main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                globalView.setCleanMode(28);
                globalView.setMapInfo(mapHeadInfo);
                globalView.updateCleanPlan(cleanPlanInfo);
                // Passes the same set object that this page's entry in roomSetList holds at bind
                // time.
                globalView.setMapSelectRoom(roomSet);
                globalView.requestRender();
                sleepQuietly(2000);
                e.onNext("");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        globalView.setBackground(null);
                        globalView.relocate();
                    }
                });

        Log.e("PlanMapSelectAdapter", "initMap: ------------------ " + roomSet);
        globalView.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void clickRoomRect(int[] masks, byte roomId, int pointsNum) {

            }

            @Override
            public void setSelect(byte roomId, boolean select) {

                Log.e("PlanMapSelectAdapter", "setSelect:  roomId " + roomId + " , select； "+ select );
                // Each tap adds or removes the room in this page's current set in roomSetList.
                // Selecting a room twice leaves the set unchanged.
                if (select) {
                    // 选择房间ID
                    roomSetList.get(position).add(roomId);
                    Log.e("PlanMapSelectAdapter", "setSelect: true " + roomSet);

                } else {
                    // 取消选择房间ID
                    roomSetList.get(position).remove(roomId);
                }
            }
        });

        Log.i("PlanMapSelectAdapter", "initMap: mRoomSetList " + roomSetList);

    }

    /**
     * An interrupt only prints its stack trace and ends the wait early; the caller's emission
     * still follows.
     */
    private void sleepQuietly(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
