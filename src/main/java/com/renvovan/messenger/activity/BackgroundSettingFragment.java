/*
 * Lets the user set the chat background to a color, a gallery image or the white default,
 * previewing it and saving it to Config as one string. A value starting with "#" is a hex ARGB
 * color and anything else is an image file path; onCreateView reads the saved value back into the
 * preview. The color dialog and the reset button save directly. The image path arrives later as a
 * BackgroundSettingFragment.Event after the gallery opens, so the fragment stays registered on the
 * EventBus from view creation to view destruction.
 */
package com.renvovan.messenger.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.Config;
import com.thebluealliance.spectrum.SpectrumDialog;

import java.io.File;
import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BackgroundSettingFragment extends Fragment {

    public static final int BACKGROUND_IMAGE = 0;
    /**
     * Last value saved to Config: "#" plus hex ARGB digits for a color, otherwise an image path.
     */
    private String background;
    /**
     * The image preview is shown over the color layout; choosing a color or resetting hides it.
     */
    private ImageView displayImage;
    private LinearLayout displayColorLayout;

    public BackgroundSettingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        EventBus.getDefault().register(this);
        CmmAndUtil.checkRestartSecondFragment(getActivity());
        final View rootView = inflater.inflate(R.layout.fragment_background_setting, container, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        if (Servers.sharedInstance().isVelrolix) {
            ((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                event.param1 = BackgroundSettingFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        MaterialIconView btnHome = (MaterialIconView) rootView.findViewById(R.id.btnHome);
        if (Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                    event.param1 = BackgroundSettingFragment.this;
                    EventBus.getDefault().post(event);

                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }
        else {
            btnHome.setVisibility(View.GONE);
        }

        this.displayColorLayout = (LinearLayout) rootView.findViewById(R.id.displayColorLayout);
        this.displayImage = (ImageView) rootView.findViewById(R.id.displayImage);

        LinearLayout btnColorBackgroud = (LinearLayout) rootView.findViewById(R.id.btnColorBackgroud);
        btnColorBackgroud.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The dialog is not dismissed on a swatch tap; only a positive result applies and
                // saves the color.
                new SpectrumDialog.Builder(getContext())
                        .setColors(R.array.demo_colors)
                        .setDismissOnColorSelected(false)
                        .setOutlineWidth(2)
                        .setOnColorSelectedListener(new SpectrumDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(boolean positiveResult, int color) {
                                if (positiveResult) {
                                    if(displayImage.getVisibility() == View.VISIBLE)
                                        displayImage.setVisibility(View.GONE);

                                    displayColorLayout.setBackgroundColor(color);
                                    // %x prints the int as unsigned hex with alpha included, so
                                    // opaque 0xFF2196F3 becomes "#ff2196f3", the form
                                    // updateDisplayLayoutColor parses back.
                                    background = String.format("#%x", color).toLowerCase();
                                    Config.sharedInstance().setBackground(getContext(), background);
                                }
                            }
                        }).build().show(getFragmentManager(), getString(R.string.lb225));
            }
        });

        LinearLayout btnImageBackgroud = (LinearLayout) rootView.findViewById(R.id.btnImageBackgroud);
        btnImageBackgroud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only starts the gallery; the chosen path comes back through onMessage with
                // BACKGROUND_IMAGE.
                CmmAndUtil.startBackgroundPhotoGallery(BackgroundSettingFragment.this.getActivity(), CmmAndUtil.SETTING_BACKGROUND_GALLERY);
            }
        });

        LinearLayout btnResetBackgroud = (LinearLayout) rootView.findViewById(R.id.btnResetBackgroud);
        btnResetBackgroud.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                resetDisplayLayoutColor();
            }
        });

        String background_param = Config.sharedInstance().background;

        // A null or empty saved value leaves the preview as the layout defines it.
        if (background_param != null && background_param.length() != 0){
            if (background_param.startsWith("#")){
                updateDisplayLayoutColor(background_param);
            } else {
                updateDisplayLayoutImage(background_param);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A missing file changes neither the preview nor the saved value. Otherwise the decoded bitmap
     * is shown and the path saved, which re-saves the same path when called from onCreateView.
     */
    private void updateDisplayLayoutImage(String imagePath){

        File imgFile = new File(imagePath);
        if (imgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            this.displayImage.setImageBitmap(bitmap);
            Config.sharedInstance().setBackground(getContext(), imagePath);
            if(this.displayImage.getVisibility() == View.GONE)
                this.displayImage.setVisibility(View.VISIBLE);
        }
    }

    private void updateDisplayLayoutColor(String colorCode){

        if(this.displayImage.getVisibility() == View.VISIBLE)
            this.displayImage.setVisibility(View.GONE);

        colorCode = colorCode.substring(1);
        // Parsing as long, then narrowing, keeps eight-digit colors with a high alpha. For
        // example, "ff2196f3" is 4280391411, beyond int range, and the cast yields -14575885, the
        // same bits as 0xFF2196F3.
        int color = (int) Long.parseLong(colorCode, 16);
        this.displayColorLayout.setBackgroundColor(color);
    }

    private void resetDisplayLayoutColor(){
        if(this.displayImage.getVisibility() == View.VISIBLE)
            this.displayImage.setVisibility(View.GONE);

        this.displayColorLayout.setBackgroundColor(Color.WHITE);
        // Stored as eight hex digits, which updateDisplayLayoutColor parses to -1, the same value
        // as Color.WHITE.
        this.background = "#ffffffff";
        Config.sharedInstance().setBackground(getContext(), this.background);
    }

    public static class Event {
        public int what;
        public int result;
        public ArrayList<String> list;

        public Event(int what) {
            this.what = what;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BackgroundSettingFragment.Event event) {
        switch (event.what) {
            case BACKGROUND_IMAGE:
                // Only the first path is used; a null or empty list is ignored.
                if (event.list != null && event.list.size() > 0) {
                    this.background = event.list.get(0);
                    updateDisplayLayoutImage(this.background);
                }
                break;
        }

    }
}
