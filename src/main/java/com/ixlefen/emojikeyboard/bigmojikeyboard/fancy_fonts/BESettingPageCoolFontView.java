/*
 * Shows a one-column list of 100 selectable cool font styles on a settings page and saves the
 * chosen style to preferences. initView fills the key list and builds a FontListAdapter from that
 * list and the palette. It then registers the page as the adapter's SuggestionCallback. The
 * adapter shows a label for each row and marks the row whose key matches the stored style. A tap
 * calls onSuggestionSelected with that row's position and checked flag; the page saves the key at
 * that position and has the adapter rebind every row, which moves the check mark.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.fancy_fonts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;
import com.ixlefen.emojikeyboard.bigmojikeyboard.setting.BaseSettingPage;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.RecyclerSpacing;

import app.listeners.SuggestionCallback;

import java.util.ArrayList;

/**
 * Settings page that owns the style keys and handles row taps from its adapter. The adapter holds
 * the same list instance as fontKeys, so the page and the adapter always agree on which key
 * belongs to which row.
 */
public class BESettingPageCoolFontView extends BaseSettingPage implements SuggestionCallback
{
  /**
   * Stored by every constructor and used later to build the adapter and to read and write
   * preferences.
   */
  private Context context;
  /**
   * Preference keys indexed by row: the key at index i is saved when row i is tapped. It must line
   * up one-to-one with the adapter's displayNames.
   */
  private ArrayList<String> fontNames = new ArrayList<>();
  /**
   * Stays null until initView runs; onSuggestionSelected calls it to refresh rows after a new
   * style is saved.
   */
  private FontListAdapter adapter;
  
  public BESettingPageCoolFontView(Context paramContext)
  {
    super(paramContext);
    this.context = paramContext;
  }
  
