// Stand-in for android-pdf-viewer's PDFView: draws nothing. load() opens the document with PDFBox
// and then, on the main looper, reports its real page count (onLoad), the default page
// (onPageChange, onPageScroll) and the first render (onRender); an unreadable document goes to
// onError. jumpTo and setPositionOffset move the current page and report it the same way.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike the library, which decodes the document on a background task, load() here opens it with
 * PDFBox on the calling thread and posts only the callbacks. Configurator carries the listeners
 * and default page into load, and jumpTo and setPositionOffset both report through moveTo.
 */
public class PDFView extends View {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Configurator mConfig;
    private boolean mLoaded;
    private int mPageCount;
    private int mCurrentPage = -1;
    private float mPositionOffset;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    public float getPositionOffset() {
        return mPositionOffset;
    }

    /** Moves to the fraction 0..1 of the whole document. */
    public void setPositionOffset(float progress) {
        float offset = Float.isNaN(progress) ? 0f : Math.max(0f, Math.min(1f, progress));
        if (!mLoaded) {
            mPositionOffset = offset;
            return;
        }
        moveTo(mPageCount <= 1 ? 0 : Math.min((int) (offset * mPageCount), mPageCount - 1), offset);
    }

    public void jumpTo(int page) {
        if (!mLoaded) {
            return;
        }
        int target = Math.max(0, Math.min(page, mPageCount - 1));
        moveTo(target, mPageCount <= 1 ? 0f : target / (float) (mPageCount - 1));
    }

    private void moveTo(int page, float offset) {
        boolean changed = page != mCurrentPage;
        mCurrentPage = page;
        mPositionOffset = offset;
        if (mConfig.onPageScroll != null) {
            mConfig.onPageScroll.onPageScrolled(page, offset);
        }
        if (changed && mConfig.onPageChange != null) {
            mConfig.onPageChange.onPageChanged(page, mPageCount);
        }
    }

    private PDDocument open(Configurator config) throws IOException {
        if (config.stream != null) {
            try (InputStream in = config.stream) {
                return PDDocument.load(in);
            }
        }
        String scheme = config.uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return PDDocument.load(new File(config.uri.getPath()));
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(config.uri)) {
            return PDDocument.load(in);
        }
    }

    private void load(Configurator config) {
        mConfig = config;
        mLoaded = false;
        mPageCount = 0;
        mCurrentPage = -1;
        mHandler.removeCallbacksAndMessages(null);
        int pages;
        // Opening the document and counting its pages blocks the calling thread here, so a large
        // file or a slow content provider holds up the UI when load() is called from the main
        // thread.
        try (PDDocument document = open(config)) {
            pages = document.getNumberOfPages();
        } catch (Exception e) {
            mHandler.post(() -> {
                if (config.onError != null) {
                    config.onError.onError(e);
                }
            });
            return;
        }
        mHandler.post(() -> {
            mPageCount = pages;
            mLoaded = true;
            if (config.onLoad != null) {
                config.onLoad.loadComplete(pages);
            }
            jumpTo(config.defaultPage);
            if (config.onRender != null) {
                config.onRender.onInitiallyRendered(pages);
            }
        });
    }

    /** The options of one load; the ones about drawing are taken and ignored. */
    public class Configurator {

        private final Uri uri;
        private final InputStream stream;
        private int defaultPage;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnErrorListener onError;
        private OnPageScrollListener onPageScroll;
        private OnRenderListener onRender;

        private Configurator(Uri uri, InputStream stream) {
            this.uri = uri;
            this.stream = stream;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator pageSnap(boolean pageSnap) {
            return this;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            return this;
        }

        public Configurator pageFling(boolean pageFling) {
            return this;
        }

        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle scrollHandle) {
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy fitPolicy) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
            return this;
        }

        /** Ignored: the stand-in renders no pages, so none can fail. */
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onError = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            this.onPageScroll = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            this.onRender = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
