/*
 * Shows city names in a RecyclerView, one text row per CityViewModel appended through addCity,
 * with each addition rebinding the whole list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.CityViewModel;
import com.callevel.kolang.R;

import java.util.ArrayList;

public class CitySimpleAdapter extends RecyclerView.Adapter<CitySimpleAdapter.CitySimpleViewHolder> {
    private ArrayList<CityViewModel> cities;

    public CitySimpleAdapter() {
        cities = new ArrayList<>();
    }

    public void addCity(CityViewModel cityViewModel) {
        cities.add(cityViewModel);
        notifyDataSetChanged();
    }

    /**
     * Returns the city at a position in insertion order; a position out of range throws
     * IndexOutOfBoundsException.
     */
    public CityViewModel getCity(int position) {
        return cities.get(position);
    }

    @Override
    public void onBindViewHolder(CitySimpleViewHolder holder, int position) {
        holder.nameText.setText(getCity(position).getName());
    }

    /**
     * The row is inflated with a null parent, so the layout_ attributes on the root element of
     * item_simple_list_recyclerview are not applied at inflation.
     */
    @Override
    public CitySimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_simple_list_recyclerview, null);
        return new CitySimpleViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    protected class CitySimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CitySimpleViewHolder(View itemView) {
            super(itemView);
            this.nameText = ButterKnife.findById(itemView, R.id.tvRow);

        }
    }
}
