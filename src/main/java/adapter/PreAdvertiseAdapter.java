/*
 * Shows advertisement preview rows in a RecyclerView. Each row has an image from the item's URL,
 * two fixed icons loaded from drawables, and location, category and title texts. Items arrive
 * singly through addItem or in batches through addItems, and the list can be cleared.
 */
package adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.PreAdvertiseListItem;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import app.media.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PreAdvertiseAdapter extends RecyclerView.Adapter<PreAdvertiseAdapter.PreAdvertiseViewHolder> {
    /**
     * Declared as a List but created as an ArrayList, which gives getItem its positional get.
     */
    private List<PreAdvertiseListItem> items;

    public PreAdvertiseAdapter() {
        items = new ArrayList<>();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(PreAdvertiseListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends the whole batch before a single notifyDataSetChanged, so loading n items costs one
     * rebind instead of n. A null list throws NullPointerException from addAll.
     */
    public void addItems(List<PreAdvertiseListItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public PreAdvertiseListItem getItem(int position) {
        return items.get(position);

    }

    @Override
    public void onBindViewHolder(final PreAdvertiseViewHolder holder, final int position) {

        AppUtils.loadImage(holder.imageView, Uri.parse(getItem(position).getImage()));
        // The marker and service icons are the same for every row but are loaded again through
        // Picasso on each bind.
        Picasso.with(Raysaz.context).load(R.drawable.map_marker).into(holder.mapMarkerView);
        Picasso.with(Raysaz.context).load(R.drawable.service).into(holder.serviceView);
        holder.locationText.setText(getItem(position).getLocation());
        holder.categoryText.setText(getItem(position).getCategoryName());
        holder.titleText.setText(getItem(position).getTitle());
    }

    @Override
    public PreAdvertiseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_advert, parent, false);

        return new PreAdvertiseViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    protected class PreAdvertiseViewHolder extends RecyclerView.ViewHolder {
        public ImageView mapMarkerView;
        public ImageView serviceView;
        public SimpleDraweeView imageView;
        public TextView locationText;
        public TextView categoryText;
        public TextView titleText;

        /**
         * All six views are looked up once per holder. The two icon views are filled on each bind
         * rather than here.
         */
        public PreAdvertiseViewHolder(View itemView) {
            super(itemView);
            this.mapMarkerView = ButterKnife.findById(itemView, R.id.imgMapMarker);
            this.imageView = ButterKnife.findById(itemView, R.id.imgRow);
            this.titleText = ButterKnife.findById(itemView, R.id.tvTitleAdvert);
            this.categoryText = ButterKnife.findById(itemView, R.id.tvCategoryName);
            this.locationText = ButterKnife.findById(itemView, R.id.tvLocation);
            this.serviceView = ButterKnife.findById(itemView, R.id.imgService);
        }
    }

}
