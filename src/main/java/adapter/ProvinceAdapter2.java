/*
 * Supplies a RecyclerView with one row per province, each showing the province's name.
 * onCreateViewHolder inflates item_simple_list_recyclerview and the holder finds its tvRow view
 * once, so onBindViewHolder only sets the text for a position. addProvince appends and calls
 * notifyDataSetChanged, and getItemCount reads the same list, so the view sees each new province
 * on its next layout.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.R;

import java.util.ArrayList;

/**
 * RecyclerView list of province names, built like CitySimpleAdapter. The list is append-only.
 */
public class ProvinceAdapter2 extends RecyclerView.Adapter<ProvinceAdapter2.ProvinceViewHolder> {
    private ArrayList<ProvinceViewModel> provinces;

    public ProvinceAdapter2() {
        provinces = new ArrayList<>();
    }

    public void addProvince(ProvinceViewModel provinceViewModel) {
        provinces.add(provinceViewModel);
        // notifyDataSetChanged makes the RecyclerView rebind every visible row, not only the new
        // one.
        notifyDataSetChanged();
    }

    public ProvinceViewModel getProvince(int position) {
        // Lets callers map an adapter position back to its model; ArrayList.get throws for a
        // position outside 0 to size minus 1.
        return provinces.get(position);
    }

    @Override
    public void onBindViewHolder(ProvinceViewHolder holder, int position) {
        holder.nameText.setText(getProvince(position).getName());
    }

    @Override
    public ProvinceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, as every row uses the same layout.
        View v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_simple_list_recyclerview, null);
        return new ProvinceViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return provinces.size();
    }

    protected class ProvinceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public ProvinceViewHolder(View itemView) {
            super(itemView);
            // The lookup happens once per holder, so recycled holders skip it when they are bound
            // again.
            this.nameText = ButterKnife.findById(itemView, R.id.tvRow);
        }
    }
}
