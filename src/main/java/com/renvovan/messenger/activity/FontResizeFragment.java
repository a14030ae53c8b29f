/*
 * Shows a chat font-size picker: a five-step slider previews each size on a sample text, and only
 * the Apply button writes the chosen size back to Config. The size starts from the stored chat
 * font size, the slider listener updates newFontsize and the preview, and Apply reads newFontsize.
 * Every button ends by posting a DISMISS_SECOND_FRAGMENT event on the default EventBus with this
 * fragment as param1, so closing the fragment is left to whoever handles that event.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.Config;
import com.github.channguyen.rsv.RangeSliderView;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class FontResizeFragment extends Fragment {
    /**
     * Size in sp that Apply will save; it starts as the stored size and is overwritten by each
     * slide, so leaving without Apply discards it.
     */
    private float newFontsize;

    public FontResizeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartSecondFragment(getActivity());

        View v = inflater.inflate(R.layout.fragment_font_size, container, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prevents onClick event from being passed on to underlying layer(MainActivity).
            }
        });
        final TextView sampleText = (TextView) v.findViewById(R.id.sampleText);
        float fontsize = Config.sharedInstance().getChatFontSize(getContext());
        newFontsize = fontsize;
        sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontsize);

        RangeSliderView sliderView = (RangeSliderView) v.findViewById(R.id.sliderView);
        // Maps the stored size to a slider step by exact float comparison: 9, 12, 15, 18 and 21 sp
        // become steps 0 to 4, so a stored 15 selects step 2. Any other stored value sets no
        // initial index, yet the preview and newFontsize keep that value until the user slides.
        if (fontsize == 15) {
            sliderView.setInitialIndex(2);
        } else if (fontsize == 9) {
            sliderView.setInitialIndex(0);
        } else if (fontsize == 12) {
            sliderView.setInitialIndex(1);
        } else if (fontsize == 18) {
            sliderView.setInitialIndex(3);
        } else if (fontsize == 21) {
            sliderView.setInitialIndex(4);
        }
        sliderView.setOnSlideListener(new RangeSliderView.OnSlideListener() {
            @Override
            public void onSlide(int index) {
                // Inverse of the mapping above; default catches step 4 and any index outside 0 to
                // 3, so every slide yields one of the five sizes, applied in sp like the initial
                // preview.
                switch (index) {
                    case 0:
                        newFontsize = 9;
                        break;

                    case 1:
                        newFontsize = 12;
                        break;

                    case 2:
                        newFontsize = 15;
                        break;

                    case 3:
                        newFontsize = 18;
                        break;

                    default:
                        newFontsize = 21;
                        break;
                }
                sampleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, newFontsize);
            }
        });

        MaterialIconView btnClose = (MaterialIconView) v.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without saving, so newFontsize is dropped.
                MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                event.param1 = FontResizeFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        MaterialIconView btnHome = (MaterialIconView) v.findViewById(R.id.btnHome);
        // When the home button is disabled it is removed from the layout, not just left without a
        // listener.
        if (Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dismiss event is posted before moving to the main screen's organization
                    // tab.
                    MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                    event.param1 = FontResizeFragment.this;
                    EventBus.getDefault().post(event);
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        } else {
            btnHome.setVisibility(View.GONE);
        }

        Button btnApply = (Button) v.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves before the dismiss event is posted, so whatever handles the dismissal
                // finds the new size already in Config.
                Config.sharedInstance().setChatFontSize(getContext(), newFontsize);

                MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                event.param1 = FontResizeFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
