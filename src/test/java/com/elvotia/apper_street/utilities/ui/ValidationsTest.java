/*
 * Checks the two alias validators that Validations attaches to a form field. One rejects an alias
 * used by another saved address of the current customer; the other rejects text over a length
 * limit. setUp loads the error texts into the global cache and sets up a customer whose addresses
 * are 11 Home and 12 Work. Each validator is captured by overriding addValidator on a throwaway
 * BindFormEditText, then run on a new EditText holding the text to test.
 */
package com.elvotia.apper_street.utilities.ui;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.widget.EditText;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.models.Configuration;
import com.elvotia.apper_street.models.Customer;
import com.elvotia.apper_street.services.CurrentCustomer;
import com.elvotia.apper_street.services.CurrentCustomer_;
import com.elvotia.apper_street.services.GlobalCache_;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ValidationsTest {

    private Context context;
    private CurrentCustomer customer;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Resources res = context.getResources();
        // The text keys are the integer resource values written as strings, so the JSON stays
        // correct whatever numbers the resources hold.
        GlobalCache_.getInstance_(context).populate(new Gson().fromJson("{\"texts\":{\""
                + res.getInteger(R.integer.text_non_repeat_validation) + "\":\"Alias in use\",\""
                + res.getInteger(R.integer.text_max_characters_validation) + "\":\"Too long\"}}", Configuration.class));
        customer = CurrentCustomer_.getInstance_(context);
        // The current customer singleton is populated before each test, with the two addresses
        // every check compares against.
        customer.populate(new Gson().fromJson(
                "{\"id\":1,\"addresses\":[{\"id\":11,\"name\":\"Home\"},{\"id\":12,\"name\":\"Work\"}]}", Customer.class));
    }

    private boolean valid(BindFormEditText.Validator validator, String text) {
        // A fresh EditText per check means no text is carried over from an earlier check.
        EditText editText = new EditText(context);
        editText.setText(text);
        return validator.isValid(editText);
    }

    /** The validator Validations adds to a form field, caught as the field receives it. */
    private BindFormEditText.Validator added(boolean unique, Address current, int max) {
        // A one-element array lets the anonymous subclass pass the validator out, since a captured
        // local variable must be final.
        final BindFormEditText.Validator[] added = new BindFormEditText.Validator[1];
        BindFormEditText form = new BindFormEditText(context) {
            @Override
            public void addValidator(Validator validator) {
                added[0] = validator;
            }
        };
        // The unique flag picks which validator is added: current is used only by the alias
        // validator, and max only by the length validator.
        if (unique) Validations_.getInstance_(context).addValidatorUniqueAddress(form, current);
        else Validations_.getInstance_(context).addValidatorMaxLength(form, max);
        return added[0];
    }

    @Test
    public void aliasMayNotRepeatAnotherAddress() {
        // A copy of the address being edited (same saved id) keeps its own alias.
        Address homeCopy = new Gson().fromJson("{\"id\":11,\"name\":\"Home\"}", Address.class);
        BindFormEditText.Validator editingHome = added(true, homeCopy, 0);
        assertTrue(valid(editingHome, "Home"));
        // The spaces around Work are dropped before comparing, so it still clashes with address
        // 12.
        assertFalse(valid(editingHome, " Work "));
        assertTrue(valid(editingHome, "Beach"));
        // The message is the cached text stored under the non-repeat key in setUp.
        assertEquals("Alias in use", editingHome.getErrorMessage());

        // A new address may not take any existing alias.
        BindFormEditText.Validator adding = added(true, new Address(), 0);
        // A new Address matches neither saved id, so Home counts as taken by another address.
        assertFalse(valid(adding, "Home"));
        assertTrue(valid(adding, "Beach"));
    }

    @Test
    public void aliasLengthHasAnUpperBound() {
        BindFormEditText.Validator maxTen = added(false, null, 10);
        assertTrue(valid(maxTen, "0123456789"));
        // Ten characters pass and eleven fail, so the limit of 10 is inclusive.
        assertFalse(valid(maxTen, "0123456789A"));
        assertEquals("Too long", maxTen.getErrorMessage());
    }
}
