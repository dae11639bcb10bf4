/*
 * Applies a TextView's text attributes from its XML attribute set, read one attribute at a time,
 * falling back to the style named by bindTextStyle for text size and minimum text size when the
 * view leaves them out. Values are applied after the style itself, so explicit attributes win, and
 * a resolved minimum size turns on autofit shrinking. One singleton instance serves every view.
 */
package com.elvotia.apper_street.bind_views.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.apperstreet.pizzalab.R;

import me.grantland.widget.AutofitHelper;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class BindAttrs {

    public void setTextStyle(TextView tvWithTextStyle, AttributeSet attrs) {
        Context context = tvWithTextStyle.getContext();

        // Get TextStyle attr
        TypedArray aTextStyleId = context.obtainStyledAttributes(attrs, new int[]{R.attr.bindTextStyle});
        // Resource id 0 means no bindTextStyle was given, which the textStyle > 0 check below
        // relies on; each TypedArray is recycled right after its single read.
        int textStyle = aTextStyleId.getResourceId(0, 0);
        aTextStyleId.recycle();

        // Get min size for autofit
        TypedArray aMinTextSize = context.obtainStyledAttributes(attrs, new int[]{R.attr.bindMinTextSize});
        int minTextSize = aMinTextSize.getDimensionPixelSize(0, 0);
        aMinTextSize.recycle();

        // Get text size attr
        TypedArray aTextSize = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize});
        int textSize = aTextSize.getDimensionPixelSize(0, 0);
        aTextSize.recycle();

        // Get lines attr
        TypedArray aLines = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.lines});
        // -1 marks an absent attribute; only positive values are applied below, so lines of 0 is
        // ignored as well.
        int lines = aLines.getInteger(0, -1);
        aLines.recycle();

        // Get maxLines attr
        TypedArray aMaxLines = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxLines});
        int maxLines = aMaxLines.getInteger(0, -1);
        aMaxLines.recycle();

        // Get all caps attr
        TypedArray aAllCaps = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textAllCaps});
        boolean isAllCaps = aAllCaps.getBoolean(0, false);
        // hasValue separates an absent attribute from an explicit false, which getBoolean alone
        // cannot.
        boolean hasAllCaps = aAllCaps.hasValue(0);
        aAllCaps.recycle();

        if (textStyle > 0) {
            // TextStyle setup
            tvWithTextStyle.setTextAppearance(context, textStyle);

            // If not contains bindMinTextSize but exists textStyle attr
            if (minTextSize == 0) {
                // Read from the style resource itself, only when the view gave no minimum size of
                // its own.
                TypedArray styledAttributes = context.obtainStyledAttributes(textStyle, new int[]{R.attr.bindMinTextSize});
                minTextSize = styledAttributes.getDimensionPixelSize(0, 0);
                styledAttributes.recycle();
            }

            // If not contains text size but exists textStyle attr
            if (textSize == 0) {
                TypedArray styledAttributes = context.obtainStyledAttributes(textStyle, new int[]{android.R.attr.textSize});
                textSize = styledAttributes.getDimensionPixelSize(0, 0);
                styledAttributes.recycle();
            }
        }

        // Set all caps, only when the view sets it, so a text style's all caps is kept
        if (hasAllCaps)
            tvWithTextStyle.setAllCaps(isAllCaps);

        if (lines > 0)
            tvWithTextStyle.setLines(lines);

        if (maxLines > 0)
            tvWithTextStyle.setMaxLines(maxLines);

        // getDimensionPixelSize has already converted to pixels, hence COMPLEX_UNIT_PX; for
        // example 16sp at a font scale of 2 reads as 32 and is set as 32 px.
        if (textSize > 0)
            tvWithTextStyle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (minTextSize > 0) {
            // Autofit shrinks the text to fit, never below minTextSize.
            AutofitHelper.create(tvWithTextStyle).setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        }
    }
}
