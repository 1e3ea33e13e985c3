package com.ixlefen.emojikeyboard.bigmojikeyboard.effects;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.q_2;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import v1.f_2;

/**
 * Draws tap particle effects with libGDX. Effects are loaded from the folder named in preferences
 * into groups. Each spawn starts every pool of the next group.
 */
public class BETapEffectController implements v1.b_2 {
    /**
     * Holds the last controller on which a() ran.
     */
    public static BETapEffectController instance;
    private Context context;
    public boolean effectEnabled;
    private OrthographicCamera camera;
    private ShapeRenderer shapeRenderer;
    private q_2 batch;
    private boolean animating;
    private List<List<ParticleEffectPool>> effectGroups = new ArrayList<>();
    private com.badlogic.gdx.utils.b_2<ParticleEffectPool.PooledEffect> activeEffects = new com.badlogic.gdx.utils.b_2<>();
    private ConcurrentHashMap<ParticleEffectPool.PooledEffect, Long> spawnTimes = new ConcurrentHashMap<>();
    private SharedPreferences prefs;
    private int groupIndex = 0;

    public boolean keyboardMode;

    public String density = "xhdpi";

    public BETapEffectController(Context context, boolean fromKeyboard, String density) {
        this.context = context;
        this.keyboardMode = fromKeyboard;
        this.density = density;
    }

    /**
     * A single direction covers all groups. It comes from the last .p file loaded.
     */
    private EffectDirection direction = EffectDirection.FLOAT;

    public enum EffectDirection {FLOAT, TOP, BOTTOM}

    @Override
    public void c() {

    }

    @Override
    public void a() {
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        shapeRenderer = new ShapeRenderer();
        batch = new q_2();
        // The camera spans f_2.b's width and height with y pointing up, so (0,0) is the
        // bottom-left corner.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, f_2.b.getWidth(), f_2.b.getHeight());
        loadEffectFiles(context, this.keyboardMode);
    }

    /**
     * Unlike dispose, this also frees the batch and the shape renderer. dispose alone keeps them,
     * so reload can reuse them.
     */
    public void release() {
        try {
            dispose();
            if (batch != null) {
                batch.dispose();
            }
            if (shapeRenderer != null) {
                shapeRenderer.dispose();
            }
        } catch (Exception e) {
        }
    }

    public void reload() {
        loadEffectFiles(context, keyboardMode);
    }

    /**
     * Empties all groups, live effects and spawn times, and resets the rotation. loadEffectFiles
     * calls this first, so a reload replaces effects instead of adding to them.
     */
    @Override
    public void dispose() {
        for (ParticleEffectPool.PooledEffect effect : activeEffects) {
            effect.v1();
        }

        for (List<ParticleEffectPool> group : effectGroups) {
            for (ParticleEffectPool effect : group) {
                effect.obtain().v1();
            }
        }

        groupIndex = 0;
        effectGroups.clear();
        activeEffects.clear();
        spawnTimes.clear();
    }

    @Override
    public void pause() {

    }

    @Override
    public void e(int width, int height) {

        if (camera != null && f_2.b != null)
            camera.setToOrtho(false, f_2.b.getWidth(), f_2.b.getHeight());

    }

