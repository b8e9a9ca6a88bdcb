/*
 * Feeds a ListView one text row per province, showing each province's name in the tvItem view of
 * item_simple_text. addProvince appends to the backing list and calls notifyDataSetChanged so the
 * list redraws. getView reuses convertView rows through a view holder kept in the row's tag, so
 * the tvItem lookup runs only when a row is first inflated. Item ids are the row positions.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.ProvinceViewModel;
import com.callevel.kolang.R;

import java.util.ArrayList;

/**
 * ListView adapter of province names, built like CityListAdapter. Provinces are only appended.
 */
public class ProvinceAdapter extends BaseAdapter {
    /**
     * Backing list; its order is the display order, and every position the list view passes in
     * indexes it directly.
     */
    private ArrayList<ProvinceViewModel> provinces;

    public ProvinceAdapter() {
        provinces = new ArrayList<>();
    }

    public void addProvince(ProvinceViewModel provinceViewModel) {
        provinces.add(provinceViewModel);
        // Called once per added province, so adding n provinces asks the list view to redraw n
        // times.
        notifyDataSetChanged();
    }

    @Override
    public ProvinceViewModel getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which keeps naming the same province here because the shown code
        // only appends.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceViewHolder holder;
        View view;
        // A null convertView means a new row must be inflated and its holder made; otherwise the
        // row's tag already holds the holder.
        if (convertView == null) {
            holder = new ProvinceViewHolder();
            view = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_simple_text, null);
            holder.nameText = ButterKnife.findById(view, R.id.tvItem);
            view.setTag(holder);
        } else {
            holder = (ProvinceViewHolder) convertView.getTag();
            view = convertView;
        }
        // Set on both paths, since a reused row still shows the name of the province it last
        // displayed.
        holder.nameText.setText(getItem(position).getName());
        return view;
    }

    private class ProvinceViewHolder {
        private TextView nameText;
    }
}
