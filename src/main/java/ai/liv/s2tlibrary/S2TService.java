package ai.liv.s2tlibrary;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.Recognizer;
import unnamed.RequestQueueSingleton;

/**
 * <p><b>Speech 2 Text Service Class</b>
 * <p>Service for recording and server communication for speech to text requests</p>
 */
public class S2TService extends Service {
    /**
     * interface <b>Listener</b>
     * <p>listens for events from the S2TService, such as when
     * transcriptions or intent data arrives </p>
     */
    public interface Listener {
        void onReady();
        void onResult(String[] data, JSONObject intdata, double[] spk);
        void onRegistered(boolean status);
    }
    //binder handed out by onBind to get the service back
    private final IBinder binder = new LocalBinder();
    /**
     * Must be set through setListener before the recognizer or a registration reply calls back,
     * because those callbacks call it directly.
     */
    private Listener listener;
    private final String className = getClass().getName();
    private boolean recording = false;
    //the recognizer instance for this class
    private Recognizer recognizer;

    public class LocalBinder extends Binder {
        public S2TService getService()
        {
            return S2TService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The recognizer is created on every bind so that startRecording has an instance once a
        // client holds the binder.
        ensureRecognizer();
        //if the sharedpreferences appuser is not found call the registration to fetch the appuser
        if(PreferenceHelper.getInt(this, "s2t_pref_app_user_ID", -1) == -1)
        {
            Log.i("init", "init first time user creation");
            // Registration runs only while no app user id is stored. -1 is the "not registered"
            // marker, and it is also written back on failure.
            registerAppUser();
        }
        return binder;
    }

    /**
     * Builds the recognizer once per service instance; later calls keep the first one. The
     * forwarding listener reads the listener field when each event arrives, so the client set most
     * recently receives it.
     */
    public void ensureRecognizer() {
        if(recognizer == null) {
            recognizer = Recognizer.getInstance(getApplicationContext());
            //register the listener in the recognition instance
            recognizer.setListener(new Recognizer.RecognitionListener() {
                //forwards that the recogniser is ready
                @Override
                public void onReady() {
                    listener.onReady();
                }
                //forwards the results of the utterance
                @Override
                public synchronized void onResult(String[] data, JSONObject intdata, double[] spk) {
                    listener.onResult(data, intdata, spk);
                }
            });
        }
    }
    //begins the recording utterance
    public String startRecording() {
        // Each recording gets a fresh random session id.
        String sessionID = UUID.randomUUID().toString();
        recognizer.setSession("1", sessionID);
        recognizer.prepare();
        recognizer.startRecording();
        recording = false;
        return "Recording...";
    }
    //stops the recording utterance
    public String stopRecording() {
        recognizer.stopRecording();
        return "Stopped recording";
    }

    //save the language chosen along with the SDK call to the sharedpreference
    public boolean saveLanguage(String lang) {
        return PreferenceHelper.putString(this, "s2t_pref_language", lang);
    }

    public boolean saveFormat(String format) {
        return PreferenceHelper.putString(this, "s2t_pref_format", format);
    }

    public boolean saveIntentFlag(boolean flag) {
        return PreferenceHelper.putBoolean(this, "s2t_pref_intent", flag);
    }

    //register the listener
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    //to get the appuser from the server. the user details are sent to server through a JSON.
    private void registerAppUser() {
        // If a field cannot be put, the error is only logged and the request still goes out with
        // the fields put so far.
        JSONObject jsonObject = new JSONObject();
        try {
            //Put data into JSON Object
            jsonObject.put("device_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            jsonObject.put("os_version", Build.VERSION.SDK_INT);
            jsonObject.put("device_info", PreferenceHelper.getDeviceInfo());
            jsonObject.put("app_version", "lib-1.11");
            jsonObject.put("platform", "android");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The base URL comes from preferences, with a built-in default, and "appusers/" is
        // appended to it, so a stored base URL must end with a slash.
        String URL = PreferenceHelper.getString(this, "s2t_pref_base_url", "https://dev.speech-api.example/transcription_api/") + "appusers/";
        //make json object request past the above JSON to server and receive appid
        JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A reply without an integer user_id counts as a failed registration, and
                        // no id is stored.
                        int uid = -1;
                        try {
                            uid = response.getInt("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onRegistered(false);
                            return;
                        }
                        // Storing the id stops later binds from registering again.
                        PreferenceHelper.putInt(getBaseContext(), "s2t_pref_app_user_ID", uid);

                        listener.onRegistered(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Writing -1 on failure makes the next bind retry registration.
                        PreferenceHelper.putInt(getBaseContext(), "s2t_pref_app_user_ID", -1);
                        listener.onRegistered(false);
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // The token is read from a string resource when the request is sent and goes out
                // as "Token <value>" in the Authorization header.
                String token = "Token " + getApplicationContext().getResources().getString(R.string.livtoken);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }

        };

        //Add JSON request to the request queue
        RequestQueueSingleton.getInstance(this).addToRequestQueue(jsonObjectReq);
    }

}
