/*
 * Represents a past order read from JSON through Gson field names, holding its id, totals, product
 * lines and creation timestamp. The total can be recomputed from the lines with getPriceAllUnits,
 * and getDeepCopy makes an independent copy by writing to JSON and parsing it back. Three helpers
 * parse a "yyyy-MM-dd hh:mm" string and format its day of the month, month name or weekday.
 */
package com.elvotia.apper_street.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecentOrder implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("total_price")
    public double total_price;
    @SerializedName("total_discounts")
    public double total_discounts;
    @SerializedName("items")
    public ArrayList<ProductCart> products;
    @SerializedName("created_at")
    public String date;

    public double getTotal_price(){
        return this.total_price;
    };


    public ArrayList<ProductCart> getProducts(){
        return this.products;}

    public String getDate(){

        return this.date;}

    public RecentOrder getDeepCopy(){

        Gson gson = new Gson();
        String json = gson.toJson(this);
        // The copy holds new ProductCart objects built by Gson, so changing them does not touch
        // this order's lines.
        return gson.fromJson(json,RecentOrder.class);}

    public List<ProductCart> getProductsCarts(){
        return this.products;
    }


    /**
     * Sums each line's price with tax applied; total_discounts is not read here, and a null
     * product list gives 0.
     */
    public double getTotalPriceWithDiscounts(){

        double totalPrize = 0;
        if (this.products != null) {
            for (ProductCart productCart : this.products) {

                totalPrize = totalPrize + productCart.getPriceAllUnits(true);
            }
        }
        return totalPrize;
    }

    public String getDay(String dt){

        // Pattern letter hh is the 1-12 hour field; only the date part matters for the day output.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        String monthDay = "";

        try {
            Date date = formatter.parse(dt);
            //We will get day object from this date
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            SimpleDateFormat month_date = new SimpleDateFormat("dd");
            monthDay = month_date.format(cal.getTime());

        } catch (ParseException ex) {

            // On a parse failure the trace is printed and the empty string is returned.
            ex.printStackTrace();
        }

        return monthDay;
    }
    public String getMonth(String dt){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        String monthDay = "";
        try {
            Date date = formatter.parse(dt);
            //We will get day object from this date
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            // MMMM gives the full month name in the default locale.
            monthDay = month_date.format(cal.getTime());

        } catch (ParseException ex) {

            ex.printStackTrace();
        }

        return monthDay;
    }

    public String getDayOfWeek(String dt){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        String monthDay = "";
        try {
            Date date = formatter.parse(dt);
            //We will get day object from this date
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            SimpleDateFormat month_date = new SimpleDateFormat("EEEE");
            // EEEE gives the full weekday name in the default locale; a string that fails to parse
            // returns the empty string.
            monthDay = month_date.format(cal.getTime());

        } catch (ParseException ex) {

            ex.printStackTrace();
        }

        return monthDay;
    }

}
