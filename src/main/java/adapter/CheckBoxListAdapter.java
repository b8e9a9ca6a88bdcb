/*
 * Feeds an AdapterView with rows of a title and a checkbox, one per AlertListItem, reusing each
 * row's views through a holder kept in the view's tag.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.R;

import model.AlertListItem;

import java.util.ArrayList;

public class CheckBoxListAdapter extends BaseAdapter {
    private ArrayList<AlertListItem> items;

    public CheckBoxListAdapter() {
        items = new ArrayList<>();
    }

    public void addItem(AlertListItem alertListItem) {
        items.add(alertListItem);
        notifyDataSetChanged();
    }

    @Override
    public AlertListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Ids are the positions themselves, so an item's id changes when items before it shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * A fresh row is inflated with no parent, and its two views are cached in a holder stored as
     * the view's tag. A recycled convertView returns that holder from its tag, so convertView must
     * be a row built by this adapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBoxListViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new CheckBoxListViewHolder();
            view = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_check_box, null);

            holder.titleText = ButterKnife.findById(view, R.id.tvText);
            holder.checkBox = ButterKnife.findById(view, R.id.ch);
            view.setTag(holder);
        } else {
            holder = (CheckBoxListViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.titleText.setText(getItem(position).getTitle());
        // The checkbox is set on every bind, checked or not, because a recycled row still carries
        // the state of the item it last showed.
        if (getItem(position).isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        return view;
    }

    private class CheckBoxListViewHolder {
        private TextView titleText;
        private CheckBox checkBox;
    }
}
