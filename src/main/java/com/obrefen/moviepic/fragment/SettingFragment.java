package com.obrefen.moviepic.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obrefen.moviepic.R;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;

/**
 * 设置: download over Wi-Fi only and show pop texts, saved under the same keys as the settings
 * screen uses (1 on, 0 off).
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_page, container, false);
        bind((CheckBox) view.findViewById(R.id.cb_wifi_only), AppConstants.KEY_NET_STATE);
        bind((CheckBox) view.findViewById(R.id.cb_pop_show), AppConstants.KEY_POP_SHOW);
        return view;
    }

    private void bind(CheckBox box, final String key) {
        box.setChecked(AppUtils.loadIntWithDefault(getActivity(), key, 1) == 1);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppUtils.saveInt(getActivity(), key, isChecked ? 1 : 0);
            }
        });
    }
}
