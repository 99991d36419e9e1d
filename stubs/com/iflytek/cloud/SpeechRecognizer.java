// Stand-in for the iFlytek speech SDK (not served): the recognition service can't be had, so a session
// begins and ends as asked and reports that no speech was recognised (error 10118).
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int NO_SPEECH = 10118;
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) initListener.onInit(0);
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    public void stopListening() {
        if (listener == null) return;
        listener.onEndOfSpeech();
        listener.onError(new SpeechError(NO_SPEECH, "no speech recognised"));
        listener = null;
    }
}
