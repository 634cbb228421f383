/*
 * Checks BackgroundWork's threading: doInBackground runs off the main looper, then onPostExecute
 * runs on it. The main looper runs nothing until Work.settle idles it, and the step list is
 * checked only after that.
 */
package com.lordator.newapplinked;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shared.core.common.util.BackgroundWork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    @Test
    public void theWorkRunsOffTheMainThreadThenItsResultOnIt() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> steps = new ArrayList<>();
        new BackgroundWork.Task(activity) {
            @Override
            public void doInBackground() {
                // On the executor thread Looper.myLooper() is null, which differs from the main
                // looper, so this records false.
                steps.add("work on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onPostExecute() {
                // runOnUiThread posts from the worker thread, so this runs on the main looper when
                // settle idles it.
                steps.add("result on main: " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        }.execute();

        Work.settle();

        // The order of the two entries shows that the result step came after the work step.
        assertEquals(Arrays.asList("work on main: false", "result on main: true"), steps);
    }
}
