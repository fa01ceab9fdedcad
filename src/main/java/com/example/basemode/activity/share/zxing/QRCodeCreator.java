/*
 * Renders a message as a styled QR code bitmap. createQRCode encodes the text with zxing into a
 * module matrix, then maps each output pixel's centre back to module coordinates. There it chooses
 * white, a finder colour from finderColor, or a module colour from gradient when inModule accepts
 * that spot. The pixel array then receives the logo from drawLogo before being copied into an
 * ARGB_8888 bitmap.
 */
package com.example.basemode.activity.share.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code (zxing's encoder, error correction H so that the logo may cover its middle) pixel
 * by pixel into a bitmap of the configured size, the code square and centred on white.
 */
public class QRCodeCreator {
    /**
     * Margin in modules on each side, used only to size the cells, so the code never touches the
     * bitmap edge.
     */
    private static final int QUIET_ZONE = 2;
    private static final int FINDER = 7;
    /**
     * Width in pixels of the white border drawn around the logo when logoStyle is 1.
     */
    private static final int LOGO_FRAME = 4;

    public Bitmap createQRCode(QrcodeConfig config) {
        QrcodeConfig.QrcodeOption option = config.qrcodeOption;
        ByteMatrix matrix;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // An encoding failure returns null, so callers must handle a missing bitmap.
            matrix = Encoder.encode(option.msg, ErrorCorrectionLevel.H, hints).getMatrix();
        } catch (WriterException e) {
            return null;
        }
        int width = option.qrWidth;
        int height = option.qrHeight;
        int n = matrix.getWidth();
        // Example: a 300 x 300 bitmap and a 25-module code give cell = 300 / 29 ≈ 10.34, a code
        // span of about 258.6 pixels and left ≈ 20.7.
        float cell = Math.min(width, height) / (float) (n + 2 * QUIET_ZONE);
        float left = (width - cell * n) / 2;
        float top = (height - cell * n) / 2;
        int[] pixels = new int[width * height];
        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                // The +0.5 samples the pixel's centre, so mx and my fall in [0, n) exactly for
                // pixels over the code.
                float mx = (px + 0.5f - left) / cell;
                float my = (py + 0.5f - top) / cell;
                int color = Color.WHITE;
                if (mx >= 0 && my >= 0 && mx < n && my < n) {
                    int cx = (int) mx;
                    int cy = (int) my;
                    // 0 for the first seven columns, n - 7 for the last seven, -1 elsewhere; fy
                    // follows the same rule for rows.
                    int fx = cx < FINDER ? 0 : cx >= n - FINDER ? n - FINDER : -1;
                    int fy = cy < FINDER ? 0 : cy >= n - FINDER ? n - FINDER : -1;
                    // Both non-negative but not both past 0 selects the top-left, top-right and
                    // bottom-left corners; the bottom-right corner falls through to the matrix.
                    // Example: n = 25, cx = 20, cy = 3 gives fx = 18, fy = 0, the top-right
                    // finder.
                    if (fx >= 0 && fy >= 0 && !(fx > 0 && fy > 0)) {
                        color = finderColor(config.detectOption, mx - fx, my - fy);
                    } else if (matrix.get(cx, cy) == 1 && inModule(option.qrStyle, mx - cx, my - cy)) {
                        // Position divided by n, so gradient works in 0..1 across the code.
                        color = gradient(option, mx / n, my / n);
                    }
                }
                pixels[py * width + px] = color;
            }
        }
        drawLogo(config.logoOption, pixels, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * u and v lie in [0, 1) within the module; style 1 keeps only the inscribed circle of radius
     * 0.5, and any other style fills the square.
     */
    private static boolean inModule(int qrStyle, float u, float v) {
        if (qrStyle == 1) {
            float dx = u - 0.5f;
            float dy = v - 0.5f;
            return dx * dx + dy * dy <= 0.25f;
        }
        return true;
    }

    /**
     * A finder pattern at (u, v) in its 7 x 7 modules: the outer ring and the 3 x 3 centre, each in
     * its own shape and colour.
     */
    private static int finderColor(QrcodeConfig.DetectOption option, float u, float v) {
        // The inner square is tested first, so its 3 x 3 area never shows the ring colour.
        if (inShape(option.detectInnerShape, u, v, 2, 5)) {
            return option.detectInnerColor;
        }
        // Inside 0..7 but outside 1..6 leaves a ring one module thick; the gap between ring and
        // centre stays white.
        if (inShape(option.detectOuterShape, u, v, 0, 7) && !inShape(option.detectOuterShape, u, v, 1, 6)) {
            return option.detectOuterColor;
        }
        return Color.WHITE;
    }

    /**
     * Tests whether (u, v) lies in the square from..to on both axes; shape 2 rounds its corners
     * with a radius of 40% of the half side, and any other shape keeps them sharp. Example: from 0
     * to 7 gives half 3.5 and radius 1.4. The point (0.1, 0.1) has ox = oy = 1.3, and 3.38 > 1.96,
     * so it lies outside.
     */
    private static boolean inShape(int shape, float u, float v, float from, float to) {
        float half = (to - from) / 2;
        float dx = Math.abs(u - (from + half));
        float dy = Math.abs(v - (from + half));
        float radius = shape == 2 ? half * 0.4f : 0;
        if (dx > half || dy > half) {
            return false;
        }
        float ox = dx - (half - radius);
        float oy = dy - (half - radius);
        return ox <= 0 || oy <= 0 || ox * ox + oy * oy <= radius * radius;
    }

    /**
     * The module colour at (x, y), each from 0 to 1 across the code: from qrColor at the centre to
     * gradientColor at the corners.
     */
    private static int gradient(QrcodeConfig.QrcodeOption option, float x, float y) {
        // Any style other than 4 draws every module in flat qrColor.
        if (option.gradientStyle != 4) {
            return option.qrColor;
        }
        // Distance from the centre over the centre-to-corner distance: 0 at the centre, 1 at the
        // corners, and 0.5 / 0.7071 ≈ 0.71 at an edge midpoint.
        float t = (float) (Math.hypot(x - 0.5f, y - 0.5f) / Math.hypot(0.5f, 0.5f));
        int from = option.qrColor;
        int to = option.gradientColor;
        return Color.argb(mix(Color.alpha(from), Color.alpha(to), t), mix(Color.red(from), Color.red(to), t),
                mix(Color.green(from), Color.green(to), t), mix(Color.blue(from), Color.blue(to), t));
    }

    private static int mix(int from, int to, float t) {
        // t is clamped to 0..1 and the channel rounded, so the result stays between the two
        // channel values.
        return Math.round(from + (to - from) * Math.min(1, Math.max(0, t)));
    }

    /**
     * The logo, scaled to logoWidth, in the middle; logoStyle 1 sets it on a white frame.
     */
    private static void drawLogo(QrcodeConfig.LogoOption option, int[] pixels, int width, int height) {
        Bitmap logo = option.logoBitmap;
        // No bitmap or non-positive sizes leave the pixels untouched.
        if (logo == null || option.logoWidth <= 0 || logo.getWidth() <= 0 || logo.getHeight() <= 0) {
            return;
        }
        int logoWidth = option.logoWidth;
        // Keeps the bitmap's proportions, at least 1: a 200 x 100 logo at width 60 gets height 30.
        int logoHeight = Math.max(1, logoWidth * logo.getHeight() / logo.getWidth());
        int left = (width - logoWidth) / 2;
        int top = (height - logoHeight) / 2;
        int frame = option.logoStyle == 1 ? LOGO_FRAME : 0;
        for (int y = top - frame; y < top + logoHeight + frame; y++) {
            for (int x = left - frame; x < left + logoWidth + frame; x++) {
                // Frame or logo pixels past the bitmap's edges are skipped rather than wrapped
                // into other rows.
                if (x < 0 || y < 0 || x >= width || y >= height) {
                    continue;
                }
                // With a frame the whole box starts white and hides the modules beneath; without
                // one the logo blends over the existing pixel.
                int under = frame > 0 ? Color.WHITE : pixels[y * width + x];
                if (x >= left && y >= top && x < left + logoWidth && y < top + logoHeight) {
                    // Nearest-neighbour sampling from the source bitmap.
                    int src = logo.getPixel((x - left) * logo.getWidth() / logoWidth,
                            (y - top) * logo.getHeight() / logoHeight);
                    float a = Color.alpha(src) / 255f;
                    // Source alpha composited over the pixel below; Color.rgb makes the result
                    // opaque.
                    under = Color.rgb(Math.round(Color.red(src) * a + Color.red(under) * (1 - a)),
                            Math.round(Color.green(src) * a + Color.green(under) * (1 - a)),
                            Math.round(Color.blue(src) * a + Color.blue(under) * (1 - a)));
                }
                pixels[y * width + x] = under;
            }
        }
    }
}
