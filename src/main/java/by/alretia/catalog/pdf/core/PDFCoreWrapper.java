/*
 * Renders PDF page patches into bitmaps through one shared MuPDFCore, which holds one file at a
 * time and is reopened whenever a requested page comes from another file. A single page is drawn
 * directly by the core. A double spread splits the full rendered width in half, renders the part
 * of the requested patch that falls in each half as a single page, and copies both into one
 * patch-sized bitmap. Empty pages, and pages the core cannot draw, become a bitmap filled with the
 * themed background or white, or left transparent for boundary pages. The core and currentFilePath
 * are shared state touched by the synchronized methods. After onDestroy, draws return null and
 * getInstance builds a new wrapper.
 */
package by.alretia.catalog.pdf.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;

import by.alretia.catalog.pdf.Constants;
import by.alretia.catalog.pdf.R;

import com.artifex.mupdfdemo.MuPDFCore;

import org.jetbrains.annotations.Nullable;

public class PDFCoreWrapper {

    /**
     * Log tag for every message written by this class.
     */
    private static final String TAG = PDFCoreWrapper.class.getSimpleName();

    /**
     * Fill used for empty pages when the theme gives no emptyPageBackground drawable.
     */
    private static final int DEFAULT_EMPTY_PAGE_COLOR = Color.WHITE;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built wrapper; onDestroy
     * sets it back to null.
     */
    private static volatile PDFCoreWrapper instance;
    /**
     * Bitmap-filtering paint used when copying each half of a spread onto the combined canvas.
     */
    private Paint paint;
    private Drawable emptyPageBackground;
    /**
     * Core for the file at currentFilePath; it may be null when that file could not be opened or
     * has no pages.
     */
    private MuPDFCore core;
    private Context appContext;
    /**
     * Once set by onDestroy, it is never cleared in this instance, and drawPage, drawDoublePage
     * and drawSinglePage then return null.
     */
    private boolean destroyPending = false;

    /**
     * Path that the current core was opened from, compared on each page request to decide whether
     * to reopen.
     */
    private String currentFilePath;

    protected PDFCoreWrapper(Context context) {
        // Keeping only the application context means the singleton does not keep the caller's
        // Activity alive.
        appContext = context.getApplicationContext();
        initDrawables();
    }

    /**
     * Double-checked locking on a volatile field. The first caller's context is used, and only its
     * application context is kept.
     */
    public static PDFCoreWrapper getInstance(Context context) {
        if (instance == null) {
            synchronized (PDFCoreWrapper.class) {
                if (instance == null) {
                    instance = new PDFCoreWrapper(context);
                }
            }
        }
        return instance;
    }

    private void initDrawables() {
        // FILTER_BITMAP_FLAG smooths the copied half-page bitmaps when they are drawn.
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        int attr[] = new int[]{
                R.attr.emptyPageBackground,
        };
        // If the attribute is missing, emptyPageBackground stays null and drawEmptyPage falls back
        // to plain white.
        TypedArray ta = appContext.obtainStyledAttributes(R.style.PdfPageStyle, attr);
        emptyPageBackground = ta.getDrawable(0);
        ta.recycle();
    }

    /**
     * patchMargin is the patch's top-left within the page rendered at size, and the result has
     * patchSize dimensions; null only when destroy is pending or a spread bitmap cannot be
     * allocated.
     */
    @Nullable
    public synchronized Bitmap drawPage(CorePageEntity leftPage, CorePageEntity rightPage, Point size, Point patchMargin, Point patchSize, boolean isDoublePage) {
        Bitmap result = null;
        if (!destroyPending) {
            if (isDoublePage) {
                result = drawDoublePage(leftPage, rightPage, size, patchMargin, patchSize);
            } else {
                result = drawSinglePage(leftPage, size.x, size.y, patchMargin.x, patchMargin.y, patchSize.x, patchSize.y);
            }
        }
        return result;
    }

    /**
     * Counts the pages of whichever file checkCoreValidity opened last.
     */
    public int getActualPagesCount() {
        return core.countPages();
    }

