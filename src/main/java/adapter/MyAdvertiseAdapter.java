/*
 * Shows advertisement rows with an image, title, expiry text and status text, plus an update
 * button that appears only for one status value. Items are appended one at a time, removed by
 * position or cleared, and every change rebinds the whole list.
 */
package adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.PreMyAdvertiseListItem;
import com.callevel.kolang.R;

import app.media.AppUtils;

import java.util.ArrayList;

public class MyAdvertiseAdapter extends RecyclerView.Adapter<MyAdvertiseAdapter.MyAdvertiseViewHolder> {
    private ArrayList<PreMyAdvertiseListItem> items;

    public MyAdvertiseAdapter() {
        items = new ArrayList<>();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * ArrayList.remove shifts later items down by one, so after removing position 2 the item
     * formerly at 3 is at 2. A position outside the list throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(PreMyAdvertiseListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public PreMyAdvertiseListItem getItem(int position) {
        return items.get(position);

    }

    @Override
    public void onBindViewHolder(final MyAdvertiseViewHolder holder, final int position) {

        // The image is loaded from the item's URL string through AppUtils.loadImage. The texts are
        // set as given, with no formatting of the expiry value.
        AppUtils.loadImage(holder.imageView, Uri.parse(getItem(position).getImage()));
        holder.titleText.setText(getItem(position).getTitle());
        holder.expireText.setText(getItem(position).getExpire());
        holder.statusText.setText(getItem(position).getStatus());
        // Only an exact match of this status text shows the update button. A null status throws.
        if (getItem(position).getStatus().equals("تایید")) {
            holder.updateButton.setVisibility(View.VISIBLE);
        } else {
            // Hiding is explicit because a recycled holder may have shown the button for an item
            // with the matching status.
            holder.updateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public MyAdvertiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_my_advert, parent, false);

        return new MyAdvertiseViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    protected class MyAdvertiseViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView;
        public TextView titleText;
        public TextView expireText;
        public TextView statusText;
        /**
         * Declared as a TextView. This adapter only switches its visibility and attaches no click
         * handling.
         */
        public TextView updateButton;

        public MyAdvertiseViewHolder(View itemView) {
            super(itemView);
            this.imageView = ButterKnife.findById(itemView, R.id.imgRow);
            this.titleText = ButterKnife.findById(itemView, R.id.tvTitleAdvert);
            this.expireText = ButterKnife.findById(itemView, R.id.tvExpire);
            this.statusText = ButterKnife.findById(itemView, R.id.tvState);
            this.updateButton = ButterKnife.findById(itemView, R.id.bUpdateAdvert);
        }
    }

}
