package com.meltanor.drone;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.libc.LibCStdlib;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExplosionSoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExplosionSoundManager.class);
    private static final int SOURCE_COUNT = 16;
    private static final float MIN_AUDIBLE_GAIN = 0.01f;
    private static final float MAX_DISTANCE = 5.0f;
    private static final long RECENT_WINDOW_MS = 200;
    private static final float MAX_VOLUME = 2.0f;

    private static final ExplosionSoundManager INSTANCE = new ExplosionSoundManager();

    private boolean initialized = false;
    private final int[] sourceIds = new int[SOURCE_COUNT];
    private final java.util.ArrayDeque<Integer> freeSources = new java.util.ArrayDeque<>(SOURCE_COUNT);
    private final java.util.List<ActiveSound> activeSounds = new ArrayList<>();
    private final float[] scratchPosition = new float[3];
    private boolean paused = false;
    private final AlUtil.AlContextTracker audioState = new AlUtil.AlContextTracker();

    private final Map<String, Integer> bufferIds = new HashMap<>();

    private static final String AMBIENCE_INDOORS = "ambience_indoors";
    private static final String AMBIENCE_INDOORS_DISTANT = "ambience_indoors_distant";
    private static final String[] SOUND_FILES = {
            "bomblet_close0", "bomblet_close1",
            "bomblet_distant0", "bomblet_distant1",
            AMBIENCE_INDOORS + "0", AMBIENCE_INDOORS_DISTANT + "0"
    };

    private volatile SoundBuffer[] loadedSounds = null;
    private boolean loadStarted = false;

    private static final class SoundBuffer {
        final ShortBuffer samples;
        final int sampleRate;
        SoundBuffer(ShortBuffer samples, int sampleRate) {
            this.samples = samples;
            this.sampleRate = sampleRate;
        }
    }

    private static class ActiveSound {
        final Vec3 position;
        final boolean stereo;
        final FlightController soundSet;
        final long startTime;
        int leftSource = -1;
        int rightSource = -1;
        int[] sourceIds = null;
        float volume = 1.0f;

        ActiveSound(Vec3 position, boolean stereo, FlightController soundSet) {
            this.position = position;
            this.stereo = stereo;
            this.soundSet = soundSet;
            this.startTime = System.currentTimeMillis();
        }
    }

    private ExplosionSoundManager() {
    }

    public static ExplosionSoundManager getInstance() {
        return INSTANCE;
    }

    public void setup() {
        loadSounds();
        initSources();
    }

    private synchronized void loadSounds() {
        if (loadStarted) return;
        loadStarted = true;

        byte[][] bytes = new byte[SOUND_FILES.length][];
        for (int i = 0; i < SOUND_FILES.length; i++) {
            bytes[i] = callReadSoundBytes(SOUND_FILES[i]);
        }

        Thread loadThread = new Thread(() -> {
            SoundBuffer[] sounds = new SoundBuffer[SOUND_FILES.length];
            for (int i = 0; i < SOUND_FILES.length; i++) {
                sounds[i] = callDecodeVorbis(SOUND_FILES[i], bytes[i]);
            }
            loadedSounds = sounds;
        }, InvokeDispatch.decodeString("y2KI1h4vLZM6ffaqb3RY6Kn0JFdaOuzR7H056VzD", 5358150471701785427L));
        loadThread.setDaemon(true);
        loadThread.start();
    }

    private static byte[] readSoundBytes(String name) {
        return callReadResourceBytes(name, InvokeDispatch.decodeString("vZ5r", 9098563559401670539L), true);
    }

    private static byte[] readResourceBytes(String name, String ext, boolean required) {
        ResourceLocation location = new ResourceLocation(InvokeDispatch.decodeString("6c6BdEgSPVc=", 7173314328166414460L),
                "sounds/" + name + "." + ext);
        Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(location);
        if (resource.isEmpty()) return null;
        try (InputStream stream = resource.get().m_215507_()) {
            return stream.readAllBytes();
        } catch (Exception ignored) {
            return null;
        }
    }

    private void initSources() {
        if (initialized) return;

        long ctx = ALC10.alcGetCurrentContext();
        if (ctx == 0) return;

        SoundBuffer[] sounds = loadedSounds;
        if (sounds == null) return;

        for (int i = 0; i < SOURCE_COUNT; i++) {
            sourceIds[i] = AL10.alGenSources();
            AL10.alSourcef(sourceIds[i], AL10.AL_MIN_GAIN, 0);
            freeSources.add(sourceIds[i]);
        }

        for (int i = 0; i < SOUND_FILES.length; i++) {
            int bufferId = callUploadBuffer(sounds[i]);
            if (bufferId != 0) {
                bufferIds.put(SOUND_FILES[i], bufferId);
            }
        }

        loadedSounds = null;
        audioState.setContextHandle(ctx);
        initialized = true;
    }

    private void reset() {
        activeSounds.clear();
        freeSources.clear();
        bufferIds.clear();
        initialized = false;
        audioState.setContextHandle(0);
        loadStarted = false;
        loadedSounds = null;
        paused = false;
    }

    public void stopAll() {
        if (!initialized) return;
        stopActiveSounds();
    }

    public void destroy() {
        if (!initialized) return;

        stopActiveSounds();

        AL10.alDeleteSources(sourceIds);
        for (int bufferId : bufferIds.values()) {
            if (bufferId != 0) {
                AL10.alDeleteBuffers(bufferId);
            }
        }
        bufferIds.clear();

        initialized = false;
        freeSources.clear();
    }

    private void stopActiveSounds() {
        for (ActiveSound sound : activeSounds) {
            if (sound.leftSource >= 0) {
                AL10.alSourceStop(sound.leftSource);
                AL10.alSourcei(sound.leftSource, AL10.AL_BUFFER, 0);
                freeSources.add(sound.leftSource);
            }
            if (sound.rightSource >= 0) {
                AL10.alSourceStop(sound.rightSource);
                AL10.alSourcei(sound.rightSource, AL10.AL_BUFFER, 0);
                freeSources.add(sound.rightSource);
            }
            if (sound.sourceIds != null) {
                for (int src : sound.sourceIds) {
                    if (src >= 0) {
                        AL10.alSourceStop(src);
                        AL10.alSourcei(src, AL10.AL_BUFFER, 0);
                        freeSources.add(src);
                    }
                }
            }
        }
        activeSounds.clear();
    }

    public void playSound(Vec3 position, boolean stereo, int ordinalL, int ordinalR, float radius, String ammoType) {
        setup();
        if (!initialized) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91063_ == null) return;

        if (!callAreFinite(position.f_82479_, position.f_82480_, position.f_82481_)) {
            return;
        }

        callClearAlErrors();

        FlightController soundSet = callFindAmmo(ammoType)
                .map(AmmoType::getSoundSet)
                .orElse(FlightController.DEFAULT);

        updateListener(mc);

        AlUtil.CameraFrame camera = new AlUtil.CameraFrame(mc.f_91063_.m_109153_());
        float distanceToCamera = (float) camera.cameraPos.m_82554_(position);

        if (!stereo) {
            startSoundSet(mc, camera, position, distanceToCamera, soundSet, radius, true, ordinalL, ordinalR);
            return;
        }

        float[] gains = callComputeStereoGains(distanceToCamera, soundSet.getRange());
        float leftGain = gains[0];
        float rightGain = gains[1];
        if (leftGain <= 0 && rightGain <= 0) return;

        float volume = mc.f_91066_.m_92147_(SoundSource.MASTER) * mc.f_91066_.m_92147_(SoundSource.BLOCKS);

        long now = System.currentTimeMillis();
        for (ActiveSound active : activeSounds) {
            if (now - active.startTime <= InvokeDispatch.mixLong(-8182435200218968672L, 12024040454077626L) && (float) active.position.m_82554_(position) <= InvokeDispatch.decodeFloat(369054020, -7063562597951533791L)) {
                active.volume = Math.min(active.volume + radius / InvokeDispatch.decodeFloat(-972062187, -1002812249440215250L), MAX_VOLUME);
                return;
            }
        }

        int leftBuffer = resolveBuffer(InvokeDispatch.decodeString("AcG3ZuVyBE8bv9/6syUSMQ==", -2629670366888341450L), ordinalL);
        int rightBuffer = resolveBuffer(InvokeDispatch.decodeString("IU799tXJM8xnZ5Y82pobA8PiuziXthgk", 5250654376228825152L), ordinalR);

        camera.toCameraSpace(position.f_82479_, position.f_82480_, position.f_82481_, scratchPosition);

        ActiveSound as = new ActiveSound(position, stereo, soundSet);

        if (leftGain >= InvokeDispatch.decodeFloat(1749987302, 9043541500816842178L) && leftBuffer != 0) {
            int src = acquireSource();
            if (src >= 0) {
                configureSource(src, leftBuffer, scratchPosition[0], scratchPosition[1], scratchPosition[2],
                        leftGain * volume * soundSet.getVolume());
                as.leftSource = src;
            }
        }

        if (rightGain >= InvokeDispatch.decodeFloat(1646009678, 9042007782806945455L) && rightBuffer != 0) {
            int src = acquireSource();
            if (src >= 0) {
                configureSource(src, rightBuffer, scratchPosition[0], scratchPosition[1], scratchPosition[2],
                        rightGain * volume * soundSet.getVolume());
                as.rightSource = src;
            }
        }

        if (as.leftSource >= 0 || as.rightSource >= 0) {
            activeSounds.add(as);
            if (as.leftSource >= 0) AL10.alSourcePlay(as.leftSource);
            if (as.rightSource >= 0) AL10.alSourcePlay(as.rightSource);
        }

        callCheckAlError(LOGGER, InvokeDispatch.decodeString("xzY4Z2+A19+NtFjrWq9Zz4V+8/kQh2LtW/RPi/LeO4MOrA==", 3608647898758922074L));
    }

    public void playAmbience(Vec3 position, String ammoType) {
        setup();
        if (!initialized) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91063_ == null) return;
        if (!callAreFiniteChecked(position.f_82479_, position.f_82480_, position.f_82481_)) return;

        FlightController soundSet = callResolveAmmo(ammoType)
                .map(AmmoType::getAmbienceSet)
                .orElse(null);
        if (soundSet == null) return;

        callClearAlErrorsInvoke();
        updateListener(mc);

        AlUtil.CameraFrame camera = new AlUtil.CameraFrame(mc.f_91063_.m_109153_());
        float distanceToCamera = (float) camera.cameraPos.m_82554_(position);

        startSoundSet(mc, camera, position, distanceToCamera, soundSet, 1.0f, false, 0, 0);

        callCheckAlErrorRun(LOGGER, InvokeDispatch.decodeString("ntXQsb0i2hBYuU/sN5JGnzss2XkfAI+gn3n3KnA7Ng==", -7363141001729396363L));
    }

    private void startSoundSet(Minecraft mc, AlUtil.CameraFrame camera, Vec3 position, float distanceToCamera,
                               FlightController soundSet, float radius, boolean mergeNearby, int ordinalA, int ordinalB) {
        float[] gains = callComputeEntryGains(distanceToCamera, soundSet);
        float peak = 0;
        for (float g : gains) peak = Math.max(peak, g);
        if (peak <= 0) return;

        float volume = mc.f_91066_.m_92147_(SoundSource.MASTER) * mc.f_91066_.m_92147_(SoundSource.BLOCKS);

        if (mergeNearby) {
            long now = System.currentTimeMillis();
            for (ActiveSound active : activeSounds) {
                if (now - active.startTime <= InvokeDispatch.mixLong(-3625192671519799443L, 7795669124670231883L) && (float) active.position.m_82554_(position) <= InvokeDispatch.decodeFloat(2099370676, 6182625870605126309L)) {
                    active.volume = Math.min(active.volume + radius / InvokeDispatch.decodeFloat(1925974742, -7232373031056146420L), MAX_VOLUME);
                    return;
                }
            }
        }

        camera.toCameraSpace(position.f_82479_, position.f_82480_, position.f_82481_, scratchPosition);

        ActiveSound sound = new ActiveSound(position, false, soundSet);
        List<FlightController.SoundLayer> layers = soundSet.getLayers();
        int layerCount = layers.size();
        sound.sourceIds = new int[layerCount];
        Arrays.fill(sound.sourceIds, -1);

        boolean started = false;
        for (int i = 0; i < layerCount; i++) {
            if (gains[i] < InvokeDispatch.decodeFloat(711513427, 372019681566433762L)) continue;

            String name = layers.get(i).getSoundName();
            int buffer;
            if (layerCount == 2 && i == 0) {
                buffer = resolveBuffer(name, ordinalA);
            } else if (layerCount == 2 && i == 1) {
                buffer = resolveBuffer(name, ordinalB);
            } else {
                buffer = getBuffer(name);
            }
            if (buffer == 0) continue;

            int src = acquireSource();
            if (src < 0) break;

            configureSource(src, buffer, scratchPosition[0], scratchPosition[1], scratchPosition[2],
                    gains[i] * volume * soundSet.getVolume());
            sound.sourceIds[i] = src;
            started = true;
        }

        if (started) {
            activeSounds.add(sound);
            for (int src : sound.sourceIds) {
                if (src >= 0) AL10.alSourcePlay(src);
            }
        }
    }

    private static float[] computeEntryGains(float distance, FlightController soundSet) {
        List<FlightController.SoundLayer> layers = soundSet.getLayers();
        float falloff = Math.max(0, 1.0f - distance / Math.max(1, soundSet.getRange()));
        float[] gains = new float[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            gains[i] = falloff * layers.get(i).gainAt(distance);
        }
        return gains;
    }

    public void tick() {
        if (initialized && audioState.hasContextChanged()) reset();
        setup();
        if (!initialized) return;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91063_ == null) return;
        boolean nowPaused = mc.m_91104_();
        if (nowPaused != paused) {
            applyPauseState(nowPaused);
            paused = nowPaused;
        }
        if (nowPaused) return;

        AlUtil.clearAlErrors();
        updateListener(mc);

        if (activeSounds.isEmpty()) return;

        AlUtil.CameraFrame camera = new AlUtil.CameraFrame(mc.f_91063_.m_109153_());
        Vec3 camPos = camera.cameraPos;
        float volume = mc.f_91066_.m_92147_(SoundSource.MASTER) * mc.f_91066_.m_92147_(SoundSource.BLOCKS);

        Iterator<ActiveSound> iter = activeSounds.iterator();
        while (iter.hasNext()) {
            ActiveSound sound = iter.next();
            float distance = (float) camPos.m_82554_(sound.position);

            camera.toCameraSpace(sound.position.f_82479_, sound.position.f_82480_, sound.position.f_82481_, scratchPosition);
            float rx = scratchPosition[0];
            float ry = scratchPosition[1];
            float rz = scratchPosition[2];

            if (sound.sourceIds != null) {
                float[] gains = computeEntryGains(distance, sound.soundSet);
                boolean anyAlive = false;
                for (int i = 0; i < sound.sourceIds.length; i++) {
                    int src = sound.sourceIds[i];
                    if (src < 0) continue;
                    float finalGain = gains[i] * volume * sound.volume * sound.soundSet.getVolume();
                    if (AL10.alGetSourcei(src, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING || finalGain < MIN_AUDIBLE_GAIN) {
                        releaseSource(src);
                        sound.sourceIds[i] = -1;
                        continue;
                    }
                    AL10.alSource3f(src, AL10.AL_POSITION, rx, ry, rz);
                    AL10.alSourcef(src, AL10.AL_GAIN, finalGain);
                    anyAlive = true;
                }
                if (!anyAlive) iter.remove();
                continue;
            }

            float[] gains = computeStereoGains(distance, sound.soundSet.getRange());
            float leftGain = gains[0] * volume * sound.volume * sound.soundSet.getVolume();
            float rightGain = gains[1] * volume * sound.volume * sound.soundSet.getVolume();

            if (sound.leftSource >= 0) {
                if (AL10.alGetSourcei(sound.leftSource, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING || leftGain < MIN_AUDIBLE_GAIN) {
                    releaseSource(sound.leftSource);
                    sound.leftSource = -1;
                } else {
                    AL10.alSource3f(sound.leftSource, AL10.AL_POSITION, rx, ry, rz);
                    AL10.alSourcef(sound.leftSource, AL10.AL_GAIN, leftGain);
                }
            }

            if (sound.rightSource >= 0) {
                if (AL10.alGetSourcei(sound.rightSource, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING || rightGain < MIN_AUDIBLE_GAIN) {
                    releaseSource(sound.rightSource);
                    sound.rightSource = -1;
                } else {
                    AL10.alSource3f(sound.rightSource, AL10.AL_POSITION, rx, ry, rz);
                    AL10.alSourcef(sound.rightSource, AL10.AL_GAIN, rightGain);
                }
            }

            if (sound.leftSource < 0 && sound.rightSource < 0) {
                iter.remove();
            }
        }

        AlUtil.checkAlError(LOGGER, "ExplosionAudioEngine.tick");
    }

    private void applyPauseState(boolean nowPaused) {
        for (ActiveSound active : activeSounds) {
            callSetSourcePausedRun(active.leftSource, nowPaused);
            callSetSourcePausedResolve(active.rightSource, nowPaused);
            if (active.sourceIds != null) {
                for (int src : active.sourceIds) callSetSourcePausedDispatch(src, nowPaused);
            }
        }
    }

    private static float[] computeStereoGains(float distance, float range) {
        float plateauEnd = InvokeDispatch.decodeFloat(934034994, 3603342223204342474L);
        float baseGain;
        if (distance <= plateauEnd) {
            baseGain = 1.0f;
        } else {
            baseGain = Math.max(0, 1.0f - (distance - plateauEnd) / (range - plateauEnd));
        }
        if (distance < InvokeDispatch.decodeFloat(-1952768493, 439182160894624913L)) {
            return new float[]{baseGain, 0.0f};
        }
        if (distance < InvokeDispatch.decodeFloat(303140970, 2981520181768071746L)) {
            float pan = (distance - InvokeDispatch.decodeFloat(551754911, 1206398211258990441L)) / (InvokeDispatch.decodeFloat(-1984648629, 3283152320774016407L));
            return new float[]{(1.0f - pan) * baseGain, pan * baseGain};
        }
        if (distance < InvokeDispatch.decodeFloat(568554103, 7817348960251045837L)) {
            return new float[]{0.0f, baseGain};
        }
        if (distance < range) {
            float falloff = (distance - InvokeDispatch.decodeFloat(-1742977424, -7847801745116872470L)) / Math.max(1, range - InvokeDispatch.decodeFloat(397292402, 6636005780094868406L));
            return new float[]{0.0f, (1.0f - falloff) * baseGain};
        }
        return new float[]{0.0f, 0.0f};
    }

    private int acquireSource() {
        if (!freeSources.isEmpty()) {
            return freeSources.poll();
        }

        // No free source: steal the sources of the oldest sound still holding any
        ActiveSound oldest = null;
        for (ActiveSound a : activeSounds) {
            if (!callHasPlayingSource(a)) continue;
            if (oldest == null || a.startTime < oldest.startTime) oldest = a;
        }
        if (oldest != null) {
            if (oldest.leftSource >= 0) {
                AL10.alSourceStop(oldest.leftSource);
                AL10.alSourcei(oldest.leftSource, AL10.AL_BUFFER, 0);
                freeSources.add(oldest.leftSource);
                oldest.leftSource = -1;
            }
            if (oldest.rightSource >= 0) {
                AL10.alSourceStop(oldest.rightSource);
                AL10.alSourcei(oldest.rightSource, AL10.AL_BUFFER, 0);
                freeSources.add(oldest.rightSource);
                oldest.rightSource = -1;
            }
            if (oldest.sourceIds != null) {
                for (int i = 0; i < oldest.sourceIds.length; i++) {
                    if (oldest.sourceIds[i] >= 0) {
                        AL10.alSourceStop(oldest.sourceIds[i]);
                        AL10.alSourcei(oldest.sourceIds[i], AL10.AL_BUFFER, 0);
                        freeSources.add(oldest.sourceIds[i]);
                        oldest.sourceIds[i] = -1;
                    }
                }
            }
            activeSounds.remove(oldest);
        }

        return freeSources.isEmpty() ? -1 : freeSources.poll();
    }

    private static boolean hasPlayingSource(ActiveSound s) {
        if (s.leftSource >= 0 || s.rightSource >= 0) return true;
        if (s.sourceIds != null) {
            for (int src : s.sourceIds) {
                if (src >= 0) return true;
            }
        }
        return false;
    }

    private void releaseSource(int src) {
        AL10.alSourceStop(src);
        AL10.alSourcei(src, AL10.AL_BUFFER, 0);
        freeSources.add(src);
    }

    private void configureSource(int src, int bufferId, float x, float y, float z, float gain) {
        AL10.alSourcei(src, AL10.AL_BUFFER, bufferId);
        AL10.alSource3f(src, AL10.AL_POSITION, x, y, z);
        AL10.alSourcei(src, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
        AL10.alSourcef(src, AL10.AL_ROLLOFF_FACTOR, 0);
        AL10.alSourcef(src, AL10.AL_MIN_GAIN, 0);
        AL10.alSourcef(src, AL10.AL_MAX_GAIN, MAX_VOLUME);
        AL10.alSourcef(src, AL10.AL_GAIN, gain);
        AL10.alSourcei(src, AL10.AL_LOOPING, AL10.AL_FALSE);
    }

    private void updateListener(Minecraft mc) {
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 camPos = camera.m_90583_();

        AL10.alListener3f(AL10.AL_POSITION, (float) camPos.f_82479_, (float) camPos.f_82480_, (float) camPos.f_82481_);
        AL10.alListener3f(AL10.AL_VELOCITY, 0, 0, 0);

        Vector3f forward = camera.m_253058_();
        Vector3f up = camera.m_253028_();

        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer orientBuf = stack.mallocFloat(6);
            orientBuf.put(forward.x).put(forward.y).put(forward.z);
            orientBuf.put(up.x).put(up.y).put(up.z);
            orientBuf.flip();
            AL10.alListenerfv(AL10.AL_ORIENTATION, orientBuf);
        }
    }

    // Parses a RIFF/WAVE file and mixes all channels down to mono 16-bit PCM
    private static SoundBuffer decodeWav(final String name, final byte[] data) {
        if (data == null) return null;
        try {
            final ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (data.length < 44 || buf.getInt(0) != InvokeDispatch.mixInt(423942172, 1324308166319033987L)) return null;

            int formatCode = 1;
            int channels = 1;
            int sampleRate = InvokeDispatch.mixInt(-57688763, -9026369349861060830L);
            int bitsPerSample = 16;
            int dataOffset = -1;
            int dataSize = 0;
            int pos = 12;

            while (pos + 8 <= data.length) {
                int chunkId = buf.getInt(pos);
                int chunkSize = buf.getInt(pos + 4);
                int body = pos + 8;

                if (chunkId == InvokeDispatch.mixInt(-1790428535, 3407197703884638192L)) {
                    formatCode = buf.getShort(body) & InvokeDispatch.mixInt(1615811249, 6353451752144965467L);
                    channels = buf.getShort(body + 2) & InvokeDispatch.mixInt(-2061446642, 1007258017371668907L);
                    sampleRate = buf.getInt(body + 4);
                    bitsPerSample = buf.getShort(body + 14) & InvokeDispatch.mixInt(1942322207, 3615573390411657769L);
                    if (formatCode == InvokeDispatch.mixInt(-1165898539, 5128908968523010664L) && chunkSize >= 26) {
                        formatCode = buf.getShort(body + 24) & InvokeDispatch.mixInt(323905781, 3039366274304836116L);
                    }
                } else if (chunkId == InvokeDispatch.mixInt(-1409718539, -627995704926067759L)) {
                    dataOffset = body;
                    dataSize = chunkSize;
                }
                pos = body + chunkSize + (chunkSize & 1);
            }

            if (dataOffset < 0 || channels < 1 || bitsPerSample < 8) return null;
            dataSize = Math.min(dataSize, data.length - dataOffset);

            int bytesPerSample = bitsPerSample / 8;
            int frameBytes = bytesPerSample * channels;
            int frameCount = dataSize / frameBytes;
            boolean isFloat = formatCode == 3;

            ShortBuffer pcm = MemoryUtil.memAllocShort(frameCount);
            for (int f = 0; f < frameCount; f++) {
                int offset = dataOffset + f * frameBytes;
                long mixed = 0;
                for (int c = 0; c < channels; c++) {
                    int s = offset + c * bytesPerSample;
                    mixed += switch (bitsPerSample) {
                        case 8 -> ((data[s] & 0xFF) - 128) << 8;
                        case 16 -> buf.getShort(s);
                        case 24 -> ((data[s] & 0xFF) | ((data[s + 1] & 0xFF) << 8) | (data[s + 2] << 16)) >> 8;
                        case 32 -> isFloat
                                ? (int) (Math.max(InvokeDispatch.decodeFloat(1187568914, -2020216231232443414L), Math.min(1.0f, buf.getFloat(s))) * InvokeDispatch.decodeFloat(-1603450136, -1769243243062242587L))
                                : buf.getInt(s) >> 16;
                        default -> 0;
                    };
                }
                pcm.put(f, (short) Math.max(-32768, Math.min(32767, (int) (mixed / channels))));
            }
            pcm.position(0).limit(frameCount);
            return new SoundBuffer(pcm, sampleRate);
        } catch (Exception ignored) {
            return null;
        }
    }

    // Decodes Ogg Vorbis data and averages all channels down to mono
    private static SoundBuffer decodeVorbis(final String name, final byte[] data) {
        if (data == null) return null;
        final ByteBuffer encoded = MemoryUtil.memAlloc(data.length);
        try {
            encoded.put(data).flip();
            try (MemoryStack stack = MemoryStack.stackPush()) {
                IntBuffer channels = stack.mallocInt(1);
                IntBuffer sampleRate = stack.mallocInt(1);
                ShortBuffer rawPcm = STBVorbis.stb_vorbis_decode_memory(encoded, channels, sampleRate);
                if (rawPcm == null) return null;

                int numChannels = channels.get(0);
                int rate = sampleRate.get(0);
                try {
                    int frameCount = rawPcm.remaining() / numChannels;
                    ShortBuffer pcm = MemoryUtil.memAllocShort(frameCount);
                    if (numChannels == 1) {
                        for (int f = 0; f < frameCount; f++) pcm.put(f, rawPcm.get(f));
                    } else {
                        for (int f = 0; f < frameCount; f++) {
                            int sum = 0;
                            for (int c = 0; c < numChannels; c++) sum += rawPcm.get(f * numChannels + c);
                            pcm.put(f, (short) (sum / numChannels));
                        }
                    }
                    pcm.position(0).limit(frameCount);
                    return new SoundBuffer(pcm, rate);
                } finally {
                    LibCStdlib.free(rawPcm);
                }
            }
        } catch (Exception ignored) {
            return null;
        } finally {
            MemoryUtil.memFree(encoded);
        }
    }

    private static int uploadBuffer(SoundBuffer sound) {
        if (sound == null || sound.samples == null) return 0;
        try {
            int bufferId = AL10.alGenBuffers();
            AL10.alBufferData(bufferId, AL10.AL_FORMAT_MONO16, sound.samples, sound.sampleRate);
            return bufferId;
        } finally {
            MemoryUtil.memFree(sound.samples);
        }
    }

    private int resolveBuffer(String base, int ordinal) {
        int clamped = Math.max(0, ordinal);
        int bufferId = getBuffer(base + clamped);
        if (bufferId == 0 && clamped != 0) bufferId = getBuffer(base + "0");
        if (bufferId == 0) bufferId = getBuffer(base);
        return bufferId;
    }

    private int getBuffer(String name) {
        Integer cached = bufferIds.get(name);
        if (cached != null) return cached;

        byte[] wavBytes = callReadResourceBytesAlt(name, InvokeDispatch.decodeString("/eRr", -5287859628027281844L), false);
        SoundBuffer decoded;
        if (wavBytes != null) {
            decoded = callDecodeWav(name, wavBytes);
        } else {
            decoded = callDecodeVorbisDispatch(name, callReadResourceBytesResolve(name, InvokeDispatch.decodeString("aBc0", 2083042702100394395L), true));
        }
        int bufferId = callUploadBufferDispatch(decoded);
        bufferIds.put(name, bufferId);
        return bufferId;
    }

    private static final class CallSiteLinkage {
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(43);
        private final Object value;
        private final LinkageError error;
        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        private static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }
        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    private static byte[] callReadSoundBytes(String name) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", readSoundBytesType(), 975495087288179012L, getInstanceHandle(), readSoundBytesHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(0, null, linkageFailure);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(name);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InvokeDispatch.class, "v5suI", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(1, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classes0 =
                {
                        MethodHandles.Lookup.class, String.class, MethodType.class, long.class, MethodHandle[].class
                };
        return MethodType.methodType(CallSite.class, classes0);
    }

    private static MethodType readSoundBytesType() {
        Class<?>[] classes0 = {String.class};
        return MethodType.methodType(byte[].class, classes0);
    }

    private static MethodHandle getInstanceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "getInstance", getInstanceType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(2, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(2, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType getInstanceType() {
        Class<?>[] classes1 = {};
        return MethodType.methodType(ExplosionSoundManager.class, classes1);
    }

    private static MethodHandle readSoundBytesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "readSoundBytes", readSoundBytesType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(3, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(3, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static SoundBuffer callDecodeVorbis(String name, byte[] data) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", soundBufferFromBytesType(), 7670190165341966486L, getInstanceHandle(), decodeVorbisHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(4, null, linkageFailure);
            }
        }
        try {
            return (SoundBuffer) ((CallSite) linked.get()).getTarget().invokeExact(name, data);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType soundBufferFromBytesType() {
        Class<?>[] classes2 = {String.class, byte[].class};
        return MethodType.methodType(SoundBuffer.class, classes2);
    }

    private static MethodHandle decodeVorbisHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "decodeVorbis", soundBufferFromBytesType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(5, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(5, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int callUploadBuffer(SoundBuffer sound) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", soundBufferToIntType(), -7619429643529970534L, getInstanceHandle(), uploadBufferHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(6, null, linkageFailure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sound);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType soundBufferToIntType() {
        Class<?>[] classes3 = {SoundBuffer.class};
        return MethodType.methodType(int.class, classes3);
    }

    private static MethodHandle uploadBufferHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "uploadBuffer", soundBufferToIntType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(7, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(7, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean callAreFinite(double x, double y, double z) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", areFiniteType(), 665568691654278367L, areFiniteHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(8, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType areFiniteType() {
        Class<?>[] classes4 = {double.class, double.class, double.class};
        return MethodType.methodType(boolean.class, classes4);
    }

    private static MethodHandle areFiniteHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, MethodHandles.lookup().findStatic(AlUtil.class, "areFinite", areFiniteType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(9, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(9, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void callClearAlErrors() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", voidType(), -965465241253321540L, clearAlErrorsHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(10, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType voidType() {
        Class<?>[] classes5 = {};
        return MethodType.methodType(void.class, classes5);
    }

    private static MethodHandle clearAlErrorsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, MethodHandles.lookup().findStatic(AlUtil.class, "clearAlErrors", voidType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(11, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(11, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static Optional<AmmoType> callFindAmmo(String ammoType) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", nameToOptionalType(), -5446575780831965146L, findAmmoHandle(), loadAmmoHandle(), reloadHandle(), getAmmoHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(12, null, linkageFailure);
            }
        }
        try {
            return (Optional<AmmoType>) ((CallSite) linked.get()).getTarget().invokeExact(ammoType);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType nameToOptionalType() {
        Class<?>[] classes6 = {String.class};
        return MethodType.methodType(Optional.class, classes6);
    }

    private static MethodHandle findAmmoHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, MethodHandles.lookup().findStatic(WeaponRegistry.class, "findAmmo", nameToOptionalType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(13, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(13, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle loadAmmoHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, MethodHandles.lookup().findStatic(WeaponRegistry.class, "loadAmmoJson", nameAndJsonType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(14, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(14, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType nameAndJsonType() {
        Class<?>[] classes7 = {String.class, JsonObject.class};
        return MethodType.methodType(void.class, classes7);
    }

    private static MethodHandle reloadHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, MethodHandles.lookup().findStatic(WeaponRegistry.class, "reload", voidType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(15, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(15, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodHandle getAmmoHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, MethodHandles.lookup().findStatic(WeaponRegistry.class, "getAmmo", nameToAmmoType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(16, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(16, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType nameToAmmoType() {
        Class<?>[] classes8 = {String.class};
        return MethodType.methodType(AmmoType.class, classes8);
    }

    private static float[] callComputeStereoGains(float distance, float range) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", floatPairToFloatArrayType(), -1951874277732323695L, computeStereoGainsHandle(), getInstanceHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(17, null, linkageFailure);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(distance, range);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType floatPairToFloatArrayType() {
        Class<?>[] classes9 = {float.class, float.class};
        return MethodType.methodType(float[].class, classes9);
    }

    private static MethodHandle computeStereoGainsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "computeStereoGains", floatPairToFloatArrayType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(18, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(18, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static int callCheckAlError(Logger logger, String context) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", loggerStringToIntType(), 2122781702008952662L, checkAlErrorHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(19, null, linkageFailure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(logger, context);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType loggerStringToIntType() {
        Class<?>[] classes10 = {Logger.class, String.class};
        return MethodType.methodType(int.class, classes10);
    }

    private static MethodHandle checkAlErrorHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, MethodHandles.lookup().findStatic(AlUtil.class, "checkAlError", loggerStringToIntType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(20, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(20, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static boolean callAreFiniteChecked(double x, double y, double z) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", areFiniteType(), 6239717719633764996L, areFiniteHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(21, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(x, y, z);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static Optional<AmmoType> callResolveAmmo(String ammoType) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", nameToOptionalType(), 2735774375158494646L, findAmmoHandle(), getAmmoHandle(), registerProjectileHandle(), defaultBallisticsHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(22, null, linkageFailure);
            }
        }
        try {
            return (Optional<AmmoType>) ((CallSite) linked.get()).getTarget().invokeExact(ammoType);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle registerProjectileHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, MethodHandles.lookup().findStatic(WeaponRegistry.class, "registerProjectile", registerProjectileType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(23, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(23, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType registerProjectileType() {
        Class<?>[] classes11 = {String.class, Detonator.class};
        return MethodType.methodType(void.class, classes11);
    }

    private static MethodHandle defaultBallisticsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, MethodHandles.lookup().findStatic(WeaponRegistry.class, "defaultAnimationProperties", noArgsToPropertiesType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(24, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(24, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType noArgsToPropertiesType() {
        Class<?>[] classes12 = {};
        return MethodType.methodType(AnimationProperties.class, classes12);
    }

    private static void callClearAlErrorsInvoke() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", voidType(), -7090352406901003271L, clearAlErrorsHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(25, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int callCheckAlErrorRun(Logger logger, String context) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", loggerStringToIntType(), -7305655904435378624L, checkAlErrorHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(26, null, linkageFailure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(logger, context);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static float[] callComputeEntryGains(float distance, FlightController soundSet) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", floatLayersToFloatArrayType(), 8915204931415137194L, getInstanceHandle(), computeEntryGainsHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(27, null, linkageFailure);
            }
        }
        try {
            return (float[]) ((CallSite) linked.get()).getTarget().invokeExact(distance, soundSet);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType floatLayersToFloatArrayType() {
        Class<?>[] classes13 = {float.class, FlightController.class};
        return MethodType.methodType(float[].class, classes13);
    }

    private static MethodHandle computeEntryGainsHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "computeEntryGains", floatLayersToFloatArrayType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(28, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(28, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void callSetSourcePausedRun(int source, boolean paused) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "run", intBooleanToVoidType(), -1919594800285322994L, setSourcePausedHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(29, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, paused);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType intBooleanToVoidType() {
        Class<?>[] classes14 = {int.class, boolean.class};
        return MethodType.methodType(void.class, classes14);
    }

    private static MethodHandle setSourcePausedHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, MethodHandles.lookup().findStatic(AlUtil.class, "setSourcePaused", intBooleanToVoidType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(30, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(30, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static void callSetSourcePausedResolve(int source, boolean paused) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", intBooleanToVoidType(), 7218329222283320276L, setSourcePausedHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(31, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, paused);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static void callSetSourcePausedDispatch(int source, boolean paused) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", intBooleanToVoidType(), 6094880991496754332L, setSourcePausedHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(32, null, linkageFailure);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(source, paused);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static boolean callHasPlayingSource(ActiveSound sound) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "invoke", soundToBooleanType(), 3755857471455780599L, hasPlayingSourceHandle(), getInstanceHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(33, null, linkageFailure);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget().invokeExact(sound);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType soundToBooleanType() {
        Class<?>[] classes15 = {ActiveSound.class};
        return MethodType.methodType(boolean.class, classes15);
    }

    private static MethodHandle hasPlayingSourceHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "hasPlayingSource", soundToBooleanType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(34, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(34, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static byte[] callReadResourceBytes(String name, String ext, boolean required) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stringStringBooleanToBytesType(), -5561047051244463549L, readResourceBytesHandle(), getInstanceHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(35, null, linkageFailure);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(name, ext, required);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodType stringStringBooleanToBytesType() {
        Class<?>[] classes16 = {String.class, String.class, boolean.class};
        return MethodType.methodType(byte[].class, classes16);
    }

    private static MethodHandle readResourceBytesHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "readResourceBytes", stringStringBooleanToBytesType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(36, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(36, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static byte[] callReadResourceBytesAlt(String name, String ext, boolean required) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "perform", stringStringBooleanToBytesType(), -50433801762287754L, getInstanceHandle(), readResourceBytesHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(37, null, linkageFailure);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(name, ext, required);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static int callUploadBufferDispatch(SoundBuffer sound) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", soundBufferToIntType(), -6961477655149851851L, getInstanceHandle(), uploadBufferHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(38, null, linkageFailure);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget().invokeExact(sound);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static SoundBuffer callDecodeWav(String name, byte[] data) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "apply", soundBufferFromBytesType(), -6161957257359612377L, getInstanceHandle(), decodeWavHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(39, null, linkageFailure);
            }
        }
        try {
            return (SoundBuffer) ((CallSite) linked.get()).getTarget().invokeExact(name, data);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle decodeWavHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, MethodHandles.lookup().findStatic(ExplosionSoundManager.class, "decodeWav", soundBufferFromBytesType()), null);
            } catch (ReflectiveOperationException reflectiveFailure) {
                linked = CallSiteLinkage.keep(40, null, CallSiteLinkage.failure(reflectiveFailure));
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(40, null, linkageFailure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static SoundBuffer callDecodeVorbisDispatch(String name, byte[] data) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "dispatch", soundBufferFromBytesType(), -7854002083250409029L, getInstanceHandle(), decodeVorbisHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(41, null, linkageFailure);
            }
        }
        try {
            return (SoundBuffer) ((CallSite) linked.get()).getTarget().invokeExact(name, data);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static byte[] callReadResourceBytesResolve(String name, String ext, boolean required) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked =
                        CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "resolve", stringStringBooleanToBytesType(), -6508150359379763437L, getInstanceHandle(), readResourceBytesHandle()), null);
            } catch (LinkageError linkageFailure) {
                linked = CallSiteLinkage.keep(42, null, linkageFailure);
            }
        }
        try {
            return (byte[]) ((CallSite) linked.get()).getTarget().invokeExact(name, ext, required);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
