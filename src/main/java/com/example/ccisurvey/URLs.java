/*
 * Builds server endpoints as the shared API script plus an apicall action value; MainActivity
 * posts to URL_SURVEY_FORM, and every constant here uses that same prefix.
 */
package com.example.ccisurvey;

public class URLs {
    private static final String ROOT_URL ="https://survey-api.example/api.php?apicall=";
    public static final String URL_REGISTER =ROOT_URL+"signup";
    public static final String URL_LOGIN = ROOT_URL+"login";
    public static final String URL_STATION_LIST = "https://survey-api.example/api.php?apicall=liststation";
    public static final String URL_SURVEY_FORM = "https://survey-api.example/api.php?apicall=survey";
}
