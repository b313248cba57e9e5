/*
 * Tests MainActivity under Robolectric against a real HTTP server on a free loopback port, started
 * once for the class. The server's handler decodes each POSTed form body into a map, appends it to
 * the shared posted list, and answers with the static status and reply, which answerSaved resets
 * before every test. field finds an EditText by its position in KEYS among the form's direct
 * children. submitAndAwaitReply clicks Submit and then idles the main looper until a second toast
 * appears, so the server's answer has been shown before the test asserts.
 */
package com.example.ccisurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // The form's parameter keys in the layout's order of EditTexts.
    static final String[] KEYS = {"name", "surname", "idNumber", "emailAddress", "employmentStatus", "monthlySalary",
            "spouseNames", "spouseId", "spouseEmployment", "spouseSalary", "occupationDate", "nameSurname1", "gender1",
            "birthDate1", "nameSurname2", "gender2", "birthDate2", "nameSurname3", "gender3", "birthDate3",
            "additionalRequirement", "comments"};
    /**
     * Shared between the server's handler thread and the test thread; each request adds exactly
     * one map, and the list is cleared before every test.
     */
    static final List<Map<String, String>> posted = new ArrayList<>();
    static int status;
    static String reply;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the root URL is built
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api.php", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            Map<String, String> params = new HashMap<>();
            for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                // The split limit of 2 keeps any further '=' inside the value, and a key sent
                // twice keeps only its last value.
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            posted.add(params);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The status and reply are read per request, so a test can change them between two
            // submits.
            exchange.sendResponseHeaders(status, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Set once for the class, before the field initializer below builds any test's activity.
        System.setProperty("ccisurvey.rootUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/api.php?apicall=");
    }

    /**
     * JUnit makes a new instance per test, so each test gets a freshly created, started and
     * resumed activity.
     */
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Relies on every form EditText being a direct sibling of the name field, in layout order; for
     * example, "comments" is index 21 in KEYS and so the 22nd EditText.
     */
    EditText field(String key) {
        ViewGroup form = (ViewGroup) activity.name.getParent();
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) fields.add((EditText) form.getChildAt(i));
        }
        return fields.get(List.of(KEYS).indexOf(key));
    }

    void fillAll() {
        // Each value is the key plus " value", such as "name value", so a test can rebuild the
        // expected map from KEYS alone.
        for (String key : KEYS) field(key).setText(key + " value");
    }

    @Before
    public void answerSaved() {
        // Statics outlive a test, so the default answer is reset here: HTTP 200 with error false.
        posted.clear();
        status = 200;
        reply = "{\"error\":false,\"message\":\"Survey saved\"}";
    }

    void submit() {
        // Clearing the toasts makes counts and the latest text refer only to this click.
        ShadowToast.reset();
        activity.submitButton.performClick();
    }

    void submitAndAwaitReply() throws InterruptedException {
        submit();
        // Waits up to 500 rounds of 20 ms, about 10 s, for two toasts: "Submitting Data" and the
        // one shown from the reply, whose callback runs only when the main looper is idled.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void opensFormWithFacilities() {
        Spinner facility = activity.findViewById(R.id.EditText_facility);
        assertEquals(11, facility.getCount());
        assertEquals("Property development", facility.getSelectedItem());
        assertEquals("Hospital", facility.getItemAtPosition(10));
        // Also checks that the positional lookup in field lands on the same view the activity
        // holds.
        assertEquals(field("comments"), activity.comments);
    }

    @Test
    public void submitPostsEveryParameterAndShowsServerMessage() throws Exception {
        fillAll();
        // Position 1 is "School", which the server should receive as the facility parameter.
        activity.facility.setSelection(1);
        submitAndAwaitReply();
        Map<String, String> expected = new HashMap<>();
        for (String key : KEYS) expected.put(key, key + " value");
        expected.put("facility", "School");
        // Comparing against a one-element list proves that exactly one request was made, carrying
        // no extra and no missing parameters.
        assertEquals(List.of(expected), posted);
        assertTrue(ShadowToast.showedToast("Submitting Data"));
        assertEquals("Survey saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstEmptyRequiredFieldStopsSubmission() throws Exception {
        // Order matters: with the earlier fields filled, each submit should flag and focus the
        // next empty required field, show only the "Submitting Data" toast, and send nothing.
        for (String key : new String[] {"name", "surname", "idNumber", "emailAddress", "employmentStatus",
                "monthlySalary", "occupationDate"}) {
            submit();
            assertEquals("Field cannot be empty", field(key).getError());
            assertTrue(field(key).isFocused());
            assertEquals("Submitting Data", ShadowToast.getTextOfLatestToast());
            field(key).setText("x");
        }
        // The optional fields stay empty here, yet one post goes through.
        submitAndAwaitReply();
        assertEquals(1, posted.size());
    }

    @Test
    public void serverErrorsAreShown() throws Exception {
        fillAll();
        // A 200 reply with error true still has its message shown.
        reply = "{\"error\":true,\"message\":\"Survey not saved\"}";
        submitAndAwaitReply();
        assertEquals("Survey not saved", ShadowToast.getTextOfLatestToast());
        // An HTTP 500 should lead to the fixed "Error2" text rather than the reply's message.
        status = 500;
        submitAndAwaitReply();
        assertEquals("Error2", ShadowToast.getTextOfLatestToast());
    }
}
