/*
 * An activity that records one utterance through the bound speech service and returns the
 * transcription to its caller as an activity result. onCreate requests the record-audio permission
 * if needed, and setupViews then binds the service. When the connection arrives, the caller's
 * language, audio format and intent-flag extras are copied into the service's preferences before
 * recording starts. Recording starts at once if a stored user id exists; otherwise it waits for
 * the service's registration callback. After that the service listener drives the flow: onReady
 * stops recording, onResult packs the results and finishes, and a failed registration shows an
 * error message.
 */
package ai.liv.s2tlibrary;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Iterator;

import org.json.JSONObject;

import unnamed.PreferenceHelper;
import unnamed.R;

/**
 * <p><b>Speech2TextIntent Class</b></p>
 * <p>Speech To Text class that works as an intent, allowing other to use
 * this class for speech transcription by running the intent returnin the
 * transcription data under a Bundle</p>
 */
public class Speech2TextIntent extends AppCompatActivity {
    S2TService service;
    TextView statusText;
    ImageButton recordButton;
    private final int requestCode = 1;
    private static final String TAG = Speech2TextIntent.class.getName();
    boolean serviceBound = false;
    public Context context = this;
    private boolean recognitionReady = false;

    private ServiceConnection connection = new ServiceConnection() {
        //connecting speech 2 text service
        @Override
        public void onServiceConnected(ComponentName name, IBinder bind) {
            // The service field must be set before the apply methods run, because each of them
            // writes through it.
            S2TService.LocalBinder binder = (S2TService.LocalBinder) bind;
            service = binder.getService();
            serviceBound = true;
            applyLanguage();
            applyFormat();
            applyIntentFlag();
            // The service stores this id after a successful registration, and -1 means none is
            // stored yet. In that case the service's onBind has already started registration, and
            // recording begins from onRegistered instead.
            int id = PreferenceHelper.getInt(context, "s2t_pref_app_user_ID", -1);
            //when user exists start listening
            if(id != -1)
                startListening();
            //call when the result pass from the s2t server
            service.setListener(new S2TService.Listener() {
                //stops recording once the recogniser reports it is ready
                @Override
                public void onReady() {
                    onRecognitionEnded();
                }

                //returns the results to the caller and closes the activity
                @Override
                public void onResult(String[] data, JSONObject intdata, double[] spk) {
                    // "resultList" always holds the text array. The "intent" bundle is added only
                    // when intent data is non-null, with each field copied as a string, and any
                    // key whose read throws is skipped silently.
                    Intent intentResult = new Intent();
                    Bundle bundle = new Bundle();
                    intentResult.putExtra("resultList",data);
                    if (intdata!=null) {
                        Iterator<String> iter = intdata.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            try {
                                bundle.putString(key, intdata.getString(key));
                            } catch (Exception e) {
                            }
                        }
                        intentResult.putExtra("intent",bundle);
                    }
                    // finish() leads to onStop, which unbinds from the service.
                    setResult(RESULT_OK, intentResult);
                    finish();

                }

                @Override
                public void onRegistered(boolean status) {
                    Log.i("success","success "+status);
                    // A true status means the service has stored the user id returned by the
                    // server, so recording can begin now.
                    if (status) {
                        recognitionReady = true;
                        startListening();
                    } else {
                        showConnectionError();
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * Stores the "language" extra, or "EN" when there are no extras or the key is absent.
     */
    private void applyLanguage() {
        Bundle b = getIntent().getExtras();
        String lang = null;
        if (b != null) {
            lang = b.getString("language");
            if (lang == null) {
                service.saveLanguage("EN");
            } else {
                service.saveLanguage(lang);
            }
        } else {
            service.saveLanguage("EN");
        }
    }
    /**
     * Stores the "audio_format" extra, or "opus" when there are no extras or the key is absent.
     */
    private void applyFormat() {
        Bundle b = getIntent().getExtras();
        String format = null;
        if (b != null) {
            format = b.getString("audio_format");
            if (format == null) {
                service.saveFormat("opus");
            } else {
                service.saveFormat(format);
            }
        } else {
            service.saveFormat("opus");
        }
    }
    private void applyIntentFlag() {
        Bundle b = getIntent().getExtras();
        boolean intentFlag = false;
        if (b != null) {
            // Bundle.getBoolean returns false for a missing key, so the flag is off unless the
            // caller sets it.
            intentFlag = b.getBoolean("intent");
            if (service != null) {
                service.saveIntentFlag(intentFlag);
            }
        } else {
            service.saveLanguage("EN");
            service.saveFormat("opus");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content view is set, so this must stay
        // ahead of setupViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Binding and view setup wait for RECORD_AUDIO to be granted. If a request is needed, the
        // flow resumes in onRequestPermissionsResult under request code 1.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
        }else {
            setupViews();
        }
    }

    private void setupViews(){
        // BIND_AUTO_CREATE creates the service if needed. The connection callback is delivered
        // later on the main thread, so the views found below are already set when
        // onServiceConnected uses them.
        final Intent intent = new Intent(this, S2TService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
        setContentView(R.layout.activity_speech2_text_intent);
        statusText = (TextView) findViewById(R.id.s2t_statustext); //connect to ui elements
        recordButton = (ImageButton) findViewById(R.id.s2t_recordbutton);
    }
    //code for recognition end
    public void onRecognitionEnded(){
        // This runs from both the record button and the service's onReady. Any exception is
        // printed and swallowed, so a failure here leaves the screen open.
        try
        {
            statusText.setText("Recognising...");
            service.stopRecording();
            recordButton.setImageResource(R.drawable.sound_startsmall_up);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    @Override
    public void onStop(){
        // Unbinding and finishing here means leaving the screen ends the whole session. If
        // unbinding throws, super.onStop() still runs in the catch block, as the activity
        // lifecycle requires.
        try {
            if(connection != null) {
                unbindService(connection); //disconnect from service
            }
            super.onStop();
            finish();
        } catch(Exception e) {
            super.onStop();
            e.printStackTrace();
        }
    }
    private void startListening(){
        // Each call starts a fresh session with a new random id. After that, tapping the button
        // ends the utterance early.
        service.startRecording();
        statusText.setText("Listening...");
        recordButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                onRecognitionEnded();
            }
        });
    }
    private void showConnectionError(){
        statusText.setText("Please Check Your internet connection, App's Permissions or restart the app");
    }

    //code for permission request result
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[],
                                           int[] grantResults) {
        // Only code 1, the value of the requestCode field, is handled here.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setupViews();
                } else {
                    // permission denied: show the error message
                    setContentView(R.layout.activity_speech2_text_intent);
                    // The layout has to be set here because setupViews never ran on this path.
                    statusText = (TextView) findViewById(R.id.s2t_statustext);
                    showConnectionError();
                }
                return;
            }
        }
    }
    }
