/*
 * Draws libGDX particle effects at tap points on a surface. create sets up the sprite batch and a
 * y-up camera, then loads every .p effect file in a folder named by preferences, grouping them
 * into lists of pools. spawn takes effects from the next group in turn, places them by the current
 * direction and records when each started. render draws the active effects each frame, lets them
 * finish after 200 ms and returns completed ones to their pools. dispose and reload empty these
 * lists and rebuild them, and instance refers to the controller whose create ran most recently.
 */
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.PrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.badlogic.gdx.Gdx;

public class BETapEffectController implements com.badlogic.gdx.ApplicationListener {
    /**
     * Set in create, so it is null until the libGDX surface has started.
     */
    public static BETapEffectController instance;
    private Context context;
    public boolean effectEnabled;
    private OrthographicCamera camera;
    private ShapeRenderer shapeRenderer;
    private SpriteBatch batch;
    private boolean animating;
    /**
     * Each inner list is a group spawned together. A top-level .p file forms a group of one pool,
     * and a subfolder forms a group with one pool per .p file inside it.
     */
    private List<List<ParticleEffectPool>> effectGroups = new ArrayList<>();
    /**
     * Templates are kept so that dispose can dispose them.
     */
    private List<ParticleEffect> loadedEffects = new ArrayList<>();
    private com.badlogic.gdx.utils.Array<ParticleEffectPool.PooledEffect> activeEffects = new com.badlogic.gdx.utils.Array<>();
    /**
     * Spawn time in milliseconds for each live effect. render removes an entry once it is older
     * than 200 ms, so each effect is handled there only once.
     */
    private ConcurrentHashMap<ParticleEffectPool.PooledEffect, Long> spawnTimes = new ConcurrentHashMap<>();
    private SharedPreferences prefs;
    /**
     * Index of the group spawn used last.
     */
    private int groupIndex = 0;

    public boolean keyboardMode;

    public String density = "xhdpi";

    public BETapEffectController(Context context, boolean fromKeyboard, String density) {
        this.context = context;
        this.keyboardMode = fromKeyboard;
        this.density = density;
    }

    /**
     * Set from the name of the last .p file loaded and applied to every group: snow.p gives TOP,
     * bubble.p gives BOTTOM, and any other name gives FLOAT.
     */
    private EffectDirection direction = EffectDirection.FLOAT;

    public enum EffectDirection {FLOAT, TOP, BOTTOM}

    @Override
    public void resume() {

    }

    @Override
    public void create() {
        instance = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        shapeRenderer = new ShapeRenderer();
        batch = new SpriteBatch();
        // The camera spans Gdx.graphics's width and height with y pointing up, so (0,0) is the
        // bottom-left corner.
        camera = new OrthographicCamera();
        camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        loadEffectFiles(context, this.keyboardMode);
    }

