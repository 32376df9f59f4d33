/*
 * Drives one sung song through a fixed order: setters, then prepare(), which parses the lyrics and
 * prepares the player asynchronously, then start(). begin() runs once both the player is prepared
 * and start() has been called, whichever comes last. The recorder hands each PCM buffer to
 * onRecordData, which feeds the scoring engine and the AAC take; the engine's results come back
 * through onScoredSuccess and onScoredError. release() is one-shot and tears things down in order:
 * recorder, take, engine, player.
 */
package com.iflytek.challenge.oneevaluation;

import android.app.Activity;
import android.util.Log;

import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.challenge.lyrics.LyricLine;
import com.iflytek.challenge.lyrics.LyricsParser;
import com.iflytek.challenge.player.ChallengePlayer;
import com.iflytek.challenge.player.LocalVideoPlayer;
import com.iflytek.challenge.player.Player;
import com.iflytek.challenge.recorder.AacWriter;
import com.iflytek.challenge.recorder.AudioRecorder;
import com.iflytek.challenge.recorder.DefaultRecorder;
import com.iflytek.challenge.recorder.RecordDataListener;
import com.iflytek.challenge.ses.ScoreResult;
import com.iflytek.ses.ScoreResponse;
import com.iflytek.ses.SesLocalEngine;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

/**
 * Sings one song: plays it, records the microphone to the take (AppPaths.cacheDir + "sound.aac", AAC)
 * and, when scoring, has each sentence scored by the scoring engine ({@link SesLocalEngine}, a native
 * library). Where the engine's library is not there or no microphone records, the song plays
 * unscored: the failure goes to {@link EvaluationListener#onEvaluateError(String)} and
 * {@link EvaluationCallback#setScoreAllowed} gets false. Scores come only from the engine.
 */
public class Evaluator implements SesLocalEngine.OnSesScoredListener, RecordDataListener {

    private static final String TAG = "Evaluator";
    private static final int SAMPLE_RATE = 44100;
    private static final int VOLUME_STEP = 10;

    private final Activity activity;
    private EvaluationListener listener;
    private EvaluationCallback callback;
    private EvaluationParams params;
    /**
     * Read only in begin(), so changing it after the song starts has no effect.
     */
    private boolean scoringEnabled;
    private String musicPath;
    private File lyricFile;
    private List<LyricLine> lyricLines;

    private ChallengePlayer player;
    private AudioRecorder recorder;
    private SesLocalEngine engine;
    private AacWriter take;
    /**
     * prepared and startRequested meet in begin(); started and released keep begin() from running
     * twice or after release().
     */
    private boolean prepared = false;
    private boolean startRequested = false;
    private boolean started = false;
    private boolean released = false;

    /** 1 original, -1 accompaniment. */
    private int vocalMode = -1;
    /**
     * The reverb mode handed to the recorder; the same values the sound console offers (1, 3, 5).
     */
    private int soundMode = 3;
    private int musicVolume = 100;
    private int micVolume = 50;
    private boolean muted = false;

    public Evaluator(Activity activity) {
        this.activity = activity;
    }

    public void setEvaluationListener(EvaluationListener listener) {
        this.listener = listener;
    }

    public void setEvaluationCallback(EvaluationCallback callback) {
        this.callback = callback;
    }

    public void setParams(EvaluationParams params) {
        this.params = params;
    }

    public void setScoringEnabled(boolean enabled) {
        scoringEnabled = enabled;
    }

    public void setMusicPath(String path) {
        musicPath = path;
    }

    public void setLyricFile(File file) {
        lyricFile = file;
    }

    /** The vocal track to start with: 1 original, -1 accompaniment. */
    public void setToneShift(int shift) {
        // Any value other than 1 means accompaniment.
        vocalMode = shift == 1 ? 1 : -1;
    }

    /** The song's player, made for the music path: a local MV file gets the video player. */
    public Player getPlayer() {
        if (player == null) {
            String path = musicPath == null ? "" : musicPath.toLowerCase();
            // A path containing "://" counts as a stream and gets ChallengePlayer even when it
            // ends in ".mp4"; "/sdcard/A.MP4" is lowercased and gets the video player.
            boolean localVideo = !path.contains("://") && (path.endsWith(".mp4") || path.endsWith(".ts")
                    || path.endsWith(".mkv") || path.endsWith(".3gp"));
            player = localVideo ? new LocalVideoPlayer() : new ChallengePlayer();
        }
        return player;
    }

