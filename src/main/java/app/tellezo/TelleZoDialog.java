/*
 * Builds and drives two dialogs over an Android activity: a small clean-list dialog whose visible
 * row closes it and opens the history-map screen, and a full-screen map management dialog with a
 * ViewPager of map pages, a row of indicator dots and add, delete, enable and edit controls.
 * showManageDialog builds the management dialog on first use, refills the shared memoryMaps list,
 * stores it in the local cache as unchanged and resolves each map's display name before redrawing.
 * Page swipes set currentIndex, which the title, the dots and the click handlers all read. User
 * actions are passed to the MapActionListener given through setListener.
 */
package app.tellezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MemoryMapListCacheA2;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.mivevo.a2.bean.CleanPlanInfo;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.a2.glview.GlobalView;

import app.dialog.RobotDialogBuilder;
import app.listener.MapActionListener;
import app.mapselect.MapPageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TelleZoDialog implements View.OnClickListener {
    /**
     * The same list object is handed to MapPageAdapter when the management dialog is built, and
     * showManageDialog clears and refills it in place rather than assigning a new list.
     */
    private List<MemoryMap> memoryMaps = new ArrayList<>();
    private MapActionListener listener;
    private View dropLayout;
    private View noMapLayout;
    private View titleLayout;
    private Dialog cleanListDialog;
    private Dialog manageDialog;
    private Activity activity;
    /**
     * Index of the selected ViewPager page, set only in onPageSelected; it starts at 0 and is not
     * reset when the list is refilled, so updatePageState and onClick check it against the list
     * size before use.
     */
    private int currentIndex;
    private TextView mapNameView;
    private View lineImage;
    private View addImage;
    private View deleteImage;
    private ViewPager viewPager;
    private LinearLayout pointLayout;
    private MapPageAdapter mapAdapter;
    /**
     * Created lazily by showConfirmDialog and reused on later calls.
     */
    private RobotDialogBuilder confirmDialog;

    private View editButton;
    private TextView enableButton;

    /**
     * Only the clean-list dialog is built here; the management dialog waits for the first
     * showManageDialog call because it needs the GlobalView list.
     */
    public TelleZoDialog(Activity activity) {
        this.activity = activity;
        initCleanListDialog();
    }

    /**
     * Guarded so the layout is inflated and the dialog created at most once per instance.
     */
    private void initCleanListDialog() {
        if (cleanListDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_clean_list_layout, null);
            LinearLayout dialogCleanLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
            RelativeLayout newCleanLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
            LinearLayout cleanListLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
            // Shows the new-clean row and hides the list section, so the dialog offers a single
            // entry.
            newCleanLayout.setVisibility(View.VISIBLE);
            cleanListLayout.setVisibility(View.GONE);
            // Fixes the inner layout's width to the dialog_clean_width dimension while its height
            // wraps its content.
            int width = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogCleanLayout.setLayoutParams(layoutParams);
            newCleanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes this dialog before starting the history-map activity so it is not
                    // left open behind the new screen.
                    dismissCleanListDialog();
                    activity.startActivity(new Intent(activity, ActivityHistoryMap.class));
                }
            });
            cleanListDialog = new Dialog(activity, R.style.AlertDialogStyle);
            cleanListDialog.setContentView(view);
            cleanListDialog.setCanceledOnTouchOutside(true);
            cleanListDialog.setCancelable(true);
        }
    }

    /**
     * Rebuilds the dots from scratch, one per map, giving the one at currentIndex the selected
     * drawable; with 3 maps and currentIndex 1 the row is unselected, selected, unselected. If
     * currentIndex is past the end, no dot is highlighted.
     */
    private void refreshPointIndicators() {
        //point
        pointLayout.removeAllViews();
        int mapCount = memoryMaps.size();
        for (int i = 0; i < mapCount; i++) {
            ImageView view = new ImageView(activity);
            int pointSize = activity.getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = activity.getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            LinearLayout.LayoutParams layoutParams = null;
            if (i == currentIndex) {
                view.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                view.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                view.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                view.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            // Equal margins on both sides space the dots evenly.
            layoutParams.leftMargin = pointMargin;
            layoutParams.rightMargin = pointMargin;
            pointLayout.addView(view, layoutParams);
        }
    }

    /**
     * An empty list shows the no-map layout, hides the title, edit button and line, and relabels
     * the enable button to the new-map text; onClick's enable branch uses the same empty test to
     * start adding a map. Otherwise the title shows the current map's name, or the default name
     * string when it is empty or currentIndex is out of range.
     */
    private void updatePageState() {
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
            if (memoryMaps != null) {
                if (memoryMaps.size() > 0) {
                    String mapName = "";
                    // With 2 maps and currentIndex 3, mapName stays empty and the default name is
                    // shown below.
                    if (currentIndex < memoryMaps.size()) {
                        mapName = memoryMaps.get(currentIndex).getMapName();
                    }
                    if (TextUtils.isEmpty(mapName)) {
                        mapNameView.setText(activity.getString(R.string.home_map_name));
                    } else {
                        mapNameView.setText(mapName);
                    }
                }
            }
        }
        refreshPointIndicators();
    }

    /**
     * The buttons are rebound on each call and the dialog cannot be cancelled, so it closes only
     * through OK or Cancel, which report editable true or false to the listener. It is shown only
     * if not already showing.
     */
    public void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new RobotDialogBuilder(activity).create();
        }
        confirmDialog.setTitle(activity.getString(R.string.note))
                .setMessage(activity.getString(R.string.home_map_save_map_tip))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), this::onConfirmOk)
                .setNegativeButton(activity.getString(R.string.cancel), this::onConfirmCancel);
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Redraws the pager from the adapter's data, and only once the management dialog has been
     * built.
     */
    public void onMapListChanged(List<CleanPlanInfo.MapInfo> mapList, int currentMapId) {
        if (mapAdapter != null) {
            mapAdapter.notifyDataSetChanged();
        }
    }

    public void showManageDialog(List<MemoryMap> memoryMaps, List<GlobalView> globalViews) {
        initManageDialog(globalViews);
        manageDialog.show();
        this.memoryMaps.clear();
        this.memoryMaps.addAll(memoryMaps);
        // The new list is cached as MapUnChange; deleteMap later overwrites this with MapChange.
        MemoryMapListCacheA2 memoryMapListCacheA2 = new MemoryMapListCacheA2(this.memoryMaps, MemoryMapListCacheA2.MapStatus.MapUnChange);
        CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(activity, memoryMapListCacheA2);
        // For each map, finds the entry in its clean-plan map list whose head id equals the map's
        // own id and copies that name; a map with id 7 takes the name of the entry with head id 7,
        // or the default name if that entry's name is empty. Maps with no matching entry keep
        // their current name.
        for (int i = 0; i < this.memoryMaps.size(); i++) {
            MemoryMap memoryMap = this.memoryMaps.get(i);
            List<CleanPlanInfo.MapInfo> mapList = memoryMap.getCleanPlanInfo().getMapList();
            for (int j = 0; j < mapList.size(); j++) {
                if (mapList.get(j).getMapHeadId() != memoryMap.getmMapId()) {
                    continue;
                }
                String mapName = mapList.get(j).getMapName();
                if (TextUtils.isEmpty(mapName)) {
                    memoryMap.setMapName(activity.getResources().getString(R.string.home_map_name));
                } else {
                    memoryMap.setMapName(mapName);
                }
                // Stops at the first matching entry.
                break;
            }
        }

        mapAdapter.notifyDataSetChanged();
        updatePageState();
        if (listener != null) {
            // Paired with onManageDialogDismissed, which sends false when the dialog closes.
            listener.setRobotVisible(true);
        }
    }

    private void dismissCleanListDialog() {
        if (cleanListDialog != null && cleanListDialog.isShowing()) {
            cleanListDialog.dismiss();
        }
    }

    /**
     * Built once; later calls ignore their globalViews argument and reuse the adapter made from
     * the first call's list.
     */
    private void initManageDialog(List<GlobalView> globalViews) {
        if (manageDialog == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_map_manage, null);
            dropLayout = view.findViewById(R.id.map_manage_drop_layout);
            noMapLayout = view.findViewById(R.id.map_manage_no_map_layout);
            titleLayout = view.findViewById(R.id.map_manage_title_layout);
            mapNameView = (TextView) view.findViewById(R.id.map_manage_map_name);
            lineImage = view.findViewById(R.id.map_manage_line_image);
            addImage = view.findViewById(R.id.map_manage_add_image);
            deleteImage = view.findViewById(R.id.map_manage_delete_image);
            pointLayout = (LinearLayout) view.findViewById(R.id.map_manage_point_layout);
            viewPager = (ViewPager) view.findViewById(R.id.map_manage_view_pager);
            enableButton = (TextView) view.findViewById(R.id.map_manage_enable_button);
            editButton = view.findViewById(R.id.map_manage_edit_button);
            // When AppCache.deviceType is 12 the add icon and enable button are hidden.
            if (AppCache.deviceType == 12) {
                addImage.setVisibility(View.GONE);
                enableButton.setVisibility(View.GONE);
            }
            dropLayout.setOnClickListener(this);
            addImage.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
            enableButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            manageDialog = new Dialog(activity, R.style.AlertDialogStyle);
            manageDialog.setContentView(view);
            manageDialog.setCanceledOnTouchOutside(true);
            manageDialog.setCancelable(true);
            // requireNonNull throws if the dialog has no window; the attribute width and height
            // are set to MATCH_PARENT and decor padding removed so the content fills the screen.
            WindowManager.LayoutParams layoutParams = Objects.requireNonNull(manageDialog.getWindow()).getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            manageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            manageDialog.setOnCancelListener(this::dismissManageDialog);

            mapAdapter = new MapPageAdapter(activity, globalViews, memoryMaps);
            viewPager.setAdapter(mapAdapter);
            // With the add button limited to five maps, a limit of 5 keeps every other page
            // loaded.
            viewPager.setOffscreenPageLimit(5);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The index is stored before updatePageState so the title and dots describe
                    // the new page.
                    currentIndex = position;
                    updatePageState();
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            manageDialog.setOnDismissListener(this::onManageDialogDismissed);
        }
    }

    @Override
    public void onClick(View view) {
        // mapId is -1 unless currentIndex lies inside the adapter's list; with 2 maps, index 1
        // passes (1 >= 1) and yields that map's head id, while index 2 fails (1 >= 2) and leaves
        // -1.
        int mapId = -1;
        List<MemoryMap> maps = mapAdapter.getMemoryMaps();
        if (maps != null && maps.size() - 1 >= currentIndex) {
            MemoryMap map = maps.get(currentIndex);
            mapId = map.getMapHeadInfo().getMapHeadId();
        }
        if (view.getId() == R.id.map_manage_add_image) {
            if (listener != null) {
                // At five or more maps a toast is shown and the dialog stays open.
                if (maps != null && maps.size() >= 5) {
                    RobotToast.getInstance(activity).show(activity.getString(R.string.home_map_size_limit));
                    return;
                }
                hideManageDialog();
                listener.clickTelleZoAddImage();
            }
        } else if (view.getId() == R.id.map_manage_enable_button) {
            hideManageDialog();
            // With no maps the enable button acts like add; otherwise it passes 0 and the current
            // map id to onMapScroll.
            if (maps == null || maps.size() < 1) {
                listener.clickTelleZoAddImage();
                return;
            }
            listener.onMapScroll(0, mapId);
        } else if (view.getId() == R.id.map_manage_delete_image) {
            // Deletion needs a resolved map id and goes through a confirmation dialog first.
            if (mapId != -1) {
                confirmDeleteMap(mapId);
            }
        } else if (view.getId() == R.id.map_manage_edit_button) {
            hideManageDialog();
            if (listener != null) {
                // The dialog is already closed, so with no maps the edit tap only dismisses it.
                if (maps == null || maps.size() < 1) {
                    return;
                }
                listener.onMapDrag(mapId, 0, 1);
            }
        } else if (view.getId() == R.id.map_manage_drop_layout) {
            // Tapping the drop area only closes the dialog.
            hideManageDialog();
        }
    }

    /**
     * A fresh dialog is built each time; Cancel has no handler, and OK calls deleteMap with the
     * map id captured here.
     */
    private void confirmDeleteMap(int mapId) {
        new RobotDialogBuilder(activity).create()
                .setTitle(activity.getString(R.string.note))
                .setMessage(activity.getString(R.string.home_delete_map))
                .setPositiveButton(activity.getString(R.string.ok), (view) -> this.deleteMap(mapId, view))
                .setNegativeButton(activity.getString(R.string.cancel), null)
                .show();
    }

    /**
     * The list is not edited here; it is stored in the local cache marked MapChange before the
     * listener is asked to act on the map id.
     */
    private void deleteMap(int mapId, View view) {
        MemoryMapListCacheA2 cache = new MemoryMapListCacheA2();
        cache.setList(memoryMaps);
        cache.setMapChange(MemoryMapListCacheA2.MapStatus.MapChange);
        CacheMemoryMapUtilA2.getInstance().setMemoryMapListLocalCache(activity, cache);
        if (listener != null) {
            listener.onAreaSelected(mapId, 0, 2);
        }
    }

    /**
     * Safe to call when the dialog was never built or is already closed, since both cases are
     * checked.
     */
    public void hideManageDialog() {
        if (manageDialog != null && manageDialog.isShowing()) {
            manageDialog.dismiss();
        }
    }

    /**
     * Used as the cancel listener; it dismisses only if the dialog is still showing.
     */
    private void dismissManageDialog(DialogInterface dialogInterface) {
        if (manageDialog != null && manageDialog.isShowing()) {
            manageDialog.dismiss();
        }
    }

    /**
     * Runs after every dismissal, whether from a button, cancel or hideManageDialog.
     */
    private void onManageDialogDismissed(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.setRobotVisible(false);
        }
    }

    /**
     * Closes the confirmation before telling the listener the map may be edited.
     */
    private void onConfirmOk(View view) {
        confirmDialog.dismiss();
        if (listener != null) {
            listener.setMapEditable(true);
        }
    }

    /**
     * Closes the confirmation before telling the listener the map may not be edited.
     */
    private void onConfirmCancel(View view) {
        confirmDialog.dismiss();
        if (listener != null) {
            listener.setMapEditable(false);
        }
    }

    /**
     * The null check covers calls made before showConfirmDialog has ever created the dialog.
     */
    public void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public TelleZoDialog setListener(MapActionListener listener) {
        this.listener = listener;
        return this;
    }
}
