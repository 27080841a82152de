/*
 * Lets the user pick the area unit (square metres or square feet) from a list and save it.
 * initData reads the saved unit and builds the list with the saved unit first; initView hands that
 * same list to the adapter and keeps the adapter's highlight in step with taps. The save button
 * stores the choice under the "SelectedUnit" key, posts it on the "SelectedUnit" event channel,
 * and calls removeActivity one second later. onDestroy disposes that pending timer.
 */
package com.obroto.home.robot.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.obroto.home.robot.R;
import com.obroto.home.robot.adapter.UnitSelectionAdapter;
import com.obroto.home.robot.base.BackBaseActivity;
import com.obroto.home.robot.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UnitSelectionActivity extends BackBaseActivity {
    private static final String TAG = "VoiceLanguageActivity";
    public final static String UNIT_SQUARE_METER = "m²";
    public final static String UNIT_SQUARE_FEET = "ft²";
    @BindView(R.id.tv_top_title)
    TextView tv_title;
    @BindView(R.id.rv_voice_language)
    RecyclerView rv_voice_language;
    private List<String> units = new ArrayList<>();
    private UnitSelectionAdapter selectionAdapter;
    /**
     * Current choice. initData loads it, an item tap changes it, and the save button stores it. It
     * is only written to storage on save.
     */
    private String selectedUnit;
    private CompositeDisposable mDisposable = new CompositeDisposable();


    @Override
    public void initView() {
        tv_title.setText(R.string.setting_unit_selection);
        rv_voice_language.setLayoutManager(new LinearLayoutManager(this));
        selectionAdapter = new UnitSelectionAdapter(R.layout.item_text_selector, units);
        selectionAdapter.setDefaultLanguage(selectedUnit);
        rv_voice_language.setAdapter(selectionAdapter);
        // A tap changes only the highlighted unit in memory. Nothing is saved until the save
        // button is pressed.
        selectionAdapter.setOnItemClickListener((adapter, view, position) -> {
            selectedUnit = units.get(position);
            selectionAdapter.setDefaultLanguage(selectedUnit);
            selectionAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void initData() {
        super.initData();
        List<String> unitList = new ArrayList<>();
        unitList.add(UNIT_SQUARE_METER);
        unitList.add(UNIT_SQUARE_FEET);
        // An unset or empty stored value falls back to square metres below.
        selectedUnit = SpUtils.getSpString(context, "SelectedUnit");
        if (TextUtils.isEmpty(selectedUnit)) {
            //默认平方米
            selectedUnit = UNIT_SQUARE_METER;
        }
        // Keeps the order of unitList except that the match moves to the front. For a stored
        // "ft²", "m²" is appended first, then "ft²" is inserted at 0, giving [ft², m²]. With
        // nothing stored the list stays [m², ft²]. A stored value matching neither unit leaves the
        // order unchanged.
        for (int index = 0; index < unitList.size(); index++) {
            //选中的单位放在头部
            if(unitList.get(index).equals(selectedUnit)) {
                units.add(0, unitList.get(index));
            }
            else {
                units.add(unitList.get(index));
            }
        }

    }

    @OnClick({R.id.bt_save_volume})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_save_volume) {
            showLoadingDialog();
            // The value is stored before it is posted, so listeners that react to the event and
            // re-read storage see the new unit.
            SpUtils.saveString(context, "SelectedUnit", selectedUnit);
            LiveEventBus.get("SelectedUnit", String.class).post(selectedUnit);
            // Waits one second before calling removeActivity.
            Disposable disposable = Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    removeActivity();
                }
            });
            // Tracked so that onDestroy can cancel the timer if the activity goes away within the
            // second.
            mDisposable.add(disposable);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_language;
    }
}
