/*
 * A layout that slides a set of image particles around the screen as the device tilts.
 * Accelerometer events are posted to the main thread as screen-aligned acceleration; each onDraw
 * advances the ParticleField simulation (integration, pairwise overlap separation, wall clamping)
 * in metres, converts positions to pixels around the view centre, moves each Particle child by
 * translation and invalidates to request the next frame. Particles are created only when path is
 * non-null at the moment the field is built, each showing one of three images from that directory.
 * startSensing registers the listener and re-attaches particles; stopSensing unregisters and
 * removes all children.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.custom_views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.Random;

public class BEMySimAnimView extends RelativeLayout implements SensorEventListener {

    // Particle diameter in metres.
    private static final float PARTICLE_SIZE = (0.004f);
    /**
     * Squared diameter, compared with the squared centre distance so the overlap test needs no
     * square root.
     */
    private static final float COLLISION_DIST_SQ = (PARTICLE_SIZE * PARTICLE_SIZE);
    /**
     * Upper bound on separation passes per frame in simulate, which limits per-frame work when
     * many particles overlap.
     */
    private static final int MAX_BOUNCE_TRIES = 10;

    /**
     * Physical pixels per metre from the display's dpi; used to size particles and to convert
     * simulated metres to screen pixels.
     */
    private float pxPerMetreX;
    private float pxPerMetreY;
    /**
     * Half-extent, in metres from the view centre, that a particle centre may reach; set in
     * onSizeChanged and zero until then.
     */
    private float boundX;
    private float boundY;
    /**
     * Time of the previous simulation step in milliseconds; 0 means no step yet, so the first
     * frame only records the time.
     */
    private long lastUpdateTime;
    private ParticleField particleField;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Display display;
    private WindowManager windowManager;
    private float xDpi;
    private float yDpi;
    public Context context;
    public String path;
    /**
     * Pixel position that places a particle at simulated (0, 0) centred in the view.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Latest screen-aligned acceleration; these initial values are used until the first sensor
     * event arrives.
     */
    private float accelX = 0.56f;
    private float accelY = 6.00f;
    /**
     * Particle size in pixels, rounded to nearest: at 320 dpi, 0.004 * 320 / 0.0254 is about 50.4,
     * giving 50.
     */
    private final int particleWidth;
    private final int particleHeight;


    /**
     * Path is assigned before ParticleField is built, so this constructor yields populated
     * particles when path is non-null.
     */
    public BEMySimAnimView(Context context, SensorManager sensorManager, Display display, WindowManager windowManager, String path) {
        super(context);
        this.context = context;
        this.path = path;
        this.sensorManager = sensorManager;
        this.display = display;
        this.windowManager = windowManager;
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        xDpi = dm.xdpi;
        yDpi = dm.ydpi;
        // One inch is 0.0254 metres.
        pxPerMetreX = xDpi / 0.0254f;
        pxPerMetreY = yDpi / 0.0254f;

        particleWidth = (int) (PARTICLE_SIZE * pxPerMetreX + 0.5f);
        particleHeight = (int) (PARTICLE_SIZE * pxPerMetreY + 0.5f);

        // Built after particleWidth and particleHeight are set, because its constructor adds child
        // views sized by them.
        particleField = new ParticleField();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

    }

    /**
     * Layout-inflation constructor: path is still null here, so the field is empty until setPath
     * supplies one.
     */
    public BEMySimAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        display = windowManager.getDefaultDisplay();
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        DisplayMetrics dm;
        dm = context.getResources().getDisplayMetrics();
        xDpi = dm.xdpi;
        yDpi = dm.ydpi;
        pxPerMetreX = xDpi / 0.0254f;
        pxPerMetreY = yDpi / 0.0254f;

        particleWidth = (int) (PARTICLE_SIZE * pxPerMetreX + 0.5f);
        particleHeight = (int) (PARTICLE_SIZE * pxPerMetreY + 0.5f);

        particleField = new ParticleField();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public String getPath() {
        return path;
    }

    /**
     * Re-adds any particle that stopSensing detached, then starts accelerometer delivery at UI
     * rate.
     */
    public void startSensing() {
        System.gc();
        for (Particle item : particleField.items) {
            if (item.getParent() == null) {
                addView(item, new ViewGroup.LayoutParams(particleWidth, particleHeight));
            }
        }
        invalidate();
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    public void stopSensing() {
        System.gc();
        sensorManager.unregisterListener(this);
        // Only detaches the children; the field keeps its particles so a later startSensing can
        // re-add them.
        removeAllViews();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


    @Override
    public void onDraw(Canvas canvas) {

        ParticleField field = particleField;
        // The simulation runs on wall-clock time, so the step size follows the real gap between
        // frames.
        long now = System.currentTimeMillis();
        field.simulate(accelX, accelY, now);

        float offsetX = this.offsetX;
        float offsetY = this.offsetY;
        float pxPerMetreX = this.pxPerMetreX;
        float pxPerMetreY = this.pxPerMetreY;

        int count = field.getCount();
        for (int i = 0; i < count; i++) {
            float x = offsetX + field.getParticleX(i) * pxPerMetreX;
            // Simulated y grows upward while screen y grows downward, hence the subtraction.
            float y = offsetY - field.getParticleY(i) * pxPerMetreY;
            particleField.items[i].setTranslationX(x);
            particleField.items[i].setTranslationY(y);
        }
        // Requests another draw, so the simulation steps again on every redraw.
        invalidate();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The update is posted to the main looper so accelX and accelY are written on the same
        // thread that onDraw reads them from.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                    return;
                }

                // Map the sensor axes onto the screen axes for the current rotation.
                switch (display.getRotation()) {

                    case Surface.ROTATION_90:
                        accelX = -event.values[1];
                        accelY = event.values[0];
                        break;

                    case Surface.ROTATION_0:
                        accelX = event.values[0];
                        accelY = event.values[1];
                        break;

                    case Surface.ROTATION_270:
                        accelX = event.values[1];
                        accelY = -event.values[0];
                        break;

                    case Surface.ROTATION_180:

                        accelX = -event.values[0];
                        accelY = -event.values[1];
                        break;

                }
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Centring offsets: a 1000 px wide view with 50 px particles gives offsetX = 475.
        offsetX = (w - particleWidth) * 0.5f;
        offsetY = (h - particleHeight) * 0.5f;

        // Half the view size in metres minus half a particle, so a clamped particle stays fully
        // inside; 1000 px at about 12598 px/m is 0.0794 m, minus 0.004 and halved gives about
        // 0.0377 m.
        boundX = (w / pxPerMetreX - PARTICLE_SIZE) * 0.5f;
        boundY = (h / pxPerMetreY - PARTICLE_SIZE) * 0.5f;
    }


    /**
     * Owns the particle array and runs each simulation step; it reads the enclosing view's path,
     * context, pixel sizes, bounds and lastUpdateTime.
     */
    public class ParticleField {
        public static final int PARTICLE_COUNT = 10;
        /**
         * Sized once from path: a null path gives an empty array, and setPath builds a fresh field
         * to pick up a new path.
         */
        private Particle[] items = new Particle[path != null ? PARTICLE_COUNT : 0];

        public ParticleField() {
            if (path != null) {
                for (int i = 0; i < items.length; i++) {
                    items[i] = new Particle(getContext());
                    Random random = new Random();
                    // Uniform pick from 1 to 3, selecting one of the three image files for this
                    // particle.
                    int index = random.nextInt(3) + 1;
                    try {
                        String img_path = null;
                        if (index == 1) {
                            img_path = path + "/img_1.png";
                        } else if (index == 2) {
                            img_path = path + "/img_2.png";
                        } else if (index == 3) {
                            img_path = path + "/img_3.png";
                        }
                        // Exceptions thrown while starting the load are ignored, and the particle
                        // is still configured and added.
                        Glide.with(context).load(new File(img_path)).into(items[i]);
                    } catch (Exception e) {
                    }

                    // ParticleField is not a view, so this sets the enclosing layout's background,
                    // not the particle's.
                    setBackgroundColor(Color.TRANSPARENT);
                    items[i].setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    // Added as a child immediately; startSensing later skips any particle that
                    // already has a parent.
                    addView(items[i], new ViewGroup.LayoutParams(particleWidth, particleHeight));
                }
            }
        }

        public int getCount() {
            return items.length;
        }

        public float getParticleX(int particle) {
            return items[particle].getPosX();
        }

        public float getParticleY(int particle) {
            return items[particle].getPosY();
        }

        private void moveParticles(float accelX, float accelY, long currentTime) {
            if (lastUpdateTime != 0) {
                // Elapsed milliseconds divided by 5000 give a scaled step; 16 ms between frames
                // gives dT = 0.0032.
                final float dT = (float) (currentTime - lastUpdateTime) / 5000.0f;

                Particle[] items = this.items;
                int count = items.length;

                for (int i = 0; i < count; i++) {
                    items[i].integrate(accelX, accelY, dT);
                }
            }

            // Recorded on every call, so the first call after startup only primes the clock.
            lastUpdateTime = currentTime;
        }

        /**
         * Moves every particle, then runs passes over every pair resolving overlaps, clamping each
         * particle to the walls after its pairs are handled.
         */
        public void simulate(float accelX, float accelY, long currentTime) {
            moveParticles(accelX, accelY, currentTime);

            int bounceCount = 0;
            boolean hitSomething = true;
            Particle[] items = this.items;
            int itemCount = items.length;

            // Push overlapping particles apart until none overlap or the try limit is reached.
            while (hitSomething && bounceCount++ < MAX_BOUNCE_TRIES) {
                hitSomething = false;

                for (int i = 0; i < itemCount; i++) {
                    final Particle particle1 = items[i];

                    for (int j = i + 1; j < itemCount; j++) {
                        Particle particle2 = items[j];
                        float distX = particle2.getPosX() - particle1.getPosX();
                        float distY = particle2.getPosY() - particle1.getPosY();
                        float distanceSquared = distX * distX + distY * distY;

                        if (distanceSquared <= COLLISION_DIST_SQ) {
                            // A tiny random jitter makes an exactly zero separation unlikely,
                            // keeping the push direction defined when two particles coincide.
                            distX += ((float) Math.random() - 0.5f) * (0.0001f);
                            distY += ((float) Math.random() - 0.5f) * (0.0001f);
                            // From here distanceSquared holds the plain distance, not its square.
                            distanceSquared =
                                    (float) Math.sqrt(distX * distX + distY * distY);
                            // Each particle moves half the overlap along the line between them: at
                            // distance 0.003 the overlap is 0.001, each shifts 0.0005, and they
                            // end PARTICLE_SIZE apart.
                            final float correction =
                                    (PARTICLE_SIZE - distanceSquared) * 0.5f / distanceSquared;
                            final float cX = distX * correction;
                            final float cY = distY * correction;

                            particle1.subtractPosX(cX);
                            particle1.subtractPosY(cY);
                            particle2.addPosX(cX);
                            particle2.addPosY(cY);

                            // Any correction forces another pass, because pushing one pair apart
                            // can create a new overlap elsewhere.
                            hitSomething = true;
                        }
                    }

                    // Runs for every i, including the last which has no pairs, so every particle
                    // is clamped on each pass even if the pass limit stops the loop.
                    particle1.clampToBounds();
                }
            }
        }

    }

    /**
     * An image child carrying its own simulated position and velocity in metres, relative to the
     * view centre.
     */
    public class Particle extends ImageView {
        /**
         * Starts at a random point in [0, 1) on each axis; clampToBounds pulls it back within the
         * walls on the first step.
         */
        private float posX = (float) Math.random();
        private float posY = (float) Math.random();
        private float velocityX;
        private float velocityY;

        public Particle(Context context) {
            super(context);
            System.gc();
        }

        public Particle(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public Particle(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public Particle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public float getPosX() {
            return posX;
        }

        public float addPosX(float value) {
            posX += value;
            return posX;
        }

        public float subtractPosX(float value) {
            posX -= value;
            return posX;
        }

        public float getPosY() {
            return posY;
        }

        public float addPosY(float value) {
            posY += value;
            return posY;
        }

        public float subtractPosY(float value) {
            posY -= value;
            return posY;
        }

        /**
         * Constant-acceleration step: position adds old velocity times dt plus half the velocity
         * change times dt, then velocity adds the change. All new values are computed before any
         * field is written, so position uses the old velocity. With accelY 6 and dT 0.0032 the y
         * velocity changes by -0.00384.
         */
        public void integrate(float accelX, float accelY, float deltaTime) {
            // Velocity change over this step from the inverted, scaled acceleration.
            final float accelStepX = -accelX / 5.0f * deltaTime;
            final float accelStepY = -accelY / 5.0f * deltaTime;
            final float newPosX = this.posX + (velocityX * deltaTime + accelStepX * deltaTime / 2.0f);
            final float newPosY = this.posY + (velocityY * deltaTime + deltaTime * accelStepY / 2.0f);
            final float newVelX = velocityX + accelStepX;
            final float newVelY = velocityY + accelStepY;

            this.velocityX = newVelX;
            this.velocityY = newVelY;
            this.posX = newPosX;
            this.posY = newPosY;
        }

        /**
         * Pins each axis to plus or minus its bound and zeroes that axis's velocity on contact, so
         * a particle stops at a wall instead of bouncing; the flag is reset between axes so an x
         * hit does not zero the y velocity.
         */
        public void clampToBounds() {
            float bx = boundX;
            float by = boundY;
            boolean collision = false;

            if (posX > bx) {
                posX = bx;
                collision = true;
            } else if (posX < -bx) {
                posX = -bx;
                collision = true;
            }

            if (collision) {
                velocityX = 0.0f;
                collision = false;
            }

            if (posY > by) {
                posY = by;
                collision = true;
            } else if (posY < -by) {
                posY = -by;
                collision = true;
            }

            if (collision) velocityY = 0.0f;
        }
    }

    /**
     * Rebuilds the field so it reads the new path; the new particles are added as children right
     * away.
     */
    public void setPath(String path) {
        this.path = path;
        particleField = new ParticleField();
    }

}
