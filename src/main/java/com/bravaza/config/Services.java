/*
 * Handles service listings by inheriting from WantAds and changing three things. It sets its own
 * icon, adds a sort option on the Fee field, and uses a posting form that places Fee after Title.
 * Everything else comes from the parent classes unchanged.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;
import com.bravaza.data_classes.SortingField;
import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.HashMap;

public class Services extends WantAds {

    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_services;
    }
    
    /**
     * Replaces the inherited sort options with two, in this order: activation_date, then Fee. Fee
     * is the same key the posting form below reads from the field map.
     */
    @Override
    public ArrayList<SortingField> getSortingFields() {
        ArrayList<SortingField> sortingFields = new ArrayList<SortingField>();

        sortingFields.add(new SortingField("Posted", "activation_date"));
        sortingFields.add(new SortingField("Fee", "Fee"));
        
        return sortingFields;
    }
    
    /**
     * Builds the same four sections as WantAds, with Fee second in the first section. A key absent
     * from the map yields null from HashMap.get, and that null is added to the section as is.
     */
    @Override
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fields) {
        ArrayList<FieldsSection> sections = new ArrayList<FieldsSection>();

        FieldsSection section = new FieldsSection("Listing Information");
        section.fields.add(fields.get("Title"));
        section.fields.add(fields.get("Fee"));
        sections.add(section);

        section = new FieldsSection("Address");
        section.fields.add(fields.get("Address"));
        section.fields.add(fields.get("City"));
        section.fields.add(fields.get("State"));
        section.fields.add(fields.get("ZipCode"));
        sections.add(section);

        section = new FieldsSection("Video");
        section.fields.add(fields.get("feature_youtube_video_id"));
        sections.add(section);

        section = new FieldsSection("Description");
        section.fields.add(fields.get("Description"));
        sections.add(section);

        return sections;
    }
}
