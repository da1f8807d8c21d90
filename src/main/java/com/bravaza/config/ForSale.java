/*
 * For-sale settings built on WantAds: its own search icon, sorting by posted date or price, and an
 * edit form of four sections. Those sections take the title and price, the address, the video and
 * the description fields by id from the server's map.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;
import com.bravaza.data_classes.SortingField;
import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Configuration for the for sale category.
 */
public class ForSale extends WantAds {

    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_for_sale;
    }

    @Override
    public ArrayList<SortingField> getSortingFields() {
        // A fresh list rather than the inherited one, giving exactly Posted then Price.
        ArrayList<SortingField> fields = new ArrayList<>();
        fields.add(new SortingField("Posted", "activation_date"));
        fields.add(new SortingField("Price", "Price"));
        return fields;
    }

    @Override
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fieldsMap) {
        // As in the car form, an id absent from the map adds null to its section, and map entries
        // not named here are left out.
        ArrayList<FieldsSection> sections = new ArrayList<>();

        FieldsSection section = new FieldsSection("Listing Information");
        section.fields.add(fieldsMap.get("Title"));
        section.fields.add(fieldsMap.get("Price"));
        sections.add(section);

        section = new FieldsSection("Address");
        section.fields.add(fieldsMap.get("Address"));
        section.fields.add(fieldsMap.get("City"));
        section.fields.add(fieldsMap.get("State"));
        section.fields.add(fieldsMap.get("ZipCode"));
        sections.add(section);

        section = new FieldsSection("Video");
        section.fields.add(fieldsMap.get("feature_youtube_video_id"));
        sections.add(section);

        section = new FieldsSection("Description");
        section.fields.add(fieldsMap.get("Description"));
        sections.add(section);

        return sections;
    }

}
