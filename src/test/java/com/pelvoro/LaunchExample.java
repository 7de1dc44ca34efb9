/*
 * Launches landandroid through create, start and resume, then prints rather than asserts the
 * application class, the activity held in landandroid.actInstance with its finishing state, and
 * the view tree with each view's width by height.
 */
package com.pelvoro;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a user would: the launcher activity under Robolectric. Run with
 * {@code mvn test -Dtest=LaunchExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() {
        landandroid activity = Robolectric.buildActivity(landandroid.class).setup().get();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Running: " + landandroid.actInstance.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Depth-first walk: prints a view, then recurses into each child of a ViewGroup with two more
     * spaces of indent.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
