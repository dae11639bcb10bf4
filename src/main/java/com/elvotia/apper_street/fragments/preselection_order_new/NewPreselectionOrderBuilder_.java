/*
 * Creates and holds the single shared NewPreselectionOrderBuilder_, built lazily on the first
 * getInstance_ call and returned as is on every later call.
 */
package com.elvotia.apper_street.fragments.preselection_order_new;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewPreselectionOrderBuilder_
  extends NewPreselectionOrderBuilder
{

  private Context context_;

  private NewPreselectionOrderBuilder_(Context context) {
    context_ = context;
  }

  /**
   * Built once with the application context, so the host and every step share the same choices.
   */
  public static NewPreselectionOrderBuilder_ getInstance_(Context context) {
    if (instance_ == null) {
      // No notifier is current while the bean is built, so its init cannot register on a
      // fragment's notifier that is mid-setup; the previous notifier is put back right after.
      OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new NewPreselectionOrderBuilder_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }
    return instance_;
  }

  private static NewPreselectionOrderBuilder_ instance_;

  private void init_() {
  }

}
