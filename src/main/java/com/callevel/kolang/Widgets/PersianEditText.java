/*
 * An EditText that switches to the typeface in Raysaz.fontRegular when built from a layout, except
 * in the layout editor preview.
 */
package com.callevel.kolang.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.callevel.kolang.Application.Utility.Raysaz;

public class PersianEditText extends EditText {
    public PersianEditText(final Context context, final AttributeSet attr) {
        super(context, attr);
        if (!isInEditMode()) {
            setTypeface(Raysaz.fontRegular);
        }
    }
}
