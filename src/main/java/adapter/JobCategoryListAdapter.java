/*
 * Lists job category names in an AdapterView. Unlike the RecyclerView category adapter, it also
 * has clear, so the list can be emptied and refilled with addCategory.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.callevel.kolang.Application.Utility.Raysaz;
import com.callevel.kolang.Network.Model.JobCategoryViewModel;
import com.callevel.kolang.R;

import java.util.ArrayList;

public class JobCategoryListAdapter extends BaseAdapter {
    private ArrayList<JobCategoryViewModel> categories;

    public JobCategoryListAdapter() {
        categories = new ArrayList<>();
    }

    /**
     * Empties the list and notifies; getCount then returns 0 and the widget shows no rows until
     * categories are added again.
     */
    public void clear() {
        categories.clear();
        notifyDataSetChanged();
    }

    public void addCategory(JobCategoryViewModel jobCategory) {
        categories.add(jobCategory);
        notifyDataSetChanged();
    }

    @Override
    public JobCategoryViewModel getItem(int position) {
        return categories.get(position);
    }

    @Override
    public int getCount() {
        return categories.size();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are reused through a holder kept in the view's tag. Only the name text changes per
     * bind, so any other state on a recycled row stays as inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JobCategoryListViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new JobCategoryListViewHolder();
            view = LayoutInflater.from(Raysaz.context).inflate(R.layout.item_simple_text, null);
            holder.nameText = ButterKnife.findById(view, R.id.tvItem);
            view.setTag(holder);
        } else {
            holder = (JobCategoryListViewHolder) convertView.getTag();
            view = convertView;
        }
        holder.nameText.setText(getItem(position).getName());
        return view;
    }

    private class JobCategoryListViewHolder {
        private TextView nameText;
    }
}
