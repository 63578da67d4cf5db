/*
 * Single callback; an implementer receives only the row position, with no item data.
 */
package com.fenranix.listener;

/**
 * Tells the screen which row of a list was chosen.
 */
public interface SubCategoryClickListener {

    void onClickSubCategoryItem(int position);
}
