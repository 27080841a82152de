/*
 * Shows a bottom-anchored, full-screen dialog dimmed behind, which lists room classes as tags in a
 * flow layout and switches between a select mode and an edit mode. Each bean's isSlect flag is the
 * shared selection state: the constructor, the tag click handler and the tag select handler all
 * reset the flags and set the chosen ones, and the adapter reads them to pick each tag's
 * background. Clicking a tag marks it alone, opens edit mode with its name in the text field and
 * reports its index to the RoomSelectListener. The no button returns to select mode; the yes
 * button runs the caller's listener and then re-enters edit mode with a fixed name.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.RoomClassBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

/**
 * 展现选择页面，在选中某一个后进行编辑页面显示
 */
public class RoomClassDialog extends Dialog {

    /**
     * Used both to inflate views and to look up the input method service that hides the keyboard
     * on dismiss.
     */
    private Activity activity;
    /**
     * Null until setOnRoomSelectListener is called; onTagClick checks for null, so tag clicks work
     * without one.
     */
    RoomSelectListener listener;

    private RelativeLayout topLayout;
    private LinearLayout yesNoLayout;
    private LinearLayout yesLayout;
    private LinearLayout noLayout;
    private RelativeLayout nameEditLayout;
    private ImageView deleteImage;//编辑模式上的删除按钮
    private EditText roomEdit; //编辑模式上面的Edittext
    private LinearLayout selectLayout; //选择模式上的整个布局
    private TagFlowLayout tagLayout;
    private Window window;
    InputMethodManager inputManager;

    public interface RoomSelectListener {
        //选择了某一个
        void onRoomSelected(int index);
    }

    /**
     * selectedIndex must lie in 0..list.size()-1, or list.get(selectedIndex) below throws; the
     * caller's beans are changed in place.
     */
    public RoomClassDialog(Activity activity, List<RoomClassBean> list, int selectedIndex) {
        super(activity, R.style.Theme_Light_Dialog);
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_class, null);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Assigning rather than OR-ing leaves FLAG_DIM_BEHIND as the only window flag; with
        // dimAmount 0.5 the content behind is darkened by half.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);

        topLayout = view.findViewById(R.id.dialog_room_top_layout);
        yesNoLayout = view.findViewById(R.id.dialog_room_yes_no_layout);
        noLayout = view.findViewById(R.id.dialog_room_no_layout);
        yesLayout = view.findViewById(R.id.dialog_room_yes_layout);
        nameEditLayout = view.findViewById(R.id.dialog_room_name_edit_layout);
        roomEdit = view.findViewById(R.id.dialog_room_class_edittext);
        deleteImage = view.findViewById(R.id.dialog_house_delete_image);
        selectLayout = view.findViewById(R.id.room_class_select_layout);
        tagLayout = (TagFlowLayout) view.findViewById(R.id.tagfl);
        inputManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A tap on the top area hides the keyboard and closes the dialog through onTopLayoutClick.
        topLayout.setOnClickListener(this::onTopLayoutClick);
        deleteImage.setOnClickListener(this::clearInput);

