/*
 * Builds the pages of the chat emoticon picker and reports the chosen emoticon to a single
 * registered listener. The page state is static: setTab picks the tab, getCount gives that tab's
 * page count, and each fragment from newInstance builds the page at its position for the current
 * tab. Tab 0 is a fixed set of five layouts of built-in face and object buttons. Other tabs are
 * filled from PNG files in asset folders named by tabStringList, whose contents initialize caches
 * in tapEmoticonNameMap. A tap passes the button's tag, which is a face or object name or an asset
 * path, to OnEmoticonListener.insertEmoticon.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.Servers;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabHost;
import it.neokree.materialtabs.MaterialTabListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An instance of this fragment is a page of Emoticons
 *
 * Use the factory method to create instances of this fragment.
 */
public class EmoticonFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = EmoticonFragment.class.getSimpleName();

    /**
     * Buttons per page on asset tabs, matching the emo0 to emo11 ids that createTabEmoticonPage
     * looks up.
     */
    private static final int EMOTICON_MAX_COUNT = 12;
    /**
     * Shared by every instance, so setTab affects getCount and every page created after it.
     */
    private static int mTabIndex = 0;
    private int mPosition;

    /**
     * The entry at index i names both the asset folder and the drawable icon of tab i; initialize
     * may replace this with a six-entry array.
     */
    private static String[] tabStringList = new String[] { "tab_01", "tab_02", "tab_03", "tab_04", "tab_05" };
    /**
     * Filled once by initialize. A folder with no listed files gets no entry, so lookups for it
     * return null.
     */
    private static HashMap<String, ArrayList<String>> tapEmoticonNameMap;   // 이모티콘 보유 현황

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     */
    public static EmoticonFragment newInstance(int position) {

        EmoticonFragment fragment = new EmoticonFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 초기화
     */
    public static boolean initialize(Context context){
        // A sixth tab is added when any of the three checked server flags is set; this step runs
        // on every call, even when the map is already cached.
        if( Servers.sharedInstance().isKTNG || Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST ){
            tabStringList = new String[] { "tab_01", "tab_02", "tab_03", "tab_04", "tab_05", "tab_06" };
        }

        // Later calls return at once and keep the cached map.
        if( tapEmoticonNameMap != null )
            return true;
        else {

            tapEmoticonNameMap = new HashMap<>();

            try {

                for (String tab : tabStringList) {
                    String[] folders = context.getAssets().list(tab);

                    // Only names ending in ".png" are kept, in the order AssetManager lists them.
                    if( folders.length > 0 ) {
                        ArrayList<String> tabList = new ArrayList<>();
                        for (String file : folders) {
                            if (file.endsWith(".png")) {
                                tabList.add(file);
                            }
                        }

                        tapEmoticonNameMap.put(tab, tabList);
                    }
                }

                return true;

            }catch(IOException e){

                // An IOException returns false and leaves the map holding the tabs read so far.
                return false;
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPosition = 0;
        // Without arguments, the fragment shows page 0.
        if( getArguments() != null )
        mPosition = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        if( mTabIndex == 0 ){

            view = createDefaultEmoticonPage(inflater, container, mPosition);
        } else {

            view = createTabEmoticonPage(inflater, container, mTabIndex, mPosition);
        }

        return view;
    }

    /**
     * Menu Tab Host
     */
    private static OnEmoticonListener onEmoticonListener;

    /**
     * The listener set through setOnEmoticonListener is static and shared by all pages.
     * insertEmoticon receives a tapped button's tag, and onClickedTabHost receives a tapped tab's
     * position.
     */
    public interface OnEmoticonListener {

        void insertEmoticon(String text);
        void onClickedTabHost(int index);
    }

    public static void setOnEmoticonListener(OnEmoticonListener _onEmoticonListener){

        onEmoticonListener = _onEmoticonListener;
    }

    public static void setTab(int index){

        mTabIndex = index;
    }

    /**
     * Get Number of pages
     * @return
     */
    public static int getCount(){

        int count = 0;

        if( mTabIndex == 0 ){

            count = 5;
        } else {

            // Reads the map that initialize fills, so initialize must run before this for any tab
            // other than 0.
            ArrayList<String> tabList = tapEmoticonNameMap.get(tabStringList[mTabIndex]);

            if( tabList != null ) {

                int size = tabList.size();

                // This is the ceiling of size / 12. For example, 25 files give 24 / 12 + 1 = 3
                // pages and 12 files give 1 page, while a missing folder gives 0 pages.
                count = (size - 1) / EMOTICON_MAX_COUNT + 1;
            }
            else
                count = 0;
        }

        return count;
    }

    public static void createTabHost(Context context, final MaterialTabHost emoticonTabHost){

        for (int i = 0; i < tabStringList.length; i++) {

            String name = tabStringList[i];

            // The tab's icon is the drawable with the same name as its asset folder.
            int resId = context.getResources().getIdentifier(name , "drawable", context.getPackageName());

            emoticonTabHost.addTab(
                    emoticonTabHost.newTab().setIcon(context.getResources().getDrawable(resId)).setTabListener(new MaterialTabListener() {

                        @Override
                        public void onTabSelected(MaterialTab tab) {

                            int pos = tab.getPosition();

                            emoticonTabHost.setSelectedNavigationItem(pos);

                            // A tab tap always moves the tab host selection. Only when a listener
                            // is registered does it also change the static tab and notify the
                            // listener.
                            if( onEmoticonListener != null ) {

                                setTab(pos);
                                onEmoticonListener.onClickedTabHost(pos);
                            }
                        }

                        @Override
                        public void onTabReselected(MaterialTab tab) {

                        }

                        @Override
                        public void onTabUnselected(MaterialTab tab) {

                        }
                    }));
        }

    }

    /**
     * Factory Method
     *
     * @param inflater
     * @param container
     * @param position
     * @return
     */
    private View createDefaultEmoticonPage(LayoutInflater inflater, ViewGroup container, int position) {

        View view = null;

        // Each built-in page binds a fixed range of buttons by id name: page 0 face0 to face23,
        // page 1 face24 to face47, page 2 face48 to face52 and obj0 to obj18, page 3 obj19 to
        // obj42, page 4 obj43 to obj59. A position outside 0 to 4 returns null.
        switch (position) {

            case 0:
                view = inflater.inflate(R.layout.fragment_chat_emoticon1, container, false);

                for(int i = 0; i < 24; i++) {

                    String faceName = "face" + i;

                    ImageButton ib = (ImageButton) view.findViewById(getResources().getIdentifier(faceName, "id", getActivity().getPackageName()));
                    ib.setOnClickListener(this);
                    // The tag is the button's id name, which onClick passes unchanged to
                    // insertEmoticon.
                    ib.setTag(faceName);
                }
                break;

            case 1:
                view = inflater.inflate(R.layout.fragment_chat_emoticon2, container, false);

                for(int i = 24; i < 48; i++) {
                    String faceName = "face" + i;

                    ImageButton ib = (ImageButton) view.findViewById(getResources().getIdentifier(faceName, "id", getActivity().getPackageName()));
                    ib.setOnClickListener(this);
                    ib.setTag(faceName);
                }
                break;

            case 2:
                view = inflater.inflate(R.layout.fragment_chat_emoticon3, container, false);

                for(int i = 48; i < 53; i++) {
                    String faceName = "face" + i;

                    ImageButton ib = (ImageButton) view.findViewById(getResources().getIdentifier(faceName, "id", getActivity().getPackageName()));
                    ib.setOnClickListener(this);
                    ib.setTag(faceName);
                }

                for(int i = 0; i < 19; i++) {

                    String faceName = "obj" + i;

                    ImageButton ib = (ImageButton) view.findViewById(getResources().getIdentifier(faceName, "id", getActivity().getPackageName()));
                    ib.setOnClickListener(this);
                    ib.setTag(faceName);
                }
                break;

            case 3:
                view = inflater.inflate(R.layout.fragment_chat_emoticon4, container, false);

                for(int i = 19; i < 43; i++) {

                    String faceName = "obj" + i;

                    ImageButton ib = (ImageButton) view.findViewById(getResources().getIdentifier(faceName, "id", getActivity().getPackageName()));
                    ib.setOnClickListener(this);
                    ib.setTag(faceName);
                }


                // When this server flag is set, the obj37 button is shown blank and disabled, so
                // it cannot be tapped.
                if( Servers.sharedInstance().isCESCO ) {

                    ImageButton ibMSG = (ImageButton) view.findViewById(R.id.obj37);
                    ibMSG.setImageDrawable(getResources().getDrawable(R.drawable.obj_white));
                    ibMSG.setEnabled(false);
                }

                break;

            case 4:
                view = inflater.inflate(R.layout.fragment_chat_emoticon5, container, false);

                for(int i = 43; i < 60; i++) {

                    String faceName = "obj" + i;

                    ImageButton ib = (ImageButton) view.findViewById(getResources().getIdentifier(faceName, "id", getActivity().getPackageName()));
                    ib.setOnClickListener(this);
                    ib.setTag(faceName);
                }
                break;
        }

        return view;
    }


    /**
     * Factory Method
     *
     * @param inflater
     * @param container
     * @param tapIndex
     * @param offset
     * @return
     */
    private View createTabEmoticonPage(LayoutInflater inflater, ViewGroup container, int tapIndex, int offset) {

        View view = inflater.inflate(R.layout.fragment_chat_emoticon_extra, container, false);

        if( mTabIndex >= tabStringList.length )
            return null;

        // The tab comes from the static mTabIndex, the same value onCreateView passes in as
        // tapIndex.
        String tabName = tabStringList[mTabIndex];

        ArrayList<String> tabList = tapEmoticonNameMap.get(tabName);

        // Page n starts at file n × 12, so page 2 shows files 24 to 35 on buttons emo0 to emo11.
        // On the last page the loop stops at the end of the list, and the remaining buttons keep
        // their layout content.
        int fileIndex = offset * EMOTICON_MAX_COUNT;

        if( tabList != null ) {

            for (int i = 0; i < EMOTICON_MAX_COUNT; i++) {

                if( fileIndex < tabList.size() ) {

                    // The tag holds the asset path "folder/file" that loadImageFromAsset opens,
                    // and onClick later sends that path to the listener.
                    String filePath = String.format("%s/%s", tabName, tabList.get(fileIndex++));

                    ImageButton ib = (ImageButton) view.findViewById(getResources().getIdentifier("emo" + i, "id", getActivity().getPackageName()));
                    ib.setOnClickListener(this);
                    ib.setTag(filePath);

                    loadImageFromAsset(getContext(), ib, filePath);
                }
                else
                    break;
            }
        }

        return view;
    }


    /**
     * 이모티콘 불러오기
     *
     * @param context
     * @param imageButton
     * @param filename
     */
    public static void loadImageFromAsset(Context context, ImageButton imageButton, String filename){

        try {

            AssetManager am = context.getAssets();
            // The stream is decoded into a drawable and closed. On any exception, the button keeps
            // its current image.
            InputStream is = am.open(filename);
            Drawable drawable = Drawable.createFromStream(is, null);
            is.close();
            imageButton.setImageDrawable(drawable);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 이모티콘 이미지뷰에 불러오기 (GIF 지원)
     *
     * @param context
     * @param imageView
     * @param filename  ex) 88.png -> 88.gif 자동 변환
     */
    public static String loadImageViewFromAsset(Context context, ImageView imageView, String filename){

        try {

            // gif 지원
            String filenameGif = "";
            // A ".png" name is swapped for the ".gif" of the same name, so "tab_02/88.png" becomes
            // "tab_02/88.gif".
            if( filename.endsWith(".png") )
                filenameGif = filename.replace(".png", ".gif");
            else if( filename.endsWith(".gif") )
                filenameGif = filename;

            // Opening the asset only tests that the GIF exists. The stream is closed at once, and
            // Glide loads the file again from the asset URI as an animated GIF.
            InputStream gifStream = context.getAssets().open(filenameGif);
            if( gifStream != null ) {
                gifStream.close();
                Uri riTest = Uri.parse("file:///android_asset/"+filenameGif);

                Glide.with(context)
                        .load(riTest)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            }

            // When a GIF was found, its name is what the method returns.
            filename = filenameGif;
        } catch (FileNotFoundException ex) {

            // When no GIF asset exists, the original name is loaded as a still image and returned
            // unchanged.
            Uri riTest = Uri.parse("file:///android_asset/"+filename);

            Glide.with(context)
                    .load(riTest)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return filename;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(final int i) {

    }


    @Override
    public void onClick(View v) {

        // Views without a tag are ignored; each emoticon button gets a tag when its page is built.
        if( v.getTag() == null )
            return;

        if( onEmoticonListener != null ) {

            onEmoticonListener.insertEmoticon((String) v.getTag());
        }
    }
}
