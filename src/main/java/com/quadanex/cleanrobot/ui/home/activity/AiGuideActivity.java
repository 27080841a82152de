/*
 * Shows the AI guide as two tabs, furniture and object, each backed by a fragment placed in
 * R.id.frag_ai. Device type 45 gets the tab bar and starts on furniture; any other type hides the
 * tab container and shows only the object page. showTab hides whichever fragments exist, then adds
 * the chosen one on first use or shows it again. The tag lookups in onCreate reuse fragments the
 * manager restored, so a page is added once and afterwards only shown.
 */
package com.quadanex.cleanrobot.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

import fragment.FurnitureFragment;
import fragment.ObjectFragment;

public class AiGuideActivity extends BaseActivity {


    private TabLayout tabLayout;
    /**
     * Null until first shown, unless restored by tag in onCreate; showTab and hideFragments treat
     * null as not yet added.
     */
    private FurnitureFragment furnitureFragment;
    private ObjectFragment objectFragment;
    /**
     * Tab shown at start: 0 for furniture, 1 for object.
     */
    private int tabIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_guide);
        ((TextView) findViewById(R.id.title_name)).setText(getString(R.string.ai_introduce_title));
        findViewById(R.id.title_back).setOnClickListener(this::onBackClick);

        ConstraintLayout clTabAi = findViewById(R.id.cl_tab_ai);
        tabLayout = findViewById(R.id.tab_ai);
        FragmentManager restoredManager = getSupportFragmentManager();
        // After recreation the manager already holds the fragments under their class-name tags;
        // reusing them keeps showTab from adding a second copy.
        furnitureFragment = (FurnitureFragment) restoredManager.findFragmentByTag(FurnitureFragment.class.getName());
        objectFragment = (ObjectFragment) restoredManager.findFragmentByTag(ObjectFragment.class.getName());

        String[] titles = new String[2];
        titles[0] = getResources().getString(R.string.ai_furniture);
        titles[1] = getResources().getString(R.string.ai_object);

        if (AppCache.deviceType == 45) {
            tabIndex = 0;
        } else {
            // Other device types see only the object page: the tab bar is hidden and tab 1 is
            // chosen.
            clTabAi.setVisibility(View.GONE);
            tabIndex = 1;
        }
        // The second addTab argument marks the starting tab as selected before the listener is
        // attached, so no selection callback runs here; the showTab call below displays the page.
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]), tabIndex == 0);
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]), tabIndex == 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showTab(tabIndex);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    public void showTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        hideFragments(fragmentTransaction);
        // Any index other than 1 means furniture. Selecting the tab keeps the strip in step when
        // showTab is called directly; for a tab that is already selected, TabLayout reports a
        // reselect, which the listener ignores.
        if (index != 1) {//家具
            tabLayout.getTabAt(0).select();
            if (furnitureFragment == null) {
                furnitureFragment = new FurnitureFragment(getApplicationContext());
                fragmentTransaction.add(R.id.frag_ai, furnitureFragment, FurnitureFragment.class.getName());
            } else {
                fragmentTransaction.show(furnitureFragment);
            }
        } else {
            tabLayout.getTabAt(1).select();
            if (objectFragment == null) {
                objectFragment = new ObjectFragment(getApplicationContext());
                fragmentTransaction.add(R.id.frag_ai, objectFragment, ObjectFragment.class.getName());
            } else {
                fragmentTransaction.show(objectFragment);
            }
        }
        // Hiding the other fragment and showing or adding this one happen together in a single
        // commit.
        fragmentTransaction.commit();
    }

    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (furnitureFragment != null) {
            fragmentTransaction.hide(furnitureFragment);
        }
        if (objectFragment != null) {
            fragmentTransaction.hide(objectFragment);
        }
    }
}
