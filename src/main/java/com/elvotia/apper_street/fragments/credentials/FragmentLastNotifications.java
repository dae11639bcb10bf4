/*
 * Shows the logged customer's notifications as a vertical list. Once the views exist, initViews
 * gives the list a linear layout manager and the injected NotificationsAdapter, which supplies the
 * rows itself.
 */
package com.elvotia.apper_street.fragments.credentials;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvotia.apper_street.adapters.NotificationsAdapter;
import com.elvotia.apper_street.fragments.FragmentBase;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Account tab with the notifications the logged customer has received.
 */
@EFragment
public class FragmentLastNotifications extends FragmentBase {

    /**
     * Bound only after the view exists; it is null before that and again after the view is
     * destroyed.
     */
    @ViewById protected RecyclerView rv_notifications;

    @Bean protected NotificationsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return appearance.getTemplate().fragmentLastNotifications();
    }

    @AfterViews
    protected void initViews() {
        // A vertical LinearLayoutManager is needed before the adapter's rows can be laid out.
        rv_notifications.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_notifications.setAdapter(adapter);
    }
}
