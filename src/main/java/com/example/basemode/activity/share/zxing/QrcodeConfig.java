package com.example.basemode.activity.share.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * What QRCodeCreator draws: the code itself, its three finder patterns and the logo in the middle.
 */
public class QrcodeConfig {
    public QrcodeOption qrcodeOption = new QrcodeOption();
    public DetectOption detectOption = new DetectOption();
    public LogoOption logoOption = new LogoOption();

    public static class QrcodeOption {
        public String msg;
        public int qrWidth;
        public int qrHeight;
        /** The modules' colour, where the gradient starts. */
        public int qrColor = Color.BLACK;
        /** Where the gradient ends. */
        public int gradientColor = Color.BLACK;
        /** 0 none, 4 from the centre out. */
        public int gradientStyle;
        /** 0 square modules, 1 round dots. */
        public int qrStyle;
    }

    public static class DetectOption {
        /** Shapes of the finder's outer ring and inner square: 0 square, 2 rounded square. */
        public int detectOuterShape;
        public int detectInnerShape;
        public int detectOuterColor = Color.BLACK;
        public int detectInnerColor = Color.BLACK;
    }

    public static class LogoOption {
        public Bitmap logoBitmap;
        /** 0 the logo alone, 1 on a white frame. */
        public int logoStyle;
        /** The logo's width in pixels; its height keeps the bitmap's proportions. */
        public int logoWidth;
    }
}
