/*
 * Recolors the fill and stroke of a view's background by editing its shape layer with id border.
 * The background must be a layer list, or a state list whose first state is one. Each bindColor
 * overload first checks the background type and does nothing for any other kind. It then resolves
 * the layer through getLayerDrawable and applies fill and stroke through setColorBackground and
 * setStroke. The TypedArray overload reads each color either as an id looked up through Appearance
 * or as a direct color value, and treats 0 as no color.
 */
package com.elvotia.apper_street.utilities.ui;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.services.Appearance;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;

@EBean
public class CustomGradientDrawable
{

    @Bean
    protected Appearance appearance;

    /**
     * Default stroke width in pixels when the style gives none; a local of the same name shadows
     * it inside bindColor(TypedArray), but getStrokeWidth reads this field.
     */
    @DimensionPixelOffsetRes(R.dimen._1dp)
    int width;

    public CustomGradientDrawable () {}

    public void bindColor (View view, int strokecolor, int colorBackground ) {

        if (view.getBackground () != null  &&
         (view.getBackground() instanceof StateListDrawable ||
                 view.getBackground() instanceof LayerDrawable)) {

            LayerDrawable layerBackground = getLayerDrawable(view);
            // Unlike the four-argument overload, the stroke width here is fixed at 0, with no
            // dash.
            setStroke(strokecolor, 0, 0, layerBackground);
            setColorBackground(colorBackground, layerBackground);
        }
    }

    public void bindColor (View view, int strokecolor, int strokeWidth, int colorBackground ) {

        if (view.getBackground () != null  &&
                (view.getBackground() instanceof StateListDrawable ||
                        view.getBackground() instanceof LayerDrawable)) {

            LayerDrawable layerBackground = getLayerDrawable(view);
            setStroke(strokecolor, strokeWidth, 0, layerBackground);
            setColorBackground(colorBackground, layerBackground);
        }
    }

    public void bindColor (View view, TypedArray arrayStyle) {

        if (view.getBackground () != null  &&
                (view.getBackground() instanceof StateListDrawable
                || view.getBackground() instanceof LayerDrawable)) {

            LayerDrawable layerBackground = getLayerDrawable(view);

            // Styleable attribute indices: color id, then color value
            int colorBackground = getColor(arrayStyle, 8, 7);

            // 0 is taken as unset, so the existing fill is kept; a fully transparent color value
            // therefore cannot be applied this way.
            if (colorBackground != 0) {
                setColorBackground(colorBackground, layerBackground);
            }

            int colorStroke = getColor(arrayStyle, 9, 10);

            int width = getStrokeWidth(arrayStyle);
            int dashWidth = getStrokeDash(arrayStyle);

            // No stroke color means no visible stroke
            if (colorStroke == 0) {
                // setStroke still runs, so an unset stroke color resets any stroke already on the
                // shape to width 0 rather than leaving it.
                width = 0;
            }

            setStroke(colorStroke, width, dashWidth, layerBackground );
        }
    }

    private LayerDrawable getLayerDrawable (View view){

        LayerDrawable layerBackground;

        if (view.getBackground() instanceof StateListDrawable) {

            layerBackground = getLayerDrawableFromStateListDrawable(view);

        } else {

            layerBackground = (LayerDrawable)view.getBackground();
        }

        return layerBackground;
    }

    private LayerDrawable getLayerDrawableFromStateListDrawable (View view) {

        StateListDrawable container = (StateListDrawable) view.getBackground();

        // StateListDrawable.StateListState that holds individual drawables
        DrawableContainer.DrawableContainerState state =
                (DrawableContainer.DrawableContainerState) container.getConstantState();

        Drawable[] children = state.getChildren();

        // Only the first state's drawable is edited, and it must be a LayerDrawable or the cast
        // throws ClassCastException.
        LayerDrawable layerBackground = (LayerDrawable) children[0];

        return layerBackground;
    }

    /**
     * An id at attrColorId takes priority and is resolved through Appearance. Otherwise the
     * default color of the ColorStateList at attrColor is used, or 0 when neither is set. Example:
     * index 8 holding 3 gives appearance.getColorById(3) whatever index 7 holds.
     */
    private int getColor (TypedArray arrayStyle, int attrColorId, int attrColor) {

        int colorBackground = 0;

        int idColor = arrayStyle.getInt(attrColorId, -1);

        if (idColor != -1) {

            colorBackground = appearance.getColorById (idColor);

        } else {

            ColorStateList colorStateList = arrayStyle.getColorStateList(attrColor);
            if (colorStateList != null )
            {
                colorBackground = colorStateList.getDefaultColor();
            }
        }

        return colorBackground;
    }

    private int getStrokeWidth (TypedArray arrayStyle) {

        // Falls back to the width field when index 11 is absent.
        int strokeWidth = arrayStyle.getDimensionPixelSize(11,
                width);

        return strokeWidth;
    }

    private int getStrokeDash (TypedArray arrayStyle) {

        int dashWidth = arrayStyle.getDimensionPixelSize(12,
                0);

        return dashWidth;
    }

    private void setColorBackground (int colorBackground, LayerDrawable layerBackground){

        // Get the shape from background
        Drawable border = layerBackground.findDrawableByLayerId(R.id.border);
        // mutate gives this drawable its own state, so the change does not spread to other views
        // built from the same resource; a missing border layer leaves the view unchanged.
        GradientDrawable backgroundShape = border != null ? (GradientDrawable) border.mutate() : null;

        if (backgroundShape != null){

            // Set the background color
            backgroundShape.setColor (colorBackground);
        }
    }

    public void setStroke (int colorBackground, int strokeWidth, int dashWidth, LayerDrawable layerBackground) {

        // Get the shape from background
        Drawable border = layerBackground.findDrawableByLayerId(R.id.border);
        GradientDrawable backgroundShape = border != null ? (GradientDrawable) border.mutate() : null;

        if (backgroundShape != null){

            // Dash length and gap both use dashWidth, so 4 gives 4 px dashes with 4 px gaps, while
            // 0 draws a solid line.
            if (dashWidth == 0){
                // Set the stroke color with a width
                backgroundShape.setStroke(strokeWidth, colorBackground);

            } else {
                // Set the stroke color with a width and dash width
                backgroundShape.setStroke(strokeWidth, colorBackground, dashWidth, dashWidth);
            }
        }
    }
}
