/*
 * Subclass that sets up AppActivity's fields at creation and binds its views later. init_ reads
 * resource integers, resolves the application and bean instances into the inherited fields, and
 * calls init, all before the base onCreate runs. Each setContentView fires the activity's own
 * notifier, whose onViewChanged looks up the drawer list, drawer layout, sliding panel and
 * toolbar. Other screens start it through intent(context), whose builder targets this class.
 */
package com.elvotia.apper_street.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.adapters.DrawerAdapter_;
import com.elvotia.apper_street.bind_views.views_group.BindToolBar;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.Drawers_;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.ui.animations.Animations_;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Main screen: fills AppActivity's resource ids and beans, registers it on EventBus through
 * init(), and binds the drawer, the cart panel and the toolbar once the template layout is set.
 */
public final class AppActivity_
    extends AppActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; each setContentView fires it, so the view fields are
     * looked up again whenever the content view is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate, so the base onCreate already sees every injected
        // field; views are bound when the content view is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so objects built after onCreate do not
        // register on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // This works only while onViewChangedNotifier_ is current, which onCreate arranges;
        // otherwise onViewChanged would never run.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Both values are read as integer resources, not strings or colours; a missing resource
        // makes getInteger throw Resources.NotFoundException.
        text_exit_app = resources_.getInteger(R.integer.text_exit_app);
        color_background_id = resources_.getInteger(R.integer.color_background_id);
        app = ApperApp_.getInstance();
        // Each bean is resolved with this activity as its context; whether an instance is shared
        // or new depends on that bean's own getInstance_.
        appearance = Appearance_.getInstance_(this);
        adapter = DrawerAdapter_.getInstance_(this);
        drawers = Drawers_.getInstance_(this);
        animations = Animations_.getInstance_(this);
        // init runs last, after every field above is set but before any content view exists, so
        // the view fields are still null at this point.
        init();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is in place before the notifier fires, so the lookups in onViewChanged can
        // find their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // caller assigns the result, not here.
        return ((T) findViewById(id));
    }

    @Override
    public void addFragmentWithDelay(final Fragment fragment, final boolean addToBackStack) {
        // Posted to the main thread queue, so the add runs after the current message.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // AppActivity_.super reaches the base implementation; calling addFragmentWithDelay
                // here would only post the same task again.
                AppActivity_.super.addFragmentWithDelay(fragment, addToBackStack);
            }

        }
        , 0L);
    }

    /**
     * Returns a builder that targets AppActivity_, so the started screen goes through the setup in
     * this subclass.
     */
    public static AppActivity_.IntentBuilder_ intent(Context context) {
        return new AppActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, AppActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without an activity to return to, the intent is only started.
            if (context instanceof Activity) {
                // lastOptions holds whatever activity options were last set on the builder, and
                // may be null.
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; a cast fails only if the id names a
        // view of another type.
        lv_items_drawer = ((ListView) hasViews.internalFindViewById(R.id.lv_items_drawer));
        drawer_layout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        container = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.container));
        toolbar = ((BindToolBar) hasViews.internalFindViewById(R.id.toolbar));
    }

}
