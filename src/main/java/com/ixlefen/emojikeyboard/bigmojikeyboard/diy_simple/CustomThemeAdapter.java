/*
 * Shows the installed custom theme descriptions as grid tiles, with one extra "add" tile at the
 * end. Each bind puts a tile into one of three states: the add tile, a deleted slot, or a normal
 * slot. Taps open apply or delete dialogs, or the editor, and these call applyThemeAt,
 * editThemeAt, addTheme or deleteThemeAt. Those methods hand the slot work to the
 * CustomThemeManager singleton. The selectedView field is shared by binding and applying, so only
 * the applied slot's marker stays visible.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.AppUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.SharedPrefs;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.adapters.DiffListAdapter;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.utils.UiUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes.ThemeApplyDialog;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes.ThemeDeleteDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomThemeAdapter extends DiffListAdapter<BEInstalledThemeDescription> {
    /**
     * Overlay marker of the slot currently treated as applied; binding sets it, and applyThemeAt
     * hides it before tracking the newly applied slot's marker.
     */
    private View selectedView;


    /**
     * activity2 holds the same Activity passed to super; onCreateViewHolder and the delete dialog
     * read it instead of the inherited field.
     */
    public CustomThemeAdapter(Activity activity, List<BEInstalledThemeDescription> list) {
        super(activity, list);
        activity2 = activity;
    }

    @SuppressLint("WrongConstant")
    public void applyThemeAt(int position, View view) {
        // Applying the slot that isSimpleSlot already reports only shows a snackbar, so prefs,
        // slot selection and marker stay untouched.
        if (CustomThemeManager.getInstance().isSimpleSlot(position)) {
            UiUtils.showSnackbar(activity, activity.getString(R.string.themes_snack_already_applied));
            return;
        }
        // The swipe-color flag is cleared before selectSlot runs, so the new slot is selected with
        // that flag already false.
        SharedPrefs.putBoolean2(activity, "isSwipeColorExternal", false);
        CustomThemeManager.getInstance().selectSlot(position);
        // The previously tracked marker is hidden before the new one is revealed,
        // so the adapter keeps only one marker shown.
        View view2 = this.selectedView;
        if (view2 != null) {
            view2.setVisibility(View.INVISIBLE);
        }
        this.selectedView = view;
        // The reveal is centred on the marker; for a 120x80 view it starts at (60, 40).
        UiUtils.circularRevealAt(view, null, true, view.getWidth() / 2, view.getHeight() / 2, -1L);
        view.setVisibility(View.VISIBLE);
    }

    public void editThemeAt(final int i) {
        // The slot is handed to runWithSlot, and the editor is launched from inside that runnable;
        // request code 91 routes the result back to the hosting activity's onActivityResult.
        CustomThemeManager.getInstance().runWithSlot(i, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getRunActivity(CustomThemeAdapter.this).getBaseContext(), BECustomActivity.class);
                intent.putExtra("isFromKb", false);
                getEditActivity(CustomThemeAdapter.this).startActivityForResult(intent, 91);
            }
        });
    }

    public void addTheme() {
        // Opens the same editor as editThemeAt with request code 91, but inside runWithSnapshot
        // instead of with a slot index, then rebinds every tile.
        CustomThemeManager.getInstance().runWithSnapshot(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getBaseActivity(CustomThemeAdapter.this).getBaseContext(), BECustomActivity.class);
                intent.putExtra("isFromKb", false);
                getAddActivity(CustomThemeAdapter.this).startActivityForResult(intent, 91);
                notifyDataSetChanged();
            }
        });
    }

    public void reloadThemes() {
        // Replaces the adapter's items with the descriptions CustomThemeManager2 currently
        // reports.
        submitList(CustomThemeManager2.getInstance().getInstalledDescriptions());
    }

    public void deleteThemeAt(int i) {
        // The slot that isSimpleSlot reports cannot be deleted here; only a snackbar is shown.
        if (CustomThemeManager.getInstance().isSimpleSlot(i)) {
            UiUtils.showSnackbar(activity, activity.getString(R.string.themes_snack_delete_failed));
        } else {
            CustomThemeManager.getInstance().deleteSlot(i);
        }
    }

    @Override
    public androidx.recyclerview.widget.DiffUtil.Callback computeDiff(List<BEInstalledThemeDescription> list, List<BEInstalledThemeDescription> list2) {
        return null;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof ThemeSlotViewHolder) {
            final ThemeSlotViewHolder themeSlotViewHolder = (ThemeSlotViewHolder) viewHolder;
            // The extra last item is the "add theme" tile
            if (position == this.items.size()) {
                themeSlotViewHolder.previewImage.setVisibility(View.INVISIBLE);
                themeSlotViewHolder.editButton.setVisibility(View.GONE);
                themeSlotViewHolder.editButton.setImageResource(R.drawable.simple_edit);
                themeSlotViewHolder.overlayImage.setVisibility(View.GONE);
                themeSlotViewHolder.overlayText.setVisibility(View.INVISIBLE);
                themeSlotViewHolder.shareLayout.setVisibility(View.INVISIBLE);
                themeSlotViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addTheme();
                    }
                });
                return;
            }
            final BEInstalledThemeDescription bEInstalledThemeDescription = this.items.get(position);
            // A deleted slot keeps its position but shows only the edit button and overlay text;
            // tapping it reopens the editor for the adapter position current at click time.
            if (CustomThemeManager.getInstance().isSlotDeleted(position)) {
                themeSlotViewHolder.editButton.setVisibility(View.VISIBLE);
                themeSlotViewHolder.editButton.setImageResource(R.drawable.simple_edit);
                themeSlotViewHolder.overlayImage.setVisibility(View.INVISIBLE);
                themeSlotViewHolder.previewImage.setVisibility(View.INVISIBLE);
                themeSlotViewHolder.overlayText.setVisibility(View.VISIBLE);
                themeSlotViewHolder.shareLayout.setVisibility(View.INVISIBLE);
                themeSlotViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editThemeAt(themeSlotViewHolder.getAdapterPosition());
                    }
                });
                return;
            }
            themeSlotViewHolder.previewImage.setVisibility(View.VISIBLE);
            // Picasso's cached copy of the thumbnail URI is dropped before loading, so an edited
            // theme that reuses the same URI shows its new image.
            if (!(bEInstalledThemeDescription == null || bEInstalledThemeDescription.getThumbnailUri() == null)) {
                Picasso.with(activity).invalidate(bEInstalledThemeDescription.getThumbnailUri());
                Picasso.with(activity).load(bEInstalledThemeDescription.getThumbnailUri()).placeholder(R.drawable.theme_placeholder).into(themeSlotViewHolder.previewImage);
            }
            themeSlotViewHolder.overlayText.setVisibility(View.INVISIBLE);
            themeSlotViewHolder.editButton.setVisibility(View.GONE);
            // The selection marker is visible only on the slot isSimpleSlot reports for this bind
            // position.
            themeSlotViewHolder.overlayImage.setVisibility(CustomThemeManager.getInstance().isSimpleSlot(position) ? View.VISIBLE : View.INVISIBLE);
            themeSlotViewHolder.overlayImage.setImageResource(R.drawable.diy_item_select);
            if (CustomThemeManager.getInstance().isSimpleSlot(position)) {
                this.selectedView = themeSlotViewHolder.overlayImage;
            }

            themeSlotViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets the thumbnail's file path, or null when the description or
                    // its URI is null.
                    ThemeApplyDialog themeApplyDialog = new ThemeApplyDialog(getHostActivity(CustomThemeAdapter.this), thumbnailPath(bEInstalledThemeDescription), "", false, false, R.drawable.theme_placeholder, null);
                    themeApplyDialog.setThemeName("Custom Theme");
                    themeApplyDialog.setDialogShown(CustomThemeManager.getInstance().isSimpleSlot(position));
                    themeApplyDialog.setApplyListener(new ThemeApplyDialog.ApplyListener() {
                        @Override
                        public void onAction(ThemeApplyDialog dialog) {
                            // When the dialog's static sDialogShown flag is set, only a toast
                            // appears; otherwise the flag is cleared and the slot at the holder's
                            // current position is applied.
                            if (ThemeApplyDialog.sDialogShown) {
                                Toast.makeText(getClickActivity(CustomThemeAdapter.this), "Already Applied...!", Toast.LENGTH_SHORT).show();
                            } else {
                                SharedPrefs.putBoolean2(getApplyActivity(CustomThemeAdapter.this), "isSwipeColorExternal", false);
                                applyThemeAt(themeSlotViewHolder.getAdapterPosition(), themeSlotViewHolder.overlayImage);
                            }
                        }
                    });
                    themeApplyDialog.setEditListener(new ThemeApplyDialog.EditListener() {
                        @Override
                        public void onAction(ThemeApplyDialog dialog) {
                            CustomThemeAdapter.this.editThemeAt(themeSlotViewHolder.getAdapterPosition());

                        }
                    });
                    themeApplyDialog.setCancelListener(new ThemeApplyDialog.CancelListener() {
                        @Override
                        public void onAction(ThemeApplyDialog dialog) {
                        }
                    });
                    // applied holds the isSimpleSlot result in both branches; canApply is true
                    // only when that result is false.
                    boolean applied;
                    boolean canApply;
                    if (CustomThemeManager.getInstance().isSimpleSlot(position)) {
                        applied = CustomThemeManager.getInstance().isSimpleSlot(position);
                        canApply = false;
                    } else {
                        applied = CustomThemeManager.getInstance().isSimpleSlot(position);
                        canApply = true;
                    }
                    themeApplyDialog.showDialog(applied, canApply);
                }
            });

            themeSlotViewHolder.shareLayout.setVisibility(View.VISIBLE);
            themeSlotViewHolder.shareImage.setVisibility(View.VISIBLE);
            themeSlotViewHolder.removeImage.setVisibility(View.VISIBLE);

            themeSlotViewHolder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is shared when the theme has no thumbnail path.
                    String path = thumbnailPath(bEInstalledThemeDescription);
                    if (path == null) {
                        return;
                    }
                    new AppUtils.ShareImageTask(getDeleteActivity(CustomThemeAdapter.this), path, getPackageActivity(CustomThemeAdapter.this ).getPackageName(), null).execute(new Void[0]);
                }
            });
            themeSlotViewHolder.removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The applied slot gets a snackbar instead of a delete dialog; any other slot
                    // is deleted only after the dialog's delete action.
                    if (CustomThemeManager.getInstance().isSimpleSlot(position)) {
                        UiUtils.showSnackbar(getDeleteContextActivity(CustomThemeAdapter.this), getSnackActivity(CustomThemeAdapter.this).getString(R.string.themes_snack_delete_failed));
                    } else {
                        ThemeDeleteDialog themeDeleteDialog = new ThemeDeleteDialog(activity2,
                                thumbnailPath(bEInstalledThemeDescription), "", false, R.drawable.theme_placeholder, null);
                        themeDeleteDialog.setThemeName("Custom Theme");
                        themeDeleteDialog.setDeleteListener(new ThemeDeleteDialog.DeleteListener() {
                            @Override
                            public void onAction(ThemeDeleteDialog dialog) {
                                deleteThemeAt(themeSlotViewHolder.getAdapterPosition());

                            }
                        });
                        themeDeleteDialog.setCancelListener(new ThemeDeleteDialog.CancelListener() {
                            @Override
                            public void onAction(ThemeDeleteDialog dialog) {
                            }
                        });
                        themeDeleteDialog.showDialog();

                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every position, the add tile included, inflates the same layout into a
        // ThemeSlotViewHolder; the view type argument is not read.
        return new ThemeSlotViewHolder(activity2, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.be_item_theme_custom, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // The extra count is the trailing add tile that onBindViewHolder draws at position
        // items.size().
        return super.getItemCount() + 1;
    }

    /**
     * Returns the inherited activity field; every static accessor below returns that same field.
     */
    public static Activity getBaseActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getHostActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getClickActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getAddActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public Activity activity2;

    public static Activity getApplyActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getDeleteActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getPackageActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getDeleteContextActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getSnackActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getRunActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    public static Activity getEditActivity(CustomThemeAdapter customThemeAdapter) {
        return customThemeAdapter.activity;
    }

    /**
     * Gives null when the description or its thumbnail URI is null; otherwise gives the URI's path
     * part.
     */
    private static String thumbnailPath(BEInstalledThemeDescription description) {
        if (description == null || description.getThumbnailUri() == null) {
            return null;
        }
        return description.getThumbnailUri().getPath();
    }
}
