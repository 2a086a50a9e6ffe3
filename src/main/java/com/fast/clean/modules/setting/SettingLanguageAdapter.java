/*
 * Lists language display names and marks the saved choice with a check image. The constructor
 * reads the "language" preference, finds it in the key array and uses that index as the checked
 * row, so names and keys must share order. getView reuses rows through a ViewHolder kept in each
 * view's tag.
 */
package com.fast.clean.modules.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.cr.adloader.Prefs;

import com.fast.boost.junk.cleaner.R;

import java.util.Arrays;

public class SettingLanguageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] languages;
    private int selectedIndex;
    private Context context;

    public SettingLanguageAdapter(Context context, String[] languages, String[] languagekeys) {
        this.context = context;
        this.languages = languages;
        String key = Prefs.getString("language", "default");
        // A key that is absent, including the "default" fallback when no key equals it, gives -1
        // and is clamped to row 0. The index is fixed at construction, so later preference changes
        // do not move the check.
        selectedIndex = Arrays.asList(languagekeys).indexOf(key);
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public Object getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a new row is inflated and its two child views cached; a recycled row reuses them
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.ef, parent, false);
            viewHolder.title = (TextView) convertView.findViewById(R.id.a3k);
            viewHolder.check = (ImageView) convertView.findViewById(R.id.n9);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(languages[position]);
        viewHolder.check.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        return convertView;
    }

    public static class ViewHolder {
        TextView title;
        ImageView check;
    }
}
