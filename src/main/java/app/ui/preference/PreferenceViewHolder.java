package app.ui.preference;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralbebex.smarthertz.R;

/**
 * View holder for a preference item that caches its child views by id.
 */
public class PreferenceViewHolder extends RecyclerView.ViewHolder {
    public boolean dividerAllowedAbove;
    public boolean dividerAllowedBelow;
    /**
     * Starts with room for four ids, and the constructor stores five, so the array grows once on
     * creation.
     */
    public final SparseArray<View> cachedViews = new SparseArray<>(4);

    public PreferenceViewHolder(View itemView) {
        super(itemView);
        // The framework and app icon frames are both cached because a layout may use either id; a
        // missing view is stored as null.
        cachedViews.put(android.R.id.title, itemView.findViewById(android.R.id.title));
        cachedViews.put(android.R.id.summary, itemView.findViewById(android.R.id.summary));
        cachedViews.put(android.R.id.icon, itemView.findViewById(android.R.id.icon));
        cachedViews.put(R.id.icon_frame, itemView.findViewById(R.id.icon_frame));
        cachedViews.put(android.R.id.icon_frame, itemView.findViewById(android.R.id.icon_frame));
    }

    /**
     * Finds a View that was identified by the id attribute from this particular item.
     * <p>This will cache the View for later retrieval.
     */
    public View findCachedView(int res) {
        // A null entry, including one stored by the constructor, falls through to a fresh lookup.
        View v = cachedViews.get(res);
        if (v != null) {
            return v;
        }
        View result = itemView.findViewById(res);
        // Only a found view is cached, so a missing id is searched again on every call.
        if (result != null) {
            cachedViews.put(res, result);
        }
        return result;
    }
}
