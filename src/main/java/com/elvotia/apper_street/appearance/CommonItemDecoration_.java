/*
 * Concrete CommonItemDecoration made through getInstance_, which reads the 10dp dimension as a
 * pixel offset into defaultSpace. rebind reads it again from a new context but leaves spaces
 * already copied from defaultSpace as they are.
 */
package com.elvotia.apper_street.appearance;

import android.content.Context;
import android.content.res.Resources;

import com.apperstreet.pizzalab.R;

public final class CommonItemDecoration_ extends CommonItemDecoration {
  private Context context_;

  private CommonItemDecoration_(Context context) {
    context_ = context;
    init_();
  }

  public static CommonItemDecoration_ getInstance_(Context context) {
    return new CommonItemDecoration_(context);
  }

  private void init_() {
    Resources _resources_ = context_.getResources();
    defaultSpace = _resources_.getDimensionPixelOffset(R.dimen._10dp);
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
