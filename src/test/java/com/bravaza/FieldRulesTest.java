/*
 * Checks what each field type sends to the server: search criteria from the search form, and field
 * values from the listing input form. criteria() and inputData() visit the fields of the form the
 * session currently holds, which was set when the screen was opened. They let each field add its
 * own entries to one shared map. view() finds a field's widget by using the field's sid as the
 * view id. The expected keys show that each field type has its own key pattern, such as [tree][n],
 * [not_more], [equal] or [includes_all].
 */
package com.bravaza;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.bravaza.activities.EditListingActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.activities.MyListingsActivity;
import com.bravaza.activities.SearchFormActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.config.Car;
import com.bravaza.config.FieldsSection;
import com.bravaza.fields.Field;
import com.bravaza.utils.RangeSeekBar;
import com.galnevel.ilister.R;

import org.junit.Test;

import java.util.HashMap;

import static org.junit.Assert.*;

/** What each field type sends: search criteria, and the values of an input form. */
public class FieldRulesTest extends AppTestBase {

    private static HashMap<String, String> criteria(SearchFormActivity form) {
        HashMap<String, String> criteria = new HashMap<>();
        // Each field adds zero or more entries to the shared map, so fields that were not touched
        // leave no key at all.
        for (Field field : AppSession.currentSearchForm.fields) field.addFieldSearchCriterion(form, criteria);
        return criteria;
    }

    private static View view(SearchFormActivity form, int index) {
        return form.findViewById(AppSession.currentSearchForm.fields.get(index).sid);
    }

    @Test
    public void untouchedSearchFieldsSendNothingAndEachTypeSendsItsCriterion() throws Exception {
        MainScreenActivity main = start();
        ((GridView) main.findViewById(R.id.search_icons)).performItemClick(null, 0, 0);
        SearchFormActivity form = next(SearchFormActivity.class);
        // A fresh form produces no criteria, so default widget states send nothing.
        assertTrue(criteria(form).isEmpty());

        ((Spinner) ((ViewGroup) view(form, 0)).getChildAt(0)).setSelection(2);
        // The price field's second child is a generic RangeSeekBar, so the cast is unchecked.
        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> price = (RangeSeekBar<Integer>) ((ViewGroup) view(form, 1)).getChildAt(1);
        // The drag is sized from the bar's width, which is zero until layout has run.
        await(() -> price.getWidth() > 0);
        drag(price, price.getWidth(), price.getWidth() / 2f);
        ((Spinner) view(form, 4)).setSelection(2);
        ((EditText) view(form, 5)).setText("Austin");
        ((EditText) view(form, 7)).setText("73301");
        ((EditText) view(form, 8)).setText("one owner");
        ((CheckBox) view(form, 9)).setChecked(true);
        await(() -> true);

        HashMap<String, String> expected = new HashMap<>();
        // Choosing entry 2 at the first level of the make/model tree sends that value under level
        // index 0.
        expected.put("MakeModel[tree][0]", "2");
        // The bar's selected value is an index into the car price table, so the expected criterion
        // is the table entry at that index, not the index itself.
        expected.put("Price[not_more]", String.valueOf(new Car().getPriceFieldValues()[price.getSelectedMaxValue()]));
        expected.put("Condition[equal]", "2");
        expected.put("City[equal]", "Austin");
        expected.put("ZipCode[geo][location]", "73301");
        expected.put("SellerComments[includes_all]", "one owner");
        // A checked box sends "1" with an equal match.
        expected.put("AirConditioning[equal]", "1");
        assertEquals(expected, criteria(form));
        assertTrue(price.getSelectedMaxValue() > 0 && price.getSelectedMaxValue() < price.getAbsoluteMaxValue());
    }

    @Test
    public void inputFormSendsEachFieldsValue() throws Exception {
        MainScreenActivity main = start();
        clickMenuItem(main, "Login");
        login("jane", "jane-secret");
        // Login finishes asynchronously; the user's listings are only available once the session
        // has a current user.
        await(() -> AppSession.currentUser != null);
        clickMenuItem(main, "My listings");
        MyListingsActivity mine = next(MyListingsActivity.class);
        await(() -> AppSession.currentUser.listings != null);
        // Context item 1 on row 0 opens that listing in the edit form.
        mine.onContextItemSelected(contextItem(1, 0));
        EditListingActivity form = next(EditListingActivity.class);
        await(() -> true);

        HashMap<String, String> values = inputData(form);
        // A tree field sends one value per level: the make at MakeModel[0] and the model at
        // MakeModel[1].
        assertEquals("1", values.get("MakeModel[0]"));
        assertEquals("12", values.get("MakeModel[1]"));
        assertEquals("21900", values.get("Price"));
        assertEquals("2019", values.get("Year"));
        assertEquals("2", values.get("Condition"));
        assertEquals("3", values.get("State"));
        assertEquals("73301", values.get("ZipCode"));
        assertEquals("1", values.get("PowerSteering"));
        // An unchecked box sends "0" in the input form, while in a search an unchecked box sends
        // nothing.
        assertEquals("0", values.get("AirConditioning"));
        assertEquals("", values.get("feature_youtube_video_id"));

        // the hints of a list and of a tree send empty values
        ((Spinner) input(form, "BodyStyle")).setSelection(0);
        ((Spinner) ((ViewGroup) input(form, "MakeModel")).getChildAt(0)).setSelection(0);
        await(() -> true);
        values = inputData(form);
        // Selecting position 0 (the hint) sends an empty string; resetting the make to its hint
        // also empties the model level.
        assertEquals("", values.get("BodyStyle"));
        assertEquals("", values.get("MakeModel[0]"));
        assertEquals("", values.get("MakeModel[1]"));
    }

    private static HashMap<String, String> inputData(EditListingActivity form) {
        HashMap<String, String> values = new HashMap<>();
        for (FieldsSection section : AppSession.currentInputForm.sections) {
            // A section's field list can hold null entries, and these are skipped.
            for (Field field : section.fields) if (field != null) field.addFieldInputData(form, values);
        }
        return values;
    }
}
