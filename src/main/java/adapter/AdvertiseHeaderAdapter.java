/*
 * Shows advertisement banner rows in a RecyclerView. Each item carries a type of 1, 2 or 3 that
 * gives how many banners its row holds. getItemViewType passes that type through as the view type,
 * onCreateViewHolder picks the one-, two- or three-banner layout for it, and onBindViewHolder
 * fills banner slots 1 to n of the holder. For each slot, a URL ending in .gif is downloaded by a
 * GifDownloadTask and played in the slot's GIF view, and any other URL goes through
 * AppUtils.loadImage into the slot's drawee view. Each slot's advertise id and target URL are
 * stored as tags on its header text view.
 */
package adapter;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.felipecsl.gifimageview.library.GifImageView;
import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.AdvertiseHeaderItem;
import com.callevel.kolang.R;

import app.media.AppUtils;
import task.GifDownloadTask;

import java.util.ArrayList;

public class AdvertiseHeaderAdapter extends RecyclerView.Adapter<AdvertiseHeaderAdapter.AdvertiseHeaderViewHolder> {
    /**
     * Backing list in display order. addItem appends and clear empties it, and both call
     * notifyDataSetChanged, so every visible row is rebound, not just the changed one.
     */
    private ArrayList<AdvertiseHeaderItem> items;

