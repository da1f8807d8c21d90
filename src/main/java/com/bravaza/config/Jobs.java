/*
 * Handles job listings by keeping what WantAds provides apart from the search icon and the posting
 * form. The form has the same four sections as WantAds, but adds AdType right after Title in the
 * first section.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;
import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.HashMap;

public class Jobs extends WantAds {
    
    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_jobs;
    }
    
    /**
     * Fields are looked up with HashMap.get, so any name missing from the map, such as AdType or
     * ZipCode, adds a null to its section instead of failing here.
     */
    @Override
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fields) {
        ArrayList<FieldsSection> sections = new ArrayList<FieldsSection>();

        FieldsSection section = new FieldsSection("Listing Information");
        section.fields.add(fields.get("Title"));
        section.fields.add(fields.get("AdType"));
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
