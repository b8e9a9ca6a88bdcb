/*
 * Lists city names in an AdapterView, one text row per CityViewModel, with cities appended one at
 * a time through addCity.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.R;

import java.util.ArrayList;

public class CityListAdapter extends BaseAdapter {
    private ArrayList<CityViewModel> cities;

    public CityListAdapter() {
        cities = new ArrayList<>();
    }

    /**
     * Each call rebinds the whole list, so adding n cities one by one notifies n times.
     */
    public void addCity(CityViewModel cityViewModel) {
        cities.add(cityViewModel);
        notifyDataSetChanged();
    }

    @Override
    public CityViewModel getItem(int position) {
        return cities.get(position);
    }

    @Override
    public int getCount() {
        return cities.size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * New rows come from item_simple_text inflated without a parent and keep their TextView in a
     * holder set as the view's tag. Recycled rows reuse that holder, and only the name text is
     * rewritten.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityListViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new CityListViewHolder();
            view = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_simple_text, null);
            holder.nameText = ButterKnife.findById(view, R.id.tvItem);
            view.setTag(holder);
        } else {
            holder = (CityListViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.nameText.setText(getItem(position).getName());
        return view;
    }

    private class CityListViewHolder {
        private TextView nameText;
    }
}
