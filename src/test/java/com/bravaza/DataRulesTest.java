/*
 * Plain JUnit checks, run without a test runner, of three data rules: toggling Search's sort
 * order, finding a config by name, and reading PropertiesObject values by type.
 */
package com.bravaza;

import com.bravaza.backend.AppSession;
import com.bravaza.config.AppConfig;
import com.bravaza.config.HomesForSale;
import com.bravaza.config.WantAds;
import com.bravaza.data_classes.PropertiesObject;
import com.bravaza.data_classes.Search;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.*;

/** Sorting choices, config lookup and property values. */
public class DataRulesTest {

    @Test
    public void sortingFieldIsChosenOrToggledAndRestartsPaging() {
        Search search = new Search();
        search.sortingField = "activation_date";
        search.sortingOrder = "DESC";
        search.page = 3;
        search.setOrToggleSortingField("activation_date");
        assertEquals("ASC", search.sortingOrder);
        // Choosing the same field flips DESC to ASC and sends paging back from page 3 to page 1.
        assertEquals(1, search.page.intValue());
        search.setOrToggleSortingField("activation_date");
        assertEquals("DESC", search.sortingOrder);
        search.sortingOrder = "ASC";
        search.setOrToggleSortingField("Price");
        assertEquals("Price", search.sortingField);
        // A new field starts at DESC even when the order was ASC.
        assertEquals("DESC", search.sortingOrder);
    }

    @Test
    public void configIsFoundWithoutHyphensOrDefaults() {
        assertEquals(HomesForSale.class, AppSession.getConfig("Homes-For-Sale").getClass());
        assertEquals(WantAds.class, AppSession.getConfig("Want-Ads").getClass());
        // Hyphenated names find classes named without the hyphens, and an unknown name gets the
        // base AppConfig.
        assertEquals(AppConfig.class, AppSession.getConfig("Other").getClass());
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> property(Object value) {
        HashMap<String, Object> property = new HashMap<>();
        property.put("value", value);
        property.put("caption", "Caption");
        return property;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void propertyValuesAreParsedByType() {
        HashMap properties = new HashMap();
        properties.put("active", property("true"));
        properties.put("Sold", property("yes"));
        properties.put("Price", property("1500.5"));
        properties.put("sid", property("42"));
        PropertiesObject object = new PropertiesObject(properties);
        assertTrue(object.getBooleanValue("active"));
        // Only "true" reads as true: "yes" gives false.
        assertFalse(object.getBooleanValue("Sold"));
        // A missing property gives null, not false.
        assertNull(object.getBooleanValue("missing"));
        assertEquals(1500.5f, object.getFloatValue("Price"), 0f);
        assertEquals(42, object.getIntegerValue("sid").intValue());
        assertEquals("Caption", object.getPropertyCaption("sid"));
        assertNull(object.getPropertyCaption("missing"));
        try {
            // "1500.5" is not a whole number, so reading it as an integer must throw
            // NumberFormatException, or fail() ends the test.
            object.getIntegerValue("Price");
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
