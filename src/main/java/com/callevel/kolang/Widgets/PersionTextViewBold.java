/*
 * Matches PersianTextView, forcing top-right gravity after the XML attributes are applied, but
 * uses Raysaz.fontBold outside the layout editor preview.
 */
package com.callevel.kolang.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.callevel.kolang.Application.Utility.Raysaz;

public class PersionTextViewBold extends TextView {
    public PersionTextViewBold(final Context context, final AttributeSet attr) {
        super(context, attr);

        this.setGravity( Gravity.TOP|Gravity.RIGHT );

        if (!isInEditMode()) {
            setTypeface(Raysaz.fontBold);
        }
    }
}