    @Nullable
    private synchronized Bitmap drawDoublePage(CorePageEntity leftPage, CorePageEntity rightPage, Point size, Point patchMargin, Point patchSize) {
        Bitmap result = null;
        if (!destroyPending) {
            Canvas canvas = null;
            try {
                // The combined bitmap covers only the visible patch, not the whole spread.
                result = Bitmap.createBitmap(patchSize.x, patchSize.y, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
                canvas.drawColor(Color.TRANSPARENT);

                drawLeftPage(leftPage, size, patchMargin, patchSize, canvas);

                drawRightPage(rightPage, size, patchMargin, patchSize, canvas);

            } catch (OutOfMemoryError e) {
                Log.e(TAG, "OutOfMemory error during drawing double page");
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                }
            }
        }
        return result;
    }

    @Nullable
    private synchronized Bitmap drawSinglePage(CorePageEntity page, final int sizeX, final int sizeY, final int patchX, final int patchY, final int patchW, final int patchH) {
        Bitmap result = null;
        if (!destroyPending) {
            // Empty placeholders skip the core entirely and go straight to the empty-page fill
            // below.
            if (!page.isEmptyPage()) {
                checkCoreValidity(page.getFilePath());
                int pageNumber = page.getPageNumber();

                // core is null when the file could not be opened or had zero pages.
                if (core != null) {
                    result = core.drawPage(pageNumber, sizeX, sizeY, patchX, patchY, patchW, patchH);
                }
            }

            // Falling back here means a single page returns a bitmap even when rendering fails,
            // unless destroy is pending.
            if ((page.isEmptyPage() || result == null)) {
                result = drawEmptyPage(patchW, patchH, page.isEmptyBoundaryPage());
            }
        }

        return result;
    }

    /**
     * Shorthand for a non-boundary empty page, which gets the background fill rather than
     * transparency.
     */
    private synchronized Bitmap drawEmptyPage(int width, int height) {
        return drawEmptyPage(width, height, false);
    }

