/*
 * Lists the current customer's notifications with title, message and date, reading the list from
 * the customer bean on every count and bind rather than keeping a copy.
 */
package com.elvotia.apper_street.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Notification;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder>  {

    static class ViewHolder extends RecyclerView.ViewHolder  {

        private TextView tv_title;
        private TextView tv_notification;
        private TextView tv_date;

        public ViewHolder(View view)  {
            super(view);

            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.tv_notification = (TextView) view.findViewById(R.id.tv_notification);
            this.tv_date = (TextView) view.findViewById(R.id.tv_date);
        }
    }

    @Bean protected CurrentCustomer customer;
    @Bean protected Appearance appearance;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same template layout; viewType is not used.
        View root = appearance.getTemplate().itemNotification();
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions index straight into the customer's list, so that list must not shrink between
        // the last count and a bind unless the adapter is notified.
        Notification notification = customer.getNotifications().get(position);

        holder.tv_title.setText(notification.getTitle());
        holder.tv_notification.setText(notification.getMessage());
        holder.tv_date.setText(notification.getDate());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before notifications exist.
        return customer.getNotifications()==null?0:customer.getNotifications().size();
    }
}
