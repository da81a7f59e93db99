/*
 * Renders text as a PDF417 BitMatrix through the ZXing Writer interface. encode checks the format
 * and applies hints to a fresh encoder. encodeScaled then generates the code, turns the module
 * grid a quarter turn when its orientation differs from the request, and picks the largest whole
 * scale that fits. buildMatrix frames the result in the margin. Each call builds its own encoder,
 * so calls share no state.
 */
package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

/**
 * This object renders a PDF417 code as a {@link BitMatrix}.
 */
public final class Pdf417Writer implements Writer {

  /**
   * default white space (margin) around the code
   */
  private static final int WHITE_SPACE = 30;

  /**
   * default error correction level
   */
  private static final int DEFAULT_ERROR_CORRECTION_LEVEL = 2;

  /**
   * Rows are written bottom-up, so input row 0 lands just above the bottom margin and the image is
   * flipped vertically; only cells equal to 1 are set, and input must have at least one row.
   */
  private static BitMatrix buildMatrix(byte[][] input, int marginInPixels) {
    int height = input.length + marginInPixels * 2;
    int width = input[0].length + marginInPixels * 2;

    BitMatrix output = new BitMatrix(width, height);
    output.clear();

    for (int y = output.getHeight() - marginInPixels - 1, a = 0; a<input.length; y--, a++) {
      byte[] inputY = input[a];
      for (int x = 0; x < input[0].length; x++) {
        if (inputY[x] == 1) {
          output.set(x + marginInPixels, y);
        }
      }
    }
    return output;
  }  

  private static BitMatrix encodeScaled(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int marginInPixels) throws WriterException
  {
    // Now we have all the data so we can encode

    // Encode
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotates when a portrait request (height greater than width) meets a landscape grid, or the
    // reverse; a square request counts as landscape.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
        originalScale = rotate(originalScale);
        rotated = true;
    }

    // Whole-number fit where the smaller axis wins. Example: a grid of 100x40 at unit scale and a
    // 350x200 request give scaleX 3, scaleY 5 and scale 3, so the grid is rebuilt at 3 by 12 into
    // 300x120; the margin is added later, so a margin of 30 makes it 360x180.
    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;

    int scale;
    if (scaleX < scaleY) {
      scale = scaleX;
    } else {
      scale = scaleY;
    }

    // With scale 1 or less the unit grid (1 by 4 pixels per module) is used, so the output can
    // exceed the requested size.
    if (scale > 1) {
        int scaleHeight = scale * 4;
        byte[][] scaledMatrix;
        scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scaleHeight);
        if (rotated) {
            scaledMatrix = rotate(scaledMatrix);
        }
        return buildMatrix(scaledMatrix, marginInPixels);
    }
    return buildMatrix(originalScale, marginInPixels);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
      throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                          Map<EncodeHintType,?> hints) throws WriterException {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();

    int marginInPixels = WHITE_SPACE;
    int errorCorrectionLevel = DEFAULT_ERROR_CORRECTION_LEVEL;

    // Hint values go through toString, so strings and typed values both work; an unknown
    // compaction name or charset, or a non-numeric margin or level, throws out of encode.
    if (hints != null) {

        if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
            encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
        }

        if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
            encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
        }

        // This value must be a Dimensions, or the cast fails.
        if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
            Dimensions dimensions = (Dimensions)hints.get(EncodeHintType.PDF417_DIMENSIONS);
            encoder.setDimensions( dimensions.getMinCols(),  dimensions.getMaxCols(),  dimensions.getMinRows(),  dimensions.getMaxRows());
        }

        if (hints.containsKey(EncodeHintType.MARGIN)) {
            marginInPixels = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }

        if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            errorCorrectionLevel =Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
        }

        if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
            Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            encoder.setEncoding(encoding);
        }
    }
    return encodeScaled(encoder, contents, errorCorrectionLevel, width, height, marginInPixels);
  }

  /**
   * Quarter turn clockwise: the result has w rows and h columns, and input row y becomes column
   * h-y-1, so the top row ends up rightmost.
   */
  private static byte[][] rotate(byte[][] array) {
        int w = array[0].length, h = array.length;
        byte[][] ret = (byte[][]) Array.newInstance(byte.class, w, h);
        for (int y = 0; y < h; y++) {
            int xprime = h - y - 1;
            for (int x = 0; x < w; x++) {
                ret[x][xprime] = array[y][x];
            }
        }

        return ret;
    }
}