    /**
     * The bitmap is patch-sized; a boundary page stays transparent, while other empty pages get
     * the themed drawable stretched over the whole bitmap or plain white.
     */
    private synchronized Bitmap drawEmptyPage(int width, int height, boolean isBoundary) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        if (isBoundary) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            if (emptyPageBackground != null) {
                checkDrawableSize(emptyPageBackground, width, height);
                emptyPageBackground.draw(canvas);
            } else {
                canvas.drawColor(DEFAULT_EMPTY_PAGE_COLOR);
            }
        }
        return result;
    }

    /**
     * The drawable is shared, so its bounds are set again whenever a call asks for another size.
     */
    private void checkDrawableSize(Drawable drawable, int width, int height) {
        if (drawable.getBounds().width() != width || drawable.getBounds().height() != height) {
            drawable.setBounds(0, 0, width, height);
        }
    }

    /**
     * Not guarded by destroyPending. Returns null when the file cannot be opened.
     */
    public synchronized Bitmap updatePage(CorePageEntity pageEntity, final int sizeX, final int sizeY, final int patchX, final int patchY, final int patchWidth, final int patchHeight) {
        // This may close the current core and open another file before drawing.
        checkCoreValidity(pageEntity.getFilePath());
        Bitmap result = null;
        if (core != null) {
            result = core.updatePage(pageEntity.getPageNumber(), sizeX, sizeY, patchX, patchY, patchWidth, patchHeight);
        }
        return result;
    }

    /**
     * Empty pages, and files that cannot be opened, report Constants.DEFAULT_PAGE_SIZE instead of
     * a measured size.
     */
    public synchronized PointF getPageSize(CorePageEntity pageEntity) {
        PointF result = Constants.DEFAULT_PAGE_SIZE;
        if (!pageEntity.isEmptyPage()) {
            checkCoreValidity(pageEntity.getFilePath());
            if (core != null) {
                result = core.getPageSize(pageEntity.getPageNumber());
            }
        }
        return result;
    }

    /**
     * currentFilePath is updated even when opening fails, but with core null the next call tries
     * to open the file again whatever its path.
     */
    private synchronized void checkCoreValidity(String filePath) {
        if (core == null) {
            core = createCore(filePath);
        } else if (!currentFilePath.equals(filePath)) {
            tryToDismissCore(core);
            core = createCore(filePath);
        }
        currentFilePath = filePath;
    }

    /**
     * A file that opens with zero pages is treated as unopenable: its core is released and null is
     * returned.
     */
    private MuPDFCore createCore(String path) {
        MuPDFCore newCore = openFile(path);
        if (newCore != null && newCore.countPages() == 0) {
            tryToDismissCore(newCore);
            newCore = null;
        }

        Log.d(TAG, "core created");
        return newCore;
    }

    /**
     * Any exception from the MuPDFCore constructor is logged, and null is returned instead of
     * thrown.
     */
    private synchronized MuPDFCore openFile(String path) {
        MuPDFCore muPDFCore = null;
        Log.d(TAG, "Trying to open " + path);
        try {
            muPDFCore = new MuPDFCore(appContext, path);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return muPDFCore;
    }

    /**
     * Clearing instance makes the next getInstance call build a new wrapper, while this instance
     * keeps refusing draws.
     */
    public void onDestroy() {
        Log.d(TAG, "Destroy pending");
        destroyPending = true;
        tryToDismissCore(core);
        instance = null;
    }

    private synchronized void tryToDismissCore(MuPDFCore muPDFCore) {
        if (muPDFCore != null) {
            muPDFCore.onDestroy();
        }
        Log.d(TAG, "core destroyed");
    }

    /**
     * The left page owns the first size.x / 2 pixels. For example, with size.x 2000, patch x 800
     * and width 600, leftPatchW is min(1000 - 800, 600) = 200: the left page is rendered 1000
     * wide, with a 200-wide patch from x 800 placed at canvas x 0.
     */
    private void drawLeftPage(CorePageEntity leftPage, Point size, Point patchMargin, Point patchSize, Canvas canvas) {
        int leftPatchW = calculateLeftPatchW(size, patchMargin, patchSize);

        if (leftPatchW > 0) {
            Bitmap leftBitmap = drawSinglePage(leftPage, getLeftSizeX(size), size.y, patchMargin.x, patchMargin.y, leftPatchW, patchSize.y);
            if (leftBitmap != null) {
                // The half bitmap is copied into the combined bitmap and then recycled, because
                // only the combined result is returned.
                canvas.drawBitmap(leftBitmap, 0, 0, paint);
                leftBitmap.recycle();
            }
        }
    }


    /**
     * Same example: rightSize is 1000, the right patch starts at page x max(800 - 1000, 0) = 0, is
     * 600 - 200 = 400 wide, and lands at canvas x 200. With patch x 1200, leftPatchW is -200, so
     * the right page fills the whole patch from page x 200.
     */
    private void drawRightPage(CorePageEntity rightPage, Point size, Point patchMargin, Point patchSize, Canvas canvas) {
        int leftPatchW = calculateLeftPatchW(size, patchMargin, patchSize);

        int rightSize = size.x - getLeftSizeX(size);
        int rightPatchMargin = (leftPatchW > 0) ? leftPatchW : 0;
        int rightPatchW = patchSize.x - rightPatchMargin;
        int patchX = (patchMargin.x - getLeftSizeX(size) < 0) ? 0 : patchMargin.x - getLeftSizeX(size);

        if (rightPatchW > 0) {
            Bitmap rightBitmap = drawSinglePage(rightPage, rightSize, size.y, patchX, patchMargin.y, rightPatchW, patchSize.y);
            if (rightBitmap != null) {
                canvas.drawBitmap(rightBitmap, rightPatchMargin, 0, paint);
                rightBitmap.recycle();
            }
        }
    }

    private int getLeftSizeX(Point size) {
        // Integer division gives any odd pixel to the right page; for example, 2001 splits as 1000
        // and 1001.
        return size.x / 2;
    }

    private int calculateLeftPatchW(Point size, Point patchMargin, Point patchSize) {
        // The result is negative or zero when the patch starts at or past the midpoint, which
        // makes drawLeftPage skip the left page.
        return Math.min(getLeftSizeX(size) - patchMargin.x, patchSize.x);
    }

}
