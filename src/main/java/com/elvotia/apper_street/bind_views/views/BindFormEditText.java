/*
 * A composite form field: a RelativeLayout that inflates a template holding a TextInputLayout
 * wrapped around an EditText, configures both from XML attributes, tints the field's background by
 * focus, and validates the entered text. Setup happens in init, after the dependencies are
 * injected; it inflates the template and then reads the width, text, field and colour attribute
 * groups in that order, because later steps read values set by earlier ones. Focus changes retint
 * the background and are forwarded to an optional Listener. testValidity shows at most one error
 * on the TextInputLayout: an empty-text error, the first failing Validator, or an email-format
 * error.
 */
package com.elvotia.apper_street.bind_views.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance;
import com.elvotia.apper_street.utilities.ui.CustomGradientDrawable;
import com.elvotia.apper_street.utilities.ui.Fonts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.res.DimensionRes;

@EView
public class BindFormEditText extends RelativeLayout implements View.OnFocusChangeListener {

    /**
     * Values of the hint-placement attribute read in loadTextAttrs: 0, the default, puts the hint
     * on the TextInputLayout, and 1 puts it on the EditText itself.
     */
    private static int HINT_TEXTINPUTLAYOUT = 0;
    private static int HINT_EDITEXT = 1;

    private TextInputLayout textInputLayout;

    private EditText editText;

    @Bean
    protected Appearance appearance;

    @Bean
    protected Fonts fonts;

    @Bean
    protected BindAttrs bindAttrs;

    @Bean
    protected CustomGradientDrawable gradientDrawable;

    @DimensionRes(R.dimen._10dp)
    protected float defaultPadding;

    /**
     * Kept from the constructor because init runs after construction and reads every attribute
     * group from it; it stays null when the view is built with the context-only constructor.
     */
    private AttributeSet attrs;

    private List<Validator> validators;
    /**
     * The colours hold resolved ARGB ints, and 0 means none was configured. The text ids and
     * background hold -1 when their attribute is missing.
     */
    private int colorFocusOut, colorFocusIn, colorText, emptyErrorTextId, errorTextId, background;
    private int paddingLeftRight;
    private int paddingBottom;
    private Listener listener;

    public BindFormEditText(Context context) {
        super(context);
    }

