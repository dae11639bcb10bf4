/*
 * Supplies pager pages for the current product's images, one per URL, or a single placeholder page
 * when the list is empty. Each page first looks for a Base64 JPEG cached in default
 * SharedPreferences under its URL. On a miss, Picasso shows the network image while a background
 * thread downloads it and caches it for later pages. init must run before the pager asks for
 * pages, since urls is only set there.
 */
package com.elvotia.apper_street.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.Products;
import com.elvotia.apper_street.utilities.ApperApp;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ProductImagesPageAdapter extends PagerAdapter {
	
	@Bean Products products;
	/**
	 * Taken from the product current at init time; a later product change is not seen until init
	 * runs again.
	 */
	private List<String> urls;
	@Bean Appearance appearance;
	@App ApperApp app;
	/**
	 * Set from the container in each instantiateItem and read by the download thread to reach
	 * preferences.
	 */
	private Context context;
	
	public void init(){
		urls = products.getCurrentProduct().getImagesURL();
	}
	
	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		
		final String url;
		
		// if no images, we need to set one empty item to render
		if(urls.size() == 0){
			url = null;
		} else {
			// position is below urls.size() here, because getCount reports the list size whenever
			// it is not empty.
			url = urls.get(position);
		}
		
		context = collection.getContext();
		
		View view = appearance.getTemplate().imageProduct();
		collection.addView(view);
		
		// load placeholder if product does not have a image
        if (TextUtils.isEmpty(url)) {
        	Picasso.with(app).load(R.drawable.common_placeholder).fit().centerCrop().into((ImageView)view.findViewById(R.id.iv_image));
        } else {
        	// load image with base 64 on preferences
        	String previouslyEncodedImage = PreferenceManager.getDefaultSharedPreferences(context).getString(url, "" );
			// An empty string is the default for a missing key, so it means nothing is cached for
			// this URL yet.
			if (previouslyEncodedImage.equalsIgnoreCase("") ){
				Picasso.with(app).load(url).placeholder(R.drawable.common_placeholder).fit().centerCrop().into((ImageView)view.findViewById(R.id.iv_image));
				// The download opens a network stream, so it runs off the main thread; its result
				// only goes to preferences, not to this page.
				Thread thread = new Thread(new Runnable(){
			        @Override
			        public void run() {
			            try {
			            	download_Image(url);
			            } catch (Exception e) {
			            	e.printStackTrace();
			            }
			        }
			    });
				thread.start();

			} else {
				// Reverses download_Image: Base64 text back to JPEG bytes, then to a bitmap.
				byte[] b=Base64.decode(previouslyEncodedImage,Base64.DEFAULT);
				Bitmap bitmap=BitmapFactory.decodeByteArray(b, 0, b.length);
				ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
				iv_image.setImageBitmap(bitmap);
			}
        }
		return view;

	}

	@Override
	public int getCount() {
		// If no images, we need to set one empty item to render
		return urls.size() == 0 ? 1 : urls.size();
	}
	
	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		collection.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	/**
	 * Checks the cache again, since two pages for one URL can each start a thread, then decodes
	 * the stream, recompresses it as JPEG at quality 100 and stores the Base64 text with a
	 * synchronous commit. Any failure, including a stream that does not decode, is caught and
	 * returns null.
	 */
	private Bitmap download_Image(String url) {
		Bitmap bitmap = null;
		try {
			SharedPreferences shre = PreferenceManager.getDefaultSharedPreferences(context);
			String previouslyEncodedImage = shre.getString(url, "" );
			if (previouslyEncodedImage.equals("") ){

				InputStream inputStream = new URL(url).openStream();   // Download Image from URL
				bitmap = BitmapFactory.decodeStream(inputStream);               // Decode Bitmap
				inputStream.close();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] byteArrayImage = baos.toByteArray();

				String encodedImage = Base64.encodeToString(byteArrayImage, Base64.DEFAULT);

				SharedPreferences.Editor edit = shre.edit();
				edit.putString(url, encodedImage);
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	} 
	
	public void setContext(Context c){
		this.context = c;
	}

}
