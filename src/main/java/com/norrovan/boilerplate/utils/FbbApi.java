/*
 * Runs the app's network work as background tasks: a download that streams a URL into a local file
 * and reports percentage progress, a form-encoded JSON POST, and a multipart upload through
 * OkHttp. Each static entry method wraps a caller-supplied listener in a task, starts it with
 * executeOnPreferredExecutor and returns the task, so the caller can later call cancelAsyncTask on
 * it. Every doInBackground returns a JSON string: either the server body or an error object built
 * locally. onPostExecute parses that string to decide which listener callbacks fire. Request URLs
 * come from ApiEndpoints.toString, which joins the static baseUrl or baseUrlPort80 with a path, so
 * those fields must hold a full scheme and host before a request runs; while they are empty, new
 * URL throws and the request ends on the error path.
 */
package com.norrovan.boilerplate.utils;

import android.os.AsyncTask;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbbApi {
    /**
     * Sent as the X-App-Version-Code header on downloads and as _appVersionCode in every non-null
     * POST payload.
     */
    public static final int APP_VERSION_CODE = 1;
    /**
     * Sent as the X-App-Id header on downloads and as the _appId field in POST payloads.
     */
    public static final String APP_PACKAGE_NAME = "com.ixlefen.emojikeyboard.bigmojikeyboard";


    /**
     * Host prefix used only by CONVERT_STICKER_TO_WEBP_PORT_80; it is empty by default.
     */
    public static String baseUrlPort80 = "";
    /**
     * Prefix for every other endpoint. It is public and mutable, and each URL is rebuilt from it
     * inside doInBackground, so a change affects any request whose URL has not yet been built.
     */
    public static String baseUrl = "";

    /**
     * The returned task is what the caller keeps for cancelAsyncTask, which stops a blocked read
     * by closing the input stream from another thread.
     */
    public static DownloadTask downloadFile(DownloadListener downloadListener) {
        DownloadTask downloadTask = new DownloadTask(downloadListener);
        downloadTask.executeOnPreferredExecutor();
        return downloadTask;
    }

    /**
     * The listener's runtime type decides how the result is delivered: only ApiObjectCallback or
     * ApiArrayCallback receive the parsed result, while a plain ApiRequest gets only
     * onApiRequestAlways and error callbacks.
     */
    public static ApiRequestTask callApi(ApiRequest apiRequestListener) {
        ApiRequestTask apiRequestTask = new ApiRequestTask(apiRequestListener);
        apiRequestTask.executeOnPreferredExecutor();
        return apiRequestTask;
    }

    /**
     * The caller builds the whole RequestBody, so unlike callApi no app id, version or device
     * fields are added.
     */
    public static MultipartApiTask uploadMultipart(MultipartApiRequest apiRequestListener) {
        MultipartApiTask apiRequestTask = new MultipartApiTask(apiRequestListener);
        apiRequestTask.executeOnPreferredExecutor();
        return apiRequestTask;
    }

    /**
     * Sends every message from this class through AppUtils.logEvent under one shared tag.
     */
    public static void log(String message) {
        AppUtils.logEvent("FbbApi", message);
    }

    /**
     * The three getters are called from doInBackground, and the remaining callbacks come from the
     * task's onPreExecute, onProgressUpdate and onPostExecute hooks.
     */
    public interface DownloadListener {
        void onBeforeStart();

        void onDownloadProgress(int progress);

        void onDownloadSuccessful();

        void onDownloadFailed(String detailedMessage);

        /**
         * Receives the raw result JSON string, not just the message, after either the success or
         * the failure callback; it is skipped when the task was cancelled.
         */
        void onDownloadAlways(String detailedMessage);

        String getDownloadUrl();

        /**
         * Total size used for progress only when the server reports no length, that is when
         * getContentLength is below zero.
         */
        int getFileLengthInBytes();

        String getFilePathToSave();
    }

    /**
     * getApiRequestPayloadConfig may return null, in which case the POST body carries an empty
     * JSON object with no config key.
     */
    public interface ApiRequest {
        ApiEndpoints getApiRequestEndPoint();

        JSONObject getApiRequestPayloadConfig() throws JSONException;

        void onApiRequestAlways(String detailedMessage);

        void onApiRequestError(String detailedMessage);
    }

    public interface MultipartApiRequest {
        ApiEndpoints getApiRequestEndPoint();

        /**
         * MultipartApiTask posts this body as-is, with nothing added.
         */
        RequestBody getRequestBody();

        void onApiRequestAlways(String detailedMessage);

        void onApiRequestError(String detailedMessage);

        void onProgress(int progress);
    }

    /**
     * onApiRequestDone receives null when a success response has no result key.
     */
    public interface ApiObjectCallback extends ApiRequest {
        void onApiRequestDone(JSONObject object);
    }

    /**
     * onApiRequestArray receives null when a success response has no result key.
     */
    public interface ApiArrayCallback extends ApiRequest {
        void onApiRequestArray(JSONArray array);
    }

    public interface MultipartObjectCallback extends MultipartApiRequest {
        void onApiRequestDone(JSONObject object);
    }

    public interface MultipartArrayCallback extends MultipartApiRequest {
        void onApiRequestArray(JSONArray array);
    }

    /**
     * Streams the listener's URL into the listener's file path, publishing integer percentages as
     * the bytes arrive.
     */
    public static class DownloadTask extends ExecutorAsyncTask<String, Integer, String> {

        public final DownloadListener listener;

        /**
         * Kept in a field so cancelAsyncTask can close it from another thread and make a pending
         * read fail; it is reset to null after a normal finish.
         */
        public InputStream inputStream;

        public DownloadTask(DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Receives only changed percentages, because doInBackground publishes a value only
            // when the integer percentage moves.
            listener.onDownloadProgress(values[0]);
        }

        @Override
        public void cancelAsyncTask(boolean interrupt) {
            // Does nothing once the task has finished. Otherwise cancel(true) marks the task
            // cancelled, so onPostExecute delivers nothing, and the stream is closed on a separate
            // thread so the calling thread does not wait on it.
            if (getStatus() == AsyncTask.Status.FINISHED) return;

            cancel(true);
            if (inputStream != null) {
                new Thread(new CloseStreamRunnable()).start();
            }
        }

        @Override
        public String doInBackground(String... sUrl) {
            try {
                // The URL comes straight from the listener, so baseUrl plays no part in downloads.
                URL url = new URL(listener.getDownloadUrl());

                URLConnection connection = url.openConnection();

                // Header setup has its own try, so a failure here is only logged: the download
                // still runs, without any headers that would have come after the failing step.
                try {
                    UserRegistrationManager rm = UserRegistrationManager.getInstance(MyKeyboardApplication.getContext());
                    if (rm != null && rm.hasRegistrationDetails()) {
                        // When the device is registered, its id is sent both in an Authorization
                        // value prefixed with Basic and in X-Device-Unique-Id.
                        connection.addRequestProperty("Authorization", "Basic " + rm.getDeviceUniqueId());
                        connection.addRequestProperty("X-Device-Unique-Id", rm.getDeviceUniqueId());
                    }

                    connection.addRequestProperty("X-App-Id", APP_PACKAGE_NAME);
                    connection.addRequestProperty("X-App-Version-Code", String.valueOf(APP_VERSION_CODE));
                    if (MyKeyboardApplication.isRrmVersion()) {
                        connection.addRequestProperty("X-Is-Rrm", "1");
                    }
                    // Exactly one of these two version headers is always sent.
                    if (MyKeyboardApplication.isGlobalVersion()) {
                        connection.addRequestProperty("X-Is-Global-Version", "1");
                    } else {
                        connection.addRequestProperty("X-Is-Malayalam-Version", "1");
                    }

                } catch (Exception e) {
                    log("Error adding headers to fbb api download async : " + e);
                }

                connection.connect();

                // Example: with no Content-Length header, getContentLength returns -1, and the
                // listener's size is used instead.
                int fileLength = connection.getContentLength();
                if (fileLength < 0) {
                    fileLength = listener.getFileLengthInBytes();
                }

                String outputFile = listener.getFilePathToSave();

                // Assigned to the field before reading starts, so a cancel during the loop can
                // reach this stream.
                inputStream = new BufferedInputStream(connection.getInputStream());
                OutputStream outputStream = new FileOutputStream(outputFile);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                int lastUpdatePercentage = 0;
                // Reads 4096-byte chunks until end of stream; progress for a chunk is computed
                // before the chunk is written.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // Example: with fileLength 200000 and total 8192, 8192*100/200000 = 4, so 4 is
                    // published once and nothing more until the value reaches 5. total is a long,
                    // so total*100 cannot overflow an int for large files.
                    int percentage = (int) (total * 100 / fileLength);
                    if (lastUpdatePercentage != percentage) {
                        lastUpdatePercentage = percentage;
                        publishProgress(percentage);
                    }

                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();
                // Cleared so a cancel arriving after this point finds no stream to close.
                inputStream = null;

                // A JSON object without errorMessage, which onPostExecute treats as success.
                return "{\"success\" : true}";
            } catch (Exception e) {
                log(" Exp in download file " + e.getMessage());
                // Any failure, including a read broken by a cancel closing the stream, becomes a
                // JSON object whose errorMessage is escaped by JSONObject.quote, so onPostExecute
                // can always parse it.
                return " {\"error\" : true, \"errorMessage\" : " + JSONObject.quote(e.toString()) + " } ";
            }
        }

        @Override
        public void onPostExecute(String result) {
            // A cancelled download calls no listener method at all, not even onDownloadAlways.
            if (!isCancelled()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("errorMessage")) {
                        listener.onDownloadFailed(jsonObject.getString("errorMessage"));
                    } else {
                        listener.onDownloadSuccessful();
                    }
                    listener.onDownloadAlways(result);

                } catch (JSONException ignored) {
                }
            }
        }

        @Override
        public void onPreExecute() {
            listener.onBeforeStart();
        }

        @Override
        public Executor getPreferredExecutor() {
            // Downloads use serialExecutor, while both request tasks return parallelExecutor.
            return AsyncTaskExecutors.serialExecutor;
        }

        public class CloseStreamRunnable implements Runnable {

            @Override
            public void run() {
                try {
                    // The field is read once into a local, so it cannot become null between the
                    // null check and close.
                    InputStream stream = inputStream;
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException ignored) {

                }
            }
        }
    }

    /**
     * POSTs a form-encoded body with a single field, source, whose value is a JSON object that
     * wraps the listener's payload, plus added app and device fields, under config.
     */
    public static class ApiRequestTask extends ExecutorAsyncTask<String, String, String> {

        public ApiRequest listener = null;
        /**
         * Set by CancelRequestRunnable. onPostExecute checks this flag rather than isCancelled,
         * because cancelAsyncTask here never calls cancel.
         */
        public boolean cancelled = false;

        public JSONObject payload = null;
        /**
         * Kept so a cancel on another thread can reach the open connection; it is null until
         * doInBackground opens one, and a cancel before then does nothing.
         */
        public HttpURLConnection connection = null;

        public ApiRequestTask(ApiRequest listener) {
            this.listener = listener;
            cancelled = false;
        }

        @Override
        public void cancelAsyncTask(boolean interrupt) {
            if (connection != null && getStatus() != AsyncTask.Status.FINISHED) {
                new Thread(new CancelRequestRunnable()).start();
            }
        }

        public class CancelRequestRunnable implements Runnable {

            @Override
            public void run() {
                try {
                    // Set first, so onPostExecute suppresses all callbacks even when the close
                    // below throws.
                    cancelled = true;
                    log("============= Closing os for " + listener.getApiRequestEndPoint() + " ============= " + connection.getOutputStream());
                    if (connection != null && connection.getOutputStream() != null) {
                        connection.getInputStream().close();
                    }
                } catch (Exception e) {
                    // do nothing
                }

                log("============= Done cancelAsyncTask for api " + listener.getApiRequestEndPoint() + " =============");
            }
        }

        @Override
        public String doInBackground(String... sUrl) {
            // Stays -1 in the error log when the failure happens before a response code is read.
            int responseCode = -1;
            try {
                URL url = new URL(listener.getApiRequestEndPoint().toString());

                connection = (HttpURLConnection) url.openConnection();
                // Both the connect and read timeouts are 30 seconds.
                connection.setReadTimeout(30000);
                connection.setConnectTimeout(30000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // The output stream is opened before the payload is built, so a connection failure
                // here skips all payload work and goes straight to the error result.
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // Exceptions while fetching or enriching the payload are swallowed. If the
                // listener's call throws, payload stays null; any fields put before a later
                // exception are still sent.
                try {
                    payload = listener.getApiRequestPayloadConfig();

                    // The underscore-prefixed keys are put into the listener's own JSONObject, so
                    // the caller's object is modified.
                    if (payload != null) {
                        payload.put("_appId", APP_PACKAGE_NAME);
                        payload.put("_appVersionCode", APP_VERSION_CODE);

                        if (MyKeyboardApplication.isRrmVersion()) {
                            payload.put("_isRrm", "1");
                        }

                        if (MyKeyboardApplication.isGlobalVersion()) {
                            payload.put("_isGlobalVersion", "1");
                        } else {
                            payload.put("_isMalayalamVersion", "1");
                        }

                        UserRegistrationManager rm = UserRegistrationManager.getInstance(MyKeyboardApplication.getContext());
                        if (rm != null) {
                            if (rm.hasRegistrationDetails()) {
                                payload.put("_deviceUniqueId", rm.getDeviceUniqueId());
                            }
                            if (rm.hasTrendingAdminFile()) {
                                payload.put("_isTrendingAdmin", true);
                            }
                            if (rm.hasTemplateAdminFile()) {
                                payload.put("_isTemplateAdmin", true);
                            }
                        }
                    }

                } catch (Exception e) {
                    //Do nothing if exception occurred while adding config data
                }

                // Example: payload {"id":5} is sent as source= followed by the URL-encoded form of
                // {"config":{"id":5,"_appId":...}}; a null payload sends source=%7B%7D.
                JSONObject jsonPostData = new JSONObject();
                if (payload != null) {
                    jsonPostData.put("config", payload);
                }

                String postData = URLEncoder.encode("source", "UTF-8") + "=" + URLEncoder.encode(jsonPostData.toString(), "UTF-8");
                writer.write(postData);
                writer.flush();
                // Closing the writer and stream completes the request body before getResponseCode
                // waits for the reply.
                writer.close();
                os.close();

                responseCode = connection.getResponseCode();
                // Only a 200 response has its body read. Any other code, including other 2xx
                // codes, becomes an error object whose message is Error code : N.
                if (responseCode == 200) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    String line;
                    String result = "";
                    while ((line = reader.readLine()) != null) {
                        // readLine strips line breaks, so the result is the body with them
                        // removed.
                        result += line;
                    }

                    return result;
                } else {
                    return "{ \"error\": true, \"errorMessage\" : " + JSONObject.quote("Error code : " + responseCode) + " }";
                }
            } catch (Exception e) {

                log("Error in ExecuteApiRequest (" + listener.getApiRequestEndPoint() + " - " + responseCode + ") " + e.toString());
                // NetworkErrorHandler supplies the message text, and quoting it keeps the error
                // object valid JSON.
                return "{ \"error\": true, \"errorMessage\" : " + JSONObject.quote(NetworkErrorHandler.getErrorMessage(e)) + " }";
            }
        }

        @Override
        public void onPostExecute(String result) {

            log("onPostExecute  (" + cancelled + ") " + listener.getApiRequestEndPoint() + " ,, \n" + result);

            if (!cancelled) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Success means a success key is present, whatever its value, so {"success":
                    // false} also takes this branch.
                    if (jsonObject.has("success")) {
                        if (listener instanceof ApiObjectCallback) {
                            JSONObject obj = null;

                            if (jsonObject.has("result")) {
                                // getJSONObject throws when result is not an object; that lands in
                                // the catch, which reports an error and skips onApiRequestAlways.
                                obj = jsonObject.getJSONObject("result");
                            }

                            ((ApiObjectCallback) listener).onApiRequestDone(obj);
                        } else if (listener instanceof ApiArrayCallback) {
                            JSONArray array = null;

                            if (jsonObject.has("result")) {
                                array = jsonObject.getJSONArray("result");
                            }

                            ((ApiArrayCallback) listener).onApiRequestArray(array);
                        }

                        listener.onApiRequestAlways(result);
                    } else {
                        // Falls back to a default message when the body has no errorMessage.
                        listener.onApiRequestError((jsonObject.optString("errorMessage", "Failed to execute Api Request")));
                        listener.onApiRequestAlways(result);
                    }
                } catch (Exception e) {
                    // Parse failures, such as a 200 body that is not JSON, report only an error;
                    // onApiRequestAlways is not called on this path.
                    listener.onApiRequestError(NetworkErrorHandler.getErrorMessage(e));
                }
            }
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Executor getPreferredExecutor() {
            return AsyncTaskExecutors.parallelExecutor;
        }
    }

    public static class MultipartApiTask extends ExecutorAsyncTask<String, String, String> {

        /**
         * Each task creates its own OkHttpClient.
         */
        public OkHttpClient client = new OkHttpClient();
        public MultipartApiRequest callback = null;
        /**
         * Kept so cancelAsyncTask can cancel the call in flight; it is cleared in finally.
         */
        public Call call = null;

        public MultipartApiTask(MultipartApiRequest callback) {
            this.callback = callback;

        }

        @Override
        public void cancelAsyncTask(boolean interrupt) {
            if (call != null && getStatus() != AsyncTask.Status.FINISHED) {
                // After call.cancel, execute throws an IOException, which doInBackground turns
                // into an error object.
                call.cancel();
            }
        }


        @Override
        public String doInBackground(String... sUrl) {
            try {
                Request request = new Request.Builder()
                        .url(callback.getApiRequestEndPoint().toString())
                        .post(callback.getRequestBody())
                        .build();

                call = client.newCall(request);

                Response response = call.execute();
                // isSuccessful accepts any 2xx code, unlike the 200-only check in ApiRequestTask.
                if (response.isSuccessful()) {
                    // string() reads the whole response body into memory as one string.
                    String resp = response.body().string();
                    return resp;
                } else {
                    log("Error in ExecuteMultipartApiRequest (" + callback.getApiRequestEndPoint() + " - " + -1 + ") " + response);
                    return "{ \"error\": true, \"errorMessage\" : " + JSONObject.quote("Unexpected code " + response) + " }";
                }
            } catch (Exception e) {
                return "{ \"error\": true, \"errorMessage\" : " + JSONObject.quote(NetworkErrorHandler.getErrorMessage(e)) + " }";
            } finally {
                // Cleared whether the call succeeded or failed, so a later cancelAsyncTask has
                // nothing left to cancel.
                call = null;
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (!isCancelled()) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // As in ApiRequestTask, only the presence of the success key is checked, not
                    // its value.
                    if (jsonObject.has("success")) {
                        if (callback instanceof MultipartObjectCallback) {
                            JSONObject obj = null;

                            if (jsonObject.has("result")) {
                                obj = jsonObject.getJSONObject("result");
                            }

                            ((MultipartObjectCallback) callback).onApiRequestDone(obj);
                        } else if (callback instanceof MultipartArrayCallback) {
                            JSONArray array = null;

                            if (jsonObject.has("result")) {
                                array = jsonObject.getJSONArray("result");
                            }

                            ((MultipartArrayCallback) callback).onApiRequestArray(array);
                        }

                        callback.onApiRequestAlways(result);
                    } else {
                        // Uses getString, so an error body without errorMessage throws. The catch
                        // then reports that exception's message instead and skips
                        // onApiRequestAlways.
                        callback.onApiRequestError(jsonObject.getString("errorMessage"));
                        callback.onApiRequestAlways(result);
                    }
                } catch (Exception e) {
                    callback.onApiRequestError(NetworkErrorHandler.getErrorMessage(e));
                }
            }
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Executor getPreferredExecutor() {
            return AsyncTaskExecutors.parallelExecutor;
        }
    }

    /**
     * Each constant's request URL comes from toString below, not from its name.
     */
    public enum ApiEndpoints {
        REGISTER_DEVICE,
        UPDATE_CURRENT_APP_VERSION_IN_ERP,
        REPORT_APP_CRASH,
        GET_LATEST_PROMO_DETAILS,
        GET_LATEST_APP_VERSION_DETAILS,
        UPDATE_LAST_SEEN_OF_DEVICE,
        TOGGLE_VERIFIED_STATUS_OF_TRENDING_WORK,

        ADD_EXPORTED_IMAGE_AS_TRENDING,
        REMOVE_EXPORTED_IMAGE_FROM_TRENDING,

        GET_TRENDING_WORKS,
        GET_FACEBOOK_PAGE_POSTS,
        GET_FACEBOOK_PAGE_POSTS_GIF,

        GET_ALL_BACKGROUND_FRAMES_DATA,
        GET_ALL_CLIP_ARTS_DATA,
        GET_ALL_CUSTOM_FONTS_DATA,
        GET_ALL_TAGGED_IMAGE_TAGS,
        GET_TAGGED_IMAGES,
        TOGGLE_FAVORITE_STATUS_OF_TRENDING_WORK,

        GET_ALL_TEMPLATES_DATA,

        UPLOAD_TEMPLATE,

        GET_ERP_UPDATES,
        GET_LATEST_ERP_UPDATE,
        GET_LATEST_ERP_UPDATE_FOR_DAILY_NOTIFICATION,

        GET_WATERMARKS,
        GET_ALL_QUOTES_DATA,
        GET_ALL_PATTERNS_DATA,

        INSERT_WATERMARK_REMOVAL_HISTORY,

        UPDATE_FACEBOOK_LOGIN_INFORMATION,

        TRACK_ERP_UPDATE_ACTION_STATUS,

        CONVERT_STICKER_TO_WEBP,

        CONVERT_STICKER_TO_WEBP_PORT_80,

        SUBMIT_FEEDBACK;

        @Override
        public String toString() {
            // The URL is rebuilt on every call from the current static prefix, so reassigning
            // baseUrl redirects later requests.
            switch (this) {
                case REGISTER_DEVICE:
                    return baseUrl + "/registerDevice";
                case UPDATE_CURRENT_APP_VERSION_IN_ERP:
                    return baseUrl + "/updateCurrentAppVersionInErp";
                case REPORT_APP_CRASH:
                    return baseUrl + "/reportAppCrash";
                case GET_LATEST_PROMO_DETAILS:
                    return baseUrl + "/getLatestPromoDetails";
                case UPDATE_LAST_SEEN_OF_DEVICE:
                    return baseUrl + "/updateLastSeenOfDevice";

                case INSERT_WATERMARK_REMOVAL_HISTORY:
                    return baseUrl + "/insertWatermarkRemovalHistory";

                case GET_LATEST_APP_VERSION_DETAILS:
                    return baseUrl + "/getLatestAppVersionDetails";

                case ADD_EXPORTED_IMAGE_AS_TRENDING:
                    return baseUrl + "/addExportedImageAsTrending";

                case REMOVE_EXPORTED_IMAGE_FROM_TRENDING:
                    return baseUrl + "/removeExportedImageFromTrending";

                case GET_TRENDING_WORKS:
                    return baseUrl + "/getTrendingWorks";

                case GET_ALL_BACKGROUND_FRAMES_DATA:
                    return baseUrl + "/getAllBackgroundFramesData";
                case GET_ALL_CLIP_ARTS_DATA:
                    return baseUrl + "/getAllClipArtsData";
                case GET_ALL_TEMPLATES_DATA:
                    return baseUrl + "/getAllTemplatesData";

                case GET_ALL_TAGGED_IMAGE_TAGS:
                    return baseUrl + "/getAllTaggedImageTags";
                case GET_TAGGED_IMAGES:
                    return baseUrl + "/getTaggedImages";

                case GET_ERP_UPDATES:
                    return baseUrl + "/getErpUpdates";
                case GET_LATEST_ERP_UPDATE:
                    return baseUrl + "/getLatestErpUpdate";
                case GET_LATEST_ERP_UPDATE_FOR_DAILY_NOTIFICATION:
                    return baseUrl + "/getLatestErpUpdateForDailyNotification";

                case GET_WATERMARKS:
                    return baseUrl + "/getWatermarks";

                case GET_ALL_QUOTES_DATA:
                    return baseUrl + "/getAllQuotesData";

                case GET_ALL_PATTERNS_DATA:
                    return baseUrl + "/getAllPatternsData";

                case GET_ALL_CUSTOM_FONTS_DATA:
                    return baseUrl + "/getAllCustomFontsData";

                case TOGGLE_FAVORITE_STATUS_OF_TRENDING_WORK:
                    return baseUrl + "/toggleFavoriteStatusOfTrendingWork";

                case TOGGLE_VERIFIED_STATUS_OF_TRENDING_WORK:
                    return baseUrl + "/toggleVerifiedStatusOfTrendingWork";

                case UPLOAD_TEMPLATE:
                    return baseUrl + "/uploadTemplate";

                case GET_FACEBOOK_PAGE_POSTS:
                    return baseUrl + "/getFacebookPagePosts";

                case GET_FACEBOOK_PAGE_POSTS_GIF:
                    return baseUrl + "/getFacebookPagePosts_Gif";

                case SUBMIT_FEEDBACK:
                    return baseUrl + "/submitFeedback";

                case TRACK_ERP_UPDATE_ACTION_STATUS:
                    return baseUrl + "/trackErpUpdateActionStatus";

                case UPDATE_FACEBOOK_LOGIN_INFORMATION:
                    return baseUrl + "/updateFacebookLoginInformation";

                case CONVERT_STICKER_TO_WEBP:
                    return baseUrl + "/convertStickerToWebp";

                // This is the only endpoint built on baseUrlPort80; its path is the same as
                // CONVERT_STICKER_TO_WEBP.
                case CONVERT_STICKER_TO_WEBP_PORT_80:

                    return baseUrlPort80 + "/convertStickerToWebp";

            }
            // Every current constant has a case above, so this is reached only by a constant added
            // without one.
            return null;
        }
    }
}