    public BindFormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
    }

    public BindFormEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.attrs = attrs;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BindFormEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.attrs = attrs;
    }

    @AfterInject
    protected void init(){

        // In the layout editor preview nothing is inflated, so the view stays empty and every
        // field stays unset.
        if(!isInEditMode()) {
            LayoutInflater inflater = getLayoutInflaterWithThemeForPreLollipop();

            inflater.inflate(appearance.getTemplate().resourceLayoutBindFormEditText(), this, true);

            // Both ids must exist in the template layout, because every later step dereferences
            // these two views.
            editText = (EditText) findViewById(R.id.editText);
            textInputLayout = (TextInputLayout) findViewById(R.id.textInputLayout);

            // Created only here, so addValidator and testValidity depend on init having run
            // outside edit mode.
            validators = new ArrayList<>();
            bindAttrs.setTextStyle(editText, attrs);
            // Order matters: loadTextAttrs sets the hint before loadBindFormEditTextAttrs calls
            // enableFloatingLabel, which reads that hint back, and loadColorAttrs must fill
            // colorFocusOut before setColorFocusOut uses it.
            loadLayoutAttrs();
            loadTextAttrs();
            loadBindFormEditTextAttrs();
            loadColorAttrs();
            editText.setOnFocusChangeListener(this);
            // Setting the text again passes it through the filters installed in
            // loadBindFormEditTextAttrs. A text attribute applied earlier is therefore cut to
            // maxLength, and upper-cased when allCaps is set.
            editText.setText(editText.getText().toString());
            setColorFocusOut();

            // Runs after loadTextAttrs because it tints with colorText, which stays 0 when no
            // color id is given; then the cursor keeps its own colour.
            if (colorText != 0) hackCursorColor();

        }
    }

    /**
     * Clones the inflater onto an AppCompat-themed wrapper, so the template's TextInputLayout
     * inflates with the AppCompat theme attributes available even when the host context's theme
     * lacks them.
     */
    private LayoutInflater getLayoutInflaterWithThemeForPreLollipop() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getContext(), com.stripe.android.R.style.Theme_AppCompat);

        return inflater.cloneInContext(contextThemeWrapper);
    }


    private void loadLayoutAttrs() {

        // getInteger reads the enum values match_parent (-1) and wrap_content (-2). When it cannot
        // read the value, for example a dimension such as 200dp, the pixel size is tried instead.
        // If both fail, the width falls back to MATCH_PARENT.
        TypedArray arrayStyle = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width});
        int layoutWidth;

        try{
            layoutWidth = arrayStyle.getInteger(0, ViewGroup.LayoutParams.MATCH_PARENT);
        }catch (Exception e){
            try{
                layoutWidth = arrayStyle.getDimensionPixelSize(0, ViewGroup.LayoutParams.MATCH_PARENT);
            }catch (Exception e1) {
                layoutWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }

        arrayStyle.recycle();

        // Both children take the width declared on the outer view.
        textInputLayout.getLayoutParams().width = layoutWidth;
        editText.getLayoutParams().width = layoutWidth;
    }

    private void loadTextAttrs() {

        int idColor, idText, idHintText, hintOn;
        String nameFont;

        // Indexes in this group: 0 is the font name, 1 the colour id, 2 the text id and 3 the hint
        // id. Each id is a key into appearance, and -1 means the attribute is absent.
        TypedArray arrayStyle = getContext().obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.BindTextView);

        nameFont = arrayStyle.getString(0);
        idColor = arrayStyle.getInt(1, -1);
        idText = arrayStyle.getInt(2, -1);
        idHintText = arrayStyle.getInt(3, -1);

        arrayStyle.recycle();

        arrayStyle = getContext().obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.BindFormEditText);

        arrayStyle.getFloat(11, 3);
        hintOn = arrayStyle.getInt(12, HINT_TEXTINPUTLAYOUT);

        arrayStyle.recycle();

        if (idColor != -1) {
            colorText = appearance.getColorById(idColor);
            editText.setTextColor(colorText);
            // The hint colour is written into private TextInputLayout fields through reflection,
            // and the same colour is used unfocused and focused. If a field is missing, the stack
            // trace is printed and the default colour remains.
            int colorBrightness = appearance.alterColorById(idColor, 1.0);
            hackHintColor("mDefaultTextColor", colorBrightness);
            hackHintColor("mFocusedTextColor" , colorBrightness);
        }

        // nameFont is null when the attribute is absent; a null typeface leaves the default font
        // on both views.
        Typeface typeface = fonts.getFontByArrayStyle(nameFont);

        if (typeface != null) {
            editText.setTypeface(typeface);
            textInputLayout.setTypeface(typeface);

        }
        if (idText != -1) editText.setText(appearance.getTextById(idText));
        if (idHintText != -1) {
            // Only one of the two views gets the hint, chosen by hintOn. Example: hintOn 1 sets it
            // on the EditText, so the TextInputLayout has no floating label text.
            if(hintOn == HINT_EDITEXT){
                editText.setHint(appearance.getTextById(idHintText));
            }else{
                textInputLayout.setHint(appearance.getTextById(idHintText));
            }

        }
    }

    private void loadBindFormEditTextAttrs() {

        int inputType, maxLength, minLines;
        boolean singleLine, editable, allCaps, enableFloatingLabel;
        int textGravity , imeOptions;

        TypedArray arrayStyle =
                getContext().obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.BindFormEditText);
        // Ids and the background are -1 when absent. maxLength defaults to 250, minLines to 1, and
        // side padding to defaultPadding.
        emptyErrorTextId = arrayStyle.getInt(0, -1);
        errorTextId = arrayStyle.getInt(1, -1);
        minLines = arrayStyle.getInt(4, 1);
        maxLength = arrayStyle.getInt(3, 250);
        paddingBottom = arrayStyle.getDimensionPixelSize(5 , 0);
        paddingLeftRight = arrayStyle.getDimensionPixelSize(6 , (int)defaultPadding);
        singleLine = arrayStyle.getBoolean(7, true);
        editable = arrayStyle.getBoolean(8, true);
        enableFloatingLabel = arrayStyle.getBoolean(9 , true);
        allCaps = arrayStyle.getBoolean(10, false);
        textGravity =  arrayStyle.getInt(13, Gravity.START);
        imeOptions = arrayStyle.getInt(14, EditorInfo.IME_ACTION_NEXT);
        inputType = arrayStyle.getInt(15, InputType.TYPE_CLASS_TEXT);
        background = arrayStyle.getResourceId(2, -1);

        arrayStyle.recycle();

        // Passing false clears the hint that loadTextAttrs may have just set on the
        // TextInputLayout.
        enableFloatingLabel(enableFloatingLabel);

        if (background != -1) editText.setBackgroundResource(background);

        // A minLines above 1 forces multi-line input. Example: minLines 3 with the default
        // TYPE_CLASS_TEXT turns singleLine off and gives TYPE_CLASS_TEXT |
        // TYPE_TEXT_FLAG_MULTI_LINE.
        if (minLines > 1) {
            singleLine = false;
            editText.setVerticalScrollBarEnabled(true);
            editText.setHorizontalScrollBarEnabled(false);
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        // The top padding is always 0; the sides share one value.
        editText.setPadding(paddingLeftRight, 0, paddingLeftRight, paddingBottom);
        editText.setMinLines(minLines);
        editText.setSingleLine(singleLine);
        editText.setImeOptions(imeOptions);
        editText.setInputType(inputType);

        // The array holds the length filter plus, when allCaps is set, AllCaps. setFilters
        // replaces any filters the template set.
        InputFilter[] filterArray = new InputFilter[allCaps ? 2 : 1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength);

        if (allCaps) {
            filterArray[1] = new InputFilter.AllCaps();
        }

        editText.setFilters(filterArray);

        // A field that is not editable is disabled and cannot take focus, so its background keeps
        // the focus-out tint.
        if (!editable) {
            editText.setEnabled(false);
            editText.setFocusable(false);
        }

        setCustomTextAlignment(textGravity);
    }

    private void setCustomTextAlignment(int textGravity) {

        editText.setGravity(textGravity);

        // On API 17 and above, TEXT_ALIGNMENT_GRAVITY makes the alignment follow the gravity set
        // just above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            editText.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        }
    }

    private void loadColorAttrs() {

        TypedArray arrayStyle =
                getContext().obtainStyledAttributes(attrs, com.ralrobex.apper_street.R.styleable.Colors);
        // The focus-out colour comes from the id at index 4 or the plain colour at index 1; the
        // focus-in colour comes from index 5 or index 2.
        colorFocusOut = getColor(arrayStyle, 4, 1);
        colorFocusIn = getColor(arrayStyle, 5, 2);
        int idColorBackground = arrayStyle.getInt(6, -1);

        // bindColor reads the same TypedArray, so it has to run before recycle.
        gradientDrawable.bindColor(this, arrayStyle);

        arrayStyle.recycle();

        if (idColorBackground != -1) setBackgroundColor(appearance.getColorById(idColorBackground));
    }

    /**
     * An appearance colour id at attrColorId wins. Otherwise the default colour of the plain
     * colour attribute at attrColor is used, and 0 is returned when neither is present.
     */
    private int getColor(TypedArray arrayStyle, int attrColorId, int attrColor) {
        int idColor = arrayStyle.getInt(attrColorId, -1);

        if (idColor != -1) {
            return appearance.getColorById(idColor);
        } else {
            ColorStateList colorFilter = arrayStyle.getColorStateList(attrColor);
            return (colorFilter != null) ? colorFilter.getDefaultColor(): 0;
        }
    }

    /**
     * Tints the cursor by reflection: it reads the cursor drawable resource id and the editor from
     * private TextView fields, loads two copies of that drawable, tints them SRC_IN with
     * colorText, and stores them in the editor's mCursorDrawable. Any throwable leaves the default
     * cursor unchanged.
     */
    private void hackCursorColor() {
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(editText);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(editText);

            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);

            // Get the drawables and set a color filter
            Drawable[] drawables = {editText.getContext().getResources().getDrawable(drawableResId),
                    editText.getContext().getResources().getDrawable(drawableResId)};
            drawables[0].setColorFilter(colorText, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(colorText, PorterDuff.Mode.SRC_IN);

            // Set the drawables
            field.set(editor, drawables);
        } catch (Throwable t) {
        }
    }


    private void hackHintColor(String attr, int color) {
        try {
            Field field = TextInputLayout.class.getDeclaredField(attr);
            field.setAccessible(true);
            // A single empty state set matches every state, so the colour applies whatever state
            // the layout is in.
            ColorStateList colorStateList = new ColorStateList(new int[][]{new int[0]}, new int[]{color});
            field.set(textInputLayout, colorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setEditTextOnClickListener(OnClickListener onClickListener) {
        editText.setOnClickListener(onClickListener);
    }

    /**
     * The listener is called on every focus change, after the tint, and only when one is set; the
     * tint itself applies only when the field has a background.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (editText.getBackground() != null) {
            if (hasFocus) {
                // mutate gives this field its own drawable state, so the colour filter does not
                // spread to other views that share the drawable.
                editText.getBackground().mutate().setColorFilter(colorFocusIn ,
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                setColorFocusOut();
            }
        }

        if (listener != null) {
            listener.onFocusChange(hasFocus);
        }
    }

    private void setColorFocusOut() {

        // When colorFocusOut is 0, the filter is cleared, leaving the background untinted.
        if (editText.getBackground() != null) {
            if (colorFocusOut != 0) {
                editText.getBackground().mutate().setColorFilter(colorFocusOut , PorterDuff
                        .Mode.SRC_ATOP);
            }else{
                editText.getBackground().mutate().setColorFilter(null);
            }
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getEditableText() {
        return editText.getEditableText();
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * Removes any error shown by testValidity without re-checking the text.
     */
    public void clearValidation() {
        textInputLayout.setErrorEnabled(false);
        textInputLayout.setError("");
    }

    /**
     * Only the first applicable check runs. Example: with emptyErrorTextId set and the field
     * empty, the empty error is shown, the validators are skipped, focus moves to the field and
     * false is returned. With emptyErrorTextId at -1, an empty field goes on to the validators.
     */
    public boolean testValidity() {
        String emptyErrorText = "" , errorText = "";

        if(emptyErrorTextId != -1) emptyErrorText = appearance.getTextById(emptyErrorTextId);

        if(errorTextId != -1) errorText = appearance.getTextById(errorTextId);

        String editTextValue = editText.getEditableText().toString();

        // Reset first so an error from an earlier call does not remain when this call finds none.
        textInputLayout.setErrorEnabled(false);

        if (emptyErrorTextId != -1 && TextUtils.isEmpty(editTextValue)) {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(emptyErrorText);
        } else if (validators.size() > 0) {
            String errorMsg = checkValidators();
            // checkValidators returns null when every validator passes, which disables the error
            // display.
            textInputLayout.setErrorEnabled(!TextUtils.isEmpty(errorMsg));
            textInputLayout.setError(errorMsg);
        } else if (editText.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType
                .TYPE_TEXT_VARIATION_EMAIL_ADDRESS) && !isValidEmail(editTextValue)) {

            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(errorText);
        }

        // The result is read back from the layout's error state, which every branch above has set.
        if(textInputLayout.isErrorEnabled()) editText.requestFocus();

        return !textInputLayout.isErrorEnabled();
    }

    public void clearValidators() {
        validators.clear();
    }

    public void addValidator(Validator format) {
        validators.add(format);
    }

    /**
     * The first failing validator, in insertion order, supplies the message; null is returned when
     * all pass.
     */
    private String checkValidators() {
        String errorMessage = null;
        for (Validator validator : validators) {
            if (!validator.isValid(editText)) {
                errorMessage = validator.getErrorMessage();
                break;
            }
        }
        return errorMessage;
    }

    /**
     * Only the inner EditText is cleared of focus.
     */
    @Override
    public void clearFocus() {
        editText.clearFocus();
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        editText.addTextChangedListener(textWatcher);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setSingleLine(boolean singleLine){
        editText.setSingleLine(singleLine);
    }

    public void setMinLines(int minLines){
        editText.setMinLines(minLines);
    }


    /**
     * 0 removes the background, -1 leaves it unchanged, and any other value is applied as a
     * drawable resource.
     */
    public void setBackgroundEditText(int resId){
        if(resId == 0){
            editText.setBackground(null);
        }else if(resId != -1){
            editText.setBackgroundResource(resId);
        }
    }

    /**
     * Disabling clears the hint, so a later call with true restores the animation but not the
     * text, because getHint then returns an empty hint.
     */
    public void enableFloatingLabel(boolean enable) {
        textInputLayout.setHint(enable ? textInputLayout.getHint() : "");
        textInputLayout.setHintAnimationEnabled(enable);
    }

    private boolean isValidEmail(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public interface Listener {
        void onFocusChange(boolean hasFocus);
    }

    public interface Validator {
        boolean isValid(final EditText editText);

        String getErrorMessage();
    }

    /**
     * Showing it calls onFocusChange with true, which applies the focus-in tint and also tells the
     * listener that focus was gained. The padding is applied again because setting a new
     * background replaces the view's padding with the drawable's.
     */
    public void showEditTextDateBackground(boolean show){
        if(show){
            setBackgroundEditText(R.drawable.input_bottom);
            onFocusChange(null, true);
            editText.setPadding(paddingLeftRight, 0, paddingLeftRight, paddingBottom);
        }else{
            setBackgroundEditText(0);
        }
    }
}
