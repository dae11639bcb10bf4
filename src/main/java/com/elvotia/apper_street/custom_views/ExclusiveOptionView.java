/*
 * A titled row of choices in which only one can be selected at a time. Injection first reads the
 * styled attributes and adds a layout, with or without the title, taken from the appearance
 * template. View binding then lays the RecyclerView out horizontally. Callers bind plain strings
 * or wrapper options. The nested adapter draws one stored index as selected, using a different
 * font, the selected color and a visible indicator. A tap stores the new index, calls the
 * ValueListener with the position and value, scrolls to the item and redraws every row. The view
 * passes its text size, font, colors and single-line flag to the adapter through the adapter's
 * init.
 */
package com.elvotia.apper_street.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elvotia.apper_street.appearance.templates.Template;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;
import com.elvotia.apper_street.utilities.ui.Fonts;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Only the underscore subclass fills the injected fields and views and calls init and initViews,
 * so the plain constructors here leave adapter, appearance and the views null.
 */
@EViewGroup
public class ExclusiveOptionView extends FrameLayout {

    @ViewById
    protected ViewGroup vg_root;

    @ViewById
    protected TextView tv_name_option;

    @ViewById
    protected RecyclerView rv_values;

    @Bean
    protected ExclusiveOptionAdapter adapter;

    @Bean
    protected Appearance appearance;

    /**
     * Fallback item text size in pixels, used when the text-size attribute is absent.
     */
    @DimensionPixelOffsetRes(R.dimen._14sp)
    int defaultTextSize;

    @IntegerRes
    protected int fragment_send_shoppingCart;

    /**
     * Item text size in pixels, passed to the adapter; read from styled index 3 or taken from
     * defaultTextSize.
     */
    private int textSizeItems;
    private boolean singleLineItems;
    private boolean centerItems;
    private boolean reverseTitleColors;
    private String nameFont;

    /**
     * Zero means unset, and the adapter then falls back to the template's colors.
     */
    private int colorText;
    private int colorTextSelected;

    public ExclusiveOptionView(Context context) {
        super(context);
    }

    /**
     * Kept because attributes are read in init, after construction; null when the one-argument
     * constructor is used.
     */
    private AttributeSet attrs;

    public ExclusiveOptionView(Context context, AttributeSet aAttrs) {
        super(context, aAttrs);
        attrs = aAttrs;
    }

