/*
 * Plays the notification sound and switches the ringer mode on and off. playAlarm raises the music
 * stream to a set level for one play and restores the earlier level when playback completes.
 * silenceRinger saves the current ringer mode in the multi-process counter preferences before
 * silencing, and restoreRinger reads that saved mode back.
 */
package brinotra.com.studymate.utilsIO;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import brinotra.com.studymate.R;

/**
 * SoundPlayer plays the alarm sound and switches the ringer mode.
 */
public class SoundPlayer {

    Context context;

    /**
     * Refers to the player from the latest playAlarm call; that player releases itself when
     * playback completes.
     */
    private MediaPlayer mediaPlayer;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    // plays the notification sound at a fixed volume and restores the volume afterwards
    public void playAlarm(){
        Log.d("SoundUtils", "alarm: called");

        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Saved before the change so the completion listener can put it back; if playback
            // never completes, the raised level stays.
            final int previousVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Sets index 12 on the music stream with flags 0, so no volume UI or sound is shown;
            // the valid range depends on the device's maximum for that stream.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);

            mediaPlayer=MediaPlayer.create(context, R.raw.notif);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(false);

            mediaPlayer.start();

            // On completion the volume is restored and the player released, so each playAlarm call
            // uses a fresh MediaPlayer.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            previousVolume,
                            0);

                    mp.release();
                }
            });

            Log.d("SoundUtils", "alarm: suceeded in doing it's job!");

        }catch (IllegalStateException e){
            // Only IllegalStateException is caught here; if it is thrown after the volume change,
            // the volume stays at 12 because the completion listener never runs.
            e.printStackTrace();
        }
    }

    // changes ringer settings to silent
    public void silenceRinger(){
        Log.d("SoundUtils", "changeVolumeSettingsTosilentMode: called");
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // getting previous setting
        int previousAlarmVolume= manager.getStreamVolume(AudioManager.STREAM_ALARM);
        int previousRingVolume= manager.getStreamVolume(AudioManager.STREAM_RING);
        int previousNotificationVolume= manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // storing the previous ringer settings
        context.getSharedPreferences("counter",Context.MODE_MULTI_PROCESS).edit().putInt("PREFS_PRESET_RINGTONE_SETTING",manager.getRingerMode()).apply();


        // restoreRinger puts back the mode stored just above. Calling silenceRinger twice stores
        // the silent mode itself, so a later restore leaves the ringer silent.
        manager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    // return the ringer settings to normal
    public void restoreRinger(){
        Log.d("SoundUtils", "changeVolumeSettingsToDefualt: called");
        // get last ringer settings
        int ringerMode = context.getSharedPreferences("counter", Context.MODE_MULTI_PROCESS)
                .getInt("PREFS_PRESET_RINGTONE_SETTING", AudioManager.RINGER_MODE_NORMAL);
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // With no saved value the default is RINGER_MODE_NORMAL, so calling this before
        // silenceRinger sets the ringer to normal.
        manager.setRingerMode(ringerMode);
    }

}
