/*
 * Shows one object the robot's AI recognized and lets the user confirm it or correct its type.
 * onCreate copies the intent's AiObjectInfo into foundObject, the single working copy that every
 * later step reads and edits, then shows either the confirmed name view or the confirm prompt.
 * Confirming sends foundObject unchanged. Rejecting opens a type list, where picking a preset or
 * entering a custom name rewrites the type and name and sends the object again. A
 * "setConfirmObject" push reply for the current device with result 0 refreshes the labels and
 * switches the screen to the confirmed view.
 */
package com.quadanex.cleanrobot.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.Robot;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.robotsdk.utils.Constants;

import app.adapter.AiObjectTypeAdapter;
import app.dialog.CustomRoomDialog;
import app.mapapi.RobotMapApi;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is the click listener for four views, so taps on the back arrows and on the true
 * and false choices all go through onClick.
 */
public class ActivityAiObjectConfirm extends BaseActivity {

    private TextView findTipText;
    private RelativeLayout falseLayout;
    private RelativeLayout trueLayout;
    private LinearLayout showLayout;
    private TextView nameText;
    private ListView typeList;
    private AiObjectTypeAdapter typeAdapter;
    /**
     * Each row is {type id as a decimal string, display label}. A row's index is also its position
     * in typeList, which onTypeItemClick relies on.
     */
    private List<String[]> objectTypes = new ArrayList<>();

    private LinearLayout needConfirmLayout;
    private View objectTypeLayout;
    private CustomRoomDialog customNameDialog;
    private ImageView titleBack;
    private ImageView editTitleBack;
    private TextView titleName;

