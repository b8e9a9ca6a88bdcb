/*
 * Shows a dialog listing up to two phone numbers, and tapping one opens the phone dialer with that
 * number filled in. The constructor inflates alert_contact, sets it as the dialog's view and keeps
 * its ListView. showContacts then fills the list, attaches the tap handler and shows the dialog,
 * so it must be called after construction for anything to appear. The tap handler dismisses the
 * dialog after starting the dialer.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;

import com.callevel.kolang.R;

import app.media.LoadingDialog;

import java.util.ArrayList;

/**
 * Lists an advert's phone numbers. A tap on one opens the dialer with that number.
 */
public class ContactDialog extends LoadingDialog {
    private ListView numberList;
    private Context context;

    public ContactDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.alert_contact, null);
        setView(view);
        this.context = context;
        numberList = ButterKnife.findById(view, R.id.ListContact);
    }

    /**
     * Only the non-empty numbers are listed, the phone before the mobile.
     */
    public void showContacts(String phone, String mobile) {
        // Final so the click listener can read it; list positions are indices into this list.
        final ArrayList<String> numbers = new ArrayList<>();
        // Both arguments must be non-null, as length() is called on each. For example, an empty
        // phone and a mobile of 09121234567 give one row, at position 0, holding the mobile.
        if (phone.length() > 0)
            numbers.add(phone);
        if (mobile.length() > 0)
            numbers.add(mobile);
        numberList.setAdapter(new ArrayAdapter<>(context, R.layout.item_simple_text, R.id.tvItem, numbers));
        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL opens the dialer with the number ready but places no call itself.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(position))));
                dismissDialog();
            }
        });
        // Shown last, so the adapter and tap handler are in place before the user can see the
        // list.
        showDialog();
    }
}
