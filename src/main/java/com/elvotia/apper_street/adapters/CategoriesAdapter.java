/*
 * Shows a list of categories as rows with a name and an image, and opens either a nested category
 * list or the product list when a row is tapped. A row's image comes from one of three sources: a
 * placeholder drawable when the category has no URL, a Base64 copy stored in the default shared
 * preferences with the URL as key, or Picasso loading the URL while a background thread downloads
 * and stores that copy for later binds. setCategories and setContext must both be called before
 * the list is shown, because binding reads the list and reads the preferences through the context.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.fragments.products.FragmentCategories;
import com.elvotia.apper_street.fragments.products.FragmentCategories_;
import com.elvotia.apper_street.fragments.products.FragmentProducts_;
import com.elvotia.apper_street.models.Category;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder>  {

    /**
     * Holds the four row views, looked up once per inflated row so that binding does not search
     * the view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder  {

        public View rv_wrapper;
        public ImageView iv_image;
        public TextView tv_name;
        public ImageView iv_arrow;


        public ViewHolder(View view)  {
            super(view);

            this.rv_wrapper = view.findViewById(R.id.rv_wrapper);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            this.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }

    @Bean protected Products products;
    @App protected ApperApp app;
    @Bean protected Appearance appearance;

    private List<Category> categories;
    public void setCategories(List<Category> categories)
    {
        this.categories = categories;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every holder uses the layout chosen by the first category's image flag, so the list must
        // have at least one item when a holder is created, and rows with the other flag still get
        // this layout.
        boolean showImage = this.categories.get(0).isShow_image();

        final View root = appearance.getTemplate().categoryItem(showImage);
        final ViewHolder viewHolder = new ViewHolder(root);

        // Lets the name text shrink to fit its view.
        AutofitHelper.create(viewHolder.tv_name);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        final Category category = categories.get(position);
        viewHolder.tv_name.setText(category.getName());

        if (category.getImageURL().isEmpty())  {
            Picasso.with(app).load(R.drawable.common_placeholder).fit().centerCrop().into(viewHolder.iv_image);
        }
        else  {
            SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(this.context);
            // An empty default means no copy has been stored for this URL yet.
            String previouslyEncodedImage = shre.getString(category.getImageURL(), "");

            if(previouslyEncodedImage.equalsIgnoreCase("")) {

                Picasso.with(app).load(category.getImageURL()).placeholder(R.drawable.common_placeholder).fit().centerCrop().into(viewHolder.iv_image);

                // Cache the image in the preferences in the background
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // Runs on its own thread because it opens a network stream; any
                            // failure is printed, and the row keeps whatever Picasso loaded.
                            download_Image(category.getImageURL());
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();


            }
            else{
                // The cached copy is decoded on the spot, without going through Picasso. A load
                // still pending from this holder's previous row would overwrite it.
                Picasso.with(app).cancelRequest(viewHolder.iv_image);
                // Reverses the storing step in download_Image: Base64 text back to JPEG bytes,
                // then to a bitmap.
                byte[] b = Base64.decode(previouslyEncodedImage, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                viewHolder.iv_image.setImageBitmap(bitmap);
            }
        }

        viewHolder.rv_wrapper.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v)  {

                // A category with at least one child opens another category list for its id. A
                // null or empty child list opens the products of this category, which is handed
                // over through the shared Products bean before the fragment is added.
                if (category.getCategories()!=null && category.getCategories().size()>0)  {

                    FragmentCategories fragmentCategories = new FragmentCategories_();
                    fragmentCategories.setCategoryId(category.getId(), false);
                    app.getCurrentNavigationActivity().addFragmentWithDelay(fragmentCategories, true);
                } else {

                    products.setCurrentCategory(category);
                    app.getCurrentNavigationActivity().addFragmentWithDelay(new FragmentProducts_(), true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Downloads the image at the URL, recompresses it as a JPEG at quality 100 and stores the
     * Base64 text in the default preferences under the URL. If a copy is already stored, nothing
     * is fetched and null is returned. Any exception, including a stream that does not decode to a
     * bitmap, is printed and null is returned.
     */
    private Bitmap download_Image(String url) {
        Bitmap bm = null;
        try {
            SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(this.context);
            String previouslyEncodedImage = shre.getString(url, "");

            if(previouslyEncodedImage.equals("")){

                InputStream is = new URL(url).openStream();
                bm = BitmapFactory.decodeStream(is);
                is.close();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] b = baos.toByteArray();
                String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
                SharedPreferences.Editor edit = shre.edit();
                edit.putString(url, encodedImage);
                // commit writes to storage before returning; this runs on the download thread, not
                // the main thread.
                edit.commit();
            }


        } catch (Exception e) {
            e.printStackTrace();
            bm = null;
        }
        return bm;
    }

    /**
     * Used only to reach the default shared preferences, so it must be set before any row with an
     * image URL is bound.
     */
    private Context context ;
    public void setContext(Context context)
    {
        this.context = context;
    }

}
