/*
 * Shows a bottom-anchored, full-screen, dimmed dialog for choosing a volume step from 1 to 10,
 * which maps to sound values 10 to 100. Ten SoundBeans back a list adapter, and a cycle wheel
 * shows the same ten labels; picking in either one checks only the bean at that position, records
 * its sound value and notifies the VoiceSelectListener. The cancel and confirm texts only notify
 * their listeners, while a tap on the top area dismisses the dialog. The On*Listener setters adapt
 * simpler callbacks onto the three Voice*Listener fields.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.SoundBean;
import com.quadanex.cleanrobot.utils.LogUtils;
import com.quadanex.cleanrobot.views.CycleWheelView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SoundAdapter;

public class VoiceSetDialog extends Dialog {
    private CycleWheelView wheelView;
    private VoiceSelectListener voiceSelectListener;
    private VoiceCancelListener cancelListener;
    private VoiceConfirmListener confirmListener;
    private List<SoundBean> sounds = new ArrayList<>();
    private Window window;
    /**
     * Volume step from 1 to 10; step n matches list position n-1 and sound value n*10.
     */
    private int currentVolume;
    /**
     * Updated by both selection paths; for example, picking position 4 stores 50.
     */
    private int selectedSound;

    public VoiceSetDialog(Activity activity, int volume) {
        super(activity, R.style.Theme_Light_Dialog);
        this.currentVolume = volume;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_voice, null);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Log.i("TAG", "SoundVoiceSetDialog: "+currentVolume);
        int[] soundArray = {10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
        for (int i = 0; i < 10; i++) {
            SoundBean soundBean = new SoundBean();
            soundBean.setSound(soundArray[i]);
            // Checks the bean whose step equals the volume, so volume 3 checks the bean at index 2
            // with value 30; a volume outside 1..10 leaves every bean unchecked.
            if (i+1==currentVolume){
                soundBean.setChecked(true);
            }
            sounds.add(soundBean);
        }
        RelativeLayout layout = view.findViewById(R.id.dialog_house_top_layout);
        ListView listView = view.findViewById(R.id.dialog_set_voice_listView);
        TextView cancelText = view.findViewById(R.id.dialog_negative_button_plan);
        TextView confirmText = view.findViewById(R.id.dialog_positive_button_plan);
        SoundAdapter adapter = new SoundAdapter(activity, sounds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each bean is unchecked and only the clicked position is re-checked, so exactly
                // one row shows as chosen after the adapter refresh.
                for (int i = 0; i < sounds.size(); i++) {
                    SoundBean soundBean = sounds.get(i);
                    soundBean.setChecked(false);
                    if (position == i) {
                        LogUtils.d("TTT_position", position + "");
                        soundBean.setChecked(true);
                        selectedSound = sounds.get(position).getSound();
                    }
                }
                adapter.notifyDataSetChanged();
                if (voiceSelectListener != null) {
                    // The label passed on is the bean's sound value as text, such as "30" for
                    // position 2, which matches the wheel's label at the same position.
                    voiceSelectListener.onVoiceSelected(position, sounds.get(position).getSound() + "");
                }
            }
        });
        // Cancel and confirm do not dismiss the dialog themselves; closing is left to their
        // listeners.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The view can be found through the dialog because its window content was set above.
        wheelView = (CycleWheelView) findViewById(R.id.cycleWheelView);
        List<String> labels = new ArrayList<>();
        // Labels run "10" to "100", in the same order as soundArray, so a wheel position and a
        // list position refer to the same bean.
        for (int i = 1; i <= 10; i++) {
            labels.add((i * 10) + "");
        }
        // The wheel opens on position volume - 1, the same row the list marks as checked.
        wheelView.setSelection(volume - 1);
        wheelView.setLabels(labels);
        wheelView.setAlphaGradual(0.5f);
        wheelView.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectListener() {
            @Override
            public void onWheelItemSelected(int position, String label) {
                // Applies the same uncheck-all-then-check rule as the list click, so the list and
                // the wheel agree on the chosen bean.
                for (int i = 0; i < sounds.size(); i++) {
                    SoundBean soundBean = sounds.get(i);
                    soundBean.setChecked(false);
                    if (position == i) {
                        LogUtils.d("TTT_position", position + "");
                        soundBean.setChecked(true);
                        selectedSound = sounds.get(position).getSound();
                    }
                }
                adapter.notifyDataSetChanged();
                if (voiceSelectListener != null) {
                    voiceSelectListener.onVoiceSelected(position, label);
                }
            }
        });
    }

    public void setVoiceSelectListener(VoiceSelectListener voiceSelectListener) {
        this.voiceSelectListener = voiceSelectListener;
    }

    public void setCancelListener(VoiceCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(VoiceConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * value is the volume step, 1 to 10, of the picked row.
     */
    public void setOnVolumeSelectedListener(OnVolumeSelectedListener listener) {
        // This shares the voiceSelectListener field, so it replaces any VoiceSelectListener set
        // earlier; position 4 arrives as value 5.
        setVoiceSelectListener((position, label) -> listener.onVolumeSelected(position + 1, label));
    }

    public void setOnCancelClickListener(OnCancelClickListener listener) {
        // Like the volume adapter, this and the confirm setter replace the listener held in the
        // shared field.
        setCancelListener(listener::onCancelClick);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        setConfirmListener(listener::onConfirmClick);
    }

    public interface OnVolumeSelectedListener {
        void onVolumeSelected(int value, String text);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface VoiceSelectListener {
        void onVoiceSelected(int position, String label);
    }

    public interface VoiceCancelListener {
        void onCancel();
    }

    public interface VoiceConfirmListener {
        void onConfirm();
    }
}