    /**
     * Calls dispose, then also disposes the batch and shape renderer, which dispose keeps.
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
     * Empties the effect lists and resets groupIndex but keeps the camera, batch and renderer, so
     * loadEffectFiles can call it before each reload.
     */
    @Override
    public void dispose() {
        for (ParticleEffectPool.PooledEffect effect : activeEffects) {
            effect.free();
        }

        for (List<ParticleEffectPool> group : effectGroups) {
            for (ParticleEffectPool effect : group) {
                effect.obtain().free();
            }
        }

        for (ParticleEffect template : loadedEffects) {
            template.dispose();
        }
        loadedEffects.clear();

        groupIndex = 0;
        effectGroups.clear();
        activeEffects.clear();
        spawnTimes.clear();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resize(int width, int height) {

        // Refits the camera to the new surface size so spawn coordinates keep matching surface
        // pixels.
        if (camera != null && Gdx.graphics != null)
            camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

    }

    /**
     * Rebuilds all groups from a folder path stored in preferences; both callers here pass
     * keyboardMode as isFromTmp. It always returns true. An exception while listing or loading
     * ends the scan, and the groups loaded so far are kept.
     */
    public boolean loadEffectFiles(Context context, boolean isFromTmp) {
        dispose();
        SharedPreferences groupPrefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        this.prefs = groupPrefs;
        String path;

        // The tmp path always enables effects. The other path enables them only if PrefsHelper
        // reports old effects on for the enabled theme add-on's id.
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

        // An empty path, the default when the key is missing, loads nothing, so spawn has no group
        // to use.
        if (!path.equals("")) {
            try {
                for (File file : new File(path).listFiles()) {
                    if (file.getName().endsWith(".p")) {

                        List<ParticleEffectPool> emitters = new ArrayList<>();
                        ParticleEffect snow = new ParticleEffect();

                        // The shared-storage prefix is removed for top-level files and for files
                        // in subfolders.
                        snow.load(Gdx.files.external(file.getAbsolutePath().replace("/storage/emulated/0/", "")), Gdx.files.external(new File(file.getAbsolutePath().replace("/storage/emulated/0/", "")).getParent()));
                        loadedEffects.add(snow);

                        // Each pool starts with capacity for 4 effects and keeps at most 6 freed
                        // ones.
                        emitters.add(new ParticleEffectPool(snow, 4, 6));
                        effectGroups.add(emitters);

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
                                snow.load(Gdx.files.external(file_effect.getAbsolutePath().replace("/storage/emulated/0/", "")), Gdx.files.external(file.getAbsolutePath().replace("/storage/emulated/0/", "")));
                                loadedEffects.add(snow);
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
    public void render() {
        if (Gdx.app == null) return;
        if (Gdx.graphics == null) return;

        // Clearing every frame removes the previous frame's particles from the surface.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();

        batch.setProjectionMatrix(camera.combined);
        final float pixelScaleMultiplier = Gdx.graphics.getDensity();
        batch.begin();
        // Iterates backwards so removeIndex(i) does not shift the items still to be visited.
        for (int i = activeEffects.size - 1; i >= 0; i--) {
            try {
                animating = true;
                ParticleEffectPool.PooledEffect effect = activeEffects.get(i);
                effect.draw(batch, pixelScaleMultiplier);

                // stop emitting 200 ms after the effect was spawned
                final Long spawnTime = spawnTimes.get(effect);
                if (null != spawnTime && (System.currentTimeMillis() - spawnTime) > 200) {
                    effect.allowCompletion();
                    spawnTimes.remove(effect);
                }

                if (effect.isComplete()) {
                    effect.free();
                    activeEffects.removeIndex(i);
                }
            } catch (Exception e) {
            }

        }
        batch.end();

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // animating is true while any effect was drawn this frame and turns false once none
        // remain.
        if (activeEffects.size == 0 && animating) {
            animating = false;
        }
    }

    /**
     * Does nothing unless effects are enabled and at least one group is loaded. With isColl true
     * the point is used as given; with false, y is flipped because Android touch y grows downward
     * while the camera's y grows upward.
     */
    public void spawn(EffectPoint effectPoint, boolean isColl) {

        if (effectEnabled) {
            // No new effect starts while activeEffects.size is above 6.
            if (activeEffects.size <= 6) {
                if (effectGroups.size() != 0) {
                    try {
                        // Round robin that starts after index 0: with 3 groups, spawns use groups
                        // 1, 2, 0, 1 and so on; with one group the index stays 0.
                        groupIndex = (groupIndex + 1) % effectGroups.size();
                        for (ParticleEffectPool effect : effectGroups.get(groupIndex)) {
                            ParticleEffectPool.PooledEffect instance = effect.obtain();
                            switch (direction) {
                                case FLOAT:
                                    if (isColl) {
                                        instance.setPosition(effectPoint.getX(), effectPoint.getY());
                                    } else {
                                        // For example, a surface height of 800 and a touch y of
                                        // 100 give y 700.
                                        instance.setPosition(effectPoint.getX(), Gdx.graphics.getHeight() - effectPoint.getY());
                                    }
                                    break;
                                case TOP:

                                    // TOP starts at the top-left corner and BOTTOM at the
                                    // bottom-left, whatever the tap point.
                                    instance.setPosition(0, Gdx.graphics.getHeight());

                                    break;
                                case BOTTOM:

                                    instance.setPosition(0, 0);
                                    break;

                                default:
                                    if (isColl) {
                                        instance.setPosition(effectPoint.getX(), effectPoint.getY());
                                    } else {
                                        instance.setPosition(effectPoint.getX(), Gdx.graphics.getHeight() - effectPoint.getY());
                                    }
                                    break;
                            }

                            activeEffects.add(instance);
                            // allowCompletion stops new particles while existing ones finish;
                            // render calls it again once 200 ms have passed.
                            instance.allowCompletion();
                            spawnTimes.put(instance, System.currentTimeMillis());

                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

    }
}
