/*
 * Shows the stickers of one folder in a grid and opens the share flow when one is tapped. The
 * constructor pulls the folder's path list from StickerStore, loading all folders first if they
 * are not loaded yet. onCreateView builds a StickerAdapter on that list. refreshStickers re-reads
 * the list from the store and pushes it into the adapter so the grid redraws.
 */
package com.norrovan.image_editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageDialogs;

import java.util.ArrayList;

import app.settings.StickerStore;

@SuppressLint("ValidFragment")
public class CustomStickerFragment extends Fragment {
    public StickerAdapter adapter;
    public GridView gridView;
    public String folderName;
    public ArrayList<String> stickers = new ArrayList<String>();
    public Activity activity;

    /**
     * The list is taken directly from StickerStore.folderFiles, so the fragment, the adapter and
     * the store share the same list object.
     */
    public CustomStickerFragment(Activity activity, String folderName) {
        if (StickerStore.folderFiles == null) {
            StickerStore.loadAllFolders(activity);
        }
        this.activity = activity;
        this.folderName = folderName;
        stickers = new ArrayList<>();
        stickers = StickerStore.folderFiles.get(this.folderName);
    }

    /**
     * With this constructor, activity and folderName stay null and stickers stays an empty list.
     */
    public CustomStickerFragment() {
    }


    /**
     * It is safe to call this before onCreateView: the adapter is only updated once it exists.
     */
    public void refreshStickers() {
        stickers = StickerStore.folderFiles.get(folderName);
        if (adapter != null) {
            adapter.setItems(stickers);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.be_fragment_custom_stickers, container, false);
        gridView = rootView.findViewById(R.id.gv_stickers);
        adapter = new StickerAdapter(getContext(), stickers);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = parent.getItemAtPosition(position).toString().replace("file://", "");
                LanguageDialogs.startStickerShare(activity, path, "", null);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
