/*
 * Shows two horizontal, centre-locking lists: one holds the days the shopping cart offers and the
 * other holds the time slots for the centred day. It then reports the chosen pair to listeners.
 * Callers call bind before the view is created, because onCreateView and init read what bind
 * stores. init builds the day list once. The hour list is rebuilt from the cart every time a new
 * day is centred. Both lists carry a blank entry at each end so the first and last real entries
 * can reach the centre.
 */
package com.elvotia.apper_street.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindTextView;
import com.elvotia.apper_street.custom_views.CenterLockListener;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.ShoppingCart;
import com.elvotia.apper_street.utilities.ApperApp;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * This dialog lets the user choose the day and the hour of a preselected order.
 */
@EFragment
public class DialogFragmentPreselectionOrderChooseDayHour extends BlurDialogFragment {

    /**
     * These attributes will be filled automatically.
     */
    @Bean
    protected Appearance appearance;
    /**
     * Supplies the available days, the hours for a day, the take-away flag and the 12/24-hour
     * setting that drive both lists.
     */
    @Bean
    protected ShoppingCart shoppingCart;
    /**
     * Adapter for the day list; hoursAdapter is a second instance of the same class, so each list
     * keeps its own values and selected index.
     */
    @Bean
    protected DaysHoursAdapter daysAdapter;
    @Bean
    protected DaysHoursAdapter hoursAdapter;
    @ViewById
    protected RecyclerView rv_days;
    @ViewById
    protected RecyclerView rv_hours;
    @ViewById
    protected BindTextView tv_am;
    @ViewById
    protected BindTextView tv_pm;
    @ViewById
    protected View iv_close;
    @IntegerRes
    protected int color_background_id;
    /**
     * Chooses between the two layouts in onCreateView, so it only has an effect when bind has run
     * before the view is created.
     */
    private boolean fullScreenMode;
    /**
     * Starts as the value given to bind, is replaced by a real list entry during setup, and then
     * follows whatever entry the centre lock picks.
     */
    private String daySelected;
    private String hourSelected;
    private Listener listenerOnDismiss;
    private ListenerConfirm listenerConfirm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog; only the close view and the
        // done button dismiss it.
        setCancelable(false);

        blurDialogFragmentHelper.setBgColorResId(R.color.black_transparent_2);

