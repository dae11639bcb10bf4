/*
 * Toolbar that shows its title in its own `tv_title` and manages two image action buttons beside
 * it. On creation, `init` reads colour ids from the XML attributes, colours the bar and the status
 * bar, and posts reflective tweaks that tint the navigation icon and blank the built-in title.
 * Showing or hiding the action buttons also changes the title's right margin: the margin is zero
 * while the left button is visible and `righMargin` otherwise. The three views are bound only
 * after `init`, so `init` never touches them directly.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ApperApp;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionRes;

@EView
public class BindToolBar extends Toolbar {

    @ViewById protected TextView tv_title;
    @ViewById protected ImageView iv_action_right;
    @ViewById protected ImageView iv_action_left;

    @Bean protected Appearance appearance;
    @App protected ApperApp apperApp;

    /**
     * Pixel value of the dimension, cast to `int` wherever it is used as a margin.
     */
    @DimensionRes(R.dimen._55dp) protected float righMargin;

    /**
     * Kept from the constructor because `init` needs the attributes to read colour ids.
     */
    private AttributeSet attrs;

    public BindToolBar(Context context, AttributeSet aAttrs) {
        super(context, aAttrs);
        attrs = aAttrs;

    }

    @AfterInject
    protected void init() {
        // Skipped in the layout editor, which cannot supply `appearance` or an `Activity` window.
        if(!isInEditMode()){
            TypedArray arrayStyle = getContext().obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.Colors);
            // -1 is the default when the attribute at index 6 is absent, and it means no
            // background colour is applied.
            int idColorBackground = arrayStyle.getInt(6, -1);

            if(idColorBackground != -1){
                setBackgroundColor(appearance.getColorById(idColorBackground));
                setStatusBarColor(idColorBackground);
            }

            int idColorIcons = arrayStyle.getInt(4, -1);
            // Passed through even when it is -1; the posted tint applies only for a non-zero id
            // with `appearance` set.
            hackTintColor(idColorIcons);
            hackRemoveTitle();

            // Recycled only after both reads, since the array may not be used afterwards.
            arrayStyle.recycle();
        }
    }

    public void setActionDrawableRight(@DrawableRes int resId) {
        iv_action_right.setImageResource(resId);
        // Setting a right drawable also shows that button, while `setActionDrawableLeft` leaves
        // visibility unchanged.
        iv_action_right.setVisibility(VISIBLE);
    }

    public void setActionDrawableLeft(@DrawableRes int resId) {
        iv_action_left.setImageResource(resId);
    }

    public void setOnClickActionButtonListenerRight(final ButtonListener buttonListener) {
        // Posted so that the margin is chosen after earlier calls in the same pass have run; for
        // example, if the left button is made visible in the same pass, the margin becomes 0
        // instead of `righMargin`.
        iv_action_left.post(new Runnable() {
            @Override
            public void run() {
                ((RelativeLayout.LayoutParams) tv_title.getLayoutParams()).rightMargin = isActionButtonLeftVisible() ? 0: (int) righMargin;
                iv_action_right.setVisibility(View.VISIBLE);
                iv_action_right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(buttonListener != null) buttonListener.onClick();
                    }
                });
            }
        });
    }

    /**
     * Sets the title's right margin to 0 at once and shows the left button, unlike the right-side
     * setter, which defers its work.
     */
    public void setOnClickActionButtonListenerLeft(final ButtonListener buttonListener) {
        ((RelativeLayout.LayoutParams) tv_title.getLayoutParams()).rightMargin = 0;
        iv_action_left.setVisibility(View.VISIBLE);
        iv_action_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonListener != null) buttonListener.onClick();
            }
        });
    }

    public void showActionButtonRight(){
        iv_action_left.post(new Runnable() {
            @Override
            public void run() {
                ((RelativeLayout.LayoutParams) tv_title.getLayoutParams()).rightMargin = isActionButtonLeftVisible() ? 0: (int) righMargin;
                iv_action_right.setVisibility(VISIBLE);
            }
        });
    }

    public void hideActionButtonRight(){
        // `GONE` frees the right button's space, while hiding the left button uses `INVISIBLE`,
        // which keeps its space.
        iv_action_right.setVisibility(GONE);
    }

    public void showActionButtonLeft(){
        ((RelativeLayout.LayoutParams) tv_title.getLayoutParams()).rightMargin = 0;
        iv_action_left.setVisibility(VISIBLE);
    }

    /**
     * Reserves `righMargin` on the title's right side and keeps the left button's space by using
     * `INVISIBLE`.
     */
    public void hideActionButtonLeft(){
        ((RelativeLayout.LayoutParams) tv_title.getLayoutParams()).rightMargin = (int) righMargin;
        iv_action_left.setVisibility(INVISIBLE);
    }

    private boolean isActionButtonLeftVisible() {
        return iv_action_left.getVisibility() == VISIBLE;
    }

    public void setTitle(String title) {
        // Upper-cased with the default locale before display.
        tv_title.setText(title.toUpperCase());
    }

    public void setTitleNoUpperCase(String title){
        // Turns off `allCaps` explicitly because the text view may upper-case on its own.
        tv_title.setAllCaps(false);
        tv_title.setText(title);
    }

    private void hackTintColor(final int idColor) {
        post(new Runnable() {
            @Override
            public void run() {

                try
                {
                    // Reads the private `mNavButtonView` field of the support `Toolbar`; any
                    // failure, such as the field being absent or not yet created, is printed and
                    // ignored.
                    Field f = Toolbar.class.getDeclaredField("mNavButtonView");
                    f.setAccessible(true);
                    ImageButton mNavButtonView = (ImageButton)f.get(BindToolBar.this);

                    if(appearance != null && idColor != 0){
                        mNavButtonView.setColorFilter(appearance.getColorById(idColor), PorterDuff.Mode.SRC_IN);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void hackRemoveTitle(){
        post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    Field f = Toolbar.class.getDeclaredField("mTitleTextView");
                    f.setAccessible(true);
                    TextView mTitleTextView = (TextView)f.get(BindToolBar.this);
                    // Blanks the built-in title so that only `tv_title` shows text.
                    mTitleTextView.setText("");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setStatusBarColor(int idColor) {
        // Applies only on API 21 and above, requires the context to be an `Activity`, and uses the
        // dark variant of the background colour id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) getContext()).getWindow().setStatusBarColor(appearance.getDarkColorById(idColor));
        }
    }

    public interface ButtonListener {
        void onClick();
    }
}
