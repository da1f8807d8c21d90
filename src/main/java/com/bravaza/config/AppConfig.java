/*
 * Default per-category settings: price steps, search icon, sort options, which fields appear in a
 * listing's details and in search results, and how an edit form's fields are grouped into
 * sections. Subclasses override single methods. Some start from the base result and others build
 * their own.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;
import com.bravaza.data_classes.SortingField;
import com.bravaza.fields.Field;
import com.bravaza.fields.ListField;
import com.bravaza.fields.MoneyField;
import com.bravaza.fields.StringField;
import com.bravaza.fields.TextField;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Default configuration. Category configs <code>extend</code> this one,
 * overriding certain methods.
 */
public class AppConfig {

    /**
     * Each call returns a new array, so a caller may change it without affecting later calls.
     */
    public int[] getPriceFieldValues() {
        // ascending, with -1 as the last entry
        return new int[]{0, 10, 20, 50, 100, 200, 500, 750, 1000, 2000, 5000,
                7500, 10000, 15000, 20000, 50000, 75000, 100000,
                500000, 1000000, -1};
    }

    public int getSearchIcon() {
        return R.drawable.ic_menu_search;
    }

    /**
     * A new list is built on each call, so a subclass can append to super's result without
     * changing the default.
     */
    public ArrayList<SortingField> getSortingFields() {
        ArrayList<SortingField> fields = new ArrayList<>();
        fields.add(new SortingField("Posted", "activation_date"));
        return fields;
    }

    public ArrayList<FieldsSection> getListingDetailsSections() {
        ArrayList<FieldsSection> sections = new ArrayList<>();

        // One section with a null caption holds every detail field, in the order added.
        FieldsSection section = new FieldsSection(null);
        section.fields.add(new TextField("SellerComments", false));
        section.fields.add(new TextField("Description", false));
        section.fields.add(new MoneyField("Price"));
        section.fields.add(new MoneyField("Fee"));
        section.fields.add(new ListField("AdType"));
        section.fields.add(new StringField("Address"));
        section.fields.add(new StringField("City"));
        section.fields.add(new ListField("State"));
        sections.add(section);

        return sections;
    }

    public ArrayList<SearchResultField> getSearchResultsFields() {
        ArrayList<SearchResultField> fields = new ArrayList<>();
        fields.add(new SearchResultField(new MoneyField("Price"), false));
        fields.add(new SearchResultField(new MoneyField("Fee"), false));
        return fields;
    }

    /**
     * Every field from the map goes into one "Listing Information" section in the HashMap's
     * iteration order, which HashMap does not define. An empty map gives one empty section.
     */
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fieldsMap) {
        ArrayList<FieldsSection> sections = new ArrayList<>();

        FieldsSection section = new FieldsSection("Listing Information");
        for (Field field : fieldsMap.values())
            section.fields.add(field);
        sections.add(section);

        return sections;
    }

}
