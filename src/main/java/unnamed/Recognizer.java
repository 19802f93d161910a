/*
 * Singleton speech recogniser whose calls must come in order: setListener and setSession, then
 * prepare, startRecording and stopRecording. stopRecording releases the AudioRecord, so prepare
 * must run again before the next recording. A worker thread reads 100 ms chunks and appends them
 * as bytes to the shared audio buffer, posting onReady when the speaker falls silent or ten
 * seconds pass. stopRecording joins that thread and uploads the buffer on another thread. Both
 * listener calls are posted to the main looper.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Records one utterance as 16-bit PCM, tells its listener when the speaker has stopped, and sends
 * the utterance to the speech server for its transcriptions.
 */
public class Recognizer {
	public interface RecognitionListener {
		void onReady();
		void onResult(String[] data, JSONObject intdata, double[] spk);
	}

	static final int SAMPLE_RATE = 16000;
	/** A chunk louder than this (RMS) counts as speech. */
	static final double SPEECH_LEVEL = 500;
	/** Silence after speech that ends the utterance, and the longest utterance, in samples. */
	static final int END_SILENCE = SAMPLE_RATE * 7 / 10;
	/**
	 * At 16000 Hz this is 160000 samples, or ten seconds; END_SILENCE works out to 11200 samples,
	 * or 0.7 s.
	 */
	static final int MAX_SAMPLES = SAMPLE_RATE * 10;

	private static Recognizer instance;
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RecognitionListener listener;
	private String channel;
	private String session;
	private AudioRecord audioRecord;
	private Thread recordThread;
	private volatile boolean recording;
	/**
	 * The record thread fills this buffer, and stopRecording reads it only after join, so the two
	 * never use it at once.
	 */
	private ByteArrayOutputStream audio;

	private Recognizer(Context context) {
		this.context = context;
	}

	public static synchronized Recognizer getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the singleton does not hold on to an activity.
			instance = new Recognizer(context.getApplicationContext());
		}
		return instance;
	}

	public void setListener(RecognitionListener listener) {
		this.listener = listener;
	}

	public void setSession(String channel, String session) {
		this.channel = channel;
		this.session = session;
	}

	public void prepare() {
		// The buffer size is in bytes and is at least 3200. That is 1600 16-bit samples, or 100 ms
		// at 16 kHz, which matches the read chunk.
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		// A new buffer is created on each prepare, so each utterance starts empty.
		audio = new ByteArrayOutputStream();
	}

	public void startRecording() {
		// Set before the thread starts, so the loop in record sees true on its first check.
		recording = true;
		audioRecord.startRecording();
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		});
		recordThread.start();
	}

	/** Reads the microphone until stopped; calls onReady once when speech ends or the cap is hit. */
	private void record() {
		// 1600 samples per read, which is 100 ms of audio.
		short[] chunk = new short[SAMPLE_RATE / 10];
		int total = 0, silence = 0;
		boolean heardSpeech = false, ready = false;
		while (recording) {
			int n = audioRecord.read(chunk, 0, chunk.length);
			// A negative read result (an error) or zero ends the loop.
			if (n <= 0) {
				break;
			}
			double sum = 0;
			for (int i = 0; i < n; i++) {
				// Sum of squares for the RMS; samples that are all ±800 give an RMS of 800, which
				// is above SPEECH_LEVEL.
				sum += chunk[i] * (double) chunk[i];
				// The low byte is written first, then the high byte, giving little-endian 16-bit
				// samples.
				audio.write(chunk[i] & 0xff);
				audio.write((chunk[i] >> 8) & 0xff);
			}
			total += n;
			if (Math.sqrt(sum / n) > SPEECH_LEVEL) {
				heardSpeech = true;
				silence = 0;
			} else {
				silence += n;
			}
			// Silence ends the utterance only after some speech has been heard. After a loud
			// chunk, seven quiet 1600-sample chunks reach 11200. The total cap ends the utterance
			// even with no speech at all.
			if (!ready && ((heardSpeech && silence >= END_SILENCE) || total >= MAX_SAMPLES)) {
				ready = true;
				// Ends the loop from inside; the microphone stays open until stopRecording stops
				// and releases it.
				recording = false;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// listener must be set before recording starts, since it is called here
						// with no check.
						listener.onReady();
					}
				});
			}
		}
	}

	/** Stops the microphone and sends what was recorded; the reply goes to onResult. */
	public void stopRecording() {
		// No thread means recording never started or was already stopped; returning avoids
		// stopping and releasing the recorder twice.
		if (recordThread == null) {
			return;
		}
		recording = false;
		try {
			// Waiting for the thread ensures nothing more is written to audio before it is copied.
			recordThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
		recordThread = null;
		audioRecord.stop();
		audioRecord.release();
		final byte[] utterance = audio.toByteArray();
		// The upload runs on its own thread because Android does not allow network calls on the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(utterance);
			}
		}).start();
	}

	private void send(byte[] utterance) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final boolean intent = prefs.getBoolean("s2t_pref_intent", false);
		// The base address, user id, language, format and intent flag come from the default
		// preferences, each with a built-in default. "transcribe/" is appended directly, so a
		// stored base must end with a slash.
		String url = Uri.parse(prefs.getString("s2t_pref_base_url", "https://dev.speech-api.example/transcription_api/") + "transcribe/")
				.buildUpon()
				.appendQueryParameter("channel", channel)
				.appendQueryParameter("session_id", session)
				.appendQueryParameter("user_id", String.valueOf(prefs.getInt("s2t_pref_app_user_ID", -1)))
				.appendQueryParameter("language", prefs.getString("s2t_pref_language", "EN"))
				.appendQueryParameter("format", prefs.getString("s2t_pref_format", "opus"))
				.appendQueryParameter("intent", String.valueOf(intent))
				.build().toString();
		String[] data = new String[0];
		JSONObject intdata = null;
		double[] spk = new double[0];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/octet-stream");
			// The token for the Authorization header comes from a string resource.
			connection.setRequestProperty("Authorization", "Token " + context.getResources().getString(R.string.livtoken));
			OutputStream out = connection.getOutputStream();
			out.write(utterance);
			out.close();
			JSONObject reply = new JSONObject(readAll(connection.getInputStream()));
			// "transcriptions" is required. If it is missing or any earlier step throws, the catch
			// leaves empty data, a null intent and empty scores.
			JSONArray texts = reply.getJSONArray("transcriptions");
			data = new String[texts.length()];
			for (int i = 0; i < data.length; i++) {
				data[i] = texts.getString(i);
			}
			// The intent object is read only when the preference asked for it.
			intdata = intent ? reply.optJSONObject("intent") : null;
			JSONArray scores = reply.optJSONArray("speaker_scores");
			// A missing speaker_scores array gives an empty score array.
			spk = new double[scores == null ? 0 : scores.length()];
			for (int i = 0; i < spk.length; i++) {
				spk[i] = scores.getDouble(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String[] resultData = data;
		final JSONObject resultIntent = intdata;
		final double[] resultSpk = spk;
		// onResult is posted even after a failure, so each send reaches the listener once on the
		// main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(resultData, resultIntent, resultSpk);
			}
		});
	}

	static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		// Reads to the end, closes the stream even on error, and decodes the bytes as UTF-8.
		return out.toString("UTF-8");
	}
}