  public BESettingPageCoolFontView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.context = paramContext;
  }
  
  public BESettingPageCoolFontView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.context = paramContext;
  }
  
  /**
   * Adds 100 keys, from cool_font_default through cool_font_99. add(i, ...) works as an append
   * only when the list is empty on entry, so index i holds the key for row i only if this runs
   * once on an empty list. The key at index 0 matches the fallback string that onBindViewHolder
   * passes when nothing is stored.
   */
  private void populateFontNames()
  {
      fontNames.add(0, "cool_font_default");
      fontNames.add(1, "cool_font_1");
      fontNames.add(2, "cool_font_2");
      fontNames.add(3, "cool_font_3");
      fontNames.add(4, "cool_font_4");
      fontNames.add(5, "cool_font_5");
      fontNames.add(6, "cool_font_6");
      fontNames.add(7, "cool_font_7");
      fontNames.add(8, "cool_font_8");
      fontNames.add(9, "cool_font_9");
      fontNames.add(10, "cool_font_10");
      fontNames.add(11, "cool_font_11");
      fontNames.add(12, "cool_font_12");
      fontNames.add(13, "cool_font_13");
      fontNames.add(14, "cool_font_14");
      fontNames.add(15, "cool_font_15");
      fontNames.add(16, "cool_font_16");
      fontNames.add(17, "cool_font_17");
      fontNames.add(18, "cool_font_18");
      fontNames.add(19, "cool_font_19");
      fontNames.add(20, "cool_font_20");
      fontNames.add(21, "cool_font_21");
      fontNames.add(22, "cool_font_22");
      fontNames.add(23, "cool_font_23");
      fontNames.add(24, "cool_font_24");
      fontNames.add(25, "cool_font_25");
      fontNames.add(26, "cool_font_26");
      fontNames.add(27, "cool_font_27");
      fontNames.add(28, "cool_font_28");
      fontNames.add(29, "cool_font_29");
      fontNames.add(30, "cool_font_30");
      fontNames.add(31, "cool_font_31");
      fontNames.add(32, "cool_font_32");
      fontNames.add(33, "cool_font_33");
      fontNames.add(34, "cool_font_34");
      fontNames.add(35, "cool_font_35");
      fontNames.add(36, "cool_font_36");
      fontNames.add(37, "cool_font_37");
      fontNames.add(38, "cool_font_38");
      fontNames.add(39, "cool_font_39");
      fontNames.add(40, "cool_font_40");
      fontNames.add(41, "cool_font_41");
      fontNames.add(42, "cool_font_42");
      fontNames.add(43, "cool_font_43");
      fontNames.add(44, "cool_font_44");
      fontNames.add(45, "cool_font_45");
      fontNames.add(46, "cool_font_46");
      fontNames.add(47, "cool_font_47");
      fontNames.add(48, "cool_font_48");
      fontNames.add(49, "cool_font_49");
      fontNames.add(50, "cool_font_50");
      fontNames.add(51, "cool_font_51");
      fontNames.add(52, "cool_font_52");
      fontNames.add(53, "cool_font_53");
      fontNames.add(54, "cool_font_54");
      fontNames.add(55, "cool_font_55");
      fontNames.add(56, "cool_font_56");
      fontNames.add(57, "cool_font_57");
      fontNames.add(58, "cool_font_58");
      fontNames.add(59, "cool_font_59");
      fontNames.add(60, "cool_font_60");
      fontNames.add(61, "cool_font_61");
      fontNames.add(62, "cool_font_62");
      fontNames.add(63, "cool_font_63");
      fontNames.add(64, "cool_font_64");
      fontNames.add(65, "cool_font_65");
      fontNames.add(66, "cool_font_66");
      fontNames.add(67, "cool_font_67");
      fontNames.add(68, "cool_font_68");
      fontNames.add(69, "cool_font_69");
      fontNames.add(70, "cool_font_70");
      fontNames.add(71, "cool_font_71");
      fontNames.add(72, "cool_font_72");
      fontNames.add(73, "cool_font_73");
      fontNames.add(74, "cool_font_74");
      fontNames.add(75, "cool_font_75");
      fontNames.add(76, "cool_font_76");
      fontNames.add(77, "cool_font_77");
      fontNames.add(78, "cool_font_78");
      fontNames.add(79, "cool_font_79");
      fontNames.add(80, "cool_font_80");
      fontNames.add(81, "cool_font_81");
      fontNames.add(82, "cool_font_82");
      fontNames.add(83, "cool_font_83");
      fontNames.add(84, "cool_font_84");
      fontNames.add(85, "cool_font_85");
      fontNames.add(86, "cool_font_86");
      fontNames.add(87, "cool_font_87");
      fontNames.add(88, "cool_font_88");
      fontNames.add(89, "cool_font_89");
      fontNames.add(90, "cool_font_90");
      fontNames.add(91, "cool_font_91");
      fontNames.add(92, "cool_font_92");
      fontNames.add(93, "cool_font_93");
      fontNames.add(94, "cool_font_94");
      fontNames.add(95, "cool_font_95");
      fontNames.add(96, "cool_font_96");
      fontNames.add(97, "cool_font_97");
      fontNames.add(98, "cool_font_98");
      fontNames.add(99, "cool_font_99");
  }
  
  /**
   * paramInt1 is the checked flag that bindItemClick captured when the row was bound, and
   * paramInt2 is the row position. For example, tapping row 5 while row 0 is selected arrives with
   * paramInt1 = 0 and paramInt2 = 5.
   */
  @Override
  public void onSuggestionSelected(String paramString, int paramInt1, int paramInt2)
  {
    // Only a tap on an item that is not selected yet stores a new style
    if (paramInt1 == 0)
    {
      Context localContext = this.context;
      if (localContext != null)
      {
        ArrayList<String> tempFontNames = this.fontNames;
        if (tempFontNames != null)
        {
          // For the row 5 example this saves "cool_font_5", the key at the same index as the
          // tapped label.
          PrefsHelper.setCurrentCoolFontStyle(localContext, tempFontNames.get(paramInt2));
          // Rebinds every row, because both the previously checked row and the newly tapped row
          // change. Each rebind reads the stored style again and recomputes its checked flag, so a
          // second tap on row 5 now arrives with paramInt1 = 1 and does nothing.
          this.adapter.notifyDataSetChanged();
        }
      }
    }
    
  }
  
  /**
   * The keys are added before the adapter is built because onBindViewHolder reads fontKeys at each
   * bound position. The listener is set before the adapter is attached, so bound rows already have
   * a callback to report taps to.
   */
  @Override
  public void initView(Context paramContext)
  {
    populateFontNames();
    RecyclerView localRecyclerView = findViewById(R.id.setting_page_content);
    // palette comes from SettingPageView and is read both here and on every bind, so it must
    // be non-null before initView runs.
    this.adapter = new FontListAdapter(this.context, this.fontNames, palette);
    adapter.setListener(this);
    // A span count of 1 lays the rows out as a single vertical column.
    localRecyclerView.setLayoutManager(new GridLayoutManager(this.context, 1));
    localRecyclerView.addItemDecoration(new RecyclerSpacing.DoubleHorizontalSpacing(24));
    // Adds 24 px above the first row, on top of whatever spacing the item decoration applies.
    localRecyclerView.setPadding(0, 24, 0, 0);
    localRecyclerView.setAdapter(adapter);
    localRecyclerView.setBackgroundColor(palette.backgroundColor);
  }
  
  /**
   * Holds the label, the check icon and the clickable row container, each found once by id in the
   * inflated list item, so binding does not look them up again.
   */
  public static class FontItemViewHolder extends RecyclerView.ViewHolder
  {
    public ImageView checkBox;
    public LinearLayout itemLayout;
    public TextView nameView;
    public FontItemViewHolder(View itemView)
    {
      super(itemView);
      this.nameView = itemView.findViewById(R.id.item_name);
      this.checkBox = itemView.findViewById(R.id.item_checkbox);
      this.itemLayout = itemView.findViewById(R.id.item_linear_layout_view);
    }
  }
  
  /**
   * Binds one row for each entry in displayNames, and reads fontKeys at the same position to
   * decide whether that row is selected. The two lists therefore need the same length and order;
   * both hold 100 entries here, indices 0 to 99.
   */
  public static class FontListAdapter extends RecyclerView.Adapter<FontItemViewHolder>
  {
    private Context context;
    /**
     * The same list instance the page fills, passed in by reference rather than copied.
     */
    private ArrayList<String> fontKeys;
    /**
     * Supplies contentColor, which tints both the label text and the check icon.
     */
    private BESettingPalettesViewParam themeParam;
    /**
     * Row labels shown to the user, filled by populateDisplayNames.
     */
    private ArrayList<String> displayNames = new ArrayList<>();
    /**
     * The page that receives taps; it must be set through setListener before any row is clicked.
     */
    private SuggestionCallback listener;
    
    public FontListAdapter(Context context, ArrayList<String> fontNames, BESettingPalettesViewParam theme)
    {
	  this.context = context;
	  this.fontKeys = fontNames;
	  this.themeParam = theme;
	  this.populateDisplayNames();
    }
    
    /**
     * Clears the list first, so it ends with exactly 100 labels. Row 0 is the plain word Default,
     * and rows 1 to 99 take FancyFontTable fields in this fixed order. Reordering any of these
     * entries without reordering fontNames the same way would make a row save a different key than
     * its label suggests.
     */
    private void populateDisplayNames()
    {
    	displayNames.clear();
    	displayNames.add(0,"Default");
        displayNames.add(1,FancyFontTable.lowerB);
        displayNames.add(2,FancyFontTable.lowerF);
        displayNames.add(3,FancyFontTable.lowerJ);
        displayNames.add(4,FancyFontTable.lowerM);
        displayNames.add(5,FancyFontTable.lowerP);
        displayNames.add(6,FancyFontTable.lowerT);
        displayNames.add(7,FancyFontTable.lowerW);
        displayNames.add(8,FancyFontTable.lowerZ);
        displayNames.add(9,FancyFontTable.upperD);

        displayNames.add(10,FancyFontTable.upperG);
        displayNames.add(11,FancyFontTable.upperK);
        displayNames.add(12,FancyFontTable.upperN);
        displayNames.add(13,FancyFontTable.upperR);
        displayNames.add(14,FancyFontTable.upperV);
        displayNames.add(15,FancyFontTable.upperY);

        displayNames.add(16,FancyFontTable.lowerB_Variant_0);
        displayNames.add(17,FancyFontTable.lowerF_Variant_0);
        displayNames.add(18,FancyFontTable.lowerI_Variant_0);
        displayNames.add(19,FancyFontTable.lowerL_Variant_0);
        displayNames.add(20,FancyFontTable.lowerO_Variant_0);
        displayNames.add(21,FancyFontTable.lowerR_Variant_0);
        displayNames.add(22,FancyFontTable.lowerU_Variant_0);
        displayNames.add(23,FancyFontTable.lowerX_Variant_0);

        displayNames.add(24,FancyFontTable.upperB_Variant_0);
        displayNames.add(25,FancyFontTable.upperF_Variant_0);
        displayNames.add(26,FancyFontTable.upperI_Variant_0);
        displayNames.add(27,FancyFontTable.upperM_Variant_0);
        displayNames.add(28,FancyFontTable.upperQ_Variant_0);
        displayNames.add(29,FancyFontTable.upperU_Variant_0);
        displayNames.add(30,FancyFontTable.upperY_Variant_0);

        displayNames.add(31,FancyFontTable.lowerC_Variant_1);
        displayNames.add(32,FancyFontTable.lowerF_Variant_1);
        displayNames.add(33,FancyFontTable.lowerJ_Variant_1);
        displayNames.add(34,FancyFontTable.lowerN_Variant_1);
        displayNames.add(35,FancyFontTable.lowerQ_Variant_1);
        displayNames.add(36,FancyFontTable.lowerU_Variant_1);
        displayNames.add(37,FancyFontTable.lowerY_Variant_1);

        displayNames.add(38,FancyFontTable.upperC_Variant_1);
        displayNames.add(39,FancyFontTable.upperG_Variant_1);
        displayNames.add(40,FancyFontTable.upperK_Variant_1);
        displayNames.add(41,FancyFontTable.upperO_Variant_1);
        displayNames.add(42,FancyFontTable.upperS_Variant_1);
        displayNames.add(43,FancyFontTable.upperW_Variant_1);

        displayNames.add(44,FancyFontTable.lowerA_Variant_2);
        displayNames.add(45,FancyFontTable.lowerE_Variant_2);
        displayNames.add(46,FancyFontTable.lowerI_Variant_2);
        displayNames.add(47,FancyFontTable.lowerM_Variant_2);
        displayNames.add(48,FancyFontTable.lowerQ_Variant_2);
        displayNames.add(49,FancyFontTable.lowerU_Variant_2);
        displayNames.add(50,FancyFontTable.lowerY_Variant_2);

        displayNames.add(51,FancyFontTable.upperC_Variant_2);
        displayNames.add(52,FancyFontTable.upperG_Variant_2);
        displayNames.add(53,FancyFontTable.upperK_Variant_2);
        displayNames.add(54,FancyFontTable.upperO_Variant_2);
        displayNames.add(55,FancyFontTable.upperS_Variant_2);
        displayNames.add(56,FancyFontTable.upperW_Variant_2);

        displayNames.add(57,FancyFontTable.lowerA_Variant_3);
        displayNames.add(58,FancyFontTable.lowerE_Variant_3);
        displayNames.add(59,FancyFontTable.lowerI_Variant_3);
        displayNames.add(60,FancyFontTable.lowerM_Variant_3);
        displayNames.add(61,FancyFontTable.lowerQ_Variant_3);
        displayNames.add(62,FancyFontTable.lowerU_Variant_3);
        displayNames.add(63,FancyFontTable.lowerY_Variant_3);

        displayNames.add(64,FancyFontTable.upperC_Variant_3);
        displayNames.add(65,FancyFontTable.upperF_Variant_3);
        displayNames.add(66,FancyFontTable.upperI_Variant_3);
        displayNames.add(67,FancyFontTable.upperL_Variant_3);
        displayNames.add(68,FancyFontTable.upperO_Variant_3);
        displayNames.add(69,FancyFontTable.upperR_Variant_3);
        displayNames.add(70,FancyFontTable.upperU_Variant_3);
        displayNames.add(71,FancyFontTable.upperX_Variant_3);

        displayNames.add(72,FancyFontTable.lowerA_Variant_4);
        displayNames.add(73,FancyFontTable.lowerE_Variant_4);
        displayNames.add(74,FancyFontTable.lowerH_Variant_4);
        displayNames.add(75,FancyFontTable.lowerK_Variant_4);
        displayNames.add(76,FancyFontTable.lowerN_Variant_4);
        displayNames.add(77,FancyFontTable.lowerQ_Variant_4);
        displayNames.add(78,FancyFontTable.lowerT_Variant_4);
        displayNames.add(79,FancyFontTable.lowerW_Variant_4);
        displayNames.add(80,FancyFontTable.lowerZ_Variant_4);

        displayNames.add(81,FancyFontTable.upperC_Variant_4);
        displayNames.add(82,FancyFontTable.upperF_Variant_4);
        displayNames.add(83,FancyFontTable.upperI_Variant_4);
        displayNames.add(84,FancyFontTable.upperM_Variant_4);
        displayNames.add(85,FancyFontTable.upperQ_Variant_4);
        displayNames.add(86,FancyFontTable.upperU_Variant_4);
        displayNames.add(87,FancyFontTable.upperX_Variant_4);

        displayNames.add(88,FancyFontTable.lowerA_Variant_5);
        displayNames.add(89,FancyFontTable.lowerE_Variant_5);
        displayNames.add(90,FancyFontTable.lowerH_Variant_5);
        displayNames.add(91,FancyFontTable.lowerK_Variant_5);
        displayNames.add(92,FancyFontTable.lowerN_Variant_5);
        displayNames.add(93,FancyFontTable.lowerQ_Variant_5);
        displayNames.add(94,FancyFontTable.lowerT_Variant_5);
        displayNames.add(95,FancyFontTable.lowerW_Variant_5);
        displayNames.add(96,FancyFontTable.lowerZ_Variant_5);

        displayNames.add(97,FancyFontTable.upperD_Variant_5);
        displayNames.add(98,FancyFontTable.upperG_Variant_5);
        displayNames.add(99,FancyFontTable.upperJ_Variant_5);
    }
    
    /**
     * Captures position and checked as finals at bind time. Each bind installs a new listener, so
     * a recycled holder always reports its current row rather than one it showed earlier.
     */
    private void bindItemClick(FontItemViewHolder holder, final int position, final int checked) {
      holder.itemLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View paramView)
          {
		  	// Sends the label, the checked flag and the position; the page indexes its own key
		  	// list with the position.
		  	listener.onSuggestionSelected((String)displayNames.get(position),checked,position);
          }
      });
    }
    
    /**
     * Always 100, the number of labels added by populateDisplayNames.
     */
    @Override
    public int getItemCount() {
      return this.displayNames.size();
    }
    
    @Override
    public void onBindViewHolder(FontItemViewHolder itemHolder, int position) {
      itemHolder.nameView.setText((CharSequence)this.displayNames.get(position));
      itemHolder.nameView.setTextColor(themeParam.contentColor);
      // Both branches below use this same unselected background; only the check icon differs
      // between the selected and unselected rows.
      GradientDrawable localDrawable = (GradientDrawable)ContextCompat.getDrawable(context, R.drawable.setting_page_layout_item_unselected_bg);
      // 1 when this row is the stored style, passed on to the click listener
      int checked = 0;
      // When no style has been stored, the fallback "cool_font_default" matches fontKeys at index
      // 0, so the Default row shows as selected.
      if (fontKeys.get(position).equals(PrefsHelper.getCurrentCoolFontStyle(context, "cool_font_default"))) {
        Drawable kbItemSelected = context.getResources().getDrawable(R.drawable.kb_item_selected);
        // SRC_IN keeps the icon's shape and fills it with contentColor so it matches the label
        // color.
        kbItemSelected.setColorFilter(themeParam.contentColor, PorterDuff.Mode.SRC_IN);
        itemHolder.checkBox.setImageDrawable(kbItemSelected);
        itemHolder.itemLayout.setBackground(localDrawable);
        checked = 1;
      } else {
        Drawable kbItemUnselected = ContextCompat.getDrawable(context, R.drawable.kb_item_unselected);
        kbItemUnselected.setColorFilter(themeParam.contentColor, PorterDuff.Mode.SRC_IN);
        itemHolder.checkBox.setImageDrawable(kbItemUnselected);
        itemHolder.itemLayout.setBackground(localDrawable);
      }
      // Passing checked lets the page ignore a tap on the row that is already selected.
      bindItemClick(itemHolder, position, checked);
    }
    
    /**
     * The second parameter is the view type, despite its name; it is ignored because every row
     * uses the same list item layout.
     */
    @Override
    public FontItemViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int position) {
      return new FontItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.be_setting_page_cool_font_list_item, null, true));
    }
    
    /**
     * Called by initView with the owning page before the adapter is attached to the RecyclerView.
     */
    public void setListener(SuggestionCallback paramSuggestionCallback) {
      this.listener = paramSuggestionCallback;
    }

  }
}
