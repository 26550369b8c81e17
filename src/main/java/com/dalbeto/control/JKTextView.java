/*
 * TextView that does its own start and end ellipsizing over several lines, and can render HTML
 * with images that are downloaded and cached on disk. A pre-draw listener and setMaxLines call
 * ellipsizeText, which measures candidate strings with buildLayout and writes the result through
 * setTextInternal. onTextChanged uses the settingText flag to tell those internal writes from
 * outside ones, keeping the last outside text in overrideText. getText returns overrideText, so
 * each truncation starts from the full text. HTML is held in htmlText until the first onDraw sets
 * ready, and a finished image download applies it again.
 */
package com.dalbeto.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.dalbeto.algorithm.JKFile;
import com.dalbeto.callback.DownloadListener;
import com.dalbeto.config.JKSystem;
import com.dalbeto.http.HttpDownloader;

public class JKTextView extends TextView {
    /**
     * Set just before an internal write so the following onTextChanged skips recording it; that
     * callback clears it again.
     */
    private boolean settingText = false;
    /**
     * False until the first onDraw; until then setHtmlText only stores its text.
     */
    private boolean ready = false;
    /**
     * Set by setEllipsize: 1 for start, 3 for end, and 0 when this class does no truncation.
     */
    private int ellipsizeMode;
    /**
     * Full text from the last outside change; getText returns it in place of the truncated display
     * text.
     */
    private CharSequence overrideText = null;
    /**
     * Zero until setMaxLines is called.
     */
    private int maxLines;
    /**
     * "" means no HTML was given, so onDraw's first pass skips applying it.
     */
    private String htmlText = "";

    /**
     * Copies of the view's spacing, so buildLayout wraps text the same way the view does.
     */
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Only the attribute constructors register the pre-draw listener. Here preDrawListener stays
     * null, and ellipsizing runs from the first onDraw and from setMaxLines.
     */
    public JKTextView(Context context) {
        super(context);
        ready = false;
    }