        // getView picks the background from isSlect, so the flags must be updated before
        // notifyDataChanged for a tag to redraw as selected.
        TagAdapter<RoomClassBean> tagAdapter = new TagAdapter<RoomClassBean>(list) {
            @Override
            public View getView(FlowLayout parent, int position, RoomClassBean s) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_room_class, parent, false);
                ImageView iamgeView = view.findViewById(R.id.room_class_iamge);
                TextView textView = view.findViewById(R.id.room_class_text);
                LinearLayout layout = view.findViewById(R.id.room_class_item_layout);
                if (s.isSlect()) {
                    layout.setBackgroundResource(R.drawable.shape_background_room_class_selected);
                } else {
                    layout.setBackgroundResource(R.drawable.shape_background_room_class);
                }
                iamgeView.setImageResource(s.getResId());
                textView.setText(s.getName());
                return view;
            }
        };
        //初始化全部不会选中
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSlect(false);
        }
        // The flags are cleared before the adapter is attached, so no earlier selection left on
        // the beans gets drawn.
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagClickListener((v, position, parent) -> onTagClick(list, tagAdapter, v, position, parent));
        tagLayout.setOnSelectListener(selectPosSet -> onTagSelect(list, tagAdapter, selectPosSet));

        // The bean flag drives the drawn background, while setSelectedList also marks the same
        // position in the tag layout's own selection.
        list.get(selectedIndex).setSlect(true);
        tagAdapter.setSelectedList(selectedIndex);

    }

    private void clearInput(View view) {
        roomEdit.setText("");
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    private void onTopLayoutClick(View view) {
        //点击空白处，先隐藏软键盘，再关闭弹窗
        inputManager.hideSoftInputFromWindow(roomEdit.getWindowToken(), 0);
        dismiss();
    }

    //选择模式
    public void showSelectMode() {
        // Edit mode moves the window to the center, so this puts it back at the bottom before the
        // tag list is shown again.
        window.setGravity(Gravity.BOTTOM);
        nameEditLayout.setVisibility(View.GONE);
        yesNoLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
    }

    //点击选中 确定
    private boolean onTagClick(List list, TagAdapter tagAdapter, View view, int position, FlowLayout parent) {
        Log.e("Robot/", "点击了tag:" + position);
        //点击选中时,只有一个会选中，其他全部不会选中,然后显示编辑模式
        for (int i = 0; i < list.size(); i++) {
            RoomClassBean classBean = (RoomClassBean) list.get(i);
            classBean.setSlect(false);
        }
        RoomClassBean classBean = (RoomClassBean) list.get(position);
        classBean.setSlect(true);
        tagAdapter.notifyDataChanged();
        //展现编辑状态下内容
        showEditMode(classBean.getName());
        if (listener != null) {
            listener.onRoomSelected(position);
        }
        return false;
    }

    //选中状态发生改变
    private static void onTagSelect(List list, TagAdapter tagAdapter, Set selectPosSet) {
        Log.e("Robot/", "选中了tag:" + selectPosSet);
        //先全部取消选中，再选中集合中的项
        for (int i = 0; i < list.size(); i++) {
            RoomClassBean classBean = (RoomClassBean) list.get(i);
            classBean.setSlect(false);
        }
        // The raw set is cast to Integer positions; a set of {0, 3} marks the first and fourth
        // beans.
        for (Integer selectPos : (Set<Integer>) selectPosSet) {
            RoomClassBean classBean = (RoomClassBean) list.get(selectPos);
            classBean.setSlect(true);
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Returns this so that the setters can be chained after construction.
     */
    public RoomClassDialog setOnRoomSelectListener(RoomSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public RoomClassDialog setOnNoClickListener(View.OnClickListener listener) {
        this.noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSelectMode();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * selectname is captured when the listener is registered, so each click restores that name and
     * not the name of the tag selected later; showEditMode runs after the caller's listener and
     * overwrites roomEdit, so the listener must read getEditText() before that happens.
     */
    public RoomClassDialog setOnYesClickListener(View.OnClickListener listener, String selectname) {
        this.yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                showEditMode(selectname);
            }
        });
        return this;
    }

    public EditText getEditText() {
        return roomEdit;
    }

    /**
     * Edit mode centers the window, shows the name field and the yes/no bar, and hides the tag
     * list.
     */
    public void showEditMode(String selectname) {
        window.setGravity(Gravity.CENTER);
        nameEditLayout.setVisibility(View.VISIBLE);
        roomEdit.setText(selectname);
        // The cursor is moved to the end of the text, so for "Kitchen" it sits at offset 7; null
        // or empty text skips this because there is nothing to move past.
        if (!TextUtils.isEmpty(selectname)) {
            roomEdit.setSelection(selectname.length());
        }
        yesNoLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
    }
}
