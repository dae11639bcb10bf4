/*
 * Builds a three-step selector by adding the view returned by
 * `appearance.getTemplate().newPreselectionOrderStepsViewGroup()` and then finding its three step
 * text views by id. `init` must run after `appearance` and `color_background_id` are assigned,
 * because it resolves colours from them. It then calls `setData`, which highlights the first step
 * and wires each step's click to report its index, 0, 1 or 2, through `Listener`. Tapping a step
 * does not move the highlight; the caller decides by calling `setActiveBackgroundColor`.
 */
package com.elvotia.apper_street.bind_views.views_group;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.res.IntegerRes;

@EViewGroup
public class BindStepsViewGroup extends FrameLayout{

    @Bean protected Appearance appearance;
    @IntegerRes protected int color_background_id;

    /**
     * Found by id inside the added template view, so the template must contain these ids as
     * `BindTextView` instances or the casts fail.
     */
    private BindTextView tv_step_1;
    private BindTextView tv_step_2;
    private BindTextView tv_step_3;

    private int colorBackground;
    private int colorTransparent;
    private int colorWhite;

    private int strokeWith;

    private Listener listener;

    public BindStepsViewGroup(Context context) {
        super(context);
    }

    public BindStepsViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterInject
    protected void init(){
        addView(appearance.getTemplate().newPreselectionOrderStepsViewGroup());

        tv_step_1 = (BindTextView) findViewById(R.id.tv_step_1);
        tv_step_2 = (BindTextView) findViewById(R.id.tv_step_2);
        tv_step_3 = (BindTextView) findViewById(R.id.tv_step_3);

        // `getDimension` returns pixels as a float and the cast truncates, so a width of 2.75px
        // becomes 2.
        strokeWith = (int) getResources().getDimension(R.dimen._1dp);
        colorBackground = appearance.getColorById(color_background_id);
        // Used for steps that are not active.
        colorTransparent = Color.TRANSPARENT;
        colorWhite = ContextCompat.getColor(getContext(), R.color.white);

        // Runs last in `init` because it reads the step views and all three colours assigned
        // above.
        setData();
    }

    public void setListener(Listener listener){ this.listener = listener; }

    private void setData(){
        // Step 0 is the highlighted step until a caller chooses another.
        setActiveBackgroundColor(0);

        tv_step_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // `listener` must be set through `setListener` before any tap, since it is called
                // without a null check.
                listener.onClick(0);
            }
        });

        tv_step_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(1);
            }
        });

        tv_step_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(2);
            }
        });
    }

    /**
     * All three steps receive the same white and stroke-width arguments; only the step whose index
     * equals `position` gets `colorBackground` as the third argument. For example, `position` 1
     * fills `tv_step_2` while the others get transparent, and any value outside 0–2 leaves all
     * three transparent.
     */
    public void setActiveBackgroundColor(int position){
        tv_step_1.bindBackground(colorWhite, strokeWith, position == 0 ? colorBackground : colorTransparent);
        tv_step_2.bindBackground(colorWhite, strokeWith, position == 1 ? colorBackground : colorTransparent);
        tv_step_3.bindBackground(colorWhite, strokeWith, position == 2 ? colorBackground : colorTransparent);
    }

    public interface Listener{
        void onClick(int position);
    }
}
