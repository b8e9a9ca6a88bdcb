/*
 * Shows a fixed about text: the layout is set, the text is built as an HTML string, turned into
 * styled text and placed in a TextView that scrolls on its own.
 */
package com.callevel.kolang.Application.Activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.callevel.kolang.R;

import app.media.TempCleanupActivity;

public class ActAbout extends TempCleanupActivity {

    private TextView textView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        textView = ButterKnife.findById(this, R.id.tvText);
        // ScrollingMovementMethod lets the TextView scroll its own content when the text is taller
        // than the view, so no ScrollView is needed around it.
        textView.setMovementMethod(new ScrollingMovementMethod());

        String text =
        "<div style=\"text-align:justify;text-justify:inter-word;\">" +
                "<p>" +
                "<p>با سلام خدمت هموطنان عزیز</p>" +
                "با توجه به پیشرفت علم و دسترسی همه افراد به اینترنت به این نتیجه رسیدیم که از این امکان در صنعت ساختمان نیز به خوبی استفاده شود.</p>\n" +
                "<p>شاید در بعضی مواقع نیاز فوری به یکی از مصالح یا خدمات ساختمانی را در نزدیکی خود احساس کرده باشید.(مثلا در منزل خود هستید و نیاز به تعمیر کار شوفاژ دارید)و به این فکر خواهید افتاد از منزل خارج شوید و برای تعمیر به یک تعمیرکار اطلاع دهید.</p>\n" +
                "<p>اما ما این کار را برای شما آسان کرده ایم. کافیست آدرس سایت را وارد کرده و شهر خود را انتخاب کنید.حال مصالح یا خدمات مورد نظر خود را جستجو کنید و با یک تماس به آن ها اطلاع دهید</p>\n" +
                "<strong><p><font color=\"#FF0000\"> " +
                "قبل از خرید یا سفارش خدمات ،از صحت کالا یا خدمات اطمینان حاصل پیدا کنید." +
                "</font></p></strong>\n" +
                "</div>";
        // Html.fromHtml parses the tags into styled spans; passing the string directly would show
        // the raw tags as text.
        textView.setText(Html.fromHtml(text));

    }
}
