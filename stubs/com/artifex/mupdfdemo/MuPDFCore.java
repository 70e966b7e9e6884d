/*
 * Stand-in for MuPDF's native renderer (not served by any registry). It reads the page count and
 * page sizes from the PDF's own page objects and draws each page as a plain white bitmap with its
 * page number, instead of rendering the page content.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {

    private static final Pattern OBJECT = Pattern.compile("\\d+\\s+\\d+\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages\\b");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final PointF LETTER = new PointF(612, 792);

    private final List<PointF> pageSizes = new ArrayList<PointF>();

    public MuPDFCore(Context context, String filename) throws Exception {
        String text = read(filename);
        if (!text.startsWith("%PDF")) {
            throw new Exception("Not a PDF file: " + filename);
        }
        PointF inherited = LETTER;
        List<String> pages = new ArrayList<String>();
        Matcher object = OBJECT.matcher(text);
        // Pages are taken in the order their objects appear in the file, and objects packed in
        // compressed object streams are not seen; MuPDF walks the page tree and reads object
        // streams.
        while (object.find()) {
            String body = object.group(1);
            if (PAGES.matcher(body).find()) {
                PointF box = mediaBox(body);
                inherited = box != null ? box : inherited;
            } else if (PAGE.matcher(body).find()) {
                pages.add(body);
            }
        }
        for (String page : pages) {
            // Only /MediaBox is read, and a page without one gets the box of the last Pages node
            // in the file; MuPDF also applies /CropBox and /Rotate and inherits boxes through each
            // page's own parents.
            PointF box = mediaBox(page);
            pageSizes.add(box != null ? box : inherited);
        }
    }

    private static String read(String filename) throws IOException {
        InputStream in = new FileInputStream(filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("ISO-8859-1");
        } finally {
            in.close();
        }
    }

    private static PointF mediaBox(String body) {
        Matcher matcher = MEDIA_BOX.matcher(body);
        if (!matcher.find()) {
            return null;
        }
        float x0 = Float.parseFloat(matcher.group(1));
        float y0 = Float.parseFloat(matcher.group(2));
        return new PointF(Float.parseFloat(matcher.group(3)) - x0, Float.parseFloat(matcher.group(4)) - y0);
    }

    public int countPages() {
        return pageSizes.size();
    }

    public PointF getPageSize(int page) {
        return new PointF(pageSizes.get(page).x, pageSizes.get(page).y);
    }

    /**
     * Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to sizeX by sizeY.
     */
    public Bitmap drawPage(int page, int sizeX, int sizeY, int patchX, int patchY, int patchW, int patchH) {
        if (page < 0 || page >= pageSizes.size()) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12, sizeY / 8f));
        canvas.drawText(String.valueOf(page + 1), sizeX / 2f - patchX, sizeY / 2f - patchY, paint);
        return bitmap;
    }

    public Bitmap updatePage(int page, int sizeX, int sizeY, int patchX, int patchY, int patchW, int patchH) {
        return drawPage(page, sizeX, sizeY, patchX, patchY, patchW, patchH);
    }

    public void onDestroy() {
        pageSizes.clear();
    }
}
