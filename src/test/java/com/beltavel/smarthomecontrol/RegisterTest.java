/*
 * Drives the registration form of LogInPageActivity under Robolectric and checks what a click on
 * register leaves behind: the saved name, email, house and Registerd flag, the next started
 * activity, and the rooms and appliances written to the database. The register helper fills the
 * form and drains the main looper, so each assertion sees the finished result. Each case starts
 * from TestLink.freshDatabase so room and appliance counts never carry over.
 */
package com.beltavel.smarthomecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * house is a spinner position, not a label; the activity is returned so callers can read its
     * started intent, field errors and toasts.
     */
    private LogInPageActivity register(String name, String email, int house) {
        LogInPageActivity activity = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
        ((FloatLabeledEditText) activity.findViewById(R.id.login_username)).getEditText().setText(name);
        ((FloatLabeledEditText) activity.findViewById(R.id.emails)).getEditText().setText(email);
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(house);
        activity.findViewById(R.id.register).performClick();
        // Idling the main looper runs anything the click posted; without it the saved data and
        // started intent might not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void registersEachHouseTypeWithItsOwnLayout() {
        // Parallel arrays indexed by spinner position, e.g. position 1 expects the label "One
        // BHK", 4 rooms and 16 appliances.
        String[] houses = {"Single Room", "One BHK", "Two BHK", "Three BHK"};
        int[] rooms = {1, 4, 5, 6};
        int[] appliances = {8, 16, 20, 24};
        for (int house = 0; house < 4; house++) {
            // The database is reset on every pass so counts from the previous house type do not
            // add up.
            TestLink.freshDatabase();
            LogInPageActivity activity = register("asha", "asha@example.com", house);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Activate.class.getName(), next.getComponent().getClassName());
            assertEquals("asha", utils.getData(app, LogInPageActivity.Name, null));
            assertEquals("asha@example.com", utils.getData(app, LogInPageActivity.Email, null));
            assertEquals(houses[house], utils.getData(app, LogInPageActivity.House, null));
            assertEquals("true", utils.getData(app, LogInPageActivity.Registerd, null));
            databaseHelper db = databaseHelper.getInstance(app);
            assertEquals(rooms[house], db.getAllRooms().size());
            assertEquals(appliances[house], db.getAPPsCount());
            // Resetting the flag to "false" lets the next pass's new activity show the form; with
            // Registerd "true" it routes straight to Activate (see StartTest).
            utils.saveData(app, LogInPageActivity.Registerd, "false");
        }
    }

    @Test
    public void anEmptyFieldRegistersNothing() {
        TestLink.freshDatabase();
        // Only the email is blank; spinner position 2 would be "Two BHK" if registration went
        // through.
        LogInPageActivity activity = register("asha", "", 2);
        assertEquals("Enter email", ((FloatLabeledEditText) activity.findViewById(R.id.emails)).getError());
        assertEquals("Please enter all required inputs", ShadowToast.getTextOfLatestToast());
        // The flag reads as the string "false", not as missing.
        assertEquals("false", utils.getData(app, LogInPageActivity.Registerd, null));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, databaseHelper.getInstance(app).getAllRooms().size());
    }
}
