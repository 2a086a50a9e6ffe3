/*
 * Shows a list of languages and applies the one tapped. onCreate sets up the toolbar, then the
 * list with its click handling, then the adapter built from two parallel string arrays of display
 * names and language codes. Tapping a row passes the code at that index to LocaleHelper together
 * with MainActivity, then closes the screen.
 */
package com.fast.clean.modules.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import be.cr.adloader.LocaleHelper;

import com.fast.boost.junk.cleaner.R;
import com.fast.clean.modules.main.MainActivity;
import com.fast.common.App;
import com.fast.common.base.BaseActivity;

public class ChooseLanguageActivity extends BaseActivity {


    private Toolbar mToolbar;
    private ListView lv_language_list;
    private SettingLanguageAdapter mLanguageSelectedAdapter;
    private String[] mLanguageStrings;
    private String[] mLangCodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_);
        initActionBar();
        initViews();
        initData();
    }


    private void initData() {
        mLanguageStrings = getResources().getStringArray(R.array.b);
        // The names and codes are matched by index, so both arrays need the same length and order.
        // A tapped position past the end of the code array would throw.
        mLangCodes = getResources().getStringArray(R.array.a);
        mLanguageSelectedAdapter = new SettingLanguageAdapter(this, mLanguageStrings, mLangCodes);
        lv_language_list.setAdapter(mLanguageSelectedAdapter);
    }

    private void initViews() {
        lv_language_list = findViewById(R.id.pd);
        lv_language_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocaleHelper.setLanguage(App.get(), mLangCodes[position], MainActivity.class);
                // Refreshing the adapter before finishing lets it redraw against the newly set
                // language.
                mLanguageSelectedAdapter.notifyDataSetChanged();
                ChooseLanguageActivity.this.finish();
            }
        });
    }

    private void initActionBar() {
        mToolbar = (Toolbar) findViewById(R.id.ka);
        mToolbar.setTitle(getString(R.string.oz));
        setSupportActionBar(mToolbar);
        // This refers to the toolbar installed just above, so the up arrow appears on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
