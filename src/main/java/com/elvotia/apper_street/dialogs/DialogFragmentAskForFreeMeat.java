/*
 * Blur dialog offering two choices, meat or vegetables, held in a single boolean where true means
 * vegetables is selected. bind sets the starting choice and the Listener before the views exist,
 * and init then draws that state. A tap on either group sets the flag and redraws both icons. Only
 * the done button reports the final value to the Listener and closes the dialog.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.apperstreet.pizzalab.R;
import com.ms.square.android.etsyblur.Util;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DialogFragmentAskForFreeMeat extends BlurDialogFragment{

    private Listener listener;
    private boolean isFreeMeat;
    @ViewById protected ImageView iv_meat, iv_meat_tick, iv_vegetables, iv_vegetables_tick;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);
        return appearance.getTemplate().dialogAskForFreeMeat();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Neither back press nor an outside touch closes it, so the done button is the only
        // control that does.
        this.getDialog().setCancelable(false);
        this.getDialog().setCanceledOnTouchOutside(false);
        this.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public void bind(boolean isFreeMeat, Listener listener){
        this.isFreeMeat = isFreeMeat;
        this.listener = listener;
    }

    @AfterViews
    protected void init(){
        refreshIcons();
    }

    @Click
    protected void vg_meat(){
        isFreeMeat = false;
        refreshIcons();
    }

    @Click
    protected void vg_vegetables(){
        isFreeMeat = true;
        refreshIcons();
    }

    private void refreshIcons(){

        // The selected side is drawn at full opacity with the tick-on icon and the other side at
        // 0.3 with the tick-off icon; for example, isFreeMeat true gives vegetables 1f and meat
        // 0.3f.
        if(isFreeMeat){

            Util.setAlpha(iv_meat, 0.3f);
            Util.setAlpha(iv_vegetables, 1f);

            Picasso.with(getActivity()).load(R.drawable.fabrica_tickoff_icon).into(iv_meat_tick);
            Picasso.with(getActivity()).load(R.drawable.fabrica_tickon_icon).into(iv_vegetables_tick);
        }
        else{

            Util.setAlpha(iv_meat, 1f);
            Util.setAlpha(iv_vegetables, 0.3f);

            Picasso.with(getActivity()).load(R.drawable.fabrica_tickon_icon).into(iv_meat_tick);
            Picasso.with(getActivity()).load(R.drawable.fabrica_tickoff_icon).into(iv_vegetables_tick);
        }
    }

    @Click
    protected void vg_done(){
        // listener is used directly, so bind must have supplied a non-null Listener before done is
        // tapped. The value is reported before the dialog closes.
        this.listener.onUpdate(isFreeMeat);
        dismiss();
    }

    public interface Listener{

        void onUpdate(boolean isFreeMeat);
    }
}
