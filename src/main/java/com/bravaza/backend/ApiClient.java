/*
 * Builds and sends every request to the server's versioned API over one AsyncHttpClient. Each
 * public method puts its own parameters in a RequestParams and routes through get or post, which
 * add the API key and prefix the base URL. Replies go to the caller's handler, usually an
 * ApiResponseHandler subclass. Cookies live in a PersistentCookieStore, so the session set at
 * login rides on later requests until clearCookieStore is called.
 */
package com.bravaza.backend;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.galnevel.ilister.R;
import com.bravaza.data_classes.Search;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ApiClient {
    private AsyncHttpClient client;
    private String apiBaseUrl;
    private String apiKey;
    /**
     * Shared with the client; it keeps cookies across app restarts, so a login can outlive the
     * process.
     */
    private PersistentCookieStore cookieStore;
    /**
     * Requests are tagged with this context, and cancelAllRequests uses it to find them.
     */
    Context context;

    /**
     * Key and base URL are read from string resources once, so changing them takes a new
     * ApiClient.
     */
    public ApiClient(Context context) {
        // load config from strings.xml
        this.apiKey = context.getResources().getString(R.string.api_key);
        // A configured base X becomes X/api/v1, and getAbsoluteUrl("/contact/") then yields
        // X/api/v1/contact/; relative paths must therefore start with a slash.
        this.apiBaseUrl = context.getResources().getString(R.string.api_base_url) + "/api/v1";

        this.cookieStore = new PersistentCookieStore(context);
        this.context = context;

        this.client = new AsyncHttpClient();
        this.client.setCookieStore(this.cookieStore);
    }

    public void clearCookieStore() {
        // Drops the stored cookies so following requests go without the login session;
        // AppSession.logout relies on this.
        this.cookieStore.clear();
    }

    public void cancelAllRequests() {
        // true lets running requests be interrupted; only requests started with this same context
        // are cancelled.
        this.client.cancelRequests(this.context, true);
    }

    // private request methods
    private void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // Callers pass null when a request has no parameters of its own; a fresh set is made so
        // the key can still be added.
        if (params == null) {
            params = new RequestParams();
        }

        // Every request carries the key as an ordinary parameter, which for GET puts it in the
        // query string.
        params.add("api_key", this.apiKey);
        this.client.get(this.context, this.getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Same as get but sends the parameters as a POST body, which uploadPicture needs for its file
     * part.
     */
    private void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params == null) {
            params = new RequestParams();
        }

        params.add("api_key", this.apiKey);
        this.client.post(this.context, this.getAbsoluteUrl(url), params, responseHandler);
    }

    private String getAbsoluteUrl(String relUrl) {
        return this.apiBaseUrl + relUrl;
    }

    // API requests
    public void searchForms(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("mobile_redirect", "0");
        this.get("/search-forms/", params, responseHandler);
    }

    public void contactUs(String name, String email, String comments, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("name", name);
        params.add("email", email);
        params.add("comments", comments);
        this.post("/contact/", params, responseHandler);
    }

    public void search(Search search, AsyncHttpResponseHandler responseHandler) {
        // The criteria map seeds the parameters and category, page and sort are added on top, so
        // search.category and search.page must be non-null.
        RequestParams params = new RequestParams(search.criteria);
        params.add("category_sid[tree][]", search.category.toString());
        params.add("page", search.page.toString());
        // The field name goes into the key, e.g. sortingField "price" with order "DESC" sends
        // sorting_fields[price]=DESC.
        params.add("sorting_fields[" + search.sortingField + "]", search.sortingOrder);
        this.get("/search-results/", params, responseHandler);
    }

    public void featuredListings(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // Reuses the search endpoint, limited to one page of four listings flagged as featured.
        params.add("listings_per_page", "4");
        params.add("feature_featured[equal]", "1");
        this.get("/search-results/", params, responseHandler);
    }

    public void listingLocationData(Integer listingId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingId.toString());
        this.get("/listing-location-data/", params, responseHandler);
    }

    public void login(String username, String password, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("username", username);
        params.add("password", password);
        this.post("/user/login/", params, responseHandler);
    }

    public void savedListings(AsyncHttpResponseHandler responseHandler) {
        this.get("/user/saved-listings/", null, responseHandler);
    }

    public void saveListing(Integer listingId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingId.toString());
        // Like most changes in this class, saving is sent as a GET with the id in the query.
        this.get("/listing/save/", params, responseHandler);
    }

    public void profile(AsyncHttpResponseHandler responseHandler) {
        this.get("/user/profile/", null, responseHandler);
    }

    public void listingComments(Integer listingId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingId.toString());
        this.get("/listing/comments/", params, responseHandler);
    }

    public void addListingComment(Integer listingId, String title, String comment, Integer commentId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingId.toString());
        params.add("title", title);
        params.add("comment", comment);

        // An id of 0 sends no commentSid, so the comment is added without one; a null commentId
        // fails on unboxing at this comparison.
        if (commentId != 0) {
            params.add("commentSid", commentId.toString());
        }

        this.get("/listing/comment/add/", params, responseHandler);
    }

    public void deleteSavedListing(Integer listingId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingId.toString());
        this.get("/user/saved-listing/delete/", params, responseHandler);
    }

    public void myListings(AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        // A page size of 1000 lets one request return up to 1000 listings without paging.
        params.add("listings_per_page", "1000");
        this.get("/user/listings/", params, responseHandler);
    }

    public void deleteMyListing(Integer listingId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingId.toString());
        this.get("/user/listing/delete/", params, responseHandler);
    }

    public void deactivateMyListing(Integer listingId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingId.toString());
        this.get("/user/listing/deactivate/", params, responseHandler);
    }

    public void addListingGetMetadata(AsyncHttpResponseHandler responseHandler) {
        this.get("/listing/add/metadata/", null, responseHandler);
    }

    /**
     * Shares its endpoint with addListing, which is told apart by action_add and by the
     * add_listing_session_id that this call's reply supplies.
     */
    public void addListingGetFields(Integer listingPackageId, String categoryId, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_package_sid", listingPackageId.toString());
        params.add("category_id", categoryId);
        this.get("/listing/add/", params, responseHandler);
    }

    public void addListing(HashMap<String, String> fieldValues, Integer listingPackageId, String categoryId, String sessionId, AsyncHttpResponseHandler responseHandler) {
        // Each entry of fieldValues becomes one request parameter, alongside the fixed keys added
        // next.
        RequestParams params = new RequestParams(fieldValues);
        params.add("listing_package_sid", listingPackageId.toString());
        params.add("category_id", categoryId);
        params.add("add_listing_session_id", sessionId);
        params.add("action_add", "1");
        this.get("/listing/add/", params, responseHandler);
    }

    public void editListingGetFields(Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        this.get("/listing/edit/", params, responseHandler);
    }

    /**
     * Same endpoint as editListingGetFields; the action value save_info makes this call the save
     * rather than the read.
     */
    public void editListing(HashMap<String, String> fieldValues, Integer listingSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams(fieldValues);
        params.add("listing_id", listingSid.toString());
        params.add("action", "save_info");
        this.get("/listing/edit/", params, responseHandler);
    }

    /**
     * The file goes in a multipart POST body, so filePath must name a readable file.
     */
    public void uploadPicture(Integer listingSid, String filePath, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());

        try {
            // If the file is missing, the handler gets a failure and no request is sent.
            params.put("picture", new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            responseHandler.sendFailureMessage(0, null, null, e);
            return;
        }

        this.post("/listing/picture/upload/", params, responseHandler);
    }

    public void deletePicture(Integer listingSid, Integer pictureSid, AsyncHttpResponseHandler responseHandler) {
        RequestParams params = new RequestParams();
        params.add("listing_id", listingSid.toString());
        params.add("picture_sid", pictureSid.toString());
        this.get("/listing/picture/delete/", params, responseHandler);
    }
}
