/*
 * Holds an ordered, initially empty list of fields under a caption that may be null. Config
 * classes fill the list after construction.
 */
package com.bravaza.config;

import com.bravaza.fields.Field;

import java.util.ArrayList;

public class FieldsSection {

    public ArrayList<Field> fields;
    public String caption; // e.g. "Car Information"

    public FieldsSection(String caption) {
        this.fields = new ArrayList<>();
        this.caption = caption;
    }

}
