/*
 * Turns bitmaps into an H.264 video. init starts the encoder and opens the muxer, addFrame
 * converts each bitmap to NV12 and queues it one or more times, and finish ends the stream and
 * closes both. Timestamps come from presentationUs, advanced 50 ms per queued copy. queue and
 * drain alternate so output is pulled while input waits, and the muxer starts only when the
 * encoder reports its output format. After failed is set, every call returns at once.
 */
package com.norrovan.image_editor.utils;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Writes the editor's animation frames to an H.264 MP4 with the framework's MediaCodec and MediaMuxer. Each frame
 * lasts the given number of frame periods (20 fps). If the codec can't be had or fails, the failure is logged,
 * the rest is skipped and onFinished is not called.
 */
public class Mp4Encoder {

    public interface Mp4EncoderListener {
        void onStarted();

        void onFinished();
    }

    private static final String TAG = "Mp4Encoder";
    private static final int FPS = 20;
    private static final long FRAME_US = 1000000L / FPS;
    /** Waits of 10 ms for a buffer before the encoder counts as stuck. */
    private static final int MAX_TRIES = 300;

    private MediaCodec codec;
    private MediaMuxer muxer;
    private Mp4EncoderListener listener;
    /**
     * track stays -1 until the output format arrives and the muxer starts.
     */
    private int width, height, track = -1;
    private long presentationUs;
    /**
     * ended means an end-of-stream input was queued; outputEnded means the encoder returned its
     * end-of-stream output.
     */
    private boolean failed, ended, outputEnded;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public void init(int width, int height, String outputPath, Mp4EncoderListener listener) {
        this.listener = listener;
        // the encoder takes even sizes only
        this.width = width & ~1;
        this.height = height & ~1;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.width, this.height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // The bit rate is width*height*4 bit/s, so 640x480 gives 1,228,800; there is a key
            // frame every second.
            format.setInteger(MediaFormat.KEY_BIT_RATE, this.width * this.height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FPS);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            listener.onStarted();
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Adds the bitmap for frames frame periods; the last frame also ends the stream.
     */
    public void addFrame(Bitmap bitmap, int frames, boolean last) {
        if (failed) return;
        try {
            // Each bitmap is scaled to the encoder size, so the NV12 data always has the length
            // the encoder was configured for.
            byte[] yuv = toNv12(Bitmap.createScaledBitmap(bitmap, width, height, true));
            // frames below 1 count as 1. A value of 3 queues the same data at t, t+50 ms and t+100
            // ms, and only the last copy of the last frame carries end of stream.
            for (int i = 0; i < Math.max(1, frames); i++) {
                queue(yuv, last && i == Math.max(1, frames) - 1);
                presentationUs += FRAME_US;
            }
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Drains the encoder, closes the file and reports onFinished.
     */
    public void finish() {
        if (failed) return;
        try {
            // If no frame was marked last, an empty end-of-stream buffer ends the input here.
            if (!ended) queue(null, true);
            if (!outputEnded) drain(true);
            codec.stop();
            codec.release();
            // The muxer started only if a track was added, and stopping an unstarted muxer throws.
            if (track >= 0) muxer.stop();
            muxer.release();
            listener.onFinished();
        } catch (Exception e) {
            fail(e);
        }
    }


    private void queue(byte[] yuv, boolean endOfStream) {
        // Waits 10 ms per try. While no input buffer is free, draining output frees the encoder;
        // after 300 tries, about 3 s, it gives up.
        int index = codec.dequeueInputBuffer(10000);
        for (int tries = 0; index < 0; tries++) {
            if (tries == MAX_TRIES) throw new IllegalStateException("No input buffer from the encoder");
            drain(false);
            index = codec.dequeueInputBuffer(10000);
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        int size = 0;
        if (yuv != null) {
            input.put(yuv);
            size = yuv.length;
        }
        codec.queueInputBuffer(index, 0, size, presentationUs, endOfStream ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        ended |= endOfStream;
        drain(false);
    }

    private void drain(boolean untilEnd) {
        for (int waits = 0; ; ) {
            int index = codec.dequeueOutputBuffer(info, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without untilEnd, an empty output queue ends the drain; with it, the wait
                // repeats up to 300 times.
                if (!untilEnd) return;
                if (++waits == MAX_TRIES) throw new IllegalStateException("The encoder did not end the stream");
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Samples can only be written after the track is added and the muxer started.
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
            } else if (index >= 0) {
                ByteBuffer output = codec.getOutputBuffer(index);
                // Codec config data is not written as a sample, because the muxer gets it through
                // the output format.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) info.size = 0;
                if (info.size > 0 && track >= 0) {
                    output.position(info.offset);
                    output.limit(info.offset + info.size);
                    muxer.writeSampleData(track, output, info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    outputEnded = true;
                    return;
                }
            }
        }
    }

    private byte[] toNv12(Bitmap bitmap) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // A full-size Y plane comes first, then one interleaved U,V pair per 2x2 block: 4x2 gives
        // 8 + 4 = 12 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Uses the common integer BT.601 studio-range luma: black gives 16, and white
                // gives ((66+129+25)*255+128) >> 8 = 219, plus 16 = 235.
                yuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma comes only from the top-left pixel of each 2x2 block, with U before V.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        return yuv;
    }

    private void fail(Exception e) {
        failed = true;
        Log.e(TAG, "Mp4 encoding failed", e);
        try {
            // Releases whatever was created so far, and errors here are ignored; onFinished is
            // never called after a failure.
            if (codec != null) codec.release();
            if (muxer != null) muxer.release();
        } catch (Exception ignored) {
        }
    }
}
