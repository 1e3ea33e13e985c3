/*
 * Shows the sticker packs stored on the device as a list that can be reordered and deleted. Each
 * time the fragment becomes visible, LoadStickersTask scans the sticker base directory on a
 * background executor, one StickerAddOn per pack directory. It then posts the result to the UI
 * thread, where showStickers builds a new adapter and ItemTouchHelper. The editMode field is
 * shared by the fragment and its adapter: when it is 1, rows show delete and sort handles,
 * dragging a handle swaps packs and saves the order, and deleting goes through a confirmation
 * dialog. Leaving the page or pressing back ends edit mode.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import itemtouch.ItemTouchAdapter;
import itemtouch.ItemTouchHelperCallback;
import itemtouch.ItemTouchViewHolder;
import itemtouch.OnStartDragListener;
import app.listeners.ActionListener;
import app.listeners.StickerClickListener;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.service.BEDownloadService;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.store.LazyVisibilityFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.DialogUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.StickerFileUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThemeBackground;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalStickerFragment extends LazyVisibilityFragment implements StickerClickListener, OnStartDragListener
{

    private static final String TAG = "LocalStickerFragment";

    /**
     * Read from the "from" argument in initViews. Only the value 1 wires the edit icon and lets
     * updateViewVisibility show or hide the edit group.
     */
    private int from = 0;
    private RecyclerView recyclerView;
    private RelativeLayout addStickersView;
    private RelativeLayout editGroup;
    /**
     * Stays null until the first ShowStickersTask runs, and is replaced on every later load.
     * getStickerCount and removeMissingStickers check for null before using it.
     */
    private LocalStickerAdapter adapter;
    private ImageView editIcon;
    private ActionListener callback;
    /**
     * Rebuilt in showStickers for each new adapter. onStartDrag uses whichever helper is current.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * Bound to the activity and also used by the adapter to load pack icons.
     */
    public RequestManager glideRequests;
    /**
     * 1 means editing and 0 means normal. The adapter reads it only while binding, so a change
     * shows up only after a rebind, which toggleEditMode triggers through removeMissingStickers.
     */
    public int editMode = 0;

    @Override
    public int getLayoutId()
    {
        return R.layout.be_fragment_local_stk;
    }

    @Override
    public void initViews(View rootView)
    {
        // If the fragment is not attached, all setup is skipped, including the service start and
        // the layout manager.
        Activity activity = getActivity();
        if (activity != null)
        {
            if (getArguments() != null)
            {
                from = getArguments().getInt("from");
            }
            this.glideRequests = Glide.with(getActivity());
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
            addStickersView = (RelativeLayout) rootView.findViewById(R.id.add_stickers);
            rootView.findViewById(R.id.ivaddstk).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openAddStickers();
                }
            });
            editGroup = (RelativeLayout) rootView.findViewById(R.id.sticker_edit_group);
            editIcon = (ImageView) rootView.findViewById(R.id.iv_edit);
            // For any other value of from, the edit icon gets no click listener, so edit mode can
            // then only be entered by a long press on a row.
            if (from == 1)
            {
                editIcon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onEditClicked();
                    }
                });
            }
            // Every call to initViews asks BEDownloadService for a "sticker_update".
            Intent intent = new Intent(activity, BEDownloadService.class);
            intent.putExtra("type", "sticker_update");
            activity.startService(intent);

            // The host activity must implement ActionListener, or this cast throws
            // ClassCastException. updateViewVisibility notifies it whenever the list is empty.
            callback = (ActionListener) getActivity();
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    @Override
    public void onInvisible()
    {
        super.onInvisible();
        // Ends edit mode if it is on, so the page never comes back still in edit mode.
        handleBackPress();

        Activity activity = getActivity();
        // The keyboard is hidden only when some view has focus and the input method service is
        // available.
        Object inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view != null && inputMethodManager != null)
            ((InputMethodManager) inputMethodManager).hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onVisible()
    {
        super.onVisible();
        // The disk scan runs off the main thread, and its result reaches the UI through
        // ShowStickersTask. removeMissingStickers then prunes the list that is already shown; on
        // the first visit the adapter is still null and it does nothing.
        ThreadManager.getInstance().getBackgroundExecutor().execute(new LoadStickersTask());
        removeMissingStickers();
    }

    public void openAddStickers()
    {
        try
        {
            // Switches the home activity's pager to page 1. Any exception, for example when the
            // static instance is null, is swallowed, so the click then does nothing.
            BEStickerHomeActivity.instance.viewPager.setCurrentItem(1);
        } catch (Exception ignored)
        {
        }
    }

    @SuppressLint("WrongConstant")
    private void updateViewVisibility()
    {
        // Requires a non-null adapter. Every caller runs after showStickers has set one, or after
        // a null check.
        if (adapter.getItemCount() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            addStickersView.setVisibility(View.VISIBLE);
            if (callback != null)
            {
                // The activity is notified each time the list is found empty, not only on the
                // first time.
                callback.onAction();
            }
            if (from == 1) editGroup.setVisibility(View.GONE);
        } else
        {
            recyclerView.setVisibility(View.VISIBLE);
            addStickersView.setVisibility(View.GONE);
            if (from == 1) editGroup.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Runs on the background thread. Each subdirectory of the sticker base directory becomes one
     * StickerAddOn. If the base directory cannot be listed, listFiles returns null and the result
     * is an empty list.
     */
    private List<StickerAddOn> loadStickers()
    {
        List<StickerAddOn> stickerAddOnList = new ArrayList<>();
        String rootDir = StickerFileUtils.getStickerBaseDirFor(getActivity());
        File file = new File(rootDir);
        File[] listFile = file.listFiles();
        if (listFile == null)
        {
            return stickerAddOnList;
        }

        StickerAddOn stickerAddOn = new StickerAddOn();
        ArrayList<Sticker> stickerList = new ArrayList<>();
        // Counts across all packs, so within one scan sticker ids start at 1 and never repeat.
        int stickerIndex = 1;

        for (int i = 0; i < listFile.length; i++)
        {
            File cat = listFile[i];
            if (cat.isDirectory())
            {

                File[] packFiles = cat.listFiles();
                if (packFiles != null)
                {

                    stickerAddOn = new StickerAddOn();
                    // The id is the directory's index in the raw listing, not its place after
                    // sorting. removeItem later passes it, via the category id, to
                    // deleteStickerPackByName.
                    stickerAddOn.setId(i);
                    stickerAddOn.setName(cat.getName());
                    stickerAddOn.setFilePath(cat.getPath());

                    for (File packFile : packFiles)
                    {
                        // At pack level, icon.png becomes the pack icon, preview_img.webp is
                        // skipped, and other plain files are ignored. Each remaining subdirectory
                        // is read as a folder of stickers.
                        if (packFile.getName().equals("icon.png"))
                        {
                            stickerAddOn.setIconPath(packFile.getPath());
                        } else if (!packFile.getName().equals("preview_img.webp"))
                        {
                            if (packFile.isDirectory())
                            {
                                // A pack with exactly seven entries is treated as having a gif
                                // folder. That folder is skipped here and linked to each sticker
                                // below.
                                if ((packFiles.length == 7) && packFile.getName().equals("gif"))
                                {
                                    // the gif folder is linked from each sticker below, not listed itself
                                } else
                                {
                                    // The list is replaced for each sticker subdirectory, so the
                                    // category receives only the stickers of the last one
                                    // processed.
                                    stickerList = new ArrayList<Sticker>();
                                    File[] stickerFiles = packFile.listFiles();

                                    for (int j = 0; j < stickerFiles.length; j++)
                                    {
                                        if (stickerFiles[j].getName().equals("icon.png"))
                                        {
                                            // An icon.png inside the sticker folder becomes the
                                            // pack label rather than a sticker, and .json files
                                            // are skipped.
                                            stickerAddOn.setLabel(stickerFiles[j].getPath());
                                        } else if (!stickerFiles[j].getName().contains(".json"))
                                        {
                                            String stickerName = stickerFiles[j].getName();
                                            String stickerPath = stickerFiles[j].getPath();

                                            Sticker stickerItem = new Sticker();
                                            stickerItem.setId(stickerIndex);
                                            stickerItem.setName(stickerName);
                                            stickerItem.setFullUrl(stickerPath);
                                            // Both URLs point at the local file, so loading by the
                                            // full URL reads from disk.
                                            stickerItem.setLocalUrl(stickerPath);
                                            // packs with seven entries carry a gif version of every sticker
                                            if (packFiles.length == 7)
                                            {

                                                // For "happy.webp" this gives "happy.gif" and the
                                                // thumb path "<pack dir>/gif/happy.gif". A name with
                                                // no dot makes lastIndexOf return -1, and substring
                                                // then throws.
                                                String gifName = stickerName.substring(0, stickerName.lastIndexOf(".")) + ".gif";
                                                String gifThumbPath = cat.getPath() + "/gif/" + gifName;

                                                // Only the gif file name is stored here, not its
                                                // path.
                                                stickerItem.setWebpUrl(gifName);
                                                stickerItem.setPreviewUrl(gifThumbPath);
                                                stickerItem.setThumbUrl(gifThumbPath);
                                            }

                                            stickerList.add(stickerItem);
                                            stickerIndex++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // set sticker list to stickerpack
                    StickerCategory group = new StickerCategory();
                    // basePath holds the pack icon path. StickerDetailAdapter cuts the path after
                    // its last "/" and looks for "preview/sticker_N.webp" next to it.
                    group.setId(i);
                    group.setTitle(cat.getName());
                    group.setIconUrl(cat.getPath());
                    group.setStickers(stickerList);
                    group.setBasePath(stickerAddOn.getIconPath());

                    stickerAddOn.setCategory(group);
                }

                // Add raw stickerpack to list
                stickerAddOnList.add(stickerAddOn);
            }
        }
        // Applies the order stored by StickerFileUtils, the same store that onItemMove writes
        // after each drag step.
        StickerFileUtils.sortStickerPacks(getActivity(), stickerAddOnList);

        return stickerAddOnList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores from in the arguments so it survives recreation. initViews reads it back.
     */
    public static LocalStickerFragment newInstance(int from)
    {
        LocalStickerFragment localStickerFragment = new LocalStickerFragment();
        Bundle args = new Bundle();
        args.putInt("from", from);
        localStickerFragment.setArguments(args);
        return localStickerFragment;
    }

    /**
     * Only the first time edit mode is entered with more than one pack does it show the sort guide
     * dialog and record that it was shown.
     */
    private void updateEditIcon()
    {
        if (editMode == 1)
        {
            editIcon.setImageResource(R.drawable.stk_done);
            if (getStickerCount() > 1)
            {
                if (!PrefsHelper.isFirstShowSortGuide(getContext()))
                {
                    DialogUtils.showStickerSortGuideDialog(getActivity());
                    PrefsHelper.setFirstShowSortGuideShown(getContext());
                }
            }
        } else
        {
            editIcon.setImageResource(R.drawable.stk_edit);
        }
    }

    public int getStickerCount()
    {
        // Returns 0 before the first load has finished.
        return (adapter != null) ? adapter.getItemCount() : 0;
    }

    /**
     * Called by a long press on a row. It only enters edit mode; a long press while already
     * editing does nothing.
     */
    @Override
    public void onPanelClosed()
    {
        if (editMode != 0)
        {
            return;
        }
        onEditClicked();
    }

    public boolean hasStickers()
    {
        return getStickerCount() > 0;
    }

    /**
     * Drops packs whose directory no longer exists. It edits the adapter's own list in place,
     * because getStickers returns the live list. Matches are collected first and removed
     * afterwards, since removing inside the for-each loop would throw
     * ConcurrentModificationException. All rows are then rebound.
     */
    public void removeMissingStickers()
    {
        if (adapter == null)
        {
            return;
        }

        List<StickerAddOn> stickers = adapter.getStickers();
        List<StickerAddOn> toBeRemoved = new ArrayList<>();
        File dir;

        for (StickerAddOn sticker : stickers)
        {
            dir = new File(sticker.getFilePath());

            if (!dir.exists())
            {
                toBeRemoved.add(sticker);
            }
        }
        stickers.removeAll(toBeRemoved);
        updateViewVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when it consumed the back press by leaving edit mode.
     */
    public boolean handleBackPress()
    {
        if (editMode != 1)
        {
            return false;
        }
        toggleEditMode();
        updateEditIcon();
        return true;
    }

    public void confirmDelete(final int position)
    {
        // The position comes from getAdapterPosition, so a row that has already gone (NO_POSITION
        // is -1, and an index past the end) is filtered here or by the count check. Nothing is
        // deleted unless OK is pressed.
        if (position >= adapter.getItemCount())
        {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(String.format(getString(R.string.delete_dialog_message), getString(R.string.app_name)))
                .setTitle(R.string.delete_dialog_title)
                .setNegativeButton(android.R.string.cancel, new CancelDeleteListener())
                .setPositiveButton(android.R.string.ok, new ConfirmDeleteListener(position))
                .create()
                .show();
    }

    public void onEditClicked()
    {
        toggleEditMode();
        updateEditIcon();
    }

    /**
     * Also rebinds all rows through removeMissingStickers, which shows or hides the delete and
     * sort controls.
     */
    public void toggleEditMode()
    {
        if (editMode == 1)
        {
            editMode = 0;
        } else
        {
            editMode = 1;
        }
        removeMissingStickers();
    }


    /**
     * If the activity is gone by the time the scan finishes, the result is dropped.
     */
    public final class LoadStickersTask implements Runnable
    {

        @Override
        public void run()
        {
            List<StickerAddOn> stickers = loadStickers();
            Activity activity = getActivity();
            if (activity != null)
            {
                activity.runOnUiThread(new ShowStickersTask(stickers));
            }
        }
    }

    public final class ShowStickersTask implements Runnable
    {

        private final List stickers;

        public ShowStickersTask(List stickers)
        {
            this.stickers = stickers;
        }

        @Override
        public void run()
        {
            showStickers(stickers);
        }
    }

    /**
     * A fresh adapter and touch helper replace the old ones on every load, so the shown order
     * always comes from disk. The fragment is both the drag starter and the click listener.
     */
    public final void showStickers(List stickers)
    {
        adapter = new LocalStickerAdapter(getActivity(), stickers, this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // ItemTouchHelperCallback sends drag moves to the adapter's onItemMove.
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(adapter);
        this.itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        updateViewVisibility();
    }

    public class LocalStickerAdapter extends RecyclerView.Adapter<LocalStickerViewHolder> implements ItemTouchAdapter
    {

        private List<StickerAddOn> stickers;
        private Context context;
        private StickerClickListener listener;
        private OnStartDragListener callback;

        /**
         * The third argument starts drags. The click listener is set separately through
         * setListener and must be set before any row is clicked.
         */
        public LocalStickerAdapter(Context context, List<StickerAddOn> stickers, OnStartDragListener listener)
        {
            this.context = context;
            this.callback = listener;
            this.stickers = stickers;
        }

        @NonNull
        @Override
        public LocalStickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.be_item_local_sticker_addon, parent, false);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            view.setLayoutParams(layoutParams);
            return new LocalStickerViewHolder(view);
        }

        @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
        @Override
        public void onBindViewHolder(final LocalStickerViewHolder holder, @SuppressLint("RecyclerView") final int position)
        {
            StickerAddOn sticker = stickers.get(position);
            holder.titleView.setText(sticker.getName());

            // The disk cache is off, so the icon is read from its file on every bind. The
            // placeholder and the error image use a ThemeBackground drawable chosen by row
            // position.
            glideRequests.load(sticker.getIconPath())
                    .apply(
                            ((RequestOptions) new RequestOptions()
                                    .placeholder(ThemeBackground.getInstance().createBackground(context, position))
                                    .error(ThemeBackground.getInstance().createBackground(context, position)))
                                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.iconView);

            // In normal mode, listeners set during an earlier edit-mode bind stay on the buttons,
            // but the buttons are hidden.
            if (editMode == 1)
            {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.sortButton.setVisibility(View.VISIBLE);
                holder.arrowView.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                holder.sortButton.setOnTouchListener(new ItemTouchListener(holder));
                holder.deleteButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Uses the holder's current position rather than the bound one, so the
                        // right pack is deleted after drags have moved rows.
                        confirmDelete(holder.getAdapterPosition());
                    }
                });
            } else
            {
                holder.deleteButton.setVisibility(View.GONE);
                holder.sortButton.setVisibility(View.GONE);
                holder.arrowView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
            bindClickListeners(holder, position);
        }

        private void bindClickListeners(final LocalStickerViewHolder holder, final int position)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    int current = holder.getAdapterPosition();
                    // NO_POSITION occurs while the row is being removed or a layout is pending,
                    // and the click is ignored.
                    if (current == RecyclerView.NO_POSITION)
                    {
                        return;
                    }
                    listener.onStickerClick(view, current, stickers.get(current));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    // A long press enters edit mode through the fragment's onPanelClosed.
                    listener.onPanelClosed();
                    return true;
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return stickers.size();
        }

        @Override
        public void onItemDismiss(int pos)
        {
        }

        @Override
        public boolean onItemMove(int fromPosition, int toPosition)
        {
            // ItemTouchHelper reports one step at a time, and the new order is saved after every
            // swap.
            Collections.swap(stickers, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            StickerFileUtils.saveStickerOrder(getActivity(), stickers);
            return true;
        }

        public void removeItem(int position)
        {
            StickerAddOn sticker = stickers.get(position);
            // Uses the directory index and name captured in loadStickers as the category id and
            // title.
            StickerFileUtils.deleteStickerPackByName(sticker.getCategory().getId(), sticker.getCategory().getTitle());
            stickers.remove(position);
            notifyItemRemoved(position);
            // Rows after the removed one are rebound so they reflect their new positions. For
            // example, removing index 2 of 6 leaves 5 and rebinds 3 rows starting at 2.
            notifyItemRangeChanged(position, (stickers.size() - position));
            Bundle bundl = new Bundle();
            bundl.putString("name", (sticker.getId() + "_" + sticker.getName()));
        }

        public final class ItemTouchListener implements View.OnTouchListener
        {

            private LocalStickerViewHolder holder;

            public ItemTouchListener(LocalStickerViewHolder holder)
            {
                this.holder = holder;
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                return onSortTouch(holder, view, motionEvent);
            }
        }

        public final boolean onSortTouch(LocalStickerViewHolder holder, View view, MotionEvent event)
        {
            // ACTION_DOWN starts the drag and then falls through to return false, so the touch is
            // never consumed. Every other action returns false as well.
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    callback.onStartDrag(holder);
                default:
                    return false;
            }
        }

        public List<StickerAddOn> getStickers()
        {
            return stickers;
        }

        public void setListener(StickerClickListener listener)
        {
            this.listener = listener;
        }

    }

    @Override
    public void onStickerClick(View v, int pos, StickerAddOn addon)
    {
        // Opens the detail screen for the pack's category, with 0 and null for its other
        // parameters.
        BEStickerDetailActivity2.launch(getActivity(), addon.getCategory(), 0, null);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder)
    {
        // Sort handles appear only after showStickers, so the helper is set before any drag can
        // start.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * onItemSelected and onItemClear do nothing, so the row looks the same while it is being
     * dragged.
     */
    public static class LocalStickerViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder
    {

        public TextView titleView;
        public ImageView deleteButton;
        public ImageView sortButton;
        public ImageView iconView;
        public ImageView arrowView;
        public ProgressBar progressBar;

        public LocalStickerViewHolder(View itemView)
        {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.sticker_name);
            deleteButton = (ImageView) itemView.findViewById(R.id.sticker_delete);
            sortButton = (ImageView) itemView.findViewById(R.id.sticker_sort);
            iconView = (ImageView) itemView.findViewById(R.id.sticker_icon);
            arrowView = (ImageView) itemView.findViewById(R.id.sticker_arrow);
            progressBar = (ProgressBar) itemView.findViewById(R.id.sticker_progress);
        }

        @Override
        public void onItemSelected()
        {
        }

        @Override
        public void onItemClear()
        {
        }
    }

    /**
     * Holds the position that was valid when the dialog was built. OK removes that index even if
     * the list has changed since.
     */
    public final class ConfirmDeleteListener implements DialogInterface.OnClickListener
    {

        private final int position;

        public ConfirmDeleteListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            adapter.removeItem(position);
            // After the last pack is deleted, this switches to the add-stickers view and notifies
            // the activity.
            updateViewVisibility();
        }
    }

    public final class CancelDeleteListener implements DialogInterface.OnClickListener
    {

        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
        }
    }
}
