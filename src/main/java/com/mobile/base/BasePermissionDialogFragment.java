/*
 * Gives dialog fragments a runtime-permission helper and a spoken alert. playAlertSound uses the
 * device's default language and country to choose between a bundled raw sound played as a Ringtone
 * and text read aloud by TextToSpeech. The choice runs in a task handed to ExecutorManager, and
 * speech only starts later, from the TextToSpeech init callback. The tts and ringtone fields hold
 * the current player so onPause can stop it and onDestroy can release it.
 */
package com.mobile.base;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import java.util.Locale;

import app.executor.ExecutorManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 定义权限辅助
 */
public abstract class BasePermissionDialogFragment extends BaseDialogFragment {
    /**
     * Created in onCreate, so it is null until the fragment has been created.
     */
    public RxPermissions permissionHelper;
    /**
     * Holds the most recent engine; each speakText call shuts the previous one down and replaces
     * it.
     */
    public TextToSpeech tts;

    /**
     * Set by each resource-sound branch of playAlertSound, stopped in onPause and cleared in
     * onDestroy.
     */
    public Ringtone ringtone;
    /**
     * Engine setup is asynchronous, so nothing is spoken until onInit fires. texten is the English
     * fallback, used when the requested locale has no voice data or is unsupported.
     */
    private void speakText(final String text, final Locale locale, final String texten)
    {
        // Releases the previous engine so only one is alive at a time.
        if (null != tts) {
            tts.shutdown();
        }
        tts = new TextToSpeech(getActivity(), new TextToSpeech.OnInitListener()
        {
            @Override
            public void onInit(int status)
            {
                // The callback can arrive after the host activity has gone, and in that case
                // nothing is spoken or shown.
                if(getActivity() == null || getActivity().isFinishing())
                {
                    return;
                }
                if (status == TextToSpeech.SUCCESS)
                {
                    int result = tts.setLanguage(locale);
                    // Example: with Locale.KOREA and no Korean voice installed, setLanguage
                    // returns LANG_MISSING_DATA, so the engine switches to US English and speaks
                    // texten instead of text.
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        // 如果语言不支持或数据缺失，设置为默认
                        tts.setLanguage(Locale.US);
                        tts.setPitch(0.8f);
                        tts.setSpeechRate(1.0f);
                        tts.speak(texten, TextToSpeech.QUEUE_FLUSH, null, "");
                    }
                    else {
                        // 设置语速
                        tts.setPitch(0.8f);
                        tts.setSpeechRate(1.0f);
                        // 播放文本
                        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
                    }
                }
                else
                {
                    // If the engine fails to start, the text is shown as a short toast instead.
                    Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Chooses the output by language. zh with country CN, vi and ja play the raw resource
     * resourceId. zh with any other country speaks text in Taiwanese Chinese. ko, de, fr, it and
     * en speak text in that locale, and any other language plays nothing. On a zh_HK device, for
     * instance, lang is zh and the country is HK, so speakText(text, Locale.TAIWAN, texten) runs.
     */
    @SuppressLint("NewApi")
    public void playAlertSound(final int resourceId, final String text, final String texten) {

        ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Any exception is printed and the alert is dropped. One example is the exception
                // that follows when getActivity() returns null after the fragment is detached.
                try {
                    String lang = Locale.getDefault().getLanguage();
                    if (lang.compareToIgnoreCase("zh") == 0) {
                        String zh = Locale.getDefault().getCountry();
                        if (zh.compareToIgnoreCase("CN") == 0) {
                            // Builds an android.resource URI from the resource id so
                            // RingtoneManager can play a bundled sound.
                            Uri audioUri = Uri.parse(
                                    ContentResolver.SCHEME_ANDROID_RESOURCE
                                            + "://" + getActivity().getPackageName() + "/"
                                            + resourceId);
                            ringtone = RingtoneManager.getRingtone(getActivity(),
                                    audioUri);
                            AudioAttributes.Builder builder = new AudioAttributes.Builder();
                            // Tags the playback as speech content before it starts.
                            builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                            AudioAttributes audioAttributes
                                    = builder.build();
                            ringtone.setAudioAttributes(audioAttributes);
                            ringtone.play();
                        } else {
                            speakText(text, Locale.TAIWAN, texten);
                        }
                    } else if (lang.compareToIgnoreCase("vi") == 0) {
                        Uri audioUri = Uri.parse(
                                ContentResolver.SCHEME_ANDROID_RESOURCE
                                        + "://" + getActivity().getPackageName() + "/"
                                        + resourceId);
                        ringtone = RingtoneManager.getRingtone(getActivity(),
                                audioUri);
                        AudioAttributes.Builder builder = new AudioAttributes.Builder();
                        builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        AudioAttributes audioAttributes
                                = builder.build();
                        ringtone.setAudioAttributes(audioAttributes);
                        ringtone.play();
                    } else if (lang.compareToIgnoreCase("ko") == 0) {
                        speakText(text, Locale.KOREA, texten);

                    } else if (lang.compareToIgnoreCase("ja") == 0) {
                        Uri audioUri = Uri.parse(
                                ContentResolver.SCHEME_ANDROID_RESOURCE
                                        + "://" + getActivity().getPackageName() + "/"
                                        + resourceId);
                        ringtone = RingtoneManager.getRingtone(getActivity(),
                                audioUri);
                        AudioAttributes.Builder builder = new AudioAttributes.Builder();
                        builder.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH);
                        AudioAttributes audioAttributes
                                = builder.build();
                        ringtone.setAudioAttributes(audioAttributes);
                        ringtone.play();
                    } else if (lang.compareToIgnoreCase("de") == 0) {
                        speakText(text, Locale.GERMAN, texten);
                    } else if (lang.compareToIgnoreCase("fr") == 0) {
                        speakText(text, Locale.FRENCH, texten);
                    } else if (lang.compareToIgnoreCase("it") == 0) {
                        speakText(text, Locale.ITALIAN, texten);
                    } else if (lang.compareToIgnoreCase("en") == 0) {
                        speakText(text, Locale.US, texten);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already non-null while the base class's onCreate
        // runs.
        permissionHelper = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown releases the engine, whereas stop in onPause only halts the current speech.
        if (null != tts) {
            tts.shutdown();
        }
        ringtone = null;
    }
    @Override
    public void onPause() {
        super.onPause();
        if (null != tts) {
            tts.stop();
        }
        // stop is only sent to a ringtone that exists and is currently sounding.
        if(ringtone != null && ringtone.isPlaying())
        {
            ringtone.stop();
        }
    }
}
