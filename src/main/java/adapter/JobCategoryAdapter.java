/*
 * Shows job category names in a RecyclerView, one text row per JobCategoryViewModel, using the
 * same row layout and text view id as CitySimpleAdapter.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.R;

import java.util.ArrayList;

public class JobCategoryAdapter extends RecyclerView.Adapter<JobCategoryAdapter.JobCategoryViewHolder> {
    private ArrayList<JobCategoryViewModel> categories;

    public JobCategoryAdapter() {
        categories = new ArrayList<>();
    }

    public void addCategory(JobCategoryViewModel jobCategory) {
        categories.add(jobCategory);
        notifyDataSetChanged();
    }

    /**
     * Returns the category at a position in insertion order; a position outside 0 to
     * getItemCount() - 1 throws IndexOutOfBoundsException.
     */
    public JobCategoryViewModel getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public void onBindViewHolder(JobCategoryViewHolder holder, int position) {
        holder.nameText.setText(getCategory(position).getName());
    }

    @Override
    public JobCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // As in CitySimpleAdapter, inflating with a null parent leaves the root element's layout_
        // attributes unapplied.
        View v = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_simple_list_recyclerview, null);
        return new JobCategoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    protected class JobCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public JobCategoryViewHolder(View itemView) {
            super(itemView);
            this.nameText = ButterKnife.findById(itemView, R.id.tvRow);

        }
    }
}