        return fullScreenMode ?
                appearance.getTemplate().dialogPreselectionOrderChooseDayHourFullScreen() :
                appearance.getTemplate().dialogPreselectionOrderChooseDayHour();
    }

    @AfterViews
    protected void init() {


        // Closing still goes through onDismiss, so the dismiss listener receives the current
        // selection, but the confirm listener is not called.
        this.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Days must be set up first, because setUpHours asks the cart for the hours of
        // daySelected.
        setUpDays();
        // false keeps a bound hour when the resolved day offers it, instead of jumping to the
        // first slot.
        setUpHours(false);
    }

    public void bind(final String daySelected, final String hourSelected, final boolean fullScreenMode) {
        this.daySelected = daySelected;
        this.hourSelected = hourSelected;
        this.fullScreenMode = fullScreenMode;
    }

    private void setUpDays() {

        // The list is built as blank, cart days, blank. A bound day that is empty or not offered
        // falls back to index 1, the first real day. For example, the days [Mon 3, Tue 4] give
        // ["", Mon 3, Tue 4, ""], and a bound "Tue 4" resolves to index 2.
        List<String> availableDays = new ArrayList<String>();
        availableDays.add(""); // First empty
        availableDays.addAll(shoppingCart.getAvailableDays()); // Days
        availableDays.add(""); // Last empty

        // Set the initial day
        daySelected = !TextUtils.isEmpty(daySelected) && availableDays.contains(daySelected) ? daySelected : availableDays.get(1);
        rv_days.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // Index of the resolved day; the adapter highlights it, and the delayed block below
        // scrolls to it.
        int defaultIndexSelection = availableDays.contains(daySelected) ? availableDays.indexOf(daySelected) : 1;
        // Used both as the width of the blank end cells and as the shift past the first day.
        int margin = (int) getResources().getDimension(R.dimen._118dp);
        // The first true selects day formatting in setItem; the 24-hour flag passed as the second
        // true only affects hour cells.
        rv_days.setAdapter(daysAdapter.init(availableDays, true, true, defaultIndexSelection, margin,
                new DaysHoursAdapter.Listener() {
                    @Override
                    public void onSelected(final int previousPosition, final int position) {
                        // A tap only scrolls the day to the centre; the centre lock below then
                        // commits it as the selection and rebuilds the hours.
                        scrollToCentre(rv_days, position);
                    }
                }));

        // getWidth() is 0 until the list has been laid out, so the centre line is computed inside
        // this delayed runnable rather than right away.
        rv_days.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops any lock installed earlier on this list so that one centring does not fire
                // several selections.
                rv_days.clearOnScrollListeners();
                rv_days.addOnScrollListener(new CenterLockListener(rv_days.getWidth() / 2, new CenterLockListener.Listener() {
                    @Override
                    public void onSelected(View view, int position) {
                        // The position from the centre lock indexes the same padded list, so blank
                        // cells map to "" entries.
                        daySelected = availableDays.get(position);
                        daysAdapter.setIndexSelected(position);
                        daysAdapter.notifyDataSetChanged();
                        // true discards the previous hour, because slots differ per day; the first
                        // slot of the new day becomes selected.
                        setUpHours(true);
                    }
                }));
                // scrollToPosition only brings the entry into view. For entries after the first
                // real one, the extra scrollBy of the blank-cell width then shifts the list.
                rv_days.scrollToPosition(defaultIndexSelection);
                rv_days.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultIndexSelection > 1) {
                            rv_days.scrollBy(margin, 0);
                        }
                    }
                }, 50l);
            }
        }, 200);

    }

    /**
     * Rebuilds the hour list for daySelected with the same padding and fallback rules as the days:
     * with isANewDaySelected false, a bound hour that is still offered is kept; otherwise index 1,
     * the first slot, is chosen.
     */
    private void setUpHours(boolean isANewDaySelected) {

        List<String> availableHours = new ArrayList<String>();
        availableHours.add(""); // First empty
        availableHours.addAll(
                shoppingCart.getAvailableHoursByDay(daySelected, shoppingCart.isForTakeAway()) // Hours
        );
        availableHours.add(""); // Last empty

        // Set the initial hour
        hourSelected = !isANewDaySelected && !TextUtils.isEmpty(hourSelected) && availableHours.contains(hourSelected) ? hourSelected : availableHours.get(1);

        // The layout manager and adapter are replaced on every rebuild, so a new day starts from a
        // freshly bound list.
        rv_hours.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        int defaultIndexSelection = availableHours.contains(hourSelected) ? availableHours.indexOf(hourSelected) : 1;
        // The blank hour cells are 50dp, narrower than the 118dp day cells.
        final int margin = (int) getResources().getDimension(R.dimen._50dp);
        // 50dp is both the width of the blank end cells and the extra shift applied after
        // scrolling.
        rv_hours.setAdapter(hoursAdapter.init(availableHours, false, shoppingCart.is24HoursFormat(), defaultIndexSelection, margin,
                new DaysHoursAdapter.Listener() {
                    @Override
                    public void onSelected(final int previousPosition, final int position) {
                        scrollToCentre(rv_hours, position);
                    }
                }));

        rv_hours.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing matters here: setUpHours runs again on every day change, and without
                // this each run would stack another lock on rv_hours.
                rv_hours.clearOnScrollListeners();
                rv_hours.addOnScrollListener(new CenterLockListener(rv_hours.getWidth() / 2, new CenterLockListener.Listener() {
                    @Override
                    public void onSelected(View view, int position) {
                        hourSelected = availableHours.get(position);
                        hoursAdapter.setIndexSelected(position);
                        hoursAdapter.notifyDataSetChanged();
                        setUpAmPm();
                    }
                }));
                rv_hours.scrollToPosition(defaultIndexSelection);
                rv_hours.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultIndexSelection > 1) {
                            rv_hours.scrollBy(margin, 0);
                        }
                    }
                }, 50l);
            }
        }, 200);

        // Runs straight away so the AM/PM colours match the resolved hour before any scrolling
        // happens.
        setUpAmPm(); // Highlight AM or PM for the selected hour
    }

    /**
     * Scrolls the tapped item onto the centre line, where the centre lock selects it.
     */
    private static void scrollToCentre(RecyclerView list, int position) {
        // Scrolls by the distance from the item's centre to the list's centre. For example, with a
        // width of 1000 and an item spanning 600–800, it scrolls by (1400 − 1000) / 2 = 200 px to
        // the right.
        View item = list.getLayoutManager().findViewByPosition(position);
        list.smoothScrollBy((item.getLeft() + item.getRight() - list.getWidth()) / 2, 0);
    }

    /**
     * In 12-hour mode, highlights AM or PM from the hour before the first colon of hourSelected.
     * In 24-hour mode, both labels are removed from the layout.
     */
    private void setUpAmPm() {
        int colorNo = ContextCompat.getColor(getContext(), R.color.black_light_fabrica);
        int colorYes = ContextCompat.getColor(getContext(), R.color.white);

        if (shoppingCart.is24HoursFormat()) {
            tv_am.setVisibility(View.GONE);
            tv_pm.setVisibility(View.GONE);
        } else {
            // For example, "13:30-14:00" gives 13, so PM is highlighted, and "09:00-09:30" gives
            // 9, so AM is.
            boolean isPMSelected = Integer.parseInt(hourSelected.split(":")[0]) >= 12;
            tv_am.setTextColor(!isPMSelected ? colorYes : colorNo);
            tv_pm.setTextColor(!isPMSelected ? colorNo : colorYes);
        }

    }

    public void setOnDismissListener(Listener aListener) {
        this.listenerOnDismiss = aListener;
    }

    public void setOnConfirmListener(DialogFragmentPreselectionOrderChooseDayHour.ListenerConfirm listenerConfirm) {
        this.listenerConfirm = listenerConfirm;
    }

    /**
     * Confirms first and then dismisses, so a caller that set both listeners gets onConfirm
     * followed by onDismiss with the same pair.
     */
    @Click
    protected void vg_done() {
        if (this.listenerConfirm != null) {
            this.listenerConfirm.onConfirm(daySelected, hourSelected);
        }
        dismiss();
    }

    /**
     * Runs on every dismissal, whether from close or done, and passes whatever day and hour are
     * selected at that moment.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.listenerOnDismiss != null) {
            this.listenerOnDismiss.onDismiss(daySelected, hourSelected);
        }
        super.onDismiss(dialog);
    }

    /**
     * Feeds one padded list of days or hour ranges. The first and last positions become invisible
     * spacer cells, and every other position shows a formatted entry coloured by whether it is the
     * selected index.
     */
    @EBean
    protected static class DaysHoursAdapter extends RecyclerView.Adapter<DaysHoursAdapter.ViewHolder> {

        @App
        protected ApperApp app;
        @Bean
        protected Appearance appearance;
        @IntegerRes
        protected int color_background_id;

        private List<String> values;
        private boolean isDay;
        /**
         * Position highlighted in white; positions 0 and size − 1 never match it in a real cell,
         * because those are drawn as spacers.
         */
        private int indexSelected;
        private Listener listener;
        /**
         * Width given to the spacer cells at both ends.
         */
        private int marginStartEnd;
        private boolean is24;

        /**
         * Returns this so the call can be passed straight to setAdapter.
         */
        private DaysHoursAdapter init(List<String> aValues, boolean aIsDay, boolean is24, int anIndexSelected, int marginStartEnd, Listener listener) {
            this.values = aValues;
            this.indexSelected = anIndexSelected;
            this.isDay = aIsDay;
            this.is24 = is24;
            this.marginStartEnd = marginStartEnd;
            this.listener = listener;
            return this;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public DaysHoursAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int typeViewGroup) {
            // create a new view
            View root = appearance.getTemplate().dayHourItem();

            DaysHoursAdapter.ViewHolder viewHolder = new DaysHoursAdapter.ViewHolder(root);

            return viewHolder;
        }

        /**
         * Does not redraw by itself; callers follow it with notifyDataSetChanged.
         */
        public void setIndexSelected(int indexSelected) {
            this.indexSelected = indexSelected;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final DaysHoursAdapter.ViewHolder viewHolder, final int position) {

            String value = values.get(position);

            // Only the interior positions are real entries; the ends fall through to the spacer
            // branch.
            if (position > 0 && position < values.size() - 1) {

                viewHolder.vg_root.setVisibility(View.VISIBLE);

                int colorNo = ContextCompat.getColor(app, R.color.black_light_fabrica);
                int colorYes = ContextCompat.getColor(app, R.color.white);

                if (indexSelected == position) {
                    viewHolder.tv_day_hour.setTextColor(colorYes);
                    viewHolder.tv_day_of_week.setTextColor(colorYes);
                } else {
                    viewHolder.tv_day_hour.setTextColor(colorNo);
                    viewHolder.tv_day_of_week.setTextColor(colorNo);
                }

                setItem(viewHolder, value);

                // Sends the old and new positions to the listener before updating indexSelected,
                // then redraws so the highlight moves.
                viewHolder.vg_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onSelected(indexSelected, position);
                        indexSelected = position;
                        notifyDataSetChanged();
                    }
                });
            } else {
                // Invisible rather than gone, so the spacer still takes up width and lets the
                // first and last entries scroll to the centre.
                viewHolder.tv_day_hour.getLayoutParams().width = marginStartEnd;
                viewHolder.vg_root.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Days are split on a space, and hour ranges on a dash. For example, "Monday 3" shows
         * "MON" over "3", and "13:00-13:30" shows the two times on separate lines.
         */
        private void setItem(DaysHoursAdapter.ViewHolder viewHolder, String value) {

            // Split the value into its parts (day name and number, or hour range)
            String[] arrayValues = value.split("-");
            if (isDay) {
                arrayValues = value.split(" ");
            }

            // Set the day of week
            String day = arrayValues[0].trim().toUpperCase();
            if (isDay) {
                viewHolder.tv_day_of_week.setText(day.length() > 3 ? day.substring(0, 3) : day);
            } else {
                viewHolder.tv_day_of_week.setVisibility(View.GONE);
            }
            // Resets the width because this holder may last have been bound as a spacer with a
            // fixed width.
            viewHolder.tv_day_hour.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Set the hour range (or the day number)
            if (isDay) {
                viewHolder.tv_day_hour.setText(arrayValues[1].trim());
            } else {
                String from = arrayValues[0].trim();
                String to = arrayValues[1].trim();
                // In 12-hour mode, both ends of the range go through the appearance conversion
                // before they are shown.
                if (!is24) {
                    from = appearance.convertHourFromPmToAm(from);
                    to = appearance.convertHourFromPmToAm(to);
                }
                viewHolder.tv_day_hour.setText(from + "\n" + to);
            }


        }

        @Override
        public int getItemCount() {
            return values.size();
        }

        // Provide a reference to the views for each data item
        static class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tv_day_hour;
            public TextView tv_day_of_week;
            public View vg_root;

            /**
             * Looks up the three views once per holder so that binding does not search the tree
             * again.
             */
            public ViewHolder(View view) {
                super(view);

                tv_day_hour = (TextView) view.findViewById(R.id.tv_day_hour);
                tv_day_of_week = (TextView) view.findViewById(R.id.tv_day_of_week);
                vg_root = view.findViewById(R.id.vg_root);
            }
        }

        public interface Listener {
            void onSelected(int previousPosition, int position);
        }

    }

    public interface Listener {
        void onDismiss(String daySelected, String hourSelected);
    }

    public interface ListenerConfirm {
        void onConfirm(String daySelected, String hourSelected);
    }
}
