/*
 * Draws an audio waveform as a custom Android view: per-frame gains from a SoundFile are smoothed,
 * normalized and spread onto pixel columns, then painted as vertical bars with border strips and a
 * playback marker. setSoundFile stores the sample rate, samples per frame and duration, then runs
 * computeDoublesForAllZoomLevels, which fills one zoom level of column gains and its
 * columns-per-frame factor in zoomFactors. onDraw lazily builds pixel heights through
 * computeHeights whenever heights is null. The ms, seconds and pixel conversion methods all read
 * sampleRate, samplesPerFrame and zoomFactors[zoomLevel], so they return 0 or -1 until that
 * computation has run. Touches and flings go to the WaveformListener, which must be set before
 * setSoundFile because the computation calls its getPlaybackStart.
 */
package com.pribelio.videomaker.photowithmusic.v1.mp3cutter.ultils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pribelio.videomaker.photowithmusic.v1.mp3cutter.SoundFile;

import java.util.Arrays;

import config.AppConstants;
import app.ads.DebugLog;
import app.resources.ids.ColorRes;
import ui.filter.DensityUtil;

/**
 * onTouchEvent never calls performClick, so the matching lint check is suppressed.
 */
@SuppressLint("ClickableViewAccessibility")
public class WaveformView extends View {
    /**
     * Callbacks to the host: onDown and onMove receive the touch x, onUp receives the view width,
     * onFling2 the horizontal fling velocity, onWaveformDrawn fires after each draw with a sound
     * loaded, and getPlaybackStart is compared with selectionStart while the layout is computed.
     */
    public interface WaveformListener {
        void onWaveformDrawn();

        void onDown(float dFx);

        void onUp(float dFx);

        void onFling2(float dFx);

        void onMove(float dFx);

        double getPlaybackStart();
    }

    /**
     * Returning true makes onTouchEvent return early, so a gesture that ends in a fling reports
     * onFling2 instead of onUp.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float dFx, float dFy) {
            listener.onFling2(dFx);
            return true;
        }
    }

    private Paint paintBackground = new Paint();
    /**
     * Gains in the range 0 to 1, one per pixel column, for each zoom level; only index 0 is ever
     * filled.
     */
    private double[][] gainsByZoomLevel;
    private int[] lenByZoomLevel;
    /**
     * Columns per frame for each zoom level; it stays null until the first computation, and the
     * conversion methods test for that.
     */
    private double[] zoomFactors;
    private WaveformListener listener;
    private GestureDetector gestureDetector;
    private Paint paintSelected;
    private Paint paintUnselected;
    private Paint paintBorder;
    private Paint paintDashed;
    private Paint paintPlayback;
    private Paint paintText;
    private int durationRange = 375;
    private SoundFile soundFile;
    /**
     * Half-heights in pixels per column, including the blank lead-in; null means onDraw must
     * rebuild them.
     */
    private int[] heights;
    /**
     * Horizontal scroll in columns: screen column x shows index x + offset.
     */
    private int offset;
    private int zoomLevel;
    private int zoomLevelCount;
    private int sampleRate;
    private int samplesPerFrame;
    private int soundDuration;
    /**
     * Selection bounds in columns, compared against x + offset; a selectionEnd of 0 marks that no
     * selection has been applied since the last setSoundFile.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Column of the playback line; -1 until setPlayback is called.
     */
    private int playbackPosition;
    private float textScale;
    private boolean computed;

    public WaveformView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(false);
        paintBackground.setAntiAlias(false);
        paintBackground.setColor(getResources().getColor(ColorRes.waveformBackground));

        paintSelected = new Paint();
        paintSelected.setAntiAlias(false);
        paintSelected.setColor(getResources().getColor(ColorRes.waveformSelected));

        paintUnselected = new Paint();
        paintUnselected.setAntiAlias(false);
        paintUnselected.setColor(getResources().getColor(ColorRes.waveformUnselected));

        paintBorder = new Paint();
        paintBorder.setAntiAlias(false);
        paintBorder.setColor(getResources().getColor(ColorRes.waveformBorder));

