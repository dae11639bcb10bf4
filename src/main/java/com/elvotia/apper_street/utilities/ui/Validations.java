/*
 * Singleton bean whose two methods each attach one Validator to a form field: a unique-alias check
 * against the current customer's saved addresses, and a length limit. Each validator reads the
 * field's text when it is checked, and its error text is fetched through Appearance by the integer
 * field's value when the message is asked for.
 */
package com.elvotia.apper_street.utilities.ui;

import android.widget.EditText;

import com.elvotia.apper_street.bind_views.views.BindFormEditText;
import com.elvotia.apper_street.models.Address;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.services.CurrentCustomer;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.IntegerRes;

/**
 * Form rules added to BindFormEditText fields; the messages are server texts.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Validations {

    /**
     * Filled from the integer resource of the same name; the value is an id passed to
     * Appearance.getTextById.
     */
    @IntegerRes protected int text_non_repeat_validation;
    @IntegerRes protected int text_max_characters_validation;

    @Bean protected CurrentCustomer currentCustomer;
    @Bean protected Appearance appearance;

    /**
     * The alias may not be one of the customer's other addresses. The address being edited is
     * the same one (same object, or same saved id), so its own alias is allowed.
     */
    public void addValidatorUniqueAddress(BindFormEditText editText, final Address current) {
        editText.addValidator(new BindFormEditText.Validator() {
            @Override
            public boolean isValid(EditText editText) {
                // The typed text is trimmed but the stored alias is not, and equals is
                // case-sensitive: "  Home " clashes with a saved "Home", while "home" does not.
                String name = editText.getText().toString().trim();
                for (Address address : currentCustomer.getAddresses()) {
                    // An id of 0 means not saved yet; without that check a new address would count
                    // as the same as every other unsaved one. Example: editing saved address 7
                    // named "Home" accepts "Home"; a new address (id 0) typed as "Home" fails when
                    // another address already has that alias.
                    boolean same = address == current || (current != null && current.getId() != 0 && address.getId() == current.getId());
                    if (!same && name.equals(address.getAddressName()))
                        return false;
                }
                return true;
            }

            @Override
            public String getErrorMessage() {
                return appearance.getTextById(text_non_repeat_validation);
            }
        });
    }

    /**
     * Counts the untrimmed characters, spaces included: with max 10, ten characters pass and
     * eleven fail.
     */
    public void addValidatorMaxLength(BindFormEditText editText, final int max) {
        editText.addValidator(new BindFormEditText.Validator() {
            @Override
            public boolean isValid(EditText editText) {
                return editText.getText().length() <= max;
            }

            @Override
            public String getErrorMessage() {
                return appearance.getTextById(text_max_characters_validation);
            }
        });
    }
}
