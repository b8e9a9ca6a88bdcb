/*
 * Fills a RecyclerView drawer menu with title-and-icon rows. Either populate method appends a
 * fixed set of entries, five for the default menu or eight for the user menu. Each bind sets the
 * title and loads the icon resource with Picasso.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.R;
import com.squareup.picasso.Picasso;

import model.DrawerItem;

import java.util.ArrayList;

public class DrawerMenuAdapter extends RecyclerView.Adapter<DrawerMenuAdapter.DrawerMenuViewHolder> {
    /**
     * Entries only grow, because this class has no removal. Populating twice, or calling both
     * populate methods, leaves duplicate entries in the menu.
     */
    private ArrayList<DrawerItem> drawerItems;

    public DrawerMenuAdapter() {
        drawerItems = new ArrayList<>();
    }

    public void addItem(DrawerItem item) {
        drawerItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends five entries with drawable icons, the fourth using the launcher mipmap. Each addItem
     * call notifies, so this triggers five full rebinds.
     */
    public void populateDefaultItems() {
        this.addItem(new DrawerItem("لیست علاقه مندی ها", R.drawable.fav));
        this.addItem(new DrawerItem("ثبت آگهی", R.drawable.advert));
        this.addItem(new DrawerItem("ارتباط با ما", R.drawable.contact_us));
        this.addItem(new DrawerItem("درباره ما", R.mipmap.ic_launcher));
        this.addItem(new DrawerItem("معرفی به دوستان", R.drawable.share_list));
    }

    /**
     * Appends eight entries. The shared entries keep the same titles and icons as the default set,
     * with three extra entries inserted after the second one.
     */
    public void populateUserItems() {
        this.addItem(new DrawerItem("لیست علاقه مندی ها", R.drawable.fav));
        this.addItem(new DrawerItem("ثبت آگهی", R.drawable.advert));
        this.addItem(new DrawerItem("آگهی های من", R.drawable.adwords));
        this.addItem(new DrawerItem("تغییر کلمه عبور", R.drawable.change_pass));
        this.addItem(new DrawerItem("خروج از حساب کاربری", R.drawable.exit_profile));
        this.addItem(new DrawerItem("ارتباط با ما", R.drawable.contact_us));
        this.addItem(new DrawerItem("درباره ما", R.mipmap.ic_launcher));
        this.addItem(new DrawerItem("معرفی به دوستان", R.drawable.share_list));
    }

    @Override
    public void onBindViewHolder(DrawerMenuViewHolder holder, int position) {
        holder.titleText.setText(drawerItems.get(position).getTitle());
        // Picasso loads the icon by resource id. Any exception from the call is caught and
        // ignored, so the row keeps its title even if the icon cannot be set.
        try {
            Picasso.with(Raysaz.context).load(drawerItems.get(position).getIconId()).into(holder.iconView);
        } catch (Exception e) {

        }
    }

    @Override
    public DrawerMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_drawer, parent, false);
        return new DrawerMenuViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return drawerItems.size();
    }


    protected class DrawerMenuViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView iconView;

        public DrawerMenuViewHolder(View itemView) {
            super(itemView);
            this.titleText = ButterKnife.findById(itemView, R.id.tvRow);
            this.iconView = ButterKnife.findById(itemView, R.id.imgRow);
        }
    }
}
