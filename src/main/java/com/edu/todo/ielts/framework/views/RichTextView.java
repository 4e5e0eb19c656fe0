/*
 * Adds setHtmlContent, which parses an HTML string into styled text with HtmlCompat and shows it.
 * Plain setText still shows raw markup as text.
 */
package com.edu.todo.ielts.framework.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/** A TextView that shows HTML text from the server (bold, line breaks, colours). */
public class RichTextView extends AppCompatTextView {

    public RichTextView(@NonNull Context context) {
        super(context);
    }

    public RichTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlContent(@Nullable String html) {
        // Null shows empty text instead of failing. Legacy mode puts two newlines between block
        // elements such as paragraphs.
        setText(html == null ? "" : HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