    /**
     * Created here and never reassigned, so onCreate, the click handlers and the reply handler all
     * see the same instance and its latest type and custom name.
     */
    private AiObjectInfo foundObject = new AiObjectInfo();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_object_confirm);
        // Must run before the listeners below are set, because it is what assigns those view
        // fields.
        bindViews();
        editTitleBack.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        falseLayout.setOnClickListener(this);
        trueLayout.setOnClickListener(this);
        // In this class the loading dialog is dismissed only when a successful reply reaches
        // handleConfirmResult.
        showTimeOutLoadingDialog();
        AiObjectInfo mAiObjectInfo = (AiObjectInfo) getIntent().getExtras().get("AiObjectInfo");
        // Copies the fields into foundObject instead of keeping the extra's reference, so later
        // edits change only the activity's own copy.
        loadObjectInfo(mAiObjectInfo);
        Log.i("ActivityAiObjectConfirm", "onCreateView: mAiObjectInfo  " + foundObject);
        if (foundObject != null) {
            // A confirm value of 1 means the object is already confirmed, so only the name view
            // shows. Any other value shows the true/false prompt instead.
            if (foundObject.getConfirm() == 1) {
                showLayout.setVisibility(View.VISIBLE);
                needConfirmLayout.setVisibility(View.GONE);
            } else {
                showLayout.setVisibility(View.GONE);
                needConfirmLayout.setVisibility(View.VISIBLE);
            }
            // A type id with no matching case in updateObjectText leaves both labels with their
            // layout text.
            updateObjectText(foundObject.getObject_type_id());
            try {
                String imgUrl = foundObject.getUrl();
                if (imgUrl != null) {
                    // relative paths are resolved against the server address
                    if (!imgUrl.startsWith("http") && !imgUrl.startsWith("https")) {
                        imgUrl = Constants.HTTP_SERVER_URL + imgUrl;
                    }
                    Log.i("ActivityAiObjectConfirm", "   mObjectImage  url\uff1a " + imgUrl);
                }
            } catch (Exception e) {
                Log.e("ActivityAiObjectConfirm", "onCreate: ImageUrl Exception " + e);
            }
        }
    }


    @Override
    public void onPushMessage(String did, String message) {
        super.onPushMessage(did, message);
        // Push messages are filtered by this key, and only confirmation replies are handled here.
        if (TextUtils.equals(did, "setConfirmObject")) {
            handleConfirmMessage(message);
        }
    }

    private void bindViews() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        titleName = (TextView) findViewById(R.id.title_name);
        editTitleBack = (ImageView) findViewById(R.id.edit_title_back);
        objectTypeLayout = findViewById(R.id.object_type_layout);
        findTipText = (TextView) findViewById(R.id.object_find_tip_text);
        ImageView mObjectImage = (ImageView) findViewById(R.id.object_image_view);
        falseLayout = (RelativeLayout) findViewById(R.id.object_false_layout);
        trueLayout = (RelativeLayout) findViewById(R.id.object_true_layout);
        showLayout = (LinearLayout) findViewById(R.id.object_show_layout);
        nameText = (TextView) findViewById(R.id.object_tv_name);
        needConfirmLayout = (LinearLayout) findViewById(R.id.object_need_confirm_layout);
        typeList = (ListView) findViewById(R.id.object_type_list);
        titleName.setText(getString(R.string.object_title) + "(1/1)");

        // A single dialog is built up front and reused; its positive button passes the entered
        // text to onCustomNameClick.
        customNameDialog = new CustomRoomDialog(this).build();
        customNameDialog.setTitle(getString(R.string.object_custom_name));
        customNameDialog.setPositiveListener(view -> onCustomNameClick(view));

        // Row order sets the order of the picker list. For example, a tap at position 1 reads
        // {"1002", shoes label} and calls setObjectType(1002, label). The final 999 row opens the
        // custom-name dialog instead of setting a type.
        String[][] defaultRoomNames =
                {{"1001", getString(R.string.object_sock)},//"袜子"
                        {"1002", getString(R.string.object_shoes)},//"鞋子"
                        {"1003", getString(R.string.object_wire)},//"电线"
                        {"1004", getString(R.string.object_bar_stool_base)},//"吧椅底座"
                        {"1005", getString(R.string.object_carpet)},//"地毯"
                        {"1006", getString(R.string.object_cat)},//"猫"
                        {"1007", getString(R.string.object_dog)},//"狗"
                        {"1008", getString(R.string.object_cat_food)},//"猫粮"
                        {"1009", getString(R.string.object_potato_chips)},//"薯片"
                        {"1010", getString(R.string.object_seed_shell)},//"瓜子壳"
                        {"1011", getString(R.string.object_feces)},//"粪便"
                        {"1012", getString(R.string.object_shoes_other)},//"鞋子"

                        {"1511", getString(R.string.object_dining_table)},//"餐桌"
                        {"1512", getString(R.string.object_sofa)},//"沙发"
                        {"1513", getString(R.string.object_bed)},//"床"
                        {"1514", getString(R.string.object_toilet)},//"马桶"
                        {"1515", getString(R.string.object_cupboard)},//"橱柜"
                        {"1516", getString(R.string.object_refrigerator)},//"冰箱/冰柜"
                        {"1517", getString(R.string.object_washstand)},//"洗漱台"

                        {"999", getString(R.string.clean_plan_custom)},// 自定义


                };
        objectTypes.addAll(Arrays.asList(defaultRoomNames));

        typeAdapter = new AiObjectTypeAdapter(this, objectTypes);
        typeList.setAdapter(typeAdapter);
        // The lambda forwards to onTypeItemClick, which resolves the tapped position against
        // objectTypes.
        typeList.setOnItemClickListener((parent, view, position, id) -> onTypeItemClick(parent, view, position, id));
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_back) {
            // Asks the robot for global map data with the current device id before the activity
            // closes.
            Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            finish();
        } else if (i == R.id.object_false_layout) {
            // The user said the recognition is wrong, so the type picker replaces the confirm
            // prompt.
            objectTypeLayout.setVisibility(View.VISIBLE);
            needConfirmLayout.setVisibility(View.GONE);
        } else if (i == R.id.object_true_layout) {
            // Confirms the type the object arrived with, without opening the picker.
            sendConfirmObject();
        } else if (i == R.id.edit_title_back) {
            // Leaves the picker without choosing and goes back to the confirm prompt.
            needConfirmLayout.setVisibility(View.VISIBLE);
            objectTypeLayout.setVisibility(View.GONE);
        }
    }

    private void onCustomNameClick(View view) {
        // Empty input does nothing here: no type is set and no request is sent.
        if (!TextUtils.isEmpty(customNameDialog.getText())) {
            setObjectType(999, customNameDialog.getText());
        }
    }


    /**
     * A null argument returns at once, so foundObject keeps the defaults of a freshly constructed
     * AiObjectInfo.
     */
    public void loadObjectInfo(AiObjectInfo info) {
        if (info == null) {
            return;
        }
        foundObject.setObject_id(info.getObject_id());
        foundObject.setObject_type_id(info.getObject_type_id());
        foundObject.setPoint_x(info.getPoint_x());
        foundObject.setPoint_y(info.getPoint_y());
        foundObject.setUrl(info.getUrl());
        foundObject.setConfirm(info.getConfirm());
        foundObject.setCustom_name(info.getCustom_name());
    }

    private void sendConfirmObject() {
        Log.i("ActivityAiObjectConfirm", "setConfirmObjectType: " + foundObject.toString());
        if (foundObject == null) return;
        // The loading dialog stays up until a successful reply in handleConfirmResult dismisses
        // it.
        showTimeOutLoadingDialog();
        Robot.getMasterRequest().setAIConfirmObject(AppCache.did, foundObject);
    }


    /**
     * Changes foundObject before any reply arrives, and unlike sendConfirmObject it shows no
     * loading dialog. The chosen label is stored as custom_name for preset types too: picking 1002
     * sets custom_name to the shoes label. The map data request is sent right after the confirm
     * request, without waiting for its result.
     */
    private void setObjectType(int objectType, String customName) {
        Log.i("ActivityAiObjectConfirm", "setConfirmObjectType: " + foundObject);
        if (foundObject == null) return;
        Log.d("setConfirmObjectType", "" + foundObject.toString());
        foundObject.setObject_type_id(objectType);
        foundObject.setCustom_name(customName);
        Robot.getMasterRequest().setAIConfirmObject(AppCache.did, foundObject);
        Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
    }

    private void handleConfirmMessage(String result) {
        // The reply only changes views, so handling moves to the UI thread.
        runOnUiThread(() -> handleConfirmResult(result));
    }

    private void handleConfirmResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // Replies for another device are ignored. Both fields are cast to int, so a value that
            // is not an Integer throws ClassCastException, which the catch below absorbs.
            if ((int) json.get("did") != AppCache.did) return;
            // Any nonzero result leaves the views as they are and does not dismiss the loading
            // dialog.
            if ((int) json.get("result") == 0) {
                dismissLoadingDialog();
                // setObjectType has already changed foundObject's type, so the labels here show
                // the new choice. For example, after a pick of 1003 they show the wire label.
                updateObjectText(foundObject.getObject_type_id());
                if (customNameDialog != null) customNameDialog.dismiss();
                objectTypeLayout.setVisibility(View.GONE);
                showLayout.setVisibility(View.VISIBLE);
                needConfirmLayout.setVisibility(View.GONE);
                // After the confirmation succeeds, the global map data is requested again.
                Robot.getMasterRequest().getGlobalMapData(RobotMapApi.MAGIC_NUMBER, AppCache.did);
            }
        } catch (Exception e) {
            // Malformed JSON or a missing field lands here and only prints a stack trace, so the
            // screen stays as it was.
            e.printStackTrace();
        }
    }

    private void onTypeItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes objectTypes directly, which works because the adapter was built on this same
        // list and in the same order.
        String[] objectType = objectTypes.get(position);
        // 自定义
        if (Integer.valueOf(objectType[0]) == 999) {
            customNameDialog.show();
        } else {
            setObjectType(Integer.valueOf(objectType[0]), objectType[1]);
        }
    }


    /**
     * Each case fills both the name view and the tip. The tip is the object_find_tip format string
     * with the label as its argument. Ids 1013 to 1015 and 1017 are not in the picker list, so
     * they can only come from the object passed in the intent. There is no default branch, so an
     * unknown id changes nothing.
     */
    private void updateObjectText(int objectType) {
        switch (objectType) {
            case 1001: {//袜子
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_sock)));//袜子
                nameText.setText(getString(R.string.object_sock));//袜子
            }
            break;
            case 1002: {//鞋子
                nameText.setText(getString(R.string.object_shoes));//鞋子
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_shoes)));//鞋子
            }
            break;
            case 1003: {//电线
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_wire)));//电线
                nameText.setText(getString(R.string.object_wire));//电线
            }
            break;
            case 1004: {//吧椅底座
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_bar_stool_base)));//吧椅底座
                nameText.setText(getString(R.string.object_bar_stool_base));//吧椅底座
            }
            break;
            case 1005: {//地毯
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_carpet)));//地毯
                nameText.setText(getString(R.string.object_carpet));//地毯
            }
            break;
            case 1006: {//猫
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_cat)));
                nameText.setText(getString(R.string.object_cat));
            }
            break;
            case 1007: {//狗
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_dog)));//狗
                nameText.setText(getString(R.string.object_dog));
            }
            break;
            case 1008: {//猫粮
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_cat_food)));//猫粮
                nameText.setText(getString(R.string.object_cat_food));
            }
            break;
            case 1009: {//薯片
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_potato_chips)));
                nameText.setText(getString(R.string.object_potato_chips));
            }
            break;
            case 1010: {//瓜子壳
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_seed_shell)));
                nameText.setText(getString(R.string.object_seed_shell));
            }
            break;
            case 1011: {//粪便
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_feces)));
                nameText.setText(getString(R.string.object_feces));
            }
            break;
            case 1012: {//鞋子
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_shoes_other)));
                nameText.setText(getString(R.string.object_shoes_other));
            }
            break;
            case 1013: {//足底
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_human_feet)));
                nameText.setText(getString(R.string.object_human_feet));
            }
            break;
            case 1014: {//人
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_human)));
                nameText.setText(getString(R.string.object_human));
            }
            break;
            case 1015: {//躺着的人
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_lying_man)));
                nameText.setText(getString(R.string.object_lying_man));
            }
            break;
            case 1017: {//体重秤
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_weight_scale)));
                nameText.setText(getString(R.string.object_weight_scale));
            }
            break;
            case 1511: {//餐桌
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_dining_table)));
                nameText.setText(getString(R.string.object_dining_table));
            }
            break;
            case 1512: {//沙发
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_sofa)));
                nameText.setText(getString(R.string.object_sofa));
            }
            break;
            case 1513: {//床
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_bed)));
                nameText.setText(getString(R.string.object_bed));
            }
            break;
            case 1514: {//马桶
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_toilet)));
                nameText.setText(getString(R.string.object_toilet));
            }
            break;
            case 1515: {//橱柜
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_cupboard)));
                nameText.setText(getString(R.string.object_cupboard));
            }
            break;
            case 1516: {//冰箱/冰柜
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_refrigerator)));
                nameText.setText(getString(R.string.object_refrigerator));
            }
            break;
            case 1517: {//洗漱台
                findTipText.setText(getString(R.string.object_find_tip, getString(R.string.object_washstand)));
                nameText.setText(getString(R.string.object_washstand));
            }
            break;

            case 999: {// 自定义
                // The "" + concatenation makes a null custom name show as the text "null" instead
                // of throwing.
                nameText.setText(MessageFormat.format("{0}", "" + foundObject.getCustom_name()));
                findTipText.setText(getString(R.string.object_find_tip, "" + foundObject.getCustom_name()));
            }
            break;
        }
    }
}
