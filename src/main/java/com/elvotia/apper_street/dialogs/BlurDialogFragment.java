/*
 * Base dialog fragment that draws a blurred, tinted backdrop behind itself and can build an
 * alert-style body with up to three buttons. It forwards each lifecycle callback to a
 * BlurDialogFragmentHelper created in onCreate, so the helper field is null until onCreate has
 * run, and subclasses may only change its color after that. Subclasses pass a title, a message and
 * button labels to setupCustomView; a null label hides that button, and a shown button dismisses
 * the dialog before it reports to the Callback. getTitle falls back to the app_name string when
 * setTitle was never given a non-null value.
 */
package com.elvotia.apper_street.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.ms.square.android.etsyblur.BlurDialogFragmentHelper;
import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.res.StringRes;

@EFragment
public class BlurDialogFragment extends DialogFragment {

    /**
     * Receives the taps wired in setupCustomView; each method is called after dismiss() has
     * already run.
     */
    public interface Callback {
        void onClickPositiveButton();

        void onClickNegativeButton();

        void onClickNeutralButton();
    }


    protected BlurDialogFragmentHelper blurDialogFragmentHelper;
    protected String message;
    @Bean protected Appearance appearance;
    @StringRes protected String app_name;
    private String customTitle;


    public void setTitle(String aTitle) {
        customTitle = aTitle;
    }

    public void setMessage(String aMessage) {
        message = aMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        blurDialogFragmentHelper = new BlurDialogFragmentHelper(this);
        // Default tint only: subclasses set their own color in onCreateView, which runs after
        // onCreate, so their value replaces this one before the helper uses it.
        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent);
        blurDialogFragmentHelper.onCreate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        blurDialogFragmentHelper.onActivityCreated();
    }

    @Override
    public void onStart() {

        super.onStart();
        blurDialogFragmentHelper.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        blurDialogFragmentHelper.onDismiss();
        super.onDismiss(dialog);
    }

    protected String getTitle(){
        return (customTitle != null)? customTitle : app_name;
    }

    private View getCustomView(){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is picked by the current appearance template and inflated with no parent, so
        // layout params on the XML root are not applied.
        return inflater.inflate(appearance.getTemplate().resourceLayoutAlertDialog(),null);
    }

    protected View setupCustomView(String title, String message, String btnOk, String btnCancel, String btnNeutral, final Callback callback){

        View view = getCustomView();

        ((TextView)view.findViewById(R.id.tv_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_description)).setText(message);
        TextView tvAccept = (TextView) view.findViewById(R.id.tv_accept);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvNeutral = (TextView) view.findViewById(R.id.tv_neutral);
        // Visibility follows the label: a null label hides the button and, for cancel and neutral,
        // its separator too, while an empty string still shows an empty button.
        tvAccept.setVisibility((btnOk == null)?View.GONE:View.VISIBLE);
        tvCancel.setVisibility((btnCancel == null)?View.GONE:View.VISIBLE);
        tvNeutral.setVisibility((btnNeutral == null)?View.GONE:View.VISIBLE);
        view.findViewById(R.id.v_cancel_separator).setVisibility((btnCancel == null)?View.GONE:View.VISIBLE);
        view.findViewById(R.id.v_neutral_separator).setVisibility((btnNeutral != null)?View.VISIBLE:View.GONE);
        tvAccept.setText(btnOk);
        tvCancel.setText(btnCancel);
        tvNeutral.setText(btnNeutral);

        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // callback is called without a null check, so any button that is shown needs a
                // non-null Callback.
                callback.onClickPositiveButton();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onClickNegativeButton();
            }
        });
        tvNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onClickNeutralButton();
            }
        });

        return view;
    }

}
