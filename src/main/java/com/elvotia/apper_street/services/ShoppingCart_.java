/*
 * Supplies the single ShoppingCart instance and fills its injected fields from app resources and
 * the other service singletons.
 */
package com.elvotia.apper_street.services;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.utilities.ApperApp_;
import com.elvotia.apper_street.utilities.Persistence_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCart_
  extends ShoppingCart
{

  private Context context_;

  private ShoppingCart_(Context context) {
    context_ = context;
  }

  /**
   * Created on the first call and reused afterward, holding the application context so no activity
   * is kept alive; the view-change notifier is cleared during construction and then restored.
   */
  public static ShoppingCart_ getInstance_(Context context) {
    if (instance_ == null) {
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new ShoppingCart_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }
    return instance_;
  }

  private static ShoppingCart_ instance_;

  /**
   * Reads the am/pm strings and text ids, then binds the app and service singletons sharing this
   * context.
   */
  private void init_() {
    Resources resources_ = context_.getResources();
    am = resources_.getString(R.string.am);
    pm = resources_.getString(R.string.pm);
    text_valid_min_order = resources_.getInteger(R.integer.text_valid_min_order);
    text_at_time = resources_.getInteger(R.integer.text_at_time);
    app = ApperApp_.getInstance();
    cache = GlobalCache_.getInstance_(context_);
    persistence = Persistence_.getInstance_(context_);
    establishments = Establishments_.getInstance_(context_);
    appearance = Appearance_.getInstance_(context_);
  }

}
