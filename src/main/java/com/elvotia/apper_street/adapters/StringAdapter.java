/*
 * Binds a list of strings into RecyclerView rows built from a dialog item template. Each string is
 * shown in upper case unless setAllCaps(false) is called after init. init sets the list and the
 * text colour id, resets allCaps to true and returns the adapter for chaining. It must run before
 * binding, because values is null until then.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.ColorRes;

@EBean
public class StringAdapter extends RecyclerView.Adapter<StringAdapter.ViewHolder> {
	private List<String> values;
	private int         colorIdText;
	private boolean     allCaps;
	@Bean
	protected Appearance appearance;
	@ColorRes
	protected int white;
	@ColorRes
	protected int white_transparent;

	static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_value;
		public View     v_separator;

		public ViewHolder(View view) {
			super(view);
			tv_value = (TextView) view.findViewById(R.id.tv_value);
			v_separator = view.findViewById(R.id.v_separator);
		}
	}

	public StringAdapter init(List<String> values, int colorIdText) {
		this.values = values;
		this.colorIdText = colorIdText;
		allCaps = true;
		return this;
	}

	/**
	 * Call this after init, since init sets allCaps back to true.
	 */
	public void setAllCaps(boolean allCaps){
		this.allCaps = allCaps;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(appearance.getTemplate().dialogStringItem());
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		String value = values.get(position);

		holder.tv_value.setText(allCaps ? value.toUpperCase() : value);

		// Only a colour id of 0 repaints the text white and the separator translucent white. Any
		// other value keeps the template's colours, and the id itself is not applied as a colour
		// here.
		if(colorIdText == 0) {
			holder.tv_value.setTextColor(white);
			holder.v_separator.setBackgroundColor(white_transparent);
		}
	}

	@Override
	public int getItemCount() {
		return values.size();
	}
}
