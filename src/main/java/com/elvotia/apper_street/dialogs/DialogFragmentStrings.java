/*
 * Shows a list of strings in a blur dialog, closes on a tap and reports the tapped string to a
 * listener. Callers bind the values, a title text id and a background color id, and may set a
 * custom title, caps mode and listener. All of these must be set before the views are set up,
 * because init and the adapter read them then. A zero color id keeps the overlay with a white
 * title and separator. Any other id hides the overlay and paints the root with that color.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
public class DialogFragmentStrings extends BlurDialogFragment {
    @Bean
    protected StringAdapter adapter;
    @ViewById
    protected RecyclerView rv_values;
    @ViewById
    protected View v_overlay;
    @ViewById
    protected TextView tv_title;
    @ViewById
    protected View vg_root;
    @ViewById
    protected View iv_close;
    @ViewById
    protected View v_separator;
    @ColorRes
    protected int white;
    @ColorRes
    protected int white_transparent;

    /**
     * Used by the adapter and by the click handler, which indexes it with the tapped position, so
     * its order must stay as bound.
     */
    private List<String> values;
    private int textIdTitle;
    private String title;
    /**
     * Zero selects the white-on-overlay style; any other value is a color id resolved through the
     * appearance service.
     */
    private int colorIdBackground;
    private OnItemClickListener listener;
    private boolean allCaps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);
        return appearance.getTemplate().dialogStrings();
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
                DialogFragmentStrings.this.dismiss();
            }
        });
    }

    public DialogFragmentStrings bind(List<String> values, int textIdTitle, int colorIdBackground){
        this.values = values;
        this.colorIdBackground = colorIdBackground;
        this.textIdTitle = textIdTitle;
        // bind resets allCaps to true, so setAllCaps only takes effect when it is called after
        // bind.
        this.allCaps = true;
        return this;
    }

    public void setCustomTitle(String title) {
        this.title = title;
    }

    public void setAllCaps(boolean allCaps){
        this.allCaps = allCaps;
    }

    public DialogFragmentStrings setOnItemClickListener(OnItemClickListener onItemClickListener){
        listener = onItemClickListener;
        return this;
    }

    @AfterViews
    protected void init(){
        // Example: bind(values, 0, 0) keeps the overlay, makes the title and separator white, and
        // sets no title unless a custom one was given.
        if(colorIdBackground==0){
            tv_title.setTextColor(white);
            v_separator.setBackgroundColor(white_transparent);
        }else{
            v_overlay.setVisibility(View.GONE);
            vg_root.setBackgroundColor(appearance.getColorById(colorIdBackground));
        }
        // A non-zero text id wins over a custom title. With neither, the title view keeps whatever
        // text the layout gave it.
        if(textIdTitle != 0){
            tv_title.setText(appearance.getTextById(textIdTitle));
        }else if (!TextUtils.isEmpty(title)){
            tv_title.setText(title);
        }
        setUpRecyclerView();
    }

    private void setUpRecyclerView() {
        // init fills the bean adapter with the values and the background id and returns the
        // adapter, which then gets the caps mode.
        StringAdapter adapter2 = adapter.init(values, colorIdBackground);
        adapter2.setAllCaps(allCaps);
        rv_values.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_values.setAdapter(adapter2);
        rv_values.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position) {
                // The dialog is dismissed before the listener is called. With no listener, a tap
                // only closes the dialog.
                DialogFragmentStrings.this.dismiss();
                if(listener != null)
                    listener.onItemClick(values.get(position));
            }
        }));
    }

    public interface OnItemClickListener{
        void onItemClick(String value);
    }
}
