/*
 * Drives MainActivity without assertions, so a run never fails on the app's answer: it fills views
 * found by their resource id names, then polls for a fixed time, printing what appears.
 */
package com.example.ccisurvey;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start under its host: fills the form from the file named by -Dsurvey.form (one
 * viewIdName=value a line), taps Submit, and prints each toast and each field error.
 */
@RunWith(RobolectricTestRunner.class)
public class RunSurvey {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Path.of(System.getProperty("survey.form")))) {
            String[] kv = line.split("=", 2);
            // Lines without '=' are skipped; only the key is trimmed, so any spaces after '='
            // become part of the text.
            if (kv.length < 2) continue;
            View view = activity.findViewById(activity.getResources().getIdentifier(kv[0].trim(), "id", activity.getPackageName()));
            if (view instanceof Spinner) {
                Spinner spinner = (Spinner) view;
                for (int i = 0; i < spinner.getCount(); i++) {
                    // Selects only the item that is exactly equal to the value; with no match the
                    // selection is left unchanged, and with several matches the last one wins.
                    if (spinner.getItemAtPosition(i).equals(kv[1])) spinner.setSelection(i);
                }
            } else {
                ((EditText) view).setText(kv[1]);
            }
        }
        activity.submitButton.performClick();
        int shown = 0;
        // Always runs all 250 rounds, about 5 s; if two toasts arrive within one round, only the
        // latest is printed.
        for (int i = 0; i < 250; i++) {
            if (ShadowToast.shownToastCount() > shown) {
                shown = ShadowToast.shownToastCount();
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup form = (ViewGroup) activity.name.getParent();
        // Only EditTexts that are direct children of the name field's parent are checked; each one
        // is reported by its resource entry name.
        for (int i = 0; i < form.getChildCount(); i++) {
            View view = form.getChildAt(i);
            if (view instanceof EditText && ((EditText) view).getError() != null) {
                System.out.println("Error on " + activity.getResources().getResourceEntryName(view.getId()) + ": "
                        + ((EditText) view).getError());
            }
        }
    }
}
