/*
 * Sets grid-aware spacing and an optional two-colour background pattern on RecyclerView items. For
 * each item, getItemOffsets first reports the position and its parity to the callback, then sets
 * offsets from verticalSpace, horizontalSpace and numberColumns, then paints the background from
 * color1 and color2. The setters change this shared state and clearSettings resets it. The
 * generated subclass fills defaultSpace from a 10dp resource.
 */
package com.elvotia.apper_street.appearance;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.apperstreet.pizzalab.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;

@EBean
public class CommonItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Called for each item before its offsets are computed, with the adapter position, whether it
     * is even and the item view.
     */
    public interface CallbackCommonItemDecoration{
        void item (int position, boolean isEven, View itemView);
    }

    private                     CallbackCommonItemDecoration    callback;
    private                     int                             color1;
    private                     int                             color2;
    private                     int                             numberColumns   = 1;
    @DimensionPixelOffsetRes(R.dimen._10dp)
                                int                             defaultSpace;
                                int                             horizontalSpace;
                                int                             verticalSpace;

    public void setCallback(CallbackCommonItemDecoration callback){
        this.callback = callback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildPosition(view);
        if(callback != null) {
            callback.item(position, isEven(position), view);
        }
        computeSpacing(position, outRect, parent.getAdapter().getItemCount());
        computeColorsPatter(view, position);
    }

    /**
     * The default setters copy the current defaultSpace value, so a later reload of defaultSpace
     * does not change spaces set earlier.
     */
    public void setDefaultHorizontalSpace(){
        this.horizontalSpace = this.defaultSpace;
    }

    public void setHorizontalSpace(int horizontalSpace){
        this.horizontalSpace = horizontalSpace;
    }

    public void setDefaultVerticalSpace(){
        this.verticalSpace = this.defaultSpace;
    }

    public void setVerticalSpace(int verticalSpace){
        this.verticalSpace = verticalSpace;
    }

    public void setSpace(int space){
        this.verticalSpace = this.horizontalSpace = space;
    }

    public void setDefaultSpace(){
        this.verticalSpace = this.horizontalSpace = this.defaultSpace;
    }

    /**
     * Left and right depend only on parity: even positions get the full gap on the left and half
     * on the right, odd ones the reverse, so neighbouring halves add up to one gap. With
     * verticalSpace 20 and two columns, positions 0 and 1 get top 20 and the rest top 10. In a
     * list of 6, positions 4 and 5 get bottom 20 and the others bottom 10.
     */
    private void computeSpacing(int position, Rect outRect, int listSize){

        if((this.verticalSpace != 0 && position == 0) ||
                (this.numberColumns > 1 && position == 1) ||
                (this.numberColumns > 2 && position == 2)){
            outRect.top = this.verticalSpace;
        }else {
            if(this.verticalSpace != 0){
                outRect.top = this.verticalSpace / 2;
            }
        }

        if(this.isEven(position) && this.horizontalSpace != 0){
            outRect.left = this.horizontalSpace;
            outRect.right = this.horizontalSpace / 2;
        }
        else {
            if(this.horizontalSpace != 0) {
                outRect.right = this.horizontalSpace;
                outRect.left = this.horizontalSpace / 2;
            }
        }

        if((this.verticalSpace != 0 && position == listSize - 1) ||
                (this.numberColumns > 1 && position == listSize - 2)){
            outRect.bottom = this.verticalSpace;
        }
        else {
            if(this.verticalSpace != 0){
                outRect.bottom = this.verticalSpace / 2;
            }
        }
    }

    public void setColorsPattern(int color1, int color2){
        this.color1 = color1;
        this.color2 = color2;
    }

    private void computeColorsPatter(View view, int position){

        // When both colours are 0 the pattern is off and items keep their own background.
        if(!(this.color1 == 0 && this.color2 == 0)){
            if(this.currentColorBasedOnPositionAndNumberOfColumns(position)){
                view.setBackgroundColor(this.color1);
            }
            else {
                view.setBackgroundColor(this.color2);
            }
        }
    }

    /**
     * With two columns the pattern repeats every four positions and gives color1 to positions 1
     * and 2, so the colour swaps sides on each row like a checkerboard. For example, position 7
     * gives 7 % 4 = 3, so it gets color2. Otherwise the pattern repeats every six positions, and
     * since 0, 2 and 4 get color1, this amounts to color1 on every even position.
     */
    private boolean currentColorBasedOnPositionAndNumberOfColumns(int position){

        boolean response = false;
        if(this.numberColumns == 2){
            if(position % 4 == 1 || position % 4 == 2){
                response = true;
            }
        }
        else {
            if(position % 6 == 0 || position % 6 == 2 || position % 6 == 4){
                response = true;
            }
        }

        return response;
    }

    private boolean isEven(int position){
        return position % 2 == 0;
    }

    public void setNumberColumns(int numberColumns){
        this.numberColumns = numberColumns;
    }

    public int getNumberColumns(){
        return this.numberColumns;
    }

    /**
     * Returns to the state of a fresh instance: no pattern, one column and zero spacing.
     * defaultSpace is kept.
     */
    public void clearSettings(){
        this.color1 = 0;
        this.color2 = 0;
        this.numberColumns = 1;
        this.setSpace(0);
    }


}
