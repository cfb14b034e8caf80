/*
 * Thin wrapper over Android's TextToSpeech. Its static block forces the platform class to load, so
 * calling the empty checkAvailable triggers that load, and any failure surfaces to
 * TextToSpeechHandler there.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import android.content.Context;
import android.speech.tts.TextToSpeech;

class TextToSpeechWrapper {
    private TextToSpeech mInstance;
    public static int SUCCESS = 0;
    /**
     * QUEUE_FLUSH is passed as the queue mode in speak.
     */
    public static int QUEUE_FLUSH = 0;

    static {
        // Ensure the class will load.
        try {
            Class.forName("android.speech.tts.TextToSpeech");
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public static void checkAvailable() {
        // Class must have loaded in class static block.
    }

    public TextToSpeechWrapper(Context ctx) {
        // Passes a null listener, so no callback reports when the engine has finished
        // initialising.
        mInstance = new TextToSpeech(ctx, null);
    }

    /**
     * Returns -1 once the engine has been shut down; otherwise it returns the engine's own result
     * code.
     */
    public int speak(String text) {
        return mInstance != null?mInstance.speak(text, QUEUE_FLUSH, null):-1;
    }

    public void shutdown() {
        mInstance.shutdown();
        mInstance = null;
    }
}