    public JKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ready = false;
        getViewTreeObserver().addOnPreDrawListener(preDrawListener =
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ellipsizeText();
                        return true;
                    }
                });
    }

    public JKTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ready = false;
        getViewTreeObserver().addOnPreDrawListener(preDrawListener =
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ellipsizeText();
                        return true;
                    }
                });
    }

    private void ellipsizeText() {
        try {

            if (getLineCount() > maxLines) {
                String text = "";
                switch (ellipsizeMode) {
                    case 1:
                        text = getText().toString().substring(getLayout().getLineStart(getLineCount() - maxLines));

                        while (buildLayout("..." + text).getLineCount() > maxLines) {
                            text = text.substring(1);
                        }
                        text = "..." + text;
                        break;

                    default:
                        return;

                    case 3:
                        if (getText().toString().length() < getLayout().getLineEnd(maxLines))
                            return;
                        text = getText().toString().substring(0, getLayout().getLineEnd(maxLines));

                        while (buildLayout(text + "...").getLineCount() > maxLines) {
                            if (text.length() == 0)
                                return;
                            text = text.substring(0, text.length() - 1);
                        }
                        text = text + "...";
                        break;
                }

                // An internal write, so overrideText keeps the full text and a later pass or a
                // larger limit can still start from it.
                setTextInternal(text);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only http URLs are served. The cache file is named after the URL's last path segment, so
     * ".../img/a.png" maps to ".../JKCache/JKTextView/cache/a.png". A cached image is scaled by
     * screen density and then shrunk to the view width. Example: 200x100 at density 2 gives
     * 400x200, and a width of 300 gives rate 0.75 and bounds of 300x150. Without a cached file it
     * starts a download and returns null, so no image is shown for now.
     */
    private Html.ImageGetter createImageGetter() {
        return new Html.ImageGetter() {

            @Override
            public Drawable getDrawable(String url) {
                if (url.startsWith("http")) {

                    String cachedPath = JKFile.GetPublicCachePath() + "/JKCache/JKTextView/cache" + url.substring(url.lastIndexOf("/"));

                    String path = cachedPath;
                    if (JKFile.IsExists(path)) {

                        Drawable d = Drawable.createFromPath(path);

                        if (d == null) {
                            return null;
                        }

                        // scale the image down to the view width if it is wider
                        int iw = (int) (d.getIntrinsicWidth() * JKSystem.GetDensity());
                        int ih = (int) (d.getIntrinsicHeight() * JKSystem.GetDensity());

                        float rate = 1.0f;
                        int measuredWidth = getMeasuredWidth();
                        // A width of 0 means the view is not measured yet, so the image keeps its
                        // density-scaled size.
                        if (iw > measuredWidth && measuredWidth != 0) {
                            rate = (float) measuredWidth / iw;
                        }

                        d.setBounds(0, 0, (int) (iw * rate), (int) (ih * rate));

                        return d;
                    }

                    HttpDownloader httpDownloader = new HttpDownloader();
                    httpDownloader.connect(url);

                    httpDownloader.download(new DownloadListener() {
                        @Override
                        public void onStatus(int status) {
                            if (status == 1) {
                                // On status 1 the whole HTML is parsed again, so this getter runs
                                // once more and now finds the file on disk.
                                setHtmlText(htmlText);
                            }
                        }

                        @Override
                        public void onProgress(int progress, int total) {

                        }
                    }, path, false);
                }
                return null;
            }
        };
    }

    /**
     * Width is the view width minus horizontal padding, floored at 0 because the view can be
     * narrower than its padding, for example 0 wide before layout. With the view's paint and
     * spacing, the layout's line count matches the view's own wrapping.
     */
    private Layout buildLayout(String text) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();

        StaticLayout result = null;

        if(width < 0){
            width = 0;
        }
        result = new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
        return result;
    }

    public void setTextInternal(String text) {
        settingText = true;
        super.setText(text);
    }

    /**
     * The text is always stored. Before the first draw it is only kept, and onDraw applies it.
     * LinkMovementMethod makes links in the result clickable.
     */
    public void setHtmlText(String text) {
        htmlText = text;

        if (ready) {
            super.setText(Html.fromHtml(text, createImageGetter(), null));

            super.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public CharSequence getText() {
        if (overrideText != null) {
            return overrideText;
        } else {
            return super.getText();
        }
    }

    /**
     * Removing before adding keeps exactly one registration, even if the listener was already on
     * this observer.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Removed on detach so ellipsizeText does not keep running for a view that is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only the first draw sets ready, applies any stored HTML and runs one ellipsize pass; later
     * draws do nothing extra.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (!ready) {
            ready = true;
            if (!htmlText.equals("")) {
                setHtmlText(htmlText);
            }
            ellipsizeText();
        }

    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (settingText) {
            settingText = false;
        } else {
            overrideText = text;
        }
    }

    /**
     * START and END are handled by ellipsizeText without calling the superclass, so platform
     * truncation stays off for them. MIDDLE is left to the platform. Any other value clears this
     * class's mode without calling the superclass.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (where == TextUtils.TruncateAt.START) {
            ellipsizeMode = 1;
        } else if (where == TextUtils.TruncateAt.MIDDLE) {
            ellipsizeMode = 0;
            super.setEllipsize(where);
        } else if (where == TextUtils.TruncateAt.END) {
            ellipsizeMode = 3;
        } else {
            ellipsizeMode = 0;
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingExtra = add;
        lineSpacingMultiplier = mult;
    }

    /**
     * Routed to setMaxLines(1), so the platform's single-line mode is not applied and this class
     * truncates the one line itself.
     */
    @Override
    public void setSingleLine() {
        setMaxLines(1);
    }

    /**
     * If the current layout is over the new limit, the text is truncated now. Otherwise the full
     * text from getText is set again, which restores text cut by an earlier, smaller limit: for
     * example, raising the limit from 1 to 3 puts back the whole string in place of "abc...".
     */
    @Override
    public void setMaxLines(int _maxLines) {
        super.setMaxLines(_maxLines);
        maxLines = _maxLines;
        if (getLineCount() > maxLines) {
            ellipsizeText();
        } else {
            super.setText(getText());
        }
    }
}