    public AdvertiseHeaderAdapter() {
        items = new ArrayList<>();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItem(AdvertiseHeaderItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Used for every bind and view-type lookup; a position outside 0 to getItemCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public AdvertiseHeaderItem getItem(int position) {
        return this.items.get(position);

    }

    @Override
    public void onBindViewHolder(final AdvertiseHeaderViewHolder holder, final int position) {
        // Logs the item's string form on every bind, so scrolling writes one log line per row
        // shown.
        Log.i("12345", "onBindViewHolder: " + String.valueOf(items.get(position)));
        // Only types 1, 2 and 3 have cases here. An item of any other type gets view type 0 and
        // the single-banner layout, and this switch binds nothing for it.
        switch (getItem(position).getType()) {
            case 1:
                Log.d("TAG", "onBindViewHolder: " + items.get(position).getImageUrl1());

                // The check is a case-insensitive suffix match. "banner.GIF" is lowered to
                // "banner.gif" and takes the GIF path, while "banner.gif?x=1" does not end in .gif
                // and goes to the image loader. A null URL throws here.
                if (items.get(position).getImageUrl1().toLowerCase().endsWith(".gif")) {
                    // The callback writes into the holder captured at bind time only while that
                    // holder still shows this position.
                    new GifDownloadTask() {
                        @Override
                        protected void onPostExecute(byte[] bytes) {
                            // Example: a holder bound at position 3 and recycled for position 7
                            // before the download finishes reports 7, so the bytes are dropped
                            // instead of showing row 3's GIF in row 7.
                            if (holder.getLayoutPosition() != position) return;
                            // The GIF view gets the downloaded bytes first and is only then told
                            // to animate.
                            holder.gifView1.setBytes(bytes);
                            holder.gifView1.startAnimation();
                        }
                    }.execute(getItem(position).getImageUrl1());
                    // The view that was used is switched to VISIBLE and the other view of the same
                    // slot is hidden, as a recycled holder may have shown it.
                    holder.gifView1.setVisibility(View.VISIBLE);
                    holder.imageView1.setVisibility(View.GONE);
                } else {
                    // Non-GIF URLs are parsed into a Uri and handed to AppUtils.loadImage for the
                    // drawee view. Uri.parse does not validate the string, so a malformed URL
                    // reaches the loader as is.
                    AppUtils.loadImage(holder.imageView1, Uri.parse(getItem(position).getImageUrl1()));
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.gifView1.setVisibility(View.GONE);
                }
                // Slot 1's advertise id and target URL go onto its header text as two tags keyed
                // by string resource ids, so one view holds both values; each rebind overwrites
                // them with the new item's.
                holder.headerText1.setTag(R.string.tag_id, getItem(position).getAdvertise1Id());
                holder.headerText1.setTag(R.string.tag_url, getItem(position).getUrl1());
                break;
            // Two-banner rows repeat the slot 1 logic and add slot 2 with getImageUrl2 and the
            // second set of views. The view type 2 layout must contain both slots, or the holder's
            // slot 2 fields are null.
            case 2:
                if (items.get(position).getImageUrl1().toLowerCase().endsWith(".gif")) {
                    new GifDownloadTask() {
                        @Override
                        protected void onPostExecute(byte[] bytes) {
                            if (holder.getLayoutPosition() != position) return;
                            holder.gifView1.setBytes(bytes);
                            holder.gifView1.startAnimation();
                        }
                    }.execute(getItem(position).getImageUrl1());
                    holder.gifView1.setVisibility(View.VISIBLE);
                    holder.imageView1.setVisibility(View.GONE);
                } else {
                    AppUtils.loadImage(holder.imageView1, Uri.parse(getItem(position).getImageUrl1()));
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.gifView1.setVisibility(View.GONE);
                }
                // Slot 2 chooses between GIF and plain image from its own URL, so one row can mix
                // an animated banner with a static one.
                if (items.get(position).getImageUrl2().toLowerCase().endsWith(".gif")) {
                    new GifDownloadTask() {
                        @Override
                        protected void onPostExecute(byte[] bytes) {
                            if (holder.getLayoutPosition() != position) return;
                            holder.gifView2.setBytes(bytes);
                            holder.gifView2.startAnimation();
                        }
                    }.execute(getItem(position).getImageUrl2());
                    holder.gifView2.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.GONE);
                } else {
                    AppUtils.loadImage(holder.imageView2, Uri.parse(getItem(position).getImageUrl2()));
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.gifView2.setVisibility(View.GONE);
                }
                holder.headerText1.setTag(R.string.tag_id, getItem(position).getAdvertise1Id());
                holder.headerText1.setTag(R.string.tag_url, getItem(position).getUrl1());
                holder.headerText2.setTag(R.string.tag_id, getItem(position).getAdvertise2Id());
                holder.headerText2.setTag(R.string.tag_url, getItem(position).getUrl2());
                break;
            // Three-banner rows bind slots 1, 2 and 3 the same way, starting up to three downloads
            // per bind when all three URLs end in .gif.
            case 3:
                if (items.get(position).getImageUrl1().toLowerCase().endsWith(".gif")) {
                    new GifDownloadTask() {
                        @Override
                        protected void onPostExecute(byte[] bytes) {
                            if (holder.getLayoutPosition() != position) return;
                            holder.gifView1.setBytes(bytes);
                            holder.gifView1.startAnimation();
                        }
                    }.execute(getItem(position).getImageUrl1());
                    holder.gifView1.setVisibility(View.VISIBLE);
                    holder.imageView1.setVisibility(View.GONE);
                } else {
                    AppUtils.loadImage(holder.imageView1, Uri.parse(getItem(position).getImageUrl1()));
                    holder.imageView1.setVisibility(View.VISIBLE);
                    holder.gifView1.setVisibility(View.GONE);
                }
                if (items.get(position).getImageUrl2().toLowerCase().endsWith(".gif")) {
                    new GifDownloadTask() {
                        @Override
                        protected void onPostExecute(byte[] bytes) {
                            if (holder.getLayoutPosition() != position) return;
                            holder.gifView2.setBytes(bytes);
                            holder.gifView2.startAnimation();
                        }
                    }.execute(getItem(position).getImageUrl2());
                    holder.gifView2.setVisibility(View.VISIBLE);
                    holder.imageView2.setVisibility(View.GONE);
                } else {
                    AppUtils.loadImage(holder.imageView2, Uri.parse(getItem(position).getImageUrl2()));
                    holder.imageView2.setVisibility(View.VISIBLE);
                    holder.gifView2.setVisibility(View.GONE);
                }
                // Slot 3 is touched only for type 3 items, whose view type selects the
                // three-banner layout.
                if (items.get(position).getImageUrl3().toLowerCase().endsWith(".gif")) {
                    new GifDownloadTask() {
                        @Override
                        protected void onPostExecute(byte[] bytes) {
                            if (holder.getLayoutPosition() != position) return;
                            holder.gifView3.setBytes(bytes);
                            holder.gifView3.startAnimation();
                        }
                    }.execute(getItem(position).getImageUrl3());
                    holder.gifView3.setVisibility(View.VISIBLE);
                    holder.imageView3.setVisibility(View.GONE);
                } else {
                    AppUtils.loadImage(holder.imageView3, Uri.parse(getItem(position).getImageUrl3()));
                    holder.imageView3.setVisibility(View.VISIBLE);
                    holder.gifView3.setVisibility(View.GONE);
                }
                holder.headerText1.setTag(R.string.tag_id, getItem(position).getAdvertise1Id());
                holder.headerText1.setTag(R.string.tag_url, getItem(position).getUrl1());

                holder.headerText2.setTag(R.string.tag_id, getItem(position).getAdvertise2Id());
                holder.headerText2.setTag(R.string.tag_url, getItem(position).getUrl2());

                holder.headerText3.setTag(R.string.tag_id, getItem(position).getAdvertise3Id());
                holder.headerText3.setTag(R.string.tag_url, getItem(position).getUrl3());
                break;
        }
    }

    /**
     * Inflates by view type from Raysaz.context, with the RecyclerView as parent but not attached,
     * so the row's XML layout parameters apply. View type 0, given to unknown item types, falls to
     * the default and gets the single-banner layout.
     */
    @Override
    public AdvertiseHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_single_advert, parent, false);
                break;
            case 2:
                v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_two_advert, parent, false);
                break;
            case 3:
                v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_three_advert, parent, false);
                break;
            default:
                v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_single_advert, parent, false);
                break;
        }
        return new AdvertiseHeaderViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Maps item type to view type one to one for 1, 2 and 3 and to 0 otherwise; for example, a
     * type 5 item yields 0. Because view types equal banner counts, a holder is only recycled
     * between rows that use the same layout.
     */
    @Override
    public int getItemViewType(int position) {

        switch (getItem(position).getType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
        }
        return 0;
    }

    /**
     * Looks up all nine views whatever layout was inflated, and any slot whose ids the layout
     * lacks gets null fields. Binding fills only slots up to the item's type, which is also its
     * view type, so those null fields are not touched.
     */
    protected class AdvertiseHeaderViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView imageView1;
        public SimpleDraweeView imageView2;
        public SimpleDraweeView imageView3;
        public GifImageView gifView1;
        public GifImageView gifView2;
        public GifImageView gifView3;
        public TextView headerText1;
        public TextView headerText2;
        public TextView headerText3;

        public AdvertiseHeaderViewHolder(View itemView) {
            super(itemView);
            this.gifView1 = ButterKnife.findById(itemView, R.id.gifRow1);
            this.gifView2 = ButterKnife.findById(itemView, R.id.gifRow2);
            this.gifView3 = ButterKnife.findById(itemView, R.id.gifRow3);
            this.imageView1 = ButterKnife.findById(itemView, R.id.imgRow1);
            this.imageView2 = ButterKnife.findById(itemView, R.id.imgRow2);
            this.imageView3 = ButterKnife.findById(itemView, R.id.imgRow3);
            this.headerText1 = ButterKnife.findById(itemView, R.id.tvHeader1);
            this.headerText2 = ButterKnife.findById(itemView, R.id.tvHeader2);
            this.headerText3 = ButterKnife.findById(itemView, R.id.tvHeader3);

        }
    }

}
