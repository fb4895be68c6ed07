package com.beltavel.smarthomecontrol;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * A text field whose hint (android:hint in the layout) floats up as a label once text is typed.
 */
public class FloatLabeledEditText extends TextInputLayout {

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new TextInputEditText(getContext()));
    }

    // getting the typed text
    public Editable getText() {
        return getEditText().getText();
    }
}
