/*
 * Holds fixed string names for the endpoint, access key id, access key secret, project, store and
 * app key settings. These are lookup names only; the values themselves live elsewhere.
 */
package com.mirevia.data.util;

public class Keys {

    public final static String BDC_ENDPOINT          = "bdc_endpoint";
    public final static String BDC_ACCESSKEY_ID      = "bdc_accesskey_id";
    public final static String BDC_ACCESS_KEY_SECRET = "bdc_access_key_secret";
    public final static String BDC_PROJECT_NAME      = "bdc_project_name";
    public final static String BDC_STORE_NAME        = "bdc_store_name";
    public final static String BDC_APP_KEY           = "bdc_app_key";

}
