// Stand-in for com.tangxiaolv.telegramgallery.GalleryActivity: lists the device's images, lets the user pick some and returns their paths as the ArrayList<String> extra "PHOTOS".
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryActivity extends Activity {
    private GalleryConfig config;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private BaseAdapter adapter;

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (GalleryConfig) getIntent().getSerializableExtra("config");
        List<String> types = config.filterMimeTypes == null ? null : Arrays.asList(config.filterMimeTypes);
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c != null) {
            while (c.moveToNext()) {
                String path = c.getString(0);
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                if (types == null || types.contains(ext)) images.add(path);
            }
            c.close();
        }

        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            public int getCount() { return images.size(); }
            public Object getItem(int i) { return images.get(i); }
            public long getItemId(int i) { return i; }
            public View getView(int i, View v, ViewGroup parent) {
                ImageView iv = v != null ? (ImageView) v : new ImageView(GalleryActivity.this);
                iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setPadding(4, 4, 4, 4);
                iv.setBackgroundColor(picked.contains(images.get(i)) ? Color.BLUE : Color.TRANSPARENT);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(images.get(i), o);
                o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / size);
                o.inJustDecodeBounds = false;
                iv.setImageBitmap(BitmapFactory.decodeFile(images.get(i), o));
                return iv;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, i, id) -> pick(images.get(i)));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        if (!config.singlePhoto) {
            Button done = new Button(this);
            done.setText(android.R.string.ok);
            done.setOnClickListener(v -> finishWith(picked));
            root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        }
        setContentView(root);
    }

    void pick(String path) {
        if (config.singlePhoto) {
            finishWith(new ArrayList<>(Arrays.asList(path)));
        } else if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() >= config.limitPickPhoto) {
            Toast.makeText(this, config.hintOfPick, Toast.LENGTH_SHORT).show();
        } else {
            picked.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putExtra("PHOTOS", paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
