// Stand-in for ImagePicker 1.x's picker screen (com.nguyenhoanglam.imagepicker, not on Maven Central): a grid
// of the images in MediaStore; tapping one returns it as RESULT_OK with the list extra "ImagePickerImages".
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

public class ImagePickerActivity extends Activity {
    private final ArrayList<Image> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) images.add(new Image(c.getLong(0), c.getString(1), c.getString(2)));
        }
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() { return images.size(); }

            @Override
            public Object getItem(int i) { return images.get(i); }

            @Override
            public long getItemId(int i) { return images.get(i).getId(); }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ImageView v = convertView != null ? (ImageView) convertView : new ImageView(ImagePickerActivity.this);
                v.setLayoutParams(new AbsListView.LayoutParams(size, size));
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 8;
                v.setImageBitmap(BitmapFactory.decodeFile(images.get(i).getPath(), o));
                return v;
            }
        });
        // One tap returns that single image at once, unlike ImagePicker's screen, which in
        // multiple mode lets several images be selected, up to the maximum, and then confirmed.
        grid.setOnItemClickListener((parent, view, i, id) -> {
            ArrayList<Image> picked = new ArrayList<>();
            picked.add(images.get(i));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(ImagePicker.EXTRA_IMAGES, picked));
            finish();
        });
        setContentView(grid);
    }
}