    /**
     * isFromTmp reads "effect_path_tmp" and always enables effects. Otherwise "effect_path" is
     * read, and enabling follows the active theme's setting. An empty path loads no groups, so
     * spawn draws nothing. Always returns true.
     */
    public boolean loadEffectFiles(Context context, boolean isFromTmp) {
        dispose();
        SharedPreferences groupPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefs = groupPrefs;
        String path;

        if (isFromTmp) {
            path = null;
            try {
                path = this.prefs.getString("effect_path_tmp", "");
                effectEnabled = true;
            } catch (Exception e) {
            } catch (Throwable th) {
                return true;
            }
        } else {
            path = this.prefs.getString("effect_path", "");
            effectEnabled = PrefsHelper.isThemeOldEffectEnabled(context, MyKeyboardApplication.getKeyboardThemeFactory(context).getEnabledAddOn().getId().toString());

        }
        Log.d("FFFFFFFFFFFFFFFF", path);

        if (!path.equals("")) {
            // A failure stops the scan but keeps the groups loaded so far.
            try {
                for (File file : new File(path).listFiles()) {
                    // Each top-level .p file becomes a group of its own. Each subfolder becomes
                    // one group of all its .p files, which start together.
                    if (file.getName().endsWith(".p")) {

                        List<ParticleEffectPool> emitters = new ArrayList<>();
                        ParticleEffect snow = new ParticleEffect();

                        // The shared-storage prefix is removed only for top-level files. Files in
                        // subfolders keep their full path.
                        snow.load(f_2.e.g(file.getAbsolutePath().replace("/storage/emulated/0/", "")), f_2.e.g(new File(file.getAbsolutePath().replace("/storage/emulated/0/", "")).getParent()));

                        // Each pool starts with 4 effects and keeps at most 6 free ones.
                        emitters.add(new ParticleEffectPool(snow, 4, 6));
                        effectGroups.add(emitters);

                        // direction is overwritten for every file, so the last file decides it for
                        // all groups.
                        if (TextUtils.equals("snow.p", file.getName())) {
                            direction = EffectDirection.TOP;
                        } else if (TextUtils.equals("bubble.p", file.getName())) {
                            direction = EffectDirection.BOTTOM;
                        } else {
                            direction = EffectDirection.FLOAT;
                        }


                    } else if (file.isDirectory()) {

                        List<ParticleEffectPool> group = new ArrayList<>();

                        for (File file_effect : file.listFiles()) {
                            if (file_effect.getName().endsWith(".p")) {
                                ParticleEffect snow = new ParticleEffect();
                                snow.load(f_2.e.g(file_effect.getAbsolutePath()), f_2.e.g(file.getAbsolutePath()));
                                group.add(new ParticleEffectPool(snow, 4, 6));


                                if (TextUtils.equals("snow.p", file_effect.getName())) {
                                    direction = EffectDirection.TOP;
                                } else if (TextUtils.equals("bubble.p", file_effect.getName())) {
                                    direction = EffectDirection.BOTTOM;
                                } else {
                                    direction = EffectDirection.FLOAT;
                                }
                            }
                        }
                        effectGroups.add(group);

                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    @Override
    public void g() {
        if (f_2.a == null) return;
        if (f_2.b == null) return;

        f_2.g.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.r();

        batch.Z0(camera.f);
        final float pixelScaleMultiplier = f_2.b.D();
        batch.d();
        // Each effect has its own try, so one that fails is skipped and the rest still draw.
        for (int i = activeEffects.c - 1; i >= 0; i--) {
            try {
                animating = true;
                ParticleEffectPool.PooledEffect effect = activeEffects.get(i);
                effect.draw(batch, pixelScaleMultiplier);

                // stop emitting 200 ms after the effect was spawned
                final Long spawnTime = spawnTimes.get(effect);
                if (null != spawnTime && (System.currentTimeMillis() - spawnTime) > 200) {
                    effect.g();
                    spawnTimes.remove(effect);
                }

                if (effect.s0()) {
                    effect.v1();
                    activeEffects.y(i);
                }
            } catch (Exception e) {
            }

        }
        batch.a();

        f_2.g.glEnable(GL20.GL_BLEND);
        f_2.g.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        if (activeEffects.c == 0 && animating) {
            animating = false;
        }
    }

    public void spawn(EffectPoint effectPoint, boolean isColl) {

        if (effectEnabled) {
            // No new effect starts while activeEffects.c is above 6.
            if (activeEffects.c <= 6) {
                if (effectGroups.size() != 0) {
                    try {
                        // The index moves before it is used, so groups rotate. With 3 groups,
                        // spawns use 1, 2, 0, 1, and so on. The first spawn after a load skips
                        // group 0 unless there is only one group.
                        groupIndex = (groupIndex + 1) % effectGroups.size();
                        for (ParticleEffectPool effect : effectGroups.get(groupIndex)) {
                            ParticleEffectPool.PooledEffect instance = effect.obtain();
                            switch (direction) {
                                case FLOAT:
                                    // isColl points are already in the camera's y-up space. Other
                                    // points are screen coordinates and are flipped: with height
                                    // 600, y 100 becomes 500.
                                    if (isColl) {
                                        instance.s1(effectPoint.getX(), effectPoint.getY());
                                    } else {
                                        instance.s1(effectPoint.getX(), f_2.b.getHeight() - effectPoint.getY());
                                    }
                                    break;
                                case TOP:

                                    // TOP and BOTTOM ignore the tap and start at the top-left or
                                    // bottom-left corner.
                                    instance.s1(0, f_2.b.getHeight());

                                    break;
                                case BOTTOM:

                                    instance.s1(0, 0);
                                    break;

                                default:
                                    if (isColl) {
                                        instance.s1(effectPoint.getX(), effectPoint.getY());
                                    } else {
                                        instance.s1(effectPoint.getX(), f_2.b.getHeight() - effectPoint.getY());
                                    }
                                    break;
                            }

                            activeEffects.a(instance);
                            instance.g();
                            // The start time lets g() stop emission 200 ms later.
                            spawnTimes.put(instance, System.currentTimeMillis());

                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
}