    public List<LyricLine> getLyricLines() {
        return lyricLines;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    /** Reads the lyrics and prepares the song; {@link #start()} plays it once prepared. */
    public void prepare() throws IOException {
        // Without a lyric file, lyricLines is left as it was, null on a new evaluator.
        if (lyricFile != null && lyricFile.exists()) {
            Reader reader = new InputStreamReader(new FileInputStream(lyricFile), "UTF-8");
            try {
                lyricLines = new LyricsParser().parse(reader);
            } finally {
                reader.close();
            }
        }
        // Makes the player for the current musicPath, so setMusicPath must come before prepare().
        getPlayer();
        player.setDataSource(musicPath);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Preparation may finish before start() is called; the flag holds it until then.
                prepared = true;
                if (startRequested) {
                    begin();
                }
            }
        });
        player.prepareAsync();
    }

    /** Plays the song (when prepared) and starts scoring it. */
    public void start() {
        startRequested = true;
        if (prepared) {
            begin();
        }
    }

    private void begin() {
        // Guards against both orders in which prepared and start meet, and against a late
        // onPrepared arriving after release().
        if (started || released) {
            return;
        }
        started = true;
        // The engine starts before the recorder so the first buffers can reach it, and so a
        // microphone failure knows whether there is scoring to call off.
        if (scoringEnabled) {
            startScoring();
        }
        startRecording();
        // Track 0 is the original and track 1 the accompaniment; a single-track file keeps its
        // only track.
        if (player.getTrackCount() >= 2) {
            player.selectAudioTrack(vocalMode == 1 ? 0 : 1);
        }
        // Volume 0–100 maps to 0–1; for example 70 gives 0.7, and muted gives 0.
        player.setVolume(muted ? 0 : musicVolume / 100f);
        player.start();
        if (listener != null) {
            listener.onEvaluateStarted();
        }
        if (callback != null) {
            // Called here, straight after playback starts.
            callback.onSongEnded();
        }
    }

    private void startScoring() {
        try {
            engine = new SesLocalEngine();
            byte[] lyricData = readLyricData();
            // With no lyric file, the engine is given an empty array of length 0.
            if (!engine.init(lyricData, lyricData.length, activity.getFilesDir().getPath(), 0)) {
                scoringFailed("scoring engine init failed", null);
                return;
            }
        } catch (LinkageError e) {
            engine = null;
            scoringFailed("scoring engine not available", e);
            return;
        }
        // The engine reports scores only after a successful init.
        engine.setOnSesScoredListener(this);
    }

    /** Records the microphone for the take and the engine. */
    private void startRecording() {
        try {
            // A take that cannot be opened is only logged; the microphone still feeds the engine.
            take = new AacWriter(new File(AppPaths.cacheDir + "sound.aac"), SAMPLE_RATE);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "the take cannot be written", e);
        }
        recorder = new DefaultRecorder();
        // If either init or start fails, the recorder and the take are dropped; scoring is called
        // off only when an engine was running, and the song plays on.
        if (!recorder.init(this) || !recorder.start()) {
            recorder.release();
            recorder = null;
            closeTake();
            if (engine != null) {
                scoringFailed("microphone not available", null);
            }
            return;
        }
        recorder.setMicVolume(micVolume);
        recorder.setReverbMode(soundMode);
    }

    private byte[] readLyricData() {
        if (lyricFile == null || !lyricFile.exists()) {
            return new byte[0];
        }
        // Sized by the file length cast to int; the loop reads until the array is full or the
        // stream ends.
        byte[] data = new byte[(int) lyricFile.length()];
        try {
            FileInputStream in = new FileInputStream(lyricFile);
            try {
                int off = 0;
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new byte[0];
        }
        return data;
    }

    private void scoringFailed(String message, Throwable cause) {
        Log.w(TAG, message, cause);
        // Releasing here means onRecordData stops feeding the engine once the field is null.
        if (engine != null) {
            engine.release();
            engine = null;
        }
        if (callback != null) {
            callback.setScoreAllowed(false);
        }
        if (listener != null) {
            listener.onEvaluateError(message);
        }
    }

    @Override
    public void onRecordData(int len, int chns, short[] buf) {
        // Each field is read once into a local, so the null check and the call see the same object
        // even if release() clears the field in between.
        SesLocalEngine e = engine;
        if (e != null) {
            e.process(buf, len);
        }
        AacWriter w = take;
        if (w != null) {
            try {
                w.write(buf, len);
            } catch (IOException ex) {
                Log.w(TAG, "the take is not written", ex);
            }
        }
    }

    private void closeTake() {
        if (take != null) {
            try {
                take.close();
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "the take is not closed", e);
            }
            take = null;
        }
    }

    @Override
    public void onScoredSuccess(ScoreResponse response) {
        if (callback != null) {
            callback.onSentenceScore(response.getSentenceIndex(), response.getSentenceScore(), new ScoreResult(response));
        }
    }

    @Override
    public void onScoredError(int errorCode) {
        if (listener != null) {
            listener.onEvaluateError("scoring error " + errorCode);
        }
    }

    /** Pauses or resumes the song and the recording; true when now paused. */
    public boolean togglePause() {
        if (player == null) {
            return false;
        }
        // Resuming the player also resumes the recorder, so the take and the scoring skip the
        // paused time.
        if (player.isPaused()) {
            player.start();
            if (recorder != null) {
                recorder.resume();
            }
            return false;
        }
        player.pause();
        if (recorder != null) {
            recorder.pause();
        }
        // Reports the player's own state after the pause rather than assuming it.
        return player.isPaused();
    }

    /** Switches between original and accompaniment; the new mode, 1 original, -1 accompaniment. */
    public int toggleOriginal() {
        // Negation flips between 1 and -1; for example, from -1 it becomes 1 and selects track 0.
        vocalMode = -vocalMode;
        if (player != null && player.getTrackCount() >= 2) {
            player.selectAudioTrack(vocalMode == 1 ? 0 : 1);
        }
        return vocalMode;
    }

    public int getVocalMode() {
        return vocalMode;
    }

    public boolean isOriginal() {
        return vocalMode == 1;
    }

    public int getSoundMode() {
        return soundMode;
    }

    public void setSoundMode(int mode) {
        soundMode = mode;
        if (recorder != null) {
            recorder.setReverbMode(mode);
        }
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    public int getMicVolume() {
        return micVolume;
    }

    /** The new music volume, or -1 at the top. */
    public int increaseMusicVolume() {
        return setMusicVolume(musicVolume + VOLUME_STEP);
    }

    /** The new music volume, or -1 at the bottom. */
    public int decreaseMusicVolume() {
        return setMusicVolume(musicVolume - VOLUME_STEP);
    }

    private int setMusicVolume(int volume) {
        // For example, 100 + 10 = 110 returns -1 and leaves the volume unchanged.
        if (volume < 0 || volume > 100) {
            return -1;
        }
        musicVolume = volume;
        // While muted, the new volume is only stored; toggleMute() applies it on unmute.
        if (player != null && !muted) {
            player.setVolume(volume / 100f);
        }
        return musicVolume;
    }

    public int increaseMicVolume() {
        return setMicVolume(micVolume + VOLUME_STEP);
    }

    public int decreaseMicVolume() {
        return setMicVolume(micVolume - VOLUME_STEP);
    }

    private int setMicVolume(int volume) {
        if (volume < 0 || volume > 100) {
            return -1;
        }
        micVolume = volume;
        if (recorder != null) {
            recorder.setMicVolume(volume);
        }
        return micVolume;
    }

    /** Silences or restores the music; 1 when now muted, 0 when not, -1 without a player. */
    public int toggleMute() {
        if (player == null) {
            return -1;
        }
        muted = !muted;
        // Unmuting restores the stored musicVolume, including any change made while muted.
        player.setVolume(muted ? 0 : musicVolume / 100f);
        return muted ? 1 : 0;
    }

    /** Stops and frees the song, the recording and the engine. */
    public void release() {
        if (released) {
            return;
        }
        // Set first so a second call, or a late onPrepared reaching begin(), does nothing.
        released = true;
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        closeTake();
        if (engine != null) {
            engine.setOnSesScoredListener(null);
            engine.release();
            engine = null;
        }
        if (player != null) {
            player.stop();
            player.release();
        }
        if (callback != null) {
            // Sent on every first release, whether or not a recording ever started.
            callback.onRecordFinished();
        }
    }
}