        paintDashed = new Paint();
        paintDashed.setAntiAlias(true);
        paintDashed.setStrokeWidth(1.5f);
        paintDashed.setPathEffect(new DashPathEffect(new float[]{3.0f, 2.0f}, 0.0f));
        paintDashed.setColor(getResources().getColor(ColorRes.waveformDashed));

        paintPlayback = new Paint();
        paintPlayback.setAntiAlias(false);
        paintPlayback.setColor(getResources().getColor(ColorRes.waveformPlayback));

        paintText = new Paint();
        paintText.setTextSize(12.0f);
        paintText.setAntiAlias(true);
        paintText.setColor(getResources().getColor(ColorRes.waveformText));
        paintText.setShadowLayer(2.0f, 1.0f, 1.0f, getResources().getColor(ColorRes.waveformTextShadow));

        gestureDetector = new GestureDetector(context, new FlingListener());
        soundFile = null;
        lenByZoomLevel = null;
        gainsByZoomLevel = null;
        heights = null;
        offset = 0;
        selectionStart = 0;
        selectionEnd = 0;
        playbackPosition = -1;
        textScale = 1.0f;
        computed = false;
    }

    /**
     * ab is a window length in ms that should span about 36% of the view width; b picks a
     * follow-up pass: null may rerun once with a shorter window if the window's end passes the
     * sound's end, true reruns with the window widened by 150 columns' worth of ms, false stops.
     * Needs soundFile, a measured width and a listener.
     */
    private void computeDoublesForAllZoomLevels(int ab, Boolean b) {
        int numFrames = soundFile.getNumFrames();
        DebugLog.log("computeDoublesForAllZoomLevels numFrames: " + numFrames);

        int[] frameGains = soundFile.getFrameGains();
        DebugLog.log( "computeDoublesForAllZoomLevels frameGains: " + frameGains.length + "   array " + Arrays.toString(frameGains));
        // Three-point moving average, with two-point averages at the ends: gains [3, 6, 9] become
        // [4.5, 6, 7.5].
        double[] smoothedGains = new double[numFrames];
        if (numFrames == 1) {
            smoothedGains[0] = frameGains[0];
        } else if (numFrames == 2) {
            smoothedGains[0] = frameGains[0];
            smoothedGains[1] = frameGains[1];
        } else if (numFrames > 2) {
            smoothedGains[0] = (frameGains[0] / 2.0) + (frameGains[1] / 2.0);
            for (int i = 1; i < numFrames - 1; i++) {
                smoothedGains[i] = (frameGains[i - 1] / 3.0) + (frameGains[i] / 3.0) + (frameGains[i + 1] / 3.0);
            }
            smoothedGains[numFrames - 1] = (frameGains[numFrames - 2] / 2.0) + (frameGains[numFrames - 1] / 2.0);
        }

        DebugLog.log("computeDoublesForAllZoomLevels smoothedGains: " + smoothedGains.length + "   array " + Arrays.toString(smoothedGains));

        // Starting at 1 keeps the divisor positive; only peaks above 255 are scaled down, so a
        // peak of 510 gives a scaleFactor of 0.5.
        double maxGain = 1.0;
        for (int i = 0; i < numFrames; i++) {
            if (smoothedGains[i] > maxGain) {
                maxGain = smoothedGains[i];
            }
        }
        double scaleFactor = 1.0;
        if (maxGain > 255.0) {
            scaleFactor = 255.0 / maxGain;
        }

        // This is a 256-bucket histogram of the scaled gains; gainHigh ends as the highest
        // non-empty bucket.
        int[] histogram = new int[256];
        double gainHigh = 0.0;

        for (int i = 0; i < numFrames; i++) {
            int value = (int) (smoothedGains[i] * scaleFactor);
            if (value < 0) {
                value = 0;
            }
            if (value > 255) {
                value = 255;
            }
            if (value > gainHigh) {
                gainHigh = value;
            }
            histogram[value] = histogram[value] + 1;
        }
        // Skip the quietest 5% and the loudest 1% of frames when normalizing.
        double gainLow = 0.0;
        int lowCount = 0;
        // With 100 frames, gainLow rises until at least 5 frames are counted; under 20 frames,
        // numFrames / 20 is 0 and gainLow stays 0.
        while (gainLow < 255.0 && lowCount < numFrames / 20) {
            lowCount += histogram[(int) gainLow];
            gainLow += 1.0;
        }
        // gainHigh drops until at least 1% of frames are counted, but never below 2; under 100
        // frames it stays at the loudest bucket.
        for (int highCount = 0; gainHigh > 2.0 && highCount < numFrames / 100; gainHigh -= 1.0) {
            highCount += histogram[(int) gainHigh];
        }
        double[] normalizedGains = new double[numFrames];
        double gainRange = gainHigh - gainLow;
        // Maps gainLow..gainHigh onto 0..1 and squares the result: with low 10 and high 210, a
        // gain of 110 gives 0.5 and then 0.25, which flattens the quiet parts.
        for (int i = 0; i < numFrames; i++) {
            double normalized = ((smoothedGains[i] * scaleFactor) - gainLow) / gainRange;
            if (normalized < 0.0) {
                normalized = 0.0;
            }
            if (normalized > 1.0) {
                normalized = 1.0;
            }
            normalizedGains[i] = normalized * normalized;
        }
        if (durationRange == 0) {
            durationRange = selectionEnd - selectionStart;
        }

        DebugLog.log("computeDoublesForAllZoomLevels test007  a: " + ab + "     " + soundDuration);
        DebugLog.log("computeDoublesForAllZoomLevels test007  ab: " + selectionEnd + "     " + selectionStart);
        DebugLog.log("computeDoublesForAllZoomLevels test007  b: " + ab + "    " + soundDuration);
        double framePerSec = (double) numFrames / (soundDuration / 1000);
        double totalSecToFrame = durationRange / framePerSec / (ab / 1000);
        if (totalSecToFrame == 0.0) {
            totalSecToFrame = 2.0;
        }

        double timeOneSecond = 0.1;

        // The target span is 36% of the width; the scan below finds how many frames fit in it.
        int rectSize = (int) (getMeasuredWidth() / 100f * 36f);

        double zoomLength = 1.0;
        double prevPixels = 0.0;
        double prevSeconds = 0.0;

        // Each step adds 0.1 s, and pixels is the frame count for that time. At 44100 Hz, 1152
        // samples per frame and width 1000 (rectSize 360), the break comes at 9.5 s (363.7),
        // leaving prevSeconds 9.4 and prevPixels about 359.8.
        for (int frame = 0; frame < numFrames; frame++) {
            double seconds = frame * timeOneSecond;
            double pixels = this.sampleRate * seconds / this.samplesPerFrame;

            // Scales the previous step so the ab window fills about rectSize columns. For a 60000
            // ms sound with ab 15000, zoomLength is 60 × 359.8 / 15 ≈ 1439 and the factor is 9.4 /
            // 15 ≈ 0.627 columns per frame. Before layout the width is 0, so this branch fires at
            // frame 0 with zoomLength 0.
            if (rectSize <= pixels) {

                double bb = ab / 1000.0;
                zoomLength = soundDuration / 1000.0 * prevPixels / bb;

                DebugLog.log("computeDoublesForAllZoomLevels test007: rectSize : " + rectSize + "    " + frame + "        " + pixels + "    " + seconds);
                DebugLog.log("computeDoublesForAllZoomLevels test007: " + frame + "        " + pixels + "    " + prevPixels);
                DebugLog.log("computeDoublesForAllZoomLevels test007: " + frame + "        " + pixels + "    " + prevSeconds);
                DebugLog.log("computeDoublesForAllZoomLevels test007: " + frame + "        " + pixels + "    " + seconds);

                totalSecToFrame = prevSeconds / bb;
                break;
            }
            DebugLog.log("computeDoublesForAllZoomLevels test007: rectSize : " + rectSize + "    " + frame + "        " + pixels + "    " + seconds);
            prevSeconds = seconds;
            prevPixels = pixels;
        }

        // If the scan never reached rectSize or produced fewer than 2 columns, this falls back to
        // two columns per frame. That keeps at least two columns whenever there is a frame, which
        // the writes to indices 0 and 1 below rely on.
        if (zoomLength < 2.0) {
            zoomLength = numFrames * 2.0;
            totalSecToFrame = 2.0;
        }

        DebugLog.log("computeDoublesForAllZoomLevels mLenByZoomok should size : " + 0.0);
        DebugLog.log("computeDoublesForAllZoomLevels secondsToFrames: " + secondsToFrames(AppConstants.durationVideo / 1000));
        DebugLog.log("computeDoublesForAllZoomLevels 1  secondsToFrames: " + secondsToFrames(1));
        DebugLog.log("computeDoublesForAllZoomLevels factor: " + totalSecToFrame);
        DebugLog.log("computeDoublesForAllZoomLevels framePerSec: " + framePerSec);
        DebugLog.log("computeDoublesForAllZoomLevels durationRange: " + durationRange);
        DebugLog.log("computeDoublesForAllZoomLevels mSelectionEnd: " + selectionEnd);
        DebugLog.log("computeDoublesForAllZoomLevels mSelectionStart: " + selectionStart);
        DebugLog.log("computeDoublesForAllZoomLevels mSoundFileDuration: " + soundDuration);
        DebugLog.log("computeDoublesForAllZoomLevels (AppConstants.durationVideo / 1000): " + AppConstants.durationVideo / 1000);

        // Only one zoom level exists, so canZoomIn and canZoomOut both stay false afterwards.
        zoomLevelCount = 1;
        lenByZoomLevel = new int[1];
        zoomFactors = new double[1];
        gainsByZoomLevel = new double[1][];
        lenByZoomLevel[0] = (int) Math.ceil(zoomLength);
        zoomFactors[0] = totalSecToFrame;
        gainsByZoomLevel[0] = new double[lenByZoomLevel[0]];

        DebugLog.log( " WaveformView computeDoublesForAllZoomLevels this.mLenByZoomLevel[0] " + lenByZoomLevel[0]);
        DebugLog.log("computeDoublesForAllZoomLevels mLenByZoomok pixelsToSeconds : " + framesToSeconds(lenByZoomLevel[0]));
        DebugLog.log("computeDoublesForAllZoomLevels mLenByZoomok pixelsToSeconds : " + zoomLength + "   " + numFrames + "  " + gainsByZoomLevel[0].length);


        if (numFrames > 0) {
            gainsByZoomLevel[0][0] = normalizedGains[0] * 0.5;
            gainsByZoomLevel[0][1] = normalizedGains[0];
        }
        // Each frame i writes its average with the previous frame at column floor(i × factor) and
        // its own gain at the next column, clamped to the last column. With factor 2 and i = 3,
        // column 6 gets the average of frames 2 and 3 and column 7 gets frame 3; with a factor
        // below 1, several frames share a column and the last one wins.
        for (int i = 1; i < numFrames; i++) {
            double averaged = (normalizedGains[i - 1] + normalizedGains[i]) * 0.5;
            double position = i * totalSecToFrame;


            if (Math.floor(position) > lenByZoomLevel[0] - 1) {
                gainsByZoomLevel[0][lenByZoomLevel[0] - 1] = averaged;
            } else {
                gainsByZoomLevel[0][(int) (Math.floor(position))] = averaged;
            }

            if (Math.floor(position) + 1.0 > lenByZoomLevel[0] - 1) {
                gainsByZoomLevel[0][lenByZoomLevel[0] - 1] = normalizedGains[i];
            } else {
                gainsByZoomLevel[0][(int) (Math.floor(position) + 1.0)] = normalizedGains[i];
            }

        }
        zoomLevel = 0;
        computed = true;

        // 150 columns expressed in ms at the new factor.
        double durationPlayEndSecB = 150f;
        double durationPlayEndSec = framesToMillisecs(durationPlayEndSecB);


        // The 32% left margin in columns, converted to ms below; rectDivide3 is positive while the
        // offset is still inside that margin.
        double rectDrawEndSub1 = (getMeasuredWidth() / 100.0) * 32.0;
        double rectDivide3 = (getMeasuredWidth() / 100.0 * 32.0) - getOffset();


        double rectSub1X = framesToMillisecs(rectDrawEndSub1);
        double rectDrawEndSecB = (framesToMillisecs(selectionStart));

        DebugLog.log("computeDoublesForAllZoomLevels mLenByZoomqwe 1  : " + rectDrawEndSecB + "  " + selectionStart + "  " + selectionEnd+"  "+getCurrentFrameCount());
        DebugLog.log( "computeDoublesForAllZoomLevels mLenByZoomqwe 2  : " + rectSub1X + "    " + listener.getPlaybackStart());

        // The selection start in ms minus the margin, plus the video duration, gives where the
        // window's end falls in the sound.
        double rectDrawEndSec = rectDrawEndSecB - rectSub1X;

        DebugLog.log( "computeDoublesForAllZoomLevels mLenByZoomqwe 3  : " + (rectDrawEndSec));
        double rectDrawEndSecAdd1 = rectDrawEndSec + AppConstants.durationVideo;


        // When the view is scrolled less than the margin, the selection reaches the last column
        // and playback starts at the selection start, the end is pushed out by the 150-column
        // extra.
        if ( rectDivide3 > 0 && selectionEnd >= getCurrentFrameCount() && listener.getPlaybackStart()==selectionStart) {
            rectDrawEndSecAdd1 += durationPlayEndSec;
        }

        DebugLog.log( "computeDoublesForAllZoomLevels mLenByZoomqwe  4: " + rectDrawEndSecAdd1 + "  " + soundDuration + "  " + durationPlayEndSec);

        double playEndExtra = framesToMillisecs(150.0);
        double durationWithExtra = ab + playEndExtra;


        DebugLog.log("computeDoublesForAllZoomLevels test007  g: " + durationWithExtra + "     " + soundDuration);
        DebugLog.log("computeDoublesForAllZoomLevels test007  k: " + soundDuration + "     " + ab + "  mPlayEndMsec  " + rectDrawEndSecAdd1);
        DebugLog.log("computeDoublesForAllZoomLevels test007  l: " + b);
        // On the first pass, an end past the sound's end reruns once with a window of 71.196% of
        // the sound: a 10000 ms sound gives ab 7119. Passing false keeps that rerun from recursing
        // again.
        if (b == null) {

            if (rectDrawEndSecAdd1 > soundDuration) {
                double abA = (soundDuration / 100.0) * 71.196;
                DebugLog.log("mLenByZoomqwe  l: " + ab + "     " + abA);
                computeDoublesForAllZoomLevels((int) abA, false);
            }
        } else if (b) {
            computeDoublesForAllZoomLevels((int) durationWithExtra, false);
        }
    }


    /**
     * Turns the current level's gains into pixel half-heights scaled to 40dp / 2 − 1; at density 3
     * that is 59 px, so a gain of 1.0 draws 59 px above and below the center. Needs a prior
     * computation, since it indexes lenByZoomLevel.
     */
    private void computeHeights() {
        int width = getMeasuredWidth();
        int dpToPx = DensityUtil.dpToPx(getContext(), 40);
        int heightAvailable = dpToPx / 2 - 1;
        DebugLog.log(" WaveformView ZoomLevel  size  " + lenByZoomLevel[zoomLevel]);
        float onePercent = width / 100f;
        float leftMargin = 32f * onePercent;
        DebugLog.log( " WaveformView ZoomLevel size with width " + (lenByZoomLevel[zoomLevel] + leftMargin));
        DebugLog.log( " WaveformView ZoomLevel width " + width);
        DebugLog.log( " WaveformView ZoomLevel width 4div " + leftMargin);

        // The waveform is shifted right by 17% of the view width plus two pixels.
        float padding = onePercent * 17f;
        // With width 1000 and 1440 columns, padding is 170 and the array holds 1612 entries;
        // column 0 lands at index 172 and every entry before it stays 0.
        heights = new int[(int) (lenByZoomLevel[zoomLevel] + padding) + 2];
        for (int i = 0; i < lenByZoomLevel[zoomLevel]; i++) {

            DebugLog.log( " WaveformView ZoomLevel i " + leftMargin);

            heights[(int) (i + padding) + 2] = (int) (gainsByZoomLevel[zoomLevel][i] * ((double) heightAvailable));
        }

    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }


    public boolean canZoomIn() {
        return zoomLevel < zoomLevelCount - 1;
    }

    /**
     * The first argument is the x coordinate; start and end are the y endpoints.
     */
    protected void drawVerticalLine(Canvas canvas, int top, int start, int end, Paint paint) {
        float f = top;
        canvas.drawLine(f, start, f, end, paint);
    }



    public boolean isComputed() {
        return computed;
    }

    public int getEnd() {
        return selectionEnd;
    }


    public int getOffset() {
        return offset;
    }

    public int getStart() {
        return selectionStart;
    }


    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Number of gain columns at the current zoom level; lenByZoomLevel is null until the first
     * computation.
     */
    public int getCurrentFrameCount() {

        DebugLog.log("mZoomLevel: " + zoomLevel + " mLenByZoomLevel " + lenByZoomLevel[zoomLevel]);
        return lenByZoomLevel[zoomLevel];

    }

    /**
     * Computes ms × sampleRate × factor / (samplesPerFrame × 1000), rounded by adding 0.5 before
     * truncating; the divisor is computed as a long. At 44100 Hz, 1152 samples and factor 0.627,
     * 1000 ms gives 24.
     */
    public int millisecsToPixels(double d) {
        double[] factors = zoomFactors;
        if (factors == null) {
            return 0;
        }
        return (int) (((((d * 1.0d) * ((double) sampleRate)) * factors[zoomLevel]) / ((double) (((long) samplesPerFrame) * 1000))) + 0.5d);
    }

    /**
     * Same formula as millisecsToPixels, without rounding.
     */
    public double millisecsToPixelsExact(double d) {
        double[] factors = zoomFactors;
        if (factors == null) {
            return 0.0d;
        }
        return ((d * ((double) sampleRate)) * factors[zoomLevel]) / ((double) (((long) samplesPerFrame) * 1000));
    }

    /**
     * Inverse of millisecsToPixels, rounded the same way; returns 0 before the first computation.
     */
    public int pixelsToMillisecs(double d) {
        double[] factors = zoomFactors;
        if (factors == null) {
            return 0;
        }
        return (int) ((((((long) samplesPerFrame) * 1000) * d) / (((double) sampleRate) * factors[zoomLevel])) + 0.5d);
    }

    /**
     * Converts a count of columns to seconds by dividing by sampleRate × factor; any exception,
     * such as zoomFactors still being null, yields 0.0.
     */
    public double framesToSeconds(double d) {
        double d2 = d + 0.0d;
        try {
            double d3 = (((double) samplesPerFrame) * d2);
            double d4 = (double) sampleRate;
            double[] factors = zoomFactors;
            int i = zoomLevel;
            return d3 / (d4 * factors[i]);
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }

    }

    /**
     * Same conversion as framesToSeconds, but scaled to ms.
     */
    public double framesToMillisecs(double d) {
        double d2 = d + 0.0d;
        try {
            return ((((double) samplesPerFrame) * d2) / (((double) sampleRate) * zoomFactors[zoomLevel])) * 1000.0d;
        } catch (Exception e) {
            e.printStackTrace();
            return 0.0;
        }

    }

    /**
     * Clearing heights makes the next onDraw rebuild them; the text size is 12 × f, truncated, so
     * f = 1.5 gives 18.
     */
    public void setScale(float f) {
        heights = null;
        textScale = f;
        paintText.setTextSize((int) (f * 12.0f));
        invalidate();
    }

    /**
     * Frame count for d seconds, ignoring zoom: 1 s at 44100 Hz and 1152 samples per frame gives
     * 38.
     */
    public int secondsToFrames(double d) {
        return (int) (((d * 1.0d) * ((double) sampleRate)) / ((double) samplesPerFrame) + 0.5d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            if (heights == null) {
                computeHeights();
            }
            int width = getMeasuredWidth();
            int currentOffset = this.offset;

            int dpToPx = DensityUtil.dpToPx(getContext(), 30);
            int height = DensityUtil.dpToPx(getContext(), 70);
            // Number of height entries from the offset onward, capped at the width.
            int visibleCount = heights.length - currentOffset;
            int centerY = getMeasuredHeight() / 2;

            if (visibleCount > width) {
                visibleCount = width;
            }

            float widthFloat = width;
            float onePercent = widthFloat / 100f;
            float leftMargin = onePercent * 32f;

            // With width 1000, an offset of 100 starts the bars at x 220, and an offset of 400
            // starts them at x 0.
            int drawStart = (int) (leftMargin - this.offset);

            if (drawStart < 0) {
                drawStart = 0;
            }

            // check end of rect
            int drawEnd;
            if (heights.length - leftMargin > width) {
                drawEnd = drawStart + visibleCount;
            } else {
                drawEnd = visibleCount;
            }


            double framesToSeconds = framesToSeconds(1.0d);

            DebugLog.log( "WaveformView 3  onePixelInSecs " + heights.length);
            DebugLog.log("WaveformView  onePixelInSecs " + framesToSeconds);
            DebugLog.log("WaveformView  onePixelInSecs rect " + framesToSeconds((int) (onePercent * 36f)));


            // Outside the selection, each column also gets a border line from 30dp to 70dp under
            // its unselected bar; every bar is centered vertically and is 2h + 1 tall.
            for (int x = drawStart; x < drawEnd; x++) {
                int framePosShifted = x + currentOffset;
                Paint paint;
                if (framePosShifted < selectionStart || framePosShifted >= selectionEnd) {
                    drawVerticalLine(canvas, x, dpToPx, height, paintBorder);
                    paint = paintUnselected;
                } else {
                    paint = paintSelected;
                }
                int waveHeight = heights[framePosShifted];
                drawVerticalLine(canvas, x, centerY - waveHeight, centerY + 1 + waveHeight, paint);

                if (this.playbackPosition == framePosShifted) {
                    float lineX = x;
                    canvas.drawLine(lineX, dpToPx, lineX, height, paintPlayback);
                }
            }


            for (int x = drawEnd; x < width; x++) {
            }


            // Fills the left margin with border lines.
            for (int x = 0; x < drawStart; x++) {
                drawVerticalLine(canvas, x, dpToPx, height, paintBorder);
            }


            double p = framesToSeconds;

            double ctrlWidth = 5.0d;

            if (1.0d / p < 50.0d) {
                ctrlWidth = 5.0d;
            } else {
                ctrlWidth = 1.0d;
            }
            if (ctrlWidth / p < 50.0d) {
                ctrlWidth = 15.0d;
            }



            int onePercentWidth = width / 100;

            double seconds = currentOffset * p;
            double step = ctrlWidth;
            int lastTick = (int) (seconds / step);

            while (drawStart < drawEnd) {
                seconds += p;

                int wholeSeconds = (int) seconds;
                if (seconds >= 0.0d && ((int) (seconds / step)) != lastTick) {
                    StringBuilder sb = new StringBuilder();


                    int minutes = wholeSeconds / 60;


                    sb.append(minutes);
                    sb.append("");


                    int secs = wholeSeconds % 60;

                    String str = "" + secs;



                    if (secs < 10) {
                        StringBuilder paddedSeconds = new StringBuilder();
                        paddedSeconds.append("0");
                        paddedSeconds.append(str);
                    }

                    lastTick = (int) (seconds / step);
                }
                drawStart++;
            }


            // Fires after every draw that has a sound loaded.
            WaveformListener waveformListener = listener;
            if (waveformListener != null) {
                waveformListener.onWaveformDrawn();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (gestureDetector.onTouchEvent(motionEvent)) {
            return true;
        }
        int action = motionEvent.getAction();
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {

                    listener.onMove(motionEvent.getX());
                }
            } else {
                listener.onUp(getMeasuredWidth());
            }
        } else {
            listener.onDown(motionEvent.getX());
        }
        return true;
    }


    /**
     * Same scale as millisecsToPixels, but for seconds, and it returns -1 before the first
     * computation.
     */
    public int secondsToPixels(double d) {
        double[] factors = zoomFactors;
        if (factors == null) {
            return -1;
        }
        return (int) ((((factors[zoomLevel] * d) * ((double) sampleRate)) / ((double) samplesPerFrame)) + 0.5d);
    }

    /**
     * Recomputes the layout only when selectionEnd was 0, which is the state setSoundFile leaves,
     * so the first selection after loading reruns it. The offset is stored first because the
     * computation reads getOffset. Without a sound file, nothing is stored.
     */
    public void setSelection(int start, int end, int offset) {
        if (soundFile != null) {
            DebugLog.log(" WaveformView computeDoublesForAllZoomLevels 2 mSelectionEnd: = " + selectionEnd);

            DebugLog.log( " WaveformView computeDoublesForAllZoomLevels 2 start and: = " + start + "    " + end);

            boolean firstSelection = selectionEnd == 0;
            selectionStart = start;
            selectionEnd = end;


            this.offset = offset;
            if (firstSelection) {
                computeDoublesForAllZoomLevels(AppConstants.durationVideo, (Boolean) null);
            }
        }


        DebugLog.log( " WaveformView computeDoublesForAllZoomLevels 3 mSelectionEnd: = " + selectionEnd);
        DebugLog.log( " WaveformView computeDoublesForAllZoomLevels  range: = " + (selectionEnd - selectionStart));
        DebugLog.log( " WaveformView computeDoublesForAllZoomLevels  level: = " + zoomLevel);

    }

    /**
     * Computes the layout at once with the current selection and width, then clears heights for
     * the next draw and resets selectionEnd so the next setSelection recomputes.
     */
    public void setSoundFile(SoundFile newSoundFile, int duration) {
        soundFile = newSoundFile;
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        soundDuration = duration;
        computeDoublesForAllZoomLevels(AppConstants.durationVideo, (Boolean) null);
        heights = null;
        selectionEnd = 0;


        DebugLog.log( " WaveformView computeDoublesForAllZoomLevels  mSelectionEnd: = " + selectionEnd);

    }


    /**
     * Doubles the selection and the offset around the view center: width 1000 and offset 100 give
     * (100 + 500) × 2 − 500 = 700.
     */
    public void zoomOut() {
        if (canZoomOut()) {
            zoomLevel--;
            selectionStart *= 2;
            selectionEnd *= 2;
            heights = null;
            int width = getMeasuredWidth();
            offset = (offset + (width / 2)) * 2 - (width / 2);
            if (offset < 0) {
                offset = 0;
            }
            invalidate();
        }
    }

    public void setListener(WaveformListener waveformListener) {
        listener = waveformListener;
    }

    /**
     * Takes effect on the next draw, since nothing is invalidated here.
     */
    public void setPlayback(int position) {
        playbackPosition = position;
    }

    /**
     * Steps one level at a time, so each zoomIn or zoomOut rescales the selection and offset.
     */
    public void setZoomLevel(int zoomLevel) {
        while (this.zoomLevel > zoomLevel) {
            zoomOut();
        }
        while (this.zoomLevel < zoomLevel) {
            zoomIn();
        }
    }

    /**
     * Halves the selection and the offset around the center: width 1000 and offset 100 give (100 +
     * 500) / 2 − 500 = −200, which is clamped to 0.
     */
    public void zoomIn() {
        if (canZoomIn()) {
            zoomLevel++;
            selectionStart /= 2;
            selectionEnd /= 2;
            offset = ((offset + (getMeasuredWidth() / 2)) / 2) - (getMeasuredWidth() / 2);
            if (offset < 0) {
                offset = 0;
            }
            heights = null;
            invalidate();
        }
    }

}
