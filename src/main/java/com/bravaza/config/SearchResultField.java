/*
 * Pairs a Field with a boxed showCaption flag, which can therefore be null.
 */
package com.bravaza.config;

import com.bravaza.fields.Field;

public class SearchResultField {
    public Field field;
    public Boolean showCaption;

    public SearchResultField(Field field, Boolean showCaption) {
        this.field = field;
        this.showCaption = showCaption;
    }
}
