/*
 * Stand-in for fj.edittextcount.lib.FJEditTextCount from the "FJEditTextCount" Android library
 * (not served by Maven Central): a multi-line edit field with a line and a character counter under
 * it. Only the members the app calls. The counter reads "n/max" for the "Percentage" type and the
 * characters left for any other type.
 */
package fj.edittextcount.lib;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FJEditTextCount extends LinearLayout {

    private static final String PERCENTAGE = "Percentage";

    private final EditText editText;
    private final View line;
    private final TextView counter;
    private String hint = "";
    private int minHeightDp = 0;
    private int length = 100;
    private String type = "Singular";
    private String lineColor = "#cccccc";

    public FJEditTextCount(Context context) {
        this(context, null);
    }

    public FJEditTextCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setBackground(null);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        line = new View(context);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        counter = new TextView(context);
        counter.setGravity(Gravity.END);
        counter.setTextColor(Color.GRAY);
        addView(counter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(Editable s) { updateCounter(); }
        });
    }

    public FJEditTextCount setEtHint(String hint) {
        this.hint = hint;
        return this;
    }

    /** Minimum height of the edit field, in dp. */
    public FJEditTextCount setEtMinHeight(int minHeight) {
        this.minHeightDp = minHeight;
        return this;
    }

    /** Maximum number of characters. */
    public FJEditTextCount setLength(int length) {
        this.length = length;
        return this;
    }

    public FJEditTextCount setType(String type) {
        this.type = type;
        return this;
    }

    /** Colour of the line under the field, as "#rrggbb" or "#aarrggbb". */
    public FJEditTextCount setLineColor(String lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** Applies the settings made so far. */
    public FJEditTextCount show() {
        editText.setHint(hint);
        editText.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, minHeightDp,
                getResources().getDisplayMetrics()));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        line.setBackgroundColor(Color.parseColor(lineColor));
        updateCounter();
        return this;
    }

    public String getText() {
        return editText.getText().toString();
    }

    private void updateCounter() {
        int count = editText.length();
        counter.setText(PERCENTAGE.equals(type) ? count + "/" + length : String.valueOf(length - count));
    }
}
