/*
 * Drives the three option-section views under Robolectric: a single-choice list, a list of toggles
 * limited by a cap, and a section whose per-row unit counts must add up to a required total. Each
 * test first calls configure with a template name, then builds a view and binds data, then lays it
 * out through rows so the RecyclerView creates its children. It then checks texts, indicator
 * visibility and the strings the listeners append to events. JUnit gives each test a new instance,
 * so events starts empty in each one.
 */
package com.elvotia.apper_street.custom_views;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.models.WrapperValueOption;
import com.elvotia.apper_street.services.Appearance_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The option sections of a product: pick one, toggle up to a cap, count units up to a required total.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionViewsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks append strings such as position plus value ("2L") or value plus flag
     * ("Hamfalse"), and the whole list is asserted, so both order and count matter.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The configuration's texts and colours are keyed by the integer each resource holds, not by
     * the R id itself.
     */
    private int id(int integerRes) {
        return app.getResources().getInteger(integerRes);
    }

    /**
     * Nulls the Appearance_ singleton by reflection so the next getInstance_ builds a new one from
     * this template; without this, the template of an earlier call would stay.
     */
    private void configure(String template) throws Exception {
        Field appearance = Appearance_.class.getDeclaredField("instance_");
        appearance.setAccessible(true);
        appearance.set(null, null);
        // Texts keyed by resource integers: the required-units text, whose placeholders the
        // numeric section fills (1 and 2 give "1 of 2"), the max-quantity suffix and the currency
        // symbol; plus two colours.
        GlobalCache_.getInstance_(app).populate(new Gson().fromJson("{template:'" + template + "',texts:{'" + id(R.integer.text_required_uds)
                + "':'__ of __','" + id(R.integer.text_max_quantity) + "':'max','" + id(R.integer.text_currency) + "':'€'},colors:[{id:"
                + id(R.integer.color_background_id) + ",value:'#336699'},{id:" + id(R.integer.color_text_id) + ",value:'#111111'}]}", Configuration.class));
    }

    /** Lays the section out so its list creates its rows, and returns that list. */
    private static RecyclerView rows(View section) {
        // Width is exactly 1080 and height at most 1920, so the list gets room for every row;
        // without measure and layout, getChildAt would return null.
        section.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        section.layout(0, 0, 1080, section.getMeasuredHeight());
        // Runs work posted to the main looper, such as adapter updates, before the rows are read.
        shadowOf(getMainLooper()).idle();
        return (RecyclerView) section.findViewById(R.id.rv_values);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void everyTemplateMarksTheDefaultChoiceAndMovesTheMarkToTheTappedOne() throws Exception {
        // Each template may inflate different row layouts, so the same expectations are checked on
        // all four.
        for (String template : new String[]{"fabrica", "germain", "shibuya", "sunset"}) {
            configure(template);
            ExclusiveOptionView sizes = ExclusiveOptionView_.build(app);
            // The default position is 1, so "M" starts marked; tapping row 2 later records "2L".
            sizes.bindValues("Size", Arrays.asList("S", "M", "L"), 1, new ExclusiveOptionView.ValueListener() {
                @Override public void onSelected(View view, int position, String value) { events.add(position + value); }
            });
            RecyclerView list = rows(sizes);
            assertEquals("Size", text(sizes, R.id.tv_name_option));
            // Unmarked rows are INVISIBLE, not GONE, so the rows keep their size.
            assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_indicator).getVisibility());
            assertEquals(View.INVISIBLE, list.getChildAt(2).findViewById(R.id.iv_indicator).getVisibility());

            list.getChildAt(2).findViewById(R.id.vg_root).performClick();
            // Laying out again lets the rebound rows show the new selection before they are read.
            list = rows(sizes);
            // The template is the failure message, which names the template that broke.
            assertEquals(template, Arrays.asList("2L"), events);
            assertEquals("L", text(list.getChildAt(2), R.id.tv_value));
            assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_indicator).getVisibility());
            assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_indicator).getVisibility());
            // Cleared so the next template's assertion sees only its own tap.
            events.clear();
        }
    }

    @Test
    public void choicesWithTheTitleShownTakeTheColoursSetOnTheView() throws Exception {
        configure("fabrica");
        // Red is set for unselected rows and green for the selected one; eov0HideTitle false keeps
        // the title shown.
        ExclusiveOptionView sizes = ExclusiveOptionView_.build(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.eov0HideTitle, "false").addAttribute(R.attr.eov6TextColor, "#ff0000")
                .addAttribute(R.attr.eov7TextColorSelected, "#00ff00").build());
        // A null listener is accepted by bindValues.
        sizes.bindValues("Size", Arrays.asList("S", "M"), 0, null);
        RecyclerView list = rows(sizes);
        // Row 0 is the default, so it takes the opaque green 0xFF00FF00; row 1 takes red.
        assertEquals(0xFF00FF00, ((TextView) list.getChildAt(0).findViewById(R.id.tv_value)).getCurrentTextColor());
        assertEquals(0xFFFF0000, ((TextView) list.getChildAt(1).findViewById(R.id.tv_value)).getCurrentTextColor());
    }

    @Test
    public void extrasStopAtTheCapCountingThoseAlreadyOn() throws Exception {
        configure("germain");
        InclusiveOptionView extras = InclusiveOptionView_.build(app);
        // The cap is 2 and Ham starts on at price 1.5; Olives has price 0 and Tuna 2.
        extras.bindWrapperValueOption(2, "Extras", Arrays.asList(new WrapperValueOption("Ham", "", true, 1.5),
                new WrapperValueOption("Olives", "", false, 0), new WrapperValueOption("Tuna", "", false, 2)), -1, new InclusiveOptionView.ValueListener() {
            @Override public void onSelected(View v, int position, String value, boolean isSelected) { events.add(value + isSelected); }
            @Override public void onMaxOptionsReached() { events.add("max"); }
        });
        RecyclerView list = rows(extras);
        // The header shows the cap followed by the configured max text.
        assertEquals("2 max", text(extras, R.id.tv_global_current_quantity));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_bg_checked).getVisibility());
        assertEquals(Appearance_.getInstance_(app).getFormattedPrice(1.5), text(list.getChildAt(0), R.id.tv_extra_price));
        // A price of 0 shows an empty string rather than a formatted zero.
        assertEquals("", text(list.getChildAt(1), R.id.tv_extra_price));

        // Trace: Ham on (1 on), Olives on (2, "Olivestrue"), Tuna refused because 3 would exceed 2
        // ("max", still GONE), Ham off (1, "Hamfalse"), Tuna on (2, "Tunatrue"). These rows take
        // clicks on the row view itself, not on vg_root.
        list.getChildAt(1).performClick();
        list.getChildAt(2).performClick();
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_bg_checked).getVisibility());
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("Olivestrue", "max", "Hamfalse", "Tunatrue"), events);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_bg_checked).getVisibility());
    }

    @Test
    public void extrasGivenAsPlainValuesAreListedAndACapShowsOnTheReusedSection() throws Exception {
        configure("shibuya");
        InclusiveOptionView extras = InclusiveOptionView_.build(app);
        // A cap of 0 still lists every plain value as a row.
        extras.bindValues(0, "Extras", Arrays.asList("Ham", "Olives"), -1, null);
        RecyclerView list = rows(extras);
        assertEquals(2, list.getChildCount());
        assertEquals("Olives", text(list.getChildAt(1), R.id.tv_value));

        // The same instance is bound again, now with a cap of 2, and the header must be visible
        // after this second bind.
        extras.bindValues(2, "Sauces", Arrays.asList("BBQ"), -1, null);
        assertEquals(View.VISIBLE, extras.findViewById(R.id.tv_global_current_quantity).getVisibility());
    }

    @Test
    public void aUnitRowReboundFromAnItemWithoutImageToOneWithAnImageGivesTheImageItsWidth() throws Exception {
        configure("fabrica");
        NumericBoxSectionView sauces = NumericBoxSectionView_.build(app);
        // BBQ has no image URL and Garlic's points at the local machine; only the width set for
        // the image is checked, not the loaded picture.
        sauces.bind("Sauces", 0, Arrays.asList(new WrapperValueOption("BBQ", "", 0, 0),
                new WrapperValueOption("Garlic", "http://127.0.0.1:9/garlic.png", 0, 0)), null);
        RecyclerView list = rows(sauces);
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        // Rebinding BBQ's holder to Garlic mimics recycling: a holder first bound without an image
        // must still give the image a width.
        list.getAdapter().bindViewHolder(row, 1);
        assertTrue(row.itemView.findViewById(R.id.iv_image).getLayoutParams().width > 0);
    }

    @Test
    public void unitsStopAtTheRequiredTotalAndNeverGoBelowZero() throws Exception {
        configure("sunset");
        NumericBoxSectionView sauces = NumericBoxSectionView_.build(app);
        // BBQ starts at 0 units (price 0.5) and Garlic at 1; the list is kept to check that the
        // view writes counts back into these objects.
        List<WrapperValueOption> values = Arrays.asList(new WrapperValueOption("BBQ", "", 0, 0.5), new WrapperValueOption("Garlic", "", 1, 0));
        sauces.bind("Sauces", 2, values, new NumericBoxSectionView.ValueListener() {
            @Override public void onSelected(View v, int position, String value, int unitsSelected) { events.add(value + unitsSelected); }
            @Override public void onMaxOptionsReached() { events.add("max"); }
        });
        RecyclerView list = rows(sauces);
        // 0 + 1 = 1 unit of the required 2.
        assertEquals("1 of 2", text(sauces, R.id.tv_global_current_quantity));

        View bbq = list.getChildAt(0), garlic = list.getChildAt(1);
        // Trace: BBQ plus gives 2 of 2 ("BBQ1"); BBQ plus again would make 3, so "max" and no
        // change; Garlic minus gives 0 ("Garlic0"); Garlic minus at 0 adds no event and no change.
        bbq.findViewById(R.id.rpv_plus_unit).performClick();
        assertEquals("2 of 2", text(sauces, R.id.tv_global_current_quantity));
        bbq.findViewById(R.id.rpv_plus_unit).performClick();
        garlic.findViewById(R.id.rpv_minus_unit).performClick();
        garlic.findViewById(R.id.rpv_minus_unit).performClick();
        assertEquals(Arrays.asList("BBQ1", "max", "Garlic0"), events);
        assertEquals("1 of 2", text(sauces, R.id.tv_global_current_quantity));
        assertEquals("1", text(bbq, R.id.tv_current_quantity));
        assertEquals("0", text(garlic, R.id.tv_current_quantity));
        // Garlic's model quantity drops to 0, so the view updates the WrapperValueOption it was
        // given.
        assertEquals(0, values.get(1).getQuantity());
    }
}
