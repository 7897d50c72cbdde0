/*
 * Shows a sample text whose size follows a seek bar, starting from the stored user typography
 * size. The text is resized on every progress change while dragging. The preference is written
 * only when the user lets go of the bar, so a drag saves just its final value.
 */
package com.telritec.mobile.news.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.utils.helper.APIUpgradeHelper;

public class SettingsFontFragment extends Fragment {

    public static final String TAG = "SettingsFontFragment";

    public static final int FONT_DEFAULT_SIZE = 18;

    // Views
    private TextView mTextViewLorem;

    public static SettingsFontFragment newInstance() {
        return new SettingsFontFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = APIUpgradeHelper.inflate(inflater, R.layout.fragment_settings_font, container, false);

        AppCompatSeekBar seekBar = view.findViewById(R.id.seek_bar);
        mTextViewLorem = view.findViewById(R.id.textView_loremIpsum);

        // The stored size is applied to the text before the bar is set up, so the preview is right
        // even though setting the progress below fires no listener yet.
        int fontSize = PreferencesManager.getPrefUserTypographySize(getActivity());
        mTextViewLorem.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Progress runs from 0 to 30 and is used directly as the size in sp. For example, progress
        // 18 gives 18sp. 0sp would hide the text, so 0 counts as 1sp.
        seekBar.setMax(30);
        // A stored size above 30 shows on the bar as 30, while the text keeps the stored size
        // until the bar is moved.
        seekBar.setProgress(fontSize);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mTextViewLorem.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.max(1, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The same clamp as the preview is applied, so the saved size always matches what
                // the user last saw.
                PreferencesManager.setPrefUserTypographySize(getActivity(), Math.max(1, seekBar.getProgress()));
            }
        });

        return view;
    }
}
