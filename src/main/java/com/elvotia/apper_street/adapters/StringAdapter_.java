/*
 * Concrete StringAdapter built through getInstance_, which loads the two colour resources and the
 * Appearance bean for a context. rebind repeats that for a new context but keeps the list and the
 * settings from init.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance_;

public final class StringAdapter_ extends StringAdapter {
	private Context context_;

	private StringAdapter_(Context context) {
		context_ = context;
		init_();
	}

	public static StringAdapter_ getInstance_(Context context) {
		return new StringAdapter_(context);
	}

	private void init_() {
		white = ContextCompat.getColor(context_, R.color.white);
		white_transparent = ContextCompat.getColor(context_, R.color.white_transparent);
		appearance = Appearance_.getInstance_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}
}
