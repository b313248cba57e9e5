/*
 * Builds server endpoints as the shared API script plus an apicall action value; MainActivity
 * posts to URL_SURVEY_FORM, and every constant here uses that same prefix.
 */
package com.example.ccisurvey;

public class URLs {
    // The system property ccisurvey.rootUrl points the app at another server, such as the stand-in.
    private static final String ROOT_URL = System.getProperty("ccisurvey.rootUrl", "https://survey-api.example/api.php?apicall=");
    public static final String URL_REGISTER =ROOT_URL+"signup";
    public static final String URL_LOGIN = ROOT_URL+"login";
    public static final String URL_STATION_LIST = ROOT_URL+"liststation";
    public static final String URL_SURVEY_FORM = ROOT_URL+"survey";
}