    @AfterInject
    protected void init() {
        // In the layout editor nothing is read or added, so the view stays empty there.
        if (!this.isInEditMode()) {
            TypedArray arrayStyle = getContext().obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.ExclusiveOptionView);
            boolean hideTitle = arrayStyle.getBoolean(0, false);
            reverseTitleColors = arrayStyle.getBoolean(1, false);
            centerItems = arrayStyle.getBoolean(2, false);
            singleLineItems = arrayStyle.getBoolean(4, false);
            // The value is rounded to whole pixels, and defaultTextSize must already be injected,
            // which the subclass does before calling init.
            textSizeItems = arrayStyle.getDimensionPixelSize(3, defaultTextSize);
            nameFont = arrayStyle.getString(5);

            colorText = getColor(arrayStyle, 8, 6);
            colorTextSelected = getColor(arrayStyle, 9, 7);

            // The array is recycled once, after the last read, and must not be used after this.
            arrayStyle.recycle();

            // Both template layouts must contain vg_root, tv_name_option and rv_values, because
            // view binding looks them up inside the layout added here.
            if(hideTitle) {
                addView(appearance.getTemplate().exclusiveOptionViewWithTitleDecorationHidden());
            } else{
                addView(appearance.getTemplate().exclusiveOptionView());

            }
        }
    }

    // Uses the appearance color id if set, otherwise the plain color attribute
    private int getColor(TypedArray arrayStyle, int attrColorId, int attrColor){
        // -1 means no id was given; any other int is looked up as an appearance color id.
        int idColor = arrayStyle.getInt(attrColorId, -1);

        int intValue;
        if(idColor != -1){
            intValue = appearance.getColorById(idColor);
        }else{
            ColorStateList colorFilter = arrayStyle.getColorStateList(attrColor);
            // When neither attribute is set the result is 0, which the adapter treats as unset.
            intValue = colorFilter != null ? colorFilter.getDefaultColor(): 0;
        }
        return intValue;
    }


    @AfterViews
    protected void initViews() {
        if (!this.isInEditMode()) {

            // Only a plain color background is copied to the inner root; other drawables are
            // ignored, and a color of 0 is treated as none.
            Drawable background = getBackground();
            int color = 0;
            if (background instanceof ColorDrawable) {
                color = ((ColorDrawable) background).getColor();

            }

            if (color != 0) {
                vg_root.setBackgroundColor(color);
            }

            if (reverseTitleColors) {
                appearance.getTemplate().setColorReverseTitleExclusiveSection(vg_root);
            }

            ((RelativeLayout.LayoutParams) rv_values.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, centerItems ? RelativeLayout.TRUE : 0);
            ((RelativeLayout.LayoutParams) rv_values.getLayoutParams()).width = centerItems ? RelativeLayout.LayoutParams.WRAP_CONTENT : RelativeLayout.LayoutParams.MATCH_PARENT;
            // The layout params above assume rv_values sits in a RelativeLayout: with centerItems
            // the list wraps its content and is centered, otherwise it fills the width.
            rv_values.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        }
    }


    /**
     * Unlike bindValues, this also makes the title shrink its text to fit, and it always shows the
     * indicator.
     */
    public void bindWrapperValueOption(String nameSection, List<WrapperValueOption> wrapperValueOptions, int defaultIndexSelection, ValueListener listener) {
        AutofitHelper.create(tv_name_option);
        tv_name_option.setText(nameSection);
        setUpRecyclerView(wrapperValueOptions, defaultIndexSelection, listener, false);
    }

    public void bindValues(String nameSection, List<String> values, int defaultIndexSelection, ValueListener listener) {
        bindValues(nameSection, values, defaultIndexSelection, listener, false);
    }

    /**
     * Each string gets an empty image URL, so no row shows an image; with notShowIndicator true
     * every row is drawn unselected.
     */
    public void bindValues(String nameSection, List<String> values, int defaultIndexSelection, ValueListener listener, boolean notShowIndicator) {
        tv_name_option.setText(nameSection);
        List<WrapperValueOption> wrapperValueOptions = new ArrayList<>(values.size());
        for (String value : values) {
            wrapperValueOptions.add(new WrapperValueOption(value, ""));
        }
        setUpRecyclerView(wrapperValueOptions, defaultIndexSelection, listener, notShowIndicator);
    }

    /**
     * The same adapter instance is reinitialised and set again on every bind, replacing the
     * previous list and listener. A negative index selects no row and skips the scroll, so -1
     * leaves all rows unselected.
     */
    private void setUpRecyclerView(List<WrapperValueOption> wrapperValueOptions, int defaultIndexSelection, ValueListener listener, boolean notShowIndicator) {
        rv_values.setAdapter(adapter.init(rv_values, wrapperValueOptions, defaultIndexSelection, textSizeItems, nameFont, colorText, colorTextSelected, singleLineItems, listener, notShowIndicator));
        if (defaultIndexSelection >= 0) {
            rv_values.smoothScrollToPosition(defaultIndexSelection);
        }

    }

    /**
     * This only scrolls and stores the index; rows are not redrawn and the listener is not called.
     * Call notifyDataSetChanged afterwards to show and report the selection.
     */
    public void setSelectedItem(int position){
        rv_values.smoothScrollToPosition(position);
        adapter.setSelectedItem(position);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        vg_root.setBackgroundColor(color);
    }



    public void setColorReverse() {
        appearance.getTemplate().setColorReverseTitleExclusiveSection(vg_root);
    }

    /**
     * If the selected row is the first visible one, the list scrolls back by half its width; if it
     * is the last visible one, it scrolls forward by half. For example, a width of 800 gives 400
     * px. When one row is both first and last visible, both scrolls run.
     */
    public void centerItemIfEndsVisibleItemsAreClicked(){
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv_values.getLayoutManager();
        int itemSelected = ((ExclusiveOptionView.ExclusiveOptionAdapter)rv_values.getAdapter()).getIndexSelected();
        int movement = rv_values.getWidth()/2;

        if(itemSelected == linearLayoutManager.findFirstVisibleItemPosition()){
            rv_values.smoothScrollBy(-movement, 0);
        }
        if(itemSelected == linearLayoutManager.findLastVisibleItemPosition()){
            rv_values.smoothScrollBy(movement, 0);
        }

    }

    public void setTextNameOption(String text) {
        tv_name_option.setText(text);
    }

    /**
     * Redraws the rows, then reports the stored selection to the listener with a null view, as
     * though it had been tapped again.
     */
    public  void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
        adapter.performCurrentItemClick();
    }

    /**
     * One instance per view, reused on every bind; it holds the selection and the style values
     * passed to init.
     */
    @EBean
    protected static class ExclusiveOptionAdapter extends RecyclerView.Adapter<ExclusiveOptionAdapter.ViewHolder> {

        @App
        protected ApperApp app;

        @Bean
        protected Appearance appearance;

        @Bean
        protected Fonts fonts;

        /**
         * Position drawn as selected; a negative value matches no row.
         */
        int indexSelected;
        int textSize;
        String nameFont;
        boolean singleLineItems;
        boolean notShowIndicator;
        int textColor;
        int textColorSelected;
        private ValueListener listener;
        private RecyclerView recyclerView;
        private List<WrapperValueOption> wrapperValueOptions;

        /**
         * Returns itself so the result can go straight into setAdapter.
         */
        private ExclusiveOptionAdapter init(RecyclerView aRecyclerView, List<WrapperValueOption> aWrapperValueOptions, int anIndexSelected, int aTextSize, String aNameFont, int aColorText, int aColorTextSelected, boolean isSingleLineItems, ValueListener aListener, boolean aNotShowIndicator) {
            wrapperValueOptions = aWrapperValueOptions;
            listener = aListener;
            indexSelected = anIndexSelected;
            recyclerView = aRecyclerView;
            textSize = aTextSize;
            singleLineItems = isSingleLineItems;
            nameFont = aNameFont;
            textColor = aColorText;
            textColorSelected = aColorTextSelected;
            notShowIndicator = aNotShowIndicator;
            return this;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int typeViewGroup) {

            // Every row comes from the template's item layout, which must hold the four ids that
            // ViewHolder looks up.
            View root = appearance.getTemplate().exclusiveOptionItem();
            ViewHolder viewHolder = new ViewHolder(root);
            return viewHolder;
        }

        private int getColorSelected(Template template) {
            // A non-zero explicit color wins. Otherwise the template's id is resolved through
            // appearance, and if that lookup gives null the id itself is returned as the color.
            return textColorSelected != 0 ? textColorSelected: appearance.getColorById(template.getIdColorSelectedValueExclusiveSection()) != null ? appearance.getColorById(template.getIdColorSelectedValueExclusiveSection()): template.getIdColorSelectedValueExclusiveSection();

        }

        private int getColorUnselected(Template template) {

            // Same rule as the selected color, but the lookup uses the dark variant of the
            // template's non-selected color.
            return textColor != 0 ? textColor : appearance.getDarkColorById(template.getIdColorNonSelectedValueExclusiveSection()) != null ? appearance.getDarkColorById(template.getIdColorNonSelectedValueExclusiveSection()): template.getIdColorNonSelectedValueExclusiveSection();

        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            WrapperValueOption wrapperValueOption = wrapperValueOptions.get(position);
            Template template = appearance.getTemplate();
            // Colors are resolved again on each bind, not cached in the adapter.
            int colorSelected = getColorSelected(template);
            int colorUnselected = getColorUnselected(template);
            // With notShowIndicator every row goes down the unselected branch, including the
            // stored index.
            if (indexSelected == position && !notShowIndicator) {
                viewHolder.tv_value.setTypeFont(recyclerView.getContext().getResources().getString(R.string.pro_font));
                viewHolder.tv_value.setTextColor(colorSelected);
                viewHolder.iv_indicator.setVisibility(View.VISIBLE);
                if (viewHolder.iv_image_value instanceof RoundedImageView) {
                    ((RoundedImageView) viewHolder.iv_image_value).setBorderColor(colorSelected);
                }
            } else {
                viewHolder.tv_value.setTypeFont(nameFont);
                viewHolder.tv_value.setTextColor(colorUnselected);
                viewHolder.iv_indicator.setVisibility(View.INVISIBLE);
                if (viewHolder.iv_image_value instanceof RoundedImageView) {
                    ((RoundedImageView) viewHolder.iv_image_value).setBorderColor(colorUnselected);

                }
            }

            // getUrlImage must not be null; rows from bindValues carry an empty URL, and GONE
            // hides the image so it takes no space.
            if (!wrapperValueOption.getUrlImage().isEmpty()) {
                viewHolder.iv_image_value.setVisibility(View.VISIBLE);
                Picasso.with(app).load(wrapperValueOption.getUrlImage()).into(viewHolder.iv_image_value);
            } else {
                viewHolder.iv_image_value.setVisibility(View.GONE);

            }

            viewHolder.tv_value.setText(wrapperValueOption.getValue());


            // Each bind sets a new listener that captures this position; when no ValueListener is
            // set, a tap changes nothing, not even the highlight.
            viewHolder.vg_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The index is stored before the callback so the listener can read
                        // getIndexSelected. The full redraw then moves the highlight from the old
                        // row to the new one.
                        indexSelected = position;
                        listener.onSelected(viewHolder.vg_root, position, wrapperValueOptions.get(position).getValue());
                        recyclerView.smoothScrollToPosition(position);
                        notifyDataSetChanged();
                    }
                }
            });


            // The size is in pixels. Autofit's minimum is the same value, so item text is never
            // shrunk below textSize. The helper is made once per holder, as each create adds
            // another text watcher and layout listener to the text view.
            viewHolder.tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (viewHolder.autofitHelper == null) {
                viewHolder.autofitHelper = AutofitHelper.create(viewHolder.tv_value);
            }
            viewHolder.autofitHelper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (singleLineItems) {
                viewHolder.tv_value.setSingleLine();
                // Lifts any maximum width set by the item layout, so the single line is limited
                // only by its parent.
                viewHolder.tv_value.setMaxWidth(Integer.MAX_VALUE);
            }
        }

        @Override
        public int getItemCount() {
            return wrapperValueOptions.size();
        }

        public void setSelectedItem(int position) {
            indexSelected = position;
        }

        /**
         * Holds the item's child views; autofitHelper starts null and is created on the first
         * bind.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            public View vg_root;
            public ImageView iv_image_value;
            public BindTextView tv_value;
            public View iv_indicator;
            public AutofitHelper autofitHelper;

            public ViewHolder(View view) {
                super(view);
                vg_root = view.findViewById(R.id.vg_root);
                iv_image_value = (ImageView) view.findViewById(R.id.iv_image_value);
                tv_value = (BindTextView) view.findViewById(R.id.tv_value);
                iv_indicator = view.findViewById(R.id.iv_indicator);
            }
        }

        public int getIndexSelected() {
            return indexSelected;
        }

        /**
         * The stored index must be a valid position in the current list for the lookup to succeed.
         */
        public void performCurrentItemClick() {
            if (listener != null) {
                listener.onSelected(null, indexSelected, wrapperValueOptions.get(indexSelected).getValue());
            }
        }
    }


    /**
     * Receives the tapped root view (null when replayed by notifyDataSetChanged), the position and
     * the option's display value.
     */
    public interface ValueListener {

        public void onSelected(View view, int position, String value);

    }


}
