/*
 * Lists the dictionary terms for one letter, each with a title, a definition and an optional
 * image, and can narrow them by a search query. init must run before the adapter is attached,
 * since the term list is loaded there.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.DictionaryLetter;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Dictionary;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.ViewHolder>  {

    static class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView tv_title;
        private TextView tv_description;
        private ImageView iv_image;

        public ViewHolder(View view)  {
            super(view);

            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.tv_description = (TextView) view.findViewById(R.id.tv_description);
            this.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        }
    }

    @App protected ApperApp app;
    @Bean protected Appearance appearance;
    @Bean protected Dictionary dictionary;

    /**
     * Replaced as a whole by init and filterTerms; getItemCount reads its size.
     */
    private List<DictionaryLetter.Term> terms;
    private String letter;

    public void init(String aLetter)  {

        this.letter = aLetter;
        this.terms = dictionary.getTermsByLetter(this.letter);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View root = appearance.getTemplate().dictionaryItem();
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DictionaryLetter.Term term = terms.get(position);
        holder.tv_title.setText(term.getTerm());
        holder.tv_description.setText(term.getDefinition());

        String url = term.getImageUrl();

        // Holders are recycled, so visibility is set in both branches; a null or empty URL hides
        // the image.
        if (TextUtils.isEmpty(url))  {
            holder.iv_image.setVisibility(View.GONE);
        }
        else  {
            holder.iv_image.setVisibility(View.VISIBLE);
            Picasso.with(app).load(url).fit().centerCrop().into(holder.iv_image);
        }
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    /**
     * Filters the full list for the current letter each time rather than the previous result, so a
     * shorter query widens the list again. It does not notify the view, so the caller has to
     * refresh it.
     */
    public void filterTerms(String query)  {

        terms = dictionary.getTermsFiltered(dictionary.getTermsByLetter(this.letter), query);
    }
}
