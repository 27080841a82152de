/*
 * Full-screen dialog activity for choosing, adding, editing, enabling or deleting cached maps.
 * onCreate loads the map list from the local cache, names each map from its clean plan and feeds
 * the list to a ViewPager. From then on, the page index in currentPosition drives the title, the
 * dot indicator and which map the buttons act on. Each user action goes to the MapActionListener
 * taken from ListenerHolder.current at creation, and most actions then close the activity. If no
 * list could be loaded, the first refresh finishes the activity at once.
 */
package com.quadanex.cleanrobot.atha2.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.dialog.RobotDialogBuilder;
import app.listener.ListenerHolder;
import app.listener.MapActionListener;
import app.mapselect.MapPageAdapter;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MemoryMap;

import java.util.List;

public class DialogMapPagerActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index of the visible page; the pager listener updates it, and refreshViews,
     * updatePointIndicator and onClick read it.
     */
    private int currentPosition = 0;
    private View dropLayout;
    private View noMapLayout;
    private View titleLayout;
    private TextView mapNameText;
    private View lineImage;
    private View addImage;
    private View deleteImage;
    private LinearLayout pointLayout;
    private ViewPager viewPager;
    private TextView enableButton;
    private View editButton;

    private MapPageAdapter adapter;
    private List<MemoryMap> memoryMaps;

    /**
     * Read once in onCreate and may be null; then the add, enable and edit buttons do nothing.
     */
    private MapActionListener callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_map_manage);
        dropLayout = findViewById(R.id.map_manage_drop_layout);
        noMapLayout = findViewById(R.id.map_manage_no_map_layout);
        titleLayout = findViewById(R.id.map_manage_title_layout);
        mapNameText = findViewById(R.id.map_manage_map_name);
        lineImage = findViewById(R.id.map_manage_line_image);
        addImage = findViewById(R.id.map_manage_add_image);
        deleteImage = findViewById(R.id.map_manage_delete_image);
        pointLayout = findViewById(R.id.map_manage_point_layout);
        viewPager = findViewById(R.id.map_manage_view_pager);
        enableButton = findViewById(R.id.map_manage_enable_button);
        editButton = findViewById(R.id.map_manage_edit_button);

        dropLayout.setOnClickListener(this);
        addImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        enableButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        callback = ListenerHolder.current;
        memoryMaps = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(this);
        if (memoryMaps != null) {
            for (int i = 0; i < memoryMaps.size(); i++) {
                MemoryMap memoryMap = memoryMaps.get(i);
                // The first clean-plan entry whose head ID equals the map ID supplies the name,
                // and an empty name becomes the default map name; a map with no matching entry
                // keeps its current name.
                List<CleanPlanInfo.MapInfo> mapInfoList = memoryMap.getCleanPlanInfo().getMapList();
                for (int j = 0; j < mapInfoList.size(); j++) {
                    if (mapInfoList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                        String mapInfoName = mapInfoList.get(j).getMapName();
                        if (TextUtils.isEmpty(mapInfoName)) {
                            memoryMap.setMapName(getString(R.string.home_map_name));
                        } else {
                            memoryMap.setMapName(mapInfoName);
                        }

                        break;
                    }
                }
            }
            Log.e("ActivityPlanMapSelect", "onCreate: mMemoryMapList-->>.mMemoryMapList " + memoryMaps.size() + ",  " + memoryMaps);
            adapter = new MapPageAdapter(this, null, memoryMaps);
            viewPager.setAdapter(adapter);

            // Keeps up to five pages on each side of the current one, so with the five-map cap
            // from onClick every page stays built.
            viewPager.setOffscreenPageLimit(5);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Storing the index before refreshing makes the title and dots follow each
                    // swipe.
                    currentPosition = position;
                    refreshViews();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // On a fresh start currentPosition is 0, so this shows the first map and draws the initial
        // title and dots.
        viewPager.setCurrentItem(currentPosition);
        refreshViews();
    }

    private void refreshViews() {
        // With an empty list the enable button is relabelled as a new-map button, and onClick
        // turns its press into an add request.
        if (memoryMaps == null || memoryMaps.isEmpty()) {
            noMapLayout.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            enableButton.setText(R.string.home_new_map);
            lineImage.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            noMapLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            enableButton.setText(R.string.home_clean_plan_enable);
            lineImage.setVisibility(View.VISIBLE);

            if (memoryMaps != null && memoryMaps.size() > 0) {
                String name = "";
                // The bounds check keeps a stale index from reading past the end; the name then
                // stays empty and the default title is shown.
                if (currentPosition < memoryMaps.size())
                    name = memoryMaps.get(currentPosition).getMapName();

                if (TextUtils.isEmpty(name)) {
                    mapNameText.setText(getString(R.string.home_map_name));
                } else {
                    mapNameText.setText(name);
                }
            }
        }

        updatePointIndicator();
    }

    @Override
    public void onClick(View v) {
        // Reads from the adapter's list; the current map's head ID is what delete, enable and edit
        // act on.
        List<MemoryMap> memoryMapList = adapter.getMemoryMaps();

        // an empty list has no current map; the buttons below still handle that case
        int mapHeadId = currentPosition < memoryMapList.size()
                ? memoryMapList.get(currentPosition).getMapHeadInfo().getMapHeadId() : 0;
        int id = v.getId();
        if (id == R.id.map_manage_delete_image) {
            showDeleteDialog(mapHeadId);
        } else if (id == R.id.map_manage_drop_layout) {
            finish();
        } else if (id == R.id.map_manage_add_image) {
            if (callback != null) {
                // Five maps is the cap: trying to add a sixth shows a toast and keeps the dialog
                // open.
                if (memoryMapList.size() >= 5) {
                    RobotToast.getInstance(this).show(getString(R.string.home_map_size_limit));
                    return;
                }
                callback.clickTelleZoAddImage();
                finish();
            }
        } else if (id == R.id.map_manage_enable_button) {
            if (callback != null) {
                // With no maps, enable asks the listener to add one instead and leaves the dialog
                // open.
                if (memoryMapList.size() < 1) {
                    callback.clickTelleZoAddImage();
                    return;
                }

                callback.onMapScroll(0, mapHeadId);
                finish();
            }
        } else if (id == R.id.map_manage_edit_button) {
            if (callback != null) {
                if (memoryMapList.size() < 1) {
                    // Editing needs a map, so with an empty list the press is ignored and the
                    // dialog stays.
                    return;
                }

                callback.onMapDrag(mapHeadId, 0, 1);
                finish();
            }
        }
    }

    /**
     * Rebuilds one dot per map on every call and gives the dot at currentPosition the selected
     * drawable; for example, three maps with currentPosition 1 give unselected, selected,
     * unselected. A null list closes the activity instead, which is how onCreate exits when no
     * cache is available.
     */
    public void updatePointIndicator() {
        if (memoryMaps == null) {
            finish();
            return;
        }
        // Clearing first stops dots from piling up across repeated refreshes.
        pointLayout.removeAllViews();
        int count = memoryMaps.size();

        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(this);

            int size = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);

            LinearLayout.LayoutParams layoutParams;
            if (i == currentPosition) {
                point.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                // The LinearLayout params passed to addView below replace those set on the view,
                // and they carry the horizontal margins.
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                point.setBackgroundResource(R.drawable.shape_tip_selected);
            } else {
                point.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(size, size));
                point.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }

            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;

            pointLayout.addView(point, layoutParams);
        }
    }

    /**
     * Nothing is deleted until the user confirms; cancel just dismisses the prompt.
     */
    private void showDeleteDialog(final int mapHeadId) {
        new RobotDialogBuilder(this).create()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), v -> {
                    deleteMap(mapHeadId, v);
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Saves the list to the local cache flagged as MapChange, then reports the map to the listener
     * with action code 2; this dialog stays open.
     */
    private void deleteMap(int mapHeadId, View v) {
        MemoryMapListCacheA2 mapListCacheA2 = new MemoryMapListCacheA2();
        mapListCacheA2.setList(memoryMaps);
        mapListCacheA2.setMapChange(MemoryMapListCacheA2.MapStatus.MapChange);
        CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(this, mapListCacheA2);

        if (callback != null) {
            callback.onAreaSelected(mapHeadId, 0, 2);
        }
    }
}
