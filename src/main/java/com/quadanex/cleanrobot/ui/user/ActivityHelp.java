/*
 * Shows a list of four help topics taken from string resources and opens ActivityHelpDetail for
 * the one tapped.
 */
package com.quadanex.cleanrobot.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HelpListAdapter;

public class ActivityHelp extends BaseActivity  {
    private ListView helpList;

    private void onHelpItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActivityHelpDetail.class);
        // The list position is passed as helpId, so indexes 0 to 3 follow the order in which
        // initData adds the titles.
        intent.putExtra("helpId", position);
        startActivity(intent);
    }

    private void initData() {
        // Order matters: each title's index becomes the helpId sent to the detail screen.
        List<String> title = new ArrayList<>();
        title.add(getString(R.string.help_problem_title_1));
        title.add(getString(R.string.help_problem_title_2));
        title.add(getString(R.string.help_problem_title_3));
        title.add(getString(R.string.help_problem_title_4));
        HelpListAdapter adapter = new HelpListAdapter(this, title);
        helpList.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_help_sc);
        setTitleName(R.string.help_title);
        helpList = (ListView) findViewById(R.id.lv_help_list_view_sc);
        initData();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void setListeners() {
        // Item taps go through onHelpItemClick; the activity's own onClick does nothing on this
        // screen.
        helpList.setOnItemClickListener((parent, view, position, id) -> onHelpItemClick(parent, view, position, id));
    }
}
