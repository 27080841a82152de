/*
 * Loads the room-tag string array into a three-column grid. A tap posts the chosen name through
 * LiveEventBus under KEY_NEW_ROOM_NAME and closes the screen. The grid's last entry opens a text
 * dialog for a name of the user's own instead. The default entry, handled in onClick, posts an
 * empty string, which stands for no name.
 */
package com.obroto.home.robot.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.RoomNameAdapter;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.UiUtil;
import com.obroto.home.robot.utils.UserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Names the room selected on SegmentationRoomX9Activity's map: a tap on a room kind sends its name
 * back on "new_room_name" and closes the screen; the last kind asks for a name of the user's own;
 * the default entry clears the name.
 */
public class NameRoomActivity extends BackBaseActivity {

    RecyclerView rv_select_name;
    TextView tv_title;
    ImageView iv_default_room_selected;

    /** SegmentationRoomX9Activity.KEY_NEW_ROOM_NAME: where the chosen name goes. */
    static final String KEY_NEW_ROOM_NAME = "new_room_name";

    private final List<String> names = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_name_room;
    }

    @Override
    public void initView() {
        tv_title.setText(R.string.name_room);
        // The array's order sets the grid's order; its last entry is treated as the own-name cell
        // by position alone.
        names.addAll(Arrays.asList(UiUtil.getStringArray(R.array.array_room_tag)));
        RoomNameAdapter adapter = new RoomNameAdapter(R.layout.item_room_name, names);
        rv_select_name.setLayoutManager(new GridLayoutManager(this, 3));
        rv_select_name.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (position == names.size() - 1) {
                askOwnName();
            } else {
                sendName(names.get(position));
            }
        });
        iv_default_room_selected.setVisibility(View.GONE);
    }

    private void askOwnName() {
        EditText input = new EditText(this);
        // Typed names are limited to RenameActivity.MAX_LENGTH characters.
        UserUtils.setInputFilter(input, RenameActivity.MAX_LENGTH);
        new AlertDialog.Builder(this)
                .setTitle(R.string.name_room)
                .setView(input)
                .setNegativeButton(R.string.cancel_, null)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    // A name that is blank after trimming posts nothing; the dialog closes and
                    // this screen stays open.
                    if (!name.isEmpty()) {
                        sendName(name);
                    }
                })
                .show();
    }

    private void sendName(String name) {
        // The name is posted before the screen closes, so the listener receives it as this screen
        // goes away.
        LiveEventBus.get(KEY_NEW_ROOM_NAME, String.class).post(name);
        removeActivity();
    }

    public void onClick(View v) {
        // The default mark is shown just before the screen closes.
        iv_default_room_selected.setVisibility(View.VISIBLE);
        sendName("");
    }
}
