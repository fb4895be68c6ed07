/*
 * Checks where LogInPageActivity routes on start from two saved flags: with neither set it shows
 * the form, Registerd "true" starts Activate, and Activation "true" as well starts
 * ScrollingActivity.
 */
package com.beltavel.smarthomecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds a new activity each call and returns the intent it started, or null if it started
     * none.
     */
    private Intent start() {
        LogInPageActivity activity = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routesByRegistrationAndActivation() {
        Application app = RuntimeEnvironment.getApplication();
        LogInPageActivity fresh = Robolectric.buildActivity(LogInPageActivity.class).setup().get();
        assertNotNull(fresh.findViewById(R.id.register));

        utils.saveData(app, LogInPageActivity.Registerd, "true");
        assertEquals(Activate.class.getName(), start().getComponent().getClassName());

        // Registerd is still "true" here; both flags together route past Activate.
        utils.saveData(app, LogInPageActivity.Activation, "true");
        assertEquals(ScrollingActivity.class.getName(), start().getComponent().getClassName());
    }
}
