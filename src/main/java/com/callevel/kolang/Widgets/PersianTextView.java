/*
 * A TextView that applies top-right gravity after super has read the XML, overriding any layout
 * gravity, and uses Raysaz.fontRegular outside the layout editor preview.
 */
package com.callevel.kolang.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.callevel.kolang.Application.Utility.Raysaz;

public class PersianTextView extends TextView {
    public PersianTextView(final Context context, final AttributeSet attr) {
        super(context, attr);

        this.setGravity( Gravity.TOP|Gravity.RIGHT );

        if (!isInEditMode()) {
            setTypeface(Raysaz.fontRegular);
        }
    }
}
