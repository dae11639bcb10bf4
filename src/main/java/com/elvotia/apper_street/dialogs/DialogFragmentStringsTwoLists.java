/*
 * Shows two titled string lists inside one scroll view in a blur dialog. A tap in either list
 * closes the dialog and reports that list's string to one shared listener. bind supplies both
 * lists, both title text ids and a background color id, and it must run before the views are set
 * up because init reads them. init styles the dialog and hides any list whose values are null or
 * empty. It then shows each title according to its text id, wires both recycler views and scrolls
 * back to the top.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.StringAdapter;
import com.elvotia.apper_street.utilities.ui.RecyclerItemClickListener;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment
public class DialogFragmentStringsTwoLists extends BlurDialogFragment {
    @Bean
    protected StringAdapter adapter;
    @ViewById
    protected RecyclerView rv_values;
    @ViewById
    protected View v_overlay;
    @ViewById
    protected TextView tv_title;
    @ViewById
    protected TextView tv_title_2;
    @ViewById
    protected View vg_root;
    @ViewById
    protected View iv_close;
    @ViewById
    protected View v_separator;
    @ViewById
    protected View v_separator_2;
    @ViewById
    protected ScrollView scrollView;
    @ColorRes
    protected int white;
    @ColorRes
    protected int white_transparent;

    /**
     * Zero means no title, and init hides the matching title view.
     */
    private int textIdTitle;
    private int textIdTitle2;
    private int colorIdBackground;
    private OnItemClickListener listener;
    /**
     * A second adapter bean, so each recycler view has its own adapter and data.
     */
    @Bean
    protected StringAdapter adapter_2;
    /**
     * values goes with rv_values and adapter, and values2 goes with rv_values_2 and adapter_2.
     * Each click handler indexes its own list.
     */
    private List<String> values;
    private List<String> values2;
    @ViewById
    protected RecyclerView rv_values_2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);
        return appearance.getTemplate().dialogStringsTwoLists();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragmentStringsTwoLists.this.dismiss();
            }
        });
    }

    public DialogFragmentStringsTwoLists bind(List<String> values, int textIdTitle, List<String> values2, int textIdTitle2, int colorIdBackground){
        this.values = values;
        this.textIdTitle = textIdTitle;
        this.values2 = values2;
        this.textIdTitle2 = textIdTitle2;
        this.colorIdBackground = colorIdBackground;
        return this;
    }

    public DialogFragmentStringsTwoLists setOnItemClickListener(OnItemClickListener onItemClickListener){
        listener = onItemClickListener;
        return this;
    }

    @AfterViews
    protected void init(){
        // Zero keeps the overlay and makes both titles and both separators white. Any other id
        // hides the overlay and fills the root with that color.
        if(colorIdBackground==0){
            tv_title.setTextColor(white);
            v_separator.setBackgroundColor(white_transparent);
            tv_title_2.setTextColor(white);
            v_separator_2.setBackgroundColor(white_transparent);
        }else{
            v_overlay.setVisibility(View.GONE);
            vg_root.setBackgroundColor(appearance.getColorById(colorIdBackground));
        }

        // Null and empty are treated alike, and either one hides that list.
        if(values == null || values.isEmpty()){
            tv_title.setVisibility(View.GONE);
            rv_values.setVisibility(View.GONE);
        }
        if(values2 == null || values2.isEmpty()){
            tv_title_2.setVisibility(View.GONE);
            v_separator_2.setVisibility(View.GONE);
            rv_values_2.setVisibility(View.GONE);
        }

        // These checks run after the empty-list checks and set each title's visibility from its
        // text id alone. They therefore settle the final visibility of both titles and the second
        // separator.
        if(textIdTitle == 0) {
            tv_title.setVisibility(View.GONE);
        }else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(appearance.getTextById(textIdTitle));
        }

        if(textIdTitle2 == 0) {
            tv_title_2.setVisibility(View.GONE);
            v_separator_2.setVisibility(View.GONE);
        }else {
            tv_title_2.setVisibility(View.VISIBLE);
            v_separator_2.setVisibility(View.VISIBLE);
            tv_title_2.setText(appearance.getTextById(textIdTitle2));
        }

        setUpRecyclerView();
        setUpRecyclerView2();
        // The scroll to the top is posted with a 100 ms delay instead of being done inside init,
        // so it runs after the freshly bound lists are laid out in the scroll view.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        }, 100);
    }

    private void setUpRecyclerView(){
        // With nested scrolling off, the outer scroll view scrolls both lists as one instead of
        // each recycler view scrolling on its own.
        rv_values.setNestedScrollingEnabled(false);
        rv_values.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_values.setAdapter(adapter.init(values, colorIdBackground));
        rv_values.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is dismissed before the callback, and the position indexes values,
                // the list this adapter was given.
                DialogFragmentStringsTwoLists.this.dismiss();
                if (listener != null)
                    listener.onItemClick(values.get(position));
            }
        }));
    }
    private void setUpRecyclerView2(){
        rv_values_2.setNestedScrollingEnabled(false);
        rv_values_2.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_values_2.setAdapter(adapter_2.init(values2, colorIdBackground));
        rv_values_2.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // Same pattern as the first list, but the string comes from values2, and the
                // listener learns nothing else about which list was tapped.
                DialogFragmentStringsTwoLists.this.dismiss();
                if (listener != null)
                    listener.onItemClick(values2.get(position));
            }
        }));
    }

    /**
     * Shared by both lists; it receives only the tapped string.
     */
    public interface OnItemClickListener{
        void onItemClick(String value);
    }
}
