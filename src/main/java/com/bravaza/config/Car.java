/*
 * Car category settings layered on the defaults: a wider price scale, a car search icon, and
 * sorting that adds price and year after the default posted-date option. It also defines its own
 * details, results and input-form layouts. The input form pulls fields out of the server's field
 * map by id into six fixed sections, so the ids used here must match the keys in that map.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;
import com.bravaza.data_classes.SortingField;
import com.bravaza.fields.BooleanField;
import com.bravaza.fields.Field;
import com.bravaza.fields.IntegerField;
import com.bravaza.fields.ListField;
import com.bravaza.fields.MoneyField;
import com.bravaza.fields.StringField;
import com.bravaza.fields.TextField;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Configuration for the cars category.
 */
public class Car extends AppConfig {

    /**
     * The steps here run from 0 up to 10000000, coarser than the default scale.
     */
    @Override
    public int[] getPriceFieldValues() {
        // ascending, with -1 as the last entry
        return new int[]{0, 1000, 2000, 3000, 5000, 7500,
                10000, 15000, 20000, 30000, 40000, 50000,
                75000, 100000, 300000, 500000, 750000, 1000000,
                1500000, 10000000, -1};
    }

    /**
     * Returns a car drawable instead of the default menu search icon.
     */
    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_car;
    }

    @Override
    public ArrayList<SortingField> getSortingFields() {
        // Starting from the default list makes the order Posted, Price, Year. Each added entry
        // uses the same string for both constructor arguments.
        ArrayList<SortingField> fields = super.getSortingFields();
        fields.add(new SortingField("Price", "Price"));
        fields.add(new SortingField("Year", "Year"));
        return fields;
    }

    @Override
    public ArrayList<FieldsSection> getListingDetailsSections() {
        // Built from scratch rather than from super, so the default Description, Fee and AdType
        // entries do not appear.
        ArrayList<FieldsSection> sections = new ArrayList<>();

        // The first section has a null caption and holds sixteen general fields, from seller
        // comments through the address.
        FieldsSection section = new FieldsSection(null);
        section.fields.add(new TextField("SellerComments", false));
        section.fields.add(new MoneyField("Price"));
        section.fields.add(new ListField("Condition"));
        section.fields.add(new IntegerField("Mileage"));
        section.fields.add(new ListField("BodyStyle"));
        section.fields.add(new ListField("ExteriorColor"));
        section.fields.add(new ListField("InteriorColor"));
        section.fields.add(new ListField("Engine"));
        section.fields.add(new ListField("Transmission"));
        section.fields.add(new ListField("DriveType"));
        section.fields.add(new ListField("Doors"));
        section.fields.add(new ListField("FuelType"));
        section.fields.add(new StringField("Vin"));
        section.fields.add(new StringField("Address"));
        section.fields.add(new StringField("City"));
        section.fields.add(new ListField("State"));
        sections.add(section);

        // The second section lists twenty-two BooleanField feature flags. The same ids, in the
        // same order, make up the "Vehicle Options" input section below.
        section = new FieldsSection("Car Features:");
        section.fields.add(new BooleanField("AirConditioning"));
        section.fields.add(new BooleanField("AlloyWheels"));
        section.fields.add(new BooleanField("AmFmRadio"));
        section.fields.add(new BooleanField("AmFmStereoTape"));
        section.fields.add(new BooleanField("AntiLockBrakes"));
        section.fields.add(new BooleanField("ChildSeat"));
        section.fields.add(new BooleanField("CompactDiscPlayer"));
        section.fields.add(new BooleanField("CompactDiscChanger"));
        section.fields.add(new BooleanField("CruiseControl"));
        section.fields.add(new BooleanField("DriverAirBag"));
        section.fields.add(new BooleanField("LeatherSeats"));
        section.fields.add(new BooleanField("PassengerAirBag"));
        section.fields.add(new BooleanField("PowerDoorLocks"));
        section.fields.add(new BooleanField("PowerMirrors"));
        section.fields.add(new BooleanField("PowerSeats"));
        section.fields.add(new BooleanField("PowerSteering"));
        section.fields.add(new BooleanField("PowerWindows"));
        section.fields.add(new BooleanField("RearWindowDefroster"));
        section.fields.add(new BooleanField("SideAirBag"));
        section.fields.add(new BooleanField("SunroofMoonroof"));
        section.fields.add(new BooleanField("TiltWheel"));
        section.fields.add(new BooleanField("TintedGlass"));
        sections.add(section);

        return sections;
    }

    @Override
    public ArrayList<SearchResultField> getSearchResultsFields() {
        // Results show price and mileage, and the boolean passed differs: false for Price, true
        // for Mileage.
        ArrayList<SearchResultField> fields = new ArrayList<>();
        fields.add(new SearchResultField(new MoneyField("Price"), false));
        fields.add(new SearchResultField(new IntegerField("Mileage"), true));
        return fields;
    }

    /**
     * Each section takes fields by id from the server's map. An id missing from the map adds null
     * to the section, and map entries not named here are left out.
     */
    @Override
    public ArrayList<FieldsSection> getInputFormSections(HashMap<String, Field> fieldsMap) {
        // The form runs through six sections in this order: car information, address, video,
        // detailed information, vehicle options and seller comments, with fields in the order of
        // the add calls.
        ArrayList<FieldsSection> sections = new ArrayList<>();

        FieldsSection section = new FieldsSection("Car Information");
        section.fields.add(fieldsMap.get("MakeModel"));
        section.fields.add(fieldsMap.get("Price"));
        section.fields.add(fieldsMap.get("Year"));
        section.fields.add(fieldsMap.get("Condition"));
        section.fields.add(fieldsMap.get("Mileage"));
        sections.add(section);

        // The address section adds ZipCode, which the details layout above does not include.
        section = new FieldsSection("Address");
        section.fields.add(fieldsMap.get("Address"));
        section.fields.add(fieldsMap.get("City"));
        section.fields.add(fieldsMap.get("State"));
        section.fields.add(fieldsMap.get("ZipCode"));
        sections.add(section);

        section = new FieldsSection("Video");
        section.fields.add(fieldsMap.get("feature_youtube_video_id"));
        sections.add(section);

        section = new FieldsSection("Detailed Information");
        section.fields.add(fieldsMap.get("BodyStyle"));
        section.fields.add(fieldsMap.get("ExteriorColor"));
        section.fields.add(fieldsMap.get("InteriorColor"));
        section.fields.add(fieldsMap.get("Doors"));
        section.fields.add(fieldsMap.get("Engine"));
        section.fields.add(fieldsMap.get("Transmission"));
        section.fields.add(fieldsMap.get("FuelType"));
        section.fields.add(fieldsMap.get("DriveType"));
        section.fields.add(fieldsMap.get("Vin"));
        sections.add(section);

        // These twenty-two ids match the feature flags used in the details layout.
        section = new FieldsSection("Vehicle Options");
        section.fields.add(fieldsMap.get("AirConditioning"));
        section.fields.add(fieldsMap.get("AlloyWheels"));
        section.fields.add(fieldsMap.get("AmFmRadio"));
        section.fields.add(fieldsMap.get("AmFmStereoTape"));
        section.fields.add(fieldsMap.get("AntiLockBrakes"));
        section.fields.add(fieldsMap.get("ChildSeat"));
        section.fields.add(fieldsMap.get("CompactDiscPlayer"));
        section.fields.add(fieldsMap.get("CompactDiscChanger"));
        section.fields.add(fieldsMap.get("CruiseControl"));
        section.fields.add(fieldsMap.get("DriverAirBag"));
        section.fields.add(fieldsMap.get("LeatherSeats"));
        section.fields.add(fieldsMap.get("PassengerAirBag"));
        section.fields.add(fieldsMap.get("PowerDoorLocks"));
        section.fields.add(fieldsMap.get("PowerMirrors"));
        section.fields.add(fieldsMap.get("PowerSeats"));
        section.fields.add(fieldsMap.get("PowerSteering"));
        section.fields.add(fieldsMap.get("PowerWindows"));
        section.fields.add(fieldsMap.get("RearWindowDefroster"));
        section.fields.add(fieldsMap.get("SideAirBag"));
        section.fields.add(fieldsMap.get("SunroofMoonroof"));
        section.fields.add(fieldsMap.get("TiltWheel"));
        section.fields.add(fieldsMap.get("TintedGlass"));
        sections.add(section);

        section = new FieldsSection("Seller Comments");
        section.fields.add(fieldsMap.get("SellerComments"));
        sections.add(section);

        return sections;
    }

}
