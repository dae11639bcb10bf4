/*
 * Blur dialog that hosts a FragmentAddress child fragment for entering an address. bind must be
 * called before the views are built, because init passes the bound address into the child. The
 * child's onAddAddress closes the dialog, and each call to this class's dismiss first tells the
 * Listener. Back press and touches outside also close it.
 */
package com.elvotia.apper_street.dialogs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.credentials.FragmentAddress;
import com.elvotia.apper_street.models.Address;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment
public class DialogFragmentAddAddress extends BlurDialogFragment{

    private Listener listener;
    private Address address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);
        return appearance.getTemplate().dialogAddAddress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getDialog().setCancelable(true);
        this.getDialog().setCanceledOnTouchOutside(true);
        // Returning true consumes every touch that reaches the root view without being taken by a
        // child, so such touches go no further.
        this.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    public DialogFragmentAddAddress bind(Address address, String defaultPhone, Listener listener){
        // A null address becomes a new Address. A non-empty defaultPhone overwrites the phone of
        // whichever address is used, including one passed in. Returns this so that creation and
        // binding can be chained.
        this.address = (address == null)?new Address():address;
        if(!TextUtils.isEmpty(defaultPhone)){
            this.address.setPhone(defaultPhone);
        }
        this.listener = listener;
        return this;
    }

    @AfterViews
    protected void init(){
        addFragment(FragmentAddress.newInstance(address, new FragmentAddress.Listener() {
            @Override
            public void onAddAddress() {
                dismiss();
            }
        }), R.id.fl_container);
    }

    @Override
    public void dismiss() {
        if(listener != null){
            listener.onDismiss();
        }
        super.dismiss();
    }

    private void addFragment(Fragment fragment, int containerViewId) {

        // The child fragment manager ties the address form to this dialog's lifecycle. commit is
        // asynchronous, so the child attaches on a later pass of the main thread.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commit();
    }

    public interface Listener extends Serializable{

        void onDismiss();
    }
}
