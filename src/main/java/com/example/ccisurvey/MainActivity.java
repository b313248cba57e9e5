/*
 * Collects a survey from one form screen and posts it to the server. onCreate binds every input
 * view, fills the facility spinner with a fixed list and wires the submit button to loadForm.
 * loadForm copies all field texts, stops at the first empty required field, and otherwise queues a
 * Volley POST whose form parameters come from those copies. The server's JSON reply, or a network
 * failure, is shown to the user as a toast.
 */
package com.example.ccisurvey;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    //Declare all input fields
    EditText name, surname, idNumber, emailAddress, employmentStatus, monthlySalary, spouseNames, spouseId, spouseEmployment
            , spouseSalary, occupationDate, nameSurname1, gender1, birthDate1, nameSurname2, gender2, birthDate2, nameSurname3,
    gender3, birthDate3, additionalRequirement, comments;
    Spinner facility;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise each lookup
        // returns null and the first setOnClickListener or setAdapter call throws.
        setContentView(R.layout.activity_main);

        //Connect all variables to their corresponding front-end input field
        name = (EditText) findViewById(R.id.EditText_name);
        surname = (EditText) findViewById(R.id.EditText_surname);
        idNumber = (EditText) findViewById(R.id.EditText_idNumber);
        emailAddress = (EditText) findViewById(R.id.EditText_emailAddress);
        employmentStatus = (EditText) findViewById(R.id.Edittext_employmentStatus);
        monthlySalary = (EditText) findViewById(R.id.Edittext_monthlySalary);
        spouseNames = (EditText) findViewById(R.id.Edittext_spouseNames);
        spouseId = (EditText) findViewById(R.id.EditText_souseId);
        spouseEmployment = (EditText) findViewById(R.id.Edittext_SpaouseEmployment);
        spouseSalary = (EditText) findViewById(R.id.Edittext_spouseSalary);
        occupationDate = (EditText) findViewById(R.id.EditText_occupationDate);
        nameSurname1 = (EditText) findViewById(R.id.editText_nameSurname1);
        gender1 = (EditText) findViewById(R.id.EditText_gender1);
        birthDate1 = (EditText) findViewById(R.id.EditText_birthDate1);
        nameSurname2 = (EditText) findViewById(R.id.editText_nameSurname2);
        gender2 = (EditText) findViewById(R.id.EditText_gender2);
        birthDate2 = (EditText) findViewById(R.id.EditText_birthDate2);
        nameSurname3 = (EditText) findViewById(R.id.editText_nameSurname3);
        gender3 = (EditText) findViewById(R.id.EditText_gender3);
        birthDate3 = (EditText) findViewById(R.id.EditText_birthDate3);
        facility = (Spinner) findViewById(R.id.EditText_facility);
        additionalRequirement = (EditText) findViewById(R.id.EditText_additionalRequirement);
        comments = (EditText) findViewById(R.id.EditText_comments);
        submitButton = (Button) findViewById(R.id.Button_sub);

        // The adapter must be in place before any submit, because loadForm calls
        // getSelectedItem().toString(), which would throw on a spinner with no selection.
        addItemsOnFacility();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadForm();
            }
        });

    }

    //Check that the required inputs are not empty, else warn user; otherwise submit the form
    private void loadForm() {
        // The toast appears before validation, so it also shows when an empty field stops the
        // submission.
        Toast.makeText(getApplicationContext(), "Submitting Data", Toast.LENGTH_SHORT).show();

        // Each value is read once per tap into a final local; getParams captures these copies, so
        // the request body matches the form as it was at the moment of the tap.
        final String stringname = name.getText().toString();
        final String stringsurname = surname.getText().toString();
        final String stringidNumber = idNumber.getText().toString();
        final String stringemailAddress = emailAddress.getText().toString();
        final String stringemploymentStatus = employmentStatus.getText().toString();
        final String stringmonthlySalary = monthlySalary.getText().toString();
        final String stringspouseNames = spouseNames.getText().toString();
        final String stringspouseId = spouseId.getText().toString();
        final String stringspouseEmployment = spouseEmployment.getText().toString();
        final String stringspouseSalary = spouseSalary.getText().toString();
        final String stringoccupationDate = occupationDate.getText().toString();
        final String stringnameSurname1 = nameSurname1.getText().toString();
        final String stringgender1 = gender1.getText().toString();
        final String stringbirthDate1 = birthDate1.getText().toString();
        final String stringnameSurname2 = nameSurname2.getText().toString();
        final String stringgender2 = gender2.getText().toString();
        final String stringbirthDate2 = birthDate2.getText().toString();
        final String stringnameSurname3 = nameSurname3.getText().toString();
        final String stringgender3 = gender3.getText().toString();
        final String stringbirthDate3 = birthDate3.getText().toString();
        final String stringfacility = facility.getSelectedItem().toString();
        final String stringadditionalRequirement = additionalRequirement.getText().toString();
        final String stringcomments = comments.getText().toString();

        // Checks run in screen order and return at the first empty field, e.g. with name and email
        // both blank only name gets the error and focus, and the email error appears on the next
        // tap. TextUtils.isEmpty only rejects zero length, so a field holding only spaces passes.
        if (TextUtils.isEmpty(stringname)) {
            name.setError("Field cannot be empty");
            name.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(stringsurname)) {
            surname.setError("Field cannot be empty");
            surname.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(stringidNumber)) {
            idNumber.setError("Field cannot be empty");
            idNumber.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(stringemailAddress)) {
            emailAddress.setError("Field cannot be empty");
            emailAddress.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(stringemploymentStatus)) {
            employmentStatus.setError("Field cannot be empty");
            employmentStatus.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(stringmonthlySalary)) {
            monthlySalary.setError("Field cannot be empty");
            monthlySalary.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(stringoccupationDate)) {
            occupationDate.setError("Field cannot be empty");
            occupationDate.requestFocus();
            return;
        }
        // A Spinner has no setError, so this branch only moves focus without a message.
        if (TextUtils.isEmpty(stringfacility)) {
            facility.requestFocus();
            return;
        }

        // Expects a JSON object with a boolean "error" and a string "message"; both branches show
        // the server's message, so success and failure differ only in that text.
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!obj.getBoolean("error")) {
                        //inform user if form has been submitted successfully or not
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks either key, is shown as a failure.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error2", Toast.LENGTH_SHORT).show();
                }
            }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for timeouts, lost connections and non-success HTTP statuses;
                // every case shows the same fixed text.
                Toast.makeText(getApplicationContext(), "Error2", Toast.LENGTH_SHORT).show();
            }
        };

        //Send all inputs data to the server using the post method
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_SURVEY_FORM, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("name", stringname);
                params.put("surname", stringsurname);
                params.put("idNumber", stringidNumber);
                params.put("emailAddress", stringemailAddress);
                params.put("employmentStatus", stringemploymentStatus);
                params.put("monthlySalary", stringmonthlySalary);
                params.put("spouseNames", stringspouseNames);
                params.put("spouseId", stringspouseId);
                params.put("spouseEmployment", stringspouseEmployment);
                params.put("spouseSalary", stringspouseSalary);
                params.put("occupationDate", stringoccupationDate);
                params.put("nameSurname1", stringnameSurname1);
                params.put("gender1", stringgender1);
                params.put("birthDate1", stringbirthDate1);
                params.put("nameSurname2", stringnameSurname2);
                params.put("gender2", stringgender2);
                params.put("birthDate2", stringbirthDate2);
                params.put("nameSurname3", stringnameSurname3);
                params.put("gender3", stringgender3);
                params.put("birthDate3", stringbirthDate3);
                params.put("facility", stringfacility);
                params.put("additionalRequirement", stringadditionalRequirement);
                params.put("comments", stringcomments);

                return params;
            }
        };
        // The request joins the shared queue from VolleySingleton and loadForm returns at once;
        // the listeners run later on the main thread, and each tap that passes validation queues a
        // separate request.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    // add items into spinner dynamically
    private void addItemsOnFacility() {

        // The list order is the display order; the first entry is selected by default, so
        // stringfacility holds it when the user never opens the spinner.
        List<String> list = new ArrayList<String>();
        list.add("Property development");
        list.add("School");
        list.add("Shopping complex");
        list.add("Road");
        list.add("Power");
        list.add("Water and sanitation");
        list.add("Playing ground");
        list.add("Kids day care");
        list.add("Public transportation");
        list.add("Police station");
        list.add("Hospital");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        // The closed spinner uses simple_spinner_item while the open list uses this dropdown
        // layout.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        facility.setAdapter(dataAdapter);
    }
}
